/*
 * Data binding base class for the dialog_screen_time layout, exposing the dialog's title,
 * description, negative button and positive button as TextView fields. The layout declares no
 * variables, so callers only inflate it and fill the views directly.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;

public abstract class DialogScreenTimeBinding extends ViewDataBinding {
    public final TextView btnNegative;

    public final TextView btnPositive;

    public final TextView dialogDesc;

    public final TextView dialogTitle;

    protected DialogScreenTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView btnNegative, TextView btnPositive, TextView dialogDesc, TextView dialogTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.dialogDesc = dialogDesc;
        this.dialogTitle = dialogTitle;
    }

    /**
     * Uses the app-wide default DataBindingComponent held by DataBindingUtil.
     */
    public static DialogScreenTimeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogScreenTimeBinding inflate(LayoutInflater inflater,
            Object _bindingComponent) {
        // Inflated with no parent and attachToRoot false, so the caller has to place the returned
        // root view itself.
        return ViewDataBinding.<DialogScreenTimeBinding>inflateInternal(inflater, R.layout.dialog_screen_time, null, false, _bindingComponent);
    }

}
