/*
 * Backs a list of categories in which each row shows an image, the category name, and an
 * item-count subtext. All text, the divider and the arrow tint use one caller-supplied color. The
 * constructor's category list is read directly by getCount, getItem, getPosition and getView. The
 * Filter returned by getFilter searches names case-insensitively in a snapshot captured on its
 * first run. It then replaces the shown list, redraws, and passes the new size together with the
 * caller's label to Utils.setCategoryCountLabel. Row views are recycled through a ViewHolder
 * stored in each view's tag.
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

public class CategoryAdapter extends ArrayAdapter<CategoryModel> {

    private List<CategoryModel> category;
    /**
     * Null until the first filter pass copies category into it. Each later query searches this
     * copy.
     */
    private List<CategoryModel> sortedList;
    private BaseActivity context;
    private LayoutInflater inflater;
    private int colorCode;
    private TextView tv_list_count;
    /**
     * Passed unchanged to Utils.setCategoryCountLabel after each filter pass, so one adapter class
     * can serve lists whose count label uses different wording.
     */
    private String label;

    public CategoryAdapter(BaseActivity context, int resource, List<CategoryModel> category, int colorCode, TextView tv_list_count, String label) {
        // The superclass receives no items. Every count and row lookup goes through category via
        // the overrides below.
        super(context, resource);
        this.category = category;
        this.context = context;
        inflater = LayoutInflater.from(this.context.getApplicationContext());

        this.colorCode = colorCode;
        this.tv_list_count = tv_list_count;
        this.label = label;
    }

    @Override
    public int getCount() {
        // Once filtering has published results, this is the size of the filtered list.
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

        // Font and text colors do not vary per row, so they are set only on a freshly inflated
        // view and carried along when it is recycled.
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

            // The holder is stored in the tag so a recycled row can skip the findViewById lookups.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        CategoryModel models = category.get(position);

        // Image, title and subtext are rebound on every call so a recycled row never shows a
        // previous category's values.
        UImageLoader.setListItemImageLoading(holder.iv_list, models.getCategoryImage(), holder.pb_list, R.drawable.icon_list_holder);

        holder.tv_list_title.setText("" + models.getCategoryName());

        // The size arrives as a string. "1" gives "1 Item" and "7" gives "7 Items". The value is
        // shown as is, without parsing.
        if (!Utils.isValueNullOrEmpty(models.getCategoryItemsSize())) {

            if (models.getCategoryItemsSize().equalsIgnoreCase("1")) {
                holder.tv_list_subtext.setText("1 Item");
            } else {
                holder.tv_list_subtext.setText(models.getCategoryItemsSize() + " Items");
            }

        } else {
            // With no size, a category whose id is the string "0" gets a blank subtext and any
            // other id shows "0 Items". This branch calls getCategoryId().equals, so it requires a
            // non-null id.
            if (models.getCategoryId().equals("0")) {
                holder.tv_list_subtext.setText("");
            } else {
                holder.tv_list_subtext.setText("0 Items");
            }
        }

        // Arrow tint and divider color are reapplied on every bind, while the text colors are set
        // only when the row is inflated.
        holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(colorCode));
        holder.view_list_divider.setBackgroundColor(colorCode);
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {

        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread. For an empty query the value is sortedList itself, so
                // category becomes the snapshot instance.
                category = (List<CategoryModel>) results.values;
                notifyDataSetChanged();
                Utils.setCategoryCountLabel(tv_list_count, category.size(), label);
            }

            // Runs on a worker thread. The query "Bo" lowers to "bo", so "Books" matches because
            // "books" contains "bo", while "Music" does not. A null name never matches.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                CategoryModel items;
                FilterResults filterResults = new FilterResults();
                List<CategoryModel> filteredList = new ArrayList<>();

                // Taking the snapshot on first use means every query searches the full list, so
                // deleting characters restores wider results.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(category);
                }

                // A null or empty query returns the full snapshot.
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
    }

    private class ViewHolder {
        TextView tv_list_title;
        TextView tv_list_subtext;
        ImageView iv_list, iv_list_next;
        ProgressBar pb_list;
        View view_list_divider;
    }
}
