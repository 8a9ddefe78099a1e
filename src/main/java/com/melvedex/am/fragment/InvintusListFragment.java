/*
 * Shows live-streaming content as tabs, one InvintusListChildFragment per category in the host
 * activity's categoryList, and opens on the tab index from the arguments. The view and its wiring
 * are built once and reused on later onCreateView calls. The tab and page listeners keep position
 * in step with the visible page. When the search view opens, it takes the adapter of the child at
 * that index and drops it again when closed. Flurry sessions are opened and closed in onStart and
 * onStop.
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

import com.melvedex.am.InvintusWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.InvintusListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class InvintusListFragment extends Fragment {
    public static final String TAG = "InvintusListFragment";
    private InvintusWidgetActivity parent;
    private MaterialSearchView searchView;
    private View view;
    private int position;
    /**
     * Children are stored in pager order, so position indexes both this list and the pager.
     */
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (InvintusWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Live Streaming", "List");
        fragmentArrayList = new ArrayList<>();
        Bundle bundle = getArguments();
        // The object id is only logged; each child gets its own link id in initializeTheViews.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("INVINTUS_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view, so pages and listeners are not added twice.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, this, view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // For categories A, B and C, the children get positions 0, 1 and 2 with their own link
        // ids, and the tabs are titled with the category names.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            InvintusListChildFragment fragment = new InvintusListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // Opens on the tab chosen on the category screen, for example index 2 for the third
        // category.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        // Add a tab change listener

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // Both listeners hide any open search and store the new index, so position matches
                // the page on screen after a swipe or a tab tap.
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
            public void onPageSelected(int position) {
                SearchUtils.hideSearchBar(searchView);
                InvintusListFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Picks the current page's child adapter. If the user is on page 1, search filters
                // fragmentArrayList.get(1).adapter.
                Fragment fragment = fragmentArrayList.get(position);
                searchView.setAdapter(((InvintusListChildFragment) fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Dropping the adapter on close makes the next open pick up whichever page is then
                // current.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Live Streaming");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // Search
        MenuItem item = menu.findItem(R.id.action_search);
        // Depends on searchView, which is assigned while the view is built.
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
        FlurrySDK.enterSession(parent, "Live Streaming", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Live Streaming", "List");
    }
}
