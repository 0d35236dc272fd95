package com.ixlerel.dev318620.app712734;

/**
 * Actions and extras of the app's broadcasts.
 */
public final class IntentConstants {
    /** The audio player's state changed; carries EXTRA_PLAYBACK_STATE and EXTRA_AUDIO_ITEM. */
    public static final String ACTION_PLAYBACK_STATE = "com.ixlerel.dev318620.app712734.PLAYBACK_STATE";
    /** The name of a PlaybackState constant. */
    public static final String EXTRA_PLAYBACK_STATE = "com.ixlerel.dev318620.app712734.extra.PLAYBACK_STATE";
    /** The AudioItem that the state is about. */
    public static final String EXTRA_AUDIO_ITEM = "com.ixlerel.dev318620.app712734.extra.AUDIO_ITEM";

    private IntentConstants() {
    }

    /** The audio player's state that its broadcasts name. */
    public enum PlaybackState {
        Paused
    }
}
