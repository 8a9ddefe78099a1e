/*
 * Builds the coupon list screen as a tabbed ViewPager, with one CouponListChildFragment per
 * category in the host activity's categoryList, opening at the tab index from the arguments. All
 * pages share a single MaterialSearchView. The tab and page listeners hide it and record the
 * current index in position. When the search view opens, it takes the adapter of the child at that
 * index. The inflated view is cached so that coming back to the fragment reuses the pager already
 * built.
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

import com.melvedex.am.CouponWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.CouponListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class CouponListFragment extends Fragment {

    public static final String TAG = "CouponListFragment";
    private CouponWidgetActivity parent;
    private View view;
    private MaterialSearchView searchView;
    /**
     * Index of the visible page. It starts from INTENT_KEY_POSITION_ID and is updated by both the
     * tab and page listeners. The search listener indexes fragmentArrayList with it directly, so
     * it must stay within that list.
     */
    private int position;
    /**
     * Child pages in the same order as parent.categoryList, so index i matches tab i and a
     * position value of i.
     */
    private ArrayList<Fragment> fragmentArrayList;

    public CouponListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (CouponWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Coupon", "List");
        fragmentArrayList = new ArrayList<>();
        Bundle b = getArguments();
        // Read only for the log line below; the pages themselves come from categoryList.
        String objectId = b.getString("INTENT_KEY_OBJECT_ID");
        position = b.getInt("INTENT_KEY_POSITION_ID");
        Log.v("COUPON_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the pager, its adapter and its listeners from being
        // built a second time when the view is requested again.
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

    private void initializeTheViews() {
        // search view init
        searchView = SearchUtils.setListToolbar(parent, CouponListFragment.this, view);
        // view pager init
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Each category yields one page whose bundle carries the category link id and its index;
        // an empty categoryList leaves the pager with no pages.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle b = new Bundle();
            b.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            b.putInt("INTENT_KEY_POSITION_ID", i);
            CouponListChildFragment fragment = new CouponListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), b);
            fragmentArrayList.add(fragment);
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Set before setupWithViewPager so the tab strip starts on the same page; for example,
        // position 2 opens the third category.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        // A tab tap or a swipe closes the search bar, so search is never left open over a page
        // other than the one whose adapter it took.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
                CouponListFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // search view listener
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                Object object = fragmentArrayList.get(position);
                // Search suggestions come from the current page's adapter field. The cast holds
                // because every entry added above is a CouponListChildFragment.
                searchView.setAdapter(((CouponListChildFragment)object).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaching on close makes the next open bind to whichever page is current at that
                // time.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Coupon");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // This relies on searchView having been assigned by initializeTheViews.
        searchView.setMenuItem(item);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data goes to SearchUtils before the default fragment handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Coupon","List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Coupon", "List");
    }
}
