/*
 * Loads a list of news items from Parse and shows them in a searchable ListView. The fragment
 * argument picks the source: an id of "0" loads the device's favourites, and any other id loads
 * the items of one category link. Both loaders fill the shared mList, drop items whose end date
 * has passed, and hand the list to setListData, which creates the ListAdapter or refreshes it. The
 * adapter's filter narrows rows by name. Scroll callbacks record the visible range so a notice can
 * be shown when the user stops at the very end.
 */
package com.melvedex.am.childfragments;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.NewsDetailFragment;
import com.melvedex.am.model.NewsModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class NewsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	public static final String TAG = "NewsListChildFragment";
	private View view;
    private ListView listView;
    public ListAdapter adapter;
    private TextView tv_no_result,tv_count;
	private MaterialSearchView searchView;
    /**
     * Written by onScroll on each scroll callback and read by isScrollCompleted once scrolling
     * stops.
     */
    private int aaTotalCount,aaVisibleCount,aaFirstVisibleItem,last_item;
    private boolean endScroll;
    private ArrayList<NewsModel> mList;
    private String objectId;

    private NewsWidgetActivity parent;

    public NewsListChildFragment(){
	}

    public NewsListChildFragment(MaterialSearchView searchView){
		this.searchView = searchView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // getArguments() must be non-null and carry this key; "0" selects favourites in
        // initializeTheViews, anything else is used as a CategoryLinks objectId.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The host activity must be a NewsWidgetActivity or this cast throws.
        parent = (NewsWidgetActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so views are set up and data is
        // loaded only once per fragment instance.
        if (view != null)
            return view;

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

        // The progress dialog shown here is hidden in the loader callbacks, on both success and
        // failure.
        if(NetworkUtils.isNetworkAvailable(parent)) {
			Utils.showProgressDialog(parent, "", false);
			if(objectId.equals("0")) {
                getFavoritesList();
            }else{
				getListDate(objectId, parent);
            }
        }else{
			NetworkUtils.showNetworkConnectDialog(parent, true);
        }
	}

    /**
     * Matches Favourite rows by widget name, this installation's id and device type, and include()
     * makes the linked News object arrive with each row so it can be read without a second fetch.
     */
    public void getFavoritesList(){
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "News");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType","android");
        query.include("News");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // mList is created on the first result and appended to after that.
                    if(mList == null)
                        mList = new ArrayList<>();
                        for (int i = 0; i < objects.size(); i++) {
                            ParseObject po = objects.get(i);
                            if (po.has("News")) {
                                ParseObject poChild = po.getParseObject("News");
                                NewsModel model = new NewsModel(poChild);
                                // Keep only items whose end date is today or later
                                int result = model.getListFilterEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                                // Only a result of exactly 1 or 0 keeps the item; any other value
                                // drops it.
                                if (result == 1 || result == 0)
                                    mList.add(model);
                            }
                        }
                    // An empty result still reaches setListData, which hides the list and shows
                    // the no-result text.
                    setListData(mList);
                }else{
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Fetches one CategoryLinks row by id, with its items array included, and turns each element
     * into a NewsModel.
     */
    public void getListDate(String objectId, final BaseActivity parent){
        ParseQuery<ParseObject> eventQuery = ParseQuery.getQuery("CategoryLinks");
		eventQuery.whereEqualTo("objectId", objectId);
        eventQuery.include("items");
        eventQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                // Anything other than exactly one matching row counts as no result and hides the
                // list.
                if (e == null && parseObjects.size() == 1) {
                    if(mList == null)
                        mList = new ArrayList<>();
                    ParseObject po = parseObjects.get(0);
                    // When the row has no items field, the list views are left as they were and
                    // only the progress bar is hidden.
                    if (po.has("items")) {
                        ArrayList<ParseObject> mList2 = (ArrayList<ParseObject>) po.get("items");
                        for (int i = 0; i < mList2.size(); i++) {
                            ParseObject obj = (ParseObject) mList2.get(i);
                            NewsModel mData = new NewsModel(obj);
                            // Keep only items whose end date is today or later
                            int result = mData.getListFilterEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            if (result == 1 || result == 0)
                                mList.add(mData);
                        }
                        setListData(mList);
					}
				}else{
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
				}
                Utils.hideProgressBar(parent);
			}
		});
	}

    /**
     * The first non-empty list creates the adapter and the count label; later lists go through
     * adapter.update, which also refreshes the label. An empty list hides the ListView and shows
     * the no-result text instead.
     */
    private void setListData(ArrayList<NewsModel> list){
        int color = FontFamily.getColorCode("#C0C0C0");
        if(list.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, list, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, list.size(), "News Item");
            } else
                adapter.update(list);
        }else{
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the adapter before the filter is cleared, so it matches the row
		// that was tapped.
		NewsModel item = (NewsModel) parent.getAdapter().getItem(position);
		SearchUtils.hideSearchBar(searchView);
		// An empty constraint makes the filter restore the full saved list, so the list is
		// unfiltered when the user comes back.
		adapter.getFilter().filter("");
		Bundle args = new Bundle();
		args.putString("INTENT_KEY_OBJECT_ID", item.getListId());
		Utils.navigateFragment(new NewsDetailFragment(), "NewsDetailFragment", args, NewsListChildFragment.this.parent);
	}

	/**
	 * Keeps its rows in its own category list rather than in ArrayAdapter's storage: the super
	 * call gets no items, and getCount, getItem and getPosition all read category.
	 */
	public class ListAdapter extends ArrayAdapter<NewsModel> {
		private Context context;
		private int color;
        private LayoutInflater inflater;
        private List<NewsModel> category,sortedList;

		public ListAdapter(Context context, int resourceId, List<NewsModel> values, int color) {
			super(context, resourceId);
			this.category = values;
			this.context = context;
            // Rows are inflated with the application context, while the context field is still
            // used for typefaces.
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
			this.color = color;
		}

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public NewsModel getItem(int i) {
			return category.get(i);
		}

		@Override
		public int getPosition(NewsModel item) {
			return category.indexOf(item);
		}

		@SuppressLint("SetTextI18n")
		@NonNull
		@Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
			final View rowView;
			ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder in its tag, so the lookups and the
			// fixed colour and font styling run only when a row is first inflated.
			if (view == null) {
				viewHolder = new ViewHolder();
				rowView = this.inflater.inflate(R.layout.row_list_items, null);
				viewHolder.iv_list = (ImageView)rowView.findViewById(R.id.iv_list);
				viewHolder.pb_list = (ProgressBar) rowView.findViewById(R.id.pb_list);
				viewHolder.tv_list_title = (TextView) rowView.findViewById(R.id.tv_list_title);
				viewHolder.tv_list_title.setTextColor(color);
				viewHolder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
				viewHolder.tv_list_subtext = (TextView) rowView.findViewById(R.id.tv_list_subtext);
				viewHolder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
				viewHolder.tv_list_subtext.setTextColor(color);
				viewHolder.iv_list_next = (ImageView)rowView.findViewById(R.id.iv_list_next);
				viewHolder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
				viewHolder.view_list_divider = rowView.findViewById(R.id.view_list_divider);
				viewHolder.view_list_divider.setBackgroundColor(color);

				rowView.setTag(viewHolder);
			} else {
				rowView = view;
				viewHolder = (ViewHolder) rowView.getTag();
			}

            final NewsModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(viewHolder.iv_list, mData.getListImage(), null, R.drawable.icon_list_holder);
			// Appending "" turns a null name into the text "null" instead of passing null.
			viewHolder.tv_list_title.setText(mData.getListName() + "");
			if(!Utils.isValueNullOrEmpty(mData.getListAuthor())) {
				viewHolder.tv_list_subtext.setVisibility(View.VISIBLE);
				viewHolder.tv_list_subtext.setText("by " + mData.getListAuthor());
			}else{
				viewHolder.tv_list_subtext.setVisibility(View.GONE);
			}

			// The listener is set again on every bind so it captures this position's item, not the
			// one the recycled row last showed.
			viewHolder.iv_list_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoDialog.showMoreInfoListDialog(NewsListChildFragment.this.parent, mData.getListName(), mData.getListSubText(), mData.getListImage(), "News", mData.getListId());
				}
			});
			return rowView;
		}

		@Override
		public Filter getFilter() {
			// performFiltering runs off the UI thread and publishResults on it; a new Filter is
			// built on each call, but sortedList is an adapter field shared by all of them.
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					category = (List<NewsModel>) results.values;
					update(category);
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new Filter.FilterResults();
					List<NewsModel> tempList = new ArrayList<NewsModel>();
					// The first filtering pass saves a copy of the full list, and later passes
					// search that copy, so a narrowed category never loses items for good.
					if(sortedList == null)
						sortedList = new ArrayList<>(category);
					if (constraint != null && constraint.length() != 0) {
						// Matching is a case-insensitive substring test on the name: the
						// constraint "Rain" becomes "rain" and matches "Heavy Rainfall". Items
						// with a null name never match.
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < sortedList.size(); i++) {
							NewsModel model = sortedList.get(i);
							if (model.getListName() != null && model.getListName().toLowerCase().contains(constraint.toString()))
								tempList.add(model);
						}
						filterResults.count = tempList.size();
						filterResults.values = tempList;
					} else {
						filterResults.count = sortedList.size();
						filterResults.values = sortedList;
					}
					return filterResults;
				}
			};
		}

		/**
		 * Swaps in the new list and detaches and reattaches the fragment's adapter so the ListView
		 * rebuilds its rows, then rewrites the count label.
		 */
		public void update(List<NewsModel> values) {
			category = values;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
			Utils.setListCountLabel(tv_count, category.size(),"News Item");
		}

		private class ViewHolder {
			ImageView iv_list,iv_list_next;
			TextView tv_list_title,tv_list_subtext;
			View view_list_divider;
			ProgressBar pb_list;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll state of 0 is the idle state, so the end-of-list check runs only once scrolling
        // stops.
        if (scrollState == 0)
            isScrollCompleted();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.aaTotalCount = totalItemCount;
		this.aaVisibleCount = visibleItemCount;
		this.aaFirstVisibleItem = firstVisibleItem;
		// Index of the last row partly on screen; with firstVisibleItem 5 and visibleItemCount 7
		// it is 11.
		last_item = firstVisibleItem + visibleItemCount - 1;
	}

    // Shows a notice once the list has been scrolled fully to its last row
    private void isScrollCompleted() {
		// The first test passes only when the last item is on screen, endScroll is false and the
		// list is not empty: with 12 items, first visible 5 and 7 visible, 5 + 7 = 12. The second
		// test also needs the last child's bottom edge to be within the list's height, so a partly
		// cut-off last row shows no notice.
		if ((this.aaTotalCount != this.aaFirstVisibleItem + this.aaVisibleCount) || this.endScroll || this.aaTotalCount == 0){
        }else if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
			Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }
}
