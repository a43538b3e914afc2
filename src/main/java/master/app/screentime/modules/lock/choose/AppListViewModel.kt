/*
 * Loads, off the main thread, the packages of launcher activities except this app, without
 * duplicates and sorted by label, then publishes them on the main scope. The selected count is
 * only stored here; the chooser sets it.
 */
package master.app.screentime.modules.lock.choose

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.app.screentime.app.ScopedViewModel
import master.app.screentime.utils.AppInfoLoader

/** The apps the chooser offers (the launcher's apps but this one, by label) and how many are selected. */
class AppListViewModel : ScopedViewModel() {
    private val items = MutableLiveData<List<String>>()
    private val selectedCount = MutableLiveData(0)

    val appItems: LiveData<List<String>> get() = items
    val selectedCountLive: LiveData<Int> get() = selectedCount

    init {
        scope.launch {
            items.value = withContext(Dispatchers.IO) {
                val loader = AppInfoLoader(appContext)
                val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                // One package can own several launcher activities, hence distinct after mapping to
                // package names.
                appContext.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.packageName }
                    .filter { it != appContext.packageName }.distinct().sortedBy { loader.label(it).toString() }
            }
        }
    }

    fun setSelectedCount(count: Int) {
        selectedCount.value = count
    }
}
