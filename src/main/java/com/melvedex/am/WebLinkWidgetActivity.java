/*
 * Hosts the web link widget's fragments. onCreate reads the launch extras and opens the category
 * grid, the link list or the link detail as the root, chosen by NAVIGATE_TO; the detail also
 * receives the url, link name and widget type from the intent. onBackPressed combines NAVIGATE_TO
 * with the name of the top back stack entry. Each path that reaches the detail through
 * handleWebViewBackPress lets its WebView handle back first, while the Grid View, Single View and
 * list cases pop or finish directly.
 */
package com.melvedex.am;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.fragment.WebLinkDetailFragment;
import com.melvedex.am.fragment.WebLinkListFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.Utils;

import java.util.ArrayList;

public class WebLinkWidgetActivity extends BaseActivity {


    private String NAVIGATE_TO;
    private String objectId;
    private String pageTitle;

    public ArrayList<CategoryModel> categoryList;
    /**
     * Read only so that it can be forwarded to the detail fragment's arguments.
     */
    private String INTENT_KEY_WIDGET_TYPE;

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
        INTENT_KEY_WIDGET_TYPE = bundle.getString("INTENT_KEY_WIDGET_TYPE");

        pageTitle=bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        // Case is ignored here. null, NAVIGATE_TO_CATEGORY, Grid View and Single View open the
        // grid. NAVIGATE_TO_DETAIL opens the detail. NAVIGATE_TO_LIST and any other value open the
        // list.
        if (NAVIGATE_TO != null)
        {
        if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_CATEGORY"))
        {
        navigateWebLinkCategoryFragment();
        }
        else if (NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_LIST"))
        {
        navigateWebLinkListFragment();
        }
        else if(NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
        // "url" and "linkName" are read straight from the launch extras. Each is null when its
        // extra is missing, and it is passed on as it is.
        navigateWebLinkDetailFragment(bundle.getString("url"),bundle.getString("linkName"));
        }
        else if (NAVIGATE_TO.equalsIgnoreCase("Grid View")||(NAVIGATE_TO.equalsIgnoreCase("Single View")))
        {
        navigateWebLinkCategoryFragment();
        }
        else
        {
        navigateWebLinkListFragment();
        }
        }
        else
        {
        navigateWebLinkCategoryFragment();
        }
    }

    private void navigateWebLinkCategoryFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        bundle.putString("INTENT_KEY_NAVIGATE_TO",NAVIGATE_TO);
        bundle.putString("INTENT_KEY_CAT_PAGE_TITLE", pageTitle);
        Utils.navigateFragment(new CategoryGridFragment(), CategoryGridFragment.TAG, bundle, this);
    }

    private void navigateWebLinkListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putInt("INTENT_KEY_POSITION_ID", 0);
        // The tag is the entry name that onBackPressed compares with "WebLinkListFragment", so
        // both must keep the same text.
        Utils.navigateFragment(new WebLinkListFragment(),"WebLinkListFragment", bundle, this);
    }

    private void navigateWebLinkDetailFragment(String webLinkUrl,String linkName) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", objectId);
        bundle.putString("url",webLinkUrl);
        bundle.putString("linkName",linkName);
        bundle.putString("INTENT_KEY_WIDGET_TYPE",INTENT_KEY_WIDGET_TYPE);
        // This tag must stay "WebLinkDetailFragment" because handleWebViewBackPress looks the
        // fragment up by it.
        Utils.navigateFragment(new WebLinkDetailFragment(),"WebLinkDetailFragment", bundle, this);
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
        final FragmentManager fragmentManager=getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount()>0){
            int backStackCount=fragmentManager.getBackStackEntryCount();
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackCount - 1);
            // Labels are compared with exact case, unlike the checks in onCreate. null is mapped
            // to the category case, which is the same root that onCreate opens for null.
            switch (NAVIGATE_TO != null ? NAVIGATE_TO : "NAVIGATE_TO_CATEGORY") {
                case "NAVIGATE_TO_CATEGORY":
                    // A list pushed over the grid root is popped to step back to the grid.
                    if(entry.getName().equalsIgnoreCase("WebLinkListFragment")) {
                        Analytics.addExitAnalytics(this,"Weblink","List");
                        super.onBackPressed();

                    }  else  if(entry.getName().equalsIgnoreCase("WebLinkDetailFragment")) {
                        Analytics.addExitAnalytics(this,"Weblink","Detail");
                        // false: the detail sits above another fragment, so once the WebView has
                        // no history left, back pops it instead of finishing.
                        handleWebViewBackPress(false);
                    }
                    else{
                        Analytics.addExitAnalytics(this,"Weblink","Category");
                        finish();
                    }
                    break;
                case "NAVIGATE_TO_LIST":
                    if(entry.getName().equalsIgnoreCase("WebLinkDetailFragment")){
                        Analytics.addExitAnalytics(this,"Weblink","Detail");
                        // The detail is pushed over the list root, so it goes through the WebView
                        // steps and is then popped.
                        handleWebViewBackPress(false);
                    }else {
                        Analytics.addExitAnalytics(this,"Weblink","List");
                        finish();
                    }break;
                case "NAVIGATE_TO_DETAIL":
                    Analytics.addExitAnalytics(this,"Weblink","Detail");
                    // true: the detail is the root, with nothing under it to return to, so after
                    // the WebView steps back finishes the activity.
                    handleWebViewBackPress(true);
                    break;
                case "Grid View":
                    if(entry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else  if (entry.getName().equalsIgnoreCase("WebLinkListFragment")){
                        finish();
                    }else if (entry.getName().equalsIgnoreCase("WebLinkDetailFragment")){
                        // The detail is popped directly without going through
                        // handleWebViewBackPress, so its WebView history is not stepped back.
                        super.onBackPressed();
                    }
                    break;
                case "Single View":
                case "Single\n                                                  View":
                    if(entry.getName().equalsIgnoreCase(CategoryGridFragment.TAG)){
                        finish();
                    }else  if (entry.getName().equalsIgnoreCase("WebLinkListFragment")){
                        finish();
                    }else if (entry.getName().equalsIgnoreCase("WebLinkDetailFragment")){
                        super.onBackPressed();
                    }
                    break;
                // Any other value, which onCreate opened as the list, is handled as the list.
                default:
                case "ListView":
                case "List View" :
                    // Logs "Weblink"/"Detail" regardless of which fragment is on top.
                    Analytics.addExitAnalytics(this,"Weblink","Detail");
                    if(entry.getName().equalsIgnoreCase("WebLinkDetailFragment")){
                        super.onBackPressed();
                    }else {
                        // A list or grid on top finishes the activity. Only a detail entry is
                        // popped, and that happens directly without the WebView steps.
                        finish();
                    }
                    break;

            }
        }else{
            // With no fragment on the stack, back finishes the activity.
            finish();
        }
    }
    /**
     * Needs the detail fragment registered under tag "WebLinkDetailFragment" and present when
     * called. A shown custom view is only hidden. Otherwise the WebView goes back one page if it
     * has history. Only with no history does back leave the page, by finishing the activity or
     * popping the fragment.
     */
    private void handleWebViewBackPress(boolean isShouldFinishActivity) {
        // The cast and the calls below rely on the fragment under this tag being a
        // WebLinkDetailFragment that is present.
        final WebLinkDetailFragment webLinkDetailFragment = (WebLinkDetailFragment) getSupportFragmentManager().findFragmentByTag("WebLinkDetailFragment");
        if (webLinkDetailFragment.inCustomView()) {
            webLinkDetailFragment.hideCustomView();
        } else if (webLinkDetailFragment.webView.canGoBack()) {
            webLinkDetailFragment.webView.goBack();
        } else {
            if (isShouldFinishActivity) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
}
