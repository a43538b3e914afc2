/*
 * Builds a PlusBaseFragment for each ViewPager2 position and passes it a PlusConfig as its
 * "config" argument. Position 0 gets the free page's colours, title, layout and type 0; any other
 * position gets the plus page with type 2. Colours and strings are resolved from the host
 * fragment's context each time a page is created.
 */
package master.app.screentime.plus

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import master.app.screentime.R

/** The two pages of the plus sheet: page 0 the free mode, page 1 plus. */
class PlusPagerAdapter(private val fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val context = fragment.requireContext()
        val config = if (position == 0) {
            PlusConfig(ContextCompat.getColor(context, R.color.colorPlusFreePage), context.getString(R.string.plus_title_free),
                ContextCompat.getColor(context, R.color.colorTextPrimary), R.layout.layout_plus_page_free, 0)
        } else {
            PlusConfig(ContextCompat.getColor(context, R.color.colorPlusPage), context.getString(R.string.plus_title_plus),
                ContextCompat.getColor(context, R.color.colorPlusText), R.layout.layout_plus_page_plus, 2)
        }
        // Because the config travels as a Serializable in the arguments Bundle, a recreated page
        // gets it back from its saved arguments.
        return PlusBaseFragment().apply { arguments = Bundle().apply { putSerializable("config", config) } }
    }
}
