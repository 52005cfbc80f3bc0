/*
 * Runs one of three authentication requests, chosen by mode: mode 0 posts a device registration
 * model and reports to a ResultCallback; mode 1 fetches RSA parameters, encrypts the stored
 * account credentials together with a password, and starts a new mode-2 task; any other mode posts
 * the encrypted QR-code login and shows a snackbar with the outcome. Each request hands this task
 * to HttpClient for both listener arguments, so the result comes back through onSuccess or
 * onError. The types held in payload and callback depend on mode, so the constructors and all
 * three switches must stay in step.
 */
package app.auth;

import android.content.Context;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.web.model.RequestLoginByQrCodeModel;
import com.jaltetec.didgah.base.web.model.RsaInfoModel;
import com.jaltetec.didgah.common.version.ServiceUrls;
import com.jaltetec.didgah.sync.model.DeviceApplicationRegistrationInfoModel;

import app.callbacks.ResultCallback;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.http.HttpClient;
import app.http.AsyncRequestTask;
import app.http.DialogMode;

import crypto.RsaHelper;

import app.support.MultiDelegate;
import config.RsaParams;
import crypto.EncryptedInfo;
import accounts.AccountHelper;
import async.AsyncOperationFailure;
import notice.SnackbarMessage;

/**
 * Three requests share this class, chosen by mode. sendRequest, onSuccess and onError must switch on the
 * same values, and the types of payload and callback depend on mode.
 */
public final class RegistrationTask extends AsyncRequestTask {

    // 0: set registration id, 1: get RSA info, other: log in by QR code
    public final int mode;
    /**
     * Target context for HttpClient.getInstance. In modes 1 and 2 it is cast to MainActivity, so
     * the second constructor must receive one.
     */
    public final Context context;
    /**
     * Mode 0 holds a DeviceApplicationRegistrationInfoModel, mode 1 holds the MultiDelegate
     * listener, and mode 2 holds the EncryptedInfo to send.
     */
    public final Object payload;
    /**
     * Mode 0 holds a ResultCallback, mode 1 holds the password String, and mode 2 holds the
     * MultiDelegate, whose value must be the MainActivity.
     */
    public final Object callback;

    /**
     * Always builds a mode-0 task. The first context and flag go to the base task, and
     * targetContext is the one used for the request.
     */
    public RegistrationTask(Context context, boolean isActivityMode, Context targetContext,
                            DeviceApplicationRegistrationInfoModel registrationInfo,
                            ResultCallback callback) {
        super(context, isActivityMode);
        mode = 0;
        this.context = targetContext;
        this.payload = registrationInfo;
        this.callback = callback;
    }

    /**
     * The caller picks the mode and must pass payload and callback of the matching types.
     * onSuccess uses this constructor to chain the mode-2 login with automatic dismissal.
     */
    public RegistrationTask(MainActivity context, DialogMode dialogMode, MainActivity mainActivity,
                            Object payload, Object callback, int mode) {
        super(context, dialogMode);
        this.mode = mode;
        this.context = mainActivity;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void sendRequest() {
        Context context = this.context;
        // The request body in modes 0 and 2.
        Object requestBody = this.payload;
        switch (mode) {
            case 0: {
                // region url
                var url = ServiceUrls.kernelUrl + "/mobile/authentication/setregistrationid";
                // endregion
                HttpClient.getInstance(context)
                        .postJson(url, (DeviceApplicationRegistrationInfoModel) requestBody, this, this);
            } break;
            // Mode 1 is a GET with no body. Payload and callback are only read once the
            // RsaInfoModel arrives.
            case 1: {
                // region url
                var url = ServiceUrls.kernelUrl + "/mobile/Authentication/GetRSAInfo";
                // endregion
                HttpClient.getInstance((MainActivity) context)
                        .getObject(url, RsaInfoModel.class, this, this, false);
            }
            break;
            // Copies the QR code and RSA challenge from the EncryptedInfo into the request model.
            // The server's answer is read as a Boolean.
            default: {
                // region url
                var url = ServiceUrls.kernelUrl + "/mobile/Authentication/LoginByQrCode";
                // endregion
                var httpClient = HttpClient.getInstance((MainActivity) context);
                var encryptedInfo = (EncryptedInfo) requestBody;
                RequestLoginByQrCodeModel model = new RequestLoginByQrCodeModel();
                model.QrCode = encryptedInfo.qrCode;
                model.RsaChallenge = encryptedInfo.rsaChallenge;

                httpClient.postObject(url, model, Boolean.class, this, this);
            }
            break;
        }
    }

    @Override
    public final void onSuccess(Object body) {
        switch (mode) {
            case 0: {
                ((ResultCallback) callback).onRegistrationIdSet();
            } break;
            case 1: {
                // In mode 1 the listener sits in payload rather than callback. This local variable
                // shadows the field for the rest of the case.
                MultiDelegate callback = (MultiDelegate) this.payload;
                RsaInfoModel responseBody = (RsaInfoModel) body;
                // A null body is reported to the listener with code 2 and a failure code of -1,
                // and nothing further is sent.
                if (responseBody != null) {
                    RsaParams rsaInfo = new RsaParams();
                    rsaInfo.exponent = responseBody.RSAEncryptionParams;
                    rsaInfo.modulus = responseBody.RSAModules;
                    rsaInfo.token = responseBody.RSAChallengeString;

                    // The challenge token is kept unencrypted and stored next to the encrypted
                    // credentials in the new EncryptedInfo.
                    var challenge = rsaInfo.token;
                    var activity = (MainActivity) context;
                    var password = (String) this.callback;
                    EncryptedInfo newPayload;
                    // If any of the six crypto exceptions is thrown, the listener gets code 2 and
                    // the method returns before the login task is created.
                    try {
                        newPayload = new EncryptedInfo(
                                RsaHelper.encrypt(rsaInfo, RsaHelper.buildCredentials(rsaInfo, AccountHelper.getCredentials(activity), password)),
                                challenge);
                    } catch (NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException
                            | InvalidKeyException | NoSuchPaddingException | InvalidKeySpecException e) {
                        callback.onExceptionOccurred(2, new AsyncOperationFailure(e));
                        return;
                    }
                    // Chains the login as a mode-2 task, with the EncryptedInfo as payload and the
                    // same listener as callback. Its onSuccess and onError therefore reach the
                    // same MultiDelegate.
                    new RegistrationTask(activity, DialogMode.DISMISS_AUTOMATICALLY_WITHOUT_SHOWING, activity,
                            newPayload, callback, 2)
                            .execute();
                } else {
                    callback.onExceptionOccurred(2,
                            new AsyncOperationFailure("RsaInfoModel is null.", -1));
                }
            }
            break;
            default: {
                // An empty answer counts as not succeeded.
                var isQrAuthSucceeded = Boolean.TRUE.equals(body);
                // The activity for the snackbar comes from the delegate's value, not from the
                // context field.
                MainActivity mainActivity = (MainActivity) ((MultiDelegate) callback).value;
                SnackbarMessage.make(mainActivity.findViewById(android.R.id.content), mainActivity.getString(
                        isQrAuthSucceeded ? R.string.activity_main__web_authentication_success
                                : R.string.activity_main__web_authentication_not_success)).show();
            }
            break;
        }
    }

    @Override
    public final void onError(Exception exception) {
        // Every mode wraps the exception in an AsyncOperationFailure. Mode 0 reports code 0, while
        // the RSA fetch and the QR login both report code 2, so the QR listener sees one code for
        // a failure at either step.
        switch (mode) {
            case 0: {
                ((ResultCallback) callback).onExceptionOccurred(0, new AsyncOperationFailure(exception));
            } break;
            case 1: {
                // As in onSuccess, the mode-1 listener is read from payload.
                MultiDelegate listener = (MultiDelegate) payload;
                listener.onExceptionOccurred(2, new AsyncOperationFailure(exception));
            } break;
            default: {
                MultiDelegate callback = (MultiDelegate) this.callback;
                callback.onExceptionOccurred(2, new AsyncOperationFailure(exception));
            }
            break;
        }
    }
}
