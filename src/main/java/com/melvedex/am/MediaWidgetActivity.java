/*
 * Hosts the media screens in one container, starting with MediaListFragment built from the
 * launching intent's extras. While the audio detail fragment is visible, volume keys move its
 * static seek bar instead of the system volume. Results for request 9999 go to the fragment in
 * main_content; all other results go to socialShare and the superclass. A back press looks at the
 * top back-stack entry to choose the exit analytics label and whether to pop the entry or finish.
 */
package com.melvedex.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.melvedex.am.childfragments.MediaListFragment;
import com.melvedex.am.fragment.MediaAudioDetailFragment;
import com.melvedex.am.fragment.MediaVideoDetailFragment;
import com.melvedex.am.fragment.MediaYoutubeDetailFragment;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

public class MediaWidgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(MediaWidgetActivity.this);
        navigateMediaListFragment();
    }

    private void navigateMediaListFragment() {
        Bundle bundle = getIntent().getExtras();
        Fragment currentFragment = new MediaListFragment();
        String tag = "MediaListFragment";
        // The intent's extras are passed through unchanged.
        Utils.navigateFragment(currentFragment, tag, bundle, MediaWidgetActivity.this);
    }

    /*
      Volume up and down Implemented for media Audio Detail Fragment
         */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MediaAudioDetailFragment fragment = (MediaAudioDetailFragment) getSupportFragmentManager().findFragmentByTag("MediaAudioDetailFragment");

        if (fragment != null && fragment.isVisible()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Each press moves the bar by one step. setProgress clamps to the bar's range, so
                // pressing down at 0 stays at 0. Returning true consumes the key.
                int min = MediaAudioDetailFragment.sb_Volume.getProgress();
                MediaAudioDetailFragment.sb_Volume.setProgress(min + 1);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                int min = MediaAudioDetailFragment.sb_Volume.getProgress();
                MediaAudioDetailFragment.sb_Volume.setProgress(min - 1);
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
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
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
            // Back-stack entry names are compared ignoring case.
            if (backEntry.getName().equalsIgnoreCase("MediaAudioDetailFragment")) {
                Analytics.addExitAnalytics(MediaWidgetActivity.this, "Media", "Detail");
                super.onBackPressed();
            } else if (backEntry.getName().equalsIgnoreCase("MediaYoutubeDetailFragment")) {
                Analytics.addExitAnalytics(MediaWidgetActivity.this, "Media", "Detail");
                MediaYoutubeDetailFragment fragment = (MediaYoutubeDetailFragment) getSupportFragmentManager().findFragmentByTag("MediaYoutubeDetailFragment");
                // In landscape, portrait is forced and full screen exited before the pop, so the
                // detail screen is not left rotated.
                if (MediaWidgetActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MediaWidgetActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fragment.fullScreenManager.exitFullScreen();
                    CustomToolbar.setTranslateStatusBar(MediaWidgetActivity.this);
                }
                super.onBackPressed();

            } else if (backEntry.getName().equalsIgnoreCase("MediaVideoDetailFragment")) {
                Analytics.addExitAnalytics(MediaWidgetActivity.this, "Media", "Detail");
                MediaVideoDetailFragment fragment = (MediaVideoDetailFragment) getSupportFragmentManager().findFragmentByTag("MediaVideoDetailFragment");
                if (MediaWidgetActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MediaWidgetActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fragment.fullScreenManager.exitFullScreen();
                    CustomToolbar.setTranslateStatusBar(MediaWidgetActivity.this);
                }
                super.onBackPressed();

            } else {
                // Any other top entry, such as the list, counts as leaving the widget, so the
                // activity finishes instead of popping.
                Analytics.addExitAnalytics(MediaWidgetActivity.this, "Media", "List");
                finish();
            }
        } else {
            // With an empty back stack there is nothing to pop, so the activity closes.
            finish();
        }
    }
}
