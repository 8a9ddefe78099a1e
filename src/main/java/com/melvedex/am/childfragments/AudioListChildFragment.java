/*
 * Loads audio entries from the Parse backend and shows them in a searchable list. The entries come
 * either from the "Favourite" rows for this device's installation or from the "items" of one
 * "CategoryLinks" object. onCreate reads the arguments, and onCreateView inflates the layout once
 * and starts one of the two background queries. Each query callback appends AudioListModel objects
 * to the shared mList and passes it to setListData, which creates the inner ListAdapter on first
 * use and calls update after that. The adapter's filter narrows rows by name, and tapping a row
 * clears the filter and opens AudioDetailFragment with mList and the tapped position.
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

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.AudioDetailFragment;
import com.melvedex.am.model.AudioListModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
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

/**
 * Registers itself as the list's item-click and scroll listener, so the tap and scroll callbacks
 * below all run on this one instance.
 */
public class AudioListChildFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	/**
	 * Stays null until a query returns at least one entry; onDetach checks it for null, but
	 * onItemClick does not.
	 */
	public ListAdapter adapter;
	public static final String TAG = "AudioListChildFragment";
	
	private ListView listView;
	private AudioWidgetActivity parent;
	private String objectId,categoryName;
	private boolean endScroll;
	private TextView tv_no_result,tv_count;
	/**
	 * Created lazily by whichever query callback runs first; later results are appended to it and
	 * never cleared.
	 */
	private ArrayList<AudioListModel>mList;
	/**
	 * Written by onScroll on every scroll event and read by isScrollCompleted once scrolling
	 * stops.
	 */
	private int aaTotalCount,aaFirstVisibleItem,last_item,aaVisibleCount;

	private View view;
	private MaterialSearchView searchView;

	public AudioListChildFragment() {
	}

	/**
	 * Keeps the search view so onItemClick and onDetach can hide the search bar; the no-argument
	 * constructor leaves it null.
	 */
	public AudioListChildFragment(MaterialSearchView searchView) {
		this.searchView = searchView;
	}

	/*
	 * Call when your activity is first created or run for the first time
	 * FUNCTIONS
	 * getActivity(); to initialize the Activity
	 * getArguments(); to get bundle values
	 * */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires the hosting activity to be an AudioWidgetActivity.
		parent = (AudioWidgetActivity)getActivity();
	
		// Both keys must be present in the arguments, and the category name must be non-null
		// because initializeTheViews calls equals on it.
		objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
		categoryName = getArguments().getString("INTENT_KEY_CATEGORY_NAME");
		
	}
	
	
	/*
	 * This Method is responsible for attaching the fragment to view and returing the view to caller activity
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Returning the cached view keeps the inflated layout and its loaded rows, so the layout
		// is not inflated and the query does not run again when the view is recreated.
		if (view != null) {
			return view;
		}
		view = inflater.inflate(R.layout.fragment_list_child, container,false);
		initializeTheViews();
		return view;
	}
	
	/*
	 * This method is responsible for initialize of views and setting fonts for the respective views
	 * */
	private void initializeTheViews()
	{
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
		tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));
		tv_count = (TextView)view.findViewById(R.id.tv_list_count);
		tv_count.setTypeface(FontFamily.setArialTypeface(parent));
		// The progress dialog opened here is hidden by the query callback, whether it succeeds or
		// fails.
		if(NetworkUtils.isNetworkAvailable(parent))
		{
			Utils.showProgressDialog(parent,"",false);
			// A category named exactly "Favorite" loads this device's favourites; any other name
			// loads the category by its objectId.
			if(categoryName.equals("Favorite"))
			{
				getFavoritesList();
			}
			else
			{
				getListDate(objectId, parent);
			}
		}
		else{
			NetworkUtils.showNetworkConnectDialog(parent, true);
		}

	}
	
	/*
	 * This methods fetches the favorite list data from Parse
	 * */
	
	public void getFavoritesList()
	{
		// Using the installation id limits the favourites to this device.
		String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();

		ParseQuery<ParseObject> favQuery = ParseQuery.getQuery("Favourite");
		favQuery.whereEqualTo("WidgetName", "Audio");
		favQuery.whereEqualTo("InstallationId", installationId);
		favQuery.whereEqualTo("DeviceType","android");
		// Including "Audio" makes the query return the full linked audio object rather than a bare
		// pointer to it.
		favQuery.include("Audio");
		favQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> favList, ParseException e) {
				if(e == null)
				{
					if(mList == null){
						mList = new ArrayList<AudioListModel>();
					}
					for(int i = 0; i < favList.size(); i++)
					{
						ParseObject favoriteObject = favList.get(i);
						// Favourite rows without an Audio object are skipped.
						if(favoriteObject.has("Audio"))
						{
							ParseObject object =	favoriteObject.getParseObject("Audio");
							AudioListModel model = new AudioListModel(object);
							mList.add(model);
						}
					}
					// This runs even when no favourites matched, and setListData then shows the
					// no-result text.
					setListData(mList);
				}else
				{
					ListUtils.hideListView(listView,tv_no_result,tv_count);
				}
				Utils.hideProgressBar(parent);
			}
		});

	}
	
	/*
	 * This method retrieve the data from parse and add that objects into the arraylist as well 
	 * as called the setter method for sets the Audio data
	 * */


	public void getListDate(final String objectId, final AudioWidgetActivity parent)
	{
		ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
		query.whereEqualTo("objectId", objectId);
		query.include("items");
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				// The query needs exactly one matching category; no match or several matches are
				// handled like an error and hide the list.
				if(e == null && list.size() == 1)
				{
					if(mList == null)
					{
						mList = new ArrayList<AudioListModel>();
					}

					ParseObject object = list.get(0);
					// When the category has no "items", the list is neither filled nor hidden, but
					// the progress dialog is still dismissed.
					if(object.has("items"))
					{
						// The "items" array comes back as included ParseObjects, and each element
						// is cast to one.
						ArrayList img =(ArrayList) object.get("items");
						for(int i = 0;i<img.size();i++)
						{
							ParseObject ob = (ParseObject) img.get(i);
							AudioListModel model = new AudioListModel(ob);
							mList.add(model);
						}
						setListData(mList);
					}
				}
				else
				{
					ListUtils.hideListView(listView, tv_no_result, tv_count);
				}
				Utils.hideProgressBar(parent);
			}
		});
	}


	/* This method is used to set the list view data from lists arraylist*/

	private void setListData(ArrayList<AudioListModel> list)
	{
		// This grey is applied to each row's text, its divider and its arrow icon.
		int color = FontFamily.getColorCode("#C0C0C0");
		
		if(list.size() > 0)
		{
			ListUtils.showListView(listView, tv_no_result, tv_count);
			// The first call creates the adapter and sets the count label; later calls go through
			// update, which also refreshes the label.
			if (adapter == null) {
				adapter = new ListAdapter(parent,12, list,color);
				listView.setAdapter(adapter);
				Utils.setListCountLabel(tv_count, list.size(), "Audio");
			} 
			else
			{
				adapter.update(list);
			}
		}
		else
		{
			ListUtils.hideListView(listView, tv_no_result, tv_count);
		}
	}
	

	/* Custom adapter for the audio list */

	public class ListAdapter extends ArrayAdapter<AudioListModel> 
	{
		private LayoutInflater inflater;
		/**
		 * category holds the rows currently shown, and sortedList is the full list copied on the
		 * first filter, which every later filter searches.
		 */
		private List<AudioListModel> category,sortedList;
		private Context context;
		private int color;

		public ListAdapter(Context context, int resource,List<AudioListModel> vc,int color)
		{
			// The base class gets no items, so getCount, getItem and getPosition are overridden to
			// read category instead.
			super(context, resource);
			this.category = vc;
			this.context = context;
			inflater = LayoutInflater.from(this.context.getApplicationContext());
			this.color = color;;
		}

		@Override
		public int getCount()
		{
			return category.size();
		}

		@Override
		public AudioListModel getItem(int position)
		{
			return category.get(position);
		}


		@Override
		public int getPosition(AudioListModel item) 
		{
			return category.indexOf(item);
		}
		
		@SuppressLint("SetTextI18n")
		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup container) 
		{
			final ViewHolder holder;
			// A new row is styled once when it is inflated, and a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.row_audio_list_items, null);
				holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
				holder.iv_buy = (ImageView)convertView.findViewById(R.id.iv_buy);
				holder.pb_list = (ProgressBar)convertView.findViewById(R.id.pb_list);
				holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
				holder.tv_list_title.setTextColor(color);
				holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
				holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
				holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
				holder.tv_list_subtext.setTextColor(color);
				holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
				holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
				holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
				holder.view_list_divider.setBackgroundColor(color);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}

			final AudioListModel mData = category.get(position);

			//setting the image

			UImageLoader.setListItemImageLoading(holder.iv_list,mData.getAudioImage(),null, R.drawable.icon_audio_rprodcast);
			// The buy icon shows only when the type equals "Paid", ignoring case; a null type
			// would throw here.
			if(mData.getAudioType().equalsIgnoreCase("Paid"))
			{
				holder.iv_buy.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.iv_buy.setVisibility(View.GONE);
			}
			// Concatenating with an empty string shows a null name as the text "null".
			holder.tv_list_title.setText(""+mData.getAudioName());

			if(!Utils.isValueNullOrEmpty(mData.getAudioAuthor()))
			{
				holder.tv_list_subtext.setVisibility(View.VISIBLE);
				holder.tv_list_subtext.setText("by "+mData.getAudioAuthor());
			}
			else
			{
				holder.tv_list_subtext.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so a recycled row opens the info dialog for
			// its current item.
			holder.iv_list_next.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					InfoDialog.showMoreInfoAudioListDialog(parent, mData.getAudioName(),mData.getAudioDescription(), 
							mData.getAudioUrl(),mData.getAudioImage(),"Audio",mData.getAudioId());
				}
			});
			return convertView;
		}

		@NonNull
		@Override
		public Filter getFilter() 
		{
			Filter filter = new Filter()
			{
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence sequence)
				{
					FilterResults result = new FilterResults();
					List<AudioListModel> filteredCD = new ArrayList<>();

					// The copy is made only once. For example, with 10 items, filtering by "rain"
					// might leave 2 rows, and an empty query later brings back all 10 from this
					// copy.
					if (sortedList == null) {
						sortedList = new ArrayList<>(category);
					}

					// A null or empty query returns the whole copied list.
					if (sequence == null || sequence.length() == 0) {
						result.count = sortedList.size();
						result.values = sortedList;
					} else {
						// Both the query and the names are lowercased, so "Rain" matches "Morning
						// rain".
						sequence = sequence.toString().toLowerCase();

						for (int i = 0; i < sortedList.size(); i++) {

							AudioListModel wp = sortedList.get(i);
							if (wp.getAudioName() != null && wp.getAudioName().toLowerCase().contains(sequence.toString())) {
								filteredCD.add(wp);
							}
						}

						result.count = filteredCD.size();
						result.values = filteredCD;

					}

					return result;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence sequence,FilterResults results)
				{
					// Publishing replaces the shown list and then rebuilds the ListView through
					// update.
					category = (List<AudioListModel>)results.values;
					ListAdapter.this.update(category);

				}
			};
			return filter;
		}

		private class ViewHolder 
		{
			ImageView iv_list,iv_buy;
			ProgressBar pb_list;
			TextView tv_list_title,tv_list_subtext;
			ImageView iv_list_next;
			View view_list_divider;
		}

		/**
		 * Removing and then re-setting the adapter makes the ListView rebuild every row, and the
		 * count label is updated to the new size.
		 */
		public void update(List<AudioListModel> vc)
		{
			this.category = vc;
			listView.setAdapter(null);
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
			Utils.setListCountLabel(tv_count, vc.size(), "Audio");
			
		}
	}
	

	/*
	 * This method is responsible to navigate to the detail fragment with the required data
	 * */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Hiding the search bar and clearing the filter make the list show everything again when
		// the user comes back.
		SearchUtils.hideSearchBar(searchView);
		adapter.getFilter().filter("");
		// Clearing the filter is asynchronous, so the item here is still read from the list as it
		// was tapped.
		AudioListModel item = (AudioListModel)parent.getAdapter().getItem(position);
		Bundle args = new Bundle();
		args.putString("INTENT_KEY_OBJECT_ID", item.getAudioId());
		// Passes the whole mList together with the position taken from the list currently shown.
		args.putParcelableArrayList("data", mList);
		args.putInt("INTENT_KEY_POSITION_ID",position);
		Utils.navigateFragment(new AudioDetailFragment(),"AudioDetailFragment",args,this.parent);
	
	}
	
	/*
	 * This method is implements the interface method of AbsListview.onScrollStateChanged
	 * */
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// State 0 means the list is idle, so the end-of-list check runs only after scrolling
		// stops.
		if (scrollState == 0)
		{
			isScrollCompleted();
		}
	}

	/*
	 * This method is implements the interface method of AbsListview.onscroll
	 * */
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		aaTotalCount = totalItemCount;
		aaVisibleCount = visibleItemCount;
		aaFirstVisibleItem = firstVisibleItem;
		// This is the index of the last visible row; for example, if the first visible row is 5
		// and 4 rows are visible, it is 8.
		last_item = aaFirstVisibleItem + visibleItemCount - 1;
	}
	
	
	/* Shows a toast when the list is scrolled to its last item */

	private void isScrollCompleted()
	{
		// True when the last row is on screen; for example, with 20 rows in total, the first
		// visible at 16 and 4 visible, 16 + 4 = 20.
		if ((aaTotalCount == (aaFirstVisibleItem + aaVisibleCount)) || this.endScroll)
		{
			// The bottom check makes sure the last row is fully visible, not partly cut off,
			// before the toast appears.
			if(listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight())
			{
				Toast.makeText(parent,"No More Activity",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onDetach() 
    {
		// Clearing the filter on detach means the cached view shows the full list if the fragment
		// is attached again.
		SearchUtils.hideSearchBar(searchView);
    	if((adapter != null))
		{
			adapter.getFilter().filter("");
		}
		super.onDetach();
	}
	
}
