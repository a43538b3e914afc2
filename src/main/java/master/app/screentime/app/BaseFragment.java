/*
 * Base fragment that gives subclasses the app context and package manager, and a way to open an
 * options menu through whichever host activity it sits in. It also wraps one local broadcast
 * receiver. A subclass calls registerActions with action names, and matching local broadcasts are
 * passed to onActionReceived, which does nothing by default. onDestroy unregisters the receiver
 * only if registerActions was called. onCreateAnimation raises the view's translation Z during the
 * open-enter and pop-exit animations, so that view draws above the other fragment during the
 * transition.
 */
package master.app.screentime.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.animation.Animation;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import master.app.screentime.R;
import master.app.screentime.modules.lock.LockActivity;
import master.app.screentime.modules.main.ScreenTimeMainActivity;

public abstract class BaseFragment extends Fragment {
   
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onActionReceived(intent);
        }
    };

    /**
     * Set by registerActions so that onDestroy knows there is a receiver to unregister.
     */
    private boolean receiverRegistered;

    /**
     * Nothing here fills this map; clearViewCache only empties it when it is non-null.
     */
    private HashMap viewIdCache;
    
    public void clearViewCache() {
        HashMap hashMap = this.viewIdCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    protected final Context getAppContext() {
        return UsageAppKt.getAppContext();
    }

    protected final PackageManager getAppPackageManager() {
        return UsageAppKt.getAppContext().getPackageManager();
    }

    public boolean isNavigationLocked() {
        return false;
    }

    protected void onActionReceived(Intent intent) {
    }

    /**
     * Hands the menu to the host's own method; the two activity types take the arguments in
     * different orders. With any other host, or with no host, nothing is shown.
     */
    protected final void showOptionsMenu(String[] options, Integer[] highlights, String title, Function1<? super Integer, Unit> menuEventHandler) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof ScreenTimeMainActivity) {
                ((ScreenTimeMainActivity) activity).showOptionsMenu(options, menuEventHandler, highlights, title);
            } else if (activity instanceof LockActivity) {
                ((LockActivity) activity).showMenuOptions(options, highlights, title, menuEventHandler);
            }
        }
    }

    protected final void registerActions(String... actions) {
        // The flag is set before registering, so onDestroy unregisters even if only some actions
        // were given; an empty list still registers the receiver with an empty filter.
        receiverRegistered = true;

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(UsageAppKt.getAppContext());
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        broadcastManager.registerReceiver(actionReceiver, filter);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only the open-enter and pop-exit animations lift the view to Z 1; every other transition
        // sets it back to 0, so an earlier lift does not stay.
        if (!(nextAnim == R.anim.open_enter || nextAnim == R.anim.pop_exit)) {
            ViewCompat.setTranslationZ(getView(), 0.0F);
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        ViewCompat.setTranslationZ(getView(), 1.0F);

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    // Unregisters the receiver set up by registerActions.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(UsageAppKt.getAppContext()).unregisterReceiver(actionReceiver);
        }
    }

    // Clears the cached views.
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }


}
