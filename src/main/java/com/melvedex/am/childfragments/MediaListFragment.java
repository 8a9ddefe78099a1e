/*
 * Builds a tabbed media screen of up to three child list fragments, YouTube, video and audio,
 * adding each one only when its URL argument is present. One search view from the toolbar is
 * shared by all tabs, and opening it hands it to the child of the selected tab. onCreate reads the
 * URLs from the arguments, and setupViewPager runs once on the first inflation to create the
 * search view, the tabs and their listeners. Menu inflation and activity results are also routed
 * to the same search view.
 */
package com.melvedex.am.childfragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.ViewPagerAdapter;
import com.melvedex.am.fragment.MediaAudioListFragment;
import com.melvedex.am.fragment.MediaVideoListFragment;
import com.melvedex.am.fragment.MediaYoutubeListFragment;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.SearchUtils;
import com.search.material.library.MaterialSearchView;

public class MediaListFragment extends Fragment {
    public static final String TAG = "MediaListFragment";
    public String objectId;
    private MediaWidgetActivity parent;
    private View view;
    private MaterialSearchView searchView;
    /**
     * Stays null until the user selects a tab, because the listener that sets it is added only
     * after the tabs are built.
     */
    private String tabName;
    private String videoUrl, audioUrl, youtubeUrl;
    /**
     * Each child stays null when its URL is missing and its tab is not added; the search listener
     * checks for that.
     */
    public MediaYoutubeListFragment yFragment;
    public MediaVideoListFragment vFragment;
    public MediaAudioListFragment aFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        videoUrl = bundle.getString("INTENT_KEY_MEDIA_VIDEO_URL");
        audioUrl = bundle.getString("INTENT_KEY_MEDIA_AUDIO_URL");
        youtubeUrl = bundle.getString("INTENT_KEY_MEDIA_YOUTUBE_URL");
        // The host activity must be a MediaWidgetActivity, or this cast throws.
        parent = (MediaWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the kept view stops setupViewPager from building a second set of tabs and
        // listeners.
        if (view != null) return view;
        view = inflater.inflate(R.layout.fragment_list, container, false);
        setupViewPager();
        return view;
    }


    private void setupViewPager() {
        // The search view has to exist before the children are built, because each child gets it
        // in its constructor.
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // A URL counts as present only when it is neither null nor empty.
        final boolean isYt = (youtubeUrl != null && !youtubeUrl.isEmpty());
        final boolean isV = (videoUrl != null && !videoUrl.isEmpty());
        final boolean isA = (audioUrl != null && !audioUrl.isEmpty());

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // A YouTube tab needs a "channel/" segment with text after it, which becomes the tab's URL
        // argument, so ".../channel/UC123" passes "UC123".
        if (isYt && youtubeUrl.contains("channel/") && !youtubeUrl.endsWith("channel/")) {
            // Only the text between the first and the second "channel/" is passed on; for example,
            // "a/channel/X/channel/Y" splits to "a/", "X/" and "Y", so "X/" is sent.
            String[] yurl = youtubeUrl.split("channel/");
            yFragment = new MediaYoutubeListFragment(searchView);
            Bundle ybundle = new Bundle();
            ybundle.putString("INTENT_KEY_MEDIA_URL", yurl[1]);
            // Tabs appear in the order they are added here: YouTube, then video, then audio.
            adapter.addFragment(yFragment, "YOUTUBE", ybundle);
        }

        if (isV) {
            vFragment = new MediaVideoListFragment(searchView);
            Bundle vbundle = new Bundle();
            vbundle.putString("INTENT_KEY_MEDIA_URL", videoUrl);
            adapter.addFragment(vFragment, "VIDEO", vbundle);
        }

        if (isA) {
            aFragment = new MediaAudioListFragment(searchView);
            Bundle abundle = new Bundle();
            abundle.putString("INTENT_KEY_MEDIA_URL", audioUrl);
            adapter.addFragment(aFragment, "AUDIO", abundle);
        }

        viewPager.setAdapter(adapter);
        // A limit of 1 keeps the page on each side of the current one alive, so switching to a
        // neighbouring tab does not rebuild that child.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs closes the search bar, so the earlier tab's search is not left
                // open over the new one.
                SearchUtils.hideSearchBar(searchView);
                // The tab title is matched against the "YOUTUBE", "VIDEO" and "AUDIO" labels used
                // when the tabs were added, so those strings must stay the same.
                tabName = tab.getText().toString();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                if (tabName != null) {
                    switch (tabName) {
                        case "YOUTUBE":
                            if (yFragment != null) {
                                yFragment.setAdapter(searchView);
                            }
                            break;
                        case "VIDEO":
                            if (vFragment != null) {
                                vFragment.setAdapter(searchView);
                            }
                            break;
                        case "AUDIO":
                            if (aFragment != null) {
                                aFragment.setAdapter(searchView);
                            }
                            break;
                    }
                } else {
                    // With no tab selected yet, the first tab that was added gets the search view,
                    // which is the page shown at start.
                    if (isYt && yFragment != null) {
                        yFragment.setAdapter(searchView);
                    } else if (isV && vFragment != null) {
                        vFragment.setAdapter(searchView);
                    } else if (isA && aFragment != null) {
                        aFragment.setAdapter(searchView);
                    }
                }
            }

            @Override
            public void onSearchViewClosed() {
                // Clearing the adapter on close stops the search view from keeping the last
                // child's data.
                searchView.setAdapter(null);
            }
        });

        BannerUtils.showBanner(parent, null, "Media");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Needs searchView to be set already, which happens in onCreateView through
        // setupViewPager.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
