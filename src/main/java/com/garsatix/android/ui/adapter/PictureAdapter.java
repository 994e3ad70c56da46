/*
 * Collects picked image Uris in a grid capped at 8 visible entries, all driven by the one pictures
 * list. getItemCount caps its size at 8, getItemViewType treats its last index as the add tile,
 * and addPicture inserts at getItemCount() - 1. A delete click removes the entry at the bound
 * position, and each change is followed by notifyDataSetChanged. Picture rows load their Uri
 * through the engine from ImageLoader; add-tile clicks go to the optional AddPictureClickListener,
 * and both click handlers report to the analytics helpers.
 */
package com.garsatix.android.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.LinkedList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.ImageEngine;
import unnamed.ImageLoader;
import unnamed.ImageOptions;

/**
 * Picture grid of at most 8 rows. The list's final entry is the add tile, not a picture; it shows
 * while fewer than 8 pictures were added.
 */
public class PictureAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_PICTURE = 2;

    private static final int VIEW_TYPE_ADD = 4;

    /**
     * Used to inflate rows and, through its application context, to load images.
     */
    private Context context;

    /**
     * getPictures returns this same list, add-tile entry included.
     */
    private List<Uri> pictures = new LinkedList<>();

    private AddPictureClickListener addPictureClickListener;

    public PictureAdapter(Context context) {

        this.context = context;
    }

    public void addPicture(Uri uri) {

        // On an empty list the first entry is also the last one, so the adapter treats it as the
        // add tile.
        if (pictures.isEmpty()) {
            pictures.add(uri);
        } else {
            // Inserts at getItemCount() - 1: with entries [a, ADD] the count is 2, so the Uri
            // lands at index 1, before ADD; once 8 or more entries exist it lands at index 7.
            pictures.add(getItemCount() - 1, uri);
        }
        notifyDataSetChanged();
    }

    public void addPictures(List<Uri> uris) {
        // Uses the same slot as addPicture but makes no notify call.
        pictures.addAll(getItemCount() - 1, uris);
    }

    public List<Uri> getPictures() {
        return pictures;
    }

    public void setOnAddPictureClickListener(AddPictureClickListener addPictureClickListener) {
        this.addPictureClickListener = addPictureClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any other view type inflates the picture layout.
        if (viewType == VIEW_TYPE_ADD) {
            View view = LayoutInflater.from(context).inflate(R.layout.add_picture_item, parent,false);
            return new AddPictureViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PictureViewHolder) {
            ImageOptions options = new ImageOptions.Builder().uri(pictures.get(position)).build();
            ImageEngine loader = ImageLoader.getInstance().getEngine();
            // position is final and captured by the delete listener below; the
            // notifyDataSetChanged after each removal rebinds every row, which refreshes the
            // captured positions.
            loader.load(((PictureViewHolder) holder).pictureImage, options, context.getApplicationContext());
            ((PictureViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    pictures.remove(position);
                    notifyDataSetChanged();
                    EventTracker.track("反馈", "删除图片");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            ((AddPictureViewHolder) holder).addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // With no listener set, a click does nothing but the analytics report.
                    if (addPictureClickListener != null) {
                        addPictureClickListener.onAddPictureClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * With 10 entries this returns 8, so entries from index 8 on are never bound.
     */
    @Override
    public int getItemCount() {
        //最多上传8张图
        return pictures.size() < 8 ? pictures.size() : 8;
    }

    @Override
    public int getItemViewType(int position) {
        // The final entry is the add tile: with 7 pictures it is the 8th row; with 8 pictures it
        // falls past the 8 rows shown and every row binds as a picture.
        if (position == pictures.size() - 1) {
            //如果是最后一项且角标未超过7张时
            return VIEW_TYPE_ADD;
        }
        return VIEW_TYPE_PICTURE;
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteButton;
        ImageView pictureImage;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            pictureImage = itemView.findViewById(R.id.iv_pic);
            deleteButton = itemView.findViewById(R.id.iv_delete);

        }
    }

    static class AddPictureViewHolder extends RecyclerView.ViewHolder {
        ImageView addIcon;

        public AddPictureViewHolder(@NonNull View itemView) {
            super(itemView);
            addIcon = itemView.findViewById(R.id.iv_add_pic);
        }
    }

    public interface AddPictureClickListener {
        void onAddPictureClick();
    }
}
