/*
 * Declares the view handles for the plus main screen, its PlusMainFragment variable named data,
 * and a showIndicator flag. It also provides static inflate helpers for
 * R.layout.fragment_plus_main. The concrete subclass maps the views, implements setData and routes
 * its click callbacks to the fragment.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class PlusMainFragmentBinding extends ViewDataBinding {
    public final View overlayView;
    public final ImageView backButton;
    public final ImageView forwardButton;
    public final ProgressBar loadingBar;
    public final ViewPager2 viewPager;
    /**
     * Stored by setData; the concrete binding's click handlers call navigation methods on it.
     */
    protected master.app.screentime.plus.PlusMainFragment mData;
    /**
     * Read by the concrete binding to show or hide the overlay and the loading bar together.
     */
    protected boolean mShowIndicator;

    protected PlusMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View overlayView
        , ImageView backButton
        , ImageView forwardButton
        , View pivot
        , ProgressBar loadingBar
        , ViewPager2 viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.overlayView = overlayView;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
        this.loadingBar = loadingBar;
        this.viewPager = viewPager;
    }
    public abstract void setData(master.app.screentime.plus.PlusMainFragment data);

    public static PlusMainFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PlusMainFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The three-argument overload reaches this with DataBindingUtil's default component.
        return (PlusMainFragmentBinding)ViewDataBinding.inflateInternal(inflater, master.app.screentime.R.layout.fragment_plus_main, root, attachToRoot, component);
    }
}
