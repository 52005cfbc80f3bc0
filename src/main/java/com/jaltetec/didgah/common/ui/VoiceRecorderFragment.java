package com.jaltetec.didgah.common.ui;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.k0_2;

import res.FontResources;
import res.IdResources;
import res.LayoutResources;
import res.StringResources;

import com.jaltetec.didgah.base.account.ViewClickListener;

import actions.ConfirmClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import o0.m_2;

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
    // Retained across configuration changes, so the recorder, the recording flag, the output file
    // and rootView stay in place.
    this.setRetainInstance(true);
  }

  @Override
  public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    // rootView is kept by the retained instance, so it is inflated only once.
    if (rootView == null){
      rootView = inflater.inflate(LayoutResources.fragment_voice_recorder, container, false);
    }

    requireActivity().a().a(
      getViewLifecycleOwner(),
      new k0_2(this, 3)
    );
    return rootView;
  }

  @Override
  public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    // Views are looked up only when there is no saved state; otherwise the retained fields are
    // relied on.
    if (savedInstanceState == null) {
      this.recordingTimer = rootView.findViewById(IdResources.fragment_voice_recorder__chronometer);
      this.recordButton = rootView.findViewById(IdResources.fragment_voice_recorder__button_record);

      if (this.getActivity() != null) {
        if (this.getActivity() != null) {
          final Context activity = this.getActivity();
          // A restricted context gets a null typeface, which keeps the default.
          this.recordingTimer.setTypeface(activity.isRestricted() ? null
            : m_2.b(activity, FontResources.iran_sans_mobile_light, new TypedValue(), 0, null, false, false));
        }

        this.recordButton.setOnClickListener(new ViewClickListener(7, this));
      }
    }
  }

  @Override
  public final boolean onOptionsItemSelected(@NonNull final MenuItem item) {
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

    // While recording, the user must confirm before leaving; otherwise the activity finishes at
    // once.
    if (this.recording)
      AndroidUtils.showConfirmDialog((AppCompatActivity) this.getActivity(), StringResources.fragment_voice_recorder__confirm_dialog_message, new ConfirmClickListener(3, this));
    else
      this.getActivity().finish();
  }

  /**
   * Create output file record. the file is saved in the external cache directory of the application.
   */
  public final void createOutputFile() throws IOException {
    // When detached it returns without creating a file, and outputFile keeps its earlier value.
    if (this.getActivity() == null)
      return;

    // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    final String recordFileName = "AAC_" + timeStamp + "_";
    final File storageDirectory = this.getActivity().getExternalCacheDir();
    // createTempFile adds a unique part between the "AAC_timestamp_" prefix and ".aac". If the
    // external cache directory is null, the default temporary directory is used.
    this.outputFile = File.createTempFile(recordFileName, ".aac", storageDirectory);
  }
}
