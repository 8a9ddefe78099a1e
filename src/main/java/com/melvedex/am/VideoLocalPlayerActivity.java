/*
 * Plays one local video file whose path and display name come in as intent extras, with one set of
 * controls under the video in portrait and an overlay set in landscape. onCreate binds the views
 * and the volume bar, then initializeTheViews wires every button and calls playVideo, which sets
 * the URI and the prepare, error and completion listeners. Once the video is prepared,
 * mUpdateTimeTask runs every 100 ms on mHandler and copies position and duration into two pairs of
 * time labels and two seek bars. That loop pauses while either bar is dragged. Tapping the video
 * shows a control overlay that hideHandler hides again after 3 seconds, and the delete action
 * removes the file and leaves the screen.
 */
package com.melvedex.am;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.utils.VideoUtils;

import java.io.File;

public class VideoLocalPlayerActivity extends BaseActivity implements OnSeekBarChangeListener {

    /**
     * Layout params for the video container in portrait, swapped with landScapeParams by
     * onConfigurationChanged and passed to VideoUtils when the aspect ratio is recomputed.
     */
    private LinearLayout.LayoutParams portraitParams;
    private TextureVideoView videoview;
    private ImageView ib_play;
    private String filePath;
    private String videoName;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume; it is 0 until
     * the first pause.
     */
    private int currentVideoPosition;
    /**
     * Starts true so that the first onResume after onCreate starts playback without any user
     * action.
     */
    private boolean resumePlaying = true;
    private ImageView iv_land;
    private ImageView iv_Pot;
    private LinearLayout.LayoutParams landScapeParams;
    private ImageView iv_Mute;
    private ImageView iv_Play;
    /**
     * Both jump sizes are in milliseconds and are handed unchanged to VideoUtils by the two pairs
     * of forward and rewind buttons.
     */
    private int seekForwardTime = 5000;// 5 sec
    private int seekBackwardTime = 5000;// 5 sec
    /**
     * Created on the UI thread in onCreate, so mUpdateTimeTask runs on the main thread and may
     * touch views directly.
     */
    private Handler mHandler;
    private TextView tv_Start_Time;
    private TextView tv_Start_Time_New;
    private TextView tv_End_Time;
    private TextView tv_End_Time_New;
    private SeekBar sb_Track;
    private SeekBar sbVideoProgress;
    private SeekBar sb_Volume;
    private TextView tv_list_detail_title;
    private LinearLayout ll_video_control;
    private LinearLayout ll_content;
    private FrameLayout fl_list_toolbar;
    private LinearLayout ll_footer;
    /**
     * Tracks only the MediaPlayer's own volume, so it is independent of the STREAM_MUSIC level
     * shown on sb_Volume.
     */
    private boolean isMuted;
    /**
     * Set by the landscape and portrait buttons; while true, onBackPressed records analytics but
     * does not leave the screen.
     */
    private boolean isPlayingInLandscope;
    private RelativeLayout rl_video_hide_control;
    private LinearLayout ll_video_container;
    /**
     * Schedules hideControllerThread, which auto-hides the overlay controls.
     */
    private Handler hideHandler;

    /**
     * Progress changes during a drag are ignored, so the video does not follow the thumb; the seek
     * happens once, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // nothing to do
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this window is shown, even while the video is
        // paused.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_local_player);

        Analytics.addEntryAnalytics(this, "Video", "Detail");

        // toolbar
        fl_list_toolbar = VideoUtils.setVideoDetailToolbar(this);

        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(this);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(this);
        mHandler = new Handler();
        hideHandler = new Handler();
        // The launching intent must carry extras, because getExtras() is dereferenced at once; a
        // missing filePath or videoName key simply leaves that field null.
        Bundle bundle = getIntent().getExtras();
        filePath = bundle.getString("filePath");
        videoName = bundle.getString("videoName");

        ll_video_container = (LinearLayout) findViewById(R.id.ll_video_container);
        // The screen always opens in the portrait layout, whatever the device orientation.
        ll_video_container.setLayoutParams(portraitParams);

        videoview = (TextureVideoView) findViewById(R.id.videoview);
        ll_video_control = (LinearLayout) findViewById(R.id.ll_control);
        ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
        rl_video_hide_control = (RelativeLayout) findViewById(R.id.rl_video_hide_control);
        FrameLayout fl_video = (FrameLayout) findViewById(R.id.fl_video);
        // Tapping the video area toggles the overlay; hiding it by hand also cancels the pending
        // auto-hide, so a later tap gets a fresh 3-second period.
        fl_video.setOnClickListener(new OnClickListener() {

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
        // Captured by the anonymous volume listener below, so it must stay effectively final.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        sb_Volume = (SeekBar) findViewById(R.id.sb_Volume);
        // The bar range equals the STREAM_MUSIC index range, so a progress value is used directly
        // as a volume index; for example, max 15 gives 16 steps from 0 to 15.
        sb_Volume.setMax(maxVolume);
        sb_Volume.setProgress(currentVolume);

        sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without the system volume panel. This also runs for
                // the setProgress calls in onKeyDown, which is how the hardware volume keys reach
                // the stream.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

        iv_land = (ImageView) findViewById(R.id.img_landscape);
        iv_Pot = (ImageView) findViewById(R.id.img_portrait);
        iv_Mute = (ImageView) findViewById(R.id.iv_mute);
        tv_Start_Time = (TextView) findViewById(R.id.tvStartTime);
        tv_Start_Time.setTypeface(FontFamily.setArialTypeface(this));
        tv_Start_Time_New = (TextView) findViewById(R.id.tvStartTimeNew);
        tv_Start_Time_New.setTypeface(FontFamily.setArialTypeface(this));
        tv_End_Time = (TextView) findViewById(R.id.tvEndTime);
        tv_End_Time.setTypeface(FontFamily.setArialTypeface(this));
        tv_End_Time_New = (TextView) findViewById(R.id.tvEndTimeNew);
        tv_End_Time_New.setTypeface(FontFamily.setArialTypeface(this));
        tv_list_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(this));
        TextView tv_list_detail_sub = (TextView) findViewById(R.id.tv_detail_sub);
        tv_list_detail_sub.setVisibility(View.GONE);
        sb_Track = (SeekBar) findViewById(R.id.sb_Track);
        // Both progress bars share this activity as listener, so dragging either one stops the
        // update loop and seeks on release.
        sb_Track.setOnSeekBarChangeListener(this);
        sbVideoProgress = (SeekBar) findViewById(R.id.sbVideoProgress);
        sbVideoProgress.setOnSeekBarChangeListener(this);
        // Must run after every field above is assigned, because its listeners and playVideo use
        // them.
        initializeTheViews();
    }

    private void initializeTheViews() {

        // main layout
        RelativeLayout rlMainLayout = (RelativeLayout) findViewById(R.id.rl_video_main);
        rlMainLayout.setVisibility(View.VISIBLE);

        ll_content = (LinearLayout) findViewById(R.id.ll_video_content);

        ImageView iv_detail_back = (ImageView) findViewById(R.id.iv_action_back);
        iv_detail_back.setVisibility(View.GONE);

        ImageView iv_action_menu = (ImageView) findViewById(R.id.iv_action_menu);
        // The menu icon is reused as a down arrow that acts like the back key, with the same
        // landscape rule as onBackPressed.
        iv_action_menu.setImageDrawable(Utils.getDrawable(this, R.drawable.icon_down_arrow));
        iv_action_menu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        ImageView img_delete = (ImageView) findViewById(R.id.img_delete);
        img_delete.setVisibility(View.GONE);

        TextView tv_list_action = (TextView) findViewById(R.id.tv_list_action);
        // The toolbar text action is relabelled to open the delete confirmation dialog.
        tv_list_action.setText("DELETE VIDEO");
        tv_list_action.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        tv_list_action.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        ib_play = (ImageView) findViewById(R.id.ib_play);
        // ib_play belongs to the portrait controls and iv_Play to the landscape controls; each
        // click updates only its own icon, and onConfigurationChanged brings both back in line.
        ib_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ib_play.setImageResource(R.drawable.ic_play_36dp);

                    } else {
                        videoview.start();
                        // Restarts the progress loop after starting, so the time labels and bars
                        // move again.
                        updateProgressBar();
                        ib_play.setImageResource(R.drawable.ic_pause_36dp);
                    }
                }
            }
        });
        iv_Play = (ImageView) findViewById(R.id.iv_Play);
        iv_Play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        iv_Play.setImageResource(R.drawable.icon_play);

                    } else {
                        videoview.start();
                        updateProgressBar();
                        iv_Play.setImageResource(R.drawable.icon_pause);
                    }
                }
            }
        });

        ImageView iv_Forward = (ImageView) findViewById(R.id.iv_Forward);
        iv_Forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Jumps ahead by seekForwardTime (5000 ms) through VideoUtils, which does the
                // clamping and seeking.
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });
        ImageView ib_forward = (ImageView) findViewById(R.id.ib_forward);
        ib_forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView iv_Backward = (ImageView) findViewById(R.id.iv_Backward);
        iv_Backward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Jumps back by seekBackwardTime (5000 ms) through VideoUtils.
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });
        ImageView ib_rewind = (ImageView) findViewById(R.id.ib_rewind);
        ib_rewind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });

        // The portrait button leaves fullscreen, locks portrait, swaps the landscape overlay for
        // the portrait content, toolbar and footer, and recomputes the video size against
        // portraitParams.
        iv_Pot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding FORCE_NOT_FULLSCREEN before clearing FULLSCREEN makes the status bar come
                // back, reversing what the landscape button set.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isPlayingInLandscope = false;
                ll_video_control.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.VISIBLE);
                ll_footer.setVisibility(View.VISIBLE);

                iv_land.setVisibility(View.VISIBLE);
                iv_Pot.setVisibility(View.GONE);

                VideoUtils.setVideoPotrateScapeAspectRatio(VideoLocalPlayerActivity.this, videoview, filePath,
                        portraitParams);

            }
        });

        // The landscape button is the mirror image: fullscreen on, landscape locked, portrait
        // content and toolbar hidden, and the video sized to fill the screen.
        iv_land.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isPlayingInLandscope = true;
                ll_content.setVisibility(View.GONE);
                ll_video_control.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.GONE);
                ll_footer.setVisibility(View.GONE);

                iv_land.setVisibility(View.GONE);
                iv_Pot.setVisibility(View.VISIBLE);
                VideoUtils.setVideoLandScapeAspectRatio(VideoLocalPlayerActivity.this, videoview);
            }
        });

        ImageView iv_Loop = (ImageView) findViewById(R.id.iv_Loop);
        // INVISIBLE rather than GONE keeps the loop icon's space, so the other controls keep their
        // positions.
        iv_Loop.setVisibility(View.INVISIBLE);
        iv_Mute.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMuted) {
                    isMuted = false;
                    // MediaPlayer volume is a 0 to 1 scale per channel, so 1, 1 means full level
                    // relative to the current stream volume.
                    videoview.mMediaPlayer.setVolume(1, 1);
                    iv_Mute.setImageResource(R.drawable.icon_volume);
                } else {
                    isMuted = true;
                    videoview.mMediaPlayer.setVolume(0, 0);
                    iv_Mute.setImageResource(R.drawable.icon_mute);
                }
            }
        });

        ImageView iv_info = (ImageView) findViewById(R.id.iv_info);
        iv_info.setVisibility(View.GONE);
        // Called last, because playVideo's listeners refer to iv_Play and ib_play, which are
        // assigned above.
        playVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first playback starts here from position
        // 0. Later resumes continue from the position saved in onPause, and only play again if the
        // video was playing when paused.
        if (iv_Play != null && videoview != null) {
            videoview.seekTo(currentVideoPosition);
            if (resumePlaying) {
                videoview.start();
                iv_Play.setImageResource(R.drawable.icon_pause);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoview != null && videoview.mMediaPlayer != null) {
            // The position and the playing state are saved whether or not the video was playing.
            currentVideoPosition = videoview.getCurrentPosition();
            resumePlaying = videoview.mMediaPlayer.isPlaying();
            if (resumePlaying) {
                videoview.pause();
                // Sets the landscape icon to play so it matches the paused state when the user
                // comes back.
                iv_Play.setImageResource(R.drawable.icon_play);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoview != null) {
            // Stops playback when the activity is destroyed, and nulling the view makes
            // mUpdateTimeTask stop posting itself on its next run.
            videoview.stopPlayback();
            videoview = null;
        }
    }

    private void updateProgressBar() {
        // Only schedules the first tick, 100 ms later; every following tick is posted by
        // mUpdateTimeTask itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void playVideo() {
        // The video is sized from the file with the portrait params before the URI is set and
        // playback is prepared.
        VideoUtils.setVideoViewAspectRatio(this, videoview, filePath, portraitParams);
        videoview.setVideoURI(Uri.parse(filePath));
        videoview.requestFocus();
        // Concatenation with "" turns a missing videoName into the text "null" rather than
        // throwing.
        tv_list_detail_title.setText("" + videoName);
        videoview.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Preparing only shows the view and starts the progress loop; starting playback is
                // left to onResume.
                videoview.setVisibility(View.VISIBLE);
                updateProgressBar();
            }
        });
        videoview.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Hides any loading indicator first, so the error dialog is not covered by it.
                Utils.hideProgressBar(VideoLocalPlayerActivity.this);
                CustomDialog.showVideoNotPlayingDialog(VideoLocalPlayerActivity.this, "Unable to play Video");
                return false;
            }
        });
        videoview.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
                // Rewinding to 0 and resetting both icons to play means the next press of either
                // play button restarts the video from the beginning.
                videoview.seekTo(0);
            }
        });
    }

    /**
     * Reads duration and position in milliseconds, shows both as timer text in the portrait and
     * landscape label pairs, and sets the same Utils-computed progress value on both bars, so both
     * bars must use the scale that value is computed in.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // After onDestroy sets videoview to null, the task skips everything, including posting
            // itself again, so the loop ends on its own.
            if (videoview != null) {
                long totalDuration = videoview.getDuration();
                long currentDuration = videoview.getCurrentPosition();

                // Displaying Total Duration time
                tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                tv_End_Time_New.setText("" + Utils.milliSecondsToTimer(totalDuration));

                // Displaying time completed playing
                tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                tv_Start_Time_New.setText("" + Utils.milliSecondsToTimer(currentDuration));

                // Updating progress bar
                int progress = (int) (Utils.getProgressPercentage(currentDuration, totalDuration));
                sb_Track.setProgress(progress);
                sbVideoProgress.setProgress(progress);

                // Running this task again after 100 milliseconds
                mHandler.postDelayed(this, 100);

            }
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoview != null) {
            // Removed again here because a play button click during the drag may have posted a new
            // tick.
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = videoview.getDuration();
            // Turns the bar value back into milliseconds with the current duration, the reverse of
            // the percentage step in mUpdateTimeTask.
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            videoview.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys are consumed here and only move sb_Volume by one step, and SeekBar clamps
        // the result to 0..max; its listener then applies the change to STREAM_MUSIC.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int currentVolume = sb_Volume.getProgress();
            sb_Volume.setProgress(currentVolume + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int currentVolume = sb_Volume.getProgress();
            sb_Volume.setProgress(currentVolume - 1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientations other than landscape and portrait leave the container's layout params as
        // they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_video_container.setLayoutParams(landScapeParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_video_container.setLayoutParams(portraitParams);
        }

        // The two play buttons change their icons on their own, so both are reset here from the
        // real playing state.
        if (videoview != null) {
            if (videoview.isPlaying()) {
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
            } else {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
            }
        }
    }

    private void showDeleteDialog() {
        // The dialog ignores touches outside it but can still be dismissed with the back key,
        // because it stays cancelable.
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_delete_video);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView tv_alert_dialog_tittle = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert_dialog_tittle.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        tv_alert_dialog_tittle.setText("Delete");

        TextView tv_dialog_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setTypeface(FontFamily.setArialTypeface(this));

        Button btn_dialog_save = (Button) mDialog.findViewById(R.id.btn_dialog_save);
        btn_dialog_save.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        btn_dialog_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a null or empty path the confirm button does nothing and the dialog stays
                // open.
                if (filePath != null && !filePath.equalsIgnoreCase("")) {
                    // A plain absolute path such as "/storage/v.mp4" passes through both File
                    // constructions unchanged.
                    File file = new File("/", filePath);
                    String fileAbsolutePath = file.getAbsolutePath();
                    // filePath can hold a "file:" URI string, which File treats as a relative
                    // path. Resolved against "/", "file:/storage/v.mp4" becomes
                    // "/file:/storage/v.mp4", and this replace turns it back into
                    // "/storage/v.mp4".
                    String fileAbolutePAthNew = fileAbsolutePath.replace("/file:/", "/");
                    File fileNew = new File(fileAbolutePAthNew);
                    // A missing file is not an error: the dialog still closes and the screen is
                    // left.
                    if (fileNew.exists()) {
                        boolean isFileDeleted = fileNew.delete();
                        Log.v("VIDEO DETAIL", "Delete Video:" + isFileDeleted);
                    }
                    mDialog.dismiss();
                    // onBackPressed records exit analytics but stays on screen in landscape, so
                    // finish() is what makes sure the screen closes after a delete.
                    onBackPressed();
                    finish();
                }
            }
        });
        Button btn_dialog_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(this));
        btn_dialog_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities launched for sharing are forwarded to socialShare only when it
        // has been created.
        if (socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any pending hide is cancelled before a new one is posted, so each tap that shows the overlay
     * restarts the full 3-second countdown.
     */
    protected void showMediaController() {
        rl_video_hide_control.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControllerThread);
        hideControllers();
    }

    public void hideControllers() {
        // The overlay disappears 3000 ms after this call unless the callback is removed first.
        hideHandler.postDelayed(hideControllerThread, 3000);
    }

    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            rl_video_hide_control.setVisibility(View.GONE);
        }
    };

    /**
     * Analytics are recorded on every back press, even in landscape, where the user must first
     * return to portrait with iv_Pot before back can leave.
     */
    @Override
    public void onBackPressed() {
        Analytics.addExitAnalytics(this, "Video", "Detail");
        if (!isPlayingInLandscope) {
            super.onBackPressed();
        }
    }
}
