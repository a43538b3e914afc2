/*
 * Declares the view handles and two bound variables for the app detail layout: the fragment and a
 * BaseAppDetailViewModel, each with a getter. It also provides static inflate helpers. A concrete
 * subclass supplies setFragment and setViewModel. The header and daily report sections are exposed
 * as nested bindings rather than plain views. inflate resolves R.layout.fragment_app_detail
 * through ViewDataBinding.inflateInternal, and the three-argument form uses DataBindingUtil's
 * default component.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.ads.NativeAdLayout;

import master.app.screentime.modules.appdetail.AppDetailFragment;
import master.app.screentime.modules.appdetail.BaseAppDetailViewModel;
import master.app.screentime.modules.screentime.widget.TouchableScrollView;

public abstract class AppDetailFragmentBinding extends ViewDataBinding {
    /**
     * Binding of an included header layout; its own variables are set through this object, not
     * through the outer binding.
     */
    public final AppDetailHeaderBinding headerBinding;
    public final TextView titleView;
    public final ImageView iconView;
    public final View divider;
    /**
     * Holds the constructor's chartFrame argument, and layoutAddLimitTitle holds the summaryLayout
     * argument.
     */
    public final FrameLayout layoutAd;
    public final RelativeLayout layoutAddLimitTitle;
    public final LinearLayout appsLayout;
    public final LinearLayout detailsLayout;
    /**
     * Holds the constructor's adContainer argument.
     */
    public final NativeAdLayout nativeAdContainer;
    public final LayoutDailyReportBinding contentBinding;
    public final TouchableScrollView scrollView;
    public final TextView totalView;
    public final TextView usageView;
    protected AppDetailFragment mFragment;
    protected BaseAppDetailViewModel mViewModel;

    /**
     * The subclass passes the arguments in this order from its mapped views, and each stored
     * argument is assigned once to a final field.
     */
    protected AppDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppDetailHeaderBinding headerBinding
        , TextView titleView
        , ImageView iconView
        , View divider
        , FrameLayout chartFrame
        , RelativeLayout summaryLayout
        , LinearLayout appsLayout
        , LinearLayout detailsLayout
        , NativeAdLayout adContainer
        , LayoutDailyReportBinding contentBinding
        , TouchableScrollView scrollView
        , TextView totalView
        , TextView usageView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerBinding = headerBinding;
        this.titleView = titleView;
        this.iconView = iconView;
        this.divider = divider;
        this.layoutAd = chartFrame;
        this.layoutAddLimitTitle = summaryLayout;
        this.appsLayout = appsLayout;
        this.detailsLayout = detailsLayout;
        this.nativeAdContainer = adContainer;
        this.contentBinding = contentBinding;
        this.scrollView = scrollView;
        this.totalView = totalView;
        this.usageView = usageView;
    }
    public abstract void setFragment(AppDetailFragment fragment);
    public abstract void setViewModel(BaseAppDetailViewModel viewModel);

    /**
     * Returns whatever setFragment last stored, or null before the first call.
     */
    public AppDetailFragment getFragment() {
        return mFragment;
    }

    public BaseAppDetailViewModel getViewModel() {
        return mViewModel;
    }

    public static AppDetailFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AppDetailFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast relies on the layout's generated binding being a subclass of this type.
        return (AppDetailFragmentBinding)ViewDataBinding.inflateInternal(inflater, master.app.screentime.R.layout.fragment_app_detail, root, attachToRoot, component);
    }
}
