/*
 * Declares the view handles and the fragment variable for the always-allowed layout. A concrete
 * subclass maps the inflated views and implements setFragment. The static inflate methods build
 * the binding from R.layout.fragment_always_allowed through ViewDataBinding.inflateInternal, and
 * the three-argument form uses DataBindingUtil's default component.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import master.app.screentime.modules.settings.allowed.AlwaysAllowedFragment;

public abstract class AlwaysAllowedFragmentBinding extends ViewDataBinding {
    public final ImageView backButton;
    public final ImageView closeButton;
    public final RecyclerView list;
    /**
     * Stored by setFragment in the subclass; the button click callbacks read it at click time.
     */
    protected AlwaysAllowedFragment mFragment;

    protected AlwaysAllowedFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backButton
        , ImageView closeButton
        , RecyclerView list
        , TextView categoryName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.list = list;
    }
    public abstract void setFragment(AlwaysAllowedFragment fragment);

    public static AlwaysAllowedFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload so both paths inflate the same layout resource.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AlwaysAllowedFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (AlwaysAllowedFragmentBinding)ViewDataBinding.inflateInternal(inflater, master.app.screentime.R.layout.fragment_always_allowed, root, attachToRoot, component);
    }
}
