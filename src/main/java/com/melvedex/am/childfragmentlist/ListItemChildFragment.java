/*
 * Shows a list of ListModel entries loaded from Parse and lets the user open one in
 * ListDetailFragment. When the "INTENT_KEY_OBJECT_ID" argument is "0" it reads this installation's
 * Favourite records, otherwise it reads the items of one CategoryLinks record. Both paths keep
 * entries by end date, add them to mList and pass that list to setListData. setListData creates
 * the inner ListAdapter the first time and afterwards calls its update method, and the adapter's
 * Filter narrows rows by name. Scroll callbacks store positions so that a scroll stopping at the
 * bottom shows a toast.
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
import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.ListDetailFragment;
import com.melvedex.am.model.ListModel;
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

public class ListItemChildFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

    public static final String    TAG = "ListItemChildFragment";

    private ListWidgetActivity parent;
    private ListView listView;
    private TextView tv_no_result;
    /**
     * Static, so every instance shares one count label; onDestroy clears it only when it still
     * holds this instance's TextView.
     */
    public static TextView tv_count;
    /**
     * Cached root view; onCreateView hands it back when it is already set, so the widgets are not
     * rebuilt and the queries are not run again.
     */
    private View view;
    public ListAdapter adapter;

    /**
     * Filled lazily inside the query callbacks and handed to the adapter as its first backing
     * list.
     */
    private ArrayList<ListModel> mList;
    private String objectId;
    private int last_item;
    /**
     * Last values seen by onScroll, read later by isScrollCompleted when scrolling stops.
     */
    private int aaFirstVisibleItem, aaVisibleCount,aaTotalCount;
    private boolean endScroll;
    private MaterialSearchView searchView;


    public ListItemChildFragment() {
    }

    /**
     * searchView is only set here; an instance made with the empty constructor keeps it null, and
     * onItemClick passes it on to SearchUtils.hideSearchBar as it is.
     */
    public ListItemChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's label from being cleared when an older
        // instance is destroyed.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    /* Life cycle methods of fragment */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null and hold this key; the value "0" selects the favourites
        // query in initializeTheViews.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        parent = (ListWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (view != null){
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        tv_no_result = (TextView)view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));
        tv_count = (TextView)view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        // The progress dialog opened here is closed inside the query callback; without a network
        // only the connect dialog is shown and no query runs.
        if(NetworkUtils.isNetworkAvailable(parent)){
            Utils.showProgressDialog(parent, "", false);
            if(objectId.equals("0")){
                getFavoritesList();
            }else{
                getListDate(objectId,parent);
            }
        }else{
            NetworkUtils.showNetworkConnectDialog(parent,true);
        }
    }

    public void getFavoritesList(){

        String installationId;
        // Favourites are matched by installation id, widget name "Lists" and device type;
        // include("Lists") fetches the pointed-to Lists object in the same query so getParseObject
        // can read it.
        installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Lists");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        query.include("Lists");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject object =list.get(i);
                        if(object.has("Lists")){

                            ParseObject parseObject =object.getParseObject("Lists");
                            ListModel dm = new ListModel(parseObject);
                            // Only a compareTo result of 1 or 0 keeps the entry, that is an end
                            // date equal to the device filter date or one that compares after it.
                            int CurrentDate = dm.getListEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            if (CurrentDate == 1 || CurrentDate == 0) {
                                mList.add(dm);
                            }
                        }
                    }
                    setListData(mList);
                } else {
                    // On a query error the list is hidden; the progress bar below is hidden on
                    // both branches.
                    ListUtils.hideListView(listView, tv_no_result,tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /* get the record list for particular list*/
    public void getListDate(String linkId, final BaseActivity parent){
        // Exactly one CategoryLinks row must match the id; zero or several rows take the else
        // branch and hide the list.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", linkId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null && list.size() ==1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject object = list.get(0);
                    // If the record has no "items" field, setListData is not called and the views
                    // keep their current state, although the progress bar is still hidden.
                    if(object.has("items")){

                        // include("items") above makes the array hold fetched objects, so each one
                        // can be wrapped in a ListModel directly.
                        ArrayList<ParseObject> category = (ArrayList) object.get("items");
                        for (int i = 0; i < category.size(); i++) {
                            ParseObject childObject = category.get(i);
                            ListModel dm = new ListModel(childObject);

                            int CurrentDate = dm.getListEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            if (CurrentDate == 1 || CurrentDate == 0) {
                                mList.add(dm);
                            }
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result,tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    private void setListData(ArrayList<ListModel> list){
        // This grey is handed to the adapter and used there for row text, the arrow tint and the
        // divider.
        int primaryColor = FontFamily.getColorCode("#C0C0C0");
        if (list.size() >0){
            ListUtils.showListView(listView,tv_no_result,tv_count);
                // The adapter is built only once; later loads go through update, which also resets
                // the count label.
                if(adapter==null){
                    adapter = new ListAdapter(parent,12,list,primaryColor);
                    listView.setAdapter(adapter);
                    Utils.setListCountLabel(tv_count, list.size(), "List Item");
                }else {
                    adapter.update(list);
                }

        }
        else
            ListUtils.hideListView(listView,tv_no_result,tv_count);

    }

                    /*  Adapter Implementation  */

    public class ListAdapter extends ArrayAdapter<ListModel> {

        private List<ListModel> category;
        private Context context;
        private LayoutInflater inflater;
        private int color;
        /**
         * Unfiltered snapshot taken on the first filter run; every later filter searches this
         * copy, not the list currently shown.
         */
        private List<ListModel> sortedList;

        /**
         * The list is not passed to ArrayAdapter's constructor; getCount, getItem and getPosition
         * are overridden to read category instead.
         */
        public ListAdapter(Context context, int textViewResourceId, List<ListModel> category, int color) {
            super(context, textViewResourceId);
            this.category = category;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color=color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public ListModel getItem(int i) {
            return category.get(i);
        }

        public int getPosition(ListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            ViewHolder holder;

            // Fonts and colours are set only when a row is inflated; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_list_items, null);
                holder.iv_list = (ImageView)convertView.findViewById(R.id.iv_list);
                holder.pb_list =(ProgressBar) convertView.findViewById(R.id.pb_list);

                holder.tv_list_title = (TextView)convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                holder.tv_list_subtext = (TextView)convertView.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);

                holder.iv_list_next = (ImageView)convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

                holder.view_list_divider =convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ListModel mData = category.get(position);

            /*IMAGE LOADING ImageLoader*/
            UImageLoader.setListItemImageLoading(holder.iv_list,mData.getListImage(),null,R.drawable.icon_list_holder);

            // Concatenating with "" turns a null name or description into the text "null".
            holder.tv_list_title.setText(""+mData.getListName());
            holder.tv_list_subtext.setText(""+mData.getListDesc());

            // A new listener is set on every bind so that a recycled row's arrow opens the dialog
            // for the item it now shows.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoDialog.showMoreInfoListDialog(ListItemChildFragment.this.parent, mData.getListName(), mData.getListDesc(), mData.getListImage(),"Lists",mData.getListId());
                }
            });
            return convertView;

        }

        @NonNull
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the shown list with the filtered result and refreshes the view
                    // through update.
                    category = (List<ListModel>) filterResults.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<ListModel> tempList = new ArrayList<>();
                    if (sortedList == null){
                        // Copies category on the first call, before any filtered result has
                        // replaced it.
                        sortedList = new ArrayList<>(category);
                    }
                    if (constraint != null && constraint.length() !=0) {
                        // Matching is a case-insensitive substring test: the constraint "Ab"
                        // becomes "ab", which matches a name "Lab Test" lowercased to "lab test".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            ListModel dataObj  = sortedList.get(i);
                            if (dataObj.getListName() != null && dataObj.getListName().toLowerCase().contains(constraint.toString())) {
                                tempList.add(dataObj);
                            }
                        }
                        filterResults.count = tempList.size();
                        filterResults.values = tempList;
                    } else {
                        // A null or empty constraint returns the whole snapshot, which clears any
                        // earlier filter.
                        filterResults.count = sortedList.size();
                        filterResults.values = sortedList;
                    }
                    return filterResults;
                }
            };
        }

        /**
         * Uses the outer adapter field, not this object, to detach, notify and reattach; the count
         * label is reset to the new size.
         */
        public void update(List<ListModel> categories) {
            category = categories;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, categories.size(), "List Item");
        }

        private class ViewHolder {

            ImageView iv_list,iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title,tv_list_subtext;
            View view_list_divider;

        }
    }


                    /*     List Click Implementation     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SearchUtils.hideSearchBar(searchView);
        // Filtering runs on a worker thread and publishes later, so the item read below still
        // comes from the list shown when the row was tapped.
        adapter.getFilter().filter("");

        ListModel content = (ListModel) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", content.getListId());
        // The id goes under the same key this fragment reads in onCreate, so ListDetailFragment
        // can load it.
        Utils.navigateFragment(new ListDetailFragment(), "ListDetailFragment", bundle, this.parent);
    }


                    /*     Scrolling Implementation     */

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The end-of-list check runs only when the list comes to rest.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        // For example, first 5 and visible 4 give last_item 8.
        last_item = firstVisibleItem + visibleItemCount - 1;

    }


    private void isScrollCompleted() {
        // With 20 items, first visible 14 and 6 visible, 14 + 6 equals 20, and the last visible
        // position 19 equals the count minus one, so the check goes on.
        if ((aaTotalCount == (aaFirstVisibleItem + aaVisibleCount) || endScroll) && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            // The toast appears only when the last child's bottom edge fits inside the list's
            // height, meaning the final row is fully on screen.
            if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                /*** The scroll has completed but there are no more records ***/
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
