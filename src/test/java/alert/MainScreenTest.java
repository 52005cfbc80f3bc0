package alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltetec.didgah.base.MainActivity;

import host.AndroidHost;
import host.Steps;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AndroidHost.HostAccountManager.class)
public class MainScreenTest
{
    private StandInServer server;

    @Before
    public void startServer() throws Exception
    {
        server = new StandInServer(0, "stubs/server/data.json").start();
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void signedInUserSeesTheirAlerts() throws Exception
    {
        Activity main = Steps.signIn(server.port(), "admin", "admin123");
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        AndroidHost.settle(main);
        AndroidHost.screenshot(main, new File("target/screens/test-main.png"));
        AndroidHost.texts(main).forEach(System.out::println);
    }
}
