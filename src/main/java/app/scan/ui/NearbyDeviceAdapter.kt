/*
 * Lists nearby devices in a RecyclerView and appends one help button row after them.
 * getItemViewType returns a layout resource id, which onCreateViewHolder both inflates and uses to
 * pick the holder class. onBindViewHolder then lets each holder bind itself. Clicks leave the
 * adapter only through the two nullable callbacks, so a tap does nothing while its callback is
 * unset.
 */
package app.scan.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView

/**
 * Adapter showing nearby devices followed by a help button in the same recycler view
 */
class NearbyDeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onDeviceClick: ((NearbyDeviceViewModel) -> Unit)? = null
    var onHelpClick: (() -> Unit)? = null

    var devices: List<NearbyDeviceViewModel> = emptyList()

    inner class DeviceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            // Indexing stays in range because only positions below devices.size get the device
            // layout.
            val device = devices[position]

            // The ident number fills the format argument of the tile title string.
            subtitleView.text = itemView.context.getString(R.string.scan_station_tile_title_android, device.identNumber)

            addDeviceButton.setOnClickListener {
                onDeviceClick?.invoke(device)
            }
        }

        val subtitleView: TextView = itemView.findViewById<GarrorioTextView>(R.id.subtitle)
        val addDeviceButton: GarrorioButton = itemView.findViewById(R.id.addDeviceButton)
    }

    inner class HelpViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            helpButton.setOnClickListener {
                onHelpClick?.invoke()
            }
        }

        val helpButton: GarrorioButton = itemView.findViewById(R.id.scanContentHelpButton)
    }

    abstract inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int)
    }

    /**
     * Every holder built by onCreateViewHolder extends BaseViewHolder, so this cast matches.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false)
        // The layout id doubles as the view type, so any type other than the device layout gets a
        // help holder.
        return if (viewType == R.layout.item_nearby_device) DeviceViewHolder(view) else HelpViewHolder(view)
    }

    /**
     * One extra row beyond the devices holds the help button, so an empty list still shows a
     * single row.
     */
    override fun getItemCount(): Int = devices.size + 1

    /**
     * The last position is the help row: with two devices, positions 0 and 1 use the device layout
     * and position 2 uses the button layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == devices.size) {
            R.layout.scan_content_button
        } else {
            R.layout.item_nearby_device
        }
    }
}
