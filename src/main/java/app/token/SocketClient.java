package app.token;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import dastine.DastineClient;

/**
 * The web socket to the local Dastine service. Only one is kept, in instance; its events go to
 * the current listener, which is cleared when the login screen goes away.
 */
public class SocketClient extends WebSocketClient {
    public static SocketClient instance;
    public DastineClient listener;

    public SocketClient(DastineClient listener, URI serverUri) {
        super(serverUri);
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        DastineClient current = listener;
        if (current != null) current.onOpen();
    }

    @Override
    public void onMessage(String message) {
        DastineClient current = listener;
        if (current != null) current.onMessage(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        DastineClient current = listener;
        if (current != null) current.onError(ex);
    }
}
