/*
 * Connects a fragment's toolbar and search view to its host activity and feeds voice-search
 * results back into that search view. setListToolbar installs the toolbar as the activity's action
 * bar, turns on the fragment's options menu and returns the MaterialSearchView found in the same
 * view tree. Callers then pass that instance to hideSearchBar and onActivityResult. getPageTitle
 * supplies a default heading when no label is given.
 */
package com.melvedex.am.utils;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class SearchUtils {

    //Search
    public static MaterialSearchView setListToolbar(final BaseActivity parent, final Fragment fragment, View view) {


        // On API 21 and above, the toolbar frame is pushed down by status_bar_height and inset on
        // both sides; older versions keep the layout's own margins.
        if (Build.VERSION.SDK_INT >= 21) {
            FrameLayout flListToolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
            // The cast requires fl_list_toolbar's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flListToolbar.getLayoutParams();
            params.setMargins(Utils.getDimen(parent, R.dimen.toolbar_left_right_margin), Utils.getDimen(parent, R.dimen.status_bar_height),
                    Utils.getDimen(parent, R.dimen.toolbar_left_right_margin), 0);
            flListToolbar.setLayoutParams(params);
        }

        MaterialSearchView mSearchView = (MaterialSearchView) view.findViewById(R.id.search_view);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.anim_toolbar);
        parent.setSupportActionBar(toolbar);
        // Without this flag, the fragment's own options-menu callbacks are not called.
        fragment.setHasOptionsMenu(true);
        // Styling is applied only when the action bar is available after setSupportActionBar.
        if (parent.getSupportActionBar() != null) {
            parent.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            parent.getSupportActionBar().setDisplayShowHomeEnabled(true);
            parent.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(Utils.getDrawable(parent, R.drawable.icon_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow behaves like the system back key.
                    parent.onBackPressed();
                }
            });

        }
        return mSearchView;
    }

    public static void hideSearchBar(MaterialSearchView mSearchView) {

        // Safe to call with null, and it only closes a search that is currently open.
        if (mSearchView != null) {
            if (mSearchView.isSearchOpen()) {
                mSearchView.closeSearch();
            }
        }
    }

    public static void onActivityResult(Intent data, MaterialSearchView mSearchView) {
        // This key is the standard speech-recognizer results extra; data must be non-null.
        final ArrayList<String> matches = data
                .getStringArrayListExtra("android.speech.extra.RESULTS");
        if (matches != null && matches.size() > 0) {
            // Takes the first recognized phrase; an empty list or a blank first phrase leaves the
            // query untouched.
            String searchWrd = matches.get(0);
            if (!TextUtils.isEmpty(searchWrd)) {
                // false fills the field without submitting the query.
                mSearchView.setQuery(searchWrd, false);
            }
        }
    }

    public static String getPageTitle(String label) {
        String mLable;
        if (!Utils.isValueNullOrEmpty(label)) {
            mLable = label;
        } else {
            // For example, null or "" gives "CATEGORIES"; any other label is returned unchanged.
            mLable = "CATEGORIES";
        }
        return mLable;
    }


}
