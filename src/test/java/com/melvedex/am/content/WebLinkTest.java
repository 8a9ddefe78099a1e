package com.melvedex.am.content;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weblink: the list; "Open In App" opens the in-app browser on the link, other links the device
 * browser; a social tile opens its URL in the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest extends ContentSupport {

    private static String loaded(WebLinkWidgetActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void listOpensInAppOrDeviceBrowser() throws Exception {
        openHome("Dsg001");
        final WebLinkWidgetActivity links = start(WebLinkWidgetActivity.class, tapTile("Links"));
        waitFor("links", () -> list(root(links)) != null);
        assertEquals(Arrays.asList("City home page", "City on the web"), rows(list(root(links)), R.id.tv_list_title));

        clickRow(list(root(links)), 1);
        Intent browser = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());

        clickRow(list(root(links)), 0);
        assertEquals("http://127.0.0.1:1337/static/page.html", loaded(links));
        links.onBackPressed();
        idle();
        assertEquals(2, list(root(links)).getCount());
        links.onBackPressed();
        assertTrue(links.isFinishing());

        // Opened for the view type in other case, back still leaves the list.
        final WebLinkWidgetActivity other = start(WebLinkWidgetActivity.class,
                new Intent(tapTile("Links")).putExtra("INTENT_KEY_NAVIGATE_TO", "list view"));
        waitFor("links", () -> list(root(other)) != null);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void socialTileOpensInAppBrowser() throws Exception {
        openHome("Dsg001");
        WebLinkWidgetActivity facebook = start(WebLinkWidgetActivity.class, tapTile("Facebook"));
        assertEquals("https://www.facebook.com/democity", loaded(facebook));
        // Back first only closes a video shown full screen; the next back steps through the history.
        WebView page = facebook.findViewById(R.id.webview);
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(facebook), () -> { });
        facebook.onBackPressed();
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        facebook.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        WebLinkWidgetActivity twitter = start(WebLinkWidgetActivity.class, tapTile("Twitter"));
        assertEquals("https://twitter.com/democity", loaded(twitter));
    }
}
