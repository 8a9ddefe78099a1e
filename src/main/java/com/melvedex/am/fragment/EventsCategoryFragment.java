/*
 * Lists every category from the host activity's categoryList under a header and count, with a
 * search view that filters the same adapter. onCreate reads the page title and view type from the
 * arguments, and onCreateView inflates once and fills the list. A tap opens EventListFragment on
 * the tab matching that category. The filter is cleared on tap and on detach so the list returns
 * to full length.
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

import com.melvedex.am.EventWidgetActivity;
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

/**
 * Event Category Fragment
 */
public class EventsCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "EventsCategoryFragment";
    private View view;
    private EventWidgetActivity parent;
    private MaterialSearchView searchView;

    //Components
    private String pageTitle;
    private ListView listView;
    private TextView tv_no_result;
    /**
     * Static, so it holds the count view of whichever instance inflated last; it is also handed to
     * CategoryAdapter.
     */
    public static TextView tv_list_count;
    private CategoryAdapter adapter;
    private String EVENT_VIEW_TYPE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an EventWidgetActivity host, since categoryList is read from it.
        parent = (EventWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Events", "Category");
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        EVENT_VIEW_TYPE = bundle.getString("INTENT_EVENT_VIEW_TYPE");
        Log.v("EVENT CATEGORY:","pageTitle :"+pageTitle);
        Log.v("EVENT CATEGORY:","OBJECT ID :"+objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    /**
     * Initialize all the Views and components
     */
    private void initializeTheViews() {

        searchView = SearchUtils.setListToolbar(parent,this,view);
        //Title Header
        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        // String concatenation turns a null title into the text null instead of throwing.
        tv_list_header.setText(""+SearchUtils.getPageTitle(pageTitle));
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        //Defined list count
        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        //Defined ListView and its item click listener
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        //Defined TextView to inform the user that no data available
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        //Setting the list items in the adapter
        setListData(parent.categoryList);
    }


    /**
     * This method used to set the list of categories to the list
     */
    private void setListData(ArrayList<CategoryModel> newsCategoryList) {

        //defined color code
        int colorCode = FontFamily.getColorCode("#C0C0C0");

        // With no categories the adapter is never created and stays null, and the search view gets
        // no adapter. INVISIBLE keeps the count's space in the layout, while GONE removes the
        // list.
        if (newsCategoryList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            // For example, 5 categories show "5  Event Categories", with two spaces.
            tv_list_count.setText(newsCategoryList.size() + "  Event Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            // The list and the search view share this adapter, so search text narrows the visible
            // rows directly.
            adapter = new CategoryAdapter(parent, 10, newsCategoryList, colorCode,tv_list_count, "Event");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);

        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        BannerUtils.showBanner(parent, view, "Events");
    }

    /**
     * Handles Event when an item in the list is clicked
     *
     * @param parent     : The AdapterView where the click happened
     * @param view       :Define a view in which the list item is located
     * @param position   :Define a Position of item in the ListView
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(this.searchView);
        //To reset the Filter
        adapter.getFilter().filter("");
        // The item comes from the adapter view, so position indexes the filtered rows. If a search
        // leaves one row, position is 0 whatever its place in categoryList, hence the separate
        // lookup below.
        CategoryModel newsCategoryModel = (CategoryModel) parent.getAdapter().getItem(position);

        //getting position of selected category from the categoryList
        int categoryPos = Utils.getCategoryPos(newsCategoryModel.getCategoryId(), this.parent.categoryList);

        // These keys and values are the ones EventListFragment.onCreate reads;
        // INTENT_KEY_POSITION_ID selects its starting tab.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", newsCategoryModel.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", categoryPos);
        bundle.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);

        Utils.navigateFragment(new EventListFragment(), EventListFragment.TAG, bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Unlike EventListFragment, the search item stays visible here.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands search result data to the search view before the default handling.
        SearchUtils.onActivityResult(data,searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop under the same labels.
        FlurrySDK.enterSession(parent, "Events", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Events", "Category");
    }

    @Override
    public void onDetach() {
        // Hides search and resets the filter when leaving; the null check covers the empty-list
        // case, where no adapter was built.
        SearchUtils.hideSearchBar(searchView);
        if(adapter!=null){
            adapter.getFilter().filter("");   }
        super.onDetach();
    }

}
