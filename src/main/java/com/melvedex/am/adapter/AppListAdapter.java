/*
 * Backs a list of apps in which each row shows an app name in a caller-chosen color and the app
 * icon, loaded through UImageLoader with a progress bar and a placeholder. getCount, getItem,
 * getPosition and getView all read the model list held in this class rather than ArrayAdapter's
 * own storage. getFilter returns a Filter that matches names case-insensitively against a snapshot
 * of the list taken on its first run. It then replaces model with the matches, redraws, and passes
 * the new size with the word "App" to Utils.setListCountLabel. Recycled rows keep their child
 * views in a ViewHolder stored as the view's tag.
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
import com.melvedex.am.model.AppListModel;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppListModel> {

    private BaseActivity parent;
    private LayoutInflater inflater;
    private List<AppListModel> model;
    /**
     * Null until the first filter pass copies model into it. From then on it is the list every
     * query searches.
     */
    private List<AppListModel> sortedList;
    /**
     * Applied to the title, the divider and, converted by CustomToolbar.getDrawableColor, the
     * arrow icon tint.
     */
    private int color;
    private TextView tv_list_count;

    public AppListAdapter(BaseActivity context, int resource, List<AppListModel> model, int color, TextView tv_list_count) {

        // The superclass gets only the context and resource id, and no items. The overrides below
        // read model, which keeps row count and content in step with filtering.
        super(context, resource);
        this.parent = context;
        this.model = model;
        this.color = color;
        this.tv_list_count = tv_list_count;
        inflater = LayoutInflater.from(parent.getApplicationContext());
    }

    @Override
    public int getCount() {
        // After a filter pass this is the size of the filtered list.
        return model.size();
    }

    @Override
    public AppListModel getItem(int position) {
        return model.get(position);
    }

    @Override
    public int getPosition(AppListModel item) {
        return model.indexOf(item);
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder viewHolder;
        View view;

        // The font, text color, divider color and icon tint are the same for every row, so they
        // are set only when a fresh view is inflated and survive recycling.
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

            // Saving the holder lets the else branch reuse the looked-up child views of a recycled
            // row.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Setting all values in listview
        AppListModel models = model.get(position);

        // Title and icon vary per row, so they are set on every call to overwrite whatever a
        // recycled view last showed.
        viewHolder.tv_name.setText("" + models.getAppName());
        UImageLoader.setListItemImageLoading(viewHolder.iv_icon, models.getAppIcon(), viewHolder.pb_list, R.drawable.icon_list_holder);

        return view;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Called on the UI thread with what performFiltering returned. An empty query
                // hands back sortedList itself, so model then refers to the snapshot instance.
                model = (List<AppListModel>) results.values;
                notifyDataSetChanged();
                Utils.setListCountLabel(tv_list_count, model.size(), "App");
            }

            // Runs on a background thread. With the query "Ca", an app named "Calculator" matches
            // because "calculator" contains "ca", while "Notes" does not. Apps whose name is null
            // never match.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                AppListModel items;
                FilterResults filterResults = new FilterResults();
                List<AppListModel> filteredList = new ArrayList<>();

                // Copying on first use freezes the full list as the search base, so each new query
                // starts from every app and not from the previous matches.
                if (sortedList == null) {
                    sortedList = new ArrayList<>(model);
                }

                // A null or empty query yields the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = sortedList.size();
                    filterResults.values = sortedList;
                } else {

                    // The query is lowercased once here. Each name is lowercased in the loop,
                    // which makes the match case-insensitive.
                    constraint = constraint.toString().toLowerCase();

                    for (int i = 0; i < sortedList.size(); i++) {

                        items = sortedList.get(i);

                        if (items.getAppName() != null && items.getAppName().toLowerCase().contains(constraint.toString())) {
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
