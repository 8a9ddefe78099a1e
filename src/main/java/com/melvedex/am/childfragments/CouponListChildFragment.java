/*
 * Loads coupons from the Parse backend into a list screen and lets the user search them and open a
 * detail screen. The list holds either the favourites saved for this installation or the items of
 * one category link. onCreateView builds the views once and starts one of the two queries. Each
 * query callback keeps only coupons that pass three date and availability checks, appends them to
 * the shared list and hands it to setListData, which creates the adapter on first use and
 * refreshes it afterwards. The inner adapter holds the rows it shows plus a snapshot for its
 * filter, and the scroll callbacks record positions so a toast appears when the list rests at its
 * end.
 */
package com.melvedex.am.childfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.CouponWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.CouponDetailFragment;
import com.melvedex.am.model.CouponModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Place where retrieve the data from server and initialize the list items based on data retrieved.
 */
public class CouponListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public final static String TAG = "CouponListChildFragment";
    public ListAdapter adapter;
    /**
     * Category link id read from the arguments; the value "0" selects the favourites query
     * instead.
     */
    private String objectId;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    private View view;
    /**
     * Last values reported by onScroll, kept so isScrollCompleted can check them once scrolling
     * stops; last_item is the index of the last visible row.
     */
    private int last_item, totalItemCount, firstVisibleItem, visibleItemCount;
    private boolean endScroll;
    /**
     * Created by the first query callback and reused afterwards, so every later result is appended
     * to what it already holds; the first adapter is given this same list object.
     */
    private ArrayList<CouponModel> mList;
    private CouponWidgetActivity parent;
    /**
     * Stays null when the no-argument constructor is used, which is why onItemClick checks it
     * before hiding the search bar.
     */
    private MaterialSearchView searchView;

    public CouponListChildFragment() {
    }

    public CouponListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and carry this key before the fragment is created; otherwise
        // objectId stays null and the equals call in initializeTheViews fails.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");

        // The host activity must be a CouponWidgetActivity; it serves as the context for fonts,
        // dialogs, toasts and navigation throughout the class.
        parent = (CouponWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means a fragment brought back from the back stack keeps its
        // list and does not run the query again.
        if (view != null)
            return view;

        view = inflater.inflate(R.layout.fragment_list_child, container, false);

        initializeTheViews();
        return view;
    }

    /*
     * initialize the views used in this class.
     */
    private void initializeTheViews() {
        //  Find the views and register the list listeners
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        // With no network the list is never filled; only the connection dialog is shown.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The progress dialog opened here is closed by the query callback, on success and on
            // failure alike.
            Utils.showProgressDialog(parent, "", false);
            if (objectId.equals("0"))
                getFavoritesList();
            else
                getListDate(objectId, parent);
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    /**
     * Get favourites list
     */
    public void getFavoritesList() {
        // Favourites are matched to this device by its Parse installation id, together with the
        // widget name and device type.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> mQuery = ParseQuery
                .getQuery("Favourite");
        mQuery.whereEqualTo("WidgetName", "Coupon");
        mQuery.whereEqualTo("InstallationId", installationId);
        mQuery.whereEqualTo("DeviceType", "android");
        // Including the Coupon pointer fetches the coupon fields in the same request, so
        // getParseObject below returns a filled object.
        mQuery.include("Coupon");
        mQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (mList == null)
                        mList = new ArrayList<>();


                    // Favourites that have no Coupon pointer are skipped silently.
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject object = list.get(i);
                        if (object.has("Coupon")) {

                            ParseObject obj = object.getParseObject("Coupon");
                            CouponModel model = new CouponModel(obj);

                            // DateUtil supplies the three dates compared below; the device date is
                            // read again for every coupon.
                            java.util.Date formatedCreateCouponDate = DateUtil.createCouponDate(model);
                            java.util.Date formatedCurrentCouponDate = DateUtil.getCouponCurrentFilterDate(model);
                            java.util.Date formatedCurrentDeviceDate = DateUtil.getDeviceCurrentFilterDate();

                            // Keep the coupon only if its filter date is before the device date,
                            // its create date is not before it and it is available today
                            if(formatedCurrentCouponDate.compareTo(formatedCurrentDeviceDate)==-1){
                                if(formatedCreateCouponDate.compareTo(formatedCurrentDeviceDate)==1 || formatedCreateCouponDate.compareTo(formatedCurrentDeviceDate)==0){
                                    if(model.isCouponAvailableToDay()){
                                        mList.add(model);
                                    }
                                }
                            }
                        }
                    }
                    // Called even when no coupon passed the checks, so setListData can switch to
                    // the no-result label.
                    setListData(mList);

                } else {
                    // On a query error the list is hidden and the no-result text is shown; mList
                    // is left untouched.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Get all the data for this class.
     *
     * @param objectId From the navigation class we get the selected navigation objectId.
     * @param context  Context of the current activity
     */
    public void getListDate(String objectId, final BaseActivity context) {
        ParseQuery<ParseObject> mQuery = ParseQuery.getQuery("CategoryLinks");
        mQuery.whereEqualTo("objectId", objectId);
        mQuery.include("items");
        mQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                // Exactly one CategoryLinks row must match; zero rows or more than one are handled
                // the same way as an error.
                if (e == null && list.size() == 1) {
                    if (mList == null)
                        mList = new ArrayList<>();

                    ParseObject object = list.get(0);
                    if (object.has("items")) {
                        // include("items") above loads the pointed-to objects, so CouponModel can
                        // read their fields directly.
                        ArrayList<ParseObject> mListObj = (ArrayList<ParseObject>) object.get("items");
                        for (int i = 0; i < mListObj.size(); i++) {
                            ParseObject obj = mListObj.get(i);
                            CouponModel model = new CouponModel(obj);

                            java.util.Date formatedCreateCouponDate = DateUtil.createCouponDate(model);
                            java.util.Date formatedCurrentCouponDate = DateUtil.getCouponCurrentFilterDate(model);
                            java.util.Date formatedCurrentDeviceDate = DateUtil.getDeviceCurrentFilterDate();

                            // Keep the coupon only if its filter date is before the device date,
                            // its create date is not before it and it is available today
                            if(formatedCurrentCouponDate.compareTo(formatedCurrentDeviceDate)==-1){
                                if(formatedCreateCouponDate.compareTo(formatedCurrentDeviceDate)==1 || formatedCreateCouponDate.compareTo(formatedCurrentDeviceDate)==0){
                                    if(model.isCouponAvailableToDay()){
                                        mList.add(model);
                                    }
                                }
                            }
                        }
                        // Only reached when the row has an items field; a row without it leaves
                        // the list and labels as they were, while the progress bar is still hidden
                        // below.
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                // context is the same activity as parent here, because initializeTheViews passes
                // parent in.
                Utils.hideProgressBar(context);
            }
        });
    }

    /*
     * set the array list data to the list view.
     *
     * @param dataList Based on category objectID list of items retrieved from server
     */
    private void setListData(ArrayList<CouponModel> dataList) {
        // One grey is used for the row text, arrow tint and divider of every row.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (dataList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The count label is set here only for the first load; later loads set it through
            // update.
            if (adapter == null) {
                adapter = new ListAdapter(parent, R.id.tv_list_title, dataList,
                        color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, dataList.size(), "Coupon Item");
            } else
                adapter.update(dataList);
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> viewGroup, View view, int position,
                            long arg3) {
        // The item is read from the adapter, so the position refers to the filtered rows currently
        // shown, not to mList.
        CouponModel object = (CouponModel) viewGroup.getAdapter().getItem(position);
        if (searchView != null)
            SearchUtils.hideSearchBar(searchView);
        // Clearing the filter restores the full snapshot, so the list is complete when the user
        // comes back from the detail screen.
        adapter.getFilter().filter("");
        Bundle arguments = new Bundle();
        // The detail screen receives the coupon id under the same argument key this fragment reads
        // in onCreate.
        arguments.putString("INTENT_KEY_OBJECT_ID", object.getCouponId());
        Utils.navigateFragment(new CouponDetailFragment(), "CouponDetailFragment", arguments, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checking only when scrolling settles means the end toast can appear once per stop rather
        // than on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        this.visibleItemCount = visibleItemCount;
        this.firstVisibleItem = firstVisibleItem;
        // For example, firstVisibleItem 6 and visibleItemCount 4 give last_item 9.
        this.last_item = firstVisibleItem + visibleItemCount - 1;
    }

    // Shows a toast when the last item of the list is fully visible
    private void isScrollCompleted() {
        // Three conditions must hold: the reported window reaches the total, the last visible
        // position is the adapter's last index, and the last child's bottom edge is within the
        // list height. With 10 rows, first 6 and 4 visible give 6 + 4 = 10, the last position 9
        // equals 10 - 1, and the toast shows only if row 9 is not cut off.
        if ((this.totalItemCount == this.firstVisibleItem + visibleItemCount || endScroll) &&
                listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast toast = Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Keeps its own row list instead of using ArrayAdapter's storage; category is what the list
     * shows and sortedList is the full set the filter searches.
     */
    public class ListAdapter extends ArrayAdapter<CouponModel> {

        private Context context;
        private LayoutInflater inflater;
        private List<CouponModel> category, sortedList;
        private int color;

        public ListAdapter(Context context, int textViewResourceId,
                           List<CouponModel> category, int color) {
            // The superclass is given no list, so its own storage stays empty; the getCount,
            // getItem and getPosition overrides below are what make the rows appear.
            super(context, textViewResourceId);
            this.category = category;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public CouponModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(CouponModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public
        @NonNull
        View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated and styled once; a recycled row reuses the holder stored in
            // its tag, so only its content is set on each bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider = (View) convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Content is set on every call because a recycled row still shows the previous item.
            final CouponModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getCouponImageuUrl(), null, R.drawable.icon_list_holder);
            holder.tv_list_title.setText("" + mData.getCouponName());
            holder.tv_list_subtext.setText("" + mData.getCouponDesc());
            // A fresh listener is attached on each bind, so a recycled row's arrow opens the
            // dialog for its current coupon rather than the one it showed before.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(CouponListChildFragment.this.parent, mData.getCouponName(),
                            mData.getCouponDesc(), mData.getCouponImageuUrl(), "Coupon", mData.getCouponId());
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is made on each call, but sortedList lives on the adapter, so the
            // snapshot taken by the first filtering persists across calls.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Runs on the UI thread after performFiltering; the matched list replaces
                    // category, and update rebinds the list view.
                    category = (List<CouponModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on a worker thread, as the Android Filter contract specifies.
                    FilterResults filterResults = new FilterResults();
                    List<CouponModel> tempList = new ArrayList<CouponModel>();
                    if (sortedList == null)
                        sortedList = new ArrayList<>(category);
                    if (constraint != null && constraint.length() != 0) {
                        // Matching is a case-insensitive substring test on the coupon name only.
                        // For example, "Piz" becomes "piz", which keeps "Pizza Deal" but not
                        // "Burger"; rows with no name never match.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            CouponModel searchWord = sortedList.get(i);
                            if (searchWord.getCouponName() != null && searchWord.getCouponName().toLowerCase().contains(constraint.toString()))
                                tempList.add(searchWord);
                        }
                        filterResults.count = tempList.size();
                        filterResults.values = tempList;
                    } else {
                        filterResults.count = sortedList.size();
                        filterResults.values = sortedList;
                    }
                    return filterResults;
                }
            };
        }

        public void update(List<CouponModel> list) {
            this.category = list;
            // Detaching and reattaching the adapter around notifyDataSetChanged makes the list
            // view rebuild every row from the new list. adapter here is the fragment field, which
            // is this instance once setListData has run.
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // The label counts the list just shown, so a filtered list reports the number of
            // matches.
            Utils.setListCountLabel(tv_count, list.size(), "Coupon Item");
        }
    }
}
