/*
 * Plays one live-streamed event video whose client and event IDs arrive in the launching intent,
 * fetching its details from a REST endpoint with a stored API key. onCreate wires the fixed
 * controls and posts a details request (type 100). runJSONResult receives it, and when a video
 * path exists initializeTheViews binds the playback controls, starts playback through playVideo
 * and begins polling a status endpoint (type 101) every 2 seconds, whose replies pause, resume or
 * relabel the stream. mHandler is shared by that poll and by a 100 ms progress refresher, each
 * started and removed by its own runnable. onPause saves the position and stops polling, onResume
 * restores both, and onDestroy stops playback.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvedex.am.adapter.InvintusMarkerListAdapter;
import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.model.InvintusMarkerModel;
import com.melvedex.am.model.InvintusModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.InputParam;
import com.melvedex.am.service.JSONActivity;
import com.melvedex.am.service.JSONPostTask;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.InvintusUtils;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.utils.VideoUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the change listener for both track seekbars and as the JSONActivity that JSONPostTask
 * calls back with each reply, told apart by request type.
 */
public class InvintusPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, JSONActivity {

    /**
     * Skip distances in milliseconds, handed to VideoUtils.forWardVideo and rewindVideo by both
     * pairs of skip buttons.
     */
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;

    private SeekBar sbVideoProgress;
    /**
     * Carries two independent self-reposting runnables, mUpdateTimeTask and mHandlerTask;
     * removeCallbacks is always called with a specific runnable, so stopping one never stops the
     * other.
     */
    private Handler mHandler;
    private FrameLayout fl_list_toolbar;
    private LinearLayout ll_video_container,ll_video_control;
    private LinearLayout.LayoutParams portraitParams,landScapeParams;
    /**
     * Set true by the landscape button and false by the portrait button; while true, onBackPressed
     * does not leave the screen.
     */
    private boolean isPlayingInLandscope;

    private ImageView iv_land;
    private ImageView iv_Pot;
    private ImageView iv_Mute;
    /**
     * Tracks the mute toggle, which changes only the media player's own volume, not the stream
     * volume that sb_Volume controls.
     */
    private boolean isMuted;

    private TextView tv_detail_title,tv_detail_sub;
    private TextView tv_live_label;
    private TextView tv_Start_Time,tv_Start_Time_New;
    private TextView tv_End_Time,tv_End_Time_New;
    private SeekBar sb_Track,sb_Volume;
    private ImageView ib_play,iv_Play;
    private TextureVideoView videoview;
    /**
     * Set and cleared by the player's info callbacks and cleared again when a track drag ends;
     * while true, updateProgressBar schedules nothing.
     */
    private boolean isBuffering;

    private String eventId,clientId,invintusKey;
    /**
     * Holds the most recent status request so onPause and onDestroy can cancel it; each poll
     * replaces it, so only the latest one can be cancelled.
     */
    private JSONPostTask getVideoStatusTask;
    /**
     * Only ever runs hideControllerThread, so removing callbacks here cancels just the pending
     * overlay auto-hide.
     */
    private Handler hideHandler;

    private RelativeLayout rl_video_hide_control;
    /**
     * Position in milliseconds saved by onPause when it paused a playing video; read back only in
     * onResume.
     */
    private int currentVideoPosition;
    /**
     * True only between an onPause that paused playback and the next onResume that restarts it.
     */
    private boolean isPausedByActivity;
    /**
     * Status string from the details reply, reused whenever a control refreshes the live label.
     */
    private String status;
    private LinearLayout ll_content;
    private Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so playback is not
        // interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_invintus_player);
        timerHandler = new Handler() ;
        Analytics.addEntryAnalytics(InvintusPlayerActivity.this, "Live Streaming",
                "Detail");
        fl_list_toolbar = VideoUtils.setVideoDetailToolbar(this);
        // Both layout parameter sets are computed once here and later swapped onto the video
        // container as orientation changes.
        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(this);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(this);
        mHandler = new Handler();
        hideHandler = new Handler();
        Bundle extras = getIntent().getExtras();
        // Both IDs are sent, unchanged, in the details request and in every status poll.
        clientId = extras.getString("INTENT_KEY_CLIENT_ID");

        eventId = extras.getString("INTENT_KEY_OBJECT_ID");

        ll_video_container = (LinearLayout) findViewById(R.id.ll_video_container);
        // The container always starts in the portrait layout, whatever the device orientation.
        ll_video_container.setLayoutParams(portraitParams);

        videoview = (TextureVideoView) findViewById(R.id.videoview);
        ll_video_control = (LinearLayout)findViewById(R.id.ll_control);
        rl_video_hide_control = (RelativeLayout) findViewById(R.id.rl_video_hide_control);
        FrameLayout fl_video = (FrameLayout) findViewById(R.id.fl_video);
        // Tapping the video toggles the overlay controls: hiding also cancels the pending
        // auto-hide, and showing schedules a new hide after 3 seconds.
        fl_video.setOnClickListener(new View.OnClickListener() {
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
        // The volume bar mirrors the music stream: its range is 0 to the stream maximum and it
        // starts at the current level, for example max 15 and current 7 gives a bar at 7 of 15.
        final AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxDeviceVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int progress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb_Volume = (SeekBar) findViewById(R.id.sb_Volume);
        sb_Volume.setMax(maxDeviceVolume);
        sb_Volume.setProgress(progress);
        sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for user drags and for programmatic changes from onKeyDown alike, writing
                // the level straight to the stream; the flags value 0 asks for no system volume
                // UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        iv_land = (ImageView) findViewById(R.id.img_landscape);
        iv_Pot = (ImageView) findViewById(R.id.img_portrait);
        iv_Mute = (ImageView)findViewById(R.id.iv_mute);
        tv_live_label = (TextView)findViewById(R.id.tv_live_label);
        tv_live_label.setTypeface(FontFamily.setArialTypeface(this));

        tv_Start_Time = (TextView)findViewById(R.id.tvStartTime);
        tv_Start_Time.setTypeface(FontFamily.setArialTypeface(this));

        tv_Start_Time_New = (TextView)findViewById(R.id.tvStartTimeNew);
        tv_Start_Time_New.setTypeface(FontFamily.setArialTypeface(this));

        tv_End_Time = (TextView)findViewById(R.id.tvEndTime);
        tv_End_Time.setTypeface(FontFamily.setArialTypeface(this));

        tv_End_Time_New = (TextView)findViewById(R.id.tvEndTimeNew);
        tv_End_Time_New.setTypeface(FontFamily.setArialTypeface(this));

        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_title.setTypeface(FontFamily.setArialTypeface(this));

        tv_detail_sub = (TextView) findViewById(R.id.tv_detail_sub);
        tv_detail_sub.setTypeface(FontFamily.setArialTypeface(this));

        sb_Track = (SeekBar) findViewById(R.id.sb_Track);
        // Both track bars share this activity's listener, so releasing either one seeks the video.
        sb_Track.setOnSeekBarChangeListener(this);

        sbVideoProgress = (SeekBar) findViewById(R.id.sbVideoProgress);
        sbVideoProgress.setOnSeekBarChangeListener(this);

        // Without a stored API key no request is made; the dialog shown instead closes the screen
        // when its button is pressed.
        invintusKey = InvintusUtils.getSharedPref(this, "INVINTUS_API_KEY");
        if (!Utils.isValueNullOrEmpty(invintusKey)) {
            getVideoDetails();
        } else {
            showConfigureInvintus();
        }

    }

    /**
     * Reuses showAlertDialog, so its OK button leaves the activity through onBackPressed.
     */
    private void showConfigureInvintus() {
        String message = "Please Configure Live Steaming Widget";
        showAlertDialog(InvintusPlayerActivity.this, Utils.getStrings(
                InvintusPlayerActivity.this, R.string.app_name), message);

    }

    /**
     * The progress dialog shown here is hidden on every path that follows: failed replies, missing
     * video path, or the player's prepared or error callbacks.
     */
    private void getVideoDetails() {
        Utils.showProgressDialog(this, "", false);
        String url = Utils.getStrings(this, R.string.REST_INVINTUS_URL);
        JSONObject params = InputParam.getInvintusVideoDetailsOld(clientId, eventId);
        new JSONPostTask(this, 100, url, params, this, invintusKey).execute();

    }

    /**
     * Same parameters as the details request but a different URL and request type 101; each call
     * overwrites getVideoStatusTask.
     */
    private void getVideoStatus() {
        String url = Utils.getStrings(this, R.string.REST_INVINTUS_STATUS_URL);
        JSONObject params = InputParam.getInvintusVideoDetailsOld(clientId, eventId);
            getVideoStatusTask = new JSONPostTask(this, 101,
                    url, params, this, invintusKey);
        getVideoStatusTask.execute();

    }

    /**
     * Routes replies by the request type given when each JSONPostTask was built: 100 for details,
     * 101 for status polls.
     */
    @Override
    public void runJSONResult(int requestType, Object object) {
        if (requestType == 100) {

            if (object != null) {
                try {
                    JSONObject jsonObject = (JSONObject) object;
                    final InvintusModel model = new InvintusModel(jsonObject);
                   String videoStatus = model.getVideoStatus();
                    // All three branches act alike and differ only in the alert title: a null
                    // video path ends in an alert that closes the screen, and any path starts
                    // initializeTheViews.
                    switch (videoStatus) {
                        case "live":
                            if(model.getVideoPath() == null) {
                                Utils.hideProgressBar(this);
                                showAlertDialog(InvintusPlayerActivity.this, "Live",
                                        "Live event is currently not available");
                            } else {
                                initializeTheViews(model);
                            }
                            break;
                        case "on break":
                            if(model.getVideoPath() == null) {
                                Utils.hideProgressBar(this);
                                showAlertDialog(InvintusPlayerActivity.this, "On Break",
                                        "Live event is currently not available");

                            } else {
                                initializeTheViews(model);
                            }
                            break;
                        default:
                            if(model.getVideoPath() == null) {
                                Utils.hideProgressBar(this);
                                showAlertDialog(InvintusPlayerActivity.this, Utils.getStrings(
                                        InvintusPlayerActivity.this, R.string.app_name), "Live event is currently not available");
                            } else {
                                initializeTheViews(model);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    NetworkUtils.showNetworkConnectDialog(this, false);
                    Utils.hideProgressBar(this);
                }
            } else {
                NetworkUtils.showNetworkConnectDialog(this, false);
                Utils.hideProgressBar(this);
            }

        } else if (requestType == 101) {
            // A null reply or one without a data object is ignored; polling continues anyway
            // because mHandlerTask reposts itself independently of replies.
            try {
                JSONObject jsonObject = (JSONObject) object;
                if(jsonObject != null && jsonObject.has("data")) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    String videoStatus = dataObj.optString("eventStatus");
                    switch (videoStatus) {

                        case "live":
                            // The label text records the last applied state, so playback is
                            // resumed only on a change. For example, with the label at On Break a
                            // live reply starts the video and swaps both icons; the next live
                            // reply finds Live already shown and only resets the text.
                            if(!tv_live_label.getText().toString().equalsIgnoreCase("Live")) {
                                if(videoview != null){
                                    videoview.start();
                                    updateProgressBar();
                                    ib_play.setImageResource(R.drawable.ic_pause_36dp);
                                    iv_Play.setImageResource(R.drawable.icon_pause);
                                    VideoUtils.updateLiveButtonStatus(this,tv_live_label,
                                            videoStatus, false);
                                }

                            }
                            tv_live_label.setText("Live");
                            break;

                        case "on break":
                            // Pauses only on the transition into a break and only if the video is
                            // actually playing; the label is set either way.
                            if(!tv_live_label.getText().toString().equalsIgnoreCase("On Break")) {
                                if(videoview != null && videoview.isPlaying()){
                                    videoview.pause();
                                    ib_play.setImageResource(R.drawable.ic_play_36dp);
                                    iv_Play.setImageResource(R.drawable.icon_play);
                                    VideoUtils.updateLiveButtonStatus(this,tv_live_label,
                                            videoStatus, true);
                                }

                            }
                            tv_live_label.setText("On Break");
                            break;

                        // Any other status only relabels, using
                        // Utils.getConvertFirstLetterToUpperCase on the raw status, and leaves
                        // playback as it is.
                        default:
                            String convertFirstLetterToUpperCase = Utils.getConvertFirstLetterToUpperCase(videoStatus);
                            tv_live_label.setText("" + convertFirstLetterToUpperCase);
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Runs once the details reply has a video path; ib_play and iv_Play are first assigned here,
     * which is why onResume checks iv_Play before touching playback.
     */
    private void initializeTheViews(final InvintusModel model) {
        RelativeLayout rl_video_main = (RelativeLayout) findViewById(R.id.rl_video_main);
        rl_video_main.setVisibility(View.VISIBLE);

        ll_content = (LinearLayout) findViewById(R.id.ll_video_content) ;

        tv_detail_title.setText("" + model.getVideoName());
        status = model.getVideoStatus();
        // Live statuses are drawn in red and every other non-empty status in blue; an empty status
        // leaves the subtitle untouched.
        if(!Utils.isValueNullOrEmpty(status)) {
            if (status.equalsIgnoreCase("live")) {
                tv_detail_sub.setTextColor(Utils.getColor(this, R.color.red));
            } else {
                tv_detail_sub.setTextColor(Utils.getColor(this, R.color.Blue));
            }
            String convertFirstLetterToUpperCase = Utils.getConvertFirstLetterToUpperCase(status);
            tv_detail_sub.setText("" + convertFirstLetterToUpperCase);
        }

        // Elsewhere in this class the last argument is true right after pausing and false right
        // after starting.
        VideoUtils.updateLiveButtonStatus(this,tv_live_label,status,false);
        ImageView iv_action_back = (ImageView) findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView iv_action_menu = (ImageView) findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.showMoreInvitusInfoDetailDialog(InvintusPlayerActivity.this, model.getVideoName(), "Video Status : " + model.getVideoStatus(), model.getVideoPath(),""
                        , "Live Streaming", eventId);
            }
        });


        // Each of the two play buttons toggles playback but updates only its own icon; both icons
        // are realigned together by onPrepared, status replies and onConfigurationChanged.
        ib_play = (ImageView) findViewById(R.id.ib_play);
        ib_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ib_play.setImageResource(R.drawable.ic_play_36dp);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, true);
                    } else {
                        videoview.start();
                        // Restarting playback also restarts the progress refresher, unless the
                        // player is buffering.
                        updateProgressBar();
                        ib_play.setImageResource(R.drawable.ic_pause_36dp);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, false);
                    }
                }
            }
        });

        iv_Play = (ImageView) findViewById(R.id.iv_Play);
        iv_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        iv_Play.setImageResource(R.drawable.icon_play);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, true);
                    } else {
                        videoview.start();
                        updateProgressBar();
                        iv_Play.setImageResource(R.drawable.icon_pause);
                        VideoUtils.updateLiveButtonStatus(InvintusPlayerActivity.this, tv_live_label, status, false);
                    }
                }
            }
        });

        ImageView iv_Forward = (ImageView) findViewById(R.id.iv_Forward);
        iv_Forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView ib_forward = (ImageView) findViewById(R.id.ib_forward);
        ib_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView iv_Backward = (ImageView) findViewById(R.id.iv_Backward);
        iv_Backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });

        ImageView ib_rewind = (ImageView) findViewById(R.id.ib_rewind);
        ib_rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });

        // Returns to portrait: leaves fullscreen, locks portrait orientation, hides the landscape
        // control bar, shows the content, toolbar and landscape button, then resizes the video
        // with the portrait parameters.
        iv_Pot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isPlayingInLandscope = false;
                ll_video_control.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.VISIBLE);
                iv_land.setVisibility(View.VISIBLE);
                iv_Pot.setVisibility(View.GONE);
                VideoUtils.setVideoPotrateScapeAspectRatio(InvintusPlayerActivity.this, videoview,"", portraitParams);

            }
        });

        // Mirror of the portrait handler: enters fullscreen, locks landscape, hides content and
        // toolbar, shows the landscape control bar, and sets isPlayingInLandscope so back presses
        // are ignored.
        iv_land.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isPlayingInLandscope = true;
                ll_content.setVisibility(View.GONE);
                ll_video_control.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.GONE);
                iv_land.setVisibility(View.GONE);
                iv_Pot.setVisibility(View.VISIBLE);
                VideoUtils.setVideoLandScapeAspectRatio(InvintusPlayerActivity.this, videoview);
            }
        });

        // The loop control is hidden but keeps its space in the layout, since INVISIBLE rather
        // than GONE is used.
        ImageView iv_Loop = (ImageView) findViewById(R.id.iv_Loop);
        iv_Loop.setVisibility(View.INVISIBLE);

        // Mute is applied to the player's left and right channels together, 0 for muted and 1 for
        // full, and the flag flips on each tap.
        iv_Mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMuted) {
                    isMuted = false;
                    videoview.mMediaPlayer.setVolume(1, 1);
                    iv_Mute.setImageResource(R.drawable.icon_volume);
                } else {
                    isMuted = true;
                    videoview.mMediaPlayer.setVolume(0, 0);
                    iv_Mute.setImageResource(R.drawable.icon_mute);

                }
            }
        });


        ImageView iv_info = (ImageView)findViewById(R.id.iv_info);
        // The info button appears only when the model has at least one marker; tapping it opens
        // the marker list.
        final ArrayList<InvintusMarkerModel> mList = model.getVideoMarkerList();
        if(mList.size() > 0){
            iv_info.setVisibility(View.VISIBLE);
            iv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMarkersDialog(mList);
                }
            });
        }else {
            iv_info.setVisibility(View.GONE);
        }
        // Playback is prepared before polling begins, and startRepeatingTask sends the first
        // status request immediately rather than after 2 seconds.
        playVideo(model);
        BannerUtils.showBanner(this,null,"Live Streaming");
        startRepeatingTask();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(iv_Play != null){
            // Polling was stopped in onPause. Any chain already posted is removed first.
            stopRepeatingTask();
            startRepeatingTask();
        }
        if(videoview != null && iv_Play != null && isPausedByActivity){
            // iv_Play is assigned only in initializeTheViews, so this skips the first onResume,
            // which comes before the details arrive. Later resumes after onPause paused a playing
            // video seek back to the position saved there.
            isPausedByActivity = false;
            videoview.seekTo(currentVideoPosition);
            videoview.start();
            iv_Play.setImageResource(R.drawable.icon_pause);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position and marks the pause only when the player was actually playing, so a
        // video the user paused stays paused after resume.
        if(videoview != null && videoview.mMediaPlayer != null && videoview.mMediaPlayer.isPlaying()) {
            currentVideoPosition = videoview.getCurrentPosition();
            videoview.pause();
            isPausedByActivity = true;
            iv_Play.setImageResource(R.drawable.icon_play);

        }
        // Polling stops while the screen is in the background, and an in-flight status request is
        // cancelled so its reply cannot change playback meanwhile.
        stopRepeatingTask();
        if(getVideoStatusTask != null){
            getVideoStatusTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing videoview makes mUpdateTimeTask stop reposting itself on its next run, because
        // it reschedules only while the view is non-null.
        if(videoview != null){
            videoview.stopPlayback();
            videoview = null;
        }
        if(getVideoStatusTask != null){
            getVideoStatusTask.cancel(true);
        }
      stopRepeatingTask();
    }

    /**
     * Update timer on seekbar
     */
    private void updateProgressBar() {
        // The first refresh runs 100 ms later and then keeps reposting itself; during buffering
        // nothing is scheduled.
        if(!isBuffering) {
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    /**
     * Refreshes the playback time labels and progress bars
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Each run reads duration and position in milliseconds, shows both on the two label pairs,
        // and sets both track bars to the value from Utils.getProgressPercentage before
        // rescheduling itself.
        public void run() {
        if(videoview != null){
            long totalDuration = videoview.getDuration();
            long currentDuration = videoview.getCurrentPosition();
            tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
            tv_End_Time_New.setText("" + Utils.milliSecondsToTimer(totalDuration));

            // Displaying time completed playing
            tv_Start_Time.setText(""
                    + Utils.milliSecondsToTimer(currentDuration));
            tv_Start_Time_New.setText(""
                    + Utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = Utils.getProgressPercentage(currentDuration,
                    totalDuration);
            sb_Track.setProgress(progress);
            sbVideoProgress.setProgress(progress);

            // Run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
        }
    };

    /**
     * Shows the markers in a full-screen dialog with a transparent background; picking a row seeks
     * to that marker and closes the dialog, and the cancel icon just closes it.
     */
    private void showMarkersDialog(ArrayList<InvintusMarkerModel> mList){
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_invintus_marker_list);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        ListView mListView = (ListView)mDialog.findViewById(R.id.dialog_listView);
        mListView.setAdapter(new InvintusMarkerListAdapter(this,12,mList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter by position, so the list order defines which
                // marker each row seeks to.
                InvintusMarkerModel item = (InvintusMarkerModel)parent.getAdapter().getItem(position);
                markTheVideoToSpecificTime(item);
                mDialog.dismiss();
            }
        });
        ImageView iv_dialog_cancel = (ImageView)mDialog.findViewById(R.id.iv_dialog_cancel);
        iv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }

    /**
     * Multiplies the marker time by 1000 before seeking, for example 90 becomes 90000; a paused
     * video is then started and iv_Play and the live label are updated, while a playing one just
     * jumps.
     */
    private void markTheVideoToSpecificTime(InvintusMarkerModel model) {
        int iarkerTime = (int)(model.getiMarkerTime() * 1000L);
        videoview.seekTo(iarkerTime);
        if(!videoview.isPlaying()){
            videoview.start();
            iv_Play.setImageResource(R.drawable.icon_pause);
            VideoUtils.updateLiveButtonStatus(this,tv_live_label,status, false);
        }
    }

    private void playVideo(InvintusModel mModel) {
        // The variable holds the video path, which is passed both to
        // VideoUtils.setVideoViewAspectRatio and, parsed as a URI, to the player.
        String aspectRatio = mModel.getVideoPath();
        VideoUtils.setVideoViewAspectRatio(this, videoview, aspectRatio,portraitParams);
        videoview.setVisibility(View.VISIBLE);
        videoview.setVideoURI(Uri.parse(mModel.getVideoPath()));
        videoview.requestFocus();
        // Preparation ends the loading state: the progress dialog is hidden, playback starts
        // automatically, both icons show pause and the refresher begins.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Utils.hideProgressBar(InvintusPlayerActivity.this);
                videoview.setVisibility(View.VISIBLE);
                videoview.start();
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
                updateProgressBar();
            }
        });

        // Any player error hides the progress dialog and shows a dialog saying the video cannot be
        // played.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Utils.hideProgressBar(InvintusPlayerActivity.this);
                CustomDialog.showVideoNotPlayingDialog(InvintusPlayerActivity.this, "Unable to play Video");
                return false;
            }
        });

        // At the end the video is rewound to the start but not restarted, and both icons return to
        // play.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
                videoview.seekTo(0);
            }
        });

        // Buffering start sets the flag; buffering end or the first rendered frame clears it.
        // Returning false leaves the info unhandled here.
        videoview.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    isBuffering = false;
                }
                if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                    isBuffering = true;
                }
                if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                    isBuffering = false;
                }
                return false;
            }
        });
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears isBuffering and removes the pending refresh, converts the released bar position
        // to milliseconds with Utils.progressToTimer against the duration, seeks there and
        // restarts a single refresher chain.
        if(videoview != null){
            isBuffering = false;
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = videoview.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(),
                    totalDuration);

            // forward or backward to certain seconds
            videoview.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * Left empty, so dragging a track bar seeks only when the finger is lifted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Builds a non-cancellable alert from the network-check layout; its only visible button is
     * relabelled OK and both closes the dialog and calls onBackPressed on the given activity.
     */
    private Dialog showAlertDialog(final BaseActivity context, String title, String msg) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        TextView right_tv_title = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        right_tv_title.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        right_tv_title.setText("" + title);

        TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        tv_content.setTypeface(FontFamily.setArialTypeface(context));
        tv_content.setText("" + msg);

        Button btn_cancel = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_cancel.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);
        btn_cancel.setText("OK");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                context.onBackPressed();
            }
        });

        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        btn_ok.setVisibility(View.GONE);
        mDialog.show();
        return mDialog;
    }

    // Hardware volume keys drive the volume seekbar
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SeekBar clamps the new value to its range, so at the maximum another press changes
        // nothing. Returning true consumes the key, and the bar's listener then writes the level
        // to the music stream.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int progress = sb_Volume.getProgress();
            sb_Volume.setProgress(++progress);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int progress = sb_Volume.getProgress();
            sb_Volume.setProgress(--progress);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Swaps the container between the precomputed landscape and portrait parameters; other
        // orientation values keep the current ones.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_video_container.setLayoutParams(landScapeParams);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_video_container.setLayoutParams(portraitParams);
        }

        // Both play icons are reset from the player's real state, aligning whichever one a toggle
        // left behind.
        if(videoview != null) {
            if(videoview.isPlaying()){
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
            }else {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to socialShare's fbOnActivityResult when that object has been set.
        if(socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any pending hide is cancelled before a new one is scheduled, so each tap restarts the full
     * 3-second display.
     */
    protected void showMediaController() {
        rl_video_hide_control.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControllerThread);
        hideControllers();
    }

    public void hideControllers() {
        // Posts the hide 3000 ms later on hideHandler, separate from mHandler.
        hideHandler.postDelayed(hideControllerThread, 3000);
    }

    private Runnable hideControllerThread = new Runnable() {
        public void run() {
            rl_video_hide_control.setVisibility(View.GONE);
        }
    };

    // Polls the live event status every 2 seconds
    private Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run() {
            // The request is sent before rescheduling, and the next poll is posted whatever the
            // reply, so polls do not wait for earlier replies to finish.
            getVideoStatus();
            mHandler.postDelayed(mHandlerTask, 2000);
        }
    };

    /**
     * Runs the task directly instead of posting it, so the first status request goes out at once
     * and the 2-second cycle starts from there.
     */
    private void startRepeatingTask()
    {
        if(mHandlerTask != null){
            mHandlerTask.run();
        }
    }

    /**
     * Removes only the scheduled polls; a request already sent keeps running, which is why onPause
     * and onDestroy also cancel getVideoStatusTask.
     */
    private void stopRepeatingTask()
    {
        if(mHandlerTask != null){
            mHandler.removeCallbacks(mHandlerTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the session started in onStart, so each visible period of the screen forms
        // one Flurry session.
        FlurrySDK.exitSession(InvintusPlayerActivity.this, "Live Streaming",
                "Detail");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurrySDK.enterSession(InvintusPlayerActivity.this, "Live Streaming",
                "Detail");
    }

    @Override
    public void onBackPressed() {
        // Exit analytics are recorded on every press, including those ignored in landscape.
        Analytics.addExitAnalytics(InvintusPlayerActivity.this, "Live Streaming",
                "Detail");
        // In landscape the press is swallowed, including the one from showAlertDialog's OK button,
        // so the user must switch back with the portrait button first.
        if(!isPlayingInLandscope){
            super.onBackPressed();
        }
    }
}
