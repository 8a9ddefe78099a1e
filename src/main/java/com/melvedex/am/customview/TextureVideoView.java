/*
 * Plays one media URI at a time through a MediaPlayer that renders into the view's SurfaceTexture.
 * setVideoURI releases any previous player, builds a new one with four internal listeners and
 * starts preparing it in the background. The internal listeners update mPrepared and
 * mStartWhenPrepared first, then forward to the caller's listeners. Playback calls reach the
 * player only while it exists and is prepared; otherwise start and seekTo record a pending request
 * that the prepared listener replays, and the query methods return fixed defaults. The surface and
 * the player are created independently, and whichever of them arrives second attaches the two.
 */
package com.melvedex.am.customview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A VideoView drawn on a TextureView, so it can be resized, moved and animated like any other
 * view. The media is opened and prepared as soon as it is given; the picture is attached when the
 * view's surface becomes available, and detached when the surface goes away.
 * start/seekTo calls made before the media is prepared are remembered and applied once it is.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    // Read directly by the players for volume, playing state and video size.
    public MediaPlayer mMediaPlayer;

    /**
     * The URI that openVideo hands to setDataSource and names in the failure log.
     */
    private Uri mUri;
    /**
     * Wraps the view's SurfaceTexture from onSurfaceTextureAvailable until
     * onSurfaceTextureDestroyed, and is null outside that span; openVideo attaches it to a new
     * player when it already exists.
     */
    private Surface mSurface;
    /**
     * Set by the prepared listener and cleared by release and by errors; together with a non-null
     * player it gates every call into the MediaPlayer.
     */
    private boolean mPrepared;
    /**
     * Pending play request: set by start and cleared by pause, stopPlayback, completion, errors
     * and a new URI; when the player becomes prepared, playback starts if this is true.
     */
    private boolean mStartWhenPrepared;
    /**
     * Pending seek position in milliseconds, where 0 means none, so a seek to 0 asked for before
     * preparation is not replayed.
     */
    private int mSeekWhenPrepared;

    /**
     * Caller's listeners, any of which may be null; each runs after the matching internal listener
     * has updated the view's state.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // Requests left over from the previous media are dropped before the new player opens.
        mSeekWhenPrepared = 0;
        mStartWhenPrepared = false;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Releasing first leaves at most one live player per view and resets mPrepared with it.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returns at once; onPrepared or onError arrives later through the internal listeners
            // set above.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            // Reported on the next loop, as the player would, so listeners set right after
            // setVideoURI still hear it.
            final MediaPlayer failed = mMediaPlayer;
            // The failed player is captured because a later setVideoURI may replace mMediaPlayer
            // before the posted task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Goes through the internal listener so the flags are cleared before the
                    // caller's listener runs.
                    mErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Set before the caller's listener runs, so that listener can already call start,
            // seekTo or getDuration and have them reach the player.
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The seek is replayed before the start, so playback begins at the remembered
            // position; seekTo clears the pending value once it is applied.
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // The isPlaying check avoids a second start when the caller's listener already started
            // playback.
            if (mStartWhenPrepared && !mp.isPlaying()) {
                start();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Cleared so that a later preparation does not restart playback by itself.
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    // Returning the listener's answer lets the player go on to onCompletion when it is false.
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            // After any error the player is treated as unusable, and playback calls do nothing
            // until setVideoURI opens a new one.
            mPrepared = false;
            mStartWhenPrepared = false;
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returns false when no listener is set, leaving the event unhandled.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
        // Stays true after an immediate start as well; the isPlaying check in the prepared
        // listener prevents a double start.
        mStartWhenPrepared = true;
    }

    public void pause() {
        // Only a prepared, playing player is paused; the pending start is cancelled in every case.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Before preparation the last requested position wins and is replayed once the player is
     * prepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        // -1 while nothing is prepared; getCurrentPosition reports 0 in the same case.
        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Afterwards mMediaPlayer is null, so code reading that public field must allow for null until
     * setVideoURI opens a new player.
     */
    public void stopPlayback() {
        if (isInPlaybackState()) {
            mMediaPlayer.stop();
        }
        release();
        mStartWhenPrepared = false;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPrepared;
    }

    /**
     * Leaves both pending requests untouched; each caller resets the ones it needs.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each texture gets a new Surface; an existing player renders into it at once.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    /**
     * Size changes need no action: the player keeps rendering into the same surface and the view
     * scales the picture.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // The player is detached before the Surface is released, so it stops drawing into it.
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * Called for every new frame; nothing is needed here.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
