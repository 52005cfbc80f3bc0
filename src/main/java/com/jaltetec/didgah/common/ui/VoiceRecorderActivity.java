package com.jaltetec.didgah.common.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.t0;

import res.DrawableResources;
import res.IdResources;
import res.LayoutResources;
import res.StringResources;

import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;
import com.google.android.gms.internal.measurement.d5_2;

import z0.i0_2;

public class VoiceRecorderActivity extends AppCompatActivity {

  public static final int DEFAULT_FLAG = 0;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(LayoutResources.activity_voice_recorder);

    final Toolbar toolbar = this.findViewById(IdResources.toolbar);
    this.u(toolbar);

    final d5_2 actionBar = this.t();
    if (actionBar != null) {
      actionBar.b0(true);
      this.t().g0(DrawableResources.ic_page_close);
    }
    this.setTitle(StringResources.activity_voice_recorder__title);

    // The fragment is added only on first creation; after recreation the fragment manager restores
    // it by its tag.
    if (savedInstanceState == null) {

      final VoiceRecorderFragment voiceRecorderFragment = new VoiceRecorderFragment();
      final t0 fragmentManager = this.q();
      final androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
      fragmentTransaction.h(IdResources.activity_voice_recorder__frame_layout_container, voiceRecorderFragment, "tag_fragment_voice_recorder");
      fragmentTransaction.d(false);
    }

    final View content = this.findViewById(android.R.id.content);
    i0_2.u(content, new PlatformCallbackAdapter(26));
  }
}
