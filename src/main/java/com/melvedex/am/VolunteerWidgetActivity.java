/*
 * Hosts the volunteer widget's fragments. onCreate reads the launch extras and opens the category
 * grid, the volunteer list or the volunteer detail as the root, chosen by NAVIGATE_TO.
 * onBackPressed combines that value with the name of the top back stack entry: a fragment pushed
 * over the root is popped, and a root fragment finishes the activity after an exit event is
 * logged. Results with request code 9999 and RESULT_OK go to the fragment in main_content; other
 * results go to socialShare and then to the superclass.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.VolunteerDetailFragment;
import com.melvedex.am.fragment.VolunteerListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class VolunteerWidgetActivity extends BaseActivity {


    private String NAVIGATE_TO;
    private String objectId;
    private String pageTitle;


    public ArrayList<CategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        // getExtras() is null for an intent without extras, so the activity must be started with
        // them.
        Bundle bundle=getIntent().getExtras();
        objectId=bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO=bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle=bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        // Case is ignored here. null, NAVIGATE_TO_CATEGORY, Grid View and Single View open the
        // grid. NAVIGATE_TO_DETAIL opens the detail. NAVIGATE_TO_LIST and any other value open the
        // list.
        if (NAVIGATE_TO != null)
        {
            if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY"))
            {
                navigateVolunteerCategoryFragment();
            }
            else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST"))
            {
                navigateVolunteerListFragment();
            }
            else if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateVolunteerDetailFragment();
            }
            else if (NAVIGATE_TO.equalsIgnoreCase("Grid View")||(NAVIGATE_TO.equalsIgnoreCase("Single View")))
            {
                navigateVolunteerCategoryFragment();
            }
            else
            {
                navigateVolunteerListFragment();
            }
        }
        else
        {
            navigateVolunteerCategoryFragment();
        }
    }

    private void navigateVolunteerCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putString("INTENT_KEY_NAVIGATE_TO",NAVIGATE_TO);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new CategoryGridFragment(), CategoryGridFragment.TAG, bundle, this);
    }

    private void navigateVolunteerListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        // The tag is the entry name that onBackPressed compares with "VolunteerListFragment", so
        // both must keep the same text.
        Utils.navigateFragment(new VolunteerListFragment(),"VolunteerListFragment", bundle, this);
    }

    private void navigateVolunteerDetailFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);

        // Only the object id is passed, with no position. The tag must match the
        // "VolunteerDetailFragment" literal in onBackPressed.
        Utils.navigateFragment(new VolunteerDetailFragment(),"VolunteerDetailFragment", bundle, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A 9999 code with any result other than RESULT_OK falls through to the else branch. A
        // fragment must be in main_content when a 9999/RESULT_OK result arrives.
        if (requestCode==9999 && resultCode==RESULT_OK)
        {
            final FragmentManager fragmentManager=getSupportFragmentManager();
            fragmentManager.findFragmentById(R.id.main_content).onActivityResult(requestCode,resultCode,intent);
        }
        else
        {
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, intent);
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // if there is any fragment on the stack
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            // Labels are compared with exact case, unlike the checks in onCreate. null is mapped
            // to the category case, which is the same root that onCreate opens for null.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":
                    // The list or the detail sits above the grid root, so either one is popped to
                    // step back. With the grid itself on top, the activity finishes.
                    if (entry.getName().equalsIgnoreCase("VolunteerListFragment")) {
                        Analytics.addExitAnalytics(this, "Volunteer", "List");
                        super.onBackPressed();

                    } else if (entry.getName().equalsIgnoreCase("VolunteerDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Volunteer", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(this, "Volunteer", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    // In list mode the detail is pushed over the list, so it is popped, while the
                    // list root finishes the activity.
                    if (entry.getName().equalsIgnoreCase("VolunteerDetailFragment")) {

                        Analytics.addExitAnalytics(this, "Volunteer", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(this, "Volunteer", "List");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_DETAIL":
                    // The detail is the root here, so back always leaves the activity.
                    Analytics.addExitAnalytics(this, "Volunteer", "Detail");
                    finish();
                    break;
                // A detail on top is popped. The grid or the list on top finishes the activity
                // without logging an exit event.
                case "Grid View":
                    if (entry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (entry.getName().equalsIgnoreCase("VolunteerListFragment")) {
                        finish();
                    } else if (entry.getName().equalsIgnoreCase("VolunteerDetailFragment")) {
                        super.onBackPressed();
                    }
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    if (entry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (entry.getName().equalsIgnoreCase("VolunteerListFragment")) {
                        finish();
                    } else if (entry.getName().equalsIgnoreCase("VolunteerDetailFragment")) {
                        super.onBackPressed();
                    }
                    break;
                // Any other value, which onCreate opened as the list, is handled as the list.
                default:
                case "ListView":
                case "List View":
                    // Logs a Detail exit whichever fragment is on top. Only a detail entry is
                    // popped; any other top entry finishes the activity.
                    Analytics.addExitAnalytics(this, "Volunteer", "Detail");
                    if (entry.getName().equalsIgnoreCase("VolunteerDetailFragment")) {
                        super.onBackPressed();
                    } else {
                        finish();
                    }
                    break;
            }
        } else {
            // With no fragment on the stack, back finishes the activity.
            finish();
        }
    }
}
