/*
 * Rewinds a finished media player to its start so the same sound can play again.
 */
package com.jaltetec.didgah.barcodefragment;

import android.media.MediaPlayer;

public final class BeepRewindListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
