/*
 * Lists the PDF files in the "Photo Scan/PDF" folder of external storage as rows in a
 * RecyclerView. onCreate builds the FileListAdapter around pdfItems while the list is still empty,
 * then fills that list from the folder and reverses it. It attaches the adapter last, and only
 * when the folder could be listed. Any options item, including the up arrow, closes the screen.
 */
package com.braranex;

import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AllFilesActivity extends androidx.appcompat.app.AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private FileListAdapter adapter;
    ArrayList<FileItem> pdfItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_files);

        getSupportActionBar().setTitle("Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.newExpressQuesRecyclerView);
        emptyView = (TextView) findViewById(R.id.noDataFoundTextView);

        adapter = new FileListAdapter(recyclerView, pdfItems, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        File newExamFolder = new File(Environment.getExternalStorageDirectory(), "/Photo Scan/PDF/");
        // listFiles returns null when the folder is missing or cannot be read; the if below then
        // leaves the list empty and no adapter attached.
        File[] files = newExamFolder.listFiles();

        if (files != null) {

            for (int i = 0; i < files.length; i++)
            {
                // The test is a case-sensitive substring match on the whole path, so "a.pdf" is
                // listed but "A.PDF" is not.
                if(files[i].getAbsoluteFile().toString().contains(".pdf")){


                    Date lastModDate = new Date(files[i].lastModified());
                    // Each row gets the file name and the modification time as Date.toString text.
                    pdfItems.add(new FileItem(files[i].getName(), ""+(lastModDate)));

                }

            }


            // Reverses whatever order listFiles returned, which the File API does not guarantee.
            Collections.reverse(pdfItems);


            recyclerView.setAdapter(adapter);


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen for every item, not only the home arrow.
        finish();
        return super.onOptionsItemSelected(item);
    }



}
