package master.app.screentime.modules.main

import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment

/**
 * Each host's tag is this prefix plus its tab index, for example "nav_host_2".
 */
private const val HOST_TAG = "nav_host_"

/**
 * Holds one NavHostFragment per tab, each with its own graph, in the container: the selected one is shown and is the
 * primary navigation fragment (so back pops inside the tab), the others are hidden and keep their back stacks.
 * The first tab's host is committed at once; the hosts of other tabs are made on their first selection.
 */
class NavHostManager(private val fragmentManager: FragmentManager,
                     private val graphs: Array<Int>,
                     private val containerId: Int) {

    init {
        // After a recreation the fragment manager restores the hosts, so tab 0 is added only when
        // its host is absent.
        if (fragmentManager.findFragmentByTag(HOST_TAG + 0) == null) {
            selectTab(0)
        }
    }

    fun selectTab(index: Int) {
        val transaction = fragmentManager.beginTransaction()
        for (i in graphs.indices) {
            // Hosts of tabs never selected don't exist yet and are skipped.
            val host = fragmentManager.findFragmentByTag(HOST_TAG + i) ?: continue
            if (i == index) transaction.show(host) else transaction.hide(host)
        }
        val selected = fragmentManager.findFragmentByTag(HOST_TAG + index)
                ?: NavHostFragment.create(graphs[index]).also { transaction.add(containerId, it, HOST_TAG + index) }
        transaction.setPrimaryNavigationFragment(selected)
        // The commit is asynchronous; prepareMainFragment forces it to run.
        transaction.commit()
    }
}

/** The home tab's host is in place. */
fun FragmentManager.isMainFragmentReady(): Boolean = findFragmentByTag(HOST_TAG + 0)?.isAdded == true

/** Runs the pending commit of the home tab's host, so that the home page is there when the launch view goes. */
fun FragmentManager.prepareMainFragment() {
    executePendingTransactions()
}
