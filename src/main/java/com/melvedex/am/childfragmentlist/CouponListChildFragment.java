/*
 * Shows a scrolling list of coupons fetched from Parse inside a CouponWidgetActivity. When the
 * object id argument is "0", the list is built from the Favourite rows saved for this
 * installation; otherwise it comes from the "items" of one CategoryLinks row. Both loaders keep
 * only coupons that pass the same date and availability checks, then hand the collected list to
 * setListData. That method creates the inner ListAdapter once and later only updates it. The
 * adapter draws the rows and searches by name, and the scroll callbacks show a toast once the last
 * row is fully in view.
 */
package com.melvedex.am.childfragmentlist;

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
import java.util.Date;
import java.util.List;

public class CouponListChildFragment extends Fragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {


    public static final String TAG = "CouponListChildFragment";
    /**
     * Static, so every instance writes to one shared label; whichever instance inflated its view
     * most recently owns it.
     */
    public static TextView tv_count;
    public ListAdapter adapter;
    private ListView listView;
    private TextView tv_no_result;
    /**
     * Latest values reported by onScroll; isScrollCompleted reads them once scrolling stops.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem;
    private boolean endScroll;
    private int last_item;
    private CouponWidgetActivity parent;
    private View view;
    private MaterialSearchView searchView;
    private String objectId;
    /**
     * Created on the first successful load and then only appended to; the adapter receives this
     * same list object.
     */
    private ArrayList<CouponModel> mList;

    public CouponListChildFragment() {
    }

    /**
     * Only this constructor sets searchView; with the no-argument constructor it stays null when
     * onItemClick passes it to SearchUtils.
     */
    @SuppressLint("ValidFragment")
    public CouponListChildFragment(MaterialSearchView searchViews) {
        this.searchView = searchViews;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared label only if it still points at this fragment's own view, so a newer
        // instance's label is left alone.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments carrying "INTENT_KEY_OBJECT_ID"; the host activity must be a
        // CouponWidgetActivity or the cast fails.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        parent = (CouponWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the loaded list and skips a second inflate and query
        // when the view is recreated.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        listView =  view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        tv_no_result =  view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        tv_count = view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        // Loading starts only when the network is up; the progress dialog shown here is hidden in
        // each query callback, on success or error.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // "0" marks the favourites list
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    public void getFavoritesList() {
        // Favourites are keyed by this device's Parse installation id, so each installation sees
        // only its own saved coupons.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Coupon");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        // Including "Coupon" fetches the linked coupon with each favourite, so getParseObject
        // below returns its data and not a bare pointer.
        query.include("Coupon");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objectList, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    for (int i = 0; i < objectList.size(); i++) {
                        ParseObject obj_list = objectList.get(i);
                        // Favourite rows without a linked coupon are skipped.
                        if (obj_list.has("Coupon")) {
                            ParseObject obj_data = obj_list.getParseObject("Coupon");
                            CouponModel mData = new CouponModel(obj_data);
                            Date obj_date = DateUtil.createCouponDate(mData);
                            Date state = DateUtil.getCouponCurrentFilterDate(mData);
                            Date currentTime = DateUtil.getDeviceCurrentFilterDate();
                            // Keeps a coupon only if its current filter date is strictly before
                            // the device's filter date, its coupon date is on or after that date,
                            // and it is available today; Date.compareTo returns -1, 0 or 1.
                            if (state.compareTo(currentTime) == -1) {
                                int state_a = obj_date.compareTo(currentTime);
                                if (state_a == 1 || state_a == 0) {
                                    if (mData.isCouponAvailableToDay()) {
                                        mList.add(mData);
                                    }
                                }
                            }
                        }
                    }
                    setListData(mList);
                } else {
                    // On a query error the list is hidden and the no-result text is shown.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    public void getListDate(String mCategoryId, final BaseActivity mContext) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", mCategoryId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> objectList, ParseException e) {
                // Only an exact single match on the object id counts; zero rows or several rows
                // are handled like an error.
                if (e == null && objectList.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject parseObject = objectList.get(0);
                    if (parseObject.has("items")) {
                        // The "items" field is cast straight to a list of ParseObjects, which the
                        // include on "items" makes full objects.
                        ArrayList<ParseObject> obj_list = (ArrayList<ParseObject>) parseObject.get("items");
                        for (int i = 0; i < obj_list.size(); i++) {
                            ParseObject obj_data = obj_list.get(i);
                            CouponModel mData = new CouponModel(obj_data);
                            Date obj_date = DateUtil.createCouponDate(mData);
                            Date state = DateUtil.getCouponCurrentFilterDate(mData);
                            Date currentTime = DateUtil.getDeviceCurrentFilterDate();
                            // Same date and availability test as in getFavoritesList.
                            if (state.compareTo(currentTime) == -1) {
                                int state_a = obj_date.compareTo(currentTime);
                                if (state_a == 1 || state_a == 0) {
                                    if (mData.isCouponAvailableToDay()) {
                                        mList.add(mData);
                                    }
                                }
                            }
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(mContext);
            }
        });
    }

    private void setListData(ArrayList<CouponModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");
        // An empty result after filtering hides the list and shows the no-result text.
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // The first call builds the adapter and sets the count label; later calls go
                // through adapter.update, which also refreshes the label.
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(CouponListChildFragment.tv_count, mList.size(), "Coupon Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Filtering runs in the background, so clearing the search here does not change the list
        // before the item below is read at this position.
        adapter.getFilter().filter("");
        CouponModel mData = (CouponModel) adapterView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", mData.getCouponId());
        Utils.navigateFragment(new CouponDetailFragment(), "CouponDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        // Index of the last row on screen, e.g. first visible 10 with 5 visible gives 14.
        this.last_item = ((aaFirstVisibleItem + aaVisibleCount) - 1);
    }

    private void isScrollCompleted() {
        // While endScroll is false, a position where the last row is not in view returns here.
        if (aaTotalCount != aaFirstVisibleItem + aaVisibleCount && !endScroll) {
            return;
        }
        // last item
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    public class ListAdapter extends ArrayAdapter<CouponModel> {

        private Context context;
        private LayoutInflater inflater;
        private int color;
        private List<CouponModel> categoryList;
        /**
         * Copy of the full list, taken the first time filtering runs; every later search reads
         * this copy, so an empty query brings back all rows.
         */
        private List<CouponModel> sortedList;

        public ListAdapter(Context context, int resource,
                           List<CouponModel> objects, int color) {
            // No objects go to the superclass, so ArrayAdapter's own list stays empty; getCount,
            // getItem and getPosition are overridden to read categoryList instead.
            super(context, resource);
            this.categoryList = objects;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public CouponModel getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public int getPosition(CouponModel item) {
            return categoryList.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        @NonNull
        public View getView(int position, View convert_view, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated and styled once, with their views kept in a ViewHolder in the
            // tag; recycled rows only get the new data bound.
            if (convert_view == null) {
                viewHolder = new ViewHolder();
                convert_view = inflater.inflate(R.layout.row_list_items, null);
                viewHolder.iv_list = (ImageView) convert_view.findViewById(R.id.iv_list);
                viewHolder.pb_list = (ProgressBar) convert_view.findViewById(R.id.pb_list);
                viewHolder.tv_list_title = (TextView) convert_view.findViewById(R.id.tv_list_title);
                viewHolder.tv_list_title.setTextColor(color);
                viewHolder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                viewHolder.tv_list_subtext = (TextView) convert_view.findViewById(R.id.tv_list_subtext);
                viewHolder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                viewHolder.tv_list_subtext.setTextColor(color);
                viewHolder.iv_list_next = (ImageView) convert_view.findViewById(R.id.iv_list_next);
                viewHolder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                viewHolder.view_list_divider = convert_view.findViewById(R.id.view_list_divider);
                viewHolder.view_list_divider.setBackgroundColor(color);
                convert_view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convert_view.getTag();
            }
            final CouponModel mData = categoryList.get(position);
            UImageLoader.setListItemImageLoading(viewHolder.iv_list, mData.getCouponImageuUrl(), null, R.drawable.icon_list_holder);
            // The string concatenation turns a null name or description into the text "null"
            // instead of failing.
            viewHolder.tv_list_title.setText("" + mData.getCouponName());
            viewHolder.tv_list_subtext.setText("" + mData.getCouponDesc());
            // The arrow opens an info dialog for this row's coupon, apart from the row click,
            // which opens the detail screen.
            viewHolder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoDialog.showMoreInfoListDialog(CouponListChildFragment.this.parent, mData.getCouponName(), mData.getCouponDesc(),
                            mData.getCouponImageuUrl(), "Coupon", mData.getCouponId());
                }
            });
            return convert_view;
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // A new Filter is returned on each call, but all of them share sortedList and write to
            // categoryList through publishResults.
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    categoryList = (List<CouponModel>) results.values;
                    update(categoryList);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<CouponModel> searchList = new ArrayList<>();
                    if (sortedList == null) {
                        sortedList = new ArrayList<CouponModel>(categoryList);
                    }
                    // Matching is case-insensitive and by substring on the coupon name only, e.g.
                    // "Piz" becomes "piz" and matches "Pizza Deal". Coupons with a null name never
                    // match.
                    if (constraint != null && constraint.length() != 0) {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            CouponModel category = sortedList.get(i);
                            if (category.getCouponName() != null && category.getCouponName().toLowerCase().contains(constraint.toString())) {
                                searchList.add(category);
                            }
                        }
                        results.count = searchList.size();
                        results.values = searchList;
                    } else {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    }
                    return results;
                }
            };
        }

        /**
         * Swaps in the given list and resets the adapter on the list view so rows are drawn again
         * from the new data. It works on the fragment's listView and adapter fields, not on this
         * object directly.
         */
        public void update(List<CouponModel> categoryList) {
            this.categoryList = categoryList;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(CouponListChildFragment.tv_count, categoryList.size(), "Coupon Item");
        }

        /**
         * Caches a row's child views so getView can skip findViewById on recycled rows.
         */
        private class ViewHolder {
            private ImageView iv_list, iv_list_next;
            private ProgressBar pb_list;
            private TextView tv_list_title, tv_list_subtext;
            private View view_list_divider;
        }
    }
}
