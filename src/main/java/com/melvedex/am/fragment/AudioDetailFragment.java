/*
 * Shows one audio item's detail screen with free playback, paid preview and purchase. onCreate
 * reads the record id, list position and optional item list from the arguments and creates the
 * single MediaPlayer; onCreateView inflates once and, when online, fetches the "Audio" record from
 * Parse in the background. When the record arrives, initializeTheViews builds the model and binds
 * both the free player panel and the buy panel, then either plays free items at once or asks the
 * billing helper whether a paid item is owned. Ownership, found by query or by a new purchase,
 * swaps in ll_free and plays; otherwise ll_buy offers a timed preview. One Handler runs the
 * progress updater and the preview stop, and the lifecycle methods pause, resume, stop and release
 * the shared mPlayer.
 */
package com.melvedex.am.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.AudioMoreListAdapter;
import com.melvedex.am.inappbilling.IabHelper;
import com.melvedex.am.inappbilling.IabResult;
import com.melvedex.am.inappbilling.Inventory;
import com.melvedex.am.inappbilling.Purchase;
import com.melvedex.am.model.AudioListModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.AudioUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the click listener for the player controls and the list action, and as the seek-bar
 * listener for both the track bar and the volume bar; each callback dispatches on the view id.
 */
public class AudioDetailFragment extends Fragment implements OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	public static final String TAG = AudioDetailFragment.class.getSimpleName();
	/**
	 * Being public static, this bar can be reached without the fragment instance; onDestroy clears
	 * it only while it still points at this fragment's bar.
	 */
	public static SeekBar sb_Volume;
	private View view;
	private AudioWidgetActivity parent;
	/**
	 * Created in onCreate on the main thread; it queues mUpdateTimeTask and audioStopPreview, and
	 * removeCallbacks on it is how both are cancelled.
	 */
	private Handler mHandler;
	/**
	 * Alternate panels: once the item type or ownership is known, one is set VISIBLE and the other
	 * GONE.
	 */
	private LinearLayout ll_buy, ll_free;
	/**
	 * Null until varifyPurcahseItem runs for a paid item; a fresh helper is created on each paid
	 * selection.
	 */
	private IabHelper mHelper;
	private ImageView iv_detail_image;
	private TextView tv_list_detail_title, tv_song_purchase, tv_list_detail_sub, tv_audio_price;

	private ImageView iv_Play, iv_Mute, iv_Loop, iv_preview, iv_stop;
	private SeekBar sb_Track;
	private TextView tv_Start_Time, tv_End_Time;
	/**
	 * One player is shared by full playback and preview, so starting either one first stops and
	 * resets it; onDestroy sets it to null.
	 */
	public MediaPlayer mPlayer;
	/**
	 * isRepeat is read only by the completion listener; isMuted tracks the player's own volume,
	 * not the stream's; resumePlayback is set by onPause only when it actually paused playback.
	 */
	private boolean isRepeat, isMuted, resumePlayback;
	private AudioManager mAudioManager;
	/**
	 * Both are read once in onCreate and used only to set up the volume bar's range and starting
	 * position.
	 */
	private int maxAudioVolume, curAudioVolume;
	private String objectId, title;
	private ProgressBar pb_preview;
	private ArrayList<AudioListModel> mList;
	/**
	 * Index in mList of the item now shown; a list tap on this same index does not reload.
	 */
	private int mPosition;
	/**
	 * Null until the Parse fetch succeeds; replaced when another item is picked from the list
	 * dialog.
	 */
	private AudioListModel model;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (AudioWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Audio", "Detail");
		Bundle extras = getArguments();
		// The arguments must carry these keys; a missing "data" list leaves mList null, which
		// hides the list action.
		this.objectId = extras.getString("INTENT_KEY_OBJECT_ID");
		this.mPosition = extras.getInt("INTENT_KEY_POSITION_ID");
		this.mList = extras.getParcelableArrayList("data");
		// The player is created here rather than in onCreateView, so it survives when the cached
		// view is reused.
		this.mPlayer = new MediaPlayer();
		mHandler = new Handler();
		mAudioManager = (AudioManager) parent.getSystemService(Context.AUDIO_SERVICE);
		this.maxAudioVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // get max volume
		this.curAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // get current volume
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning the cached view keeps the bound controls and the playing state and skips a
		// second fetch.
		if (view != null)
			return view;
		view = inflater.inflate(R.layout.fragment_audio_detail, container, false);
		CustomToolbar.setAudioDetailToolbar(parent, view);
		if(NetworkUtils.isNetworkAvailable(parent)) {
			// The dialog stays up until the fetch fails, setPaidAudioView runs, or the player
			// finishes preparing.
			Utils.showProgressDialog(parent, "", false);
			getAudioDetailData();
		} else {
			NetworkUtils.showNetworkConnectDialog(parent, true);
		}
		return view;
	}

	/**
	 * On success builds the model and then the views; on any error hides the progress dialog and
	 * shows the connect dialog, leaving model null so no controls are bound.
	 */
	private void getAudioDetailData() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Audio");
		query.getInBackground(objectId, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					model = new AudioListModel(object);
					initializeTheViews();
				} else {
					NetworkUtils.showNetworkConnectDialog(parent, false);
					Utils.hideProgressBar(parent);
				}
			}
		});
		
	}

	/**
	 * Requires a non-null model. Both panels are bound before the type check, so playSong, the
	 * list dialog and the inventory listener can use either panel's fields whatever the first
	 * item's type.
	 */
	private void initializeTheViews() {
		ImageView iv_info = (ImageView) view.findViewById(R.id.iv_action_menu);
		iv_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoDialog.showMoreAudioInfoDetailDialog(parent, model.getAudioName(), 
						model.getAudioDescription(), model.getAudioUrl(), model.getAudioImage(), 
						"Audio", model.getAudioId());				
			}
		});
		
		
		iv_detail_image = (ImageView) view.findViewById(R.id.iv_parallax);
		tv_list_detail_title = (TextView) view.findViewById(R.id.tv_detail_title);
		tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
		tv_list_detail_sub = (TextView) view.findViewById(R.id.tv_detail_sub);
		tv_list_detail_sub.setTypeface(FontFamily.setArialTypeface(parent));
		TextView tv_list_action = (TextView) view.findViewById(R.id.tv_list_action);
		tv_list_action.setTypeface(FontFamily.setArialTypeface(parent));
		tv_list_action.setOnClickListener(this);
		// The list action is offered only when a list was passed in the arguments.
		if(mList != null) {
			tv_list_action.setVisibility(View.VISIBLE);
		} else {
			tv_list_action.setVisibility(View.GONE);
		}
		
		
		final LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_content.setVisibility(View.VISIBLE);
		
		ll_free = (LinearLayout) view.findViewById(R.id.ll_free);
		setFreeAudioViews();
		
		ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
		setPaidAudioView();
		
		setImageTitleData(model);
		// The type is compared without regard to case; any value other than "Paid" is treated as
		// free.
		if(model.getAudioType().equalsIgnoreCase("Paid")) {
			varifyPurcahseItem();
		} else {
			ll_free.setVisibility(View.VISIBLE);
			ll_buy.setVisibility(View.GONE);
			playSong();
		}
		
		BannerUtils.showBanner(parent, null, "Audio");
		// title is stored for the analytics events that the lifecycle methods and player listeners
		// send later.
		this.title = model.getAudioName();
		FlurrySDK.enterDetailEvent("Audio", ""+title);
	}

	/**
	 * Loads the image with a placeholder icon and sets the title; the author row, prefixed with
	 * "by ", is hidden when the author is null or empty.
	 */
	private void setImageTitleData(AudioListModel model) {
		UImageLoader.setAudioDetailImageLoading(parent, iv_detail_image, model.getAudioImage(), R.drawable.icon_audio_rprodcast);
		tv_list_detail_title.setText(""+model.getAudioName());

		if(!Utils.isValueNullOrEmpty(model.getAudioAuthor())) {
			tv_list_detail_sub.setVisibility(View.VISIBLE);
			tv_list_detail_sub.setText("by "+model.getAudioAuthor());
		} else {
			tv_list_detail_sub.setVisibility(View.GONE);
		}		
	}

	/**
	 * The inventory query is started from the setup callback, so it runs only after setup
	 * finishes; the setup result is not inspected.
	 */
	private void varifyPurcahseItem() {
		mHelper = new IabHelper(parent, Utils.getStrings(parent, R.string.BASE_64_KEY));
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	/**
	 * Runs from initializeTheViews and again from the inventory listener when the item is not
	 * owned, rebinding the buttons and price for the current model.
	 */
	@SuppressLint("DefaultLocale")
	private void setPaidAudioView() {
		tv_song_purchase = (TextView) view.findViewById(R.id.tv_song_purchase);
		tv_song_purchase.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		tv_song_purchase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPurchaseDialog(model);
			}
		});

		pb_preview = (ProgressBar) view.findViewById(R.id.pb_preview);
		iv_preview = (ImageView) view.findViewById(R.id.iv_preview);
		iv_preview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playPrviewSong();
			}
		});
		
		iv_stop = (ImageView) view.findViewById(R.id.iv_stop);
		iv_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing audioStopPreview here keeps a pending timed stop from later cutting off
				// the next playback.
				if(mPlayer != null) {
					iv_preview.setVisibility(View.VISIBLE);
					iv_stop.setVisibility(View.GONE);
					pb_preview.setVisibility(View.GONE);
					mPlayer.stop();
					mPlayer.reset();
					mHandler.removeCallbacks(audioStopPreview);
				}
			}
		});
		
		tv_audio_price = (TextView) view.findViewById(R.id.tv_audio_price);
		tv_audio_price.setTypeface(FontFamily.setArialTypeface(parent));
		// The price must parse as a number or Double.valueOf throws; it is shown with two
		// decimals, e.g. "1.5" becomes "1.50", using the default locale's decimal separator.
		String price=String.format("%.2f",Double.valueOf(model.getAudioPrice()));
		tv_audio_price.setText("PRICE : $ "+price);

		Utils.hideProgressBar(parent);
	}
	/**
	 * Binds the transport buttons, both seek bars and the time labels; the buttons route through
	 * onClick here.
	 */
	private void setFreeAudioViews() {
		ImageView iv_Forward = (ImageView) view.findViewById(R.id.iv_Forward);
		iv_Forward.setOnClickListener(this);
		ImageView iv_Backward = (ImageView) view.findViewById(R.id.iv_Backward);
		iv_Backward.setOnClickListener(this);
		iv_Loop = (ImageView) view.findViewById(R.id.iv_Loop);
		iv_Loop.setOnClickListener(this);
		iv_Play = (ImageView) view.findViewById(R.id.iv_Play);
		iv_Play.setOnClickListener(this);
		iv_Mute = (ImageView) view.findViewById(R.id.iv_mute);
		iv_Mute.setOnClickListener(this);

		ImageView iv_info = (ImageView) view.findViewById(R.id.iv_info);
		iv_info.setOnClickListener(this);
		
		sb_Track = (SeekBar) view.findViewById(R.id.sb_Track);
		sb_Track.setOnSeekBarChangeListener(this);

		sb_Volume = (SeekBar) view.findViewById(R.id.sb_Volume);
		// The bar's range equals the stream's volume steps, so a progress value can be passed
		// straight to setStreamVolume.
		sb_Volume.setMax(maxAudioVolume);
		sb_Volume.setProgress(curAudioVolume);
		// The listener is attached after setProgress, so the initial position does not trigger
		// onProgressChanged.
		sb_Volume.setOnSeekBarChangeListener(this);
		
		tv_Start_Time = (TextView) view.findViewById(R.id.tvStartTime);
		tv_Start_Time.setTypeface(FontFamily.setArialTypeface(parent));
		tv_End_Time = (TextView) view.findViewById(R.id.tvEndTime);
		tv_End_Time.setTypeface(FontFamily.setArialTypeface(parent));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Play:
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					iv_Play.setImageResource(R.drawable.icon_play);
				} else {
					mPlayer.start();
					// Resuming restarts the 100 ms updater so the time labels and track bar follow
					// playback again.
					updateProgressBar();
					iv_Play.setImageResource(R.drawable.icon_pause);
				}
			}
			break;
		case R.id.iv_mute:
			if (mPlayer != null) {
				// Mute only zeroes the player's volume; the stream volume and volume bar are
				// unchanged, and moving the volume bar clears the mute.
				if (isMuted) {
					isMuted = false;
					mPlayer.setVolume(1, 1);
					iv_Mute.setImageResource(R.drawable.icon_volume);
				} else {
					isMuted = true;
					mPlayer.setVolume(0, 0);
					iv_Mute.setImageResource(R.drawable.icon_mute);
				}
			}
			break;

		case R.id.iv_Loop:
			// Both states use the same icon and differ only by tint; the flag takes effect only
			// when the track completes.
			if (isRepeat) {
				iv_Loop.setImageResource(R.drawable.icon_loop);
				isRepeat = false;
				iv_Loop.setColorFilter(CustomToolbar.getDrawableColor(FontFamily.getColorCode("#625D5D")));
			} else {
				isRepeat = true;
				iv_Loop.setImageResource(R.drawable.icon_loop);
				iv_Loop.setColorFilter(CustomToolbar.getDrawableColor(FontFamily.getColorCode("#4B4CFC")));
			}
			break;

		case R.id.iv_Forward:
			if (mPlayer != null) {
				int currentPosition = mPlayer.getCurrentPosition();
				// Clamped to the duration: at 58,000 ms of a 60,000 ms track, a 5,000 ms jump
				// lands on 60,000.
				int seekForwardTime = 5000;
				// check if seekForward time is lesser than song duration
				if (currentPosition + seekForwardTime <= mPlayer.getDuration()) {
					// forward song
					mPlayer.seekTo(currentPosition + seekForwardTime);
				} else {
					// forward to end position
					mPlayer.seekTo(mPlayer.getDuration());
				}
			}
			break;

		case R.id.iv_Backward:
			if (mPlayer != null) {
				int currentPosition = mPlayer.getCurrentPosition();
				// Clamped to zero: at 3,000 ms, a 5,000 ms step back seeks to 0.
				int seekForwardTime = 5000; // 5 second
				// check if seekBackward time is greater than 0 sec
				if (currentPosition - seekForwardTime >= 0) {
					// backward song
					mPlayer.seekTo(currentPosition - seekForwardTime);
				} else {
					// backward to starting position
					mPlayer.seekTo(0);
				}
			}
			break;
		case R.id.iv_info:
			if(model != null)
				AudioUtils.showDescriptionDialog(parent, view, model);
			break;
		case R.id.tv_list_action:
			if(mList != null && mList.size() > 0)
				showAudioListDialog(iv_Play);
			break;

		default:
			break;
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sb_Volume:
			if (mPlayer != null) {
				isMuted = false;
				iv_Mute.setImageResource(R.drawable.icon_volume);
				mPlayer.setVolume(1, 1);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.sb_Track:
			mHandler.removeCallbacks(mUpdateTimeTask);
			break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.sb_Track:
			if (mPlayer != null) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mPlayer.getDuration();
				int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);
				mPlayer.seekTo(currentPosition);
				updateProgressBar();
			}
			break;
		}
	}

	/**
	 * Returns without doing anything when the URL is null or empty. stop and reset return the
	 * shared player to idle from any state so a new data source can be set; playback starts in
	 * onPrepared.
	 */
	public void playSong() {
		if (Utils.isValueNullOrEmpty(model.getAudioUrl()))
			return;
		try {
			// Checks the activity's own dialog so that a second progress dialog is not opened over
			// one that is already showing.
			if (!((AudioWidgetActivity) parent).progressDialog.isShowing())
				Utils.showProgressDialog(parent, "", false);
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.setDataSource(model.getAudioUrl()); 
			mPlayer.prepareAsync();
			mPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// While repeat is on, no listen entry event is sent.
					if (!isRepeat)
						FlurrySDK.mediaListenEntryEvent("Audio", title, "LISTEN TIME");
					Utils.hideProgressBar(parent);
					updateProgressBar();
					mPlayer.start();
					iv_Play.setImageResource(R.drawable.icon_pause);
				}
			});
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// With repeat on, the finished track restarts at once; otherwise the exit
					// event is sent and the track rewinds to 0 but stays prepared, so Play can
					// start it again.
					if (isRepeat) {
						mp.start();
						iv_Play.setImageResource(R.drawable.icon_pause);
					} else {
						FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
						iv_Play.setImageResource(R.drawable.icon_play);
						mp.seekTo(0);
					}
				}
			});
			setImageTitleData(model);
			// The bar is reset before preparation so it does not show the previous track's
			// position.
			sb_Track.setProgress(0);
			sb_Track.setMax(100);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Utils.hideProgressBar(parent);
			FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Utils.hideProgressBar(parent);
			FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
		} catch (IOException e) {
			e.printStackTrace();
			Utils.hideProgressBar(parent);
			FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
		}
	}

	@SuppressLint("DefaultLocale")
	private void playPrviewSong() {
		if (Utils.isValueNullOrEmpty(model.getAudioUrl()))
			return;
		try {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.setDataSource(model.getAudioUrl()); 
			mPlayer.prepareAsync();
			mPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					iv_preview.setVisibility(View.GONE);
					iv_stop.setVisibility(View.VISIBLE);
					pb_preview.setVisibility(View.VISIBLE);
					// A new stop task is made on each preparation and stored in the field, so the
					// stop button and the list dialog always cancel the latest one.
					audioStopPreview = new Runnable() {
						@Override
						public void run() {
							if (mPlayer != null) {
								mPlayer.stop();
								mPlayer.reset();
								iv_preview.setVisibility(View.VISIBLE);
								pb_preview.setVisibility(View.GONE);
								iv_stop.setVisibility(View.GONE);
								mHandler.removeCallbacks(audioStopPreview);
							}
						}
					};
					// The interval is whole seconds and must parse as a long. The stop is
					// scheduled at the smaller of interval and duration: "30" on a 20,000 ms track
					// stops at 20,000 ms, and on a 90,000 ms track at 30,000 ms.
					long delay = Long.parseLong(model.getAudioPreviewInterval())*1000;
					long audioDuration = mPlayer.getDuration();
					if (delay > audioDuration) {
						mHandler.postDelayed(audioStopPreview, audioDuration);
					} else if (audioDuration > delay) {
						mHandler.postDelayed(audioStopPreview, delay);
					} else {
						mHandler.postDelayed(audioStopPreview, delay);
					}
				}
			});
			setImageTitleData(model);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules the first update 100 ms from now; the task then reschedules itself.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Runs every 100 ms for as long as it stays queued and mPlayer is non-null, updating both time
	 * labels and the track bar's percentage; only removeCallbacks or a null mPlayer ends the loop.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if(mPlayer != null) {
				long totalDuration = mPlayer.getDuration();
				long currentDuration = mPlayer.getCurrentPosition();
	
				tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
				tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));
				int progress = (int) (Utils.getProgressPercentage(currentDuration, totalDuration));
				sb_Track.setProgress(progress);
				mHandler.postDelayed(this, 100);
			}
			
		}
	};

	
	/**
	 * Null until a preview has been prepared.
	 */
	private Runnable audioStopPreview;
	/**
	 * Reuses a generic two-button dialog layout with its title, body and button texts replaced by
	 * the item name, price and BUY/Cancel labels; it can be dismissed with back but not by
	 * touching outside.
	 */
	private void showPurchaseDialog(final AudioListModel model) {
		final Dialog mDialog = new Dialog(parent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_delete_video);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);

		TextView tv_purchase_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
		tv_purchase_title.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		tv_purchase_title.setText(""+model.getAudioName());
		TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setTypeface(FontFamily.setArialTypeface(parent));
		tv_dialog_content.setText("PRICE : $ "+String.format("%.2f",Double.valueOf(model.getAudioPrice())));

		Button btn_dialog_save = (Button) mDialog.findViewById(R.id.btn_dialog_save);
		btn_dialog_save.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
		btn_dialog_save.setText("BUY");
		btn_dialog_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The helper exists only if varifyPurcahseItem has run; purchaseSong itself calls
				// mHelper without a null check.
				if(mHelper != null) mHelper.flagEndAsync();
				String purcahseId = model.getAndroidPurchaseId();
				purchaseSong(purcahseId);
				mDialog.dismiss();
			}
		});
		Button btnCancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
		btnCancel.setTypeface(FontFamily.setArialTypeface(parent));
		btnCancel.setText("Cancel");
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * The item counts as owned only when the inventory holds a purchase for its id and its
	 * developer payload verifies; an owned item plays in full, otherwise the buy panel is shown.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Has this item already been bought?
			Purchase itemPurchase = inventory.getPurchase(model.getAndroidPurchaseId());
			boolean mIsPremium = (itemPurchase != null && AudioUtils.verifyDeveloperPayload(itemPurchase));
			if(mIsPremium) {
				ll_free.setVisibility(View.VISIBLE);
				ll_buy.setVisibility(View.GONE);
				playSong();
			} else {
				ll_free.setVisibility(View.GONE);
				ll_buy.setVisibility(View.VISIBLE);
				setPaidAudioView();
			}
		}
	};
	
	/**
	 * The flow ends quietly on failure, on a payload that does not verify, or on a SKU other than
	 * the one requested; only a matching SKU unlocks the free panel and starts playback.
	 */
	private void purchaseSong(final String purcahseId) {
		int RC_REQUEST = 10001;
		mHelper.launchPurchaseFlow(parent, purcahseId, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (mHelper == null) return;
				if (result.isFailure()) {
					return;
				} else if (!AudioUtils.verifyDeveloperPayload(purchase)) {
					return;
				} else if (purchase.getSku().equals(purcahseId)) {
					ll_free.setVisibility(View.VISIBLE);
					ll_buy.setVisibility(View.GONE);
					playSong();
				}
			}
		});
	}

	
	/**
	 * Picking a different index swaps the model, closes the old detail event and opens a new one,
	 * stops current playback and the pending tasks, then re-checks ownership for paid items or
	 * plays free ones. Picking the current index only updates the highlight and closes the dialog.
	 */
	private void showAudioListDialog(final ImageView iv_pausePlay) {
		final Dialog dialogMore = new Dialog(parent, R.style.FullHeightDialog);
		View dialog = LayoutInflater.from(parent).inflate(R.layout.dialog_audio_list, null);
		dialogMore.setContentView(dialog);
		
		ImageView iv_dialog_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_dialog_cancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dialogMore.dismiss();
			}
		});
		
		ListView dialog_listView = (ListView) dialog.findViewById(R.id.dialog_listView);
		final AudioMoreListAdapter adapter = new AudioMoreListAdapter(parent, 100, mList,mPosition);
		dialog_listView.setAdapter(adapter);
		dialog_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (mPosition != position) {
					model = (AudioListModel) parent.getAdapter().getItem(position);
					FlurrySDK.exitDetailEvent("Audio", ""+title);
					title = model.getAudioName();
					FlurrySDK.enterDetailEvent("Audio", ""+title);
					if(model.getAudioType().equalsIgnoreCase("Paid")) {
						mHandler.removeCallbacks(audioStopPreview);
						mHandler.removeCallbacks(mUpdateTimeTask);
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.reset();
						}
						setImageTitleData(model);
						varifyPurcahseItem();
					} else {
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.reset();
							iv_preview.setVisibility(View.VISIBLE);
							pb_preview.setVisibility(View.GONE);
							iv_stop.setVisibility(View.GONE);
							mHandler.removeCallbacks(audioStopPreview);
						}
						mHandler.removeCallbacks(mUpdateTimeTask);
						ll_free.setVisibility(View.VISIBLE);
						ll_buy.setVisibility(View.GONE);
						playSong();
					}

				}
				// Updated for every tap so the adapter highlights the chosen row the next time the
				// dialog opens.
				mPosition = position;
				adapter.updatePosition(mPosition);
				dialogMore.dismiss();
			}
		});
		dialogMore.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (title != null)
			FlurrySDK.enterDetailEvent("Audio", ""+title);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts only a player that onPause paused; a null iv_Play means the views were never
		// built.
		if(iv_Play != null && mPlayer != null && resumePlayback) {
			resumePlayback = false;
			mPlayer.start();
			iv_Play.setImageResource(R.drawable.icon_pause);
			if (title != null)
				FlurrySDK.mediaListenEntryEvent("Audio", title, "LISTEN TIME");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only a player that is actually playing is paused and flagged, so one the user had paused
		// stays paused on resume.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			resumePlayback = true;
			if (title != null)
				FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The player is stopped and released only if it is playing; the detail exit event is sent
		// whenever a title exists.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			if (title != null)
				FlurrySDK.mediaListenExitEvent("Audio", title, "LISTEN TIME");
		}
		if (title != null)
			FlurrySDK.exitDetailEvent("Audio", ""+title);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the player ends the updater loop on its next tick and makes the other null
		// checks skip playback work.
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared only while it still refers to this fragment's bar, so a bar bound by a newer
		// instance is left in place.
		if (view != null && sb_Volume == view.findViewById(R.id.sb_Volume))
			sb_Volume = null;
	}
}
