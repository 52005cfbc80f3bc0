/*
 * Hosts VoiceRecorderFragment under a toolbar whose up button shows a close icon, and sets a
 * PlatformCallbackAdapter as the window insets listener of the content view.
 */
package com.jaltetec.didgah.common.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import resources.DrawableResources;
import resources.IdResources;
import resources.LayoutResources;
import resources.StringResources;

import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;

public class VoiceRecorderActivity extends AppCompatActivity {

  public static final int DEFAULT_FLAG = 0;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(LayoutResources.activity_voice_recorder);

    final Toolbar toolbar = this.findViewById(IdResources.toolbar);
    this.setSupportActionBar(toolbar);

    final ActionBar actionBar = this.getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The fragment's onOptionsItemSelected handles the home item this button sends.
      this.getSupportActionBar().setHomeAsUpIndicator(DrawableResources.ic_page_close);
    }
    this.setTitle(StringResources.activity_voice_recorder__title);

    // After recreation the fragment manager restores the fragment, so it is added only on first
    // creation; otherwise a new fragment would replace the restored one.
    if (savedInstanceState == null) {

      final VoiceRecorderFragment voiceRecorderFragment = new VoiceRecorderFragment();
      this.getSupportFragmentManager().beginTransaction()
        .replace(IdResources.activity_voice_recorder__frame_layout_container, voiceRecorderFragment, "tag_fragment_voice_recorder")
        .commit();
    }

    final View content = this.findViewById(android.R.id.content);
    ViewCompat.setOnApplyWindowInsetsListener(content, new PlatformCallbackAdapter(26));
  }
}
