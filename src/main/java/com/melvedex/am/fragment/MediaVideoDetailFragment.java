/*
 * Plays one video from the URL passed in its arguments and shows its title, author and description
 * below a tappable video area. onCreate reads the arguments, and onCreateView inflates the layout,
 * wires the toolbar, the overlay controls and the orientation buttons, then starts playback
 * through playSong. Once the player is prepared, a Handler loop refreshes the time labels and the
 * seek bar every 100 ms until onDestroy releases the video view. A second Handler hides the
 * control overlay three seconds after it is shown, and a drag on the seek bar stops the refresh
 * loop, seeks, and restarts it.
 */
package com.melvedex.am.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.customview.FullScreenManager;
import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.utils.VideoUtils;

public class MediaVideoDetailFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{
	
	/**
	 * Passed as the navigation tag when MediaVideoListFragment opens this screen.
	 */
	public static final String TAG = "MediaVideoDetailFragment";
	private MediaWidgetActivity parent;
	private View view;
	
	private ImageView iv_Pot, iv_land;
	private ImageView  ib_play;
	private TextView tv_Start_Time, tv_End_Time;
	private LinearLayout ll_control;

	/**
	 * Step sizes in milliseconds for the forward and rewind buttons, handed to VideoUtils on each
	 * tap.
	 */
	private int seekForwardTime = 5000; // 5000 milliseconds
	private int seekBackwardTime = 5000; // 5000 milliseconds
	
	private TextureVideoView video_view;
	private RelativeLayout rl_video_hide_control;
	private FrameLayout fl_video_container;
	private ProgressBar pb_video;
	
	private String videoUrl, title, author, description;

	/**
	 * mHandler drives the progress refresh loop and hideHandler the delayed hiding of the overlay;
	 * initializeVideoControl creates both, so nothing may use them before onCreateView has run.
	 */
	private Handler mHandler, hideHandler;
	private SeekBar sbVideoProgress;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// The cast assumes the host is MediaWidgetActivity; any other host throws
		// ClassCastException here.
		parent=(MediaWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(parent, "Media", "Detail");
		// Arguments are required, because a fragment created without them fails with a
		// NullPointerException on the next line; the keys read here are the ones
		// MediaVideoListFragment.onItemClick puts in.
		Bundle bundle = getArguments();
		
		videoUrl = bundle.getString("videoUrl");
		
		title = bundle.getString("title");
		author = bundle.getString("author");
		description = bundle.getString("description");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view=inflater.inflate(R.layout.fragment_media_video_detail,container,false);

		initializeTheViews();
		
		 return view;
	}
	////////////////////////////////////////////////////////////////////
	///////////////// Initialize The Fragment ///////////////////////////
	public FullScreenManager fullScreenManager;
	/**
	 * Order matters: the layout params must be fetched before fl_video_container uses them, and
	 * initializeVideoControl must run before playSong because the prepared listener updates
	 * ib_play.
	 */
	private void initializeTheViews(){
		
		CustomToolbar.setListToolbar(parent, view);
		// Both parameter sets are kept so the orientation buttons can swap the video container
		// between portrait and landscape sizes.
		portraitParams = CustomToolbar.getVideoPortraitLayoutParams(parent);
		landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(parent);
		FrameLayout fl_list_toolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
		fullScreenManager = new FullScreenManager(parent, fl_list_toolbar);
		
		ImageView iv_action_back = (ImageView) view.findViewById(R.id.iv_action_back);
		iv_action_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				parent.onBackPressed();
			}
		});
		
		ImageView iv_action_menu = (ImageView) view.findViewById(R.id.iv_action_menu);
		iv_action_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InfoDialog.showMoreAudioInfoDetailDialog(parent, title, description, videoUrl, "", "Media", "0");
			}
		});
		
		rl_video_hide_control = (RelativeLayout) view.findViewById(R.id.rl_video_hide_control);

		fl_video_container = (FrameLayout) view.findViewById(R.id.fl_video_container);
		// Tapping the video toggles the overlay; hiding it by hand also drops the pending
		// auto-hide post.
		fl_video_container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rl_video_hide_control.getVisibility() == View.VISIBLE) {
					rl_video_hide_control.setVisibility(View.GONE);
					hideHandler.removeCallbacks(hideControllerThread);
				} else if (rl_video_hide_control.getVisibility() == View.GONE) {
					showMediaController();
				}

			}
		});

		fl_video_container.setLayoutParams(portraitParams);
		pb_video = (ProgressBar) view.findViewById(R.id.pb_video);
		video_view  = (TextureVideoView) view.findViewById(R.id.video_view);
		
		
		initializeVideoControl();
		
		TextView tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
        tv_video_title.setTypeface(FontFamily.setArialTypeface(parent),Typeface.BOLD);
        // Concatenating with an empty string shows a missing value as the literal text null.
        tv_video_title.setText(""+title);
        
        TextView tv_video_author = (TextView) view.findViewById(R.id.tv_video_author);
        tv_video_author.setTypeface(FontFamily.setArialTypeface(parent));
        tv_video_author.setText(""+author);
        
        TextView tv_video_detail_content = (TextView) view.findViewById(R.id.tv_video_detail_content);
        tv_video_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        tv_video_detail_content.setText(""+description);
        
        BannerUtils.showBanner(parent, null, "Media");
		playSong();
	}
	
	/**
	 * Starts video playback
	 * */
	private void playSong() {
		// The spinner stays up until the player reports either prepared or an error, and both
		// listeners hide it.
		pb_video.setVisibility(View.VISIBLE);
		video_view.setVisibility(View.VISIBLE);
		video_view.setVideoPath(videoUrl);
		// Playback starts only after preparation, which is also when the refresh loop is first
		// started.
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				pb_video.setVisibility(View.GONE);
				video_view.start();
				ib_play.setImageResource(R.drawable.ic_pause_36dp);
				updateProgressBar();
			}
		});
		
		// Errors are reported with a dialog, and returning true marks the error as handled by this
		// listener.
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
				Utils.hideProgressBar(parent);
				pb_video.setVisibility(View.GONE);
				CustomDialog.showVideoNotPlayingDialog(parent, "Unable to play Video");
				return true;
			}
		});
		
		// At the end the icon returns to play and the position is reset to zero, so the next tap
		// on play starts from the beginning.
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				ib_play.setImageResource(R.drawable.ic_play_36dp);
				video_view.seekTo(0);
			}
		});
	}
	
	private LinearLayout.LayoutParams portraitParams, landScapeParams;
	private void initializeVideoControl() {
		mHandler = new Handler();
		hideHandler = new Handler();
		
		ll_control = (LinearLayout) view.findViewById(R.id.ll_control);
		
		tv_Start_Time = (TextView) view.findViewById(R.id.tvStartTime);
		tv_Start_Time.setTypeface(FontFamily.setArialTypeface(parent));
		
		tv_End_Time = (TextView) view.findViewById(R.id.tvEndTime);
		tv_End_Time.setTypeface(FontFamily.setArialTypeface(parent));
		
		ImageView forward = (ImageView) view.findViewById(R.id.ib_forward);
		forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoUtils.forWardVideo(video_view, seekForwardTime);
			}
		});

		ImageView rewind = (ImageView) view.findViewById(R.id.ib_rewind);
		rewind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoUtils.rewindVideo(video_view, seekBackwardTime);
			}
		});
		
		ib_play = (ImageView) view.findViewById(R.id.ib_play);
		// Toggles on the player's current state; each resume also reposts the refresh task.
		ib_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (video_view != null) {
					if (video_view.isPlaying()) {
						video_view.pause();
						ib_play.setImageResource(R.drawable.ic_play_36dp);
					} else {
						video_view.start();
						updateProgressBar();
						ib_play.setImageResource(R.drawable.ic_pause_36dp);
					}
				}
			}
		});
		
		iv_land = (ImageView)view.findViewById(R.id.img_landscape);
		// Each orientation button hides itself and shows the other, so the two swap on every tap.
		iv_land.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_land.setVisibility(View.GONE);
				iv_Pot.setVisibility(View.VISIBLE);
				
				parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				fullScreenManager.enterFullScreen();
				fl_video_container.setLayoutParams(landScapeParams);
			}
		});
		iv_Pot = (ImageView)view.findViewById(R.id.img_portrait);
		iv_Pot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_land.setVisibility(View.VISIBLE);
				iv_Pot.setVisibility(View.GONE);
				
				// Leaving full screen also reapplies the status bar setting from CustomToolbar
				// before the portrait size is restored.
				parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				fullScreenManager.exitFullScreen();
				CustomToolbar.setTranslateStatusBar(parent);
				fl_video_container.setLayoutParams(portraitParams);
			}
		});
		sbVideoProgress = ((SeekBar) view.findViewById(R.id.sbVideoProgress));
		// The fragment itself is the listener, and only onStopTrackingTouch acts on a drag.
		sbVideoProgress.setOnSeekBarChangeListener(this);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (pb_video != null) {
			pb_video.setVisibility(View.GONE);
		}
		// Nulling video_view also ends the refresh loop, since mUpdateTimeTask reposts itself only
		// while the view is non-null, and it turns later play taps into no-ops.
		if (video_view != null) {
			video_view.stopPlayback();
			video_view = null;
		}
	}
	
	/**
	 * Update timer on seekbar
	 * */
	private void updateProgressBar() {
		// The first refresh runs 100 ms after this call; after that the task reposts itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}
		
	/**
	 * Periodically refreshes the time labels and the seekbar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Each run reads duration and position in milliseconds, formats both labels, sets the
			// bar from the value Utils.getProgressPercentage derives from the two, then schedules
			// itself 100 ms later.
			if (video_view != null) {
				long totalDuration = video_view.getDuration();
				long currentDuration = video_view.getCurrentPosition();
				// Displaying Total Duration time
				tv_End_Time.setText(""+ Utils.milliSecondsToTimer(totalDuration));
				// Displaying time completed playing
				tv_Start_Time.setText(""+ Utils.milliSecondsToTimer(currentDuration));
				// Updating progress bar
				int progress = Utils.getProgressPercentage(
						currentDuration, totalDuration);
				sbVideoProgress.setProgress(progress);
				mHandler.postDelayed(this, 100);
			}
		}
	};
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (video_view != null) {
			// The loop is stopped first so a pending refresh cannot move the bar back to the old
			// position before the seek lands; the bar's progress is then turned into a millisecond
			// position using the total duration.
			mHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = video_view.getDuration();
			int currentPosition = Utils.progressToTimer(seekBar.getProgress(),
					totalDuration);

			// forward or backward to certain seconds
			video_view.seekTo(currentPosition);

			// update timer progress again
			updateProgressBar();
		}
	}
	
	/**
	 * Posted with a 3000 ms delay; it hides the whole overlay, not just ll_control.
	 */
	private Runnable hideControllerThread = new Runnable() {
		@Override
		public void run() {
			rl_video_hide_control.setVisibility(View.GONE);
		}
	};

	protected void showMediaController() {
		ll_control.setVisibility(View.VISIBLE);
		rl_video_hide_control.setVisibility(View.VISIBLE);
		// Removing before reposting restarts the three-second window on each show, so an earlier
		// post cannot cut it short.
		hideHandler.removeCallbacks(hideControllerThread);
		hideControllers();
	}

	public void hideControllers() {
		hideHandler.postDelayed(hideControllerThread, 3000);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurrySDK.exitDetailEvent("Media", "" + title);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the exit event in onStop, both keyed by "Media" and the title.
		FlurrySDK.enterDetailEvent("Media", "" + title);
	}
}
