/*
 * Renders category rows with an image, a title and a video-count subtitle, all tinted with one
 * color chosen by the caller, and filters them by name. The filter takes a snapshot of the list on
 * its first run into sortedList and always filters that snapshot, then swaps the result into
 * category. getCount, getItem and getView therefore show the latest filtered subset. After each
 * filter pass, the count label passed to the constructor is rewritten with the new size.
 */
package com.melvedex.am.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoCategoryAdapter extends ArrayAdapter<CategoryModel> {

    private LayoutInflater inflater;
    private List<CategoryModel> category;
    private List<CategoryModel> sortedList;
    private BaseActivity context;
    private int colorCode;
    /**
     * Label outside the list, owned by the caller, whose count text is rewritten after every
     * filter pass.
     */
    private TextView tv_list_count;

    public VideoCategoryAdapter(BaseActivity context, int resId, List<CategoryModel> category, int color, TextView tv_list_count) {
        // No items go to the base adapter; the overrides below read category, which the filter may
        // replace.
        super(context, resId);

        this.category = category;
        this.context = context;

        inflater = LayoutInflater.from(this.context.getApplicationContext());

        this.colorCode = color;
        this.tv_list_count = tv_list_count;
    }

    @Override
    public int getCount() {
        return category.size();
    }

    @Override
    public CategoryModel getItem(int position) {
        return category.get(position);
    }

    @Override
    public int getPosition(CategoryModel item) {
        return category.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        View row = convertView;

        // Color and typeface are fixed for the adapter, so they are applied only on inflation;
        // image, text, arrow tint and divider color are rebound on every call.
        if(row == null){
            row = inflater.inflate(R.layout.row_category_items, null);
            holder = new ViewHolder();
            holder.iv_list = (ImageView) row.findViewById(R.id.iv_list);
            holder.pb_list = (ProgressBar) row.findViewById(R.id.pb_list);
            holder.tv_list_title = (TextView) row.findViewById(R.id.tv_list_title);
            holder.tv_list_title.setTextColor(colorCode);
            holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
            holder.tv_list_subtext = (TextView) row.findViewById(R.id.tv_list_subtext);
            holder.tv_list_subtext.setTextColor(colorCode);
            holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
            holder.iv_list_next = (ImageView) row.findViewById(R.id.iv_list_next);
            holder.view_list_divider = (View) row.findViewById(R.id.view_list_divider);

            row.setTag(holder);
        }else{
            holder = (ViewHolder) row.getTag();
        }

        CategoryModel single = category.get(position);

        // Loads the category image into the row, handing the loader the row's progress bar and a
        // placeholder drawable.
        UImageLoader.setListItemImageLoading(holder.iv_list, single.getCategoryImage(),holder.pb_list,R.drawable.icon_list_holder);

        holder.tv_list_title.setText(""+single.getCategoryName());

        // The size is a string: exactly "1" gives "1 Video", and any other non-empty value such as
        // "12" gives "12 Videos".
        if (!Utils.isValueNullOrEmpty(single.getCategoryItemsSize())) {

            if (single.getCategoryItemsSize().equalsIgnoreCase("1")) {
                holder.tv_list_subtext.setText("" + 1 + " Video");

            } else {
                holder.tv_list_subtext.setText("" + single.getCategoryItemsSize() + " Videos");

            }
        }else{

            // With no size, the category whose id is "0" gets an empty subtitle and every other
            // one shows "0 Videos"; getCategoryId must be non-null here.
            if (single.getCategoryId().equals("0")){
                holder.tv_list_subtext.setText("");

            }else{
                holder.tv_list_subtext.setText("" + 0 + " Videos");
            }
        }
        holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(colorCode));
        holder.view_list_divider.setBackgroundColor(colorCode);

        return row;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list with the filter output; an empty query hands back
                // the snapshot list itself rather than a copy.
                category = (List<CategoryModel>) results.values;
                notifyDataSetChanged();
                // The external label is refreshed with the filtered count so it matches the rows
                // now shown.
                Utils.setAudioCategoryCountLabel(tv_list_count, category.size(), "Album");

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CategoryModel> FilteredArrList = new ArrayList<>();

                // The snapshot is taken once, on the first filter call, so later changes to the
                // list passed in are not seen by filtering.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(category); // saves the original data in sortedList
                }
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = sortedList.size();
                    results.values = sortedList;
                } else {
                    // Matching is a case-insensitive substring test on the name: the query "Ro"
                    // becomes "ro" and matches both "Rock" and "Retro", while null names never
                    // match.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < sortedList.size(); i++) {
                        CategoryModel data = sortedList.get(i);
                        if (data.getCategoryName() != null && data.getCategoryName().toLowerCase().contains(constraint.toString())) {
                            FilteredArrList.add(data);
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    private class ViewHolder{

        ImageView iv_list, iv_list_next;
        TextView tv_list_title, tv_list_subtext;
        View view_list_divider;
        ProgressBar pb_list;
    }
}
