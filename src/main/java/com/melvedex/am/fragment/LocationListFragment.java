/*
 * Shows a tabbed list of locations, with one page per category held by the host activity. onCreate
 * reads the starting tab index from the arguments. The first onCreateView builds the ViewPager,
 * its adapter and one LocationListChildFragment per category, links the tabs to the pager, and
 * returns that same view on later calls. The position field tracks the current page, is kept in
 * step by both the tab and page listeners, and decides which child's adapter the search view gets
 * when it opens. The search view is shared by every child fragment and by the options menu.
 */
package com.melvedex.am.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvedex.am.LocationWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.LocationListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class LocationListFragment extends Fragment {

    public static final String TAG = "LocationListFragment";
    private LocationWidgetActivity parent;
    private View view;
    private MaterialSearchView searchView;
    /**
     * Holds the children in the same order as the pager pages, so a page index selects its child
     * here.
     */
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the selected page; it starts from the arguments and is updated on every tab or page
     * change.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (LocationWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Locations", "List");

        fragmentArrayList = new ArrayList<>();

        Bundle bundle = this.getArguments();
        // objectId is only logged here; each child gets its own category id in initializeTheViews.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("LOCATION_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Returns the view built earlier, so the pager and children are created once per fragment
        // instance; a rebuild would append a second set of children to fragmentArrayList and break
        // the match between page index and child.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_list, container, false);

        initializeTheViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomToolbar.setTranslateStatusBar(parent);
    }

    /**
     * Initialize the different views in LocationListFragment layout
     */
    private void initializeTheViews() {

        // Search view for searching items in LocationListFragment
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each child's bundle carries its category link id and its tab index; with an empty
        // category list no pages or tabs are created.
        for (int count = 0; count < parent.categoryList.size(); count++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(count).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", count);

            LocationListChildFragment childFragment = new LocationListChildFragment(searchView);
            adapter.addFragment(childFragment, parent.categoryList.get(count).getCategoryName(), bundle);
            fragmentArrayList.add(childFragment);
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Set before setupWithViewPager, so the tabs open on the requested category.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides any open search bar and records the new index; the page listener below
                // does the same, so both swipes and tab taps update position.
                SearchUtils.hideSearchBar(searchView);
                position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SearchUtils.hideSearchBar(searchView);
                // Qualified because the parameter shadows the field.
                LocationListFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Attaches the current child's adapter when the search view opens and detaches it
                // on close, so the search works only on the visible category's data.
                Fragment fragment = fragmentArrayList.get(position);
                LocationListChildFragment childFragment = (LocationListChildFragment) fragment;
                searchView.setAdapter(childFragment.adapter);
            }

            @Override
            public void onSearchViewClosed() {
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Locations");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Relies on searchView having been set in initializeTheViews.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result data, with the shared search view, to SearchUtils before the default
        // handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session started here is ended in onStop with the same names.
        FlurrySDK.enterSession(parent, "Locations", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Locations", "List");
    }
}
