/*
 * Fills the summary layout from four variables. The summary gives the total time text, the
 * duration gives the duration text, and the collapsed flag gives the apps layout visibility. The
 * enabled flag decides which of two included diagrams receives the summary. Setters mark a dirty
 * bit and request a rebind; executeBindings takes the bits, recomputes only the affected values
 * and then runs both includes, which are also invalidated, checked for pending work and given the
 * lifecycle owner along with this binding.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.utils.TimeFormatter;

public class ScreenTimeSummaryBindingImpl extends ScreenTimeSummaryBinding {
  /**
   * Both includes sit under the root in slot 0: the daily diagram fills slot 4 and the weekly
   * diagram slot 5, out of 6 slots.
   */
  private static final ViewDataBinding.IncludedLayouts includes;

  private static final SparseIntArray sViewsWithIds;

  static {
    includes = new ViewDataBinding.IncludedLayouts(6);
    includes.setIncludes(0, new String[] {"item_daily_diagram", "item_weekly_diagram"}, new int[] {4, 5}, new int[] {R.layout.item_daily_diagram, R.layout.item_weekly_diagram});
    sViewsWithIds = null;
  }

  /**
   * Bits: 0x1 enabled, 0x2 summary, 0x4 collapsed, 0x8 duration, 0x10 full invalidate.
   */
  private long mDirtyFlags = -1L;

  // views
  private final DailyCoverBinding mboundView4;

  private final ItemWeeklyDiagramBinding mboundView5;

  public ScreenTimeSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
  }
  private ScreenTimeSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observed fields, so onFieldChange always returns false and every update comes through the
    // setters.
    super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
    this.rootLayout.setTag(null);
    this.appsLayout.setTag(null);
    this.mboundView4 = (master.app.screentime.databinding.DailyCoverBinding) bindings[4];
    // Each include is made a child binding so it is rebound inside this binding's passes.
    setContainedBinding(this.mboundView4);
    this.mboundView5 = (master.app.screentime.databinding.ItemWeeklyDiagramBinding) bindings[5];
    setContainedBinding(this.mboundView5);
    this.textDuration.setTag(null);
    this.textSummaryTime.setTag(null);
    setRootTag(root);
    // Starts with a full invalidate so the first pass binds every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x10L;
    }
    mboundView4.invalidateAll();
    mboundView5.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (mboundView4.hasPendingBindings()) {
      return true;
    }
    if (mboundView5.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.mboundView4.setLifecycleOwner(lifecycleOwner);
    this.mboundView5.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setSummary(DiagramData Summary) {
    this.mSummary = Summary;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  @Override
  public void setDuration(int Duration) {
    this.mDuration = Duration;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }
  @Override
  public void setCollapsed(boolean Collapsed) {
    this.mCollapsed = Collapsed;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }
  @Override
  public void setEnabled(Boolean Enabled) {
    this.mEnabled = Enabled;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(53);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (master.app.screentime.BR.summary == variableId) {
      setSummary((DiagramData) variable);
    } else if (master.app.screentime.BR.duration == variableId) {
      setDuration((Integer) variable);
    } else if (master.app.screentime.BR.collapsed == variableId) {
      setCollapsed((Boolean) variable);
    } else if (master.app.screentime.BR.enabled == variableId) {
      setEnabled((Boolean) variable);
    } else {
        return false;
    }
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the bits under the lock, so a setter running during the pass marks work
      // for the next one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean enabled = mEnabled;
    master.app.screentime.modules.screentime.widget.DiagramData summary = mSummary;
    boolean collapsed = mCollapsed;
    int duration = mDuration;
    master.app.screentime.modules.screentime.widget.DiagramData weekly = null;
    java.lang.String summaryTimeString = null;
    int collapseVisibility = 0;
    boolean safeUnboxEnabled = false;
    boolean safeUnboxNotEnabled = false;
    java.lang.String durationString = null;
    master.app.screentime.modules.screentime.widget.DiagramData daily = null;

    // safeUnbox treats a null enabled as false, so a null enabled routes the summary to the daily
    // diagram.
    if ((dirtyFlags & 0x13L) != 0) {
      // read androidx.databinding.ViewDataBinding.safeUnbox(enabled)
      safeUnboxEnabled = androidx.databinding.ViewDataBinding.safeUnbox(enabled);
      if ((dirtyFlags & 0x13L) != 0) {
        if(safeUnboxEnabled) {
            dirtyFlags |= 0x100L;
            dirtyFlags |= 0x400L;
        }
        else {
            dirtyFlags |= 0x80L;
            dirtyFlags |= 0x200L;
        }
      }
      if ((dirtyFlags & 0x11L) != 0) {
        // Computed only under 0x11 because it feeds nothing but the label flags.
        safeUnboxNotEnabled = androidx.databinding.ViewDataBinding.safeUnbox(!safeUnboxEnabled);
      }

      // the weekly diagram gets the summary when enabled, the daily one otherwise
      daily = ((!safeUnboxEnabled) ? (summary) : (null));
      weekly = ((safeUnboxEnabled) ? (summary) : (null));
    }
    if ((dirtyFlags & 0x12L) != 0) {
      // With no summary the text is formatDuration(0).
      summaryTimeString = TimeFormatter.formatDuration((summary != null) ? (summary.getTotalTime()) : (0));
    }
    if ((dirtyFlags & 0x14L) != 0) {
      if((dirtyFlags & 0x14L) != 0) {
        if(collapsed) {
            dirtyFlags |= 0x40L;
        }
        else {
            dirtyFlags |= 0x20L;
        }
      }
      // read collapsed ? View.VISIBLE : View.GONE
      collapseVisibility = ((collapsed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x18L) != 0) {
      // mDuration is a primitive, so before any setter runs it formats as 0.
      durationString = TimeFormatter.formatDuration(duration);
    }

    if ((dirtyFlags & 0x11L) != 0) {
      // Labels and data go opposite ways. With enabled true, the daily include shows labels but
      // gets null data, while the weekly include gets the summary without labels.
      this.mboundView4.setShowLabels(safeUnboxEnabled);
      this.mboundView5.setShowLabels(safeUnboxNotEnabled);
    }
    if ((dirtyFlags & 0x13L) != 0) {
      this.mboundView4.setDiagramData(daily);
      this.mboundView5.setDiagramData(weekly);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      this.appsLayout.setVisibility(collapseVisibility);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDuration, durationString);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSummaryTime, summaryTimeString);
    }
    // The includes run last so they bind the label flags and diagram data just set above.
    androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView4);
    androidx.databinding.ViewDataBinding.executeBindingsOn(mboundView5);
  }
}
