/*
 * Checks that a News row added to the favourites is listed by the tile's favourites category and
 * that adding it twice is refused. The current installation id is stored after the home opens;
 * removeFavourites deletes every Favourite saved under it. The test waits until the News tile's
 * intent carries three categories, opens the first category, adds its first row twice, then opens
 * the category at grid position 2, which shows the favourites.
 */
package com.melvedex.am.content;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.CategoryModel;
import com.parse.ParseInstallation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Favourites: a News row added from its "›" menu is listed by the tile's favourites category, and
 * adding it again is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends ContentSupport {

    /**
     * Stays null if the test fails before opening the home, in which case removeFavourites deletes
     * nothing.
     */
    private String installationId;

    @After
    public void removeFavourites() throws Exception {
        if (installationId != null) deleteWhere("Favourite", "{\"InstallationId\":\"" + installationId + "\"}");
    }

    /**
     * Opens the row's "›" menu, taps its favourite entry and waits for the snackbar, since saving
     * goes through the backend.
     */
    private void addFromRowMenu(final NewsWidgetActivity news, AbsListView list, final String expected) throws Exception {
        list.getChildAt(0).findViewById(R.id.iv_list_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_fev).performClick();
        waitFor(expected, () -> snackbars(root(news)).contains(expected));
    }

    @Test
    public void rowMenuAddsOnceAndFavouritesCategoryListsIt() throws Exception {
        openHome("Dsg001");
        installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        // The favourites category joins the tile once this device's favourites are counted.
        final Intent[] tile = new Intent[1];
        // The tile is tapped again on each check, so the newest category list is read; a size of 3
        // means the favourites category has joined.
        waitFor("favourites category", () -> {
            tile[0] = tapTile("News");
            ArrayList<CategoryModel> categories = tile[0].getParcelableArrayListExtra("INTENT_KEY_CATEGORY_LIST_ID");
            return categories.size() == 3;
        });
        final NewsWidgetActivity news = start(NewsWidgetActivity.class, tile[0]);
        final GridView grid = (GridView) news.findViewById(R.id.grid_view);
        // Grid position 0 opens the category whose first row is added.
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor("local news", () -> list(news.findViewById(R.id.fragment_container)) != null
                && list(news.findViewById(R.id.fragment_container)).getChildCount() > 0);
        AbsListView list = list(news.findViewById(R.id.fragment_container));
        assertEquals("Town hall renovated", ((TextView) list.getChildAt(0).findViewById(R.id.tv_list_title)).getText().toString());

        addFromRowMenu(news, list, "Added to favorites");
        // Same row again: the second add must be refused.
        addFromRowMenu(news, list, "Already added to favorites");

        news.findViewById(R.id.iv_list).performClick();
        // Grid position 2 is the favourites category, as the header check confirms.
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals("Favorite", ((TextView) news.findViewById(R.id.tv_category_header_name)).getText().toString());
        // A count of exactly 1 shows that the refused second add saved nothing.
        waitFor("favourites", () -> list(news.findViewById(R.id.fragment_container)) != null
                && list(news.findViewById(R.id.fragment_container)).getCount() == 1);
        assertEquals(Arrays.asList("Town hall renovated"), rows(list(news.findViewById(R.id.fragment_container)), R.id.tv_list_title));
    }
}
