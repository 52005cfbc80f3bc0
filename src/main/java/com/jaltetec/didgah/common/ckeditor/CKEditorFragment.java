/*
 * Hosts a rich-text editor page in a WebView that loads a bundled HTML asset, with the fragment
 * itself exposed to page script as "bridge". The "done" menu item hides the keyboard and runs
 * getOutput() in the page. onOutput, callable from script through the bridge, starts a
 * SaveDraftTask using the draft id read from the arguments. Back presses show a confirm dialog
 * tagged "tag_confirm_dialog", and onViewCreated reattaches a listener to a dialog already
 * registered under that tag. The view model is built from an EditorArgs factory, and a
 * DispatchCallback observes its output.
 */
package com.jaltetec.didgah.common.ckeditor;

import app.http.DialogMode;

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
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import resources.DrawableResources;
import resources.IdResources;
import resources.LayoutResources;
import resources.MenuResources;
import resources.StringResources;

import com.jaltetec.didgah.base.account.DispatchCallback;
import com.jaltetec.didgah.common.ui.BaseFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import databinding.FragmentCkeditorBinding;

import editor.CKEditorViewModel;
import editor.ConfirmListener;
import editor.EditorArgs;
import editor.EditorDataCallback;
import editor.OutputListener;
import editor.OutputValueCallback;
import editor.SaveDraftTask;

import errors.ErrorMessageProvider;

import dialog.ConfirmDialog;

import app.util.AndroidUtils;

public class CKEditorFragment extends BaseFragment {

    public final ErrorMessageProvider errorMessageProvider = new ErrorMessageProvider();

    public FragmentCkeditorBinding binding;
    public CKEditorViewModel viewModel;
    /**
     * One listener instance is handed to every SaveDraftTask that onOutput starts.
     */
    public final OutputListener outputCallback = new OutputListener(0, this);
    /**
     * Read from the "key_draft_id" argument in onCreateView and stays null when the fragment has
     * no arguments; it is passed both to the view model factory and to SaveDraftTask.
     */
    public String draftId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would never call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Removes any items already in the menu before inflating, so only the editor's items are
        // shown.
        menu.clear();
        inflater.inflate(MenuResources.fragment_ckeditor, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutResources.fragment_ckeditor, container, false);
        // Look up each required child view; the last failing id is reported below
        int id = IdResources.ckeditor_fragment__button_info;
        AppCompatImageButton infoButton = (AppCompatImageButton) view.findViewById(id);
        if (infoButton != null) {
            id = IdResources.ckeditor_fragment__progressBar;
            CircularProgressIndicator progressIndicator = (CircularProgressIndicator) view.findViewById(id);
            if (progressIndicator != null) {
                id = IdResources.ckeditor_fragment__switch_tooltip;
                SwitchCompat tooltipSwitch = (SwitchCompat) view.findViewById(id);
                if (tooltipSwitch != null) {
                    id = IdResources.ckeditor_fragment__webview;
                    CKEditorWebView webView = (CKEditorWebView) view.findViewById(id);
                    if (webView != null) {
                        binding = new FragmentCkeditorBinding((ConstraintLayout) view, infoButton, progressIndicator, tooltipSwitch, webView);
                        // The callback is bound to the view lifecycle, so it is removed when the
                        // view is destroyed; while it is enabled, every back press goes to the
                        // exit confirmation instead of popping the fragment.
                        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                showExitConfirmDialog();
                            }
                        });
                        if (getArguments() != null)
                            draftId = getArguments().getString("key_draft_id");

                        // The editor page needs JavaScript for the bridge and for
                        // evaluateJavascript calls, and DOM storage for page-side storage APIs.
                        binding.webView.getSettings().setJavaScriptEnabled(true);
                        binding.webView.getSettings().setDomStorageEnabled(true);
                        binding.webView.getSettings().setDefaultTextEncodingName("base64");

                        // Registered before loadUrl because an injected object only becomes
                        // visible to pages loaded after it is added.
                        binding.webView.addJavascriptInterface(this, "bridge");
                        binding.webView.loadUrl("file:///android_asset/ckeditor.html");

                        EditorArgs args = new EditorArgs(requireActivity(), draftId, 23, false);
                        // The view model is scoped to this fragment, so the same instance is
                        // returned across configuration changes.
                        viewModel = new ViewModelProvider(this, args).get(CKEditorViewModel.class);
                        // The observer is given this call's saved-state bundle, which is null on a
                        // first creation.
                        viewModel.output.observe(getViewLifecycleOwner(), new DispatchCallback(2, this, bundle));

                        // The keyboard starts hidden, and the window pans rather than resizes when
                        // the keyboard opens.
                        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        ((AppCompatActivity) requireActivity()).getSupportActionBar().setHomeAsUpIndicator(DrawableResources.ic_close);
                        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(StringResources.fragment_ckeditor_title);
                        return binding.root;
                    }
                }
            }
        }
        // Because the checks stop at the first null lookup, id holds the first required view that
        // is missing.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdResources.ckeditor_menu__done) {
            AndroidUtils.hideKeyboard(getActivity());
            // evaluateJavascript is asynchronous, so the script's result reaches
            // OutputValueCallback after this method has already returned true.
            binding.webView.evaluateJavascript("getOutput()", new OutputValueCallback());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * WebView calls bridge methods on a background thread rather than the main thread, so the
     * fragment may already be detached; the null check covers that case.
     */
    @JavascriptInterface
    public void onOutput(String message) {

        if (getActivity() == null)
            return;

        FragmentActivity activity = getActivity();
        // The activity is passed twice, once in each of two constructor parameters.
        new SaveDraftTask(activity, DialogMode.DISMISS_AUTOMATICALLY, draftId, activity, message, outputCallback).execute();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The script's result arrives asynchronously through EditorDataCallback, after super has
        // already written the bundle.
        binding.webView.evaluateJavascript("editor.getData()", new EditorDataCallback(this));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The fragment manager restores a dialog shown before recreation under its tag; it gets a
        // fresh ConfirmListener bound to this fragment instance.
        ConfirmDialog confirmDialog = (ConfirmDialog) requireActivity().getSupportFragmentManager()
                .findFragmentByTag("tag_confirm_dialog");
        if (confirmDialog != null) {
            confirmDialog.setCallback(new ConfirmListener(0, this));
        }
    }

    /**
     * Back asks before leaving the editor; the positive button closes it without saving.
     */
    public final void showExitConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.cancelable = true;
        confirmDialog.messageResId = StringResources.fragment_ckeditor__confirm_exit_message;
        confirmDialog.positiveButtonTitle = getString(StringResources.dialog__positive_button_title_yes);
        // This is the same listener kind that onViewCreated reattaches, so the yes button behaves
        // the same after recreation.
        confirmDialog.positiveButtonListener = new ConfirmListener(0, this);
        confirmDialog.negativeButtonTitle = getString(StringResources.dialog__negative_button_title_return);
        // The tag must match the lookup in onViewCreated.
        confirmDialog.show(requireActivity().getSupportFragmentManager(), "tag_confirm_dialog");
    }
}
