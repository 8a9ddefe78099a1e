package com.ralvono.mogean;

/**
 * Receives the outcome of a RestCallTask: the raw response body, or a failure.
 */
public interface HeartBeatListener {

    void onHeartBeatSuccess(String result);

    void onHeartBeatFailure(String error);
}
