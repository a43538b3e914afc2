/*
 * Keeps the adapter in step with the package_entry table and rewrites that table from the
 * chooser's answer. onCreate builds the loader and adapter once per fragment instance, and each
 * new view observes the table again. onCloseClicked sends the listed packages to the chooser.
 * onActionReceived turns the returned selection into deletes and inserts, and their result reaches
 * the list through the observer. onDestroy empties the cached labels and icons.
 */
package master.app.screentime.modules.settings.allowed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.PackageEntry
import master.app.screentime.databinding.AlwaysAllowedFragmentBinding
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.AppSettings

/**
 * The apps that limits never lock (the package_entry table): a header, then one row per app. The app chooser sets
 * the list: it answers with the whole selection in the local broadcast APP_SELECTED.
 */
class AlwaysAllowedFragment : BaseFragment() {

    private lateinit var appInfoLoader: AppInfoLoader
    private lateinit var adapter: AlwaysAllowedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appInfoLoader = AppInfoLoader(requireContext())
        adapter = AlwaysAllowedAdapter(appInfoLoader)
        registerActions("APP_SELECTED")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AlwaysAllowedFragmentBinding.inflate(inflater, container, false)
        binding.setFragment(this)
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(context)
        // Observing under viewLifecycleOwner ends the subscription when the view is destroyed, so
        // a rebuilt view does not add a second observer feeding the adapter.
        AppDatabase.instance.packageEntryDao().liveAll().observe(viewLifecycleOwner) { entries ->
            adapter.setPackageNames(entries.map { it.packageName })
        }
        return binding.root
    }

    override fun onActionReceived(intent: Intent?) {
        // A broadcast without a DATA string array is ignored.
        val packages = intent?.getStringArrayExtra("DATA") ?: return
        // The removal set is taken from the rows shown at that moment, before the background work
        // starts; with [a, b] shown and [b, c] returned, a is deleted and b and c are inserted.
        val unticked = adapter.data - packages.toSet()
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.IO) {
            unticked.forEach { AppDatabase.instance.packageEntryDao().delete(PackageEntry(it)) }
            packages.forEach { AppDatabase.instance.packageEntryDao().insert(PackageEntry(it)) }
        }
    }

    fun onBackClicked() {
        findNavController().popBackStack()
    }

    /** Opens the app chooser with the allowed apps already ticked. */
    fun onCloseClicked() {
        findNavController().navigate(R.id.action_alwaysAllowedFragment_to_appChooseFragment,
            Bundle().apply { putStringArray("PARAM_SELECTED_PACKAGES", adapter.data.toTypedArray()) },
            AppSettings.navOptions())
    }

    override fun onDestroy() {
        super.onDestroy()
        appInfoLoader.release()
    }
}
