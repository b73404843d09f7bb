/*
 * Browses the file system in a RecyclerView. onCreate wires an adapter that reads the files list,
 * and load refills that list with a folder's sorted children and refreshes the adapter. A tap on a
 * row goes to onFileClick, which either loads the tapped folder in this same activity or ends with
 * the file's path. Row icons come from SimpleFileResources when an override is set there,
 * otherwise from the defaults.
 */
package com.example.simplefileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folder named by the LOAD_FILE_PATH_KEY extra. A tap on a folder lists that folder; a
 * tap on a file returns RESULT_OK with its absolute path under ON_ACTIVITY_RESULT_KEY.
 */
public class SimpleFileExplorerActivity extends AppCompatActivity {
    public static final String LOAD_FILE_PATH_KEY = "LOAD_FILE_PATH_KEY";
    public static final String ON_ACTIVITY_RESULT_KEY = "ON_ACTIVITY_RESULT_KEY";

    /**
     * The adapter reads this list on every bind and count, so it is changed only inside load,
     * which follows the change with notifyDataSetChanged.
     */
    private final ArrayList<File> files = new ArrayList<>();
    private RecyclerView.Adapter<SimpleFileExplorerViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_file_explorer);
        RecyclerView recyclerView = findViewById(R.id.rv_files);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<SimpleFileExplorerViewHolder>() {
            @NonNull
            @Override
            public SimpleFileExplorerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new SimpleFileExplorerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_simple_file, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull SimpleFileExplorerViewHolder holder, int position) {
                final File file = files.get(position);
                holder.fileAbsolutePathTextView.setText(file.getAbsolutePath());
                // A folder gets the directory icon and anything else gets the file icon; a null
                // override falls back to the default resource.
                holder.fileImageView.setImageResource(file.isDirectory() ? iconId(SimpleFileResources.imageDirectoryId, SimpleFileResources.defaultImageDirectoryId)
                        : iconId(SimpleFileResources.imageFileId, SimpleFileResources.defaultImageFileId));
                // Holders are reused for other positions, so the listener is set again on each
                // bind, capturing the file of this position.
                holder.backgroundConstraintLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFileClick(file);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        recyclerView.setAdapter(adapter);
        String path = getIntent().getStringExtra(LOAD_FILE_PATH_KEY);
        // Without the extra the listing starts at the root, "/".
        load(new File(path == null ? "/" : path));
    }

    /**
     * The override is an Integer that may be null; it is unboxed only after the null check, so a
     * missing override cannot throw.
     */
    private static int iconId(Integer override, int defaultId) {
        return override != null ? override : defaultId;
    }

    private void load(File folder) {
        setTitle(folder.getAbsolutePath());
        files.clear();
        // listFiles gives null when the folder is not a readable directory; the list then stays
        // empty while the title still shows the path.
        File[] children = folder.listFiles();
        if (children != null) {
            // File sorts by path name, so folders and files are mixed in one name order rather
            // than grouped.
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        adapter.notifyDataSetChanged();
    }

    private void onFileClick(File file) {
        if (file.isDirectory()) {
            // The new folder replaces the current listing in place; no screen is pushed for it.
            load(file);
            return;
        }
        Intent result = new Intent();
        result.putExtra(ON_ACTIVITY_RESULT_KEY, file.getAbsolutePath());
        // The result is set before finish so the calling activity receives the path with
        // RESULT_OK.
        setResult(RESULT_OK, result);
        finish();
    }
}
