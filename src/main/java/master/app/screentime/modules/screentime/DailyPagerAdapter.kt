/*
 * Shows one page per day of a ScreenTimeData, handing each day's per-category totals and its
 * largest bucket to the chart view. setData replaces the whole data and rebinds every page, and
 * the page count follows dailyCount.
 */
package master.app.screentime.modules.screentime

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import master.app.screentime.app.ItemViewHolder
import master.app.screentime.databinding.ItemDailyDiagramBinding
import master.app.screentime.modules.screentime.data.ScreenTimeData

/** Pages of the plus report's day pager: one day's chart by hour each, oldest first. */
class DailyPagerAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    var currentData: ScreenTimeData? = null
        private set

    fun setData(data: ScreenTimeData) {
        currentData = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = currentData?.dailyCount ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemDailyDiagramBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Pages fill the parent in both directions.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ItemViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A row without a data binding is left as it is.
        val binding = DataBindingUtil.getBinding<ItemDailyDiagramBinding>(holder.itemView) ?: return
        val totals = currentData?.dailyAt(position)?.dayTotals
        // A missing day or missing totals draws an empty chart with a maximum of 0.
        binding.usageWeekView.setData(totals?.categoryTotals ?: emptyArray(), totals?.maxTotal ?: 0)
    }
}
