/*
 * Shows every stored limit as a row and starts the creation of new ones. onCreateView observes the
 * limit table, so each change rebuilds the whole list through showLimits. A row tap wraps that
 * limit into a LimitData and navigates to the editor. addLimit checks app lock and the overlay
 * helper before offering the apps-or-category choice. The AppInfoLoader made in onCreateView is
 * released in onDestroyView, so it lives exactly as long as the view.
 */
package master.app.screentime.modules.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.databinding.FragmentLimitListBinding
import master.app.screentime.modules.main.ScreenTimeMainActivity
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.getCategoryIcon

/** The limits tab: the stored limits (a tap opens one in the editor) and Add Limit, for apps or for a category. */
class LimitListFragment : BaseFragment() {
    private lateinit var binding: FragmentLimitListBinding
    private lateinit var appInfoLoader: AppInfoLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appInfoLoader = AppInfoLoader(requireContext())
        binding = FragmentLimitListBinding.inflate(inflater, container, false)
        binding.fragment = this
        // The observer is bound to the view lifecycle, so it stops with the view and is registered
        // again with each new binding; every emission rebuilds all rows from scratch.
        AppDatabase.appLimitDao().liveAll().observe(viewLifecycleOwner) { showLimits(it) }
        return binding.root
    }

    private fun showLimits(limits: List<AppLimit>) {
        binding.limitList.removeAllViews()
        for (limit in limits) {
            val row = layoutInflater.inflate(R.layout.item_app_limit_big, binding.limitList, false)
            val icon = row.findViewById<ImageView>(R.id.appIconImage)
            // Type 1 rows are category limits and show the icon of the first comma-separated
            // category. Other rows show the first package's icon, e.g. "a.b,c.d" shows the icon of
            // a.b. The icon stays unset when the loader returns null.
            if (limit.type == 1) icon.setImageResource(getCategoryIcon(limit.categories?.substringBefore(',')))
            else appInfoLoader.icon(limit.packages.orEmpty().substringBefore(','))?.let { icon.setImageDrawable(it) }
            row.findViewById<TextView>(R.id.appNameText).text = limit.name
            // A limit with per-day times passes -1 instead of its single daily time; the enabled
            // flag is always true because only stored limits are listed.
            bindHourText(row.findViewById(R.id.textTime), if (limit.weekTimes != null) -1 else limit.limitTime, true)
            row.setOnClickListener { openLimit(limit) }
            binding.limitList.addView(row)
        }
    }

    private fun openLimit(limit: AppLimit) {
        // createMode stays false, so the editor looks up the stored limit by this id.
        val limitData = LimitData(limit.packages, limit.categories, limit.id, limit.name)
        findNavController().navigate(R.id.action_limitListFragment_to_nav_setup_limit, bundleOf("limitData" to limitData))
    }

    fun addLimit() {
        // Each check returns early. Without app lock, a dialog is shown; when the overlay helper
        // returns true, the choice menu is not offered.
        if (!AppSettings.isAppLockEnabled()) {
            (requireActivity() as ScreenTimeMainActivity).showAppLockDialog()
            return
        }
        if (OverlayPermissionHelper.requestOverlayPermissionIfNeeded(parentFragmentManager)) {
            return
        }
        // Index 0 opens the app chooser in create mode; any other index opens the category
        // chooser.
        showOptionsMenu(arrayOf(getString(R.string.limit_apps), getString(R.string.limit_category)), null, null) { index ->
            if (index == 0) {
                findNavController().navigate(R.id.action_limitListFragment_to_appChooseFragment2, bundleOf("PARAM_CREATE_MODE" to true))
            } else {
                findNavController().navigate(R.id.action_limitListFragment_to_chooseCategoryFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        appInfoLoader.release()
    }
}
