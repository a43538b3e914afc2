/*
 * Binds the daily/weekly report header and usage list from typed setters rather than setVariable.
 * Each setter stores its value and sets one of four dirty bits through markDirty. executeBindings
 * updates the header, the figures, the day frame's visibility and a rebuilt list of rows, then
 * runs the included daily cover. invalidateAll, hasPendingBindings and setLifecycleOwner all pass
 * through to that cover, so it is refreshed and observed together with this binding.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import master.app.screentime.R;
import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.utils.TimeFormatter;

/**
 * Binding of layout_daily_report_plus. The big figure is the day's total, or the week's daily average with the
 * week's total under it; the day pager and its cover (an item_daily_diagram include) show in day mode only.
 */
public class LayoutDailyReportPlusBinding extends DailyReportPlusBinding {

    /**
     * There are nine slots: root 0, five tagged views 1 to 5, the cover include at 6 and the two
     * pagers at 7 and 8.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The include belongs to the frame in slot 4 and its binding is stored in slot 6.
        sIncludes.setIncludes(4, new String[] {"item_daily_diagram"}, new int[] {6}, new int[] {R.layout.item_daily_diagram});
        sViewsWithIds.put(R.id.weeklyVP, 7);
        sViewsWithIds.put(R.id.dailyVP, 8);
    }

    private long dirtyFlags = -1L;

    public LayoutDailyReportPlusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // This count must match the size of sIncludes, since both describe the same array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LayoutDailyReportPlusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (FrameLayout) bindings[4], (LinearLayout) bindings[5], (DailyCoverBinding) bindings[6],
                (ViewPager2) bindings[7], (ViewPager2) bindings[8]);
        ((View) bindings[0]).setTag(null);
        headerText.setTag(null);
        totalText.setTag(null);
        averageText.setTag(null);
        dailyFrame.setTag(null);
        usageLayout.setTag(null);
        // Registers the cover as a binding contained in this one, so it is tied to this binding.
        setContainedBinding(dailyCover);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        markDirty(0x1L);
    }

    @Override
    public void setTotal(int total) {
        this.total = total;
        // total, average and weekSelected share bit 0x2 because the figures in the executeBindings
        // branch read all three.
        markDirty(0x2L);
    }

    @Override
    public void setAverage(int average) {
        this.average = average;
        markDirty(0x2L);
    }

    @Override
    public void setWeekSelected(boolean weekSelected) {
        this.weekSelected = weekSelected;
        markDirty(0x2L);
    }

    @Override
    public void setWeekly(boolean weekly) {
        this.weekly = weekly;
        // Bit 0x4 controls only whether the day frame is shown.
        markDirty(0x4L);
    }

    @Override
    public void setUsageList(List<AppUsageEntity> usageList) {
        this.usageList = usageList;
        // Bit 0x8 rebuilds every row, even when the same list is set again.
        markDirty(0x8L);
    }

    /**
     * The bit is set under the lock, and requestRebind is called after the lock is released.
     */
    private void markDirty(long flag) {
        synchronized (this) {
            dirtyFlags |= flag;
        }
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the cover, so the cover follows this layout's
        // lifecycle.
        dailyCover.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0xf sets all four bits, and the cover is invalidated too, so the first pass rebuilds
            // everything.
            dirtyFlags = 0xfL;
        }
        dailyCover.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }
        // Only this binding's flags are read under the lock; the cover's pending state is checked
        // after the lock is released.
        return dailyCover.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so values can only be set through the typed setters.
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
        if ((flags & 0x1L) != 0) {
            headerText.setText(headerTitle);
        }
        if ((flags & 0x2L) != 0) {
            // For example, with weekSelected true, average 3600 and total 25200, the big figure
            // shows the formatted 3600 and the line below shows 25200 through week_total.
            totalText.setText(TimeFormatter.formatDuration(weekSelected ? average : total));
            // This line's text is rebuilt even in day mode; only its visibility depends on
            // weekSelected.
            averageText.setText(averageText.getResources().getString(R.string.week_total, TimeFormatter.formatDuration(total)));
            averageText.setVisibility(weekSelected ? View.VISIBLE : View.GONE);
        }
        if ((flags & 0x4L) != 0) {
            dailyFrame.setVisibility(weekly ? View.GONE : View.VISIBLE);
        }
        if ((flags & 0x8L) != 0) {
            // Old rows are removed first so rows never pile up across rebinds; a null list leaves
            // the layout empty.
            usageLayout.removeAllViews();
            if (usageList != null) {
                for (AppUsageEntity usage : usageList) {
                    TextView row = new TextView(usageLayout.getContext());
                    // An entry with a null name is labelled with the category_other string.
                    String name = usage.getName() != null ? usage.getName() : row.getResources().getString(R.string.category_other);
                    row.setText(name + "  " + TimeFormatter.formatDuration(usage.getDuration()));
                    usageLayout.addView(row);
                }
            }
        }
        // The cover's bindings run last, after this binding's own flags were cleared.
        executeBindingsOn(dailyCover);
    }
}
