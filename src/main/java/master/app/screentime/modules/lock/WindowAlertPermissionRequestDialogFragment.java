/*
 * Shows a dialog asking the user to allow drawing over other apps. Enable opens the system overlay
 * settings screen for this app's package, and Cancel just dismisses the dialog.
 */
package master.app.screentime.modules.lock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;

import master.app.screentime.R;
import master.app.screentime.app.BaseDialogFragment;
import master.app.screentime.app.UsageAppKt;

public final class WindowAlertPermissionRequestDialogFragment extends BaseDialogFragment {
    private HashMap viewIdCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewIdCache;
        if (null != cache) {
            cache.clear();
            return;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(R.string.window_alert_permission).setMessage(R.string.enable_window_alert_permission).setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                try {
                    // The package: URI points the settings screen at this app's own entry.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + UsageAppKt.getAppContext().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(R.string.cancel, null).create();
        // Taps outside do not close the dialog; this setting does not block the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
