/*
 * Touch callback for the usage diagram that stores the touched index as the report binding's
 * pageIndex.
 */
package master.app.screentime.modules.appdetail

import master.app.screentime.databinding.LayoutDailyReportBinding

internal class UsageIndexListener(private val contentBinding: LayoutDailyReportBinding) :
    Function1<Int, Unit> {
    override fun invoke(index: Int) {
        setIndex(index)
    }

    fun setIndex(index: Int) {
        contentBinding.pageIndex = index
    }
}
