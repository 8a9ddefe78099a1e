/*
 * Shows one YouTube video with its title and description, taking the video id, title and
 * description from the fragment arguments in onCreate. The view is built once in onCreateView, and
 * initializeTheViews wires the toolbar back and menu buttons. It also starts the player, which
 * loads the video once it reports ready, and switches the player container between portrait and
 * landscape layout params as full screen is entered or left. onStart and onStop bracket a detail
 * event keyed by title, and onDestroy releases the player.
 */
package com.melvedex.am.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.customview.FullScreenManager;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.Utils;
import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

public class MediaYoutubeDetailFragment extends Fragment {
    public static final String TAG = "MediaYoutubeDetailFragment";

    private MediaWidgetActivity parent;
    private YouTubePlayerView youTubePlayerView;
    /**
     * Created in initializeTheViews, so it stays null until the view has been built; the
     * full-screen listener calls its enter and exit methods.
     */
    public FullScreenManager fullScreenManager;
    /**
     * Both param sets are computed once when the view is built, so the full-screen listener only
     * swaps them on ll_player.
     */
    private LinearLayout.LayoutParams portraitParams;
    private LinearLayout.LayoutParams landScapeParams;
    private String videoId;
    private String title, description;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity cast requires the host to be a MediaWidgetActivity, or it throws
        // ClassCastException.
        parent = (MediaWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Media", "Detail");
        // getArguments() returns null when no bundle was set, so the fragment must be created with
        // arguments; MediaYoutubeListFragment supplies these three keys.
        Bundle intent = getArguments();
        videoId = intent.getString("INTENT_KEY_OBJECT_ID");
        title = intent.getString("title");
        description = intent.getString("description");
        parent = (MediaWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the existing player and its listeners when the view is
        // recreated, for example when coming back from the back stack; otherwise the views would
        // be looked up and wired again.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_media_youtube_detail, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        CustomToolbar.setListToolbar(parent, view);
        portraitParams = CustomToolbar.getVideoPortraitLayoutParams(parent);
        landScapeParams = CustomToolbar.getVideoLandSpaceLayoutParams(parent);

        ((ScrollView) view.findViewById(R.id.nsv_detail)).setVisibility(View.VISIBLE);
        final LinearLayout ll_player = (LinearLayout) view.findViewById(R.id.ll_player);
        // The player always starts in portrait size; only the full-screen listener switches it.
        ll_player.setLayoutParams(portraitParams);

        FrameLayout fl_toolbar = (FrameLayout) view.findViewById(R.id.fl_list_toolbar);
        fullScreenManager = new FullScreenManager(parent, fl_toolbar);

        ImageView iv_action_back = (ImageView) view.findViewById(R.id.iv_action_back);
        iv_action_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onBackPressed();
            }
        });

        ImageView iv_action_menu = (ImageView) view.findViewById(R.id.iv_action_menu);
        iv_action_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watch URL is built from the video id and passed to the dialog together with
                // the title and the id.
                String url = "https://www.youtube.com/watch?v=" + videoId;
                InfoDialog.showMoreAudioInfoDetailDialog(parent, title, "", url, "", "Media", videoId);
            }
        });

        youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player_view);
        // The video is loaded only after the player reports ready, starting at second 0; calling
        // loadVideo before that point would have no ready player to act on.
        youTubePlayerView.initialize(new AbstractYouTubeListener() {
            @Override
            public void onReady() {
                youTubePlayerView.loadVideo(videoId, 0);
            }
        }, true);

        TextView tv_detail_title = (TextView) view.findViewById(R.id.tv_video_title);
        tv_detail_title.setTypeface(FontFamily.setArialTypeface(parent));
        // String concatenation shows a null title as the text "null" rather than throwing.
        tv_detail_title.setText("" + title);

        TextView tv_detail_detail_content = (TextView) view.findViewById(R.id.tv_video_detail_content);
        tv_detail_detail_content.setTypeface(FontFamily.setArialTypeface(parent));
        // When the description is null or empty, the text view keeps its layout default.
        if (!Utils.isValueNullOrEmpty(description)) {
            tv_detail_detail_content.setText("" + description);
        }

        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Landscape is requested before the toolbar is hidden and the player is resized,
                // so the landscape params are applied as the screen turns.
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullScreenManager.enterFullScreen();
                ll_player.setLayoutParams(landScapeParams);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreenManager.exitFullScreen();
                // After leaving full screen, the status bar setup is applied again before the
                // player returns to portrait size.
                CustomToolbar.setTranslateStatusBar(parent);
                ll_player.setLayoutParams(portraitParams);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, which was started in initializeTheViews; this assumes the view, and
        // so the player, was created.
        youTubePlayerView.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the enter event in onStart, using the same "Media" category and title.
        FlurrySDK.exitDetailEvent("Media", "" + title);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterDetailEvent("Media", "" + title);
    }
}
