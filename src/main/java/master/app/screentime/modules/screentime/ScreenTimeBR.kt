package master.app.screentime.modules.screentime

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import master.app.screentime.R
import master.app.screentime.database.AppUsageEntity
import master.app.screentime.database.AppUsageResult
import master.app.screentime.databinding.ItemMostUsedAppBinding
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.NavOptionsUtils
import master.app.screentime.utils.TimeFormatter
import master.app.screentime.utils.getCategoryIcon

/** Binding adapters of the home reports (the component's getScreenTimeBR()), with the loader for app labels and icons. */
class ScreenTimeBR(private val appInfoLoader: AppInfoLoader) {

    /**
     * Fills the free report's list: a row per category, then a row per app, each with its time; a tap opens the
     * category's or the app's detail for the same day or week.
     */
    @JvmOverloads
    fun bindUsageList(layout: LinearLayout, categories: List<AppUsageEntity>?, apps: List<AppUsageResult>?, weekly: Boolean,
            categoryAction: Int = R.id.action_screenTimeFragment_to_categoryDetailFragment,
            appAction: Int = R.id.action_screenTimeFragment_to_appDailyDetailFragment, dateInNumber: Int? = null) {
        // @JvmOverloads gives Java callers the shorter forms, which use the free report's actions
        // and no date. Old rows are cleared because the list is bound again on each change.
        layout.removeAllViews()
        val inflater = LayoutInflater.from(layout.context)
        categories?.forEach { category ->
            val row = ItemMostUsedAppBinding.inflate(inflater, layout, true)
            row.appIcon.setImageResource(getCategoryIcon(category.category))
            row.appName.text = category.name
            row.appDetail.setText(R.string.category)
            row.appUsage.text = TimeFormatter.formatDuration(category.duration)
            row.root.setOnClickListener {
                // Navigates with the controller found from the tapped row.
                it.findNavController().navigate(categoryAction,
                        bundleOf("param_category" to category.category, "param_category_name" to category.name,
                                "param_is_week" to weekly), NavOptionsUtils.defaultNavOptions())
            }
        }
        apps?.forEach { app ->
            val row = ItemMostUsedAppBinding.inflate(inflater, layout, true)
            row.appIcon.setImageDrawable(appInfoLoader.icon(app.packageName))
            row.appName.text = appInfoLoader.label(app.packageName)
            row.appDetail.text = app.packageName
            row.appUsage.text = TimeFormatter.formatDuration(app.duration)
            row.root.setOnClickListener {
                it.findNavController().navigate(appAction, bundleOf("param_package_name" to app.packageName,
                        "param_is_week" to weekly, "param_date_in_number" to dateInNumber),
                        NavOptionsUtils.defaultNavOptions())
            }
        }
    }

    /**
     * Fills the plus report's list with the categories (inEditMode) or the apps of the shown day or week; a tap opens
     * the plus details for that day (selectedIndex, a day index) or week.
     */
    fun bindUsageContent(layout: LinearLayout, inEditMode: Boolean, records: List<AppUsageResult>?, usages: List<AppUsageEntity>?,
            weekly: Boolean, fragment: ScreenTimePlusFragment?, selectedIndex: Int) {
        // Edit mode lists only categories and normal mode only apps, with the plus actions.
        // selectedIndex goes as param_date_in_number.
        bindUsageList(layout, if (inEditMode) usages else null, if (inEditMode) null else records, weekly,
                R.id.action_screenTimePlusFragment_to_categoryDetailFragment,
                R.id.action_screenTimePlusFragment_to_appDetailPlusFragment, selectedIndex)
    }
}
