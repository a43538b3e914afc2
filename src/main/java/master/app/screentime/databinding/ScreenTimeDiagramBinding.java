/*
 * Binds the weekly usage diagram layout: an hour ruler and a weekly usage diagram under a
 * ConstraintLayout root. It stores three variables, a showLabels flag, DayTotals weekly data and
 * DiagramData, in fields inherited from ItemWeeklyDiagramBinding, and marks a dirty bit for each.
 * executeBindings then shows or hides the whole root from showLabels. It also passes the diagram
 * and weekly data to the two widget binding adapters, and each step runs only when its inputs
 * changed.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class ScreenTimeDiagramBinding extends ItemWeeklyDiagramBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout mRoot;
    /**
     * Bits: 0x1 showLabels, 0x2 weeklyData, 0x4 diagramData, 0x8 full rebind. Starting at -1 keeps
     * the binding pending until invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ScreenTimeDiagramBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: root at 0, usage diagram at 1, hour ruler at 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ScreenTimeDiagramBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (master.app.screentime.modules.screentime.widget.HourRulerView) bindings[2]
            , (master.app.screentime.modules.screentime.widget.UsageDiagramPlusWeeklyView) bindings[1]
            );
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.hourRuler.setTag(null);
        this.usageDiagram.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 8 is the full-rebind bit and falls inside both the 0x9 and 0xe masks, so a full pass
            // sets visibility and redraws both widgets.
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (master.app.screentime.BR.showLabels == variableId) {
            // The Boolean is unboxed to call setShowLabels(boolean), so a null value throws
            // NullPointerException.
            setShowLabels((Boolean) variable);
        } else if (master.app.screentime.BR.weeklyData == variableId) {
            setWeeklyData((master.app.screentime.modules.screentime.widget.DayTotals) variable);
        } else if (master.app.screentime.BR.diagramData == variableId) {
            setDiagramData((master.app.screentime.modules.screentime.widget.DiagramData) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }
    
    @Override
    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setWeeklyData(master.app.screentime.modules.screentime.widget.DayTotals weeklyData) {
        this.weeklyData = weeklyData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setDiagramData(master.app.screentime.modules.screentime.widget.DiagramData diagramData) {
        this.diagramData = diagramData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The inherited fields are read into locals after the flags are taken, so the values used
        // in this pass match the ones the bits describe.
        boolean showLabels = this.showLabels;
        master.app.screentime.modules.screentime.widget.DayTotals weeklyData = this.weeklyData;
        master.app.screentime.modules.screentime.widget.DiagramData diagramData = this.diagramData;
        int showLabelsViewGONE = 0;

        // the root is hidden while labels are shown
        if ((dirtyFlags & 0x9L) != 0) {
                if (showLabels) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
                if (showLabels) {
                    // The whole root collapses rather than staying in the layout.
                    showLabelsViewGONE = View.GONE;
                }
                else {
                    showLabelsViewGONE = View.VISIBLE;
                }
        }

        if ((dirtyFlags & 0x9L) != 0) {
            this.mRoot.setVisibility(showLabelsViewGONE);
        }
        // 0xe covers weekly data, diagram data and full rebind. Example: after setDiagramData
        // alone, flags 0x4 & 0xe is nonzero, so both widgets are rebound with the current diagram
        // and weekly values, even if weeklyData is still null.
        if ((dirtyFlags & 0xeL) != 0) {
            // Both adapters receive both data objects, so a change to either one refreshes the
            // ruler and the diagram together.
            master.app.screentime.modules.screentime.widget.WidgetBindingAdapter.bindHourRuler(this.hourRuler, diagramData, weeklyData);
            master.app.screentime.modules.appdetail.AppDetailBindingAdapter.bindWeeklyDiagram(this.usageDiagram, diagramData, weeklyData);
        }
    }
}
