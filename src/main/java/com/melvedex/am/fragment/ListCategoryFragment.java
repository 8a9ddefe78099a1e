/*
 * Lists the categories from the host list activity in a searchable list with a header and a count
 * line. An empty list shows a no-result message instead. Choosing a category looks up its index in
 * the full category list and opens ListItemFragment at that index. The view is set up once and
 * then reused. On detach the search bar is hidden and any filter is cleared.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.ListWidgetActivity;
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

public class ListCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "ListCategoryFragment";
    private ListWidgetActivity parent;
    private View view;
    private ListView listView;
    private String pageTitle;
    private TextView tv_list_count, tv_no_result;
    /**
     * Left null when there are no categories; onDetach checks for this.
     */
    private CategoryAdapter adapter;
    private MaterialSearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (ListWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Lists", "Category");
        Bundle bundle = getArguments();
        String objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        pageTitle = bundle.getString("INTENT_KEY_CAT_PAGE_TITLE");
        Log.v("LIST CATEGORY:", "pageTitle :" + pageTitle);
        Log.v("LIST CATEGORY:", "OBJECT ID :" + objectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the first inflated view, so setup and the click listener are not applied again.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_category_list, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        searchView = SearchUtils.setListToolbar(parent, this, view);
        TextView header = (TextView) view.findViewById(R.id.tv_list_header);
        // A null title appears as the text "null" because of the string concatenation.
        header.setText("" + SearchUtils.getPageTitle(pageTitle));
        header.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        setListData(parent.categoryList);
    }

    private void setListData(ArrayList<CategoryModel> list) {
        int textColor = FontFamily.getColorCode("#C0C0C0");
        // Five categories give the text "5  List Categories". The one adapter feeds both the list
        // and the search view, so searching filters the shown rows.
        if (list.size() > 0) {
            tv_list_count.setVisibility(View.VISIBLE);
            tv_list_count.setText(list.size() + "  List Categories");
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            adapter = new CategoryAdapter(parent, 10, list, textColor, tv_list_count, "List");
            listView.setAdapter(adapter);
            searchView.setAdapter(adapter);
        } else {
            // INVISIBLE keeps the count's space, while the list is made GONE and the no-result
            // text is shown.
            tv_list_count.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
        BannerUtils.showBanner(parent, null, "Lists");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Resets the search filter so the list is full again on return.
        adapter.getFilter().filter("");
        ListAdapter la = (ListAdapter) parent.getAdapter();
        // position refers to the rows as shown, possibly filtered. The category's index in the
        // full list is therefore looked up by id before navigating.
        CategoryModel model = (CategoryModel) la.getItem(position);
        int pos = Utils.getCategoryPos(model.getCategoryId(), this.parent.categoryList);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getCategoryId());
        // ListItemFragment uses this as its starting tab index.
        bundle.putInt("INTENT_KEY_POSITION_ID", pos);
        Utils.navigateFragment(new ListItemFragment(), "ListItemFragment", bundle, this.parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        // Search
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SearchUtils.onActivityResult(data, searchView);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Lists", "Category");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Lists", "Category");
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // Skipped when the list was empty and no adapter was created.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
