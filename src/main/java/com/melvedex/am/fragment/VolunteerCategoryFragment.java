/*
 * Shows the volunteer categories held by the owning VolunteerWidgetActivity as a searchable list,
 * and opens the volunteer list for a tapped category. One CategoryAdapter is shared by the list
 * view and the toolbar search view, so a search query filters the rows on screen. Tapping a row
 * hides the search, sends an empty query to the filter, and looks up the chosen category in the
 * full list. It then navigates, passing the category id and that index as arguments. Analytics are
 * logged on creation, and a Flurry session runs from onStart to onStop.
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
import com.melvedex.am.VolunteerWidgetActivity;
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

public class VolunteerCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "VolunteerCategoryFragment";
    private VolunteerWidgetActivity parent;
    private View view;
    private ListView listView;
    private CategoryAdapter adapter;
    private String pageTitle;
    private TextView tv_no_result, tv_list_count;
    private MaterialSearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (VolunteerWidgetActivity) getActivity();
        // Entry analytics
        Analytics.addEntryAnalytics(parent, "Volunteer", "Category");
        // The bundle is read without a null check, so arguments must be supplied. Only the page
        // title is kept; the object id is just logged.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("VOLUNTEER CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("VOLUNTEER CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means the views and the adapter are built once for each
        // fragment instance.
        if (view != null) return view;
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, VolunteerCategoryFragment.this, view);
        TextView textView = (TextView) view.findViewById(R.id.tv_list_header);
        String title = SearchUtils.getPageTitle(pageTitle);
        textView.setText("" + title);
        textView.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(VolunteerCategoryFragment.this);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        setListData(parent.categoryList);
    }

    /**
     * With three categories the counter reads "3  Volunteer Categories" and the list is shown.
     * With none, the counter is hidden but keeps its space, the list is removed and the empty
     * message appears, and adapter stays null.
     */
    private void setListData(ArrayList<CategoryModel> categoryList) {
        int bgColorCode = FontFamily.getColorCode("#C0C0C0");
        if (categoryList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(categoryList.size() + "  Volunteer Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, categoryList, bgColorCode, tv_list_count, "Volunteer");
            listView.setAdapter(adapter);
            // This is the same adapter instance the list uses, so a search query filters the
            // visible rows.
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        BannerUtils.showBanner(parent, null, "Volunteer");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The item comes from the clicked AdapterView's adapter, so position counts rows as
        // currently filtered, not rows in the full list.
        CategoryModel categoryModel = (CategoryModel) parent.getAdapter().getItem(position);
        // The index passed on comes from looking up the category id in parent.categoryList, not
        // from the filtered row position.
        int pos = Utils.getCategoryPos(categoryModel.getCategoryId(), this.parent.categoryList);
        Bundle bundle = new Bundle();
        // These keys match the ones VideoListFragment reads from its arguments.
        bundle.putString("INTENT_KEY_OBJECT_ID", categoryModel.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        Utils.navigateFragment(new VolunteerListFragment(), "VolunteerListFragment", bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView is set in initializeTheViews, so this relies on the view existing before the
        // menu is built.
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
        // This pairs with the enterSession in onStart.
        FlurrySDK.exitSession(parent, "Volunteer", "Category");
    }

    @Override
    public void onStart() {
        super.onStart();

        FlurrySDK.enterSession(parent, "Volunteer", "Category");
    }

    @Override
    public void onDetach() {
        // This runs before super.onDetach, so the search bar is hidden and the shared adapter's
        // filter gets an empty query on leaving. The null check covers the empty-list case, where
        // no adapter was built.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
