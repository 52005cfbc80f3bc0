/*
 * Checks the voice recorder screen when a plain caller activity starts it for a result. One tap
 * starts an AAC recording into the external cache directory, and a second tap stops it and returns
 * the file's Uri. A screen rebuilt from saved state still records. Back during a recording asks
 * for confirmation, then deletes the file and cancels. Each test first calls open(), which sets
 * the recorder field that the assertions read.
 */
package com.jaltetec.didgah.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;

import host.AndroidHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import dialog.ConfirmDialog;

import resources.IdResources;

/** The voice recorder as a module app starts it: for a result, from one of its screens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest
{
    /**
     * Set by open(); the tests read its finishing state, result code and result intent through it.
     */
    private VoiceRecorderActivity recorder;

    /**
     * Starts the recorder for a result with request code 1 from a freshly set-up activity and lets
     * AndroidHost.follow return the started activity. It then finds the fragment by its tag, so
     * the tests can reach the fragment's fields.
     */
    private VoiceRecorderFragment open()
    {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, VoiceRecorderActivity.class), 1);
        recorder = (VoiceRecorderActivity) AndroidHost.follow(caller);
        return (VoiceRecorderFragment) recorder.getSupportFragmentManager().findFragmentByTag("tag_fragment_voice_recorder");
    }

    @Test
    public void theFirstTapRecordsAacIntoTheCacheAndTheSecondReturnsTheFile()
    {
        VoiceRecorderFragment fragment = open();
        fragment.recordButton.performClick();
        ShadowMediaRecorder media = shadowOf(fragment.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        assertEquals(MediaRecorder.AudioEncoder.AAC, media.getAudioEncoder());
        // The path the shadow recorded is the file the returned Uri must name, so this same File
        // is compared at the end.
        File file = new File(media.getOutputPath());
        assertTrue(file.exists());
        // The file must sit directly in the external cache directory, not in a folder below it.
        assertEquals(recorder.getExternalCacheDir(), file.getParentFile());

        // The second tap must release the recorder, not only stop it, and finish the screen with
        // RESULT_OK.
        fragment.recordButton.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertEquals(Uri.fromFile(file), shadowOf(recorder).getResultIntent().getData());
    }

    @Test
    public void theScreenRestoredAfterItsProcessEndedStillRecords()
    {
        open();
        Bundle state = new Bundle();
        // Saves a first instance's state into the bundle. A separate instance built with the same
        // intent is then set up from it, so the fragment manager recreates the fragment from state
        // instead of adding a new one.
        Robolectric.buildActivity(VoiceRecorderActivity.class, recorder.getIntent()).setup().saveInstanceState(state);
        VoiceRecorderActivity restored = Robolectric.buildActivity(VoiceRecorderActivity.class, recorder.getIntent()).setup(state).get();
        VoiceRecorderFragment fragment = (VoiceRecorderFragment) restored.getSupportFragmentManager().findFragmentByTag("tag_fragment_voice_recorder");

        // The button is looked up in the restored activity's views, so the click reaches the
        // fragment instance rebuilt from state.
        restored.findViewById(IdResources.fragment_voice_recorder__button_record).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(fragment.mediaRecorder).getState());
    }

    @Test
    public void backWhileRecordingAsksThenDropsTheFile()
    {
        VoiceRecorderFragment fragment = open();
        fragment.recordButton.performClick();
        File file = fragment.outputFile;

        // Back goes through the dispatcher, and idling the main looper lets the confirmation
        // dialog fragment be committed; the screen must not finish before the user answers.
        recorder.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(recorder.isFinishing());
        ConfirmDialog confirm = (ConfirmDialog) recorder.getSupportFragmentManager().findFragmentByTag("tag_confirm_dialog");
        // Confirming must delete the recording and cancel the result; the looper is idled again so
        // the dialog's answer is handled before the checks.
        confirm.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(file.exists());
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
    }
}
