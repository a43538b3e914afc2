/*
 * Binds a daily usage report: an hour label, a chart, header and footer visibility, up to three
 * top app entries and a set of text labels with formatted durations. Eight setter-driven variables
 * each own one dirty bit from 0x1 to 0x80, and 0x100 forces a full rebind; no LiveData is
 * observed, so changes arrive only through setters. executeBindings snapshots the flags, derives
 * conditions, and records which branch each condition took in higher bits (0x200 and up). Later
 * steps test those bits to decide which values to compute, and the final section pushes each view
 * only when its mask matches.
 */
package master.app.screentime.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import master.app.screentime.BR;
import master.app.screentime.R;
import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.modules.appdetail.AppDetailBindingAdapter;
import master.app.screentime.modules.screentime.widget.DayTotals;
import master.app.screentime.modules.screentime.widget.DiagramData;
import master.app.screentime.utils.TimeFormatter;

public class DailyReportDetailBinding extends LayoutDailyReportBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // This layout has no included layouts. hourRoot has an id but no expressions, so it is
        // mapped to slot 17 of 18.
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.hourRoot, 17);
    }
    private long dirtyFlags = -1L;

    public DailyReportDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includedLayouts, viewsWithIds));
    }
    private DailyReportDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields are observed, which is consistent with onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (FrameLayout) bindings[17]
            , (master.app.screentime.modules.screentime.widget.HourLabelView) bindings[7]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[8]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[16]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[14]
            , (master.app.screentime.modules.screentime.widget.UsageDiagramView) bindings[2]
            );
        this.contentLayout.setTag(null);
        this.hourLabel.setTag(null);
        this.headerLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.chartLayout.setTag(null);
        this.tickLabel1.setTag(null);
        this.tickLabel2.setTag(null);
        this.tickLabel3.setTag(null);
        this.tickLabel4.setTag(null);
        this.tickLabel5.setTag(null);
        this.tickLabel6.setTag(null);
        this.tickLabel7.setTag(null);
        this.tickLabel8.setTag(null);
        this.tickLabel9.setTag(null);
        this.tickLabel10.setTag(null);
        this.tickLabel11.setTag(null);
        this.usageDiagram.setTag(null);
        setRootTag(root);
        // The full-rebind bit 0x100 is in every mask, so the first pass computes and pushes
        // everything.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false. A null passed for one of the primitive-typed setters fails
        // while it is being unboxed.
        if (BR.pageIndex == variableId) {
            setPageIndex((Integer) variable);
        } else if (BR.active == variableId) {
            setActive((Boolean) variable);
        } else if (BR.maxHour == variableId) {
            setMaxHour((Integer) variable);
        } else if (BR.usages == variableId) {
            setUsages((List<AppUsageEntity>) variable);
        } else if (BR.visible == variableId) {
            setVisible((Boolean) variable);
        } else if (BR.timelineData == variableId) {
            setTimelineData((DayTotals) variable);
        } else if (BR.diagramData == variableId) {
            setDiagramData((DiagramData) variable);
        } else if (BR.hasData == variableId) {
            setHasData((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setDiagramData(@Nullable master.app.screentime.modules.screentime.widget.DiagramData diagramData) {
        // Bit 0x40 feeds the diagram-or-timeline choice (0x161, 0x160) and the diagram view
        // binding (0x170).
        this.diagramData = diagramData;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setMaxHour(int maxHour) {
        // Bit 0x4 is read only by the mask 0x104, which sets tickLabel1 to the formatted maximum
        // hour.
        this.maxHour = maxHour;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setUsages(@Nullable java.util.List<master.app.screentime.database.AppUsageEntity> usages) {
        // Bit 0x8 drives everything in the mask 0x108: the entry-presence checks and the six entry
        // labels.
        this.usages = usages;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setTimelineData(@Nullable master.app.screentime.modules.screentime.widget.DayTotals timelineData) {
        // Timeline data is the fallback source whenever diagramData is null.
        this.timelineData = timelineData;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setActive(boolean active) {
        this.hasData = active;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Bit 0x1 changes the hour-dependent labels, the chart, the out-of-range visibility and
        // the hour value read from the arrays.
        this.pageIndex = pageIndex;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setHasData(boolean hasData) {
        this.active = hasData;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public void setVisible(boolean visible) {
        // Bit 0x10 is read by the masks 0x111 and 0x170, which rebind the hour label, the chart,
        // the ticks and the diagram view.
        this.visible = visible;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking the snapshot and reset under the lock means setters called during binding leave
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        int pageIndex = this.pageIndex;
        boolean hasData = this.hasData;
        int maxHour = this.maxHour;
        List<AppUsageEntity> usages = this.usages;
        boolean visible = this.visible;
        DayTotals timelineData = this.timelineData;
        DiagramData diagramData = this.diagramData;
        boolean active = this.active;

        boolean pageIndexNegative;
        long pageIndexFlags;
        // Runs when pageIndex or a full rebind is dirty. Bit 0x400000000 records a negative index
        // and 0x200000000 a non-negative one; both are read later by the range check.
        if ((dirtyFlags & 0x111L) != 0L && (pageIndexFlags = dirtyFlags & 0x101L) != 0L) {
            pageIndexNegative = pageIndex < 0;
            if (pageIndexFlags != 0L) {
                if (pageIndexNegative) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
        } else {
            pageIndexNegative = false;
        }

        // Header visibility follows the hasData field, which changes under bit 0x2. The branch
        // bits 0x1000 or 0x800 record which way it went.
        long hasDataFlags = dirtyFlags & 0x102L;
        int headerVisibility;
        if (hasDataFlags != 0L) {
            if (hasDataFlags != 0L) {
                dirtyFlags |= hasData ? 0x1000L : 0x800L;
            }
            headerVisibility = hasData ? View.VISIBLE : View.GONE;
        } else {
            headerVisibility = 0;
        }

        // maxHour is formatted only when 0x4 or 0x100 is set; otherwise null is kept, but the text
        // is not pushed in that case.
        String formatDurationMaxHour = (dirtyFlags & 0x104L) != 0L ? TimeFormatter.formatDuration(maxHour) : null;

        long usagesFlags = dirtyFlags & 0x108L;
        boolean hasFirstUsage;
        boolean hasSecondUsage;
        boolean hasThirdUsage;
        // A null list counts as size 0. For example, size 2 gives first and second true and third
        // false, which sets 0x4000000|0x10000000 (second present), 0x400000|0x100000000 (first
        // present) and 0x2000|0x20000 (third absent).
        if (usagesFlags != 0L) {
            int size = usages != null ? usages.size() : 0;
            hasSecondUsage = size > 1;
            hasFirstUsage = size > 0;
            hasThirdUsage = size > 2;
            if (usagesFlags != 0L) {
                if (hasSecondUsage) {
                    dirtyFlags |= 0x4000000L | 0x10000000L;
                } else {
                    dirtyFlags |= 0x2000000L | 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x108L) != 0L) {
                if (hasFirstUsage) {
                    dirtyFlags |= 0x400000L | 0x100000000L;
                } else {
                    dirtyFlags |= 0x200000L | 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x108L) != 0L) {
                if (hasThirdUsage) {
                    dirtyFlags |= 0x4000L | 0x40000L;
                } else {
                    dirtyFlags |= 0x2000L | 0x20000L;
                }
            }
        } else {
            hasThirdUsage = false;
            hasSecondUsage = false;
            hasFirstUsage = false;
        }

        boolean hasDiagram;
        long diagramFlags;
        // hasDiagram picks the data source. 0x10000 or 0x8000 selects the hour value from the
        // diagram or from the timeline, and 0x100000 or 0x80000 selects the total from the diagram
        // or from the timeline.
        if ((dirtyFlags & 0x171L) != 0L && (diagramFlags = dirtyFlags & 0x161L) != 0L) {
            hasDiagram = diagramData != null;
            if (diagramFlags != 0L) {
                if (hasDiagram) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x160L) != 0L) {
                if (hasDiagram) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        } else {
            hasDiagram = false;
        }

        // Footer visibility follows the active field, which changes under bit 0x80, and records
        // 0x400 or 0x200.
        long activeFlags = dirtyFlags & 0x180L;
        int footerVisibility;
        if (activeFlags != 0L) {
            if (activeFlags != 0L) {
                dirtyFlags |= active ? 0x400L : 0x200L;
            }
            footerVisibility = active ? View.VISIBLE : View.GONE;
        } else {
            footerVisibility = 0;
        }

        String usageInfo0Name;
        String usageInfo0Duration;
        // Entry 0 is read only when the first-present bits were set. getFromList yields null for
        // an index outside the list, and a missing entry's duration is treated as 0.
        if ((0x100400000L & dirtyFlags) != 0L) {
            AppUsageEntity usage0 = usages != null ? ViewDataBinding.getFromList(usages, 0) : null;
            if ((dirtyFlags & 0x400000L) != 0L) {
                usageInfo0Duration = TimeFormatter.formatDuration(usage0 != null ? usage0.getDuration() : 0);
            } else {
                usageInfo0Duration = null;
            }
            if ((dirtyFlags & 0x100000000L) != 0L && usage0 != null) {
                usageInfo0Name = usage0.getName();
            } else {
                usageInfo0Name = null;
            }
        } else {
            usageInfo0Duration = null;
            usageInfo0Name = null;
        }

        // Before negatives are folded in further down, this is true only when pageIndex was
        // recorded as non-negative and is greater than 23. An index that was not dirty leaves it
        // false.
        boolean pageIndexOutOfRange = (0x200018000L & dirtyFlags) != 0L
                && (dirtyFlags & 0x200000000L) != 0L && pageIndex > 23;

        int hourDuration;
        // getFromArray returns 0 when the array is null or pageIndex falls outside it. For
        // example, pageIndex 30 gives an hour value of 0.
        if ((dirtyFlags & 0x10000L) != 0L) {
            int[] hourValues = diagramData != null ? diagramData.getHourValues() : null;
            hourDuration = hourValues != null ? ViewDataBinding.getFromArray(hourValues, pageIndex) : 0;
        } else {
            hourDuration = 0;
        }

        String formatDurationDiagramTotal;
        if ((dirtyFlags & 0x100000L) != 0L) {
            int total = diagramData != null ? diagramData.getTotal() : 0;
            formatDurationDiagramTotal = TimeFormatter.formatDuration(total);
        } else {
            formatDurationDiagramTotal = null;
        }

        String formatDurationTimelineTotal;
        int timelineHourDuration;
        // These timeline values are computed only when the branch bits chose the timeline, which
        // happens when diagramData is null.
        if ((dirtyFlags & 0x88000L) != 0L) {
            if ((dirtyFlags & 0x8000L) != 0L) {
                int[] hourValues = timelineData != null ? timelineData.getHourValues() : null;
                timelineHourDuration = hourValues != null ? ViewDataBinding.getFromArray(hourValues, pageIndex) : 0;
            } else {
                timelineHourDuration = 0;
            }
            if ((dirtyFlags & 0x80000L) != 0L) {
                int total = timelineData != null ? timelineData.getTotal() : 0;
                formatDurationTimelineTotal = TimeFormatter.formatDuration(total);
            } else {
                formatDurationTimelineTotal = null;
            }
        } else {
            formatDurationTimelineTotal = null;
            timelineHourDuration = 0;
        }

        String usageInfo2Duration;
        String usageInfo2Name;
        if ((dirtyFlags & 0x44000L) != 0L) {
            // Entry 2 is fetched only when the third-present bits were set, so lists with two or
            // fewer items never index it.
            AppUsageEntity usage2 = usages != null ? ViewDataBinding.getFromList(usages, 2) : null;
            usageInfo2Name = (dirtyFlags & 0x40000L) != 0L && usage2 != null ? usage2.getName() : null;
            if ((dirtyFlags & 0x4000L) != 0L) {
                int duration = usage2 != null ? usage2.getDuration() : 0;
                usageInfo2Duration = TimeFormatter.formatDuration(duration);
            } else {
                usageInfo2Duration = null;
            }
        } else {
            usageInfo2Duration = null;
            usageInfo2Name = null;
        }

        String usageInfo1Name;
        String usageInfo1Duration;
        if ((dirtyFlags & 0x14000000L) != 0L) {
            // Entry 1 follows the same pattern, gated by the second-present bits.
            AppUsageEntity usage1 = usages != null ? ViewDataBinding.getFromList(usages, 1) : null;
            usageInfo1Name = (dirtyFlags & 0x10000000L) != 0L && usage1 != null ? usage1.getName() : null;
            if ((dirtyFlags & 0x4000000L) != 0L) {
                int duration = usage1 != null ? usage1.getDuration() : 0;
                usageInfo1Duration = TimeFormatter.formatDuration(duration);
            } else {
                usageInfo1Duration = null;
            }
        } else {
            usageInfo1Duration = null;
            usageInfo1Name = null;
        }

        // entries beyond the list size are shown empty
        if ((dirtyFlags & 0x108L) != 0L) {
            // With a list of size 1, only entry 0 keeps its name and duration, and entries 1 and 2
            // are cleared. The else branch nulls all six, but those labels are pushed only under
            // 0x108 anyway.
            if (!hasThirdUsage) {
                usageInfo2Duration = null;
            }
            if (!hasThirdUsage) {
                usageInfo2Name = null;
            }
            if (!hasFirstUsage) {
                usageInfo0Duration = null;
            }
            if (!hasSecondUsage) {
                usageInfo1Duration = null;
            }
            if (!hasFirstUsage) {
                usageInfo0Name = null;
            }
            if (!hasSecondUsage) {
                usageInfo1Name = null;
            }
        } else {
            usageInfo0Duration = null;
            usageInfo1Name = null;
            usageInfo1Duration = null;
            usageInfo2Duration = null;
            usageInfo0Name = null;
            usageInfo2Name = null;
        }

        String formatDurationDiagram;
        // Example: diagramData is null and pageIndex is 5. hourDuration is then replaced by the
        // timeline's hourValues[5] before formatting, so tickLabel3 always shows the source that
        // is actually present.
        if ((dirtyFlags & 0x161L) != 0L) {
            if (!hasDiagram) {
                hourDuration = timelineHourDuration;
            }
            formatDurationDiagram = TimeFormatter.formatDuration(hourDuration);
        } else {
            formatDurationDiagram = null;
        }
        // tickLabel5's total comes from the diagram when it is present, otherwise from the
        // timeline.
        String formatDurationText0 = (dirtyFlags & 0x160L) != 0L
                ? (hasDiagram ? formatDurationDiagramTotal : formatDurationTimelineTotal) : null;

        // outside the hours 0..23 the chart is hidden and the total label shown instead
        long pageFlags = dirtyFlags & 0x101L;
        int tickVisibility;
        int chartVisibility;
        if (pageFlags != 0L) {
            // A negative index is folded into the out-of-range case. So -1 and 24 both hide the
            // chart and show tickLabel5, while 10 shows the chart. The branch bits
            // 0x1000000|0x40000000 or 0x800000|0x20000000 record the outcome.
            if (pageIndexNegative) {
                pageIndexOutOfRange = true;
            }
            if (pageFlags != 0L) {
                if (pageIndexOutOfRange) {
                    dirtyFlags |= 0x1000000L | 0x40000000L;
                } else {
                    dirtyFlags |= 0x800000L | 0x20000000L;
                }
            }
            // When pageIndex is below 0 or above 23, tickLabel5 shows the total and the chart layout
            // keeps its space but is hidden.
            tickVisibility = pageIndexOutOfRange ? View.VISIBLE : View.INVISIBLE;
            chartVisibility = pageIndexOutOfRange ? View.INVISIBLE : View.VISIBLE;
        } else {
            // These zeros are never pushed, because the visibility calls are gated by the same
            // 0x101 mask.
            tickVisibility = 0;
            chartVisibility = 0;
        }

        if ((dirtyFlags & 0x111L) != 0L) {
            // These four views depend on pageIndex and visible, so they are rebound on 0x1, 0x10
            // or 0x100. The chart receives usageDiagram's current width, which is 0 before the
            // first layout pass.
            AppDetailBindingAdapter.bindHourLabel(this.hourLabel, pageIndex, visible);
            AppDetailBindingAdapter.bindUsageChart(this.chartLayout, this.usageDiagram.getWidth(), pageIndex, visible);
            AppDetailBindingAdapter.bindTickLabel(this.tickLabel2, pageIndex, visible);
            AppDetailBindingAdapter.bindTickLabelAlt(this.tickLabel4, pageIndex, visible);
        }
        if ((dirtyFlags & 0x102L) != 0L) {
            // Header and footer are toggled independently: the header by the 0x2 path and the
            // footer by the 0x80 path.
            this.headerLayout.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0x180L) != 0L) {
            this.footerLayout.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0x101L) != 0L) {
            // The chart uses INVISIBLE rather than GONE, so it keeps its layout space when the
            // index is out of range.
            this.chartLayout.setVisibility(chartVisibility);
            this.tickLabel5.setVisibility(tickVisibility);
        }
        if ((dirtyFlags & 0x104L) != 0L) {
            TextViewBindingAdapter.setText(this.tickLabel1, formatDurationMaxHour);
        }
        if ((dirtyFlags & 0x161L) != 0L) {
            // tickLabel3 is refreshed whenever pageIndex, either data source or a full rebind is
            // dirty, because its hour value can come from either source.
            TextViewBindingAdapter.setText(this.tickLabel3, formatDurationDiagram);
        }
        if ((dirtyFlags & 0x160L) != 0L) {
            TextViewBindingAdapter.setText(this.tickLabel5, formatDurationText0);
        }
        if ((dirtyFlags & 0x108L) != 0L) {
            // All six entry labels are set together, so a shrinking list clears stale names and
            // durations in the same pass.
            TextViewBindingAdapter.setText(this.tickLabel6, usageInfo0Name);
            TextViewBindingAdapter.setText(this.tickLabel7, usageInfo1Name);
            TextViewBindingAdapter.setText(this.tickLabel8, usageInfo2Name);
            TextViewBindingAdapter.setText(this.tickLabel9, usageInfo0Duration);
            TextViewBindingAdapter.setText(this.tickLabel10, usageInfo1Duration);
            TextViewBindingAdapter.setText(this.tickLabel11, usageInfo2Duration);
        }
        if ((dirtyFlags & 0x170L) != 0L) {
            // The diagram view gets both data sources and the visibility, so a change to any of
            // diagramData, timelineData, visible or a full rebind redraws it.
            AppDetailBindingAdapter.bindDiagram(this.usageDiagram, diagramData, timelineData, visible);
        }
    }
}
