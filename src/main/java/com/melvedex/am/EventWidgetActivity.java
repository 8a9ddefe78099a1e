/*
 * Hosts the event screens in one activity: it reads the object id, launch target, page title, view
 * type and a local flag from the launch extras, then shows a category grid, an event list or an
 * event detail fragment. When Utils.isMarshmallowOS reports true, that fragment is shown only
 * after the calendar and phone-state permissions are granted, and a refusal shows an alert whose
 * button asks again. Back presses are resolved from both the launch target and the name of the top
 * back-stack entry, logging an exit analytics event before popping a fragment or closing. A result
 * with code 9999 and RESULT_OK goes straight to the fragment in main_content.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.EventDetailFragment;
import com.melvedex.am.fragment.EventListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.permission.RuntimePermission;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class EventWidgetActivity extends BaseActivity {
    private String objectId;
    /**
     * Launch target; a null value is treated as the category screen both by loadUI and by
     * onBackPressed.
     */
    private String NAVIGATE_TO;
    private String pageTitle;
    /**
     * Read from the extras and handed only to the event list fragment.
     */
    private String EVENT_VIEW_TYPE;
    public ArrayList<CategoryModel> categoryList;
    public boolean isLocalRec=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        // The launching intent must carry extras; a key that is absent just leaves its field null,
        // or false for the boolean.
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList= bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        EVENT_VIEW_TYPE = bundle.getString("INTENT_EVENT_VIEW_TYPE");
        isLocalRec=bundle.getBoolean("INTENT_VIDEO_LOCAL_REC");
        // On this branch the fragment is not loaded here; loadUI runs later from the permission
        // callback, and only once all three permissions are granted.
        if (Utils.isMarshmallowOS()) {
            RuntimePermission rs = RuntimePermission.getInstance();
            // The shared RuntimePermission instance is bound to this activity before
            // CheckForPermissions makes its request through the same instance.
            rs.setActivity(this);
            CheckForPermissions("android.permission.READ_CALENDAR","android.permission.WRITE_CALENDAR","android.permission.READ_PHONE_STATE");
        }
        else{
            loadUI();
        }

    }

    /**
     * Matching is case-insensitive, so "navigate_to_detail" opens the detail fragment, "Single
     * View" opens the grid, an unlisted value such as "List View" opens the list, and null opens
     * the grid.
     */
    private void loadUI(){
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateEventCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateEventItemFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateEventDetailFragment();
            }else if (NAVIGATE_TO.equalsIgnoreCase("Grid View")||NAVIGATE_TO.equalsIgnoreCase("Single View")) {
                navigateEventCategoryFragment();
            } else{
                navigateEventItemFragment();
            }
        } else {
            navigateEventCategoryFragment();
        }
    }


    /**
     * Only the three permissions named in the callback are checked, whatever was passed in; on
     * refusal the alert button calls this method again with the same arguments, so the request
     * repeats until everything is granted.
     */
    private void CheckForPermissions(final String...permissions){
        RuntimePermission rby = RuntimePermission.getInstance();
        rby.requestPermissions(new RuntimePermission.IOnPermissionResult() {
            @Override
            public void onPermissionResult(RuntimePermission.ResultSet resultSet) {
                if(resultSet.isPermissionGranted("android.permission.READ_CALENDAR")
                        && resultSet.isPermissionGranted("android.permission.WRITE_CALENDAR")
                        && resultSet.isPermissionGranted("android.permission.READ_PHONE_STATE")){
                    loadUI();
                }
                else{
                    RuntimePermission.showAlertDialog(EventWidgetActivity.this, RuntimePermission.TITLE, RuntimePermission.MESSAGE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckForPermissions(permissions);
                        }
                    });
                }
            }

            @Override
            public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                // The rationale step is answered at once, so no explanation is shown before the
                // request continues.
                callback.onRationaleProvided();
            }
        }, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handed to the shared instance so it can reach the IOnPermissionResult
        // callback; without this, loadUI would never run on this branch.
        if(Utils.isMarshmallowOS()) {
            RuntimePermission rby = RuntimePermission.getInstance();
            rby.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The grid also receives the launch target and title, and always starts at position 0.
     */
    private void navigateEventCategoryFragment() {
        CategoryGridFragment eventCategoryFragment = new CategoryGridFragment();
        Bundle arg = new Bundle();
        arg.putString("INTENT_KEY_OBJECT_ID", objectId);
        arg.putInt("INTENT_KEY_POSITION_ID", 0);
        arg.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        arg.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(eventCategoryFragment, CategoryGridFragment.TAG, arg, this);
    }

    /**
     * The list fragment receives the view type but not the page title.
     */
    private void navigateEventItemFragment() {
        EventListFragment eventListFragment = new EventListFragment();
        Bundle arg = new Bundle();
        arg.putString("INTENT_KEY_OBJECT_ID", objectId);
        arg.putInt("INTENT_KEY_POSITION_ID", 0);
        arg.putString("INTENT_EVENT_VIEW_TYPE", EVENT_VIEW_TYPE);
        Utils.navigateFragment(eventListFragment, "EventListFragment", arg, this);
    }

    private void navigateEventDetailFragment() {
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("INTENT_KEY_OBJECT_ID", objectId);
        Utils.navigateFragment(eventDetailFragment, "EventDetailFragment", arg, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 9999 with RESULT_OK goes to the fragment in main_content, skipping socialShare
        // and the base class; every other result reaches socialShare, when it is set, and then the
        // base class.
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

            // A switch on a null String throws, so null is mapped to the category case; unlike
            // loadUI, these cases match exact case only, so "grid view" reaches default.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":
                    // With list or detail stacked over the grid, back pops one entry; with the
                    // grid on top, the activity closes.
                    if (backStackEntry.getName().equalsIgnoreCase("EventListFragment")) {
                        Analytics.addExitAnalytics(this, "Events", "List");
                        super.onBackPressed();
                    } else if (backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Events", "Detail");
                        super.onBackPressed();

                    } else {
                        Analytics.addExitAnalytics(this, "Events", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    // A detail opened from the launched list is popped back to the list; otherwise
                    // the list itself is closed.
                    if (backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Events", "Detail");
                        super.onBackPressed();

                    } else {
                        Analytics.addExitAnalytics(this, "Events", "List");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(this, "Events", "Detail");
                    finish();
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    // No exit event is logged in this mode, and a top entry with any other name
                    // leaves the press without any action.
                    if (backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("EventsListChildFragment")) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")) {
                        super.onBackPressed();
                    }
                    break;
                case "Grid View":
                    if (backStackEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("EventsListChildFragment")) {
                        finish();
                    } else if (backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")) {
                        super.onBackPressed();
                    }
                    break;
                case "List View":
                case "ListView":
                    // The exit event names whichever screen is on top, detail or the list.
                    if (backStackEntry.getName().equalsIgnoreCase("EventDetailFragment")) {
                        Analytics.addExitAnalytics(this, "Events", "Detail");
                        super.onBackPressed();
                    } else{
                        Analytics.addExitAnalytics(this, "Events", "List");
                        finish();
                    }
                    break;
                default:
                    // Example: with two entries the top one is popped, and with one entry the
                    // activity closes instead of emptying the container.
                    if (fragmentManager.getBackStackEntryCount() > 1) {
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
