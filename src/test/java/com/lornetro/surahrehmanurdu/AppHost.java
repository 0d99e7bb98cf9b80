package com.lornetro.surahrehmanurdu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android does it: launches screens from their intents and waits for what
 * the app starts.
 */
public class AppHost {

    /** Launches the launcher activity that the manifest names, then the screen the splash hands over to. */
    public static Activity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        Activity splash = launch(launcher);
        Intent next = waitForStartedActivity(app, 5000);
        // The splash's loader thread closes it right after starting the next screen.
        for (int i = 0; !splash.isFinishing(); i++) {
            if (i == 100) throw new AssertionError("splash did not close");
            Thread.sleep(10);
        }
        return launch(next);
    }

    public static Intent waitForStartedActivity(Application app, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no activity started");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // One that finishes in onCreate goes straight to onDestroy.
        if (controller.get().isFinishing()) controller.destroy();
        else controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
