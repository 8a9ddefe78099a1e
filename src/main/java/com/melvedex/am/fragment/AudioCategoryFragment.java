/*
 * Lists the album categories that the host AudioWidgetActivity already holds in categoryList, with
 * search, and opens AudioListFragment for the chosen category. Nothing is loaded here:
 * initializeTheViews builds the header and list, then setListData shows either the list or the
 * empty-state label, followed by the banner. Analytics records an entry in onCreate, and a Flurry
 * session is opened in onStart and closed in onStop.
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

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.AudioCategoryAdapter;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;

public class AudioCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {


    public static final String TAG="AudioCategoryFragment";

    private AudioWidgetActivity parent;
    private View view;

    private ListView listView;
    private TextView tv_no_result,tv_list_count;
    private AudioCategoryAdapter adapter;

    private MaterialSearchView searchView;

    public String objectId ;

    private String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to AudioWidgetActivity; its categoryList is the data source.
        parent = (AudioWidgetActivity)getActivity();

        Analytics.addEntryAnalytics(parent, "Audio", "Category");



        // The arguments must be present; the title is passed through SearchUtils.getPageTitle
        // before it is shown.
        Bundle bundle      = getArguments();
        objectId          = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle         = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");

        Log.v("AUDIO CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("AUDIO CATEGORY:", "OBJECT ID :" +objectId);

    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Audio", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Audio", "Category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the built view avoids inflating again and rebuilding the adapter from
        // categoryList.
        if(view!=null){
            return view;
        }

        view =  inflater.inflate(R.layout.fragment_category_list, container, false);

        initializeTheViews();

        return view;
    }


    private void initializeTheViews() {

        searchView = SearchUtils.setListToolbar(parent, this,view);

        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        tv_list_header.setText("" + SearchUtils.getPageTitle(pageTitle));
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));


        // Reads the activity's list directly, so categoryList must be non-null by the time the
        // view is built, or size() throws.
        setListData(parent.categoryList);
    }


    private void setListData(ArrayList<CategoryModel> dataList){

        int strokeColor = FontFamily.getColorCode("#C0C0C0");

        if(dataList.size()>0) {
            tv_list_count.setVisibility(View.VISIBLE);
            // Four categories read "4  Albums"; the adapter is shared with the search view so that
            // search filters the same rows.
            tv_list_count.setText(dataList.size() + "  Albums");

            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            adapter = new AudioCategoryAdapter(parent, 10, dataList, strokeColor, tv_list_count);
            listView.setAdapter(adapter);

            searchView.setAdapter(adapter);
        }else{
            tv_list_count.setVisibility(View.INVISIBLE);

            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }

        // The banner is shown whether or not there are categories.
        BannerUtils.showBanner(parent, null, "Audio");
    }

    /**
     * The clicked position refers to the possibly filtered adapter, so the position passed on is
     * looked up by category id in the full categoryList. The parameter parent shadows the field,
     * hence this.parent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        CategoryModel item = (CategoryModel) parent.getAdapter().getItem(position);

        int pos = Utils.getCategoryPos(item.getCategoryId(),this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", item.getCategoryId());
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);

        Utils.navigateFragment(new AudioListFragment(), "AudioListFragment", bundle, this.parent);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView.setMenuItem(searchMenuItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        // The adapter exists only if categoryList was non-empty, hence the null check before the
        // filter is reset.
        SearchUtils.hideSearchBar(searchView);
        if(adapter!=null){
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }


}
