package app.token;

import com.jaltetec.didgah.base.token.model.DastineRequestModel;

import java.net.URI;
import java.net.URISyntaxException;

import dastine.DastineClient;
import json.JsonHelper;

/**
 * Sends requests to the local Dastine token service over a web socket.
 */
public abstract class CertificateSigner {

    public static final URI serverUri;
    /**
     * Passed to the shared SocketClient as its listener on each selectCertificate or signCms call,
     * so a change takes effect on the next call.
     */
    public static DastineClient listener;
    /**
     * The id sent with every Dastine request; the login screen sets a new one per attempt.
     */
    public static String info;

    static {
        URI tempUri = null;
        // The try/catch is needed because the URI constructor declares a checked exception. If
        // parsing failed, serverUri would stay null.
        try {
            tempUri = new URI("ws://127.0.0.1:51356/dastine");
        } catch (URISyntaxException ignore) {
        }
        serverUri = tempUri;
    }

    // region `select certificate`

    public static void selectCertificate() {
        final String info = CertificateSigner.info;
        SocketClient instance = getSelectionClient();
        var request = new DastineRequestModel();
        // Selection sends only the command and info. Config, data, attach and hash are sent as
        // null.
        request.command = "SelectCertificateFromTokenByUI";
        request.config = null;
        request.info = info;
        request.data = null;
        request.attach = null;
        request.hash = null;
        var json = new JsonHelper().toJson(request);
        instance.send(json);
    }

    // Reuses the shared socket client with the current listener, or creates it.
    private static SocketClient getSelectionClient() {
        var currentListener = listener;
        // Only one client is kept in SocketClient.instance. When it exists, only its listener is
        // replaced with the current listener.
        SocketClient instance = SocketClient.instance;
        if (instance == null) {
            if (instance != null) {
                instance.listener = null;
                SocketClient.instance = null;
            }
            instance = new SocketClient(currentListener, serverUri);
            SocketClient.instance = instance;
        } else {
            instance.listener = currentListener;
        }
        return instance;
    }
    // endregion

    // region `sign`
    public static void signCms(String textData) {
        final String info = CertificateSigner.info;
        final String data = textData;
        // Attach and the SHA256 hash are fixed for every CMS sign request. Only the data varies.
        final boolean attach = true;
        final String hash = "SHA256";

        SocketClient instance = getSigningClient();
        var request = new DastineRequestModel();
        request.command = "CmsSign";
        request.config = null;
        request.info = info;
        request.data = data;
        request.attach = attach;
        request.hash = hash;
        var json = new JsonHelper().toJson(request);
        instance.send(json);
    }

    // Reuses the shared socket client with the current listener, or creates it.
    private static SocketClient getSigningClient() {
        var currentListener = listener;
        // Same reuse rule as selection: one shared client, whose listener is refreshed.
        SocketClient instance = SocketClient.instance;
        if (instance == null) {
            if (instance != null) {
                instance.listener = null;
                SocketClient.instance = null;
            }
            instance = new SocketClient(currentListener, serverUri);
            SocketClient.instance = instance;
        } else {
            instance.listener = currentListener;
        }
        return instance;
    }
    // endregion
}
