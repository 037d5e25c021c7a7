/*
 * Stand-in for the YouTube player API, which is not served here: why a player could not start.
 * The stand-in player always starts, so it never gives one.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
