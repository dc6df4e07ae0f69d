/*
 * Starts the app under Robolectric the way a launcher would, then lets it run in real time. The
 * manifest's launch intent names the activity, which is loaded by class name and fully set up. For
 * the chosen number of seconds the loop keeps emptying the application's queue of started
 * services, creating each service class once and handing every start to it, while the main looper
 * is moved on in 100 ms steps. At the end the activity's decor view is drawn into a bitmap and
 * written out as a PNG.
 */
package com.yx.ren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the program as a user does: the manifest's Application, then its launcher activity, with
 * the main looper turning for -Dlauncher.seconds (default 20) seconds and the services the app starts
 * running; the log goes to standard
 * output and a screenshot of the screen to target/screen.png. Run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        // Set before anything starts, so log output from creating the Application and the activity
        // already goes to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The package manager gives back the manifest's launcher intent; if the manifest had no
        // launcher activity this would be null and the next statement would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the window has a
        // laid-out decor view by the time the screenshot is taken.
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Keyed by class name, so each service class keeps one controller for the whole run, as on
        // a device where a started service is created only once.
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        int starts = 0;
        // Integer.getInteger reads the system property and falls back to 20 if it is missing or
        // not a number, so by default end is now plus 20000 ms.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launcher.seconds", 20);
        while (System.currentTimeMillis() < end) {
            // Android's part: a service the app starts is created once, then gets each start.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
                // The start id is pre-incremented, so the first start of any service gets id 1 and
                // every later start gets a larger id.
                services.get(name).withIntent(service).startCommand(0, ++starts);
            }
            // idleFor moves the paused main looper's clock on 100 ms and runs what falls due; the
            // real sleep then gives background threads the same span, so looper time keeps roughly
            // to wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        View screen = main.getWindow().getDecorView();
        // The size comes from the laid-out decor view under the w360dp-h640dp xhdpi qualifiers, at
        // two pixels per dp.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
