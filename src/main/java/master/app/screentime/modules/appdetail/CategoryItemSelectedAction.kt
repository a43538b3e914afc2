/*
 * Looks up the category at the clicked item's id in the listener's list and passes it to
 * updateAppCategory.
 */
package master.app.screentime.modules.appdetail

import android.view.MenuItem

internal class CategoryItemSelectedAction(
    private val listener: CategoryMenuItemClickListener,
    private val item: MenuItem
) :
    Function0<Unit> {
    fun onItemSelected() {
        listener.fragment.updateAppCategory(listener.list[item.itemId])
    }

    override fun invoke() {
        onItemSelected()
    }
}
