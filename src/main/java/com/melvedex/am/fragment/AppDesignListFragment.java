/*
 * Shows the records of the Parse "Design" class for one app as a sorted, searchable list, and lets
 * the user pick one. onCreate sets up the Parse SDK with the app id from the arguments. Building
 * the view then starts a pull-to-refresh. After a fixed delay and a network check, that refresh
 * runs a background Parse query. The query callback turns each result into a model and hands the
 * list to setListData, which sorts it and switches between the list and the empty-state label.
 * Picking a row, or tapping the scheduler label, writes the design preference and restarts
 * SplashActivity.
 */
package com.melvedex.am.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.AppListActivity;
import com.melvedex.am.R;
import com.melvedex.am.SplashActivity;
import com.melvedex.am.adapter.AppDesignListAdapter;
import com.melvedex.am.model.AppDesignListModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.ParseSdkConfig;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppDesignListFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "AppDesignListFragment";
    /**
     * Host activity, cast once in onCreate; any host other than AppListActivity makes that cast
     * throw ClassCastException.
     */
    private AppListActivity parent;
    /**
     * Kept after the first inflate so later onCreateView calls return the same view instead of
     * inflating and loading again.
     */
    private View view;

    private ListView listView;
    private TextView tv_no_result, tv_list_count, tv_sechduler;
    /**
     * Stays null until a non-empty result has been loaded, which is why onDetach checks it.
     */
    private AppDesignListAdapter adapter;

    private MaterialSearchView searchView;
    private SwipeRefreshLayout mSwipeLayout;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent = (AppListActivity) getActivity();

        // getArguments() must not be null here; the expected bundle is the one
        // AppsListFragment.onItemClick builds with these two keys.
        Bundle bundle = getArguments();
        String appId = bundle.getString("INTENT_KEY_OBJECT_ID");
        title        = bundle.getString("INTENT_KEY_CATEGORY_TITLE");

        // Done before the view is built and its first refresh is posted, because the Design query
        // in getDashBoardData goes through the Parse SDK set up with this app id.
        ParseSdkConfig.initializeParseSDK(parent, appId);

        // Log out any current Parse user
        ParseUser.logOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning early also keeps initializeTheViews from running twice and posting a second
        // automatic refresh.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_app_design_list, container, false);

        initializeTheViews();

        return view;
    }

    private void initializeTheViews() {

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_purple);
        mSwipeLayout.setOnRefreshListener(swipeRefreshListener);

        // SearchUtils builds the toolbar search and returns the search view that later receives
        // the adapter and the search menu item.
        searchView = SearchUtils.setListToolbar(parent, this, view);

        TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
        // The "" + prefix turns a missing title into the literal text "null".
        tv_list_header.setText("" + title);
        tv_list_header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);


        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row is visible, so a downward
                // swipe in a scrolled list scrolls it instead of reloading.
                if (firstVisibleItem == 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    mSwipeLayout.setEnabled(false);
                }
            }
        });

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setArialTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));


        // Posted so it runs once the layout is attached; it calls onRefresh itself because
        // setRefreshing(true) only shows the spinner and does not fire the listener.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });

        tv_sechduler = (TextView) view.findViewById(R.id.tv_sechduler);
        tv_sechduler.setTypeface(FontFamily.setArialTypeface(parent));
        tv_sechduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the stored design id and restarts SplashActivity; finish() closes this
                // activity so back does not return to this list.
                AppConfiguration.setSharedPrefStringData(parent, "DESIGN_ID_PREFERENCE", "");

                Intent intent = new Intent(parent, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                parent.finish();
            }
        });
    }


    /**
     * Shared by the swipe gesture and the initial post. After a 2000 ms delay it checks the
     * network; when offline it stops the spinner here, otherwise the query callback stops it.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // new Handler() binds to the looper of the calling thread, the UI thread here, so the
            // delayed runnable may touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        getDashBoardData();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        NetworkUtils.showNetworkConnectDialog(parent, true);
                    }

                }
            }, 2000);
        }
    };


    /**
     * Fetches "Design" objects with no constraints. The Parse FindCallback is delivered on the
     * main thread, and the view updates inside it rely on that.
     */
    private void getDashBoardData() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Design");

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objectList, ParseException e) {

                // e == null marks success; on failure no list is set, so whatever was shown before
                // stays on screen.
                if (e == null) {
                    ArrayList<AppDesignListModel> appList = new ArrayList<>();
                    for (int i = 0; i < objectList.size(); i++) {
                        ParseObject offers = objectList.get(i);
                        appList.add(new AppDesignListModel(offers));
                    }

                    setListData(appList);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }

                // Reached on both success and failure, so the spinner always stops once the query
                // answers.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    private void setListData(ArrayList<AppDesignListModel> dataList) {

        // Case-insensitive by design name, so "apple", "Banana", "cherry" stay in that order
        // instead of capitals sorting first.
        Collections.sort(dataList, new Comparator<AppDesignListModel>() {
            @Override
            public int compare(AppDesignListModel lhs, AppDesignListModel rhs) {
                return lhs.getDesignName().compareToIgnoreCase(rhs.getDesignName());
            }
        });

        int strokeColor = FontFamily.getColorCode("#C0C0C0");

        // Non-empty: show the scheduler label, count and list, and build a fresh adapter shared by
        // the list and the search view, so search filters the same rows. Empty: the count becomes
        // INVISIBLE, keeping its space, while the list is GONE.
        if (dataList.size() > 0) {
            tv_sechduler.setVisibility(View.VISIBLE);
            tv_list_count.setVisibility(View.VISIBLE);

            Utils.setListCountLabel(tv_list_count,dataList.size(),"Design");

            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            adapter = new AppDesignListAdapter(parent, 10, dataList, strokeColor,tv_list_count);
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_sechduler.setVisibility(View.GONE);
            tv_list_count.setVisibility(View.INVISIBLE);

            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter parent shadows the field, so the activity is reached as this.parent. The row
     * is read through the AdapterView's own adapter at the clicked position, so in a filtered list
     * it is the row the user tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        AppDesignListModel appDesignListModel = (AppDesignListModel) parent.getAdapter().getItem(position);

        // Saves the chosen design id under the same preference key the scheduler label clears,
        // then restarts SplashActivity and closes this activity.
        AppConfiguration.setSharedPrefStringData(this.parent, "DESIGN_ID_PREFERENCE", appDesignListModel.getDesignId());

        Intent intent = new Intent(this.parent, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.parent.finish();
    }



    /**
     * Relies on searchView having been assigned by initializeTheViews, so onCreateView must have
     * run before the menu is built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView.setMenuItem(searchMenuItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every result is passed to SearchUtils with the search view, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter is null if no non-empty list was ever loaded, hence the check before the filter
     * is reset.
     */
    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        if(adapter!=null){
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }


}
