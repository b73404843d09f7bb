/*
 * Holds one RecyclerView row's views for a file entry: the background layout, the absolute-path
 * text and the file icon. The constructor looks each one up by id once, so a recycled row can be
 * rebound without calling findViewById again.
 */
package com.example.simplefileexplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

class SimpleFileExplorerViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout backgroundConstraintLayout;
    public TextView fileAbsolutePathTextView;
    public ImageView fileImageView;

    public SimpleFileExplorerViewHolder(View itemView) {
        super(itemView);
        backgroundConstraintLayout = itemView.findViewById(R.id.cl_background);
        fileAbsolutePathTextView = itemView.findViewById(R.id.tv_file_absolute_path);
        fileImageView = itemView.findViewById(R.id.iv_file);
    }
}
