/*
 * Builds a tabbed pager with one VolunteerListChildFragment for each entry in the host activity's
 * categoryList, passing each child that category's link id and index, and connects the toolbar
 * search view to whichever tab is current. The position field starts from the
 * INTENT_KEY_POSITION_ID argument and is updated by both the tab and page listeners. When the
 * search view opens, it takes the adapter of the child at that index. fragmentArrayList keeps the
 * children in the same order as the pager adapter, and that index lookup depends on it.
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
import com.melvedex.am.VolunteerWidgetActivity;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.VolunteerListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class VolunteerListFragment extends Fragment {

    public static final String TAG = "VolunteerListFragment";
    private VolunteerWidgetActivity parent;
    private MaterialSearchView searchView;
    /**
     * Index of the current tab, used both as the starting page and as the index into
     * fragmentArrayList when search opens.
     */
    private int position;
    /**
     * Filled in initializeTheViews in category order, in step with the adapter's pages.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (VolunteerWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Volunteer", "List");
        fragmentArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        String objectID = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");

        Log.v("VOLUNTEER_LIST :" , "OBJECT ID:"+objectID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached root view is returned as is when the view is recreated, so the pager, tabs and
        // listeners are built only once per fragment instance.
        if (view != null) {
            return view;
        }

        // Inflate the layout for this fragment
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
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bnd = new Bundle();
            bnd.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bnd.putInt("INTENT_KEY_POSITION_ID", i);

            // The shared search view goes into each child's constructor; the child's arguments
            // reach it through adapter.addFragment.
            VolunteerListChildFragment fragment = new VolunteerListChildFragment(searchView);

            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bnd);
            fragmentArrayList.add(fragment);
        }

        pager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        pager.setCurrentItem(position);
        tabs.setupWithViewPager(pager);

        CustomToolbar.setViewPageTypeface(parent, tabs);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Closing the search bar on every tab change stops a search from carrying over to
                // a tab whose list it was not bound to.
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

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SearchUtils.hideSearchBar(searchView);
                // The outer field is named explicitly because the parameter of the same name hides
                // it.
                VolunteerListFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Picks the child for the current tab and gives its adapter to the search view;
                // the child's adapter field must already be set, or the search view receives null.
                Fragment fragment = fragmentArrayList.get(position);
                VolunteerListChildFragment fragment1 = (VolunteerListChildFragment) fragment;
                searchView.setAdapter(fragment1.adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaches the list adapter once the search view closes.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Volunteer");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView is created in initializeTheViews during onCreateView, so this menu setup
        // relies on the view already being built.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned data is passed to SearchUtils together with the search view before the default
        // handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart so the List analytics session covers exactly the time the fragment
        // is started.
        FlurrySDK.exitSession(parent, "Volunteer", "List");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Volunteer", "List");
    }
}
