/*
 * Shows one tab per entry in the activity's categoryList, each backed by a ListItemChildFragment
 * that receives the category's link id and index. The pager opens on the index passed in the
 * arguments, and the tab and page listeners keep the position field on the current page.
 * fragmentArrayList holds the children in tab order. When the search bar opens, the child at
 * position lends its adapter to the shared search view, and closing the search detaches it. The
 * inflated view is cached and reused, so the tabs are built once per fragment instance.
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

import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.ListItemChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class ListItemFragment extends Fragment {
    public static final String TAG = "ListItemFragment";
    private ListWidgetActivity parent;
    private View view;
    /**
     * Starts as the "INTENT_KEY_POSITION_ID" argument and then follows the selected tab. It
     * indexes fragmentArrayList, whose order matches the pager pages.
     */
    private int position;
    private ArrayList<Fragment> fragmentArrayList;
    private MaterialSearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (ListWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent,"Lists", "List");
        fragmentArrayList = new ArrayList<>();
        Bundle bundle = getArguments();
        // Read only for the log line below.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("LIST ITEM FRAGMENT:","OBJECT ID:"+objectId);
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomToolbar.setTranslateStatusBar(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as is, so the adapter, listeners and child
        // fragments are not built a second time when the view is requested again, for example on
        // return from the back stack.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews(){
        searchView = SearchUtils.setListToolbar(parent,this,view);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Set up the ViewPager with the sections adapter.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Index i becomes both the page index and the child's position argument, so
        // fragmentArrayList.get(i) is the fragment shown at tab i.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            ListItemChildFragment fragment=new ListItemChildFragment(searchView);
            adapter.addFragment(fragment, parent.categoryList.get(i).getCategoryName(),bundle);
            fragmentArrayList.add(fragment);
        }
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);


        // Set up tabs
        viewPager.setCurrentItem(position);
        // setCurrentItem has already run, so the tabs attach to a pager that is on the requested
        // page.
        tabLayout.setupWithViewPager(viewPager);
        CustomToolbar.setViewPageTypeface(parent,tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any open search is closed on a tab change, because its adapter belongs to the
                // page being left.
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
            public void onPageSelected(int position) {
                SearchUtils.hideSearchBar(searchView);
                // Qualified with the outer class because the parameter shadows the field.
                ListItemFragment.this.position = position;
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
                ListItemChildFragment itemChildFragment = (ListItemChildFragment) fragmentArrayList.get(position);
                // Searching filters the rows of the visible page only, through that child's own
                // adapter.
                searchView.setAdapter(itemChildFragment.adapter);
            }

            @Override
            public void onSearchViewClosed() {
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Lists");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Relies on searchView, which initializeTheViews sets. This menu item becomes the control
        // that opens the search bar.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Lists", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Lists", "List");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Hands the returned intent to SearchUtils together with the shared search view before the
        // default handling runs.
        SearchUtils.onActivityResult(intent,searchView);
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
