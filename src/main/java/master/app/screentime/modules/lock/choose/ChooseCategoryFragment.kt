/*
 * Lists the stored categories and turns a tap into a new category limit in the editor. Rows are
 * loaded in a coroutine of the view lifecycle and appended in the order the DAO returns them. Each
 * row's tap builds a LimitData in create mode carrying the category key and its label.
 */
package master.app.screentime.modules.lock.choose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.database.AppDatabase
import master.app.screentime.databinding.FragmentChooseCategoryBinding
import master.app.screentime.modules.lock.LimitData
import master.app.screentime.utils.getCategoryIcon

/** The category chooser of a new limit: the known categories; a tap opens the limit editor for that category. */
class ChooseCategoryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentChooseCategoryBinding.inflate(inflater, container, false)
        binding.fragment = this
        // Bound to the view lifecycle, so the loop is cancelled if the view is destroyed before
        // the categories arrive.
        viewLifecycleOwner.lifecycleScope.launch {
            for (category in AppDatabase.categoryDao().getAllCategories()) {
                val row = inflater.inflate(R.layout.item_choose_category, binding.categoryList, false)
                row.findViewById<ImageView>(R.id.appIconImage).setImageResource(getCategoryIcon(category.key))
                row.findViewById<TextView>(R.id.textCategoryName).text = category.displayLabel
                row.setOnClickListener {
                    // createMode true makes the editor skip its lookup of a stored limit;
                    // displayName becomes the limit's name when the editor's result is empty.
                    val limitData = LimitData(category = category.key, displayName = category.displayLabel, createMode = true)
                    findNavController().navigate(R.id.action_chooseCategoryFragment_to_nav_setup_limit, bundleOf("limitData" to limitData))
                }
                binding.categoryList.addView(row)
            }
        }
        return binding.root
    }

    fun navigateBack() {
        // Pops only this chooser, returning to the screen that opened it.
        findNavController().popBackStack()
    }
}
