/*
 * Hosts the form screens in one activity: it reads the object id, launch target and page title
 * from the launch extras and shows a category grid, form list or form detail fragment as soon as
 * it is created, with no permission step. Back presses are resolved from the launch target and the
 * name of the top back-stack entry, logging an exit analytics event in most cases before popping a
 * fragment or closing. A result with code 9999 and RESULT_OK goes straight to the fragment in
 * main_content, while other results go to socialShare and the base class.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.FormDetailFragment;
import com.melvedex.am.fragment.FormsListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class FormsWidgetActivity extends BaseActivity {
    private static final String TAG = "FormsWidgetActivity";
    private String objectId;
    /**
     * Launch target; null is treated as the category screen both in onCreate and in onBackPressed.
     */
    private String NAVIGATE_TO;
    private String pageTitle;
    public ArrayList<CategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        Log.d(TAG, "onCreate: ");
        // The launching intent must carry extras; any key that is absent just leaves its field
        // null.
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList= bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // Case-insensitive selection: "Grid View" or "Single View" opens the grid, an unlisted
        // value such as "ListView" opens the list, and null opens the grid.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateFormsCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateFormsListFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateFormsDetailFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("Grid View")||NAVIGATE_TO.equalsIgnoreCase("Single View")) {
                navigateFormsCategoryFragment();
            } else{
                navigateFormsListFragment();
            }
        } else {
            navigateFormsCategoryFragment();
        }
    }

    /**
     * The grid receives the launch target and title, and always starts at position 0.
     */
    private void navigateFormsCategoryFragment() {
        CategoryGridFragment formsCategoryFragment = new CategoryGridFragment();
        Bundle arg = new Bundle();
        arg.putString("INTENT_KEY_OBJECT_ID", objectId);
        arg.putInt("INTENT_KEY_POSITION_ID", 0);
        arg.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        arg.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        Utils.navigateFragment(formsCategoryFragment, CategoryGridFragment.TAG, arg, this);
    }

    /**
     * The list fragment gets neither the title nor the launch target.
     */
    private void navigateFormsListFragment() {
        FormsListFragment formsListFragment = new FormsListFragment();
        Bundle arg = new Bundle();
        arg.putString("INTENT_KEY_OBJECT_ID", objectId);
        arg.putInt("INTENT_KEY_POSITION_ID", 0);
        Utils.navigateFragment(formsListFragment, "FormsListFragment", arg, this);
    }

    private void navigateFormsDetailFragment() {
        FormDetailFragment formDetailFragment = new FormDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("INTENT_KEY_OBJECT_ID", objectId);
        Utils.navigateFragment(formDetailFragment, "FormDetailFragment", arg, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 9999 with RESULT_OK reaches the fragment in main_content; the base class and
        // socialShare do not see that result.
        if(requestCode==9999 && resultCode==RESULT_OK){
            getSupportFragmentManager().findFragmentById(R.id.main_content).onActivityResult(requestCode,resultCode,data);
        }
        else {
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
            // A null target is mapped to the category case so that the switch never sees null;
            // these cases match exact case only, unlike the selection in onCreate.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":
                    // With list or detail over the grid, back pops one entry; with the grid on
                    // top, it logs a Category exit and closes.
                    if (backStackEntry.getName().equalsIgnoreCase("FormsListFragment")) {
                        Analytics.addExitAnalytics(this, "Forms", "List");
                        super.onBackPressed();

                    } else if (backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Forms", "Detail");
                        super.onBackPressed();

                    } else {
                        Analytics.addExitAnalytics(this, "Forms", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    // A detail opened from the launched list pops back to the list; otherwise the
                    // list closes the activity.
                    if (backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Forms", "Detail");
                        super.onBackPressed();

                    } else {
                        Analytics.addExitAnalytics(this, "Forms", "List");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(this, "Forms", "Detail");
                    finish();
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    // Grid and list on top both close the activity without an exit event; a top
                    // entry with any other name leaves the press without any action.
                    if (backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("FormsListFragment")) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")) {
                        super.onBackPressed();
                    }
                    break;
                case "Grid View":
                    if (backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("FormsListFragment")) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")) {
                        super.onBackPressed();
                    }
                    break;
                case "List View":
                case "ListView":
                    // The Detail exit event is logged before the branch, so it is recorded whether
                    // detail or list is on top.
                    Analytics.addExitAnalytics(this, "Forms", "Detail");
                    if (backStackEntry.getName().equalsIgnoreCase("FormDetailFragment")) {
                        super.onBackPressed();
                    } else {
                        finish();
                    }
                    break;
                default:
                    // Any other value pops list or detail when something is under it, else closes.
                    if (fragmentManager.getBackStackEntryCount() > 1
                            && (backStackEntry.getName().equalsIgnoreCase("FormsListFragment")
                            || backStackEntry.getName().equalsIgnoreCase("FormDetailFragment"))) {
                        // Example: two entries with FormsListFragment on top pop back to the one
                        // below, while a single entry or a grid on top closes the activity.
                        super.onBackPressed();
                    } else {
                        finish();
                    }
                    break;
            }
        } else {
            // An empty back stack closes the activity at once.
            finish();
        }
    }
}
