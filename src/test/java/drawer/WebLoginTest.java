/*
 * Tests web login from the drawer: the scanner opens, reads a QR code from a generated camera
 * frame, plays a beep and returns the scanned text to main. Main then reports success or failure
 * in its texts, and the server's webLogins map records the signed-in user. setUp signs in, gives
 * the device a camera and the CAMERA permission, and lets the media player shadow recognise the
 * beep resource. scan() drives the scanner, frame() builds the preview bytes and shows() polls
 * main's texts. A last test checks that with no camera only a toast appears.
 */
package drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltetec.didgah.barcodefragment.BarcodeFragment;
import com.jaltetec.didgah.base.BarcodeScannerActivity;
import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;

import host.AndroidHost;
import host.Steps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** Drawer, web login: the QR code of a waiting web session is scanned and signs that session in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidHost.HostAccountManager.class)
public class WebLoginTest
{
    /**
     * The full text placed in the QR code; the server's webLogins map is keyed by this same text.
     */
    private static final String WAITING = "web-login:3f9c2e71-8d4b-4a06-b1e5-7c2d9a4f6e18";

    private StandInServer server;
    private MainActivity main;
    /**
     * Every media player shadow created during a test, added by the create listener; scan() checks
     * the last one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void signIn() throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
        main = (MainActivity) Steps.signIn(server.port(), "admin", "admin123");
        // The device: a camera the app may use, and a media decoder that knows the beep.
        Application app = RuntimeEnvironment.getApplication();
        // Both the camera feature and the permission are set, so the drawer item starts the
        // scanner instead of showing the missing-camera toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Names data sources from file descriptors by their offset alone, so the beep's source
        // built here equals the one the app's player opens at the same offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
        AssetFileDescriptor file = app.getResources().openRawResourceFd(R.raw.beep);
        DataSource beep = DataSource.toDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        file.close();
        // Only the beep gets media info, with a duration of 60000 ms and no preparation delay, so
        // the player can start playing it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(beep) ? new ShadowMediaPlayer.MediaInfo(60_000, 0) : null);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Opens the scanner from the drawer, shows it a camera frame with the QR code and returns to the main screen. */
    private void scan(String text) throws Exception
    {
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_navigation_drawer__item_web_authentication, 0);
        AndroidHost.settle(main);
        BarcodeScannerActivity scanner = (BarcodeScannerActivity) AndroidHost.follow(main);
        BarcodeFragment fragment = (BarcodeFragment) scanner.getSupportFragmentManager()
                .findFragmentById(R.id.activity_barcode_scanner__fragment);
        // The system creates the preview's surface once the window shows it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) fragment.getView()).getFakeSurfaceHolder();
        // Iterates over a copy so callbacks that add or remove holder callbacks while handling
        // surfaceCreated do not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = fragment.getCameraManager().camera;
        // The frame is built at the camera's own preview size, so the decoder reads it with the
        // dimensions it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        AndroidHost.settle(scanner);

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The most recently created player must be started, which shows that the beep played on a
        // successful scan.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        shadowOf(main).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    /** Whether the main screen comes to show the text, looked for in steps shorter than a snackbar stays. */
    private boolean shows(int text) throws InterruptedException
    {
        // At most 500 rounds, each running 10 ms of main-looper time and sleeping 20 ms so that
        // background work such as the server request can finish. The text is checked once more
        // after the loop.
        for (int i = 0; i < 500 && !AndroidHost.texts(main).contains(main.getString(text)); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return AndroidHost.texts(main).contains(main.getString(text));
    }

    /** A preview frame (NV21) of a QR code that holds the text, on white. */
    private static byte[] frame(String text, int width, int height) throws Exception
    {
        // The code's side equals the frame height so it fits the preview; for example, a 640 by
        // 480 frame gets a 480-pixel code with left = (640 - 480) / 2 = 80.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes; for 640 by 480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // Chroma value 128 means no colour, so the frame stays grey-scale and only the luminance
        // plane carries the code.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only luminance bytes are written; each dark module becomes black at row y
                    // and column left + x.
                    frame[y * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void theScannedCodeSignsTheWaitingWebSessionIn() throws Exception
    {
        scan(WAITING);

        assertTrue(shows(R.string.activity_main__web_authentication_success));
        assertEquals("admin", server.webLogins.get(WAITING));
    }

    @Test
    public void aCodeTheServerDoesNotKnowSignsNothingIn() throws Exception
    {
        scan("web-login:unknown");

        assertTrue(shows(R.string.activity_main__web_authentication_not_success));
        assertTrue(server.webLogins.isEmpty());
    }

    @Test
    public void withoutACameraTheScannerDoesNotOpen()
    {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        // Clears activities started during sign-in, so the final check sees only what the drawer
        // item started.
        shadowOf(main).clearNextStartedActivities();
        main.navigationView.getMenu().performIdentifierAction(R.id.menu_navigation_drawer__item_web_authentication, 0);
        AndroidHost.settle(main);

        // Without a camera the item must show the camera-not-available toast and start no
        // activity.
        assertEquals(main.getString(R.string.error__camera_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
