/*
 * Lists the videos fetched for the URL given in its arguments and opens a detail screen for the
 * tapped one. onCreateView inflates once and starts VideoDataLoadingTask, whose result goes to
 * setListData, which either fills the ListView through ListAdapter or shows a no-result label. The
 * same adapter is handed to a MaterialSearchView when one is set, and its filter narrows the list
 * by title and keeps the count label in step. A tap clears the search, packs the item's link,
 * title, author and description into a Bundle and navigates to MediaVideoDetailFragment.
 */
package com.melvedex.am.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.melvedex.am.model.MediaVideoModel;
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

public class MediaVideoListFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private MediaWidgetActivity parent;

	private View view;

	private ListAdapter adapter;
	private TextView tv_count, tv_no_result;
	private int color;

	private ListView listView;
	
	private MaterialSearchView searchView;
	private String INTENT_KEY_MEDIA_URL;

	public MediaVideoListFragment() {
	}

	/**
	 * Lets the host supply the search view at creation; setAdapter can attach one later.
	 */
	public MediaVideoListFragment(MaterialSearchView searchView) {
		this.searchView = searchView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (MediaWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Media", "List");

		Bundle bundle = getArguments();
		// Arguments are required; the string under this key is the source that the loading task
		// passes to MediaDataProvider.
		INTENT_KEY_MEDIA_URL = (String) bundle.getString("INTENT_KEY_MEDIA_URL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in a field and reused, so returning to this fragment shows the
		// existing list without starting another load.
		if (view != null)
			return view;

		view = inflater.inflate(R.layout.fragment_list_child_new, container,
				false);
		
		initializeTheViews();
		return view;
	}
	
	private void initializeTheViews() {
		listView = (ListView)view.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		tv_no_result = (TextView)view.findViewById(R.id.tv_no_result);
		tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
		tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

		tv_count = (TextView) view.findViewById(R.id.tv_list_count);
		tv_count.setTypeface(FontFamily.setArialTypeface(parent));

		// The parsed color is shared by every row's text, arrow tint and divider.
		color = FontFamily.getColorCode("#C0C0C0");
		new VideoDataLoadingTask(parent).execute();
	}
	
	private class VideoDataLoadingTask extends CustomAsyncTask {
		/**
		 * Starts empty, so if doTask never assigns it, doFinish still passes a non-null empty list
		 * and the no-result state shows.
		 */
		List<MediaVideoModel> videoList = new ArrayList<>();
		VideoDataLoadingTask(BaseActivity context) {
			super(context);
		}

		@Override
		protected void doTask() throws Exception {
			videoList = MediaDataProvider.getVideoList(INTENT_KEY_MEDIA_URL);
		}
		@Override
		protected void doFinish() {
			setListData(videoList);
		}
	}
	
	private void setListData(List<MediaVideoModel> videos) {
		
		// Null and empty results both take the no-result branch, where the count label becomes
		// INVISIBLE and keeps its space in the layout.
		if (videos != null && videos.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			tv_count.setVisibility(View.VISIBLE);
			tv_no_result.setVisibility(View.GONE);
			
			adapter = new ListAdapter(parent, 12, videos, color);
			listView.setAdapter(adapter);
			// If the search view is already known the adapter is attached now; otherwise this
			// happens only through setAdapter.
			if (searchView != null) {
				searchView.setAdapter(adapter);
			}

			Utils.setListCountLabel(tv_count, videos.size(), "Video Item");
		} else {
			listView.setVisibility(View.GONE);
			tv_no_result.setVisibility(View.VISIBLE);
			tv_count.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private class ViewHolder {
		ImageView iv_list, iv_list_next;
		ProgressBar pb_list;
		TextView tv_list_title;
		TextView tv_list_subtext;
		View view_list_divider;
	}
	
	public class ListAdapter extends ArrayAdapter<MediaVideoModel>{
		/**
		 * category is the list currently shown and is replaced by each filter result; sortedList
		 * is a snapshot of the full list taken on the first filter run, and later runs always
		 * search it, so clearing the query brings every item back.
		 */
		private List<MediaVideoModel> category, sortedList;
		private Context context;
		private LayoutInflater inflater;
		  private int color;
		  
	    ListAdapter(Context context, int resource, List<MediaVideoModel> newsFreeDrivesModels, int color) {
	    	super(context, resource);
	    	this.category=newsFreeDrivesModels;
	    	this.context=context;
	    	this.inflater = LayoutInflater.from(this.context.getApplicationContext());
	    	  this.color = color;
	    }

	    @Override
		public int getCount() {
			// Count, items and positions come from category rather than the ArrayAdapter's own
			// storage, which stays empty, so they follow the filtered list.
			return category.size();
		}
		@Override
		public MediaVideoModel getItem(int position) {
			return category.get(position);
		}
		@Override
		public int getPosition(MediaVideoModel MediaVideoModels) {
			return category.indexOf(MediaVideoModels);
		}
		
		@Override
		@NonNull
		public View getView(int position, View v, @NonNull ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and styled only when no recycled view is offered; a reused row
			// gets its holder back from the tag, so each bind sets only the per-item content
			// below.
			if (v == null) {
				holder = new ViewHolder();
				v = inflater.inflate(R.layout.row_list_items, null);

				holder.iv_list = (ImageView) v.findViewById(R.id.iv_list);
				holder.pb_list = (ProgressBar) v.findViewById(R.id.pb_list);
				holder.tv_list_title = (TextView) v
						.findViewById(R.id.tv_list_title);
				holder.tv_list_title.setTextColor(color);
				holder.tv_list_title.setTypeface(FontFamily
						.setArialTypeface(context));
				
				holder.tv_list_subtext = (TextView) v
						.findViewById(R.id.tv_list_subtext);
				holder.tv_list_subtext.setTextColor(color);
				holder.tv_list_subtext.setTypeface(FontFamily
						.setArialTypeface(context));
				holder.iv_list_next = (ImageView) v.findViewById(R.id.iv_list_next);
				holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor( color));
				holder.view_list_divider = v.findViewById(R.id.view_list_divider);

				holder.view_list_divider.setBackgroundColor(color);
				
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final MediaVideoModel mData = category.get(position);
			UImageLoader.setListItemImageLoading(holder.iv_list, mData
		    		.getThumbnail(), null, R.drawable.icon_list_holder);
			
			holder.tv_list_title.setText("" + mData.getTitle());
			// A missing author clears the subtext, so a recycled row does not keep the previous
			// item's author.
			if(!Utils.isValueNullOrEmpty(mData.getAuthor())){
				holder.tv_list_subtext.setText("by : " + mData.getAuthor());
			} else {
				holder.tv_list_subtext.setText("");
			}

			// The listener is set on every bind because it captures this position's item.
			holder.iv_list_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					InfoDialog.showMoreInfoAudioListDialog(MediaVideoListFragment.this.parent, mData.getTitle(), mData.getDescription(), mData.getAudioLink(), "", "Media", mData.getCategory());
				}
			});

			return v;
		}
		
		@Override
		@NonNull
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs after performFiltering; the shown list and the count label switch to
					// the result, which for an empty query is the snapshot itself.
					category = (List<MediaVideoModel>) results.values;
					notifyDataSetChanged();
					
					Utils.setListCountLabel(tv_count, category.size(), "Video Item");
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					 FilterResults results = new FilterResults();
					 List<MediaVideoModel> filteredList = new ArrayList<>();

					// The snapshot is taken once, before any result has replaced category, so it
					// holds every item.
					if (sortedList == null) {
						sortedList = new ArrayList<>(category);
					}

					if (constraint == null || constraint.length() == 0) {
						results.count = sortedList.size();
						results.values = sortedList;
					} else {
						// Matching is a case-insensitive substring test on the title, and items
						// with no title never match; for example the query "IN" becomes "in" and
						// keeps a title "Intro" but not "Lesson".
						String filterPattern = constraint.toString().toLowerCase();
						for (int i = 0; i < sortedList.size(); i++) {
							MediaVideoModel soryModelObj = sortedList.get(i);
							if (soryModelObj.getTitle() != null && (soryModelObj.getTitle().toLowerCase()).contains(filterPattern.toString())) {
								filteredList.add(soryModelObj);
							}
						}
						results.count = filteredList.size();
						results.values = filteredList;
					}
					return results;
				}
			};
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		SearchUtils.hideSearchBar(searchView);
		// Filter.filter works asynchronously, so the lookup below still reads the item from the
		// list shown at the time of the tap, and the reset to the full list lands afterward.
		adapter.getFilter().filter("");
		
		MediaVideoModel videoModel = (MediaVideoModel)(parent.getAdapter()).getItem(position);
		Bundle bundle = new Bundle();
		// These keys must match the ones MediaVideoDetailFragment.onCreate reads; the video's URL
		// comes from getAudioLink.
		bundle.putString("videoUrl", videoModel.getAudioLink());
		bundle.putString("title", videoModel.getTitle());
		bundle.putString("author", videoModel.getAuthor());
		bundle.putString("description", videoModel.getDescription());
		
		Utils.navigateFragment(new MediaVideoDetailFragment(), MediaVideoDetailFragment.TAG, bundle, this.parent);
	}

	 
	public void setAdapter(MaterialSearchView searchView) {
		// Before the data has loaded, the call is ignored and the view is not stored, so in that
		// case the adapter is attached only if the constructor supplied a search view.
		if (adapter != null) {
			this.searchView = searchView;
			searchView.setAdapter(adapter);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with exitSession in onStop, using the same labels.
		FlurrySDK.enterSession(parent, "Media", "List");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitSession(parent, "Media", "List");
	}
}
