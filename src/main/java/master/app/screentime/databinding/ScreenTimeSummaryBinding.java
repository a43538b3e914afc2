/*
 * Exposes the summary layout's root, app list container and two text views, and declares setters
 * for the summary data, duration, collapsed flag and enabled flag. A concrete subclass implements
 * those setters, and the values are kept in protected fields with no getters.
 */
package master.app.screentime.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import master.app.screentime.modules.screentime.widget.DiagramData;

public abstract class ScreenTimeSummaryBinding extends ViewDataBinding {
  protected DiagramData mSummary;

  protected int mDuration;

  protected boolean mCollapsed;

  /**
   * Boxed, unlike the other flags, so it can be null; the subclass treats null as false.
   */
  protected Boolean mEnabled;

  public final LinearLayout rootLayout;

  public final LinearLayout appsLayout;

  public final TextView textDuration;

  public final TextView textSummaryTime;

  protected ScreenTimeSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, LinearLayout appsLayout, TextView textDuration,
      TextView textSummaryTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.appsLayout = appsLayout;
    this.textDuration = textDuration;
    this.textSummaryTime = textSummaryTime;
  }

  public abstract void setSummary(DiagramData summary);

  public abstract void setDuration(int duration);

  public abstract void setCollapsed(boolean collapsed);

  public abstract void setEnabled(Boolean enabled);
}
