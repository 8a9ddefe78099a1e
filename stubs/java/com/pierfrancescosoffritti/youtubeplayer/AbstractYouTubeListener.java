/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener (android-youtube-
 * player, 2017 API), which no registry serves: the player's callbacks, of which the app uses
 * onReady.
 */
package com.pierfrancescosoffritti.youtubeplayer;

public abstract class AbstractYouTubeListener {

    /**
     * Called once the player can take a video.
     */
    public void onReady() {
    }
}
