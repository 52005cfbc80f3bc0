/*
 * Runs the rich-text editor fragment inside a small host activity after a real sign-in against a
 * local server, then drives it as a caller would. The host hands its intent extras to the fragment
 * as arguments, so the key_draft_id extra decides whether a stored draft is fetched and loaded
 * into the WebView page. The tests check the page and the script it loads, and that the done item
 * asks the page for its output. They also check that the output returned through onOutput is saved
 * on the server and ends the host with RESULT_OK, and that a refused draft shows the error dialog
 * instead.
 */
package com.jaltetec.didgah.common.ckeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltetec.didgah.base.R;

import host.AndroidHost;
import host.Steps;

import java.io.InputStream;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dialog.ErrorDialog;
import errors.ErrorMessageProvider;
import standin.StandInServer;

/** The rich-text editor as a module app hosts it: signed in, the draft's id as the argument. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class CKEditorTest
{
    /** The caller's screen: a toolbar as its action bar and the editor with the intent's extras. */
    public static class EditorHost extends AppCompatActivity
    {
        /**
         * Builds the layout in code and makes the toolbar the support action bar so the fragment's
         * options menu, with its done item, can be clicked; the container borrows an id from the
         * base module's resources because the transaction needs a view id, and commitNow attaches
         * the fragment synchronously so the test can fetch it right after start.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Toolbar toolbar = new Toolbar(this);
            root.addView(toolbar);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.activity_voice_recorder__frame_layout_container);
            root.addView(container);
            setContentView(root);
            setSupportActionBar(toolbar);
            CKEditorFragment fragment = new CKEditorFragment();
            // getExtras returns null when the intent carries no extras, as in the test without a
            // draft, and the fragment then has no arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        }
    }

    private StandInServer server;
    private Activity main;

    @Before
    public void signIn() throws Exception
    {
        // The server is started on port 0 and its actual port is read back for the sign-in.
        server = new StandInServer(0, "stubs/server/data.json").start();
        // Each test starts signed in as admin, whose draft enc-draft-1 is already held by the
        // server.
        main = Steps.signIn(server.port(), "admin", "admin123");
    }

    @After
    public void stopServer()
    {
        // Stopped after every test, so each test runs against a server of its own.
        server.stop();
    }

    private EditorHost openDraft(String draftId)
    {
        // startActivityForResult lets the host's result reach main, and AndroidHost.follow gives
        // back the started activity, cast here to EditorHost.
        main.startActivityForResult(new Intent(main, EditorHost.class).putExtra("key_draft_id", draftId), 1);
        return (EditorHost) AndroidHost.follow(main);
    }

    @Test
    public void theDraftIsLoadedIntoTheEditorAndDoneSavesThePagesOutput() throws Exception
    {
        EditorHost host = openDraft("enc-draft-1");
        CKEditorFragment editor = (CKEditorFragment) host.getSupportFragmentManager().getFragments().get(0);
        // The page is loaded from the app's assets, and the editor script it needs must also be
        // packed there.
        assertEquals("file:///android_asset/ckeditor.html", shadowOf(editor.binding.webView).getLastLoadedUrl());
        try (InputStream script = host.getAssets().open("ckeditor/ckeditor.js")) {
            assertTrue(script.read() >= 0);
        }
        // The draft's HTML reaches setData as a quoted string literal, with the slash in each
        // closing tag escaped.
        assertEquals("editor.setData(\"<p>Draft of the letter to the <b>finance team<\\/b>.<\\/p>\")",
                shadowOf(editor.binding.webView).getLastEvaluatedJavascript());

        // Done does not save by itself; it evaluates getOutput() in the page, and the test then
        // plays the page's reply by calling onOutput directly.
        assertTrue(shadowOf(host).clickMenuItem(R.id.ckeditor_menu__done));
        assertEquals("getOutput()", shadowOf(editor.binding.webView).getLastEvaluatedJavascript());
        editor.onOutput("<p>The letter, <i>revised</i>.</p>");
        // Lets the save request and its reply finish before the finishing checks.
        AndroidHost.settle(host);

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // The result returns the same draft id that came in.
        assertEquals("enc-draft-1", shadowOf(host).getResultIntent().getStringExtra("key_draft_id"));
        // The saved text is read from the server, showing the edited HTML arrived unchanged.
        assertEquals("<p>The letter, <i>revised</i>.</p>", server.draftOf("admin", "enc-draft-1"));
    }

    @Test
    public void withoutADraftDoneSavesANewOne()
    {
        main.startActivityForResult(new Intent(main, EditorHost.class), 1);
        EditorHost host = (EditorHost) AndroidHost.follow(main);
        CKEditorFragment editor = (CKEditorFragment) host.getSupportFragmentManager().getFragments().get(0);

        assertTrue(shadowOf(host).clickMenuItem(R.id.ckeditor_menu__done));
        editor.onOutput("<p>A new letter.</p>");
        AndroidHost.settle(host);

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        // Once the existing enc-draft-1 is removed from the set, exactly one id must remain: the
        // draft just created.
        Set<String> added = server.draftIds("admin");
        added.remove("enc-draft-1");
        assertEquals(1, added.size());
        assertEquals("<p>A new letter.</p>", server.draftOf("admin", added.iterator().next()));
    }

    @Test
    public void aDraftTheServerRefusesShowsItsErrorAndLoadsNothing()
    {
        EditorHost host = openDraft("enc-no-such-draft");
        CKEditorFragment editor = (CKEditorFragment) host.getSupportFragmentManager().getFragments().get(0);

        // The server refuses this id, so the error dialog appears under its shared tag and no
        // setData script runs, which leaves the last evaluated script null.
        assertTrue(host.getSupportFragmentManager().findFragmentByTag(ErrorMessageProvider.TAG_ERROR_DIALOG) instanceof ErrorDialog);
        assertNull(shadowOf(editor.binding.webView).getLastEvaluatedJavascript());
    }
}
