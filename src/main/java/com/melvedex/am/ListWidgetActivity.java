/*
 * Opens a lists widget screen. onCreate reads an object id, navigation key, category list and page
 * title from the launch extras, then shows CategoryGridFragment, ListItemFragment or
 * ListDetailFragment through Utils.navigateFragment, each under a name string. onBackPressed
 * compares that key and the name of the top back-stack entry to choose between
 * super.onBackPressed() and finishing. For the NAVIGATE_TO_ and list-view keys, it records the
 * screen being left with Analytics.addExitAnalytics. Successful results for request code 9999 go
 * to the fragment in R.id.main_content; any other result goes to the inherited social-share
 * handler, when set, and to super.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.ListDetailFragment;
import com.melvedex.am.fragment.ListItemFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class ListWidgetActivity extends BaseActivity {

    private String objectId;
    /**
     * Launch key, possibly null; it selects the first fragment and the back-press branch.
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

        // For example, "navigate_to_detail" opens ListDetailFragment straight away, "Grid View"
        // opens the category grid, and an unlisted value such as "List View" opens
        // ListItemFragment.
        if(NAVIGATE_TO != null){
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateListCategoryFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateListItemFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateListDetailFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("Grid View") || NAVIGATE_TO.equalsIgnoreCase("Single View")) {
                navigateListCategoryFragment();
            }else {
                navigateListItemFragment();
            }
        }
        else {
            navigateListCategoryFragment();
        }
    }

    /**
     * Only this path adds the navigation key and page title to the arguments; every path passes
     * the object id.
     */
    private void navigateListCategoryFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        analyticsBundle.putInt("INTENT_KEY_POSITION_ID", 0);
        analyticsBundle.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        analyticsBundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new CategoryGridFragment(), CategoryGridFragment.TAG, analyticsBundle, this);
    }

    private void navigateListItemFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        analyticsBundle.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(new ListItemFragment(), "ListItemFragment", analyticsBundle,this);
    }

    /**
     * The detail fragment gets just the object id, with no position entry.
     */
    private void navigateListDetailFragment() {
        Bundle analyticsBundle = new Bundle();
        analyticsBundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        Utils.navigateFragment(new ListDetailFragment(), "ListDetailFragment", analyticsBundle,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A 9999 result with RESULT_OK is delivered straight to the fragment in R.id.main_content,
        // then the method returns before the social-share handler and super run.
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
            // Null maps to the category key, mirroring onCreate, because switching on a null
            // String throws NullPointerException.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":

                    // Started from the category grid, a list or detail on top records its exit and
                    // goes to super.onBackPressed(); any other top entry counts as the grid, so a
                    // category exit is recorded and the activity closes.
                    if(backStackEntry.getName().equalsIgnoreCase("ListItemFragment")){
                        Analytics.addExitAnalytics(this, "Lists", "List");
                        super.onBackPressed();
                    }else if(backStackEntry.getName().equalsIgnoreCase("ListDetailFragment")){
                        Analytics.addExitAnalytics(this, "Lists", "Detail");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Lists", "Category");
                        finish();
                    }

                    break;
                case "NAVIGATE_TO_LIST":

                    // Started from the list, only a detail on top goes to super.onBackPressed();
                    // otherwise the list is the screen being left and the activity finishes.
                    if(backStackEntry.getName().equalsIgnoreCase("ListDetailFragment")){
                        Analytics.addExitAnalytics(this, "Lists", "Detail");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Lists", "List");
                        finish();
                    }

                    break;
                case "NAVIGATE_TO_DETAIL":
                    // Started on the detail, back closes the activity whatever is on top.
                    Analytics.addExitAnalytics(this, "Lists", "Detail");
                    finish();
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    // In the grid and single-view modes, the category grid on top closes the
                    // activity, while a detail on top goes to super.onBackPressed().
                    if(backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("VideoListFragment")){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("ListDetailFragment")){
                        super.onBackPressed();
                    }
                    break;
                case "Grid View":
                    if(backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("VideoListFragment")){
                        finish();
                    }else if(backStackEntry.getName().equalsIgnoreCase("ListDetailFragment")){
                        super.onBackPressed();
                    }
                    break;
                case "List View":
                case "ListView":
                    // Exit analytics are recorded for the screen being left.
                    if(backStackEntry.getName().equalsIgnoreCase("ListDetailFragment")){
                        Analytics.addExitAnalytics(this, "Lists", "Detail");
                        super.onBackPressed();
                    }else {
                        Analytics.addExitAnalytics(this, "Lists", "List");
                        finish();
                    }
                    break;
                default:
                    // Any other value: a detail on top pops one level, anything else closes.
                    if(backStackEntry.getName().equalsIgnoreCase("ListDetailFragment")){
                        super.onBackPressed();
                    }else {
                        finish();
                    }
                    break;
            }
        } else {
            // An empty back stack means no fragment entry is on top, so the activity closes.
            finish();
        }
    }
}
