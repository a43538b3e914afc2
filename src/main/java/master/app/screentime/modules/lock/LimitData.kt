package master.app.screentime.modules.lock

import java.io.Serializable

/**
 * What the limit editor edits: the apps (comma-separated packages) or the category of a limit, the id of the
 * stored limit when one is edited, the name shown, and whether the limit is being created.
 */
data class LimitData(
    val packages: String? = null,
    val category: String? = null,
    val limitId: String? = null,
    val displayName: String? = null,
    val createMode: Boolean = false
) : Serializable
