/*
 * Runs the home screen of design Dsg001 in Robolectric. Each test starts from the settled
 * HomeActivity that openHome builds, finds tiles in the rl_tiles container by caption, and then
 * checks their layout or taps one and inspects the dialog and started intents.
 */
package com.melvedex.am;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: the stored design's tiles, and a subscribed tile that stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    private HomeActivity home;

    /**
     * Runs before every test, so each one starts on a fresh home whose tiles and favourite counts
     * have already loaded.
     */
    @Before
    public void openHome() throws Exception {
        home = startHome("Dsg001");
    }

    private ViewGroup tiles() {
        return (ViewGroup) home.findViewById(R.id.rl_tiles);
    }

    /**
     * Expects a tile's caption to be the TextView at child index 1.
     */
    static String tileText(View tile) {
        return ((TextView) ((ViewGroup) tile).getChildAt(1)).getText().toString();
    }

    /**
     * Returns the first tile whose caption matches exactly; if no caption matches, the test fails
     * with that text in the message.
     */
    private View tile(String text) {
        for (int i = 0; i < tiles().getChildCount(); i++) {
            if (tileText(tiles().getChildAt(i)).equals(text)) {
                return tiles().getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + text);
    }

    @Test
    public void showsEveryTileOfTheDesignAtItsPlaceAndTheMainMenuBanner() throws Exception {
        assertEquals(18, tiles().getChildCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tiles().getChildCount(); i++) {
            texts.add(tileText(tiles().getChildAt(i)));
        }
        assertTrue(texts.toString(), texts.contains("News") && texts.contains("About"));
        ViewGroup.MarginLayoutParams first = (ViewGroup.MarginLayoutParams) tiles().getChildAt(0).getLayoutParams();
        ViewGroup.MarginLayoutParams second = (ViewGroup.MarginLayoutParams) tiles().getChildAt(1).getLayoutParams();
        // The second tile's larger left margin shows that the tiles are placed at different
        // positions.
        assertTrue(second.leftMargin > first.leftMargin);
        // The banner can appear after the tiles, so the test polls for it instead of asserting at
        // once.
        waitFor("main menu banner", () -> home.findViewById(R.id.fl_banner).getVisibility() == View.VISIBLE);
    }

    @Test
    public void subscribedTileAsksToBuyAndStaysLocked() throws Exception {
        tile("Premium").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString().startsWith("PRICE : $ "));
        Button buy = (Button) dialog.findViewById(R.id.btn_dialog_save);
        assertEquals("BUY", buy.getText().toString());
        buy.performClick();
        // The purchase result comes through the looper, so the test polls until the dialog closes,
        // then idles once more so any activity start is recorded before the null check.
        waitFor("purchase result", () -> !dialog.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
