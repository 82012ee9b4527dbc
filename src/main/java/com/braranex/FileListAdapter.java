/*
 * RecyclerView adapter that shows FileItem rows from a caller-supplied list, inflating
 * custom_files for each row. Each bind attaches three listeners (open, share, delete) that get the
 * adapter and the row position. showDeleteDialog builds a Yes/No confirmation whose Yes button
 * gets a DeleteClickListener carrying the path and index.
 */
package com.braranex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Holds the list passed to the constructor by reference, so the adapter and the caller share
     * one list.
     */
    ArrayList<FileItem> items;
    Context context;

    RecyclerView recyclerView;

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView titleText;

        private ImageView shareButton;
        private ImageView deleteButton;

        public FileViewHolder(View view) {
            super(view);

            this.dateText = view.findViewById(R.id.dateTextView);
            this.titleText = view.findViewById(R.id.titleTextView);

            shareButton = view.findViewById(R.id.imageSharePDF);
            deleteButton = view.findViewById(R.id.imageDeletePDF);

        }
    }

    public FileListAdapter(RecyclerView recyclerView, ArrayList<FileItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        holder.titleText.setText(this.items.get(position).title);
        holder.dateText.setText(this.items.get(position).date);

        // New listeners are made on every bind, each capturing the position as it was at bind
        // time.
        holder.itemView.setOnClickListener(new PdfOpenClickListener(this, position));
        holder.shareButton.setOnClickListener(new ShareClickListener(this, position));
        holder.deleteButton.setOnClickListener(new PdfDeleteClickListener(this, position));
    }

    void showDeleteDialog(String path, int index){

        LayoutInflater inflater = LayoutInflater.from(context);

        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
        alert.setTitle("Do you want to delete file?");
        // Not cancelable, so the back key or a touch outside does not close it; the user must pick
        // Yes or No.
        alert.setCancelable(false);
        alert.setPositiveButton("Yes", new DeleteClickListener(this, path, index));

        alert.setNegativeButton("No", new CancelClickListener(this));
        alert.create().show();

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_files, parent, false);


        return new FileViewHolder(v);
    }

}
