/*
 * Declares the view handles and two bound variables for the screen time layout: the fragment and a
 * ScreenTimeViewModel. Their getters return the last values a concrete subclass stored. The daily
 * report section is exposed as a nested LayoutDailyReportBinding, while the tab RadioGroup, scroll
 * view and ad containers are plain view fields. The subclass implements setFragment and
 * setViewModel.
 */
package master.app.screentime.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.ads.NativeAdLayout;

import master.app.screentime.modules.screentime.ScreenTimeFragment;
import master.app.screentime.modules.screentime.ScreenTimeViewModel;
import master.app.screentime.modules.screentime.widget.TouchableScrollView;

public abstract class ScreenTimeFragmentBinding extends ViewDataBinding {
    public final TextView titleView;
    public final TextView totalView;
    public final View divider;
    public final FrameLayout layoutAd;
    public final NativeAdLayout nativeAdContainer;
    public final RadioGroup tabGroup;
    /**
     * Binding of an included daily report layout; its own variables are set through this object.
     */
    public final LayoutDailyReportBinding headerBinding;
    public final LinearLayout contentLayout;
    public final TouchableScrollView scrollView;
    protected ScreenTimeFragment mFragment;
    protected ScreenTimeViewModel mViewModel;

    /**
     * The subclass supplies the views in this order, and each stored argument is assigned once to
     * a final field.
     */
    protected ScreenTimeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleView
        , View divider
        , FrameLayout adFrame
        , NativeAdLayout adContainer
        , RadioGroup tabGroup
        , RadioButton freeTabButton
        , RadioButton plusTabButton
        , LayoutDailyReportBinding headerBinding
        , LinearLayout contentLayout
        , TouchableScrollView scrollView
        , TextView usageView
        , TextView totalView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.divider = divider;
        // layoutAd takes the adFrame argument and nativeAdContainer takes the adContainer
        // argument.
        this.layoutAd = adFrame;
        this.nativeAdContainer = adContainer;
        this.tabGroup = tabGroup;
        this.headerBinding = headerBinding;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.totalView = totalView;
    }
    public abstract void setFragment(ScreenTimeFragment fragment);
    public abstract void setViewModel(ScreenTimeViewModel viewModel);

    /**
     * Returns null until the subclass's setFragment has stored a fragment; getViewModel behaves
     * the same for the view model.
     */
    public ScreenTimeFragment getFragment() {
        return mFragment;
    }

    public ScreenTimeViewModel getViewModel() {
        return mViewModel;
    }
}
