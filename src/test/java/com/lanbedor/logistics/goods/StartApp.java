/*
 * Walks the app from its launcher activity. Each hop idles 3000 ms, takes the activity the current
 * screen started and opens it, until no activity is started or ten hops pass. The screen reached
 * is printed with its visible texts and drawn into target/screen.png. The system property
 * network=off clears the active network before launch, so the offline route is the one followed.
 */
package com.lanbedor.logistics.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.lanbedor.stub.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the manifest's launcher activity with the backend stand-in running, follows the
 * screens the app opens until one stays, prints it with its visible texts and writes target/screen.png.
 * -Dnetwork=off starts without a network. Run alone: mvn -q test -Dtest=StartApp (normal test runs leave it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if ("off".equals(System.getProperty("network"))) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // Ten hops bound a chain of screens that keep starting one another; the loop ends early
        // once an idle period starts nothing.
        for (int hop = 0; hop < 10; hop++) {
            Screens.idle(3000);
            // Each call hands out a recorded start only once, so a screen opened here is not seen
            // again on the next hop.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getShortClassName());
            screen = open(next);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + "\n" + Screens.texts(root));
        // The bitmap takes the decor view's laid-out size, so the PNG matches the window the
        // activity drew.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screen.png");
        FileOutputStream file = new FileOutputStream(out);
        shot.compress(Bitmap.CompressFormat.PNG, 100, file);
        file.close();
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class from the intent's component, so any screen the app starts
        // can be opened through Screens.open.
        return Screens.open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }
}
