/*
 * Drives the video tile through its screens under Robolectric. A tap on a home tile yields an
 * intent, and each following screen is built by hand from the intent the previous one recorded as
 * started. Before each test the storage, camera and audio permissions are granted and a media
 * store provider is registered, so capture and clip listing can run. Playback time comes from the
 * shadow media player and the main looper clock set up by the base class, which keeps position
 * checks exact. The local-clip test creates its clip file before opening the detail screen, so the
 * screen finds it when it lists clips.
 */
package com.melvedex.am.media;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvedex.am.R;
import com.melvedex.am.VideoDetailActivity;
import com.melvedex.am.VideoLocalPlayerActivity;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.example.MediaStoreProvider;
import com.melvedex.am.fragment.CategoryGridFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video tile: the list, the detail player with its controls, and local clips recorded for a
 * video (camera capture, listing, the local player and deleting a clip).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends MediaTestSupport {

    @Before
    public void grantStorageAndCamera() {
        // Granting on the shadow application makes the activities' runtime permission checks pass
        // without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registers the provider under the MediaStore authority, so resolver calls to that
        // authority reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Requiring both the title and isPlaying makes the wait end on the named video, not on one
     * still playing before a switch, as after a choice in the more list.
     */
    private static void waitForVideo(final VideoDetailActivity detail, String title) throws Exception {
        final TextureVideoView video = detail.findViewById(R.id.videoview);
        waitFor(title + " playing", () -> text(detail.getWindow().getDecorView(), R.id.tv_detail_title).equals(title)
                && video.isPlaying());
    }

    @Test
    public void listOpensThePlayerWithItsControls() throws Exception {
        // Building from the tile's intent keeps the extras the home screen put on it, such as the
        // navigation key that the grid test removes.
        final VideoWidgetActivity videos = start(VideoWidgetActivity.class, tapTile("Dsg001", "Videos"));
        final ListView list = videos.findViewById(R.id.listView);
        // The list fills asynchronously; the seed design has two videos, and clicking before the
        // adapter is filled would end in the "no row" error.
        waitFor("video rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        clickRow(list, "Council Recap");
        // The row click only records the started intent; the detail screen is built from it, and
        // the controller is kept so that pause and resume can be driven.
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(videos).getNextStartedActivity()).setup();
        VideoDetailActivity detail = screen.get();
        waitForVideo(detail, "Council Recap");
        TextureVideoView video = detail.findViewById(R.id.videoview);

        // The detail screen is already playing, so this first click on the play button pauses it.
        detail.findViewById(R.id.iv_Play).performClick();
        assertFalse(video.isPlaying());
        // Leaving the screen and coming back keeps a paused video paused.
        screen.pause().resume();
        assertFalse(video.isPlaying());
        int at = video.getCurrentPosition();
        // Forward seeks 5000 ms ahead; play(0) runs pending main-looper tasks without moving the
        // clock, so only the seek changes the position, for example 1200 becomes 6200.
        detail.findViewById(R.id.iv_Forward).performClick();
        play(0);
        assertEquals(at + 5000, video.getCurrentPosition());
        detail.findViewById(R.id.iv_Play).performClick();
        assertTrue(video.isPlaying());
        detail.findViewById(R.id.iv_mute).performClick();
        // Mute is read on the shadow of the view's own player: a left volume of exactly 0, with
        // zero tolerance.
        assertEquals(0f, shadowOf(video.mMediaPlayer).getLeftVolume(), 0f);

        // Landscape hides the footer and keeps the controls shown; portrait then brings the footer
        // back.
        detail.findViewById(R.id.img_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_footer).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_control).getVisibility());
        detail.findViewById(R.id.img_portrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_footer).getVisibility());

        detail.findViewById(R.id.iv_info).performClick();
        assertEquals("Highlights of the council session.", text(detail.getWindow().getDecorView(), R.id.tv_dialog_info_desc));

        // The list action shows a dialog of the other videos; picking one switches the same
        // player, which is why the data source is read from the same mMediaPlayer.
        detail.findViewById(R.id.tv_list_action).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        clickRow((ListView) more.findViewById(R.id.dialog_listView), "Park Opening");
        waitForVideo(detail, "Park Opening");
        assertEquals(DataSource.toDataSource("http://127.0.0.1:1337/static/media/clip.mp4?v=2"), shadowOf(video.mMediaPlayer).getDataSource());
    }

    @Test
    public void tileWithoutViewTypeOpensTheGridAndBackLeaves() throws Exception {
        Intent intent = tapTile("Dsg001", "Videos");
        // Without the navigation extra the widget falls back to its category grid as the first
        // back stack entry; with only that entry, back finishes the activity.
        intent.removeExtra("INTENT_KEY_NAVIGATE_TO");
        VideoWidgetActivity videos = start(VideoWidgetActivity.class, intent);
        assertEquals(CategoryGridFragment.TAG, videos.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void localClipsAreRecordedListedPlayedAndDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Melvedex/video/vid1");
        // mkdirs returns true only when it creates the folder, so the folder must not exist before
        // the test.
        assertTrue(folder.mkdirs());
        File clip = new File(folder, "walk_20180101100000.mp4");
        assertTrue(clip.createNewFile());

        // The Dsg002 tile opens the detail screen directly, with no list in between.
        VideoDetailActivity detail = start(VideoDetailActivity.class, tapTile("Dsg002", "Council video"));
        waitForVideo(detail, "Council Recap");
        ListView clips = detail.findViewById(R.id.lvLocalVideos);
        // The single file created above is the only clip listed, and its row shows the name part
        // "walk".
        assertEquals(1, clips.getAdapter().getCount());
        assertTrue(showsText(clips.getAdapter().getView(0, null, clips), "walk"));

        // The loop button asks for a clip name; saving starts the camera capture intent and
        // creates a file named park_ plus fourteen digits, which sorts before walk_, so it is
        // names[0].
        detail.findViewById(R.id.iv_Loop).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_file_name)).setText("park");
        name.findViewById(R.id.btn_dialog_save).performClick();
        Intent capture = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        String[] names = folder.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("park_\\d{14}\\.mp4"));

        clickRow(clips, "walk");
        Intent toLocal = shadowOf(detail).getNextStartedActivity();
        // The local player receives the name shown in the row, not the full file name.
        assertEquals("walk", toLocal.getStringExtra("videoName"));
        final VideoLocalPlayerActivity local = start(VideoLocalPlayerActivity.class, toLocal);
        final TextureVideoView video = local.findViewById(R.id.videoview);
        waitFor("local clip playing", () -> video.isPlaying());
        assertEquals("walk", text(local.getWindow().getDecorView(), R.id.tv_detail_title));

        // On the local player the list action deletes; confirming in the dialog removes the file
        // and finishes the activity.
        assertEquals("DELETE VIDEO", text(local.getWindow().getDecorView(), R.id.tv_list_action));
        local.findViewById(R.id.tv_list_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_save).performClick();
        assertFalse(clip.exists());
        assertTrue(local.isFinishing());
    }
}
