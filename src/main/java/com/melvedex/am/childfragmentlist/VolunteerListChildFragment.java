/*
 * Shows a scrollable list of volunteer entries in a child fragment, loaded from Parse either as
 * the device's saved favourites (when the "INTENT_KEY_OBJECT_ID" argument is "0") or as the items
 * linked to one category record. The fragment builds its views once, starts the matching
 * background query, and each query callback keeps only entries whose end date has not passed
 * before handing them to setListData. setListData creates the inner ListAdapter on first use and
 * otherwise swaps its data through update, which also refreshes the shared count label. Tapping a
 * row clears any search filter and opens the detail fragment, while scroll callbacks show a toast
 * when the user stops at the very bottom.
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
import com.melvedex.am.R;
import com.melvedex.am.VolunteerWidgetActivity;
import com.melvedex.am.fragment.VolunteerDetailFragment;
import com.melvedex.am.model.VolunteerModel;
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

public class VolunteerListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
 {
    public static final String TAG = VolunteerListChildFragment.class.getSimpleName();

    /**
     * Cast from the host activity in onCreate, so this fragment can only be hosted by
     * VolunteerWidgetActivity; used as the context for dialogs, fonts and navigation.
     */
    private VolunteerWidgetActivity parent;
    private View view;

    private  ListView listView;
    /**
     * Static, so it is shared by all instances; onDestroy clears it only when it still refers to
     * this instance's label.
     */
    public static TextView tv_count;
    private TextView tv_no_result;
    private boolean endScroll;
    private int aaFirstVisibleItem, aaVisibleCount, aaTotalCount, last_item;
    public ListAdapter adapter;
    /**
     * Created lazily by the first query callback and appended to by later callbacks; the adapter
     * is given this same list object on creation.
     */
    private ArrayList<VolunteerModel> mList;

     private String objectId;
     private MaterialSearchView searchView;
     public VolunteerListChildFragment() {
     }
     public VolunteerListChildFragment(MaterialSearchView searchView) {
         this.searchView = searchView;
     }
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Requires arguments to be set, otherwise getArguments() is null; the value "0" later
         // selects the favourites query instead of a category lookup.
         objectId =getArguments().getString("INTENT_KEY_OBJECT_ID");
         parent =(VolunteerWidgetActivity)getActivity();


     }

     @Override
     public void onDestroy() {
         super.onDestroy();
         // Comparing against this view's own label avoids clearing a label that a newer instance
         // has already stored in the static field.
         if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
             tv_count = null;
         }
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
         // Returning the cached view when the fragment's view is recreated (for example after
         // returning from the detail screen) means initializeTheViews and its network query run
         // only once per instance.
         if (view!=null){
             return view;
         }
         view =inflater.inflate(R.layout.fragment_list_child_new,container,false);

         initializeTheViews();

         return view;
     }

     private void initializeTheViews() {

         listView = (ListView) view.findViewById(R.id.listView);
         listView.setOnItemClickListener(this);
         listView.setOnScrollListener(this);

         tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
         tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
         tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

         tv_count = (TextView) view.findViewById(R.id.tv_list_count);
         tv_count.setTypeface(FontFamily.setArialTypeface(parent));

         // Without a connection no query is started and no progress dialog is shown; only the
         // connection dialog appears.
         if (NetworkUtils.isNetworkAvailable(parent)) {
             Utils.showProgressDialog(parent, "", false);

             if (objectId.equals("0")){
                 getFavoritesList();
             }else {
                 getListDate(objectId, parent);
             }
         } else {
             NetworkUtils.showNetworkConnectDialog(parent, true);
         }
     }


     /**
      * Queries Favourite rows for the Volunteer widget that belong to this device's Parse
      * installation on Android.
      */
     public void getFavoritesList (){

         String installationId=ParseInstallation.getCurrentInstallation().getInstallationId();

         ParseQuery<ParseObject> query =ParseQuery.getQuery("Favourite");
         query.whereEqualTo("WidgetName","Volunteer");
         query.whereEqualTo("InstallationId",installationId);
         query.whereEqualTo("DeviceType","android");

         // Including the "Volunteer" pointer makes Parse return the full referenced object with
         // each row, so no second fetch is needed per favourite.
         query.include("Volunteer");
         query.findInBackground(new FindCallback<ParseObject>() {
             @Override
             public void done(List<ParseObject> list, ParseException e) {

                 if (e==null){
                     if (mList==null){
                         mList=new ArrayList<>();
                     }
                     // Rows whose "Volunteer" field is missing are skipped.
                     for (int i =0;i<list.size();i++){
                         ParseObject parseObject =list.get(i);
                         if (parseObject.has("Volunteer")){
                             ParseObject vol =parseObject.getParseObject("Volunteer");
                             VolunteerModel volunteerModel =new VolunteerModel(vol);

                             java.util.Date filterEdate =volunteerModel.getVolunteerFilterEdate();
                             int endDateStatus =filterEdate.compareTo(DateUtil.getDeviceCurrentFilterDate());

                             // Date.compareTo returns 1 or 0 here when the end date is the same as
                             // or after the device's current filter date, so only expired entries
                             // are dropped.
                             if (endDateStatus==1||endDateStatus==0) {

                                 mList.add(volunteerModel);
                             }
                         }
                     }
                     setListData(mList);

                 }else {
                     // On a query error the list is hidden in favour of the no-result text; the
                     // progress indicator is dismissed below in both cases.
                     ListUtils.hideListView(listView, tv_no_result, tv_count);
                 }

                 Utils.hideProgressBar(parent);
             }
         });
     }


     /**
      * Loads a single CategoryLinks record by object id and turns its "items" array into list
      * entries, using the same end-date rule as the favourites query.
      */
     public void getListDate(String aCategoryId, final BaseActivity parent) {

         ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
         query.whereEqualTo("objectId", aCategoryId);
         query.include("items");

         query.findInBackground(new FindCallback<ParseObject>() {
             @Override
             public void done(List<ParseObject> objects, com.parse.ParseException e) {

                 // Anything other than exactly one matching record, like an error, is treated as
                 // no result.
                 if (e == null && objects.size() == 1) {

                     if (mList == null) {
                         mList = new ArrayList<>();
                     }
                     //You should get only 1 record , I am passing object id
                     //and mentioned to include items as well in above.

                     ParseObject parseObject = objects.get(0);
                     // If the record has no "items" field, setListData is not called and the list
                     // keeps whatever it showed before, though the progress indicator is still
                     // hidden.
                     if (parseObject.has("items")) {
                         ArrayList<ParseObject> courseObject = (ArrayList<ParseObject>) parseObject.get("items");

                         for (int i = 0; i < courseObject.size(); i++) {
                             ParseObject mObject = courseObject.get(i);
                             VolunteerModel volunteerModel = new VolunteerModel(mObject);

                             java.util.Date filterEdate = volunteerModel.getVolunteerFilterEdate();
                             int endDateStatus = filterEdate.compareTo(DateUtil.getDeviceCurrentFilterDate());

                             if (endDateStatus==1 || endDateStatus==0){
                                 mList.add(volunteerModel);
                             }
                         }
                         setListData(mList);
                     }
                 }  else {
                     ListUtils.hideListView(listView, tv_no_result, tv_count);
                 }
                 Utils.hideProgressBar(parent);
             }
         });
     }

    /**
     * An empty list hides the list view; otherwise the first call builds the adapter and sets the
     * count label, and later calls go through adapter.update, which also sets the label.
     */
    private void setListData(ArrayList<VolunteerModel> aList) {


        int color =FontFamily.getColorCode("#C0C0C0");
         if (aList.size() >0) {

             ListUtils.showListView(listView,tv_no_result,tv_count);

             if(adapter==null){
                 // Because the adapter receives aList itself, mList and the adapter's backing list
                 // are the same object until a filter or update replaces it.
                 adapter=new ListAdapter(parent,12,aList,color);
                 listView.setAdapter(adapter);
                 Utils.setListCountLabel(tv_count,aList.size(),"Volunteer Item");
             } else {
                 adapter.update(aList);
             }
         } else {
             ListUtils.hideListView(listView,tv_no_result,tv_count);
         }
     }
     @Override
     public void onItemClick(AdapterView<?> l, View v, int position, long id) {

         SearchUtils.hideSearchBar(searchView);
         // Filtering is asynchronous, so the item below is read from whatever list the adapter
         // holds at tap time, which is still the filtered list if a search was active.
         adapter.getFilter().filter("");
         VolunteerModel volunteerModel =( VolunteerModel )l.getAdapter().getItem(position);

         Bundle bundle=new Bundle();
         // The detail fragment receives the volunteer id under the same argument key this fragment
         // reads in onCreate.
         bundle.putString("INTENT_KEY_OBJECT_ID", volunteerModel.getVolunteerId());
         Utils.navigateFragment(new VolunteerDetailFragment(),"VolunteerDetailFragment",bundle,parent);
     }




    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only when scrolling comes to rest is the end-of-list check made, using the counts saved
        // by onScroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        // last_item is the index of the last visible row, for example first 15 and visible 5 give
        // 19.
        last_item = aaFirstVisibleItem + aaVisibleCount - 1;
    }

    private void isScrollCompleted() {
        // When the visible window does not reach the end (total 20, first 10, visible 5 gives 15,
        // not 20), nothing happens; with first 15 and visible 5 the window ends at 20 and the
        // bottom check below runs.
        if (aaTotalCount != aaFirstVisibleItem + aaVisibleCount && !endScroll) {

            /*** In this way I detect if there's been a scroll
             *** which has completed in all terms.
             **/
        } else if (listView.getLastVisiblePosition() == listView
                .getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1)
                .getBottom() <= listView.getHeight()) {

            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

     /**
      * Keeps its own backing list rather than the one held by ArrayAdapter, so count, item lookup
      * and position are all overridden to read category.
      */
     public class ListAdapter extends ArrayAdapter<VolunteerModel> {

         private List<VolunteerModel> category, sortedList;
         private Context context;
         private LayoutInflater inflater;
         private int color;

         ListAdapter(Context context, int itemLayoutResourceId, List<VolunteerModel> category,int color) {
             // The superclass gets no list, which is why the overrides above and below are needed.
             super(context, itemLayoutResourceId);
             this.category = category;
             this.context = context;
             this.inflater = LayoutInflater.from(this.context.getApplicationContext());
             this.color=color;
         }

         @Override
         public int getCount() {
             return category.size();
         }

         @Override
         public VolunteerModel getItem(int position) {
             return category.get(position);
         }

         @Override
         public int getPosition(VolunteerModel item) {
             return category.indexOf(item);
         }

         @SuppressLint("SetTextI18n")
         @NonNull
         @Override
         public View getView(int position, View view, @NonNull ViewGroup parent) {

             // A recycled row view is reused as is and then rebound below.
             if (view == null) {
                 view = inflater.inflate(R.layout.row_list_items, null);
             }
             // Bind every row, including recycled ones
             ImageView iv_list = (ImageView) view.findViewById(R.id.iv_list);
             ProgressBar pb_list = (ProgressBar) view.findViewById(R.id.pb_list);
             TextView tv_list_title = (TextView) view.findViewById(R.id.tv_list_title);
             TextView tv_list_subtext = (TextView) view.findViewById(R.id.tv_list_subtext);
             ImageView iv_list_next = (ImageView) view.findViewById(R.id.iv_list_next);
             // The arrow, divider, title and subtitle all use the single colour passed in by
             // setListData.
             iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
             View divider=(View)view.findViewById(R.id.view_list_divider);
             divider.setBackgroundColor(color);
             final VolunteerModel mData = category.get(position);
             UImageLoader.setListItemImageLoading(iv_list, mData.getVolunteerImage(), null, R.drawable.icon_list_holder);
             tv_list_title.setText("" + mData.getVolunteerName());
             tv_list_title.setTextColor(color);
             tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
             tv_list_subtext.setText("" + mData.getVolunteerDesc());
             tv_list_subtext.setTextColor(color);
             tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

             // The arrow opens an info dialog for this row's volunteer instead of the detail
             // fragment that a row tap opens.
             iv_list_next.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     InfoDialog.showMoreInfoListDialog(VolunteerListChildFragment.this.parent,mData.getVolunteerRegTitle(),mData.getVolunteerDesc(),
                             mData.getVolunteerImage(),"Volunteer",mData.getVolunteerId());
                 }
             });
             return view;
         }

         @NonNull
         @Override
         public Filter getFilter() {
             // A new Filter is built on every call, but the unfiltered snapshot is kept in the
             // adapter field sortedList, so it survives between calls.
             return new Filter() {
                 @Override
                 protected void publishResults(CharSequence constraint, FilterResults results) {
                     // Replacing category means getCount and getItem now work on the filtered
                     // results until another filter or update replaces it.
                     category = (List<VolunteerModel>) results.values;
                     update(category);
                 }

                 @Override
                 protected FilterResults performFiltering(CharSequence constraint) {
                     FilterResults filterResults = new FilterResults();
                     List<VolunteerModel> gsList = new ArrayList<VolunteerModel>();
                     // The snapshot is taken from category the first time filtering runs and is
                     // reused as the source for every later search.
                     if (sortedList == null) {
                         sortedList = new ArrayList<VolunteerModel>(category);
                     }
                     if (constraint != null && constraint.length() != 0) {
                         // Matching is a case-insensitive substring test on the volunteer name;
                         // for example "ann" matches "Joanna".
                         constraint = constraint.toString().toLowerCase();
                         for (int i = 0; i < sortedList.size(); i++) {
                             final VolunteerModel model = sortedList.get(i);
                             final String text = model.getVolunteerName().toLowerCase();
                             if (text.contains(constraint.toString())) {
                                 gsList.add(model);
                             }
                         }
                         filterResults.count = gsList.size();
                         filterResults.values = gsList;
                     } else {
                         // An empty or null query restores the whole snapshot, which is how
                         // onItemClick clears a search.
                         filterResults.count = sortedList.size();
                         filterResults.values = sortedList;
                     }
                     return filterResults;
                 }
             };
         }

         public void update(List<VolunteerModel> category) {
             this.category = category;
             // Relies on the fragment's adapter field being this adapter; detaching and
             // reattaching it makes the ListView rebuild every row from the new list.
             listView.setAdapter(null);
             adapter.notifyDataSetChanged();
             listView.setAdapter(adapter);
             // The count label always shows the size of the list just set, so it follows search
             // results as well.
             Utils.setListCountLabel(tv_count,category.size(),"Volunteer Item");
         }
     }
 }
