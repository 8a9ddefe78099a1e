/*
 * Shows the forms screen as swipeable tabs, one child list per category in the host activity's
 * categoryList, and opens on the tab index passed in the arguments. The view is built once and
 * reused on later onCreateView calls, so the pager, listeners and search wiring are set up only
 * once. The tab and page listeners keep position in step with the visible page, and the search
 * view uses that index to pick which child's adapter it searches. The start and stop callbacks
 * open and close a Flurry session for the screen.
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

import com.melvedex.am.FormsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.FormsListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

/**
 * Pages in fragmentArrayList are added in the same order as in the pager adapter, so one index
 * names both the tab and its child fragment.
 */
public class FormsListFragment extends Fragment {
    public static final String TAG = "FormsListFragment";
    private FormsWidgetActivity parent;
    private MaterialSearchView searchView;
    private View view;
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the selected tab. It starts from the arguments and is then updated by the tab and
     * page listeners.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (FormsWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Forms", "List");
        fragmentArrayList = new ArrayList<>();
        Bundle bundle = getArguments();
        // The object id is only logged here; each child gets its own id in initializeTheViews.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("FROM'S_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the cached view, so a second call does not add duplicate pages or listeners.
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
        searchView = SearchUtils.setListToolbar(parent, this, view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // With three categories, the children get positions 0, 1 and 2, and each gets its own
        // category's link id.
        for (int i = 0; i < parent.categoryList.size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            // Each child receives the shared search view through its constructor.
            FormsListChildFragment fragment = new FormsListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // If the category screen passed position 2, the pager opens on the third tab instead of
        // the first.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // The tab and page listeners both hide the search bar and record the index. A
                // swipe or a tab tap therefore leaves position matching the page on screen.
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
                FormsListFragment.this.position = position;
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
                // Reads the child at the current index. After a swipe from page 2 to page 1, the
                // search view uses fragmentArrayList.get(1).adapter.
                Fragment fragment = fragmentArrayList.get(position);
                searchView.setAdapter(((FormsListChildFragment) fragment).adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaches the adapter when search closes, so the next open takes the current
                // page's adapter instead of a stale one.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Forms");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // Search
        MenuItem item = menu.findItem(R.id.action_search);
        // Needs searchView, which is assigned in initializeTheViews during onCreateView.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Forms", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Forms", "List");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to SearchUtils with this screen's search view before the superclass
        // handles them.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
