package master.app.screentime.modules.appdetail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import master.app.screentime.modules.screentime.data.TimeUtils

/**
 * The day detail covers dateInNumber's own day.
 */
class AppDetailSimpleViewModel(application: Application, packageName: String, dateInNumber: Int) :
        BaseAppDetailViewModel(application, packageName, false, dayStart(dateInNumber), dateInNumber)

/** The plus report's week starts on its index, a Sunday: the detail's week is the 7 days ending on its Saturday. */
class AppDetailPlusViewModel(application: Application, packageName: String, dateInNumber: Int) :
        BaseAppDetailViewModel(application, packageName, true, dayStart(dateInNumber + 6), dateInNumber)

/** A plus page's day index as the local midnight of that day. */
private fun dayStart(dateInNumber: Int): Long =
        TimeUtils.indexToMillis(dateInNumber)

/** Builds the plus detail's day view model. */
@Suppress("UNCHECKED_CAST")
class AppLimitViewModel(private val application: Application, private val packageName: String, private val dateInNumber: Int) :
        ViewModelProvider.Factory {
    /**
     * modelClass is not checked; this factory always returns the day model through an unchecked
     * cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppDetailSimpleViewModel(application, packageName, dateInNumber) as T
}

/** Builds the plus detail's week view model. */
@Suppress("UNCHECKED_CAST")
class AppLimitDetailViewModel(private val application: Application, private val packageName: String, private val dateInNumber: Int) :
        ViewModelProvider.Factory {
    /**
     * Passes dateInNumber + 6 as the last day, so the range detailRange builds starts on
     * dateInNumber itself, e.g. index 100 covers days 100-106.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppDetailPlusViewModel(application, packageName, dateInNumber) as T
}
