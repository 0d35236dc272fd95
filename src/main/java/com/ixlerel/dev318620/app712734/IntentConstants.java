/*
 * Names values shared by the app's broadcasts; Paused is the only playback state defined.
 */
package com.ixlerel.dev318620.app712734;

/**
 * Constants of the app's broadcasts.
 */
public final class IntentConstants {
    private IntentConstants() {
    }

    /** The audio player's state that its broadcasts name. */
    public enum PlaybackState {
        Paused
    }
}
