/*
 * Shows the links of every category as tabs of a ViewPager, one WebLinkListChildFragment per entry
 * in the activity's categoryList, opening on the tab passed in the arguments. The position field
 * tracks the current tab and is updated by both the tab and the page listener, while
 * fragmentArrayList holds the children in page order. When the search bar opens, it is bound to
 * the current child's adapter so searching filters that tab only, and it is unbound again when the
 * bar closes. onStart and onStop bracket the screen with a Flurry session.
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
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragmentlist.WebLinkListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class WebLinkListFragment extends Fragment {
    public static final String TAG = "WebLinkListFragment";
    private WebLinkWidgetActivity parent;
    private View view;
    private MaterialSearchView searchView;
    private int position;
    private ArrayList<Fragment> fragmentArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (WebLinkWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Weblink", "List");
        fragmentArrayList = new ArrayList<>();
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // position is the categoryList index chosen on the category screen; it sets the initial
        // tab and afterwards follows the selected one.
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("WEB_LINK_LIST FRAGMENT:", "OBJECT ID:" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the saved view keeps the pager, tabs and children from being rebuilt when the
        // fragment returns from the back stack.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {

        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            // Each child receives its category's link id and its own index, and every child is
            // given the same searchView instance.
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            WebLinkListChildFragment webLinkListChildFragment = new WebLinkListChildFragment(searchView);
            adapter.addFragment(webLinkListChildFragment, parent.categoryList.get(i).getCategoryName(),bundle);
            // fragmentArrayList is filled in the same order as the pager's pages, so an index from
            // the tab or page listener picks the matching child.
            fragmentArrayList.add(webLinkListChildFragment);
        }

        viewPager.setAdapter(adapter);
        // One page on each side of the current one is kept alive by the pager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);

        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // Tab and page listeners both hide the search bar and record the index, so
                // switching by tap or by swipe leaves position equal to the shown page.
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
                WebLinkListFragment.this.position = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // The search bar binds to whichever child is current when it opens; with
                // categories A, B and C and the user on B, position is 1 and B's adapter is the
                // one filtered.
                Fragment fragment = fragmentArrayList.get(position);
                WebLinkListChildFragment workOrderListFragment = (WebLinkListChildFragment) fragment;
                searchView.setAdapter(workOrderListFragment.adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Unbinding on close leaves no adapter attached until the bar is opened again on
                // the then-current tab.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent,null,"Weblink");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(this.parent, "Weblink", "List");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(this.parent, "Weblink", "List");
    }

}
