/*
 * Lists the activity's location categories with a header, a count and a search bar that filters
 * the same adapter the list uses. Tapping a row clears the search, finds the tapped category's
 * index in the full categoryList and opens LocationListFragment at that index. The inflated view
 * is cached between calls, and onDetach clears the filter so a reused view starts with all rows
 * showing.
 */
package com.melvedex.am.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.LocationWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.CategoryAdapter;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class LocationCategoryFragment extends Fragment implements AdapterView.OnItemClickListener{
    public static final String TAG = "LocationCategoryFragment";
    private View view;
    private CategoryAdapter adapter;
    private ListView listView;
    private LocationWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Read from "INTENT_KEY_CAT_PAGE_TITLE". The header shows it after it passes through
     * SearchUtils.getPageTitle.
     */
    private String pageTitle;
    /**
     * tv_list_count is also handed to the adapter. tv_no_result is shown only when categoryList is
     * empty.
     */
    private TextView tv_list_count, tv_no_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (LocationWidgetActivity)getActivity();
        Analytics.addEntryAnalytics(parent,"Locations", "Category");
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("LOCATION CATEGORY:","pageTitle :"+pageTitle);
        Log.v("LOCATION CATEGORY:","OBJECT ID :"+objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned without rebuilding the header, list or
        // adapter.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent,this,view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_list_header);
        tvTitle.setText("" + SearchUtils.getPageTitle(pageTitle));
        tvTitle.setTypeface(FontFamily.setArialTypeface(parent),Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));

        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> list) {
        int tintColor = FontFamily.getColorCode("#C0C0C0");

        // Example: three categories give "3  Location Categories", with two spaces. An empty list
        // hides the count but keeps its space, hides the list, shows the no-result text and leaves
        // adapter null.
        if(list.size()>0){
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(list.size()+"  Location Categories");

            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent,10,list,tintColor,
                    tv_list_count,"Location");
            listView.setAdapter(adapter);
            // One adapter serves both the list and the search view, so filtering from the search
            // bar changes the rows the list shows.
            searchView.setAdapter(adapter);

        }else{
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        BannerUtils.showBanner(parent, null, "Locations");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Read first, from the filtered rows at the clicked position.
        CategoryModel model = (CategoryModel) adapterView.getAdapter().getItem(position);
        // Closing the search and clearing the filter here make the list show every category again
        // when the user comes back.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The index must come from the full list. With a filter active, the row at position 0 may
        // be the category at index 4 in categoryList, and that index picks the starting tab.
        int pos = Utils.getCategoryPos(model.getCategoryId(),parent.categoryList);

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        // The new fragment gets the category id and its full-list index, which it reads as its
        // object id and starting position.
        Utils.navigateFragment(new LocationListFragment(),"LocationListFragment",bundle,parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SearchUtils.onActivityResult(intent,searchView);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Locations", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Locations", "Category");
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter stays null when setListData found no categories, so the filter is cleared only
        // when an adapter exists.
        if(adapter != null){
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
