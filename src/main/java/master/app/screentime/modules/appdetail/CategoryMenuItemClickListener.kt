package master.app.screentime.modules.appdetail

import android.view.MenuItem
import android.widget.PopupMenu
import master.app.screentime.database.AppCategory

/** A category chosen in the app detail's popup is applied once the passcode, if one is set, is entered. */
internal class CategoryMenuItemClickListener(val fragment: AppDetailFragment, val list: List<AppCategory>) :
        PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Nothing is applied here; the action runs once the passcode step lets it.
        fragment.requestPasscode(CategoryItemSelectedAction(this, item))
        // True marks the click as handled.
        return true
    }
}
