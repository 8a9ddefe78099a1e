/*
 * Shows a tabbed pager of video lists, with one child page for each category held by the owning
 * VideoWidgetActivity. The starting tab comes from the fragment arguments. After that, the tab and
 * page listeners keep the position field in step with the page on screen. One toolbar search view
 * serves every page: each time it opens it is given the adapter of the child at the current
 * position, and it is cleared when closed. Analytics are logged on creation, and a Flurry session
 * runs from onStart to onStop.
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

import com.melvedex.am.R;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.VideoListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {
    public static final String TAG = "VideoListFragment";
    private VideoWidgetActivity parent;
    private MaterialSearchView searchView;
    private int position;
    private View view;
    /**
     * Children are stored in tab order, so index i here is the page at pager position i, and the
     * search listener relies on that match.
     */
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a VideoWidgetActivity, whose categoryList later drives
        // the tabs.
        parent = (VideoWidgetActivity) getActivity();
        // Entry analytics
        Analytics.addEntryAnalytics(parent, "Video", "List");
        fragmentArrayList = new ArrayList<>();
        // The bundle is read without a null check, so arguments must be set. The object id is only
        // logged, and the position picks the first tab shown.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("VIDEO LIST:--", "objectId" + objectId);
        Log.v("VIDEO LIST:--", "position" + position);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view keeps initializeTheViews from running twice, which would
        // append a second set of children to fragmentArrayList.
        if (view != null) return view;
        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, VideoListFragment.this, view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // For three categories this builds pages 0, 1 and 2, each given its category link id and
        // its own index. An empty list leaves the pager with no pages.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            // create a bundle for the data, create a fragment and attach the data to it
            Bundle data = new Bundle();
            data.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            data.putInt("INTENT_KEY_POSITION_ID", i);
            VideoListChildFragment fragment = new VideoListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), data);
            fragmentArrayList.add(fragment);
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // The page is selected before the tabs are attached, so the TabLayout opens on the page
        // requested in the arguments.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // Both this listener and the page listener record the position, so a tab tap and a
                // swipe leave the same state.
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
                VideoListFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /*Set the Adapter for the search view*/
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // position must be a valid index here; with no categories this get fails.
                Fragment fragment = fragmentArrayList.get(position);
                searchView.setAdapter(((VideoListChildFragment) fragment).adapter);

            }

            @Override
            public void onSearchViewClosed() {
                // The next open attaches whichever page's adapter is current, so no adapter is
                // kept between searches.
                searchView.setAdapter(null);
            }
        });
        BannerUtils.showBanner(parent, null, "Video");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView is assigned in initializeTheViews, so this depends on the view being created
        // before the menu.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the enterSession in onStart, so each visible period counts as one
        // session.
        FlurrySDK.exitSession(parent, "Video", "List");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Video", "List");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data is passed to SearchUtils with the search view before the default
        // handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
