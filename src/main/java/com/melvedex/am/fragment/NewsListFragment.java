/*
 * Shows the news of every category in a tabbed ViewPager, with one NewsListChildFragment per entry
 * of the activity's categoryList. It opens at the index passed as INTENT_KEY_POSITION_ID. One
 * toolbar search view is shared by all pages. position follows the selected page through the tab
 * and page listeners. When search opens, the search view is bound to the adapter of the child at
 * that position, and closing unbinds it. The view is inflated once and reused on return. onResume
 * reapplies the status bar translation, and onStart and onStop bracket a "News"/"List" session.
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

import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.NewsListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class NewsListFragment extends Fragment {

    public static final String TAG = "NewsListFragment";
    private NewsWidgetActivity parent;
    /**
     * Holds the child pages in pager order, so index i is page i. The search listener depends on
     * this order.
     */
    private ArrayList<Fragment> fragmentArrayList;
    private int position;
    private MaterialSearchView searchView;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (NewsWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "News", "List");
        fragmentArrayList = new ArrayList<>();

        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // Bundle.getInt returns 0 when the key is absent, so a missing position opens the first
        // tab.
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("NEWS_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated layout when coming back to this fragment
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
        // This runs on every resume, including returns to this fragment, not just the first
        // display.
        CustomToolbar.setTranslateStatusBar(parent);
    }

    private void initializeTheViews() {
        // The search view must exist before the loop, because every child receives it in its
        // constructor.
        searchView = SearchUtils.setListToolbar(parent, this, view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            // Each page gets the category's link id, not its category id, together with its own
            // index.
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            NewsListChildFragment fragment = new NewsListChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(fragment);
        }
        viewPager.setAdapter(adapter);
        // With a limit of 1, a pager on page 3 keeps pages 2 and 4 alive alongside it.
        viewPager.setOffscreenPageLimit(1);
        // The listeners are added after this call, so this first selection does not pass through
        // them; position already holds the same value.
        viewPager.setCurrentItem(position);
        // The tabs are bound after the current item is set, so the selected tab matches the
        // opening page.
        tabLayout.setupWithViewPager(viewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);
        // Tapping a tab also changes the page, so this listener and the page listener can both set
        // position to the same index. Either way the search bar is hidden, so a search never
        // carries over between pages.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabReselected(TabLayout.Tab tab) { }
            @Override public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                position = tab.getPosition();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int scrollPosition, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int scrollPosition) {
                SearchUtils.hideSearchBar(searchView);
                position = scrollPosition;
            }
        });

        // Search filters the list of the currently selected page
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // position always comes from the pager, so it is a valid index into
                // fragmentArrayList. The child's adapter field is read as it stands at the moment
                // search opens.
                Fragment ft = fragmentArrayList.get(position);
                NewsListChildFragment vlf = (NewsListChildFragment) ft;
                searchView.setAdapter(vlf.adapter);

            }
            @Override
            public void onSearchViewClosed() {
                // Clearing the adapter means the next search binds to whichever page is selected
                // then.
                searchView.setAdapter(null);
            }
        });
        BannerUtils.showBanner(parent, null, "News");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // This relies on searchView, which initializeTheViews sets during the first onCreateView.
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
        FlurrySDK.exitSession(parent, "News", "List");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "News", "List");
    }
}
