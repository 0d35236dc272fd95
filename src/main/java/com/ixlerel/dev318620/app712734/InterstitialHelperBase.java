/*
 * Holds static state shared with an audio playback broadcast. The receiver reads the playback
 * state from the broadcast and acts only on Paused while pausedPending is set. It then stores the
 * broadcast's parcelable audio item in currentAudio and clears the flag, so only the first pause
 * after the flag is raised is captured.
 */
package com.ixlerel.dev318620.app712734;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean pausedPending;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudio;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
    
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                switch (IntentConstants.PlaybackState.valueOf(intent.getStringExtra(""))) {
                    case Paused:
                        if (pausedPending) {
                            currentAudio = intent.getParcelableExtra("");
                            pausedPending = false;
                        }
                    default:
                        break;
                }
            }
        }
    }
}
