/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView (android-youtube-player,
 * 2017 API), which no registry serves. The real view plays YouTube in a WebView; this one stands
 * in for the video picture: initialize reports the player ready, loadVideo keeps the video id and
 * shows it, and its "Full screen" button switches full-screen mode and tells the listeners.
 */
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

public class YouTubePlayerView extends FrameLayout {

    private final TextView videoText;
    private final TextView fullScreenButton;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<YouTubePlayerFullScreenListener> fullScreenListeners = new LinkedHashSet<>();
    private String videoId;
    private boolean fullScreen;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        videoText = new TextView(context);
        videoText.setTextColor(Color.WHITE);
        videoText.setGravity(Gravity.CENTER);
        videoText.setText("YouTube player: no video");
        column.addView(videoText);

        fullScreenButton = new TextView(context);
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        fullScreenButton.setPadding(padding, padding, padding, padding);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullScreen)
                    exitFullScreen();
                else
                    enterFullScreen();
            }
        });
        column.addView(fullScreenButton);

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The listener's onReady follows on the main thread. The real player watches the network when
     * handleNetworkEvents is set, to resume after a loss; there is no stream here to resume.
     */
    public void initialize(final AbstractYouTubeListener listener, boolean handleNetworkEvents) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        videoText.setText("YouTube video " + videoId
                + (startSeconds > 0 ? " from " + startSeconds + " s" : ""));
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return fullScreenListeners.add(listener);
    }

    /**
     * Drops a pending onReady and the listeners; the view shows that no video is loaded.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        fullScreenListeners.clear();
        videoId = null;
        videoText.setText("YouTube player released");
    }

    private void enterFullScreen() {
        fullScreen = true;
        fullScreenButton.setText("Exit full screen");
        for (YouTubePlayerFullScreenListener listener : fullScreenListeners)
            listener.onYouTubePlayerEnterFullScreen();
    }

    private void exitFullScreen() {
        fullScreen = false;
        fullScreenButton.setText("Full screen");
        for (YouTubePlayerFullScreenListener listener : fullScreenListeners)
            listener.onYouTubePlayerExitFullScreen();
    }
}
