/*
 * Shows one tab per category from the hosting activity's category list. Each tab is a child list
 * fragment inside a ViewPager, and one shared search bar is tied to whichever tab is showing.
 * onCreate reads the starting tab index from the arguments, and onCreateView builds the pager
 * once. The tab and page listeners keep `position` equal to the visible page, and the search
 * listener reads `position` to choose which child's adapter to search. onStart and onStop open and
 * close a Flurry session around the visible period.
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

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.childfragments.AudioListChildFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class AudioListFragment extends Fragment {
    public static final String TAG = "AudioListFragment";
    private View view;
    private MaterialSearchView searchView;
    private AudioWidgetActivity parent;

    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Index of the current tab. It starts from INTENT_KEY_POSITION_ID, is updated by both the tab
     * and page listeners, and is used to index fragmentArrayList when search opens.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (AudioWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "Audio", "List");

        Bundle bundle = this.getArguments();
        // objectId is only logged here and not used further.
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        position = bundle.getInt("INTENT_KEY_POSITION_ID");
        Log.v("AUDIO LIST:--", "objectId" + objectId);
        Log.v("AUDIO LIST:--", "position" + position);

        // The list is filled in the same order the pages are added to the adapter, so a tab index
        // maps directly to its child fragment.
        fragmentArrayList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Audio", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Audio", "List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        if (view != null) {
            // The inflated view is cached in a field, so a later onCreateView returns the same
            // hierarchy and does not run initializeTheViews again, which would add duplicate pages
            // and listeners.
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        initializeTheViews();

        return view;

    }

    private void initializeTheViews() {

        // searchView must exist before the loop below, because each child fragment and listener is
        // handed this same instance.
        searchView = SearchUtils.setListToolbar(parent, this, view);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Each category i gets its link id, its name and the index i; for example, three
        // categories produce pages 0 to 2, titled by getCategoryName.
        for (int i = 0; i < parent.categoryList.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", parent.categoryList.get(i).getCategoryLinkId());
            bundle.putInt("INTENT_KEY_POSITION_ID", i);
            bundle.putString("INTENT_KEY_CATEGORY_NAME", parent.categoryList.get(i).getCategoryName());
            AudioListChildFragment audioListChildFragment = new AudioListChildFragment(searchView);
            adapter.addFragment(audioListChildFragment, parent.categoryList.get(i).getCategoryName(), bundle);
            fragmentArrayList.add(audioListChildFragment);
        }
        viewPager.setAdapter(adapter);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // Done before setupWithViewPager so the tabs open on the requested category.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Hides the search bar whenever the user changes tab, then records the new tab
                // index.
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
                // Qualified because the parameter `position` shadows the field.
                AudioListFragment.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Hands the current tab's child adapter to the search view, so searching works on
                // the list that is on screen.
                Fragment fragment = fragmentArrayList.get(position);
                AudioListChildFragment audioListChildFragment = (AudioListChildFragment) fragment;
                searchView.setAdapter(audioListChildFragment.adapter);
            }

            @Override
            public void onSearchViewClosed() {
                // Detaches the adapter once search closes.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Audio");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Connects the toolbar search action to searchView; searchView is set in
        // initializeTheViews, so this relies on onCreateView having run first.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets SearchUtils read the result data before the default handling runs.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
