/*
 * Opens a news widget screen chosen by the launching intent. onCreate reads the object id,
 * navigation target, category list and page title, then places a category, list or detail
 * fragment. onBackPressed switches on the same target, with null treated as the category case, and
 * on the top back-stack entry. From these it decides whether to pop back within the widget or
 * finish it, and which exit analytics label to record.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.NewsDetailFragment;
import com.melvedex.am.fragment.NewsListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class NewsWidgetActivity extends BaseActivity {
    /**
     * Set once in onCreate; NAVIGATE_TO is read again in onBackPressed, so both methods must agree
     * on its values.
     */
    private String objectId, NAVIGATE_TO, pageTitle;
    public ArrayList<CategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        CustomToolbar.setTranslateStatusBar(NewsWidgetActivity.this);
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // Matching ignores case. "Grid View" and "Single View" open the category grid like
        // NAVIGATE_TO_CATEGORY; any unlisted value, such as "List View", opens the list; null
        // opens the category grid.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY"))
                navigateNewsCategoryFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST"))
                navigateNewsListFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL"))
                navigateNewsDetailFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("Grid View"))
                navigateNewsCategoryFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("Single View"))
                navigateNewsCategoryFragment();
            else
                navigateNewsListFragment();
        } else
            navigateNewsCategoryFragment();

    }


    /**
     * Only the category fragment receives the navigation target and page title; the position is
     * always 0.
     */
    private void navigateNewsCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Fragment currentFragment = new CategoryGridFragment();
        String tag = CategoryGridFragment.TAG;
        Utils.navigateFragment(currentFragment, tag, bundle, NewsWidgetActivity.this);
    }

    /**
     * Starts the list at position 0 for the given object id.
     */
    private void navigateNewsListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Fragment currentFragment = new NewsListFragment();
        String tag = "NewsListFragment";
        Utils.navigateFragment(currentFragment, tag, bundle, NewsWidgetActivity.this);
    }

    private void navigateNewsDetailFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        Fragment currentFragment = new NewsDetailFragment();
        String tag = "NewsDetailFragment";
        Utils.navigateFragment(currentFragment, tag, bundle, NewsWidgetActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9999 with a result other than OK falls through to the else branch.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);

            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            int index = fm.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(index);
            // A missing navigation target opened the category screen in onCreate
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                // Detail and list entries pop back one step; with any other top entry, the grid
                // itself, the widget closes.
                case "NAVIGATE_TO_CATEGORY":
                    if (backEntry.getName().equalsIgnoreCase("NewsListFragment")) {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "List");
                        super.onBackPressed();
                    } else if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment")) {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment")) {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "List");
                        finish();
                    }
                    break;
                // The detail screen was the first screen, so back always closes the widget.
                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "Detail");
                    finish();
                    break;
                case "Grid View":
                    // Grid and list entries close the widget without an analytics event, and
                    // detail pops. A top entry with any other name leaves the back press
                    // unhandled.
                    if (backEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("NewsListFragment"))
                        finish();
                    else if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment"))
                        super.onBackPressed();
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    if (backEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("NewsListFragment"))
                        finish();
                    else if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment"))
                        super.onBackPressed();
                    break;

                case "List View":
                case "ListView":
                // Covers both list labels and every target not matched above, which onCreate also
                // sent to the list screen.
                default:
                    if (backEntry.getName().equalsIgnoreCase("NewsDetailFragment")) {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(NewsWidgetActivity.this, "News", "List");
                        finish();
                    }

            }
        } else {
            // With an empty back stack there is nothing to pop, so the activity closes.
            finish();
        }


    }
}
