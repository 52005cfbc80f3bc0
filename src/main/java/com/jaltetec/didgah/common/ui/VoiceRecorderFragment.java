/*
 * Screen for recording audio to a file, with a record button handled by RecordButtonListener and a
 * chronometer; back and up are both routed to handleBackPressed. The fragment is retained across
 * configuration changes and keeps its root view, so its views, recorder and output file survive
 * recreation of the activity. Leaving while recording asks for confirmation, then stops and
 * releases the recorder and deletes the unfinished file. createOutputFile makes a uniquely named
 * .aac file in the external cache directory.
 */
package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import resources.FontResources;
import resources.IdResources;
import resources.LayoutResources;
import resources.StringResources;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AndroidUtils;

public class VoiceRecorderFragment extends BaseFragment {

  public View rootView;
  public ImageView recordButton;
  public Chronometer recordingTimer;
  public MediaRecorder mediaRecorder;
  public boolean recording = false;
  public File outputFile;

  @Override
  public final void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
    // Retaining keeps field values across configuration changes, which is why onCreateView and
    // onViewCreated reuse views already held.
    this.setRetainInstance(true);
  }

  @Override
  public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    // The retained root view is reused when the view is recreated, so the chronometer and button
    // keep their state.
    if (rootView == null){
      rootView = inflater.inflate(LayoutResources.fragment_voice_recorder, container, false);
    }

    // The callback is tied to the view lifecycle owner, so it is removed when the view is
    // destroyed and a new one is added on each view creation.
    requireActivity().getOnBackPressedDispatcher().addCallback(
      getViewLifecycleOwner(),
      new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
          handleBackPressed();
        }
      }
    );
    return rootView;
  }

  @Override
  public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    // Views are looked up only when no retained field holds them; a fragment restored after the
    // process ended has none.
    if (this.recordButton == null) {
      this.recordingTimer = rootView.findViewById(IdResources.fragment_voice_recorder__chronometer);
      this.recordButton = rootView.findViewById(IdResources.fragment_voice_recorder__button_record);

      if (this.getActivity() != null) {
        if (this.getActivity() != null) {
          final Context activity = this.getActivity();
          // A restricted context gets a null typeface, meaning the default one.
          this.recordingTimer.setTypeface(activity.isRestricted() ? null
            : ResourcesCompat.getFont(activity, FontResources.iran_sans_mobile_light));
        }

        this.recordButton.setOnClickListener(new RecordButtonListener(this));
      }
    }
  }

  @Override
  public final boolean onOptionsItemSelected(@NonNull final MenuItem item) {
    // The toolbar's up arrow behaves like the back button.
    if (item.getItemId() == android.R.id.home) {
      this.handleBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Handle onBackPressed action and show a message for user if he/she is really want to cancel the record.
   */
  public final void handleBackPressed() {
    if (this.getActivity() == null)
      return;

    // While recording, leaving needs confirmation; otherwise the activity closes at once.
    if (this.recording)
      AndroidUtils.showConfirmDialog((AppCompatActivity) this.getActivity(), StringResources.fragment_voice_recorder__confirm_dialog_message, (dialog, which) -> {
        // Stops the recording, drops the unfinished file and leaves the screen.
        if (this.mediaRecorder != null) {
          try {
            this.mediaRecorder.stop();
          } catch (RuntimeException e) {
            // Stopping right after starting throws; the file is dropped anyway.
          }
          // The recorder is released even when stop threw, then set to null so it is not reused.
          this.mediaRecorder.release();
          this.mediaRecorder = null;
        }
        this.recording = false;
        if (this.outputFile != null)
          this.outputFile.delete();
        if (this.getActivity() != null)
          this.getActivity().finish();
      });
    else
      this.getActivity().finish();
  }

  /**
   * Create output file record. the file is saved in the external cache directory of the application.
   */
  public final void createOutputFile() throws IOException {
    // A detached fragment returns without creating a file, leaving outputFile as it was.
    if (this.getActivity() == null)
      return;

    // Locale.US keeps the timestamp in ASCII digits whatever the device language.
    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    final String recordFileName = "AAC_" + timeStamp + "_";
    final File storageDirectory = this.getActivity().getExternalCacheDir();
    // createTempFile adds a generated part between prefix and suffix, giving names like
    // AAC_yyyyMMdd_HHmmss_<digits>.aac. If getExternalCacheDir returns null, the default temporary
    // directory is used, and a failure to create the file throws IOException.
    this.outputFile = File.createTempFile(recordFileName, ".aac", storageDirectory);
  }
}
