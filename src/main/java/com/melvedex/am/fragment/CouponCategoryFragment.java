/*
 * Lists the coupon categories held by the hosting activity. The screen has a count header, a
 * message shown when there are none, and a search bar that shares the list's adapter. onCreate
 * reads the page title from the arguments, and onCreateView inflates the layout once and fills the
 * list. Tapping a row opens CouponListFragment for that category, passing its id and its index in
 * the activity's full list. onDetach hides the search bar and clears any filter.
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

import com.melvedex.am.CouponWidgetActivity;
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

public class CouponCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "CouponCategoryFragment";
    private MaterialSearchView searchView;
    private CouponWidgetActivity parent;
    private String pageTitle;
    private View view;
    private CategoryAdapter adapter;
    private TextView tv_no_result, tv_list_count;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (CouponWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "Coupon", "Category");

        Bundle bundle = this.getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // The title is shown as the list header after passing through SearchUtils.getPageTitle.
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("COUPON CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("COUPON CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        if (view != null) {
            // Returns the cached hierarchy so the list and its listeners are not set up twice.
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {

        searchView = SearchUtils.setListToolbar(parent, this, view);

        TextView textView = (TextView) view.findViewById(R.id.tv_list_header);
        // The empty-string prefix turns whatever getPageTitle returns into text for setText.
        textView.setText("" + SearchUtils.getPageTitle(pageTitle));
        textView.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        // Reads categoryList from the activity, so the activity must have filled it before this
        // view is built.
        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> categoryModelArrayList) {

        int color = FontFamily.getColorCode("#C0C0C0");

        // When the list is empty, the count and list are hidden and tv_no_result is shown; the
        // adapter then stays null, which onDetach checks for.
        if (categoryModelArrayList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            // For example, 12 categories display "12  Coupon Categories", with two spaces.
            tv_list_count.setText(categoryModelArrayList.size() + "  Coupon Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, categoryModelArrayList, color, tv_list_count, "Coupon");
            listView.setAdapter(adapter);
            // The list and the search view are given the same adapter instance.
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // The banner is shown in both branches, including when the list is empty.
        BannerUtils.showBanner(parent, null, "Coupon");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SearchUtils.hideSearchBar(searchView);
        // Resets the filter before leaving this screen. The row is then read from the adapter's
        // current data, so `position` counts visible, possibly filtered, rows.
        adapter.getFilter().filter("");
        CategoryModel categoryModel = (CategoryModel) parent.getAdapter().getItem(position);
        // Converts the category id into its index in the unfiltered activity list; for example,
        // filtered row 0 may be index 5 in the full list, and 5 is passed as the position.
        int catId = Utils.getCategoryPos(categoryModel.getCategoryId(), this.parent.categoryList);
        Bundle args = new Bundle();
        args.putString("INTENT_KEY_OBJECT_ID", categoryModel.getCategoryId());
        args.putInt("INTENT_KEY_POSITION_ID", catId);
        CouponListFragment listFragment = new CouponListFragment();
        Utils.navigateFragment(listFragment, "CouponListFragment", args, this.parent);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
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
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Coupon", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Coupon", "Category");
    }

    @Override
    public void onDetach() {
        // Clears the search bar and resets any filter on detach; the null check covers the
        // empty-list case, where no adapter was created.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
