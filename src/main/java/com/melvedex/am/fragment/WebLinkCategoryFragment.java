/*
 * Shows the activity's category list as a searchable list and opens the link list for a tapped
 * category. onCreate reads the arguments, onCreateView inflates the layout once, and
 * initializeTheViews wires the search toolbar, header, count label and list before setListData
 * fills them from parent.categoryList. One CategoryAdapter backs both the ListView and the
 * MaterialSearchView, so typing in the search bar filters the visible rows, and onItemClick and
 * onDetach both clear that filter. onStart and onStop bracket the screen with a Flurry session.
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

import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;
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

public class WebLinkCategoryFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    public static final String TAG = "WebLinkCategoryFragment";
    private WebLinkWidgetActivity parent;
    private View view;
    private ListView listView;
    private TextView tv_list_count, tv_no_result;
    private MaterialSearchView searchView;
    private String pageTitle;
    private CategoryAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (WebLinkWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Weblink", "Category");

        // Arguments are required here; objectId is only logged, while pageTitle feeds the header
        // built later in initializeTheViews.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("WEBLINK CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("WEBLINK CATEGORY:","OBJECT ID :" + objectId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again when the fragment comes back
        // from the back stack, so the list, adapter and search wiring are built once per fragment
        // instance.
        if(view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {

        // searchView is assigned here and later used by the menu, click, result and detach
        // handlers, so those depend on this view having been created first.
        searchView = SearchUtils.setListToolbar(parent, this, view);

        TextView tv_header = (TextView) view.findViewById(R.id.tv_list_header);
        String contentTitle = SearchUtils.getPageTitle(pageTitle);
        tv_header.setText("" + contentTitle);
        tv_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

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

        int color_grey = FontFamily.getColorCode("#C0C0C0");
        // With three categories the label reads 3 followed by two spaces and WebLink Categories;
        // an empty list hides the count and the list, shows the no-result text, and leaves adapter
        // null.
        if (list.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(list.size() + "  WebLink Categories");

            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, list, color_grey, tv_list_count, "WebLink");
            listView.setAdapter(adapter);
            // Handing the search view the same adapter means search filtering acts directly on the
            // rows shown in the list.
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        BannerUtils.showBanner(parent, null, "Weblink");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Filter.filter runs asynchronously, so the item below is still read from the list as it
        // was filtered at the moment of the tap.
        adapter.getFilter().filter("");

        // The AdapterView parameter shadows the activity field named parent, which is why the
        // activity is reached as this.parent in the following lines.
        CategoryModel categoryModel = (CategoryModel) parent.getAdapter().getItem(position);
        // A position in a filtered list is not the category's index, so the category is looked up
        // again by id in the full categoryList; a row shown first after filtering might be index 7
        // there, and that index becomes the tab the list fragment opens on.
        int categoryPos = Utils.getCategoryPos(categoryModel.getCategoryId(), this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", categoryModel.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", categoryPos);

        Utils.navigateFragment(new WebLinkListFragment(), WebLinkListFragment.TAG, bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(this.parent, "Weblink", "Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(this.parent, "Weblink", "Category");
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter stays null when the category list was empty, so the filter is cleared only when
        // one exists.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
