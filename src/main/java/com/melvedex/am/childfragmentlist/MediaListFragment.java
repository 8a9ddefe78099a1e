/*
 * Builds a tab pager of up to three media lists, in the order YouTube, video and audio. A tab
 * appears only when its URL came in the fragment arguments. All the child list fragments share one
 * MaterialSearchView created with the toolbar. When the search view opens, the list fragment for
 * the current tab (or the first tab, if none has been selected yet) is given the search view to
 * attach its adapter. onCreateOptionsMenu and onActivityResult both use that search view, so they
 * depend on setupViewPager having run first.
 */
package com.melvedex.am.childfragmentlist;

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

    private MediaWidgetActivity parent;

    /**
     * Read from the arguments but not used by the tab setup here.
     */
    public String objectId;
    private String youtubeUrl;
    private String videoUrl;
    private String audioUrl;

    private MaterialSearchView searchView;

    /**
     * Kept so that a recreated view returns the same pager and child fragments instead of building
     * them again.
     */
    private View view;

    /**
     * Each of these stays null when its tab is not created, which is why the search listener
     * checks them before use.
     */
    public MediaAudioListFragment aFragment;
    public MediaVideoListFragment vFragment;
    public MediaYoutubeListFragment yFragment;

    /**
     * Text of the most recently selected tab. It stays null until the tab selection changes,
     * because the listener is added after the first tab is already selected.
     */
    private String tabName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments to be set. A missing or empty URL simply means that tab is left out.
        Bundle bundle = getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        videoUrl = bundle.getString("INTENT_KEY_MEDIA_VIDEO_URL");
        audioUrl = bundle.getString("INTENT_KEY_MEDIA_AUDIO_URL");
        youtubeUrl = bundle.getString("INTENT_KEY_MEDIA_YOUTUBE_URL");
        parent = (MediaWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list, container, false);
        setupViewPager();
        return view;
    }

    private void setupViewPager() {
        // The search view returned here must not be null, because the search listener below is
        // attached to it.
        searchView = SearchUtils.setListToolbar(parent, this, view);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        boolean isYouTubeTab = youtubeUrl != null && !youtubeUrl.isEmpty();
        boolean isVideoTab = videoUrl != null && !videoUrl.isEmpty();
        boolean isAudioTab = audioUrl != null && !audioUrl.isEmpty();

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Only a YouTube URL containing "channel/" with a channel after it gets a tab. The text
        // after the first "channel/" becomes its media URL, so "x/channel/abc" gives "abc".
        if (isYouTubeTab && youtubeUrl.contains("channel/") && !youtubeUrl.endsWith("channel/")) {
            // split keeps only the text between the first and second "channel/", so
            // "a/channel/b/channel/c" gives "b/". The endsWith check ensures a second element
            // exists, because trailing empty strings are dropped by split.
            String[] mArray = youtubeUrl.split("channel/");
            yFragment = new MediaYoutubeListFragment(searchView);
            Bundle bundle1 = new Bundle();
            bundle1.putString("INTENT_KEY_MEDIA_URL", mArray[1]);
            adapter.addFragment(yFragment, "YOUTUBE", bundle1);
        }

        if (isVideoTab) {
            vFragment = new MediaVideoListFragment(searchView);
            Bundle bundle2 = new Bundle();
            bundle2.putString("INTENT_KEY_MEDIA_URL", videoUrl);
            adapter.addFragment(vFragment, "VIDEO", bundle2);
        }

        if (isAudioTab) {
            aFragment = new MediaAudioListFragment(searchView);
            Bundle bundle3 = new Bundle();
            bundle3.putString("INTENT_KEY_MEDIA_URL", audioUrl);
            adapter.addFragment(aFragment, "AUDIO", bundle3);
        }

        viewPager.setAdapter(adapter);
        // One page on each side of the current tab stays alive, so with three tabs every tab can
        // stay loaded when the middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        CustomToolbar.setViewPageTypeface(parent, tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SearchUtils.hideSearchBar(searchView);
                // These titles are the strings passed to addFragment, which the switch below
                // compares against.
                tabName = tab.getText().toString();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Copies captured by the anonymous search listener. They record which tabs were built.
        final boolean finalIsYouTubeTab = isYouTubeTab;
        final boolean finalIsVideoTab = isVideoTab;
        final boolean finalIsAudioTab = isAudioTab;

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
                    // no tab selected yet: use the first tab that exists
                    if (finalIsYouTubeTab && yFragment != null) {
                        yFragment.setAdapter(searchView);
                    } else if (finalIsVideoTab && vFragment != null) {
                        vFragment.setAdapter(searchView);
                    } else if (finalIsAudioTab && aFragment != null) {
                        aFragment.setAdapter(searchView);
                    }
                }
            }

            @Override
            public void onSearchViewClosed() {
                // Clearing the adapter removes the previous tab's suggestions, so the next opening
                // attaches a fresh one.
                searchView.setAdapter(null);
            }
        });
        BannerUtils.showBanner(parent, null, "Media");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the toolbar's search action to the search view. This relies on searchView already
        // being set by setupViewPager.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results, such as voice search input, are passed to SearchUtils along with the
        // search view.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
