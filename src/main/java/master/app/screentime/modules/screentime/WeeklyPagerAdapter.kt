/*
 * Shows one page per week. The selected weekday lives in the shared WeekSelection, so all pages
 * read the same value. A tap updates WeekSelection, sends a local broadcast that makes every
 * attached adapter rebind, and then calls the listener with the new day and the previous day. The
 * receiver is registered only while the adapter is attached to a RecyclerView.
 */
package master.app.screentime.modules.screentime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import master.app.screentime.app.ItemViewHolder
import master.app.screentime.databinding.ItemWeeklyDiagramBinding
import master.app.screentime.modules.screentime.data.ScreenTimeData
import master.app.screentime.modules.screentime.widget.WeekSelection

/**
 * Pages of the plus report's week pager: one week's bars each, oldest first. A tap on a weekday selects it for every
 * page ("action_week_changed") and reports (tapped day, day selected before).
 */
class WeeklyPagerAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    var currentData: ScreenTimeData? = null
        private set
    /**
     * Pushed to each page's diagram on bind; changing it rebinds every page.
     */
    private var weekEnabled = false
    private var onWeekChanged: ((Int, Int) -> Unit)? = null

    /**
     * Every attached adapter receives the broadcast, including the one that sent it, and rebinds
     * all of its pages.
     */
    private val weekChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = notifyDataSetChanged()
    }

    fun setData(data: ScreenTimeData) {
        currentData = data
        notifyDataSetChanged()
    }

    fun setWeekEnabled(enabled: Boolean) {
        weekEnabled = enabled
        notifyDataSetChanged()
    }

    fun setOnWeekChanged(listener: (day: Int, previousDay: Int) -> Unit) {
        onWeekChanged = listener
    }

    override fun getItemCount() = currentData?.weeklyCount ?: 0

    /**
     * Paired with onDetachedFromRecyclerView, so the receiver is registered only while the adapter
     * is in use.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        LocalBroadcastManager.getInstance(recyclerView.context)
            .registerReceiver(weekChangedReceiver, IntentFilter("action_week_changed"))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        LocalBroadcastManager.getInstance(recyclerView.context).unregisterReceiver(weekChangedReceiver)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ItemWeeklyDiagramBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.usageDiagram.setOnDayTouchedListener { day ->
            val selectedBefore = WeekSelection.selected
            WeekSelection.selected = day
            LocalBroadcastManager.getInstance(parent.context).sendBroadcast(Intent("action_week_changed"))
            onWeekChanged?.invoke(day, selectedBefore)
        }
        return ItemViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val binding = DataBindingUtil.getBinding<ItemWeeklyDiagramBinding>(holder.itemView) ?: return
        // A missing week binds null. executePendingBindings applies the data at once, so a
        // recycled page does not keep showing another week's bars.
        binding.setWeeklyData(currentData?.weeklyAt(position)?.dayTotals)
        binding.usageDiagram.weekEnabled = weekEnabled
        binding.executePendingBindings()
    }
}
