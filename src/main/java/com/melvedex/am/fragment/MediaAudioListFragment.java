/*
 * Shows a searchable list of audio items loaded from the media URL passed as the
 * INTENT_KEY_MEDIA_URL argument. initializeTheViews starts an AudioDataLoadingTask whose result
 * goes to setListData, which either fills the list with a ListAdapter and a count label or shows a
 * no-result message. The adapter is shared with a MaterialSearchView when one is given, whose text
 * drives the adapter's title filter. Tapping a row clears the search and filter and opens
 * MediaAudioDetailFragment with the item's title, author, description and audio link.
 */
package com.melvedex.am.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.handler.MediaDataProvider;
import com.melvedex.am.model.MediaAudioModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.CustomAsyncTask;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class MediaAudioListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private MediaWidgetActivity parent;
	private View view;
	private MaterialSearchView searchView;
	/**
	 * Holds the URL the audio list is loaded from, read from the arguments in onCreate.
	 */
	private String INTENT_KEY_MEDIA_URL;
	private int color;
	private TextView tv_no_result;
	private TextView tv_count;
	private ListView listView;
	private ListAdapter adapter;

	public MediaAudioListFragment()
	{
	}

	//Constructor for search view
	public MediaAudioListFragment(MaterialSearchView searchView)
	{
		// A search view given here is attached to the adapter once the data has loaded in
		// setListData.
		this.searchView=searchView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.parent = (MediaWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(this.parent,"Media", "List");
		Bundle bundle = getArguments();
		INTENT_KEY_MEDIA_URL = bundle.getString("INTENT_KEY_MEDIA_URL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept and returned again, so returning to this fragment does not
		// start a second load.
		if (this.view != null){
			return this.view;
		}else{
			view = inflater.inflate(R.layout.fragment_list_child_new, container,false);
			this.initializeTheViews();
			return view;
		}
	}

	private void initializeTheViews() {

		this.listView = (ListView) view.findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);

		this.tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
		this.tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(this.parent));
		this.tv_no_result.setTextColor(Utils.getColor(this.parent, R.color.white));

		this.tv_count = (TextView) view.findViewById(R.id.tv_list_count);
		this.tv_count.setTypeface(FontFamily.setArialTypeface(parent));
		// The grey colour is used for row text, the arrow tint and the dividers in ListAdapter.
		this.color = FontFamily.getColorCode("#C0C0C0");

		// The load task's result reaches setListData through doFinish.
		new AudioDataLoadingTask(parent).execute();
	}

	private void setListData(List<MediaAudioModel> list)
	{
		// A null or empty list hides the list and the count and shows the no-result text instead.
		if (list != null && list.size() > 0) {
			this.listView.setVisibility(view.VISIBLE);
			this.tv_count.setVisibility(view.VISIBLE);
			this.tv_no_result.setVisibility(view.GONE);

			// The 12 is the resource id handed to ArrayAdapter; rows are inflated from
			// row_list_items in getView.
			this.adapter = new ListAdapter(parent, 12, list, color);
			this.listView.setAdapter(adapter);

			// The search view, if any, gets the same adapter so its text filters this list.
			if (this.searchView != null) {
				this.searchView.setAdapter(adapter);
			}
			Utils.setListCountLabel(this.tv_count, list.size(), "Audio Item");
		}else
		{
			this.listView.setVisibility(view.GONE);
			this.tv_no_result.setVisibility(view.VISIBLE);
			this.tv_count.setVisibility(view.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		SearchUtils.hideSearchBar(searchView);
		// Filtering runs in the background and publishes its result later, so the item below is
		// read from the list as it is shown at tap time, before the reset to the full list
		// arrives.
		this.adapter.getFilter().filter("");
		MediaAudioModel mData = (MediaAudioModel) adapterView.getAdapter().getItem(index);

		Bundle bundle = new Bundle();
		// Every item passes the same fixed object id; only the other four values come from the
		// tapped item.
		bundle.putString("INTENT_KEY_OBJECT_ID", "KG5UfTiBrAo");
		bundle.putString("title", mData.getTitle());
		bundle.putString("author", mData.getAuthor());
		bundle.putString("description", mData.getDescription());
		bundle.putString("audioLink", mData.getAudioLink());
		Utils.navigateFragment(new MediaAudioDetailFragment(),MediaAudioDetailFragment.TAG, bundle, this.parent);
	}

	//For search view
	public void setAdapter(MaterialSearchView searchView){
		// Has no effect until the data has loaded and an adapter exists; the search view is not
		// stored in that case either.
		if (this.adapter!=null) {
			this.searchView=searchView;
			this.searchView.setAdapter(adapter);
		}
	}

	/**
	 * The list session is logged from onStart to onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurrySDK.enterSession(this.parent, "Media", "List");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(this.parent, "Media", "List");
	}

	/**
	 * Serves rows from its own category list rather than ArrayAdapter's storage, which is why
	 * getCount, getItem and getPosition are overridden; the filter replaces that list.
	 */
	public class ListAdapter extends ArrayAdapter<MediaAudioModel> {

		private List<MediaAudioModel> category;
		private Context context;
		private LayoutInflater inflater;
		private int color;
		/**
		 * A copy of the full list taken on the first filtering, so every later search runs over
		 * all items rather than over the previous result.
		 */
		private List<MediaAudioModel> sortedList;

		ListAdapter(Context context, int resource, List<MediaAudioModel> category, int color) {
			super(context, resource);
			this.category = category;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context.getApplicationContext());
			this.color = color;
		}

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public MediaAudioModel getItem(int position) {
			return category.get(position);
		}

		@Override
		public int getPosition(MediaAudioModel item) {
			return category.indexOf(item);
		}

		@SuppressLint({ "InflateParams", "SetTextI18n" })
		@Override
		@NonNull
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			ViewHolder holder;
			View vi = convertView;

			// Views are inflated and styled only for new rows; recycled rows reuse the holder
			// stored in their tag and only get fresh data below.
			if (convertView == null) {
				holder = new ViewHolder();
				vi = this.inflater.inflate(R.layout.row_list_items, null);

				holder.iv_list = (ImageView) vi.findViewById(R.id.iv_list);

				holder.pb_list = (ProgressBar) vi.findViewById(R.id.pb_list);
				holder.tv_list_title = (TextView) vi.findViewById(R.id.tv_list_title);
				holder.tv_list_title.setTextColor(this.color);
				holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(this.context));

				holder.tv_list_subtext = (TextView) vi.findViewById(R.id.tv_list_subtext);
				holder.tv_list_subtext.setTextColor(this.color);
				holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(this.context));

				holder.iv_list_next = (ImageView) vi.findViewById(R.id.iv_list_next);
				holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(this.color));

				holder.view_list_divider = vi.findViewById(R.id.view_list_divider);
				holder.view_list_divider.setBackgroundColor(this.color);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MediaAudioModel mData = this.category.get(position);
			UImageLoader.setListItemImageLoading(holder.iv_list,mData.getThumbnail(), null,R.drawable.icon_audio_rprodcast);
			holder.tv_list_title.setText("" + mData.getTitle());

			// A null or empty author leaves the subtitle blank, otherwise it reads "by : "
			// followed by the author.
			if (!Utils.isValueNullOrEmpty(mData.getAuthor())) {
				holder.tv_list_subtext.setText("by : " + mData.getAuthor());
			} else {
				holder.tv_list_subtext.setText("");
			}

			// The arrow opens the info dialog for this row's item instead of opening the detail
			// screen.
			holder.iv_list_next.setOnClickListener( new View.OnClickListener () {
				@Override
				public void onClick(View view) {
					InfoDialog.showMoreInfoAudioListDialog(MediaAudioListFragment.this.parent,mData.getTitle(),mData.getDescription(),mData.getAudioLink(), "","Media", mData.getCategory());
				}
			});
			return vi;
		}

		@NonNull
		@Override
		public Filter getFilter() {
			// Each call builds a new filter; the full list it searches lives in sortedList.
			return new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,FilterResults results) {
					// The shown list becomes the filter result and the fragment's count label is
					// updated to its size.
					category = (List<MediaAudioModel>) results.values;
					notifyDataSetChanged();
					Utils.setListCountLabel(tv_count, category.size(), "Audio Item");
				}
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					List<MediaAudioModel> fiteredList = new ArrayList<>();

					//---Start-----For Search
					if (sortedList == null) {
						sortedList = new ArrayList<>(category);
					}
					// An empty or null query restores the full saved list.
					if (constraint == null || constraint.length() == 0) {
						results.count = sortedList.size();
						results.values = sortedList;
					} else {
						// Matching is a case-insensitive substring test on the title; items with a
						// null title never match. For example, the query "Rain" becomes "rain" and
						// matches "Morning rain walk".
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < sortedList.size(); i++) {
							MediaAudioModel mainList = sortedList.get(i);
							if (mainList.getTitle() != null && mainList.getTitle().toLowerCase().contains(constraint.toString())) {
								fiteredList.add(mainList);
							}
						}
						results.count = fiteredList.size();
						results.values = fiteredList;
					}
					//---End-------For Search

					return results;
				}
			};
		}

		private class ViewHolder {
			ImageView iv_list;
			ProgressBar pb_list;
			TextView tv_list_title;
			TextView tv_list_subtext;
			ImageView iv_list_next;
			View view_list_divider;
		}
	}

	/**
	 * Loads the audio list for the URL argument in doTask and passes it to setListData in
	 * doFinish.
	 */
	class AudioDataLoadingTask extends CustomAsyncTask {
		/**
		 * Starts as an empty list, so if it is never replaced setListData shows the no-result
		 * state.
		 */
		List<MediaAudioModel> videoList = new ArrayList<>();

		AudioDataLoadingTask(BaseActivity activity) {
			super(activity);
		}

		@Override
		protected void doTask() throws Exception {
			videoList = MediaDataProvider.getAudioList(INTENT_KEY_MEDIA_URL);
		}

		@Override
		protected void doFinish() {
			setListData(videoList);
		}
	}
}
