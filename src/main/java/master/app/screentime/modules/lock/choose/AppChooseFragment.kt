package master.app.screentime.modules.lock.choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import master.app.screentime.app.BaseFragment
import master.app.screentime.databinding.FragmentChooseAppBinding
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.EventTracker
import master.app.screentime.modules.lock.LimitData

/**
 * Lets the user pick apps; in create mode it continues to the limit setup screen, otherwise it
 * logs the choice and returns.
 */
class AppChooseFragment : BaseFragment() {

    private lateinit var viewModel: AppListViewModel
    private lateinit var appListAdapter: AppListAdapter
    lateinit var appInfoLoader: AppInfoLoader
    private var createMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AppListViewModel::class.java)
        // The loader is stopped in onDestroy, so it lives for the fragment, not the view.
        appInfoLoader = AppInfoLoader(viewModel.getAppContext())
        appListAdapter = AppListAdapter(this)
        // Preselected and forced packages come from arguments; absent arrays leave the sets empty.
        arguments?.getStringArray("PARAM_SELECTED_PACKAGES")?.let {
            appListAdapter.selectedPackages.addAll(it)
        }
        arguments?.getStringArray("PARAM_FORCE_PACKAGE")?.let {
            appListAdapter.forcePackages.addAll(it)
        }
        // Missing arguments or a missing flag both give false.
        createMode = arguments?.getBoolean("PARAM_CREATE_MODE", false) == true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentChooseAppBinding.inflate(inflater, container, false)
        binding.let {
            it.viewModel = viewModel
            // The view lifecycle owner is used so bindings stop updating once the view is
            // destroyed while the fragment lives on.
            it.lifecycleOwner = viewLifecycleOwner
            it.fragment = this
        }
        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = appListAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.createMode = createMode
        // Observed with the view lifecycle so a recreated view does not stack observers.
        viewModel.appItems.observe(
            viewLifecycleOwner,
            Observer { apps -> appListAdapter.updateItems(apps) }
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        appInfoLoader.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun navigateBack() {
        findNavController().popBackStack()
    }

    /**
     * Called from the layout; create mode decides between moving forward and going back.
     */
    fun confirmSelection() {
        if (createMode) {
            navigateToSetupLimit()
        } else {
            returnSelectedApps()
        }
    }

    /**
     * Mirrors the adapter's selection size into the view model after each change.
     */
    fun updateSelectedCount() {
        viewModel.setSelectedCount(appListAdapter.selectedPackages.size)
    }

    private fun returnSelectedApps() {
        val packages = arrayListOf<String>()
        packages.addAll(appListAdapter.selectedPackages)
        // The same selection is logged twice: once as a comma-joined string and once as an array.
        EventTracker.logEvent("app_selected", Bundle().apply { putString("DATA", packages.joinToString(",")) })
        EventTracker.logEvent("APP_SELECTED", Bundle().apply { putStringArray("DATA", packages.toTypedArray()) })
        findNavController().popBackStack()
    }

    private fun navigateToSetupLimit() {
        val packages = arrayListOf<String>()
        packages.addAll(appListAdapter.selectedPackages)
        // Packages travel as one comma-joined string; an empty selection gives an empty string.
        val limitData = LimitData(packages = packages.joinToString(","), createMode = true)
        val directions = ChooseDirections.toAction(limitData)
        findNavController().navigate(directions)
    }

}
