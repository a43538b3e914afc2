/*
 * Declares the abstract binding for the fragment_app_detail_plus layout. It holds final references
 * to the layout's views and two bound variables, a fragment and a view model. The static inflate
 * calls go through ViewDataBinding.inflateInternal, which builds the concrete subclass. That
 * subclass's constructor hands the views to this constructor in a fixed order. The abstract
 * setFragment and setViewModel are where the subclass stores the variables, which getFragment and
 * getViewModel read back and which are null until set.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.ads.NativeAdLayout;

import master.app.screentime.R;
import master.app.screentime.modules.appdetail.AppDetailPlusFragment;
import master.app.screentime.modules.appdetail.BaseAppDetailViewModel;

public abstract class FragmentAppDetailPlusBinding extends ViewDataBinding {

    /**
     * Stays null until the concrete binding stores a fragment; getFragment returns it unchanged.
     */
    protected AppDetailPlusFragment fragment;

    public final AppDetailPlusHeaderBinding appInfoBinding;

    public final TextView labelSubtitle;

    public final LinearLayout bottomLayout;

    public final ScreenTimeSummaryBinding dailyReportBinding;

    public final TextView titleText;

    public final ImageView iconImage;

    protected BaseAppDetailViewModel viewModel;

    public final View dividerView;

    public final LinearLayout topLayout;

    public final FrameLayout layoutAd;

    public final RelativeLayout addLimitLayout;

    public final NativeAdLayout nativeAdContainer;

    public final TextView labelText;

    /**
     * Takes the default component from DataBindingUtil and passes it to the four-argument
     * overload, so both overloads inflate the same layout.
     */
    public static FragmentAppDetailPlusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAppDetailPlusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object _bindingComponent) {
        // The inflated view is added to root only when attachToRoot is true, and the cast throws
        // ClassCastException if the layout's generated binding is not a subclass of this type.
        return (FragmentAppDetailPlusBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_app_detail_plus, root, attachToRoot, _bindingComponent);
    }

    /**
     * Each field takes the argument in its slot, whatever that parameter is called, so a caller
     * must keep this exact argument order.
     */
    protected FragmentAppDetailPlusBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppDetailPlusHeaderBinding appInfoBinding
            , TextView titleText
            , ImageView iconImage
            , View dividerView
            , FrameLayout iconImage2
            , RelativeLayout txtTitle
            , LinearLayout detailsLayout
            , LinearLayout bottomLayout
            , NativeAdLayout topLayout
            , ScreenTimeSummaryBinding dailyReportBinding
            , ScrollView nativeAdContainer
            , TextView gridItemLabel
            , TextView labelText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appInfoBinding = appInfoBinding;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.dividerView = dividerView;
        // The fields are mapped by argument position: layoutAd takes the iconImage2 argument and
        // addLimitLayout takes txtTitle.
        this.layoutAd = iconImage2;
        this.addLimitLayout = txtTitle;
        // topLayout takes the detailsLayout argument, and nativeAdContainer below takes the
        // NativeAdLayout that is passed as topLayout.
        this.topLayout = detailsLayout;
        this.bottomLayout = bottomLayout;
        this.nativeAdContainer = topLayout;
        this.dailyReportBinding = dailyReportBinding;
        // labelSubtitle is filled from the gridItemLabel argument.
        this.labelSubtitle = gridItemLabel;
        this.labelText = labelText;
    }


    /**
     * The concrete binding implements both setters, and whatever it stores in the protected fields
     * is what the getters below return.
     */
    public abstract void setFragment(AppDetailPlusFragment fragment);

    public abstract void setViewModel(BaseAppDetailViewModel viewModel);

    public AppDetailPlusFragment getFragment() {
        return fragment;
    }

    public BaseAppDetailViewModel getViewModel() {
        return viewModel;
    }
}
