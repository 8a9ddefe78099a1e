/*
 * Shows the news categories held in the hosting activity's categoryList as a searchable list, and
 * opens a NewsListFragment at the tapped category. onCreate reads the page title from the
 * arguments. onCreateView inflates the layout only once and keeps it, so a return from the back
 * stack shows the same views. initializeTheViews binds the views and then calls setListData, which
 * gives one adapter to both the ListView and the toolbar search view. The search bar and the
 * adapter filter are reset when a row is tapped and when the fragment detaches. onStart and onStop
 * open and close a FlurrySDK session for "News"/"Category".
 */
package com.melvedex.am.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.CategoryAdapter;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class NewsCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "NewsCategoryFragment";
    private NewsWidgetActivity parent;
    private MaterialSearchView searchView;
    private CategoryAdapter adapter;
    private View view;
    private String pageTitle;
    private TextView tv_list_count, tv_no_result;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a NewsWidgetActivity, and any other host throws
        // ClassCastException. Later steps take fonts, colours and the category list from this
        // reference.
        parent = (NewsWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "News", "Category");

        // The arguments must be set before the fragment is added, because a null bundle makes the
        // next line throw. The object id is only logged.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("NEWS CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("NEWS CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already inflated layout when coming back to this fragment
        if (view != null) {
            return view;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        // searchView must be assigned before setListData hands it the adapter, and before
        // onCreateOptionsMenu links it to the menu item.
        searchView = SearchUtils.setListToolbar(parent, this, view);

        TextView tvHeader = (TextView) view.findViewById(R.id.tv_list_header);
        tvHeader.setText("" + SearchUtils.getPageTitle(pageTitle));
        tvHeader.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        // The list comes from the activity and must not be null, because setListData reads its
        // size at once.
        setListData(parent.categoryList);
    }

    /**
     * With 4 categories the count reads "4  News Categories" (two spaces) and the list is shown.
     * With an empty list the count becomes INVISIBLE, so it still takes up space, the list becomes
     * GONE, the no-result text appears and no adapter is created.
     */
    private void setListData(ArrayList<CategoryModel> list) {
        String otherCatColor = "#C0C0C0";
        int priorityColor = FontFamily.getColorCode(otherCatColor);
        if (list.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(list.size() + "  News Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            // The same adapter instance backs both the visible list and the search view. The count
            // TextView is also passed to it.
            adapter = new CategoryAdapter(parent, 10, list, priorityColor, tv_list_count, "News");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        // The banner is requested in both branches, so it shows even when there are no categories.
        BannerUtils.showBanner(parent, null, "News");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        CategoryModel model = (CategoryModel) parent.getAdapter().getItem(position);
        int clickedPos = Utils.getCategoryPos(model.getCategoryId(),this.parent.categoryList);
        Bundle bundle = new Bundle();
        // NewsListFragment reads these two keys in onCreate and opens its pager at
        // INTENT_KEY_POSITION_ID.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", clickedPos);
        Utils.navigateFragment(new NewsListFragment(), "NewsListFragment", bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // This uses searchView, so it depends on onCreateView having run first.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data goes to the search helper before the base class handles the request.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "News", "Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "News", "Category");
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter stays null when the category list was empty, because setListData then skips
        // creating it.
        if(adapter!=null){
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
