/*
 * Fills a vertical list with one row per app of a category, resolving the icon and label from the
 * package name and formatting its usage time.
 */
package master.app.screentime.modules.categorydetail

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import master.app.screentime.database.AppUsageResult
import master.app.screentime.databinding.ItemMostUsedAppBinding
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.TimeFormatter

object CategoryDetailBindingAdapter {

    /** The category's apps by usage: a row each with icon, label and time. */
    @JvmStatic
    fun bindDailyUsageList(layout: LinearLayout, apps: List<AppUsageResult>?, expanded: Boolean, fragment: Fragment?,
                           selectedIndex: Int) {
        // Clearing first makes a rebind replace the rows rather than append to them; a null list
        // leaves the layout empty.
        layout.removeAllViews()
        // One loader serves every row of this pass.
        val loader = AppInfoLoader(layout.context)
        apps?.forEach { app ->
            val row = ItemMostUsedAppBinding.inflate(LayoutInflater.from(layout.context), layout, true)
            row.appIcon.setImageDrawable(loader.icon(app.packageName))
            row.appName.text = loader.label(app.packageName)
            row.appDetail.text = app.packageName
            // The row shows the formatted duration exactly as stored in the usage row.
            row.appUsage.text = TimeFormatter.formatDuration(app.duration)
        }
    }
}
