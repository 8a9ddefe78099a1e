/*
 * Lists the live-streaming categories from the host activity in a searchable list with a header
 * and a count line. An empty list shows a no-result message instead. Tapping a category finds its
 * index in the full category list and moves to the tabbed InvintusListFragment opened at that
 * index. The view is inflated and set up once, then reused. Detaching hides the search bar and
 * clears any filter.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.InvintusWidgetActivity;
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

public class InvintusCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "InvintusCategoryFragment";

    private InvintusWidgetActivity parent;
    private View view;
    private ListView listView;
    private String pageTitle;
    private TextView tv_list_count, tv_no_result;
    /**
     * Stays null when the category list is empty, so later code checks it before use.
     */
    private CategoryAdapter adapter;
    private MaterialSearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (InvintusWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Live Streaming", "Category");
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("INVINTUS CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("INVINTUS CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the view made earlier, so initializeTheViews runs once for each fragment
        // instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, this, view);
        TextView header = (TextView) view.findViewById(R.id.tv_list_header);
        // Concatenating with an empty string means a null title is shown as the text "null" rather
        // than causing an error.
        header.setText("" + SearchUtils.getPageTitle(pageTitle));
        header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> list) {
        int textColor = FontFamily.getColorCode("#C0C0C0");
        // With four categories the count reads "4 Categories". The same adapter backs both the
        // list and the search view, so search filters the visible rows.
        if (list.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(list.size() + " Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, list, textColor, tv_list_count, "");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            // The count is made INVISIBLE, so it still takes its space, while the list is made
            // GONE and the no-result text takes its place.
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        // The banner is shown in both branches, empty or not.
        BannerUtils.showBanner(parent, null, "Weblink");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Clears any search filter so the list is back to full when the user returns.
        adapter.getFilter().filter("");
        ListAdapter la = (ListAdapter) parent.getAdapter();
        // The item comes from the clicked view's adapter, so position refers to the rows as
        // displayed, which may be filtered. The index is then looked up again in the full category
        // list.
        CategoryModel model = (CategoryModel) la.getItem(position);
        int pos = Utils.getCategoryPos(model.getCategoryId(), this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        // This index becomes the opening tab of InvintusListFragment, whose pages follow
        // categoryList order.
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        Utils.navigateFragment(new InvintusListFragment(), "InvintusListFragment", bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // Search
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
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter is null when the list was empty, so the filter reset is skipped.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Live Streaming", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Live Streaming", "Category");
    }
}
