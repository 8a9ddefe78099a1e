/*
 * Opens the About widget from the Dsg001 home tile and checks the organisation row, its image and
 * its social links, then the side panel's rows. Each panel row is reached through panelRow, which
 * reopens the menu dialog, taps one row and takes the next started intent, so intents are read in
 * the order of the taps. The share row starts no activity and shows a further dialog, which the
 * last assertions inspect.
 */
package com.melvedex.am.services;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.melvedex.am.AboutWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The About tile: the seed's About row with its social links, and the side panel's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends ServicesSupport {

    @Test
    public void aboutShowsTheOrganisationAndItsLinksOpen() throws Exception {
        Intent toAbout = tapTile(openHome(), "About");
        final AboutWidgetActivity about = Robolectric.buildActivity(AboutWidgetActivity.class, toAbout).setup().get();
        // The row is filled from the backend asynchronously, so texts are read only once it is
        // visible.
        waitFor("about row", () -> about.findViewById(R.id.rl_about_main).getVisibility() == View.VISIBLE);
        assertEquals("Demo City", text(about, R.id.tv_about_detail_title));
        assertTrue(text(about, R.id.tv_about_detail_desc).startsWith("Welcome to Demo City"));
        // The row's image (plain #1E5AA8) replaces the grey placeholder once loaded.
        waitFor("image", () -> {
            // The centre pixel of a solid image equals its colour, which the grey placeholder does
            // not match; the wait ends only when the loaded image is shown.
            Bitmap image = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.iv_parallax)).getDrawable()).getBitmap();
            return image.getPixel(image.getWidth() / 2, image.getHeight() / 2) == 0xff1e5aa8;
        });
        // The seed row has no Instagram link, so that icon stays hidden.
        assertEquals(View.GONE, about.findViewById(R.id.iv_about_instagram).getVisibility());

        about.findViewById(R.id.iv_about_youtube).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        // Social links open inside the app's web link widget, with the address passed as the url
        // extra.
        assertEquals(WebLinkWidgetActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.youtube.com/channel/UCdemoChannel0001", page.getStringExtra("url"));

        Intent dial = panelRow(about, R.id.ll_dialog_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        Intent map = panelRow(about, R.id.ll_dialog_location);
        assertEquals("http://maps.google.com/maps?q=loc:39.8,-89.64 (Demo City)", map.getDataString());
        // Contact us wraps the mail intent in a chooser, so the address list is on the inner
        // intent under EXTRA_INTENT.
        Intent mail = panelRow(about, R.id.ll_dialog_contact_us).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"info@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // A null intent shows that the share row started no activity.
        assertNull(panelRow(about, R.id.ll_dialog_share));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.ll_dialog_twitter));
    }

    /** Opens the side panel, taps a row and returns the activity it started. */
    private static Intent panelRow(AboutWidgetActivity about, int row) {
        about.findViewById(R.id.iv_action_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return shadowOf(about).getNextStartedActivity();
    }
}
