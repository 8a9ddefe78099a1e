/*
 * Backs a list of design entries in which each row shows the entry's design name in a
 * caller-chosen color and its background image, loaded through UImageLoader with a progress bar
 * and a placeholder. The list passed to the constructor is read directly by getCount, getItem and
 * getView instead of ArrayAdapter's own storage. The Filter from getFilter does a case-insensitive
 * substring search on design names against a copy of the list taken on the first filter pass. It
 * then swaps in the matching list and hands the new size to the count TextView helper. Row views
 * are recycled through a tagged ViewHolder.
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
import com.melvedex.am.model.AppDesignListModel;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppDesignListAdapter extends ArrayAdapter<AppDesignListModel> {

    private BaseActivity parent;
    private LayoutInflater inflater;
    private List<AppDesignListModel> model;
    /**
     * Search source for the filter. It stays null until the first filtering pass copies model into
     * it, and it is not reassigned anywhere else in this class.
     */
    private List<AppDesignListModel> sortedList;
    /**
     * Single color used for the title text, the divider background and, through
     * CustomToolbar.getDrawableColor, the tint of the arrow icon on every row.
     */
    private int color;
    private TextView tv_list_count;

    public AppDesignListAdapter(BaseActivity context, int resource, List<AppDesignListModel> model, int color, TextView tv_list_count) {

        // No objects are passed to the superclass, so its internal list stays empty and the
        // overridden getCount, getItem and getPosition supply all the data from model.
        super(context, resource);
        this.parent = context;
        this.model = model;
        this.color = color;
        this.tv_list_count = tv_list_count;
        inflater = LayoutInflater.from(parent.getApplicationContext());
    }

    @Override
    public int getCount() {
        // Counts the list currently shown, which after a filter pass is the filtered result and
        // not the constructor's list.
        return model.size();
    }

    @Override
    public AppDesignListModel getItem(int position) {
        return model.get(position);
    }

    @Override
    public int getPosition(AppDesignListModel item) {
        return model.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View view;

        // A row is inflated only when no recycled view is offered. Styling that is the same for
        // every row (font, color, tint) is applied once here and carried along when the view is
        // reused.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.row_app_list_items, null);

            viewHolder.tv_name = view.findViewById(R.id.tv_list_title);
            viewHolder.tv_name.setTypeface(FontFamily.setArialTypeface(this.parent));
            viewHolder.tv_name.setTextColor(color);

            viewHolder.view_list_divider = view.findViewById(R.id.view_list_divider);
            viewHolder.view_list_divider.setBackgroundColor(color);

            viewHolder.iv_list_next = view.findViewById(R.id.iv_list_next);
            viewHolder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

            viewHolder.iv_icon = view.findViewById(R.id.iv_list);
            viewHolder.pb_list = view.findViewById(R.id.pb_list);

            // The holder is kept in the view's tag so the recycled branch can reach the child
            // views without repeating findViewById.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Setting all values in listview
        AppDesignListModel models = model.get(position);

        // Name and image are set on every call, recycled views included, so a reused row never
        // keeps the previous row's content.
        viewHolder.tv_name.setText("" + models.getDesignName());
        UImageLoader.setListItemImageLoading(viewHolder.iv_icon, models.getDesignBgImage(), viewHolder.pb_list, R.drawable.icon_list_holder);
        return view;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread. For an empty query the result is the sortedList object
                // itself, so model and the snapshot become the same instance.
                model = (List<AppDesignListModel>) results.values;
                notifyDataSetChanged();
                Utils.setListCountLabel(tv_list_count, model.size(), "Design");
            }

            // Runs off the UI thread. Example: the query "Mu" becomes "mu", and a design named
            // "Music Theme" lowers to "music theme", contains "mu" and is kept. An entry with a
            // null name is always skipped.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                AppDesignListModel items;
                FilterResults filterResults = new FilterResults();
                List<AppDesignListModel> filteredList = new ArrayList<>();

                // Because the snapshot is taken on first use, every later query searches that full
                // list and not the narrowed one, so removing characters widens the results again.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(model);
                }

                // A null or empty query returns every snapshot entry unfiltered.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = sortedList.size();
                    filterResults.values = sortedList;
                } else {

                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < sortedList.size(); i++) {

                        items = sortedList.get(i);

                        if (items.getDesignName() != null && items.getDesignName().toLowerCase().contains(constraint.toString())) {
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

    class ViewHolder {
        TextView tv_name;
        ImageView iv_icon, iv_list_next;
        ProgressBar pb_list;
        View view_list_divider;
    }
}
