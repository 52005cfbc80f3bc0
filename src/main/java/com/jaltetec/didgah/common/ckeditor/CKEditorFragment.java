package com.jaltetec.didgah.common.ckeditor;

import app.http.DialogMode;
import arguments.EditorArgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.k0_2;

import core.DrawableResources;
import core.IdResources;
import core.LayoutResources;
import core.MenuResources;
import core.StringResources;

import com.jaltetec.didgah.base.account.DispatchCallback;
import com.jaltetec.didgah.base.account.StateHolder;
import com.jaltetec.didgah.common.ui.BaseFragment;
import com.google.android.gms.internal.measurement.i4_2;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import editor.CKEditorViewModel;
import editor.ConfirmListener;
import editor.EditorDataCallback;
import editor.OutputListener;
import editor.OutputValueCallback;
import editor.SaveDraftTask;

import provider.AnalyticsProvider;

import result.ResultHolder;

import dialog.ConfirmDialog;

import app.util.AndroidUtils;

/**
 * Hosts a CKEditor page in a web view. The page calls back into this fragment through the "bridge"
 * JavaScript interface, reaching onOutput.
 */
public class CKEditorFragment extends BaseFragment {

    public final ResultHolder resultHolder = new ResultHolder();

    public StateHolder binding;
    public CKEditorViewModel viewModel;
    public final OutputListener outputCallback = new OutputListener(0, this);
    public String draftId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(MenuResources.fragment_ckeditor, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LayoutResources.fragment_ckeditor, container, false);
        // Look up each required child view; the last failing id is reported below
        int id = IdResources.ckeditor_fragment__button_info;
        AppCompatImageButton infoButton = (AppCompatImageButton) i4_2.s(id, view);
        if (infoButton != null) {
            id = IdResources.ckeditor_fragment__progressBar;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) i4_2.s(id, view);
            if (progressIndicator != null) {
                id = IdResources.ckeditor_fragment__switch_tooltip;
                SwitchCompat tooltipSwitch = (SwitchCompat) i4_2.s(id, view);
                if (tooltipSwitch != null) {
                    id = IdResources.ckeditor_fragment__webview;
                    CKEditorWebView webView = (CKEditorWebView) i4_2.s(id, view);
                    if (webView != null) {
                        binding = new StateHolder((ConstraintLayout) view, infoButton, progressIndicator, tooltipSwitch, webView, 1);
                        requireActivity().a().a(getViewLifecycleOwner(), new k0_2(this, 1));
                        // draftId stays null when no arguments were passed. It must be read before
                        // the view model arguments are built below.
                        if (getArguments() != null)
                            draftId = getArguments().getString("key_draft_id");

                        ((CKEditorWebView) binding.mainView).getSettings().setJavaScriptEnabled(true);
                        ((CKEditorWebView) binding.mainView).getSettings().setDomStorageEnabled(true);
                        ((CKEditorWebView) binding.mainView).getSettings().setDefaultTextEncodingName("base64");

                        ((CKEditorWebView) binding.mainView).addJavascriptInterface(this, "bridge");

                        EditorArgs args = new EditorArgs(requireActivity(), draftId, 23, false);
                        viewModel = (CKEditorViewModel) new AnalyticsProvider(this, args).A(CKEditorViewModel.class);
                        // The observer gets this call's saved-state bundle, which is null on a
                        // first creation.
                        viewModel.output.d(getViewLifecycleOwner(), new DispatchCallback(2, this, bundle));

                        // The keyboard starts hidden. When it opens, the window pans to keep the
                        // focused field visible instead of resizing the editor.
                        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        ((AppCompatActivity) requireActivity()).t().g0(DrawableResources.ic_close);
                        ((AppCompatActivity) requireActivity()).t().b0(true);
                        ((AppCompatActivity) requireActivity()).t().o0(StringResources.fragment_ckeditor_title);
                        return (ConstraintLayout) binding.root;
                    }
                }
            }
        }
        // Reached only when a lookup returned null. id still names that view because it advances
        // only after each successful lookup.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Hides the keyboard, then asks the page for getOutput(). The result comes back later to
        // the callback, so this returns true before any output exists.
        if (item.getItemId() == IdResources.ckeditor_menu__done) {
            AndroidUtils.hideKeyboard(getActivity());
            ((CKEditorWebView) binding.mainView).evaluateJavascript("getOutput()", new OutputValueCallback());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called from page JavaScript on a WebView thread, not the UI thread. It does nothing once the
     * fragment is no longer attached to an activity.
     */
    @JavascriptInterface
    public void onOutput(String message) {

        if (getActivity() == null)
            return;

        FragmentActivity activity = getActivity();
        new SaveDraftTask(activity, DialogMode.DISMISS_AUTOMATICALLY, draftId, activity, message, outputCallback).execute();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // The editor contents are fetched asynchronously and handed to the callback rather than
        // written into this bundle. binding must already be set.
        super.onSaveInstanceState(bundle);

        ((CKEditorWebView) binding.mainView).evaluateJavascript("editor.getData()", new EditorDataCallback(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // After recreation, a confirm dialog shown earlier can still exist under its tag. Its
        // listener is reattached to this new fragment instance.
        ConfirmDialog confirmDialog = (ConfirmDialog) requireActivity().q()
                .B("tag_confirm_dialog");
        if (confirmDialog != null) {
            confirmDialog.setListener(new ConfirmListener(0, this));
        }
    }
}
