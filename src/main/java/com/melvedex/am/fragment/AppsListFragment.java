/*
 * Shows the apps fetched from a REST endpoint with the user's session token as a sorted,
 * searchable list, and opens the design list of the app the user picks. onCreate reads the user's
 * icon, names and session token from the arguments. Building the view fills the user header and
 * starts a pull-to-refresh that, after a fixed delay and a network check, starts a JSONTaskNew GET
 * request. The task reports back through runJSONResult, which parses the "results" array into
 * models. setListData then sorts them and shows them. Selecting a row passes the app id and name
 * on to AppDesignListFragment.
 */
package com.melvedex.am.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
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
import com.melvedex.am.adapter.AppListAdapter;
import com.melvedex.am.customview.CircularImageView;
import com.melvedex.am.model.AppListModel;
import com.melvedex.am.service.ApiConstants;
import com.melvedex.am.service.JSONActivity;
import com.melvedex.am.service.JSONTaskNew;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing JSONActivity lets JSONTaskNew call back into runJSONResult and obtain a Context
 * from getAppContext.
 */
public class AppsListFragment extends Fragment implements AdapterView.OnItemClickListener, JSONActivity {

    public static final String TAG = "AppsListFragment";
    private AppListActivity parent;
    private View view;

    private ListView listView;
    private TextView tv_no_result, tv_list_count;
    private AppListAdapter adapter;

    private MaterialSearchView searchView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Read once from the arguments; sessionToken is sent as a header with every apps request.
     */
    private String icon, first, last,sessionToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parent       = (AppListActivity) getActivity();
        // Bundle.getString returns null for any missing key, so absent values show up as null in
        // the header and request.
        Bundle bundle = getArguments();
        icon         = bundle.getString("INTENT_USER_ICON");
        first        = bundle.getString("INTENT_FIRST_NAME");
        last         = bundle.getString("INTENT_LAST_NAME");
        sessionToken = bundle.getString("INTENT_SESSION_TOKEN");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reusing the built view also keeps the automatic first refresh from being posted again.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_app_list, container, false);

        initializeTheViews();

        return view;
    }

    private void initializeTheViews() {

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light, android.R.color.holo_purple);
        mSwipeLayout.setOnRefreshListener(swipeRefreshListener);


        searchView = SearchUtils.setListToolbar(parent, this, this.view);

        UImageLoader.setListItemImageLoading((CircularImageView) view.findViewById(R.id.iv_user), icon, null, R.drawable.icon_user);

        TextView txt_user = (TextView) view.findViewById(R.id.tv_user);
        txt_user.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        // With a last name the header is the first name, two spaces, then the last name; otherwise
        // only the first name, shown as "null" if it was missing.
        if (!Utils.isValueNullOrEmpty(last)) {
            txt_user.setText(first + "  " + last);
        } else {
            txt_user.setText("" + first);
        }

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
                // Pull-to-refresh is enabled only while the first row is visible, so swiping down
                // in a scrolled list scrolls instead of reloading.
                if (firstVisibleItem == 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    mSwipeLayout.setEnabled(false);
                }
            }
        });

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));


        // Posted so it runs after layout; it calls onRefresh directly because setRefreshing(true)
        // does not fire the listener.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
                swipeRefreshListener.onRefresh();
            }
        });
    }


    /**
     * Shared by the swipe gesture and the initial post: it waits 2000 ms, then either starts the
     * request or, when offline, stops the spinner and shows the connect dialog.
     */
    SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (NetworkUtils.isNetworkAvailable(parent)) {
                        getAppSListData();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        NetworkUtils.showNetworkConnectDialog(parent, true);
                    }

                }
            }, 2000);
        }
    };


    private void getAppSListData() {
        // The URL is the SERVER_URL string resource plus the apps-list path. The two Parse REST
        // headers carry the MASTER_APP_ID resource as application id and the user's session token.
        String masterId = Utils.getStrings(parent, R.string.MASTER_APP_ID);
        String url = Utils.getStrings(parent, R.string.SERVER_URL);
        String serverUrl = url + ApiConstants.REST_GET_APPS_LIST;

        ArrayMap<String, String> mapHeader = new ArrayMap<>();
        mapHeader.put("X-Parse-Application-Id", masterId);
        mapHeader.put("X-Parse-Session-Token", sessionToken);

        // The code set on the task is what runJSONResult checks to recognise this response.
        JSONTaskNew jsonTaskNew = new JSONTaskNew(this);
        jsonTaskNew.setMethod(JSONTaskNew.METHOD.GET);
        jsonTaskNew.setHeaderMap(mapHeader);
        jsonTaskNew.setCode(ApiConstants.REST_GET_APPS_LIST_CODE);
        jsonTaskNew.setServerUrl(serverUrl);
        jsonTaskNew.setErrorMessage("We are unable to connect the internet. Please check your connection and try again.");
        jsonTaskNew.setConnectTimeout(10000);
        jsonTaskNew.execute();
    }

    @Override
    public void runJSONResult(int code, Object object) {

        // Only the apps-list code is handled, but the spinner below is stopped whatever the code.
        if (code == ApiConstants.REST_GET_APPS_LIST_CODE) {
            // A null object is treated as a connection failure and shows the connect dialog
            // instead of a list.
            if (object != null) {

                JSONObject jsonObject = (JSONObject) object;

                try {
                    ArrayList<AppListModel> appList = new ArrayList<>();
                    // A response without "results" gives an empty list, which setListData shows as
                    // the no-result state; any parsing or model error goes to the catch and no
                    // list is set.
                    if (jsonObject.has("results")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectValues = jsonArray.getJSONObject(i);
                            appList.add(new AppListModel(jsonObjectValues));
                        }
                    }
                    setListData(appList);

                } catch (Exception e) {
                    NetworkUtils.showAlertDialog(parent, Utils.getStrings(parent, R.string.app_name),
                            "Unable to get data right now.");
                }
            } else {
                NetworkUtils.showNetworkConnectDialog(parent, false);
            }
        }

        // Reached on every path, so the spinner stops once the task answers.
        mSwipeLayout.setRefreshing(false);
    }

    private void setListData(ArrayList<AppListModel> dataList) {

        // Case-insensitive by app name, so "apple", "Banana", "cherry" keep that order instead of
        // capitals first.
        Collections.sort(dataList, new Comparator<AppListModel>() {
            @Override
            public int compare(AppListModel lhs, AppListModel rhs) {
                return lhs.getAppName().compareToIgnoreCase(rhs.getAppName());
            }
        });

        int strokeColor = FontFamily.getColorCode("#C0C0C0");

        // A count of 12 reads "12  App's"; an empty list hides the count but keeps its space and
        // swaps the list for the no-result label.
        if (dataList.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(dataList.size() + "  App's");

            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);

            // A fresh adapter is shared by the list and the search view so that search filters the
            // same rows.
            adapter = new AppListAdapter(parent, 10, dataList, strokeColor,tv_list_count);
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter parent shadows the field, hence this.parent for the activity. The item comes
     * from the AdapterView's adapter at the clicked position, so a filtered list yields the tapped
     * row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        AppListModel item = (AppListModel) parent.getAdapter().getItem(position);

        // The keys match what AppDesignListFragment.onCreate reads: the app id is used to set up
        // its Parse SDK, and the name becomes its header.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", item.getAppId());
        bundle.putString("INTENT_KEY_CATEGORY_TITLE", item.getAppName());

        Utils.navigateFragment(new AppDesignListFragment(), "AppDesignListFragment", bundle, this.parent);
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
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }

    /**
     * Context for JSONTaskNew; it is the host activity assigned in onCreate, so it is null before
     * onCreate runs.
     */
    @Override
    public Context getAppContext() {
        return parent;
    }
}
