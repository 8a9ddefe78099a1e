/*
 * Drives the live streaming list and the event player under Robolectric against the seed server,
 * changing the event's stored status over the REST API to watch the player react. PlatformTls is
 * installed before each test and removed after it, and the status is set back to live so later
 * tests start from the seed state. One test goes from a list row to the player and follows it
 * through pause and resume. The other starts the player with no stored API key.
 */
package com.melvedex.am.media;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvedex.am.InvintusPlayerActivity;
import com.melvedex.am.InvintusWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.example.PlatformTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live streaming tile: the event list, the player of an Invintus event following its polled
 * status, the markers, and the player without a stored API key.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest extends MediaTestSupport {

    /** Sets the stored status of the seed's live event Ev1001 (row Ive001) with the master key. */
    private static void setEventStatus(String status) throws Exception {
        // The JSON body is built by string joining, so the status must not hold a double quote.
        masterCall("PUT", PARSE + "classes/InvintusEvent/Ive001", "{\"eventStatus\":\"" + status + "\"}");
    }

    @Before
    public void deviceTls() {
        PlatformTls.install();
    }

    @After
    public void restoreEvent() throws Exception {
        PlatformTls.remove();
        // Runs even when a test fails midway, so the event never stays on break for the next test.
        setEventStatus("live");
    }

    @Test
    public void listOpensThePlayerThatFollowsTheEventStatus() throws Exception {
        // Every data source reports a 600000 ms, ten-minute, duration and no preparation delay, so
        // seeking to a marker 75 seconds in stays within the clip.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        final InvintusWidgetActivity live = start(InvintusWidgetActivity.class, tapTile("Dsg001", "Live"));
        final ListView list = live.findViewById(R.id.listView);
        // The seed has three event rows.
        waitFor("event rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The row is clicked only once the list has stored the API key in APP_PREF; without the
        // key the player shows the alert checked in the second test.
        waitFor("api key stored", () -> !app.getSharedPreferences("APP_PREF", 0).getString("INVINTUS_API_KEY", "").isEmpty());
        clickRow(list, "Council meeting (live)");

        final InvintusPlayerActivity player = start(InvintusPlayerActivity.class, shadowOf(live).getNextStartedActivity());
        final View screen = player.getWindow().getDecorView();
        final TextureVideoView video = player.findViewById(R.id.videoview);
        waitFor("stream playing", () -> video.isPlaying());
        assertEquals("Council meeting", text(screen, R.id.tv_detail_title));
        assertEquals("Live", text(screen, R.id.tv_detail_sub));
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_live_label).getVisibility());
        // The video plays the clip URL, not the event page.
        assertEquals(DataSource.toDataSource("http://127.0.0.1:1337/static/media/clip.mp4"), shadowOf(video.mMediaPlayer).getDataSource());

        player.findViewById(R.id.iv_info).performClick();
        Dialog markers = ShadowDialog.getLatestDialog();
        // Choosing the Roll call marker seeks the video to 75 seconds or later.
        clickRow((ListView) markers.findViewById(R.id.dialog_listView), "Roll call");
        play(0);
        assertTrue(video.getCurrentPosition() >= 75000);

        // The player learns of status changes by polling, hence the waits: on break pauses with
        // the label On Break, and live resumes with Live.
        setEventStatus("on break");
        waitFor("pause on break", () -> !video.isPlaying() && text(screen, R.id.tv_live_label).equals("On Break"));
        setEventStatus("live");
        waitFor("resume on live", () -> video.isPlaying() && text(screen, R.id.tv_live_label).equals("Live"));
    }

    @Test
    public void withoutApiKeyThePlayerSaysSoAndCloses() throws Exception {
        Intent intent = new Intent(app, InvintusPlayerActivity.class);
        intent.putExtra("INTENT_KEY_OBJECT_ID", "Ev1001");
        intent.putExtra("INTENT_KEY_CLIENT_ID", "Cl100");
        InvintusPlayerActivity player = start(InvintusPlayerActivity.class, intent);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Please Configure Live Steaming Widget", text(alert.getWindow().getDecorView(), R.id.tv_dialog_content));
        alert.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(player.isFinishing());
    }
}
