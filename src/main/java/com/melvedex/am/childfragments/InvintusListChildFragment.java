/*
 * Shows the videos listed in one CategoryLinks record in a searchable list, and starts the video
 * player for a tapped entry. onCreate reads the record id from the arguments. onCreateView
 * inflates the layout once and, when the network is up, starts a background Parse query. The
 * query's callback wraps each map in the record's items array as an InvintusListModel in mList,
 * hands the list to setListData and sets endScroll. setListData creates ListAdapter on the first
 * non-empty result and routes later results through update. The adapter's Filter narrows rows by
 * title. Tapping a row clears the filter and launches InvintusPlayerActivity with the event and
 * client ids. Scroll callbacks drive a toast when the end of the list is fully on screen.
 */
package com.melvedex.am.childfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.InvintusPlayerActivity;
import com.melvedex.am.InvintusWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.InvintusListModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvintusListChildFragment extends Fragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	public static final String TAG = InvintusListChildFragment.class.getSimpleName();
	/**
	 * Last window reported by onScroll, read by isScrollCompleted when scrolling stops.
	 */
	private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem, last_item;
	/**
	 * Host activity cast in onCreate; used as the context for fonts, dialogs, the adapter and the
	 * player intent.
	 */
	private InvintusWidgetActivity parent;
	private TextView tv_count, tv_no_result;
	/**
	 * Only set after items load, not in onScroll, and tested by isScrollCompleted.
	 */
	private boolean endScroll;
	private ListView listView;
	private String objectId;
	/**
	 * Stays null until the first non-empty result, and is then reused through update.
	 */
	public ListAdapter adapter;
	private ArrayList<InvintusListModel> mList;
	/**
	 * Kept so that a second onCreateView returns the same tree, so the views are set up and the
	 * query runs only once per instance.
	 */
	private View view;
	private MaterialSearchView searchView;

	public InvintusListChildFragment() {
	}

	/**
	 * The search bar here is hidden on item click; the no-argument constructor leaves it null.
	 */
	public InvintusListChildFragment(MaterialSearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// Arguments must be set before the fragment is added, or getArguments returns null and
		// this line throws.
		objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
		// The host must be an InvintusWidgetActivity, or this cast throws ClassCastException.
		parent = ((InvintusWidgetActivity) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view != null) return view; 
		view = inflater.inflate(R.layout.fragment_list_child, container, false);
		initializeTheViews();
		return view;	
	}
	
	private void initializeTheViews() {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
		tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

		tv_count = (TextView) view.findViewById(R.id.tv_list_count);
		tv_count.setTypeface(FontFamily.setArialTypeface(parent));

		// Without a network no query starts, so the list stays empty until the fragment is built
		// again.
		if (NetworkUtils.isNetworkAvailable(parent)) {
			Utils.showProgressDialog(parent, "", false);
			getListDate(objectId, parent);
		} else {
			NetworkUtils.showNetworkConnectDialog(parent, true);
		}

	}

	public void getListDate(String objectId, final BaseActivity parent) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
		query.whereEqualTo("objectId", objectId);
		query.include("items");
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> list, ParseException exception) {
				// The short-circuit keeps list.size() from running when an error came back.
				// Anything other than exactly one matching record hides the list.
				if (exception == null && list.size() == 1) {

					if (mList == null) {
						mList = new ArrayList<InvintusListModel>();
					}

					ParseObject a = list.get(0);
					if (a.has("items")) {

						ArrayList eventData = (ArrayList) a.get("items");
						for (int i = 0; i < eventData.size(); i++) {

							// Each element of items is read as a plain map, not a ParseObject; any
							// other element type throws ClassCastException.
							HashMap data = (HashMap) eventData.get(i);

							InvintusListModel m = new InvintusListModel(
									data);
							mList.add(m);
						}

						setListData(mList);
						// The whole list arrives in this one query, so nothing more is loaded.
						endScroll = true;
					}
				} else {
					ListUtils.hideListView(listView, tv_no_result, tv_count);
				}
				// Runs on every path, so the dialog shown in initializeTheViews is always closed.
				Utils.hideProgressBar(parent);
			}
		});
	}

	private void setListData(ArrayList<InvintusListModel> list) {

		// One fixed grey is used for titles, arrow tint and row dividers.
		int categoryColor = FontFamily.getColorCode("#C0C0C0");
		if (list.size() > 0) {
			ListUtils.showListView(listView, tv_no_result, tv_count);
			if (adapter == null) {
				adapter = new ListAdapter(parent, 12, list, categoryColor);
				listView.setAdapter(adapter);
				// The label is set here only on the first load; later loads set it through update.
				Utils.setListCountLabel(tv_count, list.size(), "Video");
			} else {
				adapter.update(list);
			}
		} else {
			ListUtils.hideListView(listView, tv_no_result, tv_count);
		}
	}

	/**
	 * Keeps rows in its own category list instead of ArrayAdapter's storage, so count, item and
	 * position lookups are overridden to read it. sortedList holds the list the filter searches.
	 */
	public class ListAdapter extends ArrayAdapter<InvintusListModel> {

		private Context context;
		private List<InvintusListModel> category, sortedList;
		private LayoutInflater inflater;
		private int color;

		public ListAdapter(Context context, int layoutResourceId, List<InvintusListModel> category, int color) {
			super(context, layoutResourceId);
			this.category = category;
			this.context = context;
			inflater = LayoutInflater.from(this.context.getApplicationContext());
			this.color = color;
		}

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public InvintusListModel getItem(int i) {
			return category.get(i);
		}

		@Override
		public int getPosition(InvintusListModel item) {
			return category.indexOf(item);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			// Rows are inflated only when there is no view to recycle. The lookups and styling
			// below repeat on every call because no holder is cached.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_weblink_list_items,
						null);
			}

			ImageView iv_list = (ImageView) convertView
					.findViewById(R.id.iv_list);// weblinks list icon

			ProgressBar pb_list = (ProgressBar) convertView
					.findViewById(R.id.pb_list);

			TextView tv_list_title = (TextView) convertView
					.findViewById(R.id.tv_list_title);
			
			ImageView iv_list_next = (ImageView) convertView
					.findViewById(R.id.iv_list_next);
			iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
			View view_list_divider = convertView
					.findViewById(R.id.view_list_divider);
			view_list_divider.setBackgroundColor(color);
			
			// bound on every call so recycled rows show the current item
			InvintusListModel data = category.get(position);
			// Loads the row's image from its path, with icon_list_holder as the placeholder image.
			UImageLoader.setListItemImageLoading(iv_list,
					data.getImagePath(), null, R.drawable.icon_list_holder);
			
			// Concatenating with an empty string shows a null title as the text "null".
			tv_list_title.setText("" + data.getTitle());
			tv_list_title.setTextColor(color);
			tv_list_title
					.setTypeface(FontFamily.setArialTypeface(context));

			return convertView;
		}

		@NonNull
		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Runs on the UI thread after performFiltering; update then swaps the rows in
					// and resets the count label.
					category = (List<InvintusListModel>) results.values;
					update(category);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					List<InvintusListModel> filterList = new ArrayList<>();
					// Snapshot taken on the first filter call only, so later searches narrow from
					// this same full list.
					if (sortedList == null) {
						sortedList = new ArrayList<>(category);
					}
					// Case-insensitive substring match: "NEWS" becomes "news" and matches "Evening
					// News Recap". A null or empty constraint restores the whole snapshot.
					if (constraint != null && constraint.length() != 0) {
						String query = constraint.toString().toLowerCase();
						for (int i = 0; i < sortedList.size(); i++) {
							InvintusListModel o = sortedList.get(i);
							if (o.getTitle().toLowerCase()
									.contains(query.toString()))
								filterList.add(o);
						}
						results.count = filterList.size();
						results.values = filterList;
					} else {
						results.count = sortedList.size();
						// Hands back the snapshot itself, so after a reset category and sortedList
						// refer to the same list object.
						results.values = sortedList;
					}
					return results;
				}
			};
		}


		/**
		 * Detaching and reattaching the outer adapter field makes the ListView rebuild every row
		 * from the new list. This assumes the instance stored in that field is this one.
		 */
		public void update(List<InvintusListModel> c) {
			category = c;
			listView.setAdapter(null);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			Utils.setListCountLabel(tv_count, category.size(), "Video");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// filter("") completes asynchronously through publishResults, while the tapped item is
		// read straight from the adapter attached to the list.
		SearchUtils.hideSearchBar(searchView);
		adapter.getFilter().filter("");
		InvintusListModel modelObj = (InvintusListModel) parent.getAdapter()
				.getItem(position);
		Bundle bundle = new Bundle();
		// The player gets the event and client ids under its two intent keys.
		bundle.putString("INTENT_KEY_OBJECT_ID", modelObj.getEventId());
		bundle.putString("INTENT_KEY_CLIENT_ID",
				modelObj.getClientId());
		Intent intent = new Intent(InvintusListChildFragment.this.parent, InvintusPlayerActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The end-of-list check runs only once scrolling has stopped.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.isScrollCompleted();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		aaTotalCount = totalItemCount;
		aaVisibleCount = visibleItemCount;
		aaFirstVisibleItem = firstVisibleItem;
		// Example: first 5, visible 10 gives last_item 14. The value is stored but never used to
		// set endScroll here.
		last_item = aaFirstVisibleItem + aaVisibleCount - 1;
	}

	/**
	 * Toasts only when the adapter's last row is the last visible position and that row's bottom
	 * edge lies within the list's height.
	 */
	private void isScrollCompleted() {
		// Once endScroll is true after loading, only the second test can cause an early return.
		if ((aaTotalCount == aaFirstVisibleItem + aaVisibleCount && !endScroll)
				|| listView.getLastVisiblePosition() != this.listView
						.getAdapter().getCount() - 1) {
			return;
		} else if (listView.getChildAt(listView.getChildCount() - 1)
				.getBottom() <= this.listView.getHeight()) {
			Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT)
					.show();
			return;
		}
	}
}
