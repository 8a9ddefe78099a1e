/*
 * Hosts one of the coupon screens, chosen by a navigation target in the launching intent, and
 * routes the back key through the fragments stacked on it. onCreate stores the extras and calls
 * one navigate method, each of which hands an argument bundle and a tag to Utils.navigateFragment.
 * onBackPressed switches on the same target and compares the top back-stack entry name with those
 * tags. Unlike the audio activity, the category target and the "Grid View" and "Single View"
 * targets all open the same grid fragment, and no playback is managed.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.CouponDetailFragment;
import com.melvedex.am.fragment.CouponListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class CouponWidgetActivity extends BaseActivity {
    private String objectId;
    private String NAVIGATE_TO;
    private String pageTitle;
    public ArrayList<CategoryModel> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);
        CustomToolbar.setTranslateStatusBar(this);
        // Requires the launching intent to carry an extras bundle; any key absent from it yields
        // null.
        Bundle bundle = getIntent().getExtras();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        NAVIGATE_TO = bundle.getString("INTENT_KEY_NAVIGATE_TO");
        categoryList = bundle.getParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        // A null target opens the grid; matching is case-insensitive, and an unknown target opens
        // the list.
        if (NAVIGATE_TO != null) {

            if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY")) {
                navigateCouponCategoryFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST")) {
                navigateCouponListFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                navigateCouponDetailFragment();
            } else if (NAVIGATE_TO.equalsIgnoreCase("Grid View") ||
                    NAVIGATE_TO.equalsIgnoreCase("Single View"))
                navigateCouponCategoryFragment();
            else {
                navigateCouponListFragment();
            }
        } else {
            navigateCouponCategoryFragment();
        }
    }

    /**
     * navigate on coupon grid fragment
     */
    private void navigateCouponCategoryFragment() {
        CategoryGridFragment couponCategoryFragment = new CategoryGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        // The target is passed as is, including null when the intent carried none.
        bundle.putString("INTENT_KEY_NAVIGATE_TO", NAVIGATE_TO);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        // Under the category target onBackPressed does not test this tag, so with the grid on top
        // its else branch runs: a Category exit is logged and the activity finishes.
        Utils.navigateFragment(couponCategoryFragment, CategoryGridFragment.TAG, bundle, this);
    }

    /**
     * navigate on coupon list fragment
     */
    private void navigateCouponListFragment() {
        CouponListFragment couponListFragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        // onBackPressed matches the top entry against this tag string, so both must change
        // together.
        Utils.navigateFragment(couponListFragment, "CouponListFragment", bundle, this);
    }

    /**
     * navigate on coupon item detail fragment
     */
    private void navigateCouponDetailFragment() {
        CouponDetailFragment couponDetailFragment = new CouponDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        // This tag is the name onBackPressed tests when deciding to pop the detail screen.
        Utils.navigateFragment(couponDetailFragment, "CouponDetailFragment", bundle, this);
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

    /*BACK KEY PRESS OVERRIDEN METHOD*/
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            int backStackCount = fragmentManager.getBackStackEntryCount();
            // Index count - 1 is the most recent entry, e.g. with three entries it is index 2.
            FragmentManager.BackStackEntry backEntry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            // no navigation target means the category screen was opened
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                // Cases match exactly, unlike onCreate. A target without a case here uses the
                // default branch.
                case "NAVIGATE_TO_CATEGORY":
                    if (backEntry.getName().equalsIgnoreCase("CouponListFragment")) {
                        Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "List");
                        // super here is BaseActivity.onBackPressed, which runs the default back
                        // handling and then stops device location updates.
                        super.onBackPressed();
                    } else if (backEntry.getName().equalsIgnoreCase("CouponDetailFragment")) {
                        Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "Category");
                        finish();
                    }
                    break;

                case "NAVIGATE_TO_LIST":
                    if (backEntry.getName().equalsIgnoreCase("CouponDetailFragment")) {
                        Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "Detail");
                        super.onBackPressed();
                    } else {
                        Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "List");
                        finish();
                    }

                    break;

                case "Grid View":
                    // A grid or list entry on top finishes without an exit log; a top entry with
                    // any other name is left as is.
                    if (backEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("CouponListFragment")) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("CouponDetailFragment")) {
                        super.onBackPressed();
                    }

                    break;

                case "Single View":
                case "Single\n                                                  View":
                    if (backEntry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("CouponListFragment")) {
                        finish();
                    } else if (backEntry.getName().equalsIgnoreCase("CouponDetailFragment")) {
                        super.onBackPressed();
                    }

                    break;

                case "NAVIGATE_TO_DETAIL":
                    // The detail target always finishes, whatever the stack holds.
                    Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "Detail");
                    finish();
                    break;

                case "List View":
                case "ListView":
                    // A Detail exit is logged before the stack is checked, whether the press then
                    // pops or finishes.
                    Analytics.addExitAnalytics(CouponWidgetActivity.this, "Coupon", "Detail");
                    if (backEntry.getName().equalsIgnoreCase("CouponDetailFragment"))
                        super.onBackPressed();
                    else
                        finish();
                    break;

                default:
                    // No exit is logged here, unlike the list-view case it otherwise mirrors.
                    if (backEntry.getName().equalsIgnoreCase("CouponDetailFragment"))
                        super.onBackPressed();
                    else
                        finish();
                    break;
            }

        } else {
            // With an empty back stack the activity finishes directly.
            finish();
        }
    }

}
