/*
 * Supplies a spinner with string rows from a list the caller passes in, inflating one text row per
 * position with a fixed typeface and black text. Count, item lookup and position lookup all read
 * that held list rather than the ArrayAdapter's own storage, so the constructor's list is the only
 * data source.
 */
package com.melvedex.am.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    private BaseActivity parent;
    private List<String> spinnerModel;

    public SpinnerAdapter(BaseActivity parent, int resId, List<String> spinnerModel) {
        // The base adapter is given no items here; every count, item and position override reads
        // spinnerModel instead.
        super(parent, resId);

        this.spinnerModel = spinnerModel;
        this.parent = parent;

        inflater = LayoutInflater.from(this.parent.getApplicationContext());
    }

    @Override
    public int getCount() {
        return spinnerModel.size();
    }

    @Override
    public String getItem(int position) {
        return spinnerModel.get(position);
    }

    @Override
    public int getPosition(String item) {
        // Returns -1 when the string is absent; with duplicate strings the first match wins.
        return spinnerModel.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;

        // Typeface and color are set only when a row is first inflated, so recycled rows keep them
        // and just the text is rebound below.
        if(row == null){
            row = inflater.inflate(R.layout.row_single_items, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) row.findViewById(R.id.tv_list_name);
            holder.tv_title.setTypeface(FontFamily.setArialTypeface(this.parent));
            holder.tv_title.setTextColor(Utils.getColor(this.parent,R.color.black));
            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }

        String single = spinnerModel.get(position);
        holder.tv_title.setText(single);

        return row;
    }


    class ViewHolder{

        TextView tv_title;
    }
}
