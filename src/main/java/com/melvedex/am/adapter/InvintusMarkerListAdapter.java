/*
 * Shows marker entries in a list, each row with a title, a description rendered from HTML and a
 * time label. The list is held in category rather than passed to the superclass, so the count,
 * item and position lookups are overridden to read it.
 */
package com.melvedex.am.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.model.InvintusMarkerModel;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;

import java.util.List;

public class InvintusMarkerListAdapter extends ArrayAdapter<InvintusMarkerModel> {

    private List<InvintusMarkerModel> category;
    private Context context;
    private LayoutInflater inflater;


    public InvintusMarkerListAdapter(Context context, int resource, List<InvintusMarkerModel> objects) {
        super(context, resource);

        this.category = objects;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public InvintusMarkerModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(InvintusMarkerModel item) {
        return category.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Recycled rows skip inflation, but the three text views are looked up and their typefaces
        // set again on every bind, since no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_invintus_marker_list, null);
        }

            InvintusMarkerModel model = category.get(position);
            TextView tv_dialog_list_title = (TextView) convertView.findViewById(R.id.tv_dialog_list_title);
            tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(context));
            tv_dialog_list_title.setText("" + model.getiMarkerTitle());

            TextView tv_dialog_list_subtext = (TextView) convertView.findViewById(R.id.tv_dialog_list_subtext);
            tv_dialog_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
            // Html.fromHtml turns markup in the description into styled text, so tags appear as
            // formatting rather than as raw text.
            tv_dialog_list_subtext.setText(Html.fromHtml(""+model.getiMarkerDescription()));

            TextView tv_agenda_time = (TextView) convertView.findViewById(R.id.tv_agenda_time);
            tv_agenda_time.setTypeface(FontFamily.setArialTypeface(context));
            // The marker time is treated as seconds and multiplied by 1000 to give milliseconds
            // for milliSecondsToTimer, so 90 becomes 90000. The long literal makes the product a
            // long.
            tv_agenda_time.setText("" + Utils.milliSecondsToTimer(model.getiMarkerTime() * 1000L));


        return convertView;
    }

}
