/*
 * Implements the daily cover used as an include by the daily report: it holds a usage chart and an
 * hour-label view and reacts to three variables. Each setter stores its value in the inherited
 * field, sets one dirty bit and requests a rebind. executeBindings then uses the bits to change
 * the root's visibility and to hand new diagram data to the chart through the app detail binding
 * adapter.
 */
package master.app.screentime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import master.app.screentime.R;
import master.app.screentime.modules.appdetail.AppDetailBindingAdapter;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.modules.screentime.widget.HourLabelView;
import master.app.screentime.modules.screentime.widget.UsageDiagramView;

/** Binding of item_daily_diagram: the chart (binding_1) and hour labels (binding_2) in the root. */
public class ItemDailyDiagramBinding extends DailyCoverBinding {

    private long dirtyFlags = -1L;

    public ItemDailyDiagramBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Both id tables are null, so every view is located through its binding tag, which gives
        // three slots: the root, the chart and the hour labels.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemDailyDiagramBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The chart and labels are passed to the superclass, which owns the fields usageWeekView
        // and hourLabel that are read below.
        super(bindingComponent, root, 0, (UsageDiagramView) bindings[1], (HourLabelView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // The tags on the two child views are cleared after mapping.
        usageWeekView.setTag(null);
        hourLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static ItemDailyDiagramBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemDailyDiagramBinding>inflateInternal(inflater, R.layout.item_daily_diagram, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void setAnimating(boolean animating) {
        this.animating = animating;
        synchronized (this) {
            // Bit 0x1 tracks animating; the setter only flags the change, and the root is updated
            // on the next executeBindings.
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
        synchronized (this) {
            // Bit 0x4 tracks showLabels.
            dirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setDiagramData(DiagramData diagramData) {
        this.diagramData = diagramData;
        synchronized (this) {
            // Bit 0x8 tracks diagramData, which is rebound even when the new value is null.
            dirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (master.app.screentime.BR.animating == variableId) {
            // The value is unboxed from Boolean, so null throws a NullPointerException; showLabels
            // behaves the same.
            setAnimating((Boolean) variable);
            return true;
        } else if (master.app.screentime.BR.showLabels == variableId) {
            setShowLabels((Boolean) variable);
            return true;
        } else if (master.app.screentime.BR.diagramData == variableId) {
            setDiagramData((DiagramData) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // INVISIBLE hides the cover but keeps its layout space while animating is true.
        if ((flags & 0x1L) != 0) {
            getRoot().setVisibility(animating ? View.INVISIBLE : View.VISIBLE);
        }
        // Both branches set the root's visibility, and this one runs second; for example, flags
        // 0x5 with animating true and showLabels false end in VISIBLE.
        if ((flags & 0x4L) != 0) {
            getRoot().setVisibility(showLabels ? View.GONE : View.VISIBLE);
        }
        if ((flags & 0x8L) != 0) {
            // The chart receives the data through the shared adapter, with null and false as its
            // last two arguments.
            AppDetailBindingAdapter.bindDiagram(usageWeekView, diagramData, null, false);
        }
    }
}
