/*
 * Hosts AppsListFragment. It copies the user icon, first name, last name and session token extras
 * from the launching intent into a new bundle and hands them to Utils.navigateFragment. Results
 * for request code 9999 with RESULT_OK go straight to the fragment in main_content. The back key
 * exits the app when AppDesignListFragment is on top of the back stack, and otherwise finishes
 * this activity.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.AppsListFragment;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

/**
 * Class is used for navigating Apps List fragment
 */



public class AppListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_main);

        // transparent the status bar in activity.
        CustomToolbar.setTranslateStatusBar(AppListActivity.this);

        // The launching intent must carry extras. getExtras returns null otherwise, and the next
        // line would throw.
        Bundle bundle=getIntent().getExtras();
       navigateAppsListFragment(bundle.getString("INTENT_USER_ICON"),bundle.getString("INTENT_FIRST_NAME"),bundle.getString("INTENT_LAST_NAME"),bundle.getString("INTENT_SESSION_TOKEN"));
    }
    private void navigateAppsListFragment(String userIcon, String firstName, String lastName, String sessionToken) {

        Bundle bundle=new Bundle();
        bundle.putString("INTENT_USER_ICON",userIcon);
        bundle.putString("INTENT_FIRST_NAME",firstName);
        bundle.putString("INTENT_LAST_NAME",lastName);
        bundle.putString("INTENT_SESSION_TOKEN",sessionToken);

        // The fragment is added under the tag "AppsListFragment", with the rebuilt bundle as its
        // arguments.
        AppsListFragment appsListFragment = new AppsListFragment();
        Utils.navigateFragment(appsListFragment, "AppsListFragment", bundle, this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9999 with RESULT_OK bypasses super and is delivered directly to the
        // fragment in main_content. Every other result takes the normal super path.
        if(requestCode == 9999 && resultCode == RESULT_OK) {
            getSupportFragmentManager().findFragmentById(R.id.main_content).onActivityResult(requestCode,resultCode,data);
        }else
            super.onActivityResult(requestCode,resultCode,data);
    }





    /**
     * Exits the app when the design list is on top of the back stack, otherwise finishes this activity.
     */

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The name of the topmost entry is compared case-insensitively. Any other top entry,
            // or an empty back stack, simply finishes this activity.
            if (fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName().equalsIgnoreCase("AppDesignListFragment")){
                Utils.exitFromApp(this);
            }
            else
                finish();
        }else {
            finish();
        }
    }




}
