/*
 * Exercises the audio tile screen and its detail fragment under Robolectric, driving controls by
 * click and checking the fragment's mPlayer and the system music stream volume. Each test sets
 * audio to the activity it starts. openDetail then waits for the two-row list, clicks a track by
 * name and waits until the detail panel shows that title. One test covers the album view, one the
 * free track's controls, and one the paid track's preview and purchase dialog.
 */
package com.melvedex.am.media;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.AudioDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio tile: albums, the tabbed list, the detail player with its controls and the paid track
 * that stays locked while billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends MediaTestSupport {

    /**
     * Activity of the running test; openDetail reads its list and fragments, so each test must set
     * it first.
     */
    private AudioWidgetActivity audio;

    /**
     * Waits for exactly two rows, clicks the named one, then waits until ll_content is visible
     * with that title before returning the fragment found by its tag.
     */
    private AudioDetailFragment openDetail(String name) throws Exception {
        final ListView list = audio.findViewById(R.id.listView);
        waitFor("audio rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, name);
        waitFor("detail of " + name, () -> audio.findViewById(R.id.ll_content) != null
                && audio.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE
                && text(audio.findViewById(R.id.ll_content), R.id.tv_detail_title).equals(name));
        return (AudioDetailFragment) audio.getSupportFragmentManager().findFragmentByTag("AudioDetailFragment");
    }

    @Test
    public void tileWithoutViewTypeShowsAlbumsThatOpenTheList() throws Exception {
        Intent intent = tapTile("Dsg001", "Audio");
        // Without the view type extra the activity opens on the album view rather than the tabbed
        // list.
        intent.removeExtra("INTENT_KEY_NAVIGATE_TO");
        audio = start(AudioWidgetActivity.class, intent);
        assertEquals("1  Album", text(audio.getWindow().getDecorView(), R.id.tv_list_count));
        ListView albums = audio.findViewById(R.id.listView);
        // The one album's row shows its track count, 2.
        assertTrue(showsText(albums.getAdapter().getView(0, null, albums), "2"));
        clickRow(albums, "Audio");
        shadowOf(audio.getMainLooper()).idle();
        // Index 1 is the second back stack entry, the list added after the album click.
        assertEquals("AudioListFragment", audio.getSupportFragmentManager().getBackStackEntryAt(1).getName());
        openDetail("Morning Talk");
    }

    @Test
    public void freeTrackPlaysWithItsControls() throws Exception {
        // Kept as a controller so the test can pause and resume the activity later.
        ActivityController<AudioWidgetActivity> screen = Robolectric.buildActivity(AudioWidgetActivity.class, tapTile("Dsg001", "Audio")).setup();
        audio = screen.get();
        final AudioDetailFragment detail = openDetail("Morning Talk");
        View v = detail.getView();
        waitFor("playing", () -> detail.mPlayer.isPlaying());
        play(6);
        SeekBar track = v.findViewById(R.id.sb_Track);
        // After six seconds of a one-minute track the bar reads at least 9, which fits a 0 to 100
        // scale: 6 of 60 seconds is 10.
        assertTrue(track.getProgress() >= 9);
        assertEquals("01:00", text(v, R.id.tvEndTime));

        // The play button toggles; here it pauses the playing track.
        v.findViewById(R.id.iv_Play).performClick();
        assertFalse(detail.mPlayer.isPlaying());
        // Leaving the screen and coming back keeps a paused track paused.
        screen.pause().resume();
        assertFalse(detail.mPlayer.isPlaying());
        // Forward adds 5000 ms and each backward step takes away 5000 ms, so two backs from at +
        // 5000 land on at - 5000.
        int at = detail.mPlayer.getCurrentPosition();
        v.findViewById(R.id.iv_Forward).performClick();
        play(0);
        assertEquals(at + 5000, detail.mPlayer.getCurrentPosition());
        v.findViewById(R.id.iv_Backward).performClick();
        play(0);
        v.findViewById(R.id.iv_Backward).performClick();
        play(0);
        assertEquals(at - 5000, detail.mPlayer.getCurrentPosition());
        v.findViewById(R.id.iv_Play).performClick();
        assertTrue(detail.mPlayer.isPlaying());

        // Mute sets the player volume to 0 and a second click restores 1, checked on the left
        // channel.
        v.findViewById(R.id.iv_mute).performClick();
        assertEquals(0f, shadowOf(detail.mPlayer).getLeftVolume(), 0f);
        v.findViewById(R.id.iv_mute).performClick();
        assertEquals(1f, shadowOf(detail.mPlayer).getLeftVolume(), 0f);
        SeekBar volume = v.findViewById(R.id.sb_Volume);
        volume.setProgress(3);
        // The volume bar writes the system music stream volume, here 3.
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // With looping on, playing past the 60-second end keeps the player running.
        v.findViewById(R.id.iv_Loop).performClick();
        play(60);
        assertTrue(detail.mPlayer.isPlaying());

        v.findViewById(R.id.iv_info).performClick();
        assertEquals("News of the week in ten minutes.", text(v, R.id.tv_dialog_info_desc));

        v.findViewById(R.id.tv_list_action).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        clickRow((ListView) more.findViewById(R.id.dialog_listView), "Mayor Interview");
        // Choosing the paid track in the more dialog moves the detail to it, shows ll_buy and
        // stops playback.
        waitFor("paid track", () -> v.findViewById(R.id.ll_buy).getVisibility() == View.VISIBLE);
        assertEquals("Mayor Interview", text(v, R.id.tv_detail_title));
        assertFalse(detail.mPlayer.isPlaying());
    }

    @Test
    public void paidTrackPreviewsItsIntervalAndStaysLocked() throws Exception {
        audio = start(AudioWidgetActivity.class, tapTile("Dsg001", "Audio"));
        final AudioDetailFragment detail = openDetail("Mayor Interview");
        final View v = detail.getView();
        waitFor("buy panel", () -> v.findViewById(R.id.ll_buy).getVisibility() == View.VISIBLE);
        // The locked track shows the buy panel and hides ll_free.
        assertEquals(View.GONE, v.findViewById(R.id.ll_free).getVisibility());
        assertEquals("PRICE : $ 2.00", text(v, R.id.tv_audio_price));

        // Preview plays only an interval: still playing after 29 seconds, stopped after 31, with
        // the preview button shown again.
        v.findViewById(R.id.iv_preview).performClick();
        waitFor("preview", () -> detail.mPlayer.isPlaying());
        play(29);
        assertTrue(detail.mPlayer.isPlaying());
        play(2);
        assertFalse(detail.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_preview).getVisibility());

        // Confirming the purchase dialog closes it, yet the panels stay as before because billing
        // reports no purchase.
        v.findViewById(R.id.tv_song_purchase).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("PRICE : $ 2.00", text(buy.getWindow().getDecorView(), R.id.tv_dialog_content));
        buy.findViewById(R.id.btn_dialog_save).performClick();
        play(0);
        assertFalse(buy.isShowing());
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_buy).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_free).getVisibility());
        assertFalse(detail.mPlayer.isPlaying());
    }
}
