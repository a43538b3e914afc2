package master.app.screentime.utils

import master.app.screentime.R

/** The icon of an app category (a Play category key such as GAME_PUZZLE or SOCIAL). */
fun getCategoryIcon(category: String?): Int = when {
    category == null -> R.drawable.ic_category_other
    // Any key starting with GAME gets the game icon; null and unknown keys get the other icon.
    category.startsWith("GAME") -> R.drawable.ic_category_game
    category == "SOCIAL" || category == "COMMUNICATION" -> R.drawable.ic_category_social
    else -> R.drawable.ic_category_other
}
