/*
 * Tests the media tile's tab pager against the seed server's Media row, its RSS feeds and the
 * YouTube channel paging. openMediaTile starts the activity before each test and keeps the
 * MediaListFragment found by its tag; the tests read its vFragment, aFragment and yFragment pages.
 * tab selects a page in the ViewPager and waits until that page's list has an exact row count,
 * which is also how the arrival of a new page is seen.
 */
package com.melvedex.am.media;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.childfragments.MediaListFragment;
import com.melvedex.am.customview.TextureVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media tile: tabs for the stored Media URLs, the RSS video and audio feeds with their players
 * and the YouTube channel list paged through the cloud function.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFeedTest extends MediaTestSupport {

    /**
     * Activity started afresh before each test.
     */
    private MediaWidgetActivity media;
    /**
     * Pager fragment whose page fragments the tests open by index.
     */
    private MediaListFragment tabs;

    @Before
    public void openMediaTile() throws Exception {
        media = start(MediaWidgetActivity.class, tapTile("Dsg001", "Media"));
        tabs = (MediaListFragment) media.getSupportFragmentManager().findFragmentByTag("MediaListFragment");
    }

    /** Selects the tab and gives its list once it has the given number of rows. */
    private ListView tab(int index, final Fragment page, final int rows) throws Exception {
        ((ViewPager) media.findViewById(R.id.viewpager)).setCurrentItem(index);
        // The page's view may not exist until the pager reaches it, and its adapter arrives after
        // the feed loads, so all three conditions are polled; an exact count also waits past a
        // partly loaded list.
        waitFor(rows + " rows", () -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) page.getView().findViewById(R.id.listView)).getAdapter().getCount() == rows);
        return page.getView().findViewById(R.id.listView);
    }

    @Test
    public void tabsFollowTheUrlsAndTheVideoFeedOpensThePlayer() throws Exception {
        TabLayout tabLayout = media.findViewById(R.id.tabs);
        // The seed Media row fills all three URLs, which gives three tabs in this order.
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("YOUTUBE", tabLayout.getTabAt(0).getText().toString());
        assertEquals("VIDEO", tabLayout.getTabAt(1).getText().toString());
        assertEquals("AUDIO", tabLayout.getTabAt(2).getText().toString());

        clickRow(tab(1, tabs.vFragment, 2), "Park opening");
        waitFor("video detail", () -> media.findViewById(R.id.video_view) != null);
        final TextureVideoView video = media.findViewById(R.id.video_view);
        waitFor("video playing", video::isPlaying);
        assertEquals("Park opening", text(media.getWindow().getDecorView(), R.id.tv_video_title));
        assertEquals("The new park opens its gates", text(media.getWindow().getDecorView(), R.id.tv_video_detail_content));
        // The player gets the feed item's own URL, with its ?v=2 query kept.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:1337/static/media/clip.mp4?v=2"), shadowOf(video.mMediaPlayer).getDataSource());
    }

    @Test
    public void audioFeedOpensTheAudioPlayer() throws Exception {
        clickRow(tab(2, tabs.aFragment, 2), "Morning talk");
        waitFor("audio playing", () -> media.findViewById(R.id.tvEndTime) != null
                && text(media.getWindow().getDecorView(), R.id.tvEndTime).equals("01:00"));
        assertEquals("Morning talk", text(media.getWindow().getDecorView(), R.id.tv_detail_title));
        play(3);
        // Times are zero-padded mm:ss, so comparing the strings orders them as times: after three
        // seconds the start time is at least 00:02.
        assertTrue(text(media.getWindow().getDecorView(), R.id.tvStartTime).compareTo("00:02") >= 0);
    }

    @Test
    public void youtubeTabPagesThroughTheChannelAndOpensThePlayer() throws Exception {
        // The first page holds ten items.
        ListView list = tab(0, tabs.yFragment, 10);
        assertEquals("10  Youtube Items", text(tabs.yFragment.getView(), R.id.tv_list_count));
        // A row opened and closed before paging must not bring the first page back later.
        clickRow(list, "City TV episode 3");
        waitFor("youtube detail", () -> media.findViewById(R.id.youtube_player_view) != null);
        media.onBackPressed();
        list = tab(0, tabs.yFragment, 10);
        // Selecting the last row and reporting an idle scroll asks for the next page, which grows
        // the list to 12 rows.
        list.setSelection(9);
        play(0);
        tabs.yFragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list = tab(0, tabs.yFragment, 12);

        clickRow(list, "City TV episode 12");
        waitFor("youtube detail", () -> media.findViewById(R.id.youtube_player_view) != null);
        assertEquals("City TV episode 12", text(media.getWindow().getDecorView(), R.id.tv_video_title));
        assertEquals("Episode 12 of the city channel", text(media.getWindow().getDecorView(), R.id.tv_video_detail_content));
        play(0);
        // The YouTube player view must show episode 12's video id.
        assertTrue(showsText(media.findViewById(R.id.youtube_player_view), "demoVid0012"));
    }

    @Test
    public void mediaTilePlaysItsDesignsOwnMediaRow() throws Exception {
        // Creates a Media row whose VideoURL points at the audio RSS feed with the other URLs
        // empty, then a design that points to it and holds the single tile Til014.
        String own = new JSONObject(masterCall("POST", PARSE + "classes/Media", new JSONObject()
                .put("YoutubeURL", "").put("VideoURL", "http://127.0.0.1:1337/static/rss/audio.xml")
                .put("AudioURL", "").toString())).getString("objectId");
        String design = new JSONObject(masterCall("POST", PARSE + "classes/Design", new JSONObject()
                .put("name", "Second").put("backgroundType", "color").put("backgroundColor", "#FFFFFF")
                .put("Media", new JSONObject().put("__type", "Pointer").put("className", "Media").put("objectId", own))
                .put("tiles", new JSONArray().put(new JSONObject().put("__type", "Pointer").put("className", "Tile").put("objectId", "Til014")))
                .toString())).getString("objectId");
        try {
            // The Media tile must pass the new design's own Media row in its extras, not the
            // seed's row.
            Intent played = tapTile(design, "Media");
            assertEquals("http://127.0.0.1:1337/static/rss/audio.xml", played.getStringExtra("INTENT_KEY_MEDIA_VIDEO_URL"));
            assertEquals("", played.getStringExtra("INTENT_KEY_MEDIA_YOUTUBE_URL"));
        } finally {
            // The design is deleted before the Media row it points to, even when an assertion
            // fails.
            masterCall("DELETE", PARSE + "classes/Design/" + design, null);
            masterCall("DELETE", PARSE + "classes/Media/" + own, null);
        }
    }
}
