package host;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app as Android would (the Application from the manifest, its
 * launcher, the activities that it starts), saves a PNG of each screen to target/screens/ and prints
 * the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AndroidHost.HostAccountManager.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Activity activity = AndroidHost.launch();
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            String name = screen + "-" + activity.getClass().getSimpleName();
            if (!activity.isFinishing()) {
                File png = AndroidHost.screenshot(activity, new File("target/screens/" + name + ".png"));
                System.out.println("== " + name + " (" + png + ")");
                AndroidHost.texts(activity).forEach(text -> System.out.println("  " + text));
            }
            else {
                System.out.println("== " + name + " (closed at once)");
            }
            activity = AndroidHost.follow(activity);
        }
    }
}
