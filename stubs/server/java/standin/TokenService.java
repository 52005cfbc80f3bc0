package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * A stand-in for the hardware-token service (a program on the device, reached over a WebSocket at
 * 127.0.0.1:51356), which cannot be had here. It answers the two commands the app sends:
 * SelectCertificateFromTokenByUI with the certificate (Base64 of the public key of a key pair made
 * at start for the holder it is given), and CmsSign with a signature of the request's data: Base64
 * of the JSON {Holder, Certificate, Data, Signature (SHA256withRSA, Base64)}, which the stand-in
 * server checks at loginByPki. A token without a certificate (no holder) answers error 23.
 * Run alone: {@code java standin.TokenService <holder>}.
 */
public final class TokenService extends WebSocketServer
{
    public static final int PORT = 51356;

    private final String holder;
    private final KeyPair keyPair;

    public TokenService(String holder) throws GeneralSecurityException
    {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        setReuseAddr(true);
        this.holder = holder;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    @Override
    public void onMessage(WebSocket connection, String message)
    {
        JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.add("command", request.get("command"));
        String certificate = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        if (holder == null) {
            answer.addProperty("Result", "23");
        }
        else if (request.get("command").getAsString().equals("SelectCertificateFromTokenByUI")) {
            answer.addProperty("Result", certificate);
        }
        else {
            try {
                Signature signer = Signature.getInstance("SHA256withRSA");
                signer.initSign(keyPair.getPrivate());
                signer.update(request.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                JsonObject signed = new JsonObject();
                signed.addProperty("Holder", holder);
                signed.addProperty("Certificate", certificate);
                signed.add("Data", request.get("data"));
                signed.addProperty("Signature", Base64.getEncoder().encodeToString(signer.sign()));
                answer.addProperty("Result", Base64.getEncoder().encodeToString(new Gson().toJson(signed).getBytes(StandardCharsets.UTF_8)));
            }
            catch (GeneralSecurityException e) {
                answer.addProperty("Result", "31");
            }
        }
        connection.send(new Gson().toJson(answer));
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake)
    {
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote)
    {
    }

    @Override
    public void onError(WebSocket connection, Exception e)
    {
    }

    @Override
    public void onStart()
    {
    }

    public static void main(String[] args) throws Exception
    {
        new TokenService(args.length > 0 ? args[0] : null).start();
        System.out.println("Token service stand-in on 127.0.0.1:" + PORT);
    }
}
