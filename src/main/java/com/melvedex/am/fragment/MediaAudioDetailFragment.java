/*
 * Plays one audio track streamed from a link, with play/pause, 5-second skips, mute, a position
 * bar and a bar for the device's music volume. The track's title, author, description, link and
 * object id arrive as fragment arguments in onCreate, which also builds the MediaPlayer and
 * Handler so they outlive any re-created view. initializeTheViews wires the controls and calls
 * playSong, which prepares the stream asynchronously and starts it once prepared. While playing,
 * mUpdateTimeTask reposts itself on the Handler every 100 ms to refresh the time labels and the
 * position bar. The lifecycle methods pause and resume playback and release the player when the
 * fragment is destroyed.
 */
package com.melvedex.am.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.Utils;

import java.io.IOException;

public class MediaAudioDetailFragment extends Fragment {

	public static final String TAG = MediaAudioDetailFragment.class.getSimpleName();
	private MediaWidgetActivity parent;
	private View view;
	private Handler mHandler;
	/**
	 * Skip distance for the forward and backward buttons, in milliseconds of track position.
	 */
	private int seekForwardTime = 5000, seekBackwardTime = 5000;	//milliseconds
	private MediaPlayer mPlayer;
	/**
	 * Mute is done through the player's own left/right volume (0 or 1), so the system music volume
	 * is left unchanged while muted.
	 */
	private boolean isMuted;
	/**
	 * Set in onPause from the player's state and read in onResume, so playback resumes only if it
	 * was running when the fragment was paused.
	 */
	private boolean wasPlaying;
	private int maxAudioVolume;
	private int curAudioVolume;
	private AudioManager mAudioManager;
	private TextView tv_Start_Time;
	private TextView tv_End_Time;
	/**
	 * Assigned in initializeTheViews and cleared in onDestroy.
	 */
	public static SeekBar sb_Volume;
	private SeekBar sb_Track;
	private String objectId;
	private String title;
	private String author;
	private String description;
	private String audioLink;

	
	/**
	 * Reads the arguments and the music stream's volume range before any view exists; a missing
	 * arguments bundle would fail here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parent = (MediaWidgetActivity) getActivity();
		Analytics.addEntryAnalytics(this.parent, "Media", "Detail");

		Bundle bundle = getArguments();
		objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
		title = bundle.getString("title");
		author = bundle.getString("author");
		description = bundle.getString("description");
		audioLink = bundle.getString("audioLink");
		
		mPlayer = new MediaPlayer();
		mHandler = new Handler();
		
		mAudioManager = (AudioManager)parent.getSystemService(Context.AUDIO_SERVICE);
		maxAudioVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curAudioVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept and returned again, so coming back to this fragment does not
		// re-run initializeTheViews and restart the stream.
		if (view != null)
		{
			return view;
		}else{
			
			view = inflater.inflate(R.layout.fragment_media_audio_detail, container, false);
			initializeTheViews();
			return view;
		}
	}

	private void initializeTheViews() {

		//Set custom toolbar
		CustomToolbar.setMediaAudioDetailToolbar(this.parent, view);

		LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		ll_content.setVisibility(view.VISIBLE);
		
		ImageView iv_back = (ImageView) view.findViewById(R.id.iv_action_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				parent.onBackPressed();	
			}
		});
		
		ImageView iv_Menu = (ImageView) view.findViewById(R.id.iv_action_menu);
		iv_Menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoDialog.showMoreAudioInfoDetailDialog(parent,title,description,audioLink, "","Media", objectId);
			}
		});

		TextView tv_detail_title = (TextView) view.findViewById(R.id.tv_detail_title);
		tv_detail_title.setTypeface(FontFamily.setArialTypeface(this.parent));
		tv_detail_title.setText(title);

		TextView tv_detail_sub = (TextView) view.findViewById(R.id.tv_detail_sub);
		tv_detail_sub.setTypeface(FontFamily.setArialTypeface(this.parent));
		tv_detail_sub.setText("by : "+author);

		//Set Content Text
		TextView tv_video_detail_content = (TextView) view.findViewById(R.id.tv_video_detail_content);
		tv_video_detail_content.setTypeface(FontFamily.setArialTypeface(this.parent));
		tv_video_detail_content.setText(description+"");
		
		//Forward
		ImageView iv_Forward = (ImageView)view.findViewById(R.id.iv_Forward);
		// Clamps at the end: at 12000 ms of a 15000 ms track, 12000 + 5000 exceeds the duration,
		// so it seeks to 15000.
		iv_Forward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentPosition = mPlayer.getCurrentPosition();
				if(currentPosition + seekForwardTime <= mPlayer.getDuration()){
					mPlayer.seekTo(currentPosition + seekForwardTime);
				}else{
					mPlayer.seekTo(mPlayer.getDuration());
				}
			}
		});
		
		//Backward
		ImageView iv_Backward = (ImageView)view.findViewById(R.id.iv_Backward);
		iv_Backward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentPosition = mPlayer.getCurrentPosition();
				// Clamps at the start: from 3000 ms, 3000 - 5000 is below zero, so it seeks to 0.
				if(currentPosition - seekBackwardTime >= 0){
					mPlayer.seekTo(currentPosition - seekBackwardTime);
				}else{
					mPlayer.seekTo(0);
				}
				
			}
		});
		
		//Play
		final ImageView iv_Play = (ImageView)view.findViewById(R.id.iv_Play);
		// Toggles on the player's current state and keeps the icon showing the opposite action;
		// starting also restarts the 100 ms update loop.
		iv_Play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPlayer != null){
					if(mPlayer.isPlaying()){
						mPlayer.pause();
						iv_Play.setImageResource(R.drawable.icon_play);
					}else{
						mPlayer.start();
						updateProgressBar();
						iv_Play.setImageResource(R.drawable.icon_pause);
					}
				}
			}
		});
		
		//Mute
		final ImageView iv_Mute = (ImageView)view.findViewById(R.id.iv_mute);
		iv_Mute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches between full and zero player volume and swaps the icon to match.
				if(isMuted){
					isMuted = false;
					mPlayer.setVolume(1, 1);
					iv_Mute.setImageResource(R.drawable.icon_volume);
				}else{
					isMuted = true;
					mPlayer.setVolume(0, 0);
					iv_Mute.setImageResource(R.drawable.icon_mute);
				}
			}
		});
		
		//Audio Track SeekBar
		sb_Track = (SeekBar)view.findViewById(R.id.sb_Track);
		sb_Track.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The update loop is paused while seeking so it cannot move the thumb back; the
				// bar's progress is turned into milliseconds against the track's duration, then
				// the loop is restarted.
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = mPlayer.getDuration();
				int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

				// forward or backward to certain seconds
				mPlayer.seekTo(currentPosition);

				// update timer progress again
				updateProgressBar();
			}
			
			// Stops updates while the user drags, so the thumb is not repositioned under their
			// finger.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// stop the progress bar
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		
		//Audio Volume SeekBar
		sb_Volume = (SeekBar)view.findViewById(R.id.sb_Volume);
	    // Max and starting progress are set before the listener is attached, so this initial
	    // setting does not change the stream volume.
	    sb_Volume.setMax(maxAudioVolume);
	    sb_Volume.setProgress(curAudioVolume);
	    sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Any change of the volume bar also ends mute, restoring the player's volume to 1.
				isMuted = false;
				iv_Mute.setImageResource(R.drawable.icon_volume);
				mPlayer.setVolume(1, 1);
				// Writes the bar's value straight to the music stream; with flags 0 no system
				// volume panel is shown.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
	    
	    //Start EndTime
	    tv_Start_Time = (TextView)view.findViewById(R.id.tvStartTime);
	    tv_Start_Time.setTypeface(FontFamily.setArialTypeface(parent));
	    
	    tv_End_Time = (TextView)view.findViewById(R.id.tvEndTime);
	    tv_End_Time.setTypeface(FontFamily.setArialTypeface(parent));
	    
	    playSong(iv_Play);

		BannerUtils.showBanner(parent, null, "Media");
	}
	
	/**
	 * Returns without touching the player when the link is null or empty, so nothing is loaded in
	 * that case.
	 */
	public void playSong(final ImageView iv_play) {
		if(Utils.isValueNullOrEmpty(audioLink))
		{
			return;
		}
	    try {
	    	Utils.showProgressDialog(parent, "", false);
	    	// Stopping and resetting puts the player back in its idle state, which setDataSource
	    	// needs before a new source can be set.
	    	mPlayer.stop();
	    	mPlayer.reset();
	    	mPlayer.setDataSource(audioLink);
			mPlayer.prepareAsync();
	    	
	    	mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts only when the activity's progress dialog is present; it is
					// dismissed first, then the update loop and playback start and the icon
					// switches to pause.
					if (((MediaWidgetActivity)parent).progressDialog != null){
						((MediaWidgetActivity)parent).progressDialog.dismiss();
						updateProgressBar();
						mPlayer.start();
						iv_play.setImageResource(R.drawable.icon_pause);
					}
				}
			});

	    	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					iv_play.setImageResource(R.drawable.icon_play);
					// Rewinds after the track ends and shows the play icon, so the next press of
					// play starts from the beginning.
					mp.seekTo(0);
				}
			});
	    	
	    	// The position bar restarts at zero with a range of 0 to 100.
	    	sb_Track.setProgress(0);
	    	sb_Track.setMax(100);
	    	
	    } catch (IllegalArgumentException e) {
	    	// Each failure path dismisses the loading dialog so it does not stay on screen.
	    	e.printStackTrace();
	    	if (parent.progressDialog != null) parent.progressDialog.dismiss();
		}catch (IllegalStateException e) {
			e.printStackTrace();
			if (parent.progressDialog != null) parent.progressDialog.dismiss();
		}catch (IOException e) {
			e.printStackTrace();
			if (parent.progressDialog != null) parent.progressDialog.dismiss();
		}
	}

	/**
	 * Starts the refresh loop after a 100 ms delay; onStopTrackingTouch and onStartTrackingTouch
	 * remove it with removeCallbacks.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			// The task reposts itself only while the player exists, so nulling mPlayer in
			// onDestroy ends the loop at its next run.
			if(mPlayer!=null)
			{
				long totalDuration = mPlayer.getDuration();
				long currentDuration = mPlayer.getCurrentPosition();

				// Displaying Total Duration time
				tv_End_Time.setText(String.valueOf(""+ Utils.milliSecondsToTimer(totalDuration)));

				// Displaying time completed playing
				tv_Start_Time.setText(String.valueOf(""+ Utils.milliSecondsToTimer(currentDuration)));

				// Updating progress bar
				int progress = (int)(Utils.getProgressPercentage(currentDuration, totalDuration));
				// The progress comes from Utils.getProgressPercentage, applied to a bar whose max
				// playSong sets to 100.
				sb_Track.setProgress(progress);

				// Running this thread after 100 milliseconds
				mHandler.postDelayed(this, 100);
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		if(mPlayer != null && wasPlaying){
			mPlayer.start();
		}
	}

	/**
	 * Records whether audio was playing before pausing it, for onResume to use.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(mPlayer != null){
			wasPlaying = mPlayer.isPlaying();
			mPlayer.pause();
		}
	}
	
	/**
	 * Stops and releases the player only if it is playing at this moment, then logs the end of the
	 * detail visit.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(mPlayer != null && mPlayer.isPlaying()){
			mPlayer.stop();
			mPlayer.release();
		}
		FlurrySDK.exitDetailEvent("Media", ""+title);
	}

	/**
	 * Resets and releases the player, then nulls it so the update task and the lifecycle checks
	 * see it as gone; also clears the static volume bar.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPlayer != null)
		{
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		sb_Volume = null;
	}
	
	/**
	 * Logs the start of the detail visit, keyed by the track title.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurrySDK.enterDetailEvent("Media", ""+title);
	}
}
