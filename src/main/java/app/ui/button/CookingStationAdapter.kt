/*
 * Shows cooking stations as RecyclerView rows and reports taps on each row's search, help and
 * details buttons. New lists go through submitList to an AsyncListDiffer, which matches rows by
 * device address and rebinds only the changed ones. onBindViewHolder derives the label, icon,
 * button style and visibility from each view model, then attaches listener objects that call into
 * the ViewHolder. The ViewHolder forwards each tap to the adapter's nullable callback properties,
 * which are read at click time, so they may be assigned after the list is shown.
 */
package app.ui.button

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.util.visibilityFromBoolean
import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView

class CookingStationAdapter : RecyclerView.Adapter<CookingStationAdapter.ViewHolder>() {

	/**
	 * If a callback is left null, the matching tap does nothing. Each callback is looked up when
	 * the tap happens, not when the row is bound.
	 */
	var onStationClick: ((CookingStationViewModel) -> Unit)? = null
	var onHelpClick: (() -> Unit)? = null
	var onStationDetailsClick: ((CookingStationViewModel) -> Unit)? = null

	class DiffCallback : DiffUtil.ItemCallback<CookingStationViewModel>() {

		/**
		 * Two rows count as the same station when their device addresses match. Contents compare
		 * all three data class fields, so a state change such as SEARCHING to CONNECTED rebinds
		 * that row in place.
		 */
		override fun areItemsTheSame(oldItem: CookingStationViewModel, newItem: CookingStationViewModel): Boolean = oldItem.deviceAddress == newItem.deviceAddress
		override fun areContentsTheSame(oldItem: CookingStationViewModel, newItem: CookingStationViewModel): Boolean = oldItem == newItem
	}

	private val diffCallback = DiffCallback()
	/**
	 * Item count and binding both read differ.currentList, so they agree on the list the differ
	 * has applied.
	 */
	private val differ = AsyncListDiffer(this, diffCallback)

	override fun getItemCount(): Int = differ.currentList.size

	/**
	 * Hands a new station list to the differ, which updates only the changed rows.
	 */
	fun submitList(stations: List<CookingStationViewModel>) = differ.submitList(stations)

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val cookingStation = differ.currentList[position]
		holder.run {
			val context = itemView.context
			titleView.text = context.getString(R.string.overview_station_tile_title_android, cookingStation.identNumber)

			val connectionState = cookingStation.connectionViewState
			connectionStateView.run {
				setText(connectionState.label)
				// A null icon becomes 0, which sets no start drawable.
				setCompoundDrawablesWithIntrinsicBounds(connectionState.icon ?: 0, 0, 0, 0)
			}
			imageView.setImageResource(connectionState.image)

			// Connected stations get the primary button and all others get the inline one. The
			// unused button is removed from the layout below.
			val (buttonVisible, buttonInvisible) = when (cookingStation.buttonType) {
				ButtonStyle.PRIMARY -> Pair(searchPrimaryButton, searchInlineButton)
				ButtonStyle.INLINE -> Pair(searchInlineButton, searchPrimaryButton)
			}

			buttonInvisible.visibility = View.GONE
			buttonVisible.run {
				// INVISIBLE keeps the button's space while a background search runs. The button is
				// clickable only when connected, so a SEARCHING row shows a disabled inline
				// button.
				visibility = if (cookingStation.isNotSearchingBackground) View.VISIBLE else View.INVISIBLE
				isEnabled = cookingStation.isConnected
				// Listeners are rebuilt on every bind, so a recycled holder reports the station it
				// now shows rather than an earlier one.
				setOnClickListener(ButtonItemClickListener(holder, cookingStation))
			}
			loadingSpinner.visibilityFromBoolean(cookingStation.isSearching)

			helpButton.visibilityFromBoolean(cookingStation.isSearchingBackground)
			helpButton.setOnClickListener(ButtonCallbackClickListener(holder))

			detailsButton.setOnClickListener(ButtonItemActionClickListener(holder, cookingStation))
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_cooking_station, parent, false)
		return ViewHolder(itemView)
	}

	class ButtonItemClickListener(private val viewHolder: ViewHolder, private val cookingStation: CookingStationViewModel) : View.OnClickListener {

		override fun onClick(v: View?) = viewHolder.onStationClick(cookingStation)
	}

	class ButtonItemActionClickListener(private val viewHolder: ViewHolder, private val cookingStation: CookingStationViewModel) : View.OnClickListener {

		override fun onClick(v: View?) = viewHolder.onStationDetailsClick(cookingStation)
	}

	class ButtonCallbackClickListener(private val viewHolder: ViewHolder) : View.OnClickListener {

		override fun onClick(v: View?) = viewHolder.onHelpClick()
	}

	/**
	 * Inner so that its click methods can reach the adapter's callback properties.
	 */
	inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		@JvmField
		val adapter = this@CookingStationAdapter

		val imageView: ImageView = itemView.findViewById(R.id.image)
		val detailsButton: ImageView = itemView.findViewById(R.id.detailsButton)
		val titleView: TextView = itemView.findViewById<GarrorioTextView>(R.id.title)
		val connectionStateView: TextView = itemView.findViewById<GarrorioTextView>(R.id.connectionState)
		val searchInlineButton: GarrorioButton = itemView.findViewById(R.id.searchForUpdatesInline)
		val searchPrimaryButton: GarrorioButton = itemView.findViewById(R.id.searchForUpdatesPrimary)
		val helpButton: GarrorioButton = itemView.findViewById(R.id.help)
		val loadingSpinner: ProgressBar = itemView.findViewById(R.id.loadingSpinner)

		fun onStationClick(cookingStation: CookingStationViewModel) {
			this@CookingStationAdapter.onStationClick?.invoke(cookingStation)
		}

		fun onStationDetailsClick(cookingStation: CookingStationViewModel) {
			this@CookingStationAdapter.onStationDetailsClick?.invoke(cookingStation)
		}

		fun onHelpClick() {
			this@CookingStationAdapter.onHelpClick?.invoke()
		}
	}
}
