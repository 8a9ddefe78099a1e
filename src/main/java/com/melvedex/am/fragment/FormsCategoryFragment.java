/*
 * Shows the categories held in the host activity's categoryList as a searchable list and opens
 * FormsListFragment for the tapped one. onCreateView inflates once and reuses that view
 * afterwards. initializeTheViews wires the header, the count, the list and the search view from
 * SearchUtils, then setListData attaches a single CategoryAdapter to both the list and the search
 * view. The adapter's filter is cleared before navigating and on detach, so the shared adapter
 * returns to the full list.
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

import com.melvedex.am.FormsWidgetActivity;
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

public class FormsCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "FormsCategoryFragment";
	private FormsWidgetActivity parent;
	private View view;
	private String pageTitle;
	private ListView listView;
	private TextView tv_list_count, tv_no_result;
	private MaterialSearchView searchView;
	private CategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a FormsWidgetActivity host, whose categoryList supplies the rows.
		parent = (FormsWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Forms",
				"Category");
		Bundle extras = getArguments();
		// The object id is only logged here; it is not kept.
		String objectId = extras.getString("INTENT_KEY_OBJECT_ID");
		pageTitle = extras.getString("INTENT_KEY_CAT_PAGE_TITLE");
		Log.v("FORMS CATEGORY:", "pageTitle :" + pageTitle);
		Log.v("FORMS CATEGORY:", "OBJECT ID :" + objectId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view that already exists, for example when returning from the back stack, is reused,
		// so initializeTheViews and the adapter setup run only once per instance.
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.fragment_category_list, container,
				false);
		initializeTheViews();
		return view;
	}

	/**
	 * Sets up the toolbar, header and category list views
	 */
	private void initializeTheViews() {
		searchView = SearchUtils.setListToolbar(parent, this, view);

		TextView tv_list_header = (TextView) view.findViewById(R.id.tv_list_header);
		tv_list_header.setText("" + SearchUtils.getPageTitle(pageTitle));
		tv_list_header.setTypeface(FontFamily.setArialTypeface(parent),Typeface.BOLD);

		tv_list_count = (TextView) view.findViewById(R.id.tv_list_count);
		tv_list_count.setTypeface(FontFamily.setArialTypeface(parent));

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
		tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
	
		setListData(parent.categoryList);
	}

	/*
	 * Fills the list with the categories or shows the empty state
	 */
	private void setListData(ArrayList<CategoryModel> list) {
		int colorCode = FontFamily.getColorCode("#C0C0C0");
		// For an empty list, the count becomes INVISIBLE and keeps its space, the list becomes
		// GONE and the no-result text shows. The adapter stays null, which is why onDetach checks
		// it.
		if (list.size() > 0) {
			tv_list_count.setVisibility(View.VISIBLE);
			tv_list_count.setText(list.size() + "  Form Categories");
			listView.setVisibility(View.VISIBLE);
			tv_no_result.setVisibility(View.GONE);

			 // The count TextView is handed to the adapter together with the list and the gray
			 // color code.
			 adapter = new CategoryAdapter(parent, 10,list, colorCode, tv_list_count,"Form");
			listView.setAdapter(adapter);
			searchView.setAdapter(adapter);
		} else {
			tv_list_count.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.GONE);
			tv_no_result.setVisibility(View.VISIBLE);
		}
		BannerUtils.showBanner(parent, null, "Forms");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SearchUtils.hideSearchBar(searchView);
		adapter.getFilter().filter("");
		// The item is read from the clicked view's adapter because position counts rows of a
		// possibly filtered list.
		CategoryModel selModel = (CategoryModel) parent.getAdapter().getItem(position);
		// The category id is passed with the full categoryList to getCategoryPos, and the result
		// is sent on as "INTENT_KEY_POSITION_ID".
		int posId = Utils.getCategoryPos(selModel.getCategoryId(), this.parent.categoryList);
		// Initiating the navigation to the forms list of the category
		Bundle bundle = new Bundle();
		bundle.putString("INTENT_KEY_OBJECT_ID",selModel.getCategoryId());
		bundle.putInt("INTENT_KEY_POSITION_ID", posId);
		Utils.navigateFragment(new FormsListFragment(), "FormsListFragment",bundle, this.parent);
	}

	/* ********************** Search Menu Operations ************************ */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		// Attaches the search view to the menu's action_search item.
		searchView.setMenuItem(item);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result intent is handed to SearchUtils with the search view before the default
		// handling runs.
		SearchUtils.onActivityResult(data, searchView);
		super.onActivityResult(requestCode, resultCode, data);

	}

	/* ##################### Flurry operations ########################## */
	@Override
	public void onStart() {
		super.onStart();
		// Paired with exitSession in onStop, using the same labels.
		FlurrySDK.enterSession(parent, "Forms",
				"Category");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Forms",
				"Category");
	}
	
	@Override
	public void onDetach() {
		// Hides the search bar and clears any filter before detaching. The adapter check covers
		// the empty-list case, where no adapter was created.
		SearchUtils.hideSearchBar(searchView);
		if(adapter!=null){
			adapter.getFilter().filter("");
		}
		super.onDetach();
	}
	
}
