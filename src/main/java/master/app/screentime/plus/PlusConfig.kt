package master.app.screentime.plus

import java.io.Serializable

/**
 * One page of the plus sheet, handed to PlusBaseFragment as its "config" argument: the page's background and title
 * colours (colour ints), its title, the layout of its content, and its type (0 free, 2 plus, the modes it offers).
 */
class PlusConfig(
    val background: Int,
    val title: String,
    val textColor: Int,
    val layout: Int,
    val type: Int
) : Serializable
