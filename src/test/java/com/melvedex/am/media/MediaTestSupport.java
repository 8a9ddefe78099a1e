package com.melvedex.am.media;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvedex.am.AppTestSupport;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.ParseSdkConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media widgets are opened as a user does: the home screen of a design, then a tap on a tile.
 * Every media source plays for a minute, as a device would report it.
 */
public abstract class MediaTestSupport extends AppTestSupport {

    protected Application app;

    @Before
    public void setUpMedia() {
        app = RuntimeEnvironment.getApplication();
        ParseSdkConfig.initializeParseSDK(app, app.getString(R.string.APP_ID));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens the home screen of the design and taps the tile with the text; gives the started intent. */
    protected Intent tapTile(String designId, String text) throws Exception {
        final HomeActivity home = startHome(designId);
        Intent started = tapTile(home, text);
        if (started != null)
            return started;
        waitFor("widget of " + text, () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lets the given seconds of playback pass on the main looper's clock. */
    protected static void play(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the row of the list whose views show the text. */
    protected static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (showsText(row, text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString().contains(text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
