/*
 * Shows a list of videos in rows where the item at currentPosition gets a pause icon and every
 * other item a play icon, with an author line only when an author is set. The list can be swapped
 * through update, which redraws every row from the new data, while currentPosition stays as given
 * at construction.
 */
package com.melvedex.am.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.model.VideoListModel;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends ArrayAdapter<VideoListModel> {

    private LayoutInflater inflater;
    private List<VideoListModel> category;
    private Context context;
    private int color;
    /**
     * Index of the row that gets the pause icon; it is set only in the constructor, so update does
     * not move it.
     */
    private int currentPosition;

    public VideoListAdapter(Context context, int resId, List<VideoListModel> category, int colorCode, int currentPosition) {
        // The base adapter holds no items; count and lookups use category.
        super(context, resId);

        this.category = category;
        this.context = context;

        inflater = LayoutInflater.from(this.context.getApplicationContext());

        this.color = colorCode;
        this.currentPosition = currentPosition;

    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public VideoListModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(VideoListModel item) {
        return category.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View row = convertView;

        // A row is inflated only when there is none to reuse, and every row is bound to its
        // position.
        if(row == null){
            row = inflater.inflate(R.layout.row_video_dialog_list_items, null);
        }
            // No holder is stored with the row, so the views are looked up and the typeface set
            // again on every call.
            TextView tv_list_subtext = (TextView) row.findViewById(R.id.tv_dialog_list_subtext);
            tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
            ImageView iv_play = (ImageView) row.findViewById(R.id.iv_dialog_play);
            TextView tv_dialog_list_title = (TextView) row.findViewById(R.id.tv_dialog_list_title);
            VideoListModel single = category.get(position);

            // With currentPosition 2, the third row shows the pause drawable and all others the
            // play drawable; -1 or an index past the end marks none.
            if (currentPosition == position) {
                iv_play.setImageResource(R.drawable.icon_pause);
            } else {
                iv_play.setImageResource(R.drawable.icon_play);
            }
            tv_dialog_list_title.setText(""+single.getVideoName());
            tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(context));
            // Visibility is set in both branches because a recycled row may still carry the state
            // of the item it showed before.
            if (!Utils.isValueNullOrEmpty(single.getVideoAuthor())) {
                tv_list_subtext.setVisibility(View.VISIBLE);
                tv_list_subtext.setText("by " + single.getVideoAuthor());
            } else {
                tv_list_subtext.setVisibility(View.GONE);
            }

        return row;
    }

    public void update(ArrayList<VideoListModel> videoListModelList) {
        // The new list replaces the old reference outright, and notifyDataSetChanged rebinds the
        // rows from it.
        this.category = videoListModelList;
        notifyDataSetChanged();
    }
}
