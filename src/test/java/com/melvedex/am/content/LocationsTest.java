/*
 * Walks the location widget from its category list through a category's locations to a detail,
 * then checks the phone, directions and website actions by the intents they start. The website
 * intent is fed to a new WebLinkWidgetActivity to confirm that the in-app browser loads the page.
 */
package com.melvedex.am.content;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melvedex.am.LocationWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locations: categories, the category's list, the detail; phone dials, the website opens in the
 * in-app browser and directions open the map link.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest extends ContentSupport {

    @Test
    public void categoriesListDetailAndActions() throws Exception {
        openHome("Dsg001");
        final LocationWidgetActivity places = start(LocationWidgetActivity.class, tapTile("Places"));
        waitFor("categories", () -> list(root(places)) != null);
        // Exact text, including two spaces between the count and the label.
        assertEquals("1  Location Category", ((TextView) places.findViewById(R.id.tv_list_count)).getText().toString());
        assertEquals(Arrays.asList("City places"), rows(list(root(places)), R.id.tv_list_title));

        clickRow(list(root(places)), 0);
        // The count of 2 tells the locations list apart from the one-row category list that may
        // still be shown.
        waitFor("locations", () -> list(root(places)) != null && list(root(places)).getCount() == 2);
        AbsListView list = list(root(places));
        assertEquals(Arrays.asList("City Hall", "Central Library"), rows(list, R.id.tv_list_title));

        clickRow(list, 1);
        waitFor("detail", () -> text(root(places), "Central Library") != null && places.findViewById(R.id.tv_location_direction) != null);
        // The detail's address is split over lines with a "," before each line break.
        assertEquals("20 Elm St,\nSpringfield,\nIL,\nUS - 62702", ((TextView) places.findViewById(R.id.tv_location_direction)).getText().toString());

        places.findViewById(R.id.iv_location_phone).performClick();
        Intent dial = shadowOf(places).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5559876543", dial.getDataString());

        places.findViewById(R.id.iv_location_direction).performClick();
        // The map intent carries the coordinates followed by the location's name.
        assertEquals("http://maps.google.com/maps?q=loc:39.79,-89.65 (Central Library)", shadowOf(places).getNextStartedActivity().getDataString());

        places.findViewById(R.id.iv_location_website).performClick();
        WebLinkWidgetActivity browser = start(WebLinkWidgetActivity.class, shadowOf(places).getNextStartedActivity());
        idle();
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // The WebView shadow records the last URL the browser loaded.
        assertEquals("http://127.0.0.1:1337/static/page.html", shadowOf(web).getLastLoadedUrl());
    }
}
