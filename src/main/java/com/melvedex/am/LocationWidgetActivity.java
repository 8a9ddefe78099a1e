/*
 * Opens a locations widget screen. onCreate reads an object id, navigation key, category list and
 * page title from the launch extras, then shows LocationCategoryFragment, LocationListFragment or
 * LocationDetailFragment through Utils.navigateFragment, each under its class name as a string.
 * onBackPressed matches the key and the top back-stack entry's name to decide between
 * super.onBackPressed() and finishing, recording Locations exit analytics in the NAVIGATE_TO_ and
 * List View branches. Results with request code 9999 and RESULT_OK go to the fragment in
 * R.id.main_content; any other result goes to the inherited social-share handler and super.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.LocationCategoryFragment;
import com.melvedex.am.fragment.LocationDetailFragment;
import com.melvedex.am.fragment.LocationListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class LocationWidgetActivity extends BaseActivity {

    private String objectId;
    /**
     * Launch key, possibly null; it chooses the first fragment and the back-press branch.
     */
    private String NAVIGATE_TO;
    private String pageTitle;

    public ArrayList<CategoryModel> categoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // Any key other than the three NAVIGATE_TO_ values, "Grid View" included, opens the
        // location category, as null does; matching ignores case.
        if(NAVIGATE_TO != null){
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateLocationCategoryFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateLocationListFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateLocationDetailFragment();
            }else {
                navigateLocationCategoryFragment();
            }
        }
        else {
            navigateLocationCategoryFragment();
        }
    }

    /**
     * The category fragment gets the object id and page title but no position; its name string is
     * the one onBackPressed compares with the top back-stack entry.
     */
    private void navigateLocationCategoryFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        analyticsBundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new LocationCategoryFragment(), "LocationCategoryFragment", analyticsBundle, this);
    }

    /**
     * The list starts at position 0.
     */
    private void navigateLocationListFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        analyticsBundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(new LocationListFragment(), "LocationListFragment", analyticsBundle,this);
    }

    /**
     * The detail fragment is given only the object id.
     */
    private void navigateLocationDetailFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        Utils.navigateFragment(new LocationDetailFragment(), "LocationDetailFragment", analyticsBundle,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9999 with RESULT_OK is handed to the fragment in R.id.main_content and returns
        // early, so neither the social-share handler nor super sees it.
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
            // Null becomes the category key because a switch on a null String throws.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                // Any other value, which onCreate opened as the category, is handled as the category.
                default:
                case "NAVIGATE_TO_CATEGORY":


                    // A list or detail on top records its exit and goes to super.onBackPressed();
                    // otherwise the category is on top, so its exit is recorded and the activity
                    // finishes.
                    if(backStackEntry.getName().equalsIgnoreCase("LocationListFragment")){
                        Analytics.addExitAnalytics(this, "Locations", "List");
                        super.onBackPressed();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationDetailFragment")){
                        Analytics.addExitAnalytics(this, "Locations", "Detail");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Locations", "Category");
                        finish();
                    }

                    break;
                case "NAVIGATE_TO_LIST":
                    // Started from the list, a detail on top goes to super.onBackPressed(); any
                    // other top entry means the list is being left, so the activity closes.
                    if(backStackEntry.getName().equalsIgnoreCase("LocationDetailFragment")){
                        Analytics.addExitAnalytics(this, "Locations", "Detail");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Locations", "List");
                        finish();
                    }

                    break;
                case "NAVIGATE_TO_DETAIL":
                    // Started on the detail, back records a detail exit and finishes regardless of
                    // the top entry.
                    Analytics.addExitAnalytics(this, "Locations", "Detail");
                    finish();
                    break;
                case "Single View":
                    // Single View opens LocationCategoryFragment through onCreate's fallback, so
                    // with it on top back finishes; a list or detail on top goes to
                    // super.onBackPressed() instead.
                    if(backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("AudioListFragment")){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationCategoryFragment")){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationListFragment")){
                        super.onBackPressed();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationDetailFragment")){
                        super.onBackPressed();
                    }
                    break;
                case "Grid View":
                    // Logs the top entry's name before matching; the branches below are the same
                    // as for Single View.
                    Utils.showLog("backStackEntry.getName()", ""+backStackEntry.getName());
                    if(backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("AudioListFragment")){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationCategoryFragment")){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationListFragment")){
                        super.onBackPressed();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationDetailFragment")){
                        super.onBackPressed();
                    }
                    break;
                case "List View":
                    // Passes the press to super.onBackPressed() when a location list or detail is
                    // on top, and closes for any other top entry.
                    Utils.showLog("backStackEntry.getName()", ""+backStackEntry.getName());
                    Analytics.addExitAnalytics(this, "Locations", "Detail");
                    if(backStackEntry.getName().equalsIgnoreCase("LocationListFragment")){
                        super.onBackPressed();
                    }else if(backStackEntry.getName().equalsIgnoreCase("LocationDetailFragment")){
                        super.onBackPressed();
                    }else {
                        finish();
                    }
                    break;
            }
        } else {
            // With no back-stack entries there is no fragment on top, so the activity closes.
            finish();
        }
    }
}
