/*
 * Declares the views and bindable variables of the category detail layout and leaves pushing
 * values into them to a concrete subclass. A caller gets that subclass from inflate with
 * R.layout.fragment_category_detail. It then supplies the category name, fragment and view model
 * through the abstract setters. The getters return whatever those setters last stored in the
 * protected fields.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.ads.NativeAdLayout;

import master.app.screentime.R;
import master.app.screentime.modules.categorydetail.CategoryDetailFragment;
import master.app.screentime.modules.categorydetail.CategoryDetailViewModel;
import master.app.screentime.modules.screentime.widget.TouchableScrollView;

/**
 * Base for the category detail screen; layoutDailyReport is an included binding, and mExpanded has
 * no setter here, so it stays null unless a subclass assigns it.
 */
public abstract class FragmentCategoryDetailBinding extends ViewDataBinding {
  public final TextView buttonBack;

  public final ImageView buttonMenu;

  public final View invalidClickBlocker;

  public final FrameLayout layoutAd;

  public final LinearLayout layoutDiagram;

  public final LinearLayout layoutList;

  public final LinearLayout layoutMainContent;

  public final NativeAdLayout nativeAdContainer;

  public final LayoutDailyReportBinding layoutDailyReport;

  public final TouchableScrollView scrollView;

  public final TextView textCategoryName;

  public final TextView textTotalTime;

  /**
   * Set only through setCategoryName; the subclass copies it into the name text view on its next
   * rebind.
   */
  protected String mCategoryName;

  /**
   * Receives click callbacks and is passed to the list binding adapters by the subclass; while it
   * is null, clicks do nothing.
   */
  protected CategoryDetailFragment mFragment;

  /**
   * Source of every LiveData this screen shows; replacing it makes the subclass re-read and
   * re-observe all of them.
   */
  protected CategoryDetailViewModel mViewModel;

  protected Boolean mExpanded;

  /**
   * Receives views the subclass already located in the inflated tree and keeps them in final
   * fields; _localFieldCount tells the base class how many observed slots the subclass will
   * register.
   */
  protected FragmentCategoryDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonBack, ImageView buttonMenu, View invalidClickBlocker,
      FrameLayout layoutAd, LinearLayout layoutDiagram, LinearLayout layoutList,
      LinearLayout layoutMainContent, NativeAdLayout nativeAdContainer,
      LayoutDailyReportBinding layoutDailyReport, TouchableScrollView scrollView,
      TextView textCategoryName, TextView textTotalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonMenu = buttonMenu;
    this.invalidClickBlocker = invalidClickBlocker;
    this.layoutAd = layoutAd;
    this.layoutDiagram = layoutDiagram;
    this.layoutList = layoutList;
    this.layoutMainContent = layoutMainContent;
    this.nativeAdContainer = nativeAdContainer;
    this.layoutDailyReport = layoutDailyReport;
    this.scrollView = scrollView;
    this.textCategoryName = textCategoryName;
    this.textTotalTime = textTotalTime;
  }

  public abstract void setCategoryName(String categoryName);

  public abstract void setFragment(CategoryDetailFragment fragment);

  public abstract void setViewModel(CategoryDetailViewModel viewModel);

  /**
   * Uses the default binding component, then delegates to the four-argument overload.
   */
  public static FragmentCategoryDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout by resource id and returns the binding built for it;
   * attachToRoot decides whether the new view is added to root straight away.
   */
  @Deprecated
  public static FragmentCategoryDetailBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentCategoryDetailBinding>inflateInternal(inflater, R.layout.fragment_category_detail, root, attachToRoot, component);
  }

  public String getCategoryName() {
    return mCategoryName;
  }

  public CategoryDetailFragment getFragment() {
    return mFragment;
  }

  public CategoryDetailViewModel getViewModel() {
    return mViewModel;
  }
}
