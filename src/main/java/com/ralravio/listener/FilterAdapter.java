/*
 * Recycler adapter over a list built once in the constructor from PhotoFilter.values(), so the
 * rows follow the enum order and show each constant's name. Each holder installs an
 * ItemClickListener that links that holder to this adapter.
 */
package com.ralravio.listener;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.R;

import java.util.ArrayList;
import java.util.List;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * One row per PhotoFilter, named; a tap hands the filter to the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    ItemSelectListener listener;
    /**
     * Fixed after construction; each pair keeps the shown name next to its filter.
     */
    List<Pair<String, PhotoFilter>> items = new ArrayList<>();

    public FilterAdapter(ItemSelectListener listener) {
        this.listener = listener;
        for (PhotoFilter filter : PhotoFilter.values()) {
            items.add(new Pair<>(filter.name(), filter));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding sets only the name; the click listener was set when the holder was made, so
        // reused holders keep it.
        holder.name.setText(items.get(position).first);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtFilterName);
            // Created once per holder, not on every bind, with both the holder and the outer
            // adapter passed in.
            itemView.setOnClickListener(new ItemClickListener(this, FilterAdapter.this));
        }
    }
}
