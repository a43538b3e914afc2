/*
 * Data binding base class for the fragment_plus_base layout. It holds the left and right buttons,
 * the content frame and the root, plus the layout variables title, backgroundRes, textColor,
 * handler, selectedType, enabled and type. The generated subclass implements the abstract setters,
 * stores each value and schedules a rebind. The PlusBaseFragment handler receives the click
 * callbacks.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;
import master.app.screentime.plus.PlusBaseFragment;

public abstract class FragmentPlusBaseBinding extends ViewDataBinding {
    public final TextView leftButton;

    public final TextView rightButton;

    public final FrameLayout contentLayout;

    public final ConstraintLayout rootLayout;

    /**
     * Last values given to the setters; assign them only through the setters so that a rebind is
     * scheduled.
     */
    protected String title;
    protected int backgroundRes;
    protected int textColor;
    protected PlusBaseFragment handler;
    protected int selectedType;
    protected boolean enabled;
    protected int type;

    protected FragmentPlusBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView leftButton, TextView rightButton, FrameLayout contentLayout,
            FrameLayout titleLayout, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
    }

    public abstract void setBackgroundRes(int backgroundRes);

    public abstract void setEnabled(boolean enabled);

    public abstract void setType(int type);

    public abstract void setHandler(PlusBaseFragment handler);

    public abstract void setTitle(String title);

    public abstract void setTextColor(int textColor);

    public abstract void setSelectedType(int selectedType);

    /**
     * Uses the default component; when attachToRoot is true the inflated root is added to the
     * given parent.
     */
    public static FragmentPlusBaseBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPlusBaseBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
        return ViewDataBinding.<FragmentPlusBaseBinding>inflateInternal(inflater, R.layout.fragment_plus_base, root, attachToRoot, _bindingComponent);
    }


    /**
     * Returns the last handler passed to setHandler, or null before any was set.
     */
    public PlusBaseFragment getHandler() {
        return handler;
    }
}
