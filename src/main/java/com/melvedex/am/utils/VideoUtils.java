package com.melvedex.am.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.customview.TextureVideoView;
import com.melvedex.am.model.VideoListModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VideoUtils {

    /**
     * Public and non-final, so this value of 101 is shared by, and can be reassigned from, any
     * class.
     */
    public static int VIDEO_REQUEST_CODE = 101;

    /**
     * Looks up fl_list_toolbar and iv_action_back in the activity's current layout, so the layout
     * must already be set. The frame is returned to the caller.
     */
    public static FrameLayout setVideoDetailToolbar(final BaseActivity activity) {
        FrameLayout flToolbar = (FrameLayout) activity.findViewById(R.id.fl_list_toolbar);
        // setStatusBarColor needs API 21 and takes effect only once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.getColor(activity, R.color.black));
        }
        ImageView actionBack = (ImageView) activity.findViewById(R.id.iv_action_back);
        actionBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon defers to the activity's own back handling, so any override of
                // onBackPressed applies here too.
                activity.onBackPressed();
            }
        });
        return flToolbar;
    }

    /**
     * Clamps at the start, in the units getCurrentPosition returns: at 3000 with rewindDuration
     * 5000, 3000 - 5000 = -2000, so it seeks to 0. A null view is ignored.
     */
    public static void rewindVideo(TextureVideoView view, int rewindDuration) {
        if (view != null) {
            int pos = view.getCurrentPosition();
            int rewindPos = pos - rewindDuration;
            if (rewindPos >= 0) {
                view.seekTo(rewindPos);
            } else {
                view.seekTo(0);
            }
        }
    }

    /**
     * Clamps at the end: position 5000 plus 10000 is 15000, beyond a duration of 12000, so it
     * seeks to 12000.
     */
    public static void forWardVideo(TextureVideoView view, int forwardDuration) {
        if (view != null) {
            int pos = view.getCurrentPosition();
            int forwardPos = pos + forwardDuration;
            if (forwardPos <= view.getDuration()) {
                view.seekTo(forwardPos);
            } else {
                view.seekTo(view.getDuration());
            }
        }
    }

    /**
     * Fits the video inside the display without cropping by comparing the video's width-to-height
     * ratio with the display's.
     */
    public static void setVideoLandScapeAspectRatio(final BaseActivity activity, TextureVideoView view) {
        if (view != null && view.mMediaPlayer != null) {
            int height, width;
            float aspectRatio = (float) view.mMediaPlayer.getVideoWidth() / (float) view.mMediaPlayer.getVideoHeight();
            Point size = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            width = size.x;
            height = size.y;

            float screenAspectRatio = (float) width / (float) height;

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // A video relatively wider than the display fills the width with a shorter height. A
            // 1920x1080 clip (about 1.78) on a 1080x1920 display (0.5625) becomes 1080 by 1080 /
            // 1.78 = 607. Otherwise the video fills the height and its width is scaled.
            if (aspectRatio > screenAspectRatio) {
                layoutParams.width = width;
                layoutParams.height = (int) ((float) width / aspectRatio);
            } else {
                layoutParams.width = (int) ((float) height * aspectRatio);
                layoutParams.height = height;

            }
            view.setLayoutParams(layoutParams);
        }
    }

    public static void setVideoPotrateScapeAspectRatio(final BaseActivity activity, TextureVideoView view, String videoUrl, LinearLayout.LayoutParams param) {
        if (view != null && view.mMediaPlayer != null) {
            if (videoUrl.contains("http://") || videoUrl.contains("https://")) {
                int width;
                // Height follows the width, e.g. a 1080-wide display and a 16:9 video give 1080 /
                // 1.78 = 607.
                float aspectRatio = (float) view.mMediaPlayer.getVideoWidth() / (float) view.mMediaPlayer.getVideoHeight();
                Point size = new Point();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getSize(size);
                width = size.x;

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = (int) ((float) width / aspectRatio);
                view.setLayoutParams(layoutParams);
            } else {
                int width;

                int videoWidth = view.mMediaPlayer.getVideoWidth();
                int videoHeight = view.mMediaPlayer.getVideoHeight();

                float aspectRatio = (float) videoWidth / (float) videoHeight;
                Point size = new Point();
                Display display = activity.getWindowManager().getDefaultDisplay();
                display.getSize(size);
                width = size.x;

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                // Landscape local clips fill the width; portrait or square ones take their size
                // from param. Displays up to 320 wide get param.width by a fixed 240. Wider
                // displays keep param.height and scale the width: param.height 600 with a 720x1280
                // clip (0.5625) gives 337.
                if (videoWidth > videoHeight) {
                    layoutParams.width = width;
                    layoutParams.height = (int) ((float) width / aspectRatio);
                } else {
                    if (width <= 320) {
                        layoutParams.width = param.width;
                        layoutParams.height = 240;
                    } else if (width > 320) {
                        layoutParams.width = (int) ((float) param.height * aspectRatio);
                        layoutParams.height = param.height;
                    }
                }
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds the per-video folder path and creates it with mkdirs when absent, logging the result.
     * The File is returned even if creation failed, so it may not exist.
     */
    public static File createVideoFolderFile(BaseActivity activity, VideoListModel obj) {
        String videoPath = getLocalVideoPathStr(activity, obj);
        File mFile = new File(videoPath);
        if (!mFile.exists()) {
            boolean issuccess = mFile.mkdirs();
            AppLog.e(activity, "FOLDER CREATE STATUS:" + issuccess);
        }
        return mFile;
    }

    /**
     * The path is the external storage root, then the app name, then video, then the model's video
     * id. String concatenation turns a null id into the text "null".
     */
    private static String getLocalVideoPathStr(BaseActivity activity, VideoListModel obj) {
        String path = null;
        String appName = getAppName(activity);
        String videoid = obj.getVideoid();

        path = getSDCardPath() + "/" + appName + "/video/" + videoid;
        return path;
    }

    /**
     * Spaces are stripped so the app name forms a single folder name.
     */
    private static String getAppName(Context context) {
        String replaceCh = Utils.getStrings(context, R.string.app_name).replace(" ", "");
        return replaceCh;
    }

    private static String getSDCardPath() {
        File path = Environment.getExternalStorageDirectory();
        String sdCardPath = path.getAbsolutePath();
        return sdCardPath;
    }

    /**
     * FEATURE_CAMERA reports a camera facing away from the screen, so a device with only a front
     * camera returns false.
     */
    public static boolean hasCamera(BaseActivity activity) {
        return activity.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Build Video received file name
     *
     * @param mFile
     * @param roomName
     * @return
     */
    public static String getVideoFileName(File mFile, String roomName) {
        // The name is mFile's path, a separator, roomName, an underscore, a 14-digit local
        // yyyyMMddHHmmss timestamp (24-hour) and .mp4. Two calls in the same second for the same
        // room yield the same path.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String newPicFile = sdf.format(date.getTime());
        String videoFilePath = mFile.getPath() + File.separator
                + roomName + "_" + newPicFile + ".mp4";
        return videoFilePath;

    }


    public static ArrayList<String> getLocalVideoList(BaseActivity activi, VideoListModel obj) {
        ArrayList<String> videoFileList = new ArrayList<>();
        final String videoPath = getLocalVideoPathStr(activi, obj);
        File remoteVideoFiles = new File(videoPath);
        videoFileList.addAll(getVideoFIlePath(remoteVideoFiles, activi));
        return videoFileList;


    }

    private static List<String> getVideoFIlePath(File file, BaseActivity caller) {
        List<String> videos = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the null check then
        // yields an empty list.
        File[] videoFilePaths = file.listFiles();

        if (null != videoFilePaths) {
            for (File mFile : videoFilePaths) {
                try {
                    // Each file is opened with a MediaPlayer only to read its duration. If the
                    // file cannot be opened, create returns null and the resulting exception is
                    // caught, so that file is skipped.
                    MediaPlayer ob = MediaPlayer.create(caller, Uri.parse("file://" + mFile.getAbsolutePath()));
                    // only files longer than one second are listed
                    if (ob.getDuration() > 1000) {
                        videos.add("file://" + mFile.getAbsolutePath());
                    }
                    // Stopping and releasing frees the player's native resources before the next
                    // file is probed.
                    ob.stop();
                    ob.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reverses the order in which listFiles returned the files; the platform does not
            // guarantee that order.
            Collections.reverse(videos);
        }
        return videos;
    }

    /**
     * Any URL containing "http" anywhere fills the display width. Other sources follow the same
     * landscape and portrait rules as setVideoPotrateScapeAspectRatio, e.g. a local 1280x720 clip
     * on a 1080-wide display becomes 1080 by 1080 / 1.78 = 607.
     */
    public static void setVideoViewAspectRatio(BaseActivity activity, TextureVideoView mVideoView, String videoUrl, LinearLayout.LayoutParams param) {
        if (mVideoView != null && mVideoView.mMediaPlayer != null) {
            int width;

            int videoWidth = mVideoView.mMediaPlayer.getVideoWidth();
            int videoHeight = mVideoView.mMediaPlayer.getVideoHeight();

            float aspectRatio = (float) videoWidth / (float) videoHeight;
            Point size = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            width = size.x;

            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();

            if (videoUrl.contains("http")) {
                layoutParams.width = width;
                layoutParams.height = (int) ((float) width / aspectRatio);
            } else {
                if (videoWidth > videoHeight) {
                    layoutParams.width = width;
                    layoutParams.height = (int) ((float) width / aspectRatio);
                } else {
                    // On displays up to 320 wide a portrait clip gets param.width by a fixed 240;
                    // otherwise the height is param.height and the width comes from the aspect
                    // ratio.
                    if (width <= 320) {
                        layoutParams.width = param.width;
                        layoutParams.height = 240;
                    } else if (width > 320) {
                        layoutParams.width = (int) ((float) param.height * aspectRatio);
                        layoutParams.height = param.height;
                    }
                }
            }

            mVideoView.setLayoutParams(layoutParams);
        }


    }

    /**
     * The label shows only when microblog equals "live" in any letter case. Null, empty or any
     * other value hides it with GONE, so it takes no layout space.
     */
    public static void updateLiveButtonStatus(BaseActivity activity, TextView tvLabelLive, String microblog, boolean isFullSrceen) {
        if (!Utils.isValueNullOrEmpty(microblog) && microblog.equalsIgnoreCase("live")) {
            tvLabelLive.setVisibility(View.VISIBLE);
        } else {
            tvLabelLive.setVisibility(View.GONE);
        }
    }
}
