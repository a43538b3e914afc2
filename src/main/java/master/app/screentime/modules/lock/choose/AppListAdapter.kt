/*
 * Lists app packages with icon, label and check box, keeping the selection in two sets that the
 * chooser fragment reads. selectedPackages keeps tap order; forcePackages are shown checked and
 * ignore taps. Icons and labels come from the fragment's loader, and each toggle asks the fragment
 * to refresh its count.
 */
package master.app.screentime.modules.lock.choose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import master.app.screentime.R

/** Rows of the app chooser: a tap selects or unselects an app; forced apps stay selected. */
class AppListAdapter(private val fragment: AppChooseFragment) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
    val selectedPackages = linkedSetOf<String>()
    val forcePackages = hashSetOf<String>()
    private var items = emptyList<String>()

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun updateItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val pkg = items[position]
        val row = holder.itemView
        row.findViewById<ImageView>(R.id.appIconImage).setImageDrawable(fragment.appInfoLoader.icon(pkg))
        row.findViewById<TextView>(R.id.appNameText).text = fragment.appInfoLoader.label(pkg)
        // A row is checked when its package is in either set.
        row.findViewById<CheckBox>(R.id.checkSelected).isChecked = pkg in selectedPackages || pkg in forcePackages
        row.setOnClickListener {
            if (pkg !in forcePackages) {
                // remove returns false when the package is absent, so this one line toggles it: a
                // present package is removed, an absent one is added.
                if (!selectedPackages.remove(pkg)) selectedPackages += pkg
                // The position is read at tap time, since the position captured at bind can be
                // stale after changes.
                notifyItemChanged(holder.bindingAdapterPosition)
                fragment.updateSelectedCount()
            }
        }
    }
}
