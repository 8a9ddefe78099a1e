/*
 * Hosts one of the audio screens, chosen by a navigation target carried in the launching intent,
 * and routes the back key through the fragments stacked on top of it. onCreate reads the intent
 * extras into fields and picks one navigate method. Each navigate method hands an argument bundle
 * and a tag to Utils.navigateFragment. onBackPressed later switches on the same target and
 * compares the top back-stack entry name with those tags. From that it decides whether to pop one
 * screen, stop playback, log an exit or finish the activity.
 */
package com.melvedex.am;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.melvedex.am.fragment.AudioCategoryFragment;
import com.melvedex.am.fragment.AudioDetailFragment;
import com.melvedex.am.fragment.AudioListFragment;
import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

/**
 * Activity for displaying audio list fragments
 *
 */
public class AudioWidgetActivity extends BaseActivity {

    /**
     * Stopped by onBackPressed when a detail screen is left, but only when it is non-null and
     * currently playing, so a press where no audio was started leaves it alone.
     */
    public MediaPlayer mPlayer;
    private String objectId;
    private String NAVIGATE_TO;
    private String pageTitle;
    public ArrayList<CategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setBlackStatusBar(this);
        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry an extras bundle; any key that is absent from it
        // yields null here.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // Matching is case-insensitive: a null target opens the category screen and an
        // unrecognized one opens the list, e.g. "grid view" opens the grid while "Detail" falls
        // through to the list.
        if (NAVIGATE_TO != null) {
            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY"))
                navigateAudioCategoryFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST"))
                navigateAudioItemFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("Grid View") ||
                    NAVIGATE_TO.equalsIgnoreCase("Single View"))
                navigateAudioGridItemFragment();
            else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL"))
                navigateAudioDetailFragment();
            else
                navigateAudioItemFragment();
        } else
            navigateAudioCategoryFragment();

    }

    /**
     * navigate on audio list category fragment
     */
    private void navigateAudioCategoryFragment() {
        AudioCategoryFragment audioCategoryFragment = new AudioCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        // The tag "AudioCategoryFragment" is not tested in onBackPressed; with it on top under the
        // category target, the else branch runs, which logs a Category exit and finishes.
        Utils.navigateFragment(audioCategoryFragment, "AudioCategoryFragment", bundle, this);
    }

    /**
     * navigate on audio item listview fragment
     */
    private void navigateAudioItemFragment() {
        AudioListFragment audioListFragment = new AudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        // The list always starts at position 0, and onBackPressed tests this same tag string, so
        // both places must change together.
        Utils.navigateFragment(audioListFragment, "AudioListFragment", bundle, this);
    }

    /**
     * navigate on audio item grid fragment
     */
    private void navigateAudioGridItemFragment() {
        CategoryGridFragment cateGridFragment = new CategoryGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        // The grid gets the raw target string with its original casing, which is either "Grid
        // View" or "Single View" in any case mix accepted by onCreate.
        bundle.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        Utils.navigateFragment(cateGridFragment, CategoryGridFragment.TAG, bundle, this);
    }

    /**
     * navigate on audio item detail fragment
     */
    private void navigateAudioDetailFragment() {
        AudioDetailFragment audioDetailFragment = new AudioDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // onBackPressed matches the top entry against this tag string, so a rename here must be
        // made there too.
        Utils.navigateFragment(audioDetailFragment, "AudioDetailFragment", bundle, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int operationResult, Intent data) {
        // Only request code 9999 with RESULT_OK goes to the fragment currently in main_content;
        // every other result goes to the social share handler when one is set, and then to the
        // default handling.
        if (requestCode == 9999 && operationResult == RESULT_OK) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.main_content);
            fragment.onActivityResult(requestCode, operationResult, data);
        } else {
            if (socialShare != null) {
                socialShare.fbOnActivityResult(requestCode, operationResult, data);
            }
            super.onActivityResult(requestCode, operationResult, data);
        }

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            // Index count - 1 is the most recent entry, e.g. with two entries it is index 1.
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            // no navigation target means the category screen was opened
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                // Cases match exactly, unlike the case-insensitive checks in onCreate. A target
                // with no case here, such as an unknown value that onCreate sent to the list,
                // is handled as the list.
                case "NAVIGATE_TO_CATEGORY":
                    if (backEntry.getName().equalsIgnoreCase("AudioListFragment")) {
                        Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "List");
                        // super here is BaseActivity.onBackPressed, which runs the default back
                        // handling and then stops device location updates.
                        super.onBackPressed();
                    } else if (backEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        // The detail screen is popped first, then any playback still running from
                        // it is stopped, then the exit is logged.
                        super.onBackPressed();
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }

                        Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "Detail");
                    } else {
                        Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "Category");
                        finish();
                    }
                    break;

                default:
                case "NAVIGATE_TO_LIST":
                    if (backEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        super.onBackPressed();
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }

                        Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "Detail");
                    } else {
                        Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "List");
                        finish();
                    }

                    break;

                case "Grid View":
                    // A grid or list entry on top closes the activity at once without an exit log;
                    // a top entry with any other name leaves the screen unchanged.
                    if (backEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("AudioListFragment")) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        super.onBackPressed();
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                    }

                    break;

                case "Single View":
                case "Single\n                                                  View":
                    if (backEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("AudioListFragment")) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        super.onBackPressed();
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                    }

                    break;

                case "NAVIGATE_TO_DETAIL":
                    // The detail target always closes the activity, whatever the stack holds,
                    // stopping playback first.
                    Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "Detail");
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }

                    finish();
                    break;

                case "List View":
                case "ListView":
                    // A Detail exit is logged before the stack is checked, whether the press then
                    // pops the detail screen or finishes.
                    Analytics.addExitAnalytics(AudioWidgetActivity.this, "Audio", "Detail");
                    if (backEntry.getName().equalsIgnoreCase("AudioDetailFragment")) {
                        super.onBackPressed();
                    } else
                        finish();
                    break;
            }

        } else {
            // With an empty back stack the activity finishes directly.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Each volume key press moves the static volume bar by one step, but only while
                // that reference is non-null.
                if (AudioDetailFragment.sb_Volume != null) {
                    int vol_up_value = AudioDetailFragment.sb_Volume.getProgress();
                    vol_up_value++;
                    AudioDetailFragment.sb_Volume.setProgress(vol_up_value);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (AudioDetailFragment.sb_Volume != null) {
                    int vol_down_value = AudioDetailFragment.sb_Volume.getProgress();
                    vol_down_value--;
                    AudioDetailFragment.sb_Volume.setProgress(vol_down_value);
                }
                break;
        }

        // The press is passed on to the default handling in every case; this method never consumes
        // it itself.
        return super.onKeyDown(keyCode, event);
    }

}
