/*
 * Fills a LinearLayout with one row for each comma-separated entry: either an installed app's
 * label and icon, or a category with its icon and a limit summary. App rows are filled at once
 * from the package manager. Category rows are returned first and get their text later from a
 * coroutine on the injected scope, which queries the limit and category DAOs and looks up app
 * labels on the IO dispatcher.
 */
package master.app.screentime.modules.lock

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.app.screentime.R
import master.app.screentime.app.getAppContext
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.utils.getCategoryIcon

class LimitTimeBindingAdapters constructor(private val uiScope: CoroutineScope) {
    private fun buildAppItem(packageName: String, rootView: ViewGroup): View {
        val appItemView =
            LayoutInflater.from(rootView.context)
                .inflate(R.layout.item_limit_app, rootView, false)

        val iconImage = appItemView.findViewById<ImageView>(R.id.appIconImage)
        val nameText = appItemView.findViewById<TextView>(R.id.appNameText)
        // A package that is not installed leaves the row with the layout's own icon and text.
        try {
            val pi = getAppContext().packageManager.getApplicationInfo(packageName, 0)
            nameText.text = getAppContext().packageManager.getApplicationLabel(pi)
            iconImage.setImageDrawable(getAppContext().packageManager.getApplicationIcon(pi))
        } catch (e: PackageManager.NameNotFoundException) {

        }

        return appItemView
    }

    fun populateLayout(layout: LinearLayout, data: String?, isByCategory: Boolean) {
        // A null string leaves the current rows in place; any other value clears them first, so a
        // repeated call replaces the rows rather than appending to them.
        data?.let {
            layout.removeAllViews()

            if (!isByCategory) {
                val packages = it.split(",")

                packages.map { packageName -> buildAppItem(packageName, layout) }
                    .forEach { view -> layout.addView(view) }
            } else {
                val categories = it.split(",")

                categories.map { categoryId -> buildCategoryItem(categoryId, layout) }
                    .forEach { view -> layout.addView(view) }
            }
        }
    }

    private fun buildCategoryItem(categoryId: String, root: ViewGroup): View {
        val categoryItemView =
            LayoutInflater.from(root.context)
                .inflate(R.layout.item_limit_category, root, false)

        val iconImage = categoryItemView.findViewById<ImageView>(R.id.appIconImage)
        val nameText = categoryItemView.findViewById<TextView>(R.id.textCategoryName)
        val descriptionText = categoryItemView.findViewById<TextView>(R.id.textCategoryDescription)

        iconImage.setImageResource(getCategoryIcon(categoryId))

        // The row is returned without waiting for this coroutine, so its name and description may
        // appear after the row is already in the layout.
        uiScope.launch {
            val limits = AppDatabase.appLimitDao().getAllOfId(categoryId)

            // Without limits the category's own name is shown and the description hidden
            if (limits != null && limits.isEmpty()) {
                val category = AppDatabase.categoryDao().findById(categoryId)

                nameText.text = category.displayLabel
                descriptionText.visibility = View.GONE
            } else {
                // The first limit's name titles the row, and the description names the apps behind
                // all of the limits.
                nameText.text = limits!![0].name
                descriptionText.text = buildAppTypeLimitDescription(limits)
            }
        }

        return categoryItemView
    }

    private suspend fun buildAppTypeLimitDescription(limits: List<AppLimit>): String {
        // Each limit's id is looked up as a package name, one at a time; uninstalled ones are
        // dropped before counting, so they never appear in the text or in the count.
        val appNames = limits.map { getAppName(it.id!!) }.filter { it != null }
        // For example, four resolved names A, B, C and D give "A, B and 2 more", two give "A & B",
        // and none gives an empty string.
        return when (appNames.size) {
            0 -> ""
            1 -> appNames[0].toString()
            2 -> {
                "${appNames[0]} & ${appNames[1]}"
            }
            else -> {
                "${appNames[0]}, ${appNames[1]} and ${appNames.size - 2} more"
            }
        }
    }

    private suspend fun getAppName(packageName: String): CharSequence? {
        // The label lookup runs on the IO dispatcher and returns null for a package that is not
        // installed.
        return withContext(Dispatchers.IO) {
            try {
                val pi = getAppContext().packageManager.getApplicationInfo(packageName, 0)
                getAppContext().packageManager.getApplicationLabel(pi)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    }
}
