/*
 * Backs a list of audio categories in which each row shows a category image, the category name,
 * and a subtext with the number of audios. Title, subtext, divider and arrow tint all use one
 * caller-supplied color. The category list from the constructor feeds getCount, getItem,
 * getPosition and getView directly. The Filter from getFilter searches category names
 * case-insensitively in a snapshot taken on its first run. It then replaces the shown list,
 * redraws, and passes the new size with "Album" to Utils.setAudioCategoryCountLabel. Rows are
 * recycled through a ViewHolder kept in each view's tag.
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

public class AudioCategoryAdapter extends ArrayAdapter<CategoryModel> {

    private List<CategoryModel> category;
    /**
     * Stays null until the first filtering pass, which copies category into it. Every query after
     * that searches this copy.
     */
    private List<CategoryModel> sortedList;
    private BaseActivity context;
    private LayoutInflater inflater;
    private int colorCode;
    private TextView tv_list_count;

    public AudioCategoryAdapter(BaseActivity context, int resource, List<CategoryModel> category, int colorCode, TextView tv_list_count) {
        // Only the context and resource id go to the superclass. Its own item list stays empty,
        // and all data comes from category through the overrides.
        super(context, resource);
        this.category = category;
        this.context = context;
        inflater = LayoutInflater.from(this.context.getApplicationContext());
        this.colorCode = colorCode;
        this.tv_list_count = tv_list_count;
    }

    @Override
    public int getCount() {
        // Reflects the filtered list once a filter pass has published results.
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

        ViewHolder holder = null;

        // Font and text color are fixed per adapter, so they are applied only when a new row is
        // inflated and kept when it is recycled.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_category_items, null);

            holder = new ViewHolder();

            holder.iv_list = convertView.findViewById(R.id.iv_list);
            holder.pb_list = convertView.findViewById(R.id.pb_list);

            holder.tv_list_title = convertView.findViewById(R.id.tv_list_title);
            holder.tv_list_title.setTextColor(colorCode);
            holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

            holder.tv_list_subtext = convertView.findViewById(R.id.tv_list_subtext);
            holder.tv_list_subtext.setTextColor(colorCode);
            holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

            holder.iv_list_next = convertView.findViewById(R.id.iv_list_next);
            holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);

            // The tag carries the holder so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        CategoryModel models = category.get(position);

        // Image, title and subtext are set on every call so a recycled row shows the current
        // category's data.
        UImageLoader.setListItemImageLoading(holder.iv_list, models.getCategoryImage(), holder.pb_list, R.drawable.icon_list_holder);

        holder.tv_list_title.setText("" + models.getCategoryName());

        // The size is a string. "1" gives "1 Audio" and "12" gives "12 Audios". The text is shown
        // as given and not parsed.
        if (!Utils.isValueNullOrEmpty(models.getCategoryItemsSize())) {
            if (models.getCategoryItemsSize().equalsIgnoreCase("1")) {
                holder.tv_list_subtext.setText("1 Audio");
            } else {
                holder.tv_list_subtext.setText(models.getCategoryItemsSize() + " Audios");
            }
        } else {
            // With no size, a category whose id is the string "0" gets an empty subtext, and any
            // other id shows "0 Audios". This branch calls getCategoryId().equals, so it needs a
            // non-null id.
            if (models.getCategoryId().equals("0")) {
                holder.tv_list_subtext.setText("");
            } else {
                holder.tv_list_subtext.setText("0 Audios");
            }
        }

        // Tint and divider color are reapplied on every bind, unlike the text colors, which are
        // set only on inflation.
        holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(colorCode));
        holder.view_list_divider.setBackgroundColor(colorCode);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread. For an empty query the value is sortedList itself, so
                // category then points at the snapshot instance.
                category = (List<CategoryModel>) results.values;
                notifyDataSetChanged();
                Utils.setAudioCategoryCountLabel(tv_list_count, category.size(), "Album");
            }

            // Runs on a worker thread. The query "Ro" lowers to "ro", so "Rock Hits" ("rock hits")
            // is kept and "Jazz" is not. Categories with a null name are excluded.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                CategoryModel items;
                FilterResults filterResults = new FilterResults();
                List<CategoryModel> filteredList = new ArrayList<>();

                // Snapshotting on first use keeps the full list as the base for every query, so
                // shortening the query brings back earlier matches.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(category);
                }

                // A null or empty query returns the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = sortedList.size();
                    filterResults.values = sortedList;
                } else {

                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < sortedList.size(); i++) {

                        items = sortedList.get(i);

                        if (items.getCategoryName() != null && items.getCategoryName().toLowerCase().contains(constraint.toString())) {
                            filteredList.add(items);
                        }
                    }

                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }

                return filterResults;
            }
        };

        return filter;
    }

    private class ViewHolder {
        TextView tv_list_title;
        TextView tv_list_subtext;
        ImageView iv_list, iv_list_next;
        ProgressBar pb_list;
        View view_list_divider;
    }
}
