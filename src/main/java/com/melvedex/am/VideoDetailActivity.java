/*
 * Plays one video record fetched by id from the Parse "Video" class and offers two sets of
 * playback controls, volume and mute, a picker over the list passed in the intent, and a list of
 * locally recorded files for the current record. onCreate reads the intent extras and, on
 * Marshmallow and later, runs initilizeTheViews only after four runtime permissions are granted;
 * initilizeTheViews binds the shared widgets and starts the fetch, whose callback builds model and
 * calls initializeTheViews(model), which wires the rest and calls playVideo. playVideo sets the
 * URI and the player listeners, and onPrepared starts playback and a 100 ms Handler loop,
 * mUpdateTimeTask, that keeps both pairs of time labels and both seek bars in step. currentTrack
 * and isPausedByActivity carry the playback position across onPause and onResume and across
 * launches of the local player. ImageAdapter lists the local files and marks the row held in
 * globalPosition.
 */
package com.melvedex.am;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.melvedex.am.adapter.VideoListAdapter;
import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.model.VideoListModel;
import com.melvedex.am.permission.RuntimePermission;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.AppLog;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.utils.VideoUtils;
import com.melvedex.am.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own seek bar listener so that sb_Track and sbVideoProgress share one
 * handler: a drag stops the refresh loop and the release seeks the player.
 */
public class VideoDetailActivity extends BaseActivity implements OnSeekBarChangeListener {

    /**
     * Intent extra; when it equals "NAVIGATE_TO_DETAIL", ignoring case, the footer stays hidden in
     * portrait as well as in landscape.
     */
    private String NAVIGATE_TO;
    private TextureVideoView videoview;
    /**
     * The plain and "New" label pairs belong to the two control sets; mUpdateTimeTask writes all
     * four on each tick.
     */
    private TextView tv_Start_Time;
    private TextView tv_Start_Time_New;
    private TextView tv_End_Time;
    private TextView tv_End_Time_New;
    /**
     * Milliseconds handed to VideoUtils.forWardVideo by both forward buttons; seekBackwardTime
     * plays the same role for both rewind buttons.
     */
    private int seekForwardTime = 5000; // 5 seconds
    private int seekBackwardTime = 5000; // 5 seconds
    /**
     * iv_Play and ib_play are two play toggles with different icon sets; each click handler
     * updates only its own icon, and onPrepared, onCompletion and onConfigurationChanged set both.
     */
    private ImageView iv_Play;
    private ImageView iv_Pot;
    private ImageView ib_play;
    /**
     * iv_land and iv_Pot switch orientation; their click handlers keep exactly one of them
     * visible.
     */
    private ImageView iv_land;
    private TextView tv_list_detail_title;
    private TextView tv_list_detail_sub;
    private String videoId;
    /**
     * Created in onCreate on the main thread; it runs mUpdateTimeTask, while hideHandler runs
     * hideControllerThread.
     */
    private Handler mHandler;

    private SeekBar sb_Track;
    /**
     * Playback position in milliseconds, saved when onPause or a tap on a local file pauses the
     * video, and reset to 0 on completion.
     */
    private int currentTrack;
    /**
     * True only while playback was paused by the activity itself rather than by the user, so
     * onResume knows to restart it; a video the user paused stays paused.
     */
    private boolean isPausedByActivity;
    private String title;
    private SeekBar sbVideoProgress;
    /**
     * Entries for the picker dialog, taken from the intent; may be null, which showVideoListDialog
     * checks before showing anything.
     */
    private ArrayList<VideoListModel> mList;
    private int color;
    /**
     * Index in mList of the entry now playing; the picker ignores a tap on this index.
     */
    private int mPosition;
    private AudioManager mAudioManager;
    private SeekBar sb_Volume;
    private ImageView iv_Mute;
    /**
     * Tracks the player volume set by the mute button (0 or 1); it is separate from the music
     * stream volume held in sb_Volume.
     */
    private boolean isMuted;
    /**
     * Both sets of layout params are built once in onCreate and swapped into ll_video_container by
     * onConfigurationChanged.
     */
    private LinearLayout.LayoutParams portraitParams;
    private LinearLayout.LayoutParams landScapeParams;
    private LinearLayout ll_video_container;
    private FrameLayout fl_list_toolbar;
    private LinearLayout ll_footer;
    /**
     * Stays null until the first setLocalVideosListView call; later calls refresh its data instead
     * of creating a new adapter.
     */
    private ImageAdapter imageAdapter;
    /**
     * Intent extra that alone decides whether the record button ends up visible.
     */
    private boolean isLocalRec = false;
    /**
     * Current record; set by the fetch callback and replaced by a picker selection, and read at
     * click time by the menu, info panel, record dialog, orientation switch and local file lookup.
     */
    private VideoListModel model;

    /**
     * Reads the launch extras and then builds the screen, directly or after the permission check;
     * the launching intent must carry extras, since getExtras is dereferenced without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for as long as this window is shown, not only while the video plays.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_detail);
        // Replaces the process VM policy with one built with no checks enabled; the record dialog
        // later passes a file Uri in an intent, which the default VM checks on newer platform
        // releases reject.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Entry event for this screen; the matching exit event is sent from onBackPressed.
        Analytics.addEntryAnalytics(this, "Video", "Detail");
        fl_list_toolbar = VideoUtils.setVideoDetailToolbar(this);
        // Text colour handed to VideoListAdapter for the picker rows.
        color = FontFamily.getColorCode("#C0C0C0");
        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(this);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(this);

        // Both handlers are created before any view is bound, because the click and seek listeners
        // set up later post to them.
        mHandler = new Handler();
        hideHandler = new Handler();
        Bundle mBundle = getIntent().getExtras();
        videoId = mBundle.getString("INTENT_KEY_OBJECT_ID");
        mPosition = mBundle.getInt("INTENT_KEY_POSITION_ID");
        String mCategoryDetailId = mBundle.getString("INTENT_KEY_CATEGORY_DETAIL_ID");
        NAVIGATE_TO = mBundle.getString("INTENT_KEY_NAVIGATE_TO");
        // May be null when the extra is missing; only showVideoListDialog reads it, and it checks
        // for that.
        mList = mBundle.getParcelableArrayList("INTENT_KEY_VIDEO_MODEL");
        isLocalRec = mBundle.getBoolean("INTENT_VIDEO_LOCAL_REC");
        AppLog.v(this, "CATEGORY ID:" + mCategoryDetailId);

        // From Marshmallow on, the views are built only once every permission below is granted; on
        // older releases permissions are granted at install, so the views are built at once.
        if (Utils.isMarshmallowOS()) {
            RuntimePermission.getInstance().setActivity(this);
            CheckForPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.CAMERA",
                    "android.permission.RECORD_AUDIO");
        } else {
            initilizeTheViews();
        }
    }

    /**
     * Requests the given permissions and builds the views only when all four fixed names are
     * granted; on any refusal it shows an alert whose button repeats the same request with the
     * same array, so the screen stays empty until the user grants them.
     */
    private void CheckForPermissions(final String... permission) {
        RuntimePermission.getInstance().requestPermissions(new RuntimePermission.IOnPermissionResult() {
                    @Override
                    public void onPermissionResult(RuntimePermission.ResultSet resultSet) {
                        if (resultSet.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE") &&
                                resultSet.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE") &&
                                resultSet.isPermissionGranted("android.permission.CAMERA") &&
                                resultSet.isPermissionGranted("android.permission.RECORD_AUDIO")) {
                            initilizeTheViews();
                        } else {
                            RuntimePermission.showAlertDialog(VideoDetailActivity.this,
                                    RuntimePermission.TITLE, RuntimePermission.MESSAGE, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CheckForPermissions(permission);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onRationaleRequested(RuntimePermission.IOnRationaleProvided callback, String... permissions) {
                        // Answers the rationale callback at once, so the request goes ahead
                        // without an explanation screen of its own.
                        callback.onRationaleProvided();
                    }
                },
                permission
        );
    }

    /**
     * Binds the widgets that do not depend on the fetched record, sets up the volume bar and both
     * seek bars, then starts the fetch; the progress dialog shown here is hidden by onPrepared or
     * by the fetch error path.
     */
    private void initilizeTheViews() {
        ll_video_container = findViewById(R.id.ll_video_container);
        ll_video_container.setLayoutParams(portraitParams);

        ll_footer = findViewById(R.id.ll_footer);
        // Same footer rule as the portrait button below, applied once when the screen is first
        // built.
        if (NAVIGATE_TO != null && NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
            ll_footer.setVisibility(View.GONE);
        } else {
            ll_footer.setVisibility(View.VISIBLE);
        }

        videoview = findViewById(R.id.videoview);

        ll_video_control = findViewById(R.id.ll_control);
        rl_video_hide_control = findViewById(R.id.rl_video_hide_control);
        FrameLayout flVideo = findViewById(R.id.fl_video);
        // Tapping the video area toggles the overlay controls: visible hides them and cancels the
        // pending auto-hide, gone shows them and schedules a hide after 3 seconds; an INVISIBLE
        // overlay matches neither branch.
        flVideo.setOnClickListener(new OnClickListener() {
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

        tv_list_action = findViewById(R.id.tv_list_action);
        tv_list_action.setTypeface(FontFamily.setArialTypeface(this));

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The volume bar runs from 0 to the music stream's maximum and starts at the current
        // stream volume.
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb_Volume = findViewById(R.id.sb_Volume);
        sb_Volume.setMax(maxVolume);
        sb_Volume.setProgress(currentVolume);
        sb_Volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for setProgress calls made in code, so onKeyDown and onResume change
                // the stream volume through this listener; flag 0 asks for no system volume UI.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        iv_land = findViewById(R.id.img_landscape);
        iv_Pot = findViewById(R.id.img_portrait);
        iv_Mute = findViewById(R.id.iv_mute);
        tv_Start_Time = findViewById(R.id.tvStartTime);
        tv_Start_Time.setTypeface(FontFamily.setArialTypeface(this));

        tv_Start_Time_New = findViewById(R.id.tvStartTimeNew);
        tv_Start_Time_New.setTypeface(FontFamily.setArialTypeface(this));

        tv_End_Time = findViewById(R.id.tvEndTime);
        tv_End_Time.setTypeface(FontFamily.setArialTypeface(this));

        tv_End_Time_New = findViewById(R.id.tvEndTimeNew);
        tv_End_Time_New.setTypeface(FontFamily.setArialTypeface(this));

        tv_list_detail_title = findViewById(R.id.tv_detail_title);
        tv_list_detail_title.setTypeface(FontFamily.setArialTypeface(this));

        tv_list_detail_sub = findViewById(R.id.tv_detail_sub);
        tv_list_detail_sub.setTypeface(FontFamily.setArialTypeface(this));

        sb_Track = findViewById(R.id.sb_Track);
        // Both seek bars report to this activity's own listener methods.
        sb_Track.setOnSeekBarChangeListener(this);

        sbVideoProgress = findViewById(R.id.sbVideoProgress);
        sbVideoProgress.setOnSeekBarChangeListener(this);

        // Without a network the fetch never starts, so initializeTheViews(model) never runs and
        // iv_Play, model and the player listeners stay unset.
        if (NetworkUtils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, "", false);
            getAudioDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(this, true);
        }
    }

    // Get Audio Detail Data
    private void getAudioDetailData() {
        // Fetches the Video object whose id is videoId in the background; on success it builds
        // model and wires the screen, on failure it shows the network dialog and hides the
        // progress dialog.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Video");
        query.getInBackground(videoId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject mObject, ParseException e) {
                if (e == null) {
                    // model is assigned before the views are wired because the click listeners
                    // read the field at click time rather than the parameter.
                    model = new VideoListModel(mObject);
                    initializeTheViews(model);
                } else {
                    NetworkUtils.showNetworkConnectDialog(VideoDetailActivity.this, false);
                    Utils.hideProgressBar(VideoDetailActivity.this);
                }
            }
        });
    }

    /**
     * Shows the main layout, wires every control that depends on a loaded record, builds the local
     * file list and starts playback of modelObject; it runs once per successful fetch.
     */
    private void initializeTheViews(final VideoListModel modelObject) {
        RelativeLayout rl_video_main = findViewById(R.id.rl_video_main);
        rl_video_main.setVisibility(View.VISIBLE);

        ll_content = findViewById(R.id.ll_video_content);

        ImageView iv_action_menu = findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads model when tapped, so after a picker selection the dialog shows the new
                // entry.
                InfoDialog.showMoreInfoVideoDetailDialog(VideoDetailActivity.this, model.getVideoName(), model.getVideoDescription(), model.getVideoImage(), "Video",model.getVideoid());
            }
        });

        final ImageView iv_delete = findViewById(R.id.img_delete);
        iv_delete.setVisibility(View.GONE);

        ib_play = findViewById(R.id.ib_play);
        // The compact toggle: pauses or starts the view and swaps only its own icon; starting also
        // posts the 100 ms refresh loop.
        ib_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoview != null) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        ib_play.setImageResource(R.drawable.ic_play_36dp);
                    } else {
                        videoview.start();
                        updateProgressBar();
                        ib_play.setImageResource(R.drawable.ic_pause_36dp);
                    }
                }
            }
        });

        iv_Play = findViewById(R.id.iv_Play);
        // The second toggle, with the same logic as ib_play above but its own icon set.
        iv_Play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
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

        ImageView iv_Forward = findViewById(R.id.iv_Forward);
        // Jumps ahead by seekForwardTime milliseconds through VideoUtils; ib_forward below does
        // the same from the other control set.
        iv_Forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView ib_forward = findViewById(R.id.ib_forward);
        ib_forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.forWardVideo(videoview, seekForwardTime);
            }
        });

        ImageView iv_Backward = findViewById(R.id.iv_Backward);
        // Steps back by seekBackwardTime milliseconds through VideoUtils; ib_rewind below does the
        // same from the other control set.
        iv_Backward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });

        ImageView ib_rewind = findViewById(R.id.ib_rewind);
        ib_rewind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoUtils.rewindVideo(videoview, seekBackwardTime);
            }
        });

        // Returns to portrait: leaves full screen, locks the orientation to portrait, hides the
        // landscape controls, shows the content, toolbar and, per NAVIGATE_TO, the footer, then
        // resizes the view through VideoUtils with portraitParams.
        iv_Pot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // With this false, onBackPressed again lets the activity finish.
                isPlayingInLandscope = false;
                ll_video_control.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.VISIBLE);
                iv_land.setVisibility(View.VISIBLE);
                iv_Pot.setVisibility(View.GONE);
                if (NAVIGATE_TO != null && NAVIGATE_TO.equalsIgnoreCase("NAVIGATE_TO_DETAIL")) {
                    ll_footer.setVisibility(View.GONE);
                } else {
                    ll_footer.setVisibility(View.VISIBLE);
                }
                VideoUtils.setVideoPotrateScapeAspectRatio(VideoDetailActivity.this, videoview, model.getVideoUrl(), portraitParams);
            }
        });

        // Goes to landscape: enters full screen, locks the orientation to landscape, hides the
        // footer, content, toolbar and this button, and shows the landscape controls and the
        // portrait button.
        iv_land.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // While true, the back key only logs the exit event and leaves the activity open;
                // the portrait button clears it.
                isPlayingInLandscope = true;
                ll_footer.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                ll_video_control.setVisibility(View.VISIBLE);
                fl_list_toolbar.setVisibility(View.GONE);
                iv_land.setVisibility(View.GONE);
                iv_Pot.setVisibility(View.VISIBLE);
                VideoUtils.setVideoLandScapeAspectRatio(VideoDetailActivity.this, videoview);
            }
        });

        ImageView iv_Loop = findViewById(R.id.iv_Loop);
        // Sets the record button from camera availability; the isLocalRec check below runs
        // afterwards and sets the final visibility.
        if (VideoUtils.hasCamera(this)) {
            iv_Loop.setVisibility(View.VISIBLE);
        } else {
            iv_Loop.setVisibility(View.INVISIBLE);
        }
        iv_Loop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecordVideoDialog();
            }
        });
        // Runs after the camera check, so isLocalRec alone decides whether the record button is
        // shown.
        if (isLocalRec) {
            iv_Loop.setVisibility(View.VISIBLE);
        } else {
            iv_Loop.setVisibility(View.INVISIBLE);
        }

        // Mutes by setting the player's volume to 0 and unmutes by setting it to 1, leaving the
        // stream volume and sb_Volume unchanged.
        iv_Mute.setOnClickListener(new OnClickListener() {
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
        final ImageView ivInfo = findViewById(R.id.iv_info);
        ivInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoInfoDialog();
            }
        });

        // The list action label opens the picker over mList.
        tv_list_action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoListDialog();
            }
        });
        // The local list is built before playback starts so that imageAdapter already exists when
        // onPrepared calls updateAdapter.
        setLocalVideosListView();
        // Passes -1 as pos, so onPrepared marks no row in the local list on the first load.
        playVideo(modelObject.getVideoUrl(), modelObject.getVideoName(), modelObject.getVideoAuthor(), -1);
        // title is read by the analytics calls in onStart, onStop, the player listeners and the
        // picker; it stays null until this line, so onStart and onStop skip their events until
        // then.
        title = model.getVideoName();
        FlurrySDK.enterDetailEvent("Video", "" + title);
        BannerUtils.showBanner(this, null, "Video");
    }

    /**
     * Refreshes the local file list once it exists, so a file recorded or changed while away shows
     * up, then resumes activity-paused playback and resyncs the volume bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (imageAdapter != null) {
            setLocalVideosListView();
        }
        // iv_Play is set only after the fetch, so nothing starts before a URI has been given to
        // the view. Playback resumes at currentTrack only when onPause or a local video paused it.
        if (iv_Play != null) {
            if (videoview != null && isPausedByActivity) {
                isPausedByActivity = false;
                videoview.seekTo(currentTrack);
                videoview.start();
                iv_Play.setImageResource(R.drawable.icon_pause);
                FlurrySDK.mediaListenEntryEvent("Video", title, "WATCH TIME");
            }
        }
        // The stream volume can change while the activity is in the background, so the bar is
        // reset to the current value.
        if (mAudioManager != null && sb_Volume != null) {
            int currentVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            sb_Volume.setProgress(currentVolumn);
        }
    }

    /**
     * Saves the position and pauses only when the player is actually playing, which sets
     * isPausedByActivity; a video already paused by the user leaves the flag false, so onResume
     * does not start it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (videoview != null) {
            if (videoview.mMediaPlayer != null) {
                if (videoview.mMediaPlayer.isPlaying()) {
                    currentTrack = videoview.getCurrentPosition();
                    videoview.pause();
                    isPausedByActivity = true;
                    iv_Play.setImageResource(R.drawable.icon_play);
                    FlurrySDK.mediaListenExitEvent("Video", title, "WATCH TIME");
                }
            }
        }
    }

    /**
     * Stops playback and nulls the view, so the refresh loop stops reposting and later null checks
     * skip the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoview != null) {
            videoview.stopPlayback();
            videoview = null;
        }
    }

    /**
     * Asks for a file name, builds a path for it through VideoUtils from the current model,
     * deletes any existing file at that path and starts the camera's video capture writing to that
     * file; onResume refreshes the local list on return.
     */
    private void showRecordVideoDialog() {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_local_video_file_name);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // A touch outside does not close the dialog, but the back key does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        TextView tv_alert = mDialog.findViewById(R.id.tv_alert_dialog_title);
        tv_alert.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);

        final EditText et_file_name = mDialog.findViewById(R.id.et_file_name);
        et_file_name.setTypeface(FontFamily.setArialTypeface(this));

        Button btn_dialog_save = mDialog.findViewById(R.id.btn_dialog_save);
        btn_dialog_save.setTypeface(FontFamily.setArialTypeface(this), Typeface.BOLD);
        btn_dialog_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = et_file_name.getText().toString().trim();
                // An empty or whitespace-only name is refused with a snackbar and the dialog stays
                // open.
                if (!Utils.isValueNullOrEmpty(name)) {
                    String path = VideoUtils.getVideoFileName(VideoUtils.createVideoFolderFile(VideoDetailActivity.this, model), name);
                    File videoFile = new File(path);
                    // An old file at the same path is removed first so the capture writes a new
                    // file; the result of delete is only logged.
                    if (videoFile.exists()) {
                        boolean isFileDeleted = videoFile.delete();
                        Log.v("VIDEO DETAIL--", "DELETED:" + isFileDeleted);
                    }
                    Uri outputFileUri = Uri.fromFile(videoFile);
                    Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(videoIntent, VideoUtils.VIDEO_REQUEST_CODE);

                    Utils.hideSoftKeyboard(VideoDetailActivity.this, view);
                    mDialog.dismiss();
                } else {
                    Validations.setSnackBar(VideoDetailActivity.this, et_file_name, "Please enter Video name.");
                }
            }
        });

        Button btn_dialog_cancel = mDialog.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_cancel.setTypeface(FontFamily.setArialTypeface(this));
        btn_dialog_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(VideoDetailActivity.this, view);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Shows the picker only when mList has entries. Tapping the current index just closes it; any
     * other index replaces model, title, videoId and mPosition, rebuilds the local list for the
     * new model and plays the new entry.
     */
    private void showVideoListDialog() {
        if (mList != null && mList.size() > 0) {
            final Dialog mDialog = new Dialog(this, R.style.FullHeightDialog);

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_audio_list, null);
            mDialog.setContentView(view);
            ListView listview = view.findViewById(R.id.dialog_listView);
            listview.setAdapter(new VideoListAdapter(VideoDetailActivity.this, 12, mList, color, mPosition));
            listview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position != mPosition) {
                        model = (VideoListModel) parent.getAdapter().getItem(position);
                        // The exit event uses the old title before it is replaced, then the entry
                        // event uses the new one.
                        FlurrySDK.exitDetailEvent("Video", "" + title);
                        title = model.getVideoName();
                        FlurrySDK.enterDetailEvent("Video", "" + title);
                        videoId = model.getVideoid();
                        mPosition = position;
                        if (imageAdapter != null) {
                            setLocalVideosListView();
                        }

                        // The picker index is passed as pos, and onPrepared uses it to mark that
                        // row in the local list.
                        playVideo(model.getVideoUrl(), model.getVideoName(), model.getVideoAuthor(), position);
                    }
                    mDialog.dismiss();
                }
            });
            ImageView iv_dialog_cancel = view.findViewById(R.id.iv_dialog_cancel);
            iv_dialog_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Reads the duration and position, writes them to both label pairs and the derived progress to
     * both bars, then reposts itself every 100 ms for as long as videoview is not null; it keeps
     * running while paused and stops only by removeCallbacks during a drag or once onDestroy
     * clears the view.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (videoview != null) {
                long totalDuration = videoview.getDuration();
                long currentDuration = videoview.getCurrentPosition();
                tv_End_Time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                tv_End_Time_New.setText("" + Utils.milliSecondsToTimer(totalDuration));
                tv_Start_Time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                tv_Start_Time_New.setText("" + Utils.milliSecondsToTimer(currentDuration));
                // Progress comes from Utils.getProgressPercentage and is truncated to int before
                // it reaches either bar.
                int progress = (int) Utils.getProgressPercentage(currentDuration, totalDuration);
                sb_Track.setProgress(progress);
                sbVideoProgress.setProgress(progress);
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Schedules the first tick 100 ms from now; after that the task reposts itself.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Loads a new URI into the view and sets the labels, size and player listeners; playback
     * itself starts only in onPrepared. pos is the local list row to mark once the video is ready.
     */
    private void playVideo(String VideoUrl,
                           String Name, String Author, final int pos) {
        // On the first call the dialog from initilizeTheViews is still showing, so the icons are
        // left alone; later calls from the picker reset both icons to play and show the dialog.
        if (!progressDialog.isShowing()) {
            iv_Play.setImageResource(R.drawable.icon_play);
            ib_play.setImageResource(R.drawable.ic_play_36dp);
            Utils.showProgressDialog(this, "", false);
        }
        tv_list_detail_title.setText("" + Name);
        // The "by" line appears only when an author is present; otherwise it is removed from the
        // layout.
        if (!Utils.isValueNullOrEmpty(Author)) {
            tv_list_detail_sub.setVisibility(View.VISIBLE);
            tv_list_detail_sub.setText("by " + Author);
        } else {
            tv_list_detail_sub.setVisibility(View.GONE);
        }
        // The view is resized through VideoUtils before the new URI is set.
        VideoUtils.setVideoViewAspectRatio(this, videoview, VideoUrl, portraitParams);
        videoview.setVideoURI(Uri.parse(VideoUrl));
        videoview.requestFocus();

        // Each call replaces all three listeners, so they always refer to the pos of the latest
        // call.
        videoview.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                FlurrySDK.mediaListenEntryEvent("Video", title, "WATCH TIME");
                Utils.hideProgressBar(VideoDetailActivity.this);
                videoview.setVisibility(View.VISIBLE);
                videoview.start();
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
                updateProgressBar();
                if (imageAdapter != null) {
                    // Marks row pos of the local list, which shows a pause icon while the video is
                    // playing.
                    imageAdapter.updateAdapter(pos);
                }
            }
        });
        // On a player error, logs the exit event, hides the progress dialog and tells the user the
        // video cannot play.
        videoview.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                FlurrySDK.mediaListenExitEvent("Video", title, "WATCH TIME");
                Utils.hideProgressBar(VideoDetailActivity.this);
                CustomDialog.showVideoNotPlayingDialog(VideoDetailActivity.this, "Unable to play Video");
                return false;
            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                FlurrySDK.mediaListenExitEvent("Video", title, "WATCH TIME");
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
                // Rewinds to the start and clears currentTrack and the local list marker, so the
                // next start plays from 0.
                videoview.seekTo(0);
                currentTrack = 0;
                if (imageAdapter != null) {
                    imageAdapter.updateAdapter(-1);
                }
            }
        });
    }

    /**
     * Left empty: the new position is applied only when the thumb is released, not on each step of
     * a drag.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh loop so it does not move the thumb back while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the released bar's progress to milliseconds through Utils.progressToTimer,
        // seeks there and restarts the loop; a release on either bar seeks the same view.
        if (videoview != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = videoview.getDuration();
            int currentPosition = Utils.progressToTimer(
                    seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            videoview.seekTo(currentPosition);
            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * The only handling of results here is to pass them to socialShare when it is set; the capture
     * request code gets no further handling in this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The volume keys move sb_Volume by one step and consume the event, and the bar's listener
     * then sets the stream volume; SeekBar keeps progress within 0 to max, so with a max of 15 an
     * up press at 15 leaves it at 15. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            int progress = sb_Volume.getProgress();
            progress = progress + 1;
            sb_Volume.setProgress(progress);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            int progress = sb_Volume.getProgress();
            progress = progress - 1;
            sb_Volume.setProgress(progress);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * When an orientation change reaches this method, the container gets the matching layout
     * params and both play icons are set from the player's current state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            ll_video_container.setLayoutParams(landScapeParams);
        } else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            ll_video_container.setLayoutParams(portraitParams);
        }

        if (videoview != null && iv_Play != null) {
            if (videoview.isPlaying()) {
                iv_Play.setImageResource(R.drawable.icon_pause);
                ib_play.setImageResource(R.drawable.ic_pause_36dp);
            } else {
                iv_Play.setImageResource(R.drawable.icon_play);
                ib_play.setImageResource(R.drawable.ic_play_36dp);
            }
        }
    }

    // Local Videos List
    private void setLocalVideosListView() {
        // Gets the local files for the current model, creates or refreshes the adapter, then sets
        // the list height to fit every row so it needs no scrolling of its own. Example: three
        // rows measured at 120 px with a 2 px divider give 360 + 2 × 2 = 364 px; with a single
        // file the ll_coupon_strip_height dimension is added on top.
        ListView lvLocalVideos = findViewById(R.id.lvLocalVideos);

        ArrayList<String> fileList = VideoUtils.getLocalVideoList(this, model);
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this, fileList);
            lvLocalVideos.setAdapter(imageAdapter);
        } else {
            // Queries the folder again here; the fileList from above is still the one used for the
            // single-file check below.
            imageAdapter.refreshData(VideoUtils.getLocalVideoList(VideoDetailActivity.this, model));
        }

        // This check can never be true, since the branches above leave imageAdapter set.
        if (imageAdapter == null)
            return;

        int width = lvLocalVideos.getWidth();
        // The width spec carries the list's current width, which is 0 before the list has been
        // laid out.
        int wms = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;

        for (int i = 0; i < imageAdapter.getCount(); i++) {
            // The same view is passed back as convertView, so the first pass inflates a row and
            // later passes go through getView's recycled-row branch.
            view = imageAdapter.getView(i, view, lvLocalVideos);
            // Only the first, freshly inflated row needs layout params before it is measured;
            // later passes reuse it.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(wms, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // A height spec of 0 is UNSPECIFIED with size 0, so each row is measured at its
            // natural height.
            view.measure(wms, 0);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvLocalVideos.getLayoutParams();
        if (fileList.size() == 1) {
            params.height = totalHeight + (lvLocalVideos.getDividerHeight() * (imageAdapter.getCount() - 1)) + (Utils.getDimen(this, R.dimen.ll_coupon_strip_height));
            lvLocalVideos.setLayoutParams(params);
        } else {
            params.height = totalHeight + (lvLocalVideos.getDividerHeight() * (imageAdapter.getCount() - 1));
            lvLocalVideos.setLayoutParams(params);
        }
        // Before opening a local file in VideoLocalPlayerActivity, a playing video is paused and
        // flagged the same way as in onPause, so onResume picks it up again at currentTrack.
        lvLocalVideos.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (videoview.isPlaying()) {
                    currentTrack = videoview.getCurrentPosition();
                    videoview.pause();
                    isPausedByActivity = true;
                    iv_Play.setImageResource(R.drawable.icon_play);
                }
                String VideoString = (String) parent.getAdapter().getItem(position);
                String VideoName = getFileName(VideoString);

                Intent intent = new Intent(VideoDetailActivity.this, VideoLocalPlayerActivity.class);
                intent.putExtra("filePath", VideoString);
                intent.putExtra("videoName", VideoName);
                startActivity(intent);
            }
        });
    }

    /**
     * Keeps the text after the last "/" and before the first "_". Example: "/videos/Intro_1.mp4"
     * gives "Intro_1.mp4", which splits into "Intro" and "1.mp4", so "Intro" is returned; a name
     * with no "_" is returned whole, extension included.
     */
    private String getFileName(String VideoString) {
        String fileName = VideoString.substring(VideoString.lastIndexOf("/") + 1);
        String[] name = fileName.split("_");
        return name[0];
    }

    /**
     * These fields are declared here but are used throughout the methods above.
     */
    private LinearLayout ll_content;
    private LinearLayout ll_video_control;
    private boolean isPlayingInLandscope;
    private Handler hideHandler;
    private RelativeLayout rl_video_hide_control;
    private TextView tv_list_action;

    /**
     * Fills and shows an inline panel inside the layout, not a separate dialog, with the current
     * model's name, author and description; its close button hides the panel again.
     */
    private void showVideoInfoDialog() {
        final LinearLayout ll_audio_video_desc = findViewById(R.id.ll_audio_video_desc);
        ll_audio_video_desc.setVisibility(View.VISIBLE);

        TextView tv_dialog_info_title = findViewById(R.id.tv_dialog_info_title);
        tv_dialog_info_title.setTypeface(FontFamily.setArialTypeface(this));
        tv_dialog_info_title.setText("" + model.getVideoName());

        TextView tv_dialog_info_sub = findViewById(R.id.tv_dialog_info_sub);
        tv_dialog_info_sub.setTypeface(FontFamily.setArialTypeface(this));
        if (!Utils.isValueNullOrEmpty(model.getVideoAuthor())) {
            tv_dialog_info_sub.setVisibility(View.VISIBLE);
            tv_dialog_info_sub.setText("by " + model.getVideoAuthor());
        } else {
            tv_dialog_info_sub.setVisibility(View.GONE);
        }

        TextView tv_dialog_info_desc = findViewById(R.id.tv_dialog_info_desc);
        tv_dialog_info_desc.setTypeface(FontFamily.setArialTypeface(this));
        tv_dialog_info_desc.setText("" + model.getVideoDescription());

        ImageView iv_dialog_info_cancel = findViewById(R.id.iv_dialog_info_cancel);
        iv_dialog_info_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_audio_video_desc.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the overlay controls; it is posted on hideHandler by hideControllers and removed when
     * the overlay is closed by hand.
     */
    private Runnable hideControllerThread = new Runnable() {
        @Override
        public void run() {
            rl_video_hide_control.setVisibility(View.GONE);
        }
    };

    /**
     * Cancels any pending hide before scheduling a new one, so each show gets the full 3 seconds.
     */
    protected void showMediaController() {
        rl_video_hide_control.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControllerThread);
        hideControllers();
    }

    public void hideControllers() {
        // Hides the overlay 3000 ms after this call unless the callback is removed first.
        hideHandler.postDelayed(hideControllerThread, 3000);
    }

    /**
     * Exit event matched by onStart's entry event, so each return to the foreground counts as a
     * new visit; both are skipped until a record has loaded and title is set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (title != null) {
            FlurrySDK.exitDetailEvent("Video", "" + title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (title != null) {
            FlurrySDK.enterDetailEvent("Video", "" + title);
        }
    }

    /**
     * Rows are the local file paths for the current model, labelled through getFileName; the row
     * at globalPosition shows a pause icon while the video plays.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<String> IMAGE_URLSList;
        /**
         * -1 means no row is marked.
         */
        int globalPosition = -1;

        ImageAdapter(Context mContext, ArrayList<String> list) {
            this.mContext = mContext;
            this.IMAGE_URLSList = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return IMAGE_URLSList.size();
        }

        @Override
        public Object getItem(int position) {
            return IMAGE_URLSList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row with its subtext hidden when no view is given; only recycled rows get
         * their icon set from globalPosition and the player state, while every row gets its title
         * set.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_local_video_list_items, parent, false);
                holder.iv_dialog_play = view.findViewById(R.id.iv_dialog_play);
                holder.tv_dialog_list_title = view.findViewById(R.id.tv_dialog_list_title);
                holder.tv_dialog_list_title.setTypeface(FontFamily.setArialTypeface(mContext));
                holder.tv_dialog_list_subtext = view.findViewById(R.id.tv_dialog_list_subtext);
                holder.tv_dialog_list_subtext.setTypeface(FontFamily.setArialTypeface(mContext));
                holder.tv_dialog_list_subtext.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

                // The marked row shows pause while the view plays and play otherwise; every other
                // row shows play.
                if (globalPosition == position) {
                    if (videoview != null) {

                        if (videoview.isPlaying()) {
                            holder.iv_dialog_play.setImageResource(R.drawable.icon_pause);
                        } else {
                            holder.iv_dialog_play.setImageResource(R.drawable.icon_play);
                        }
                    }
                } else {
                    holder.iv_dialog_play.setImageResource(R.drawable.icon_play);
                }
            }
            String filename = getFileName(IMAGE_URLSList.get(position));
            holder.tv_dialog_list_title.setText("" + filename);

            return view;
        }

        class ViewHolder {
            ImageView iv_dialog_play;
            TextView tv_dialog_list_title;
            TextView tv_dialog_list_subtext;
        }

        /**
         * Stores the row to mark and redraws the list; -1 clears the mark.
         */
        void updateAdapter(int pos) {
            globalPosition = pos;
            notifyDataSetChanged();
        }

        /**
         * Swaps in the new list and redraws; getCount and getItem read this field, so they see the
         * new data at once.
         */
        private void refreshData(ArrayList<String> fileList) {
            this.IMAGE_URLSList = fileList;
            notifyDataSetChanged();
        }
    }

    /**
     * Logs the exit event on every back press, but finishes the activity only in portrait; in
     * landscape the key is consumed and the user must tap the portrait button first.
     */
    @Override
    public void onBackPressed() {
        Analytics.addExitAnalytics(this, "Video", "Detail");
        if (!isPlayingInLandscope) {
            super.onBackPressed();
        }
    }
}
