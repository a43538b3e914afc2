/*
 * Opens LockActivity for the given package from any Context, passing the package name as the
 * "package_name" extra and logging the elapsed-realtime start.
 */
package master.app.screentime.modules.lock;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Objects;

import master.app.screentime.utils.Logger;

public final class LockLauncher {

    public static final void launch(Context context, String packageName) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(packageName, "packageName");
        Logger.log("st", " start lock---> " + SystemClock.elapsedRealtime());
        Intent intent = new Intent(context, LockActivity.class);
        // NEW_TASK lets a non-Activity context start it, and combined with CLEAR_TASK it clears
        // any existing task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("package_name", packageName);
        context.startActivity(intent);
    }
}
