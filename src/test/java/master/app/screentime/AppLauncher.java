/*
 * Starts the local server, finds the launcher activity of the app's own package through the
 * package manager, and builds it through Robolectric's full lifecycle. After letting queued
 * main-thread work run, it taps the home, limits and settings tabs in turn and saves a PNG of the
 * window after each tap. screenshot draws the whole decor view into a bitmap of its laid-out size.
 */
package master.app.screentime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import master.app.screentime.server.LocalServer;

/**
 * The README's start command: Robolectric plays the host and launches the manifest's launcher
 * activity inside the manifest's application class, as Android would, with the local stand-in
 * server (stubs/master/app/screentime/server) answering for the app's outside servers, then writes what the
 * screen shows to target/screens/. Not a test: surefire runs it only when named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, ahead of anything the activity does as it starts.
        LocalServer.start(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Gives the intent an explicit component matching the resolved activity, as the system's
        // launch intent carries one.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs main-looper tasks due within 3 seconds, so delayed start work is done before the
        // first tap.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String[] tabs = {"home", "limits", "settings"};
        // Parallel to tabs: the button at index i is tapped before the screenshot named tabs[i] is
        // taken.
        int[] buttons = {R.id.radioHome, R.id.radioTheme, R.id.radioSettings};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screenshot(activity, tabs[i]);
        }
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Takes the laid-out size of the window; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screens/" + name + ".png");
    }
}
