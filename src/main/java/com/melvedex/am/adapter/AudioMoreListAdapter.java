/*
 * Backs a dialog list of audio items in which each row shows an album image, the audio name, an
 * optional "by" author line, and a play or pause icon. The row at the index held in mPosition
 * shows the pause icon and every other row shows play. updatePosition moves that marker, but it
 * does not redraw, so the caller must trigger a refresh such as notifyDataSetChanged for visible
 * rows to change. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.melvedex.am.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.model.AudioListModel;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;

import java.util.List;

public class AudioMoreListAdapter extends ArrayAdapter<AudioListModel> {

    private List<AudioListModel> category;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the row drawn with the pause icon. A value outside 0 to getCount()-1, such as -1,
     * leaves every row showing play.
     */
    private int mPosition;

    public AudioMoreListAdapter(Context context, int resource, List<AudioListModel> category, int mPosition) {
        // No items go to the superclass. getCount, getItem and getPosition read the category list
        // directly.
        super(context, resource);
        this.category = category;
        this.context = context;
        this.mPosition = mPosition;
        inflater = LayoutInflater.from(this.context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public AudioListModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(AudioListModel item) {
        return category.indexOf(item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View view;

        // Fonts are set only when a row is inflated, because they are the same for every row and
        // stay with a recycled view.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.row_audio_dialog_list_items, null);

            viewHolder.tv_dialog_list_title = view.findViewById(R.id.tv_dialog_list_title);
            viewHolder.tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(context));

            viewHolder.tv_dialog_list_subtext = view.findViewById(R.id.tv_dialog_list_subtext);
            viewHolder.tv_dialog_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

            viewHolder.iv_dialog_play = view.findViewById(R.id.iv_dialog_play);
            viewHolder.iv_album = view.findViewById(R.id.iv_album);

            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Evaluated on every bind so a recycled row that last showed pause switches back to play
        // when it now holds a different index.
        if (mPosition == position) {
            viewHolder.iv_dialog_play.setImageResource(R.drawable.icon_pause);
        } else {
            viewHolder.iv_dialog_play.setImageResource(R.drawable.icon_play);
        }

        AudioListModel models = category.get(position);

        // Null is passed for the progress bar because this row layout has none; only the
        // placeholder drawable is used while loading.
        UImageLoader.setListItemImageLoading(viewHolder.iv_album, models.getAudioImage(), null, R.drawable.icon_list_holder);

        viewHolder.tv_dialog_list_title.setText("" + models.getAudioName());

        // An empty or null author hides the subtext with GONE, so it takes no space. Otherwise it
        // shows e.g. "by Jane" and is made visible again, in case a recycled row had hidden it.
        if (!Utils.isValueNullOrEmpty(models.getAudioAuthor())) {
            viewHolder.tv_dialog_list_subtext.setVisibility(View.VISIBLE);
            viewHolder.tv_dialog_list_subtext.setText("by " + models.getAudioAuthor());
        } else {
            viewHolder.tv_dialog_list_subtext.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Only stores the index. Until the list is redrawn, rows already on screen keep their old
     * icons.
     */
    public void updatePosition(int mPosition) {
        this.mPosition = mPosition;
    }

    private class ViewHolder {
        TextView tv_dialog_list_title;
        TextView tv_dialog_list_subtext;
        ImageView iv_dialog_play, iv_list_next, iv_album;
        View view_list_divider;
    }
}
