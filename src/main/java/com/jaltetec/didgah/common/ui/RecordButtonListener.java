/*
 * Toggles voice recording on VoiceRecorderFragment, reading and setting its recording flag, output
 * file, MediaRecorder and chronometer. A tap while not recording sets up a recorder and starts the
 * chronometer from zero. A tap while recording stops both, frees the recorder and ends the
 * activity with the file's Uri as its result.
 */
package com.jaltetec.didgah.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Record button of VoiceRecorderFragment: the first tap records AAC into a new output file and
 * starts the chronometer; the next tap stops and returns the file to the caller.
 */
public final class RecordButtonListener implements View.OnClickListener {
  public final VoiceRecorderFragment fragment;

  public RecordButtonListener(VoiceRecorderFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    final Activity activity = fragment.getActivity();
    if (activity == null)
      return;

    // If any setup step throws, recording stays false, so the next tap tries to start again rather
    // than stop.
    if (!fragment.recording) {
      try {
        fragment.createOutputFile();
        final MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(fragment.outputFile.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        fragment.mediaRecorder = recorder;
        fragment.recording = true;
        fragment.recordingTimer.setBase(SystemClock.elapsedRealtime());
        fragment.recordingTimer.start();
      } catch (IOException | RuntimeException e) {
        Log.e("VoiceRecorderFragment", "Cannot start recording", e);
      }
      return;
    }

    fragment.recordingTimer.stop();
    fragment.recording = false;
    try {
      // stop throws when no valid audio was captured, for example right after start; the error is
      // only logged and the file is still returned.
      fragment.mediaRecorder.stop();
    } catch (RuntimeException e) {
      Log.e("VoiceRecorderFragment", "Cannot stop recording", e);
    }
    fragment.mediaRecorder.release();
    fragment.mediaRecorder = null;
    activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fragment.outputFile)));
    activity.finish();
  }
}
