/*
 * Shows the video albums held in the hosting activity's categoryList as a searchable list, and
 * opens a VideoListFragment at the tapped album. onCreate reads the page title from the arguments.
 * onCreateView inflates the layout only once and keeps it, so returning to this fragment reuses
 * the same views. initializeTheViews binds the views to the inflated layout and then calls
 * setListData, which gives one VideoCategoryAdapter to both the ListView and the toolbar search
 * view. The search bar and the adapter filter are reset when a row is tapped and when the fragment
 * detaches. onStart and onStop bracket a FlurrySDK session for "Video"/"Category".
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

import com.melvedex.am.R;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.adapter.VideoCategoryAdapter;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class VideoCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "VideoCategoryFragment";
    private VideoWidgetActivity parent;
    private MaterialSearchView searchView;
    private VideoCategoryAdapter adapter;
    private View view;
    private String pageTitle;
    private TextView tv_list_count, tv_no_result;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a VideoWidgetActivity, otherwise the cast throws. Its categoryList
        // feeds the list and is forwarded on tap.
        parent = (VideoWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent,"Video","Category");
        // The arguments bundle must be present, because a null bundle throws on the next line. The
        // object id is only logged.
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("VIDEO CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("VIDEO CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuse the already inflated layout when coming back to this fragment
        if (view != null) { return view; }
        // attachToRoot is false because the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews(view);
        return view;
    }

    private void initializeTheViews(View mView) {
        // The search view is created first so setListData can give it the adapter and
        // onCreateOptionsMenu can link it to the menu.
        searchView = SearchUtils.setListToolbar(parent, this, mView);

        TextView tvHeader = (TextView) mView.findViewById(R.id.tv_list_header);
        tvHeader.setText("" + SearchUtils.getPageTitle(pageTitle));
        tvHeader.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) mView.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) mView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) mView.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        // categoryList must not be null, because its size is read at once.
        setListData(parent.categoryList);
    }

    /**
     * Five albums give "5 Albums" and a visible list. An empty list hides the count (INVISIBLE, so
     * it keeps its space), removes the list (GONE), shows the no-result text and creates no
     * adapter.
     */
    private void setListData(ArrayList<CategoryModel> list) {
        String otherCatColor = "#C0C0C0";
        int priorityColor = FontFamily.getColorCode(otherCatColor);
        if (list.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(list.size() + " Albums");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            int categoryCount = 10;
            // The adapter receives the fixed count of 10, the colour derived from "#C0C0C0", and
            // the count TextView.
            adapter = new VideoCategoryAdapter(parent, categoryCount, list, priorityColor, tv_list_count);
            listView.setAdapter(adapter);
            // The list and the search view share this adapter instance.
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        // The banner is requested whether or not any albums exist.
        BannerUtils.showBanner(parent, null, "Video");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        CategoryModel model = (CategoryModel) parent.getAdapter().getItem(position);
        int clickedPos = Utils.getCategoryPos(model.getCategoryId(),this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", clickedPos);
        // Unlike the news flow, the whole category list goes into the bundle as a parcelable list.
        bundle.putParcelableArrayList("INTENT_KEY_CATEGORY_LIST_ID", this.parent.categoryList);
        Utils.navigateFragment(new VideoListFragment(), "VideoListFragment", bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // searchView comes from the first onCreateView, which must run before the menu is created.
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data is forwarded to the search helper before the base class handles it.
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Video", "Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Video", "Category");
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // adapter is null when the album list was empty, because no adapter is created in that
        // case.
        if(adapter!=null){
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
