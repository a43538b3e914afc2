/*
 * Loads one category's usage for the report's day or for the 7 days ending on it, reusing
 * detailRange and bucketize from the app detail. refresh runs from init and queries usage rows,
 * top packages and all limits in viewModelScope, then sets five LiveData. The daily and weekly
 * subclasses only fix the weekly flag, and their factories build them.
 */
package master.app.screentime.modules.categorydetail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.database.AppUsageResult
import master.app.screentime.modules.appdetail.bucketize
import master.app.screentime.modules.appdetail.detailRange
import master.app.screentime.modules.screentime.widget.DiagramData
import master.app.screentime.utils.AppSettings

/**
 * One category's usage for the report's day or the week ending on it: its chart, largest bucket, total, its apps
 * by usage and the limits set on it.
 */
abstract class CategoryDetailViewModel(application: Application, private val category: String, private val weekly: Boolean) :
        AndroidViewModel(application) {

    /**
     * Computed once from AppSettings' calendar; a later refresh keeps this range even if the
     * calendar changes.
     */
    private val range = detailRange(weekly, AppSettings.getCalendar().timeInMillis)
    private val totalDuration = MutableLiveData<Int>()
    private val summary = MutableLiveData<DiagramData>()
    private val totalTimeText = MutableLiveData<Int>()
    private val appUsageList = MutableLiveData<List<AppLimit>>()
    private val dailyUsageList = MutableLiveData<List<AppUsageResult>>()

    init {
        refresh()
    }

    fun getTotalDuration(): LiveData<Int> = totalDuration
    fun getSummary(): LiveData<DiagramData> = summary
    fun getTotalTimeText(): LiveData<Int> = totalTimeText
    fun getAppUsageList(): LiveData<List<AppLimit>> = appUsageList
    fun getDailyUsageList(): LiveData<List<AppUsageResult>> = dailyUsageList

    fun refresh() {
        viewModelScope.launch {
            val dao = AppDatabase.appUsageDao()
            // The exclusive end again comes from range.last + 1.
            val data = bucketize(dao.getUsagesForCategory(category, range.first, range.last + 1), weekly, range)
            // This LiveData holds the largest single bucket, not the sum; the sum goes to
            // totalTimeText.
            totalDuration.value = data.hourValues.maxOrNull() ?: 0
            summary.value = data
            totalTimeText.value = data.total
            // The top packages use the same range as the chart, so their times belong to the same
            // day or week.
            dailyUsageList.value = dao.getTopPackagesForCategory(category, range.first, range.last + 1)
            // Only limits whose comma-separated categories name this category exactly; a null
            // column never matches.
            appUsageList.value = AppDatabase.appLimitDao().loadAll().filter { it.categories?.split(",")?.contains(category) == true }
        }
    }
}

class DailyCategoryViewModel(application: Application, category: String) : CategoryDetailViewModel(application, category, false)

class WeeklyCategoryViewModel(application: Application, category: String) : CategoryDetailViewModel(application, category, true)

@Suppress("UNCHECKED_CAST")
class DailyCategoryViewModelFactory(private val application: Application, private val category: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DailyCategoryViewModel(application, category) as T
}

@Suppress("UNCHECKED_CAST")
class WeeklyCategoryViewModelFactory(private val application: Application, private val category: String) : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted; a WeeklyCategoryViewModel is always returned.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WeeklyCategoryViewModel(application, category) as T
}
