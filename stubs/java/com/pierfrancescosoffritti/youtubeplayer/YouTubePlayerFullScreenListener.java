/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener
 * (android-youtube-player, 2017 API): told when the player's full-screen button switches mode.
 */
package com.pierfrancescosoffritti.youtubeplayer;

public interface YouTubePlayerFullScreenListener {

    void onYouTubePlayerEnterFullScreen();

    void onYouTubePlayerExitFullScreen();
}
