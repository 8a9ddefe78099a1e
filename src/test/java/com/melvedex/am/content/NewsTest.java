/*
 * Covers the news widget in four ways: a multi-category tile's grid, then a category's list, the
 * detail and back step by step; the same tile opened as a list and narrowed by voice and by typed
 * search; back from a list opened with a lower-case view type; and a single-item tile opening the
 * detail at once. Each test starts from openHome and the tile's intent, sometimes with an extra
 * INTENT_KEY_NAVIGATE_TO added.
 */
package com.melvedex.am.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News: the category grid of a tile with several categories, a category's list, the detail, and
 * back step by step; a single-item tile opens the detail at once; search narrows a list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ContentSupport {

    @Test
    public void gridCategoryListDetailAndBack() throws Exception {
        openHome("Dsg001");
        final NewsWidgetActivity news = start(NewsWidgetActivity.class, tapTile("News"));
        GridView grid = (GridView) news.findViewById(R.id.grid_view);
        // A tile with several categories starts on the grid.
        assertEquals(View.VISIBLE, grid.getVisibility());
        // getView builds the cell at position 1 so its labels can be read and it can be clicked.
        View sports = grid.getAdapter().getView(1, null, grid);
        assertEquals("Sports", ((TextView) sports.findViewById(R.id.tv_category_name)).getText().toString());
        assertEquals("2 Items", ((TextView) sports.findViewById(R.id.tv_category_count)).getText().toString());

        sports.performClick();
        waitFor("sports list", () -> list(news.findViewById(R.id.fragment_container)) != null);
        AbsListView list = list(news.findViewById(R.id.fragment_container));
        assertEquals(Arrays.asList("Cup final tonight", "City marathon"), rows(list, R.id.tv_list_title));

        clickRow(list, 1);
        // The detail is recognised by its byline.
        waitFor("detail", () -> text(root(news), "by Sam Poe") != null);
        assertEquals("City marathon", ((TextView) news.findViewById(R.id.tv_news_detail_title)).getText().toString());
        assertEquals("Registration for the marathon is open.", ((TextView) news.findViewById(R.id.tv_news_detail_content)).getText().toString());
        // The item's image replaces the placeholder once loaded.
        final ImageView image = (ImageView) news.findViewById(R.id.iv_parallax);
        // A drawable made from the placeholder resource does not count; the wait ends once a
        // bitmap from another source is shown.
        waitFor("image", () -> image.getDrawable() instanceof BitmapDrawable
                && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.icon_list_holder);
        waitFor("news banner", () -> news.findViewById(R.id.fl_banner).getVisibility() == View.VISIBLE);

        // The first back returns to the category's list, unchanged; the second finishes the
        // activity.
        news.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Cup final tonight", "City marathon"), rows(list(news.findViewById(R.id.fragment_container)), R.id.tv_list_title));
        news.onBackPressed();
        idle();
        assertTrue(news.isFinishing());
    }

    @Test
    public void searchNarrowsTheListAlsoByVoice() throws Exception {
        openHome("Dsg001");
        // The same tile's categories in list view (TileUtils sends the tile's viewType).
        Intent intent = new Intent(tapTile("News")).putExtra("INTENT_KEY_NAVIGATE_TO", "List View");
        final NewsWidgetActivity news = start(NewsWidgetActivity.class, intent);
        waitFor("list", () -> list(root(news)) != null);
        final AbsListView list = list(root(news));
        // In list view the tile shows its first category's rows.
        assertEquals(Arrays.asList("Town hall renovated", "Road works on Main St"), rows(list, R.id.tv_list_title));

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognizer";
        // Registers an activity for the speech intent, so the package manager resolves it when the
        // voice button starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        final Toolbar toolbar = (Toolbar) news.findViewById(R.id.anim_toolbar);
        // The toolbar menu is filled in later, so the search item is awaited before it is
        // triggered.
        waitFor("search item", () -> toolbar.getMenu().findItem(R.id.action_search) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        View search = news.findViewById(R.id.search_view);
        text(search, "Voice").performClick();
        // The voice search starts for a result; its intent is kept so a result can be sent back.
        Intent voice = shadowOf(news).getNextStartedActivityForResult().intent;
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("town")));
        // Returns one heard phrase, "town", as the recognizer's result.
        shadowOf(news).receiveResult(voice, Activity.RESULT_OK, heard);
        // Lower-case "town" leaves only "Town hall renovated", so the filter ignores case.
        waitFor("voice filter", () -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Town hall renovated"), rows(list, R.id.tv_list_title));

        // Typed text replaces the voice filter; upper-case "ROAD" matches "Road works on Main St".
        views(search, EditText.class).get(0).setText("ROAD");
        waitFor("typed filter", () -> rows(list, R.id.tv_list_title).equals(Arrays.asList("Road works on Main St")));
        // Row 0 of the filtered list is the road works item, so the click opens that detail.
        clickRow(list, 0);
        waitFor("detail", () -> text(root(news), "by City desk") != null);
        assertEquals("Road works on Main St", ((TextView) news.findViewById(R.id.tv_news_detail_title)).getText().toString());
    }

    @Test
    public void backLeavesAListOpenedForAViewTypeInOtherCase() throws Exception {
        openHome("Dsg001");
        // Same view type as above but in lower case; back still finishes the activity in one step.
        Intent intent = new Intent(tapTile("News")).putExtra("INTENT_KEY_NAVIGATE_TO", "list view");
        final NewsWidgetActivity news = start(NewsWidgetActivity.class, intent);
        waitFor("list", () -> list(root(news)) != null);
        news.onBackPressed();
        assertTrue(news.isFinishing());
    }

    @Test
    public void singleItemTileOpensDetail() throws Exception {
        openHome("Dsg001");
        // The Top story tile has a single item, so the detail opens without a list, and one back
        // finishes the activity.
        final NewsWidgetActivity news = start(NewsWidgetActivity.class, tapTile("Top story"));
        waitFor("detail", () -> text(root(news), "New library opens") != null);
        news.onBackPressed();
        assertTrue(news.isFinishing());
    }
}
