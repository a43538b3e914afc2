/*
 * Holds the state of a limit-setup screen as LiveData: the chosen list, whether it is a category
 * or package selection, a limit value and an enabled flag, each exposed read-only through its Live
 * property. setCategoryList and setPackageList store the list and mode at once, then launch a
 * coroutine on the inherited scope whose AppLimit query fills resultLive later, so observers see
 * the mode change before the query result.
 */
package master.app.screentime.modules.lock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import master.app.screentime.app.ScopedViewModel
import master.app.screentime.database.AppLimit
import master.app.screentime.utils.Logger

class LimitTimeViewModel : ScopedViewModel() {
    private val result = MutableLiveData<String>()
    private val selectedList = MutableLiveData<String>()
    private val limitDataResult = MutableLiveData<AppLimit>()
    private val categoryMode = MutableLiveData<Boolean>()
    private val limitValue = MutableLiveData<Int>()
    private val enabled = MutableLiveData<Boolean>()

    val resultLive: LiveData<String> get() = result
    val selectedListLive: LiveData<String> get() = selectedList
    val categoryModeLive: LiveData<Boolean> get() = categoryMode
    val limitValueLive: LiveData<Int> get() = limitValue
    val enabledLive: LiveData<Boolean> get() = enabled

    fun setLimitValue(limit: Int) {
        limitValue.value = limit
    }

    fun setEnabled(value: Boolean) {
        enabled.value = value
    }

    fun setCategoryList(categoryList: String, comma: String?) {
        Logger.log("limit_list", "--> $categoryList")
        selectedList.value = categoryList
        categoryMode.value = true
        // The query finishes after this method returns, and each call launches its own query;
        // whichever assignment runs last decides resultLive.
        scope.launch {
            result.value = AppLimit.queryByCategories(comma, categoryList)
        }
    }

    fun setPackageList(packageList: String, comma: String?) {
        Logger.log("limit_list", "--> $packageList")
        selectedList.value = packageList
        categoryMode.value = false
        scope.launch {
            result.value = AppLimit.queryByPackages(comma, packageList)
        }
    }
}
