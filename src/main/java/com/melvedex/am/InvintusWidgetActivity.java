/*
 * Opens a live-streaming widget screen in R.layout.activity_widget_main. onCreate reads an object
 * id, a navigation key, a category list and a page title from the launch extras. From the key, it
 * shows either CategoryGridFragment or InvintusListFragment through Utils.navigateFragment. In
 * onBackPressed, the same key and the name of the top back-stack entry decide between passing the
 * press to super.onBackPressed() and finishing, with exit analytics recorded for the NAVIGATE_TO_
 * keys. The static previousActivity points at the latest created instance and is cleared in
 * onDestroy.
 */
package com.melvedex.am;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.InvintusListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class InvintusWidgetActivity extends BaseActivity {
    /**
     * Static, so it holds the most recently created instance until another onCreate replaces it
     * or that instance is destroyed.
     */
    public static Activity previousActivity;
    private String objectId;
    /**
     * Launch key from INTENT_KEY_NAVIGATE_TO, possibly null; it picks the first fragment in
     * onCreate and the branch taken in onBackPressed.
     */
    private String NAVIGATE_TO;
    private String pageTitle;
    public ArrayList<CategoryModel> categoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        previousActivity = this;
        // getExtras() is used without a check, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // Matching ignores case: "grid view" or "Single View" opens the category grid, and any
        // other non-null value such as "List View" opens the list.
        if(NAVIGATE_TO != null){
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateInvintusCategoryFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateInvintusListFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("Grid View") || NAVIGATE_TO.equalsIgnoreCase("Single View")) {
                navigateInvintusCategoryFragment();
            }else {
                navigateInvintusListFragment();
            }
        }
        else {
            navigateInvintusCategoryFragment();
        }
    }

    /**
     * The category grid also receives the navigation key and page title; CategoryGridFragment.TAG
     * is the name onBackPressed compares with the top back-stack entry.
     */
    private void navigateInvintusCategoryFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        analyticsBundle.putInt("INTENT_KEY_POSITION_ID", 0);
        analyticsBundle.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        analyticsBundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new CategoryGridFragment(), CategoryGridFragment.TAG, analyticsBundle, this);
    }

    private void navigateInvintusListFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        analyticsBundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(new InvintusListFragment(), "InvintusListFragment", analyticsBundle,this);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so an instance created later
        // and already registered is kept.
        if (previousActivity == this) {
            previousActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request 9999 goes only to the fragment in R.id.main_content and
        // skips the social-share handler and super.
        if(requestCode == 9999 && resultCode == RESULT_OK){
            FragmentManager fragmanager = getSupportFragmentManager();
            Fragment fragment = fragmanager.findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            // A switch on a null String throws, so null falls back to the category key, the same
            // screen onCreate opened for null.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY"){
                case "NAVIGATE_TO_CATEGORY":

                    // With the category as the first screen, a list on top records a list exit and
                    // goes to super.onBackPressed(); any other top entry counts as the grid, so a
                    // category exit is recorded and the activity closes.
                    if(backStackEntry.getName().equalsIgnoreCase("InvintusListFragment")){
                        Analytics.addExitAnalytics(this, "Live Streaming", "List");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Live Streaming", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    Analytics.addExitAnalytics(this, "Live Streaming", "List");
                    finish();
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    if(backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("InvintusListFragment")){
                        finish();
                    }
                    break;
                case "Grid View":
                    if(backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("InvintusListFragment")){
                        finish();
                    }
                    break;
                case "List View":
                case "ListView":
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }
}
