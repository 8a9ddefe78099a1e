/*
 * Shows one tab per category in the host activity's categoryList, each a child list fragment, with
 * all of them sharing a single search view. The fragment opens on the tab index passed in its
 * arguments. onCreate reads the view type and start index, and onCreateView builds the pager, tabs
 * and listeners once. The position field is moved by both tab and page selection, and it decides
 * which child's adapter the search view filters when opened. Analytics and session calls follow
 * creation, start and stop.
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

import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.EventListChildFragmentNew;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

/**
 * Event Fragment
 */
public class EventListFragment extends Fragment {

    public static final String TAG = "EventListFragment";
    private View view;
    private EventWidgetActivity parent;
    private MaterialSearchView searchView;

    private int position;
    private ArrayList<Fragment> fragmentArrayList;
    private String EVENT_VIEW_TYPE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an EventWidgetActivity; any other host throws ClassCastException here.
        parent = (EventWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Events", "List");
        fragmentArrayList = new ArrayList<>();
        // Arguments are required: a null bundle throws at the first getString.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // Bundle.getInt returns 0 when the key is missing, so the pager then opens on the first
        // tab.
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        EVENT_VIEW_TYPE = bundle.getString("INTENT_EVENT_VIEW_TYPE");
        Log.v("EVENT_LIST FRAGMENT:","OBJECT ID:"+objectId);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomToolbar.setTranslateStatusBar(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the view keeps the pager from being rebuilt on return from the back stack; a
        // rebuild would append a second set of children to fragmentArrayList, so lookups by
        // position would hit the first, detached set.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {

        //To set search tool bar
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);


        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The loop index i is both the child's INTENT_KEY_POSITION_ID and its index in
        // fragmentArrayList, which the tab and search listeners rely on.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);

            // Every child receives the same search view instance.
            EventListChildFragmentNew fragment = new EventListChildFragmentNew(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);

        }

        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Chosen before setupWithViewPager so the tab strip starts on the category picked in the
        // previous screen.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // Tab taps and page swipes both update position, so it stays in step with
                // whichever page is visible.
                position = tab.getPosition();
                EventListChildFragmentNew fragment = (EventListChildFragmentNew) fragmentArrayList.get(position);
                fragment.validatingSearchIcon();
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
            public void onPageSelected(int cpos) {
                SearchUtils.hideSearchBar(searchView);
                position = cpos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Each time search opens it binds the visible child's adapter, so typing filters
                // only the current tab's list.
                EventListChildFragmentNew fragment = (EventListChildFragmentNew) fragmentArrayList.get(position);
                searchView.setAdapter(fragment.adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Unbinds the adapter so a closed search no longer filters any child.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, view, "Events");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        //To remove search icon for viewpager code start
        item.setVisible(false);
        searchView.setMenuItem(item);
        searchView.setTag(item);
        //To remove search icon for viewpager code end

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Search result data goes to the shared search view before the default handling.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop under the same labels.
        FlurrySDK.enterSession(parent, "Events", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Events", "List");
    }
}
