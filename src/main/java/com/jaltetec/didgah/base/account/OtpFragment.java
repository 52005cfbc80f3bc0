/*
 * Shows the one-time code screen, limits the code's length from a config passed in the arguments
 * and submits the code through AccountRequestCallback. Done on the keyboard and the login button
 * both lead to submission, and a second button handles resending. handleOtpError sorts failures. A
 * server error with the fixed reference guid and code 25 ends the host activity with RESULT_OK and
 * the failure as an extra. Any other error goes to the error reporter, labelled with the action
 * name.
 */
package com.jaltetec.didgah.base.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.async.AsyncOperationException;
import com.google.android.material.textfield.TextInputLayout;

import app.main.DidgahErrorMessageProvider;
import async.AsyncOperationFailure;
import app.util.AndroidUtils;

public class OtpFragment extends Fragment
{
    /**
     * The view fields stay null until onViewCreated, so submitOtp must not run before the view
     * exists.
     */
    public TextInputLayout otpLayout;
    public EditText otpInput;
    public Button loginButton;
    public Button resendButton;
    public OtpConfig config;
    public final DidgahErrorMessageProvider errorReporter = new DidgahErrorMessageProvider();

    /**
     * Static, with the fragment passed in, so callbacks can report through it; action is a suffix
     * such as ".resend()".
     */
    public static void handleOtpError( OtpFragment fragment, Exception e, String action )
    {
        // A detached fragment has no activity to finish or show errors on, so the error is
        // dropped.
        if( fragment.getActivity() == null )
        {
            return;
        }

        AsyncOperationFailure failure = new AsyncOperationFailure( e );
        AsyncOperationException.ServerError serverError =
                failure.serverError;

        // All three checks must hold: a server error is present, its reference guid matches
        // ignoring case, and its reference code is 25.
        if( serverError != null
                && AndroidUtils.isSameTextIgnoreCase( serverError.referenceSoftwareGuid,
                "00000000-0000-0000-0000-000000000000" )
                && failure.serverError.referenceCode == 25 )
        {
            // The failure goes back to the caller under key_result, and finish closes the screen,
            // even though the result code is RESULT_OK.
            fragment.getActivity().setResult( Activity.RESULT_OK,
                    new Intent().putExtra( "key_result", failure ) );
            fragment.getActivity().finish();
        } else
        {
            // action is appended to "OtpFragment" to label the error, e.g. "OtpFragment.resend()".
            fragment.errorReporter.handleException( fragment.getActivity(), failure, "OtpFragment".concat( action ) );
        }
    }

    public final void submitOtp()
    {
        // The keyboard is hidden first, so the field error or the request's progress is visible.
        AndroidUtils.hideKeyboard( this.getActivity() );

        String otp = otpInput.getText().toString();
        // An empty code only sets the field error and sends no request; typing clears that error
        // again.
        if( TextUtils.isEmpty( otp ) )
        {
            otpLayout.setError( this.getString( R.string.fragment_otp__error_empty_otp ) );
        } else
        {
            new AccountRequestCallback( this, this.getActivity(), otp ).execute();
        }
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_otp, container, false );
    }

    @Override
    public final void onViewCreated( View view, Bundle savedInstanceState )
    {
        otpLayout = view.findViewById( R.id.fragment_otp__text_input_layout_otp );
        otpInput = view.findViewById( R.id.fragment_otp__edit_Text_otp );
        loginButton = view.findViewById( R.id.fragment_otp__button_login );
        resendButton = view.findViewById( R.id.fragment_otp__button_resend );

        // Without arguments, config stays null and the code field has no length limit.
        if( getArguments() != null )
        {
            config = (OtpConfig) getArguments().getSerializable( "key_otp_config" );
        }

        if( config != null )
        {
            // For example, a digitCount of 6 makes the field drop a seventh character.
            otpInput.setFilters( new InputFilter[]{new InputFilter.LengthFilter( config.digitCount )} );
        }

        // Kind 2 reaches EditorActionHandler's default branch, which calls submitOtp on Done.
        otpInput.setOnEditorActionListener( new EditorActionHandler( 2, this ) );
        // Typing clears the error shown for the previous attempt.
        otpInput.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                otpLayout.setError( null );
            }
        } );
        // Both buttons share one listener class, told apart by kind codes 0 and 1.
        loginButton.setOnClickListener( new OtpButtonClickListener( this, 0 ) );
        resendButton.setOnClickListener( new OtpButtonClickListener( this, 1 ) );
    }
}
