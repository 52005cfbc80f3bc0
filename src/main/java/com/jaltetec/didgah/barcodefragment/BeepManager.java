/*
 * Reads the beep and vibrate settings from the default shared preferences. When a beep is wanted,
 * it prepares a media player for a raw beep sound at low volume. The constructor reads the
 * settings once, and calling applyPreferences again re-reads them. A player that already exists is
 * kept rather than rebuilt.
 */
package com.jaltetec.didgah.barcodefragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.base.R;

import java.io.IOException;

public final class BeepManager {
    public final Activity activity;
    public MediaPlayer mediaPlayer;
    public boolean playBeep;
    public boolean vibrate;

    public BeepManager(FragmentActivity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        applyPreferences();
    }

    public final void applyPreferences() {
        Activity context = this.activity;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When a key is unset, beeping defaults to on and vibration to off.
        boolean shouldPlayBeep = sharedPreferences.getBoolean("preferences_play_beep", true);
        // Only beep when the ringer is in normal mode.
        if (shouldPlayBeep && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            shouldPlayBeep = false;
        }
        this.playBeep = shouldPlayBeep;
        this.vibrate = sharedPreferences.getBoolean("preferences_vibrate", false);
        // No player is built when beeping is off, and a player that already exists is reused.
        if (!this.playBeep || this.mediaPlayer != null) {
            return;
        }
        // With this set, the activity's volume keys adjust the music stream the beep plays on.
        context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new BeepRewindListener());
        AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
        try {
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            player.setVolume(0.1f, 0.1f);
            player.prepare();
        } catch (IOException e) {
            Log.w("BeepManager", e);
            // If loading fails, mediaPlayer stays null. A later applyPreferences call then tries
            // the load again, because the null check above lets it through.
            player = null;
        }
        this.mediaPlayer = player;
    }
}
