package master.app.screentime.app;

import androidx.fragment.app.DialogFragment;

/** Base of the app's dialogs; like BaseFragment, a subclass clears its cached views in clearViewCache. */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Empty by default, so a dialog without cached views need not override it.
     */
    public void clearViewCache() {
    }
}
