/*
 * Hosts the video widget's fragments. onCreate reads the launch extras into fields. On Marshmallow
 * and later it asks for storage, camera and audio permissions and opens the first fragment only
 * after all four are granted; on older systems it opens it at once. navigation() maps NAVIGATE_TO
 * to the category grid or the video list. onBackPressed reads the same value, normalised by
 * backNavigationKey(), together with the name of the top back stack entry, and either pops that
 * entry or finishes after logging an exit event.
 */
package com.melvedex.am;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.melvedex.am.fragment.AudioDetailFragment;
import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.VideoListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.permission.RuntimePermission;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class VideoWidgetActivity extends BaseActivity {


    /**
     * Display mode from the launch intent. It is read by navigation(), by backNavigationKey() and
     * by the category grid's arguments. It may be null, and all three treat null as the category
     * case.
     */
    private String NAVIGATE_TO;
    private String objectId;
    private String pageTitle;
    /**
     * This static field is shared by all instances. onCreate sets it to the newest instance, and
     * onDestroy clears it only while it still refers to the instance being destroyed, so a newer
     * instance's reference survives.
     */
    public static Activity previousActivity =null;
    public ArrayList<CategoryModel> categoryList;
    /**
     * Bundle.getBoolean returns false for a missing key, so this stays false when the intent has
     * no INTENT_VIDEO_LOCAL_REC extra.
     */
    public boolean isLocalRec =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        previousActivity =this;
        // getExtras() returns null for an intent without extras, so this activity must be started
        // with them.
        Bundle bundle=getIntent().getExtras();
        objectId=bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO=bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle=bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        isLocalRec=bundle.getBoolean("INTENT_VIDEO_LOCAL_REC");

        if (Utils.isMarshmallowOS()) {
            RuntimePermission.getInstance().setActivity(this);
            CheckForPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO);
        } else {
            navigation();
        }
    }

    @Override
    protected void onDestroy() {
        if (previousActivity == this) {
            previousActivity = null;
        }
        super.onDestroy();
    }

    private void navigation() {
        // Returns early once any entry exists. A second call, such as a later permission result
        // after the retry dialog or a recreation whose back stack already holds the root,
        // therefore adds no second root fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return;
        }
        // null, NAVIGATE_TO_CATEGORY, Grid View and Single View open the category grid. List View
        // and every other value open the video list. Matching ignores case, so "grid view" also
        // opens the grid.
        if (NAVIGATE_TO != null)
        {
            if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY"))
            {
                navigateVideoCategoryFragment();
            }
            else if (NAVIGATE_TO.equalsIgnoreCase("List View"))
            {
                navigateVideoItemFragment();
            }
            else if (NAVIGATE_TO.equalsIgnoreCase("Grid View")||NAVIGATE_TO.equalsIgnoreCase("Single View"))
            {
                navigateVideoCategoryFragment();
            }
            else
            {
                navigateVideoItemFragment();
            }
        }
        else
        {
            navigateVideoCategoryFragment();
        }
    }

    private void navigateVideoCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        // The tag becomes the back stack entry name that onBackPressed compares with
        // CategoryGridFragment.TAG.
        Utils.navigateFragment(new CategoryGridFragment(), CategoryGridFragment.TAG, bundle, this);
    }

    private void navigateVideoItemFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID", categoryList);
        // onBackPressed compares entry names with this literal, so the two must stay the same
        // text.
        Utils.navigateFragment(new VideoListFragment(), "VideoListFragment", bundle, this);
    }

    /**
     * Volume keys step the AudioDetailFragment seek bar by one instead of changing the system
     * volume. Returning true consumes the event, so the system volume does not change as well.
     * ProgressBar clamps its value, so at 0 or at max the press has no visible effect.
     * Without an audio detail's seek bar the keys go on to change the system volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && AudioDetailFragment.sb_Volume != null) {
            int progress = AudioDetailFragment.sb_Volume.getProgress();
            progress = progress + 1;
            AudioDetailFragment.sb_Volume.setProgress(progress);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && AudioDetailFragment.sb_Volume != null) {
            int progress = AudioDetailFragment.sb_Volume.getProgress();
            progress = progress - 1;
            AudioDetailFragment.sb_Volume.setProgress(progress);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void CheckForPermissions(final String... permissions) {
        RuntimePermission.getInstance().requestPermissions(new RuntimePermission.IOnPermissionResult() {
            @Override
            public void onPermissionResult(RuntimePermission.ResultSet resultSet) {
                // A partial grant counts as a denial, and all four permissions must be granted.
                if (resultSet.isPermissionGranted(WRITE_EXTERNAL_STORAGE) && resultSet.isPermissionGranted(READ_EXTERNAL_STORAGE) && resultSet.isPermissionGranted(CAMERA) && resultSet.isPermissionGranted(RECORD_AUDIO)) {
                    navigation();
                } else {
                    // Any permission denied: show a dialog that asks again
                    RuntimePermission.showAlertDialog(VideoWidgetActivity.this, RuntimePermission.TITLE, RuntimePermission.MESSAGE, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click re-requests the same permissions. navigation() runs only
                            // after a result in which all four are granted.
                            CheckForPermissions(permissions);
                        }
                    });

                }
            }

            @Override
            public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                // Continue the request without showing a rationale
                callback.onRationaleProvided();
            }
        }, permissions);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 9999 with RESULT_OK reaches the fragment in main_content, which must then be
        // present. A 9999 with any other result code, and every other request code, goes to
        // socialShare and then to the superclass.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            getSupportFragmentManager().findFragmentById(R.id.main_content).onActivityResult( requestCode,resultCode,data);
        } else{
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * A switch on a String is case-sensitive, so this returns NAVIGATE_TO spelled as in
     * onBackPressed's labels. Example: "grid view" matches "Grid View", which is returned. null
     * gives "NAVIGATE_TO_CATEGORY", matching navigation(). An unknown value comes back unchanged
     * and reaches default.
     */
    private String backNavigationKey() {
        if (NAVIGATE_TO == null) {
            return "NAVIGATE_TO_CATEGORY";
        }
        for (String key : new String[]{"NAVIGATE_TO_CATEGORY", "List View", "Grid View", "Single View", "NAVIGATE_TO_LIST", "ListView"}) {
            if (key.equalsIgnoreCase(NAVIGATE_TO)) {
                return key;
            }
        }
        return NAVIGATE_TO;
    }

    @Override
    public void onBackPressed() {
        // if there is any fragment on the stack
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            // The switch key is matched case-insensitively, like the checks in navigation().
            // Unrecognised values, which navigation() opens as the list, fall to default here
            // and back closes the list. Entry names are compared with the tags given to
            // Utils.navigateFragment, so both must keep the same text.
            switch (backNavigationKey()) {
                // The list was opened as the root, so back leaves the activity.
                case "List View":
                    Analytics.addExitAnalytics( VideoWidgetActivity.this, "Video", "List");
                    finish();
                    break;
                case "Grid View":
                case "Single\n                                                  View":
                case "Single View":
                    if (entry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (entry.getName().equalsIgnoreCase("VideoListFragment")) {
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_CATEGORY":
                    // A list on top was pushed over the grid root, so the press goes to the
                    // superclass to step back to the grid. With the grid on top, the activity
                    // finishes.
                    if (entry.getName().equalsIgnoreCase("VideoListFragment")) {
                        Analytics.addExitAnalytics( VideoWidgetActivity.this, "Video", "List");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics( VideoWidgetActivity.this, "Video", "Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    Analytics.addExitAnalytics( VideoWidgetActivity.this, "Video", "List");
                    finish();
                    break;
                default:
                    Analytics.addExitAnalytics( VideoWidgetActivity.this, "Video", "List");
                    finish();
                    break;

                case "ListView":
                    // Logs a Detail exit and finishes whichever fragment is on top.
                    Analytics.addExitAnalytics( VideoWidgetActivity.this, "Video", "Detail");
                    if (entry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else {
                        finish();
                    }
                    break;

            }
        } else {
            // The stack is empty, for example when back is pressed while the permission request is
            // still pending, so the activity finishes.
            finish();
        }
    }
}
