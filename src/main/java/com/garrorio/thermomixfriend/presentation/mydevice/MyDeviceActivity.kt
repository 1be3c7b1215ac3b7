/*
 * Shows the connected cooking station's name and its serial, software, firmware and hardware
 * revisions, hiding each row whose value is null, and offers a remove button. The store is scoped
 * with MyDeviceStateSelector and CookingStationItemWrapper. Subscriptions live between onStart and
 * onStop, and the remove listener between onResume and onPause. A true shouldShowRemoveDialog
 * opens the confirmation dialog and a true shouldFinish closes the screen, both through
 * RemoveDialogHandler.
 */
package com.garrorio.thermomixfriend.presentation.mydevice

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garrorio.thermomixfriend.R
import io.reactivex.disposables.CompositeDisposable
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.overview.CookingStationItemWrapper
import app.overview.CookingStationProperty
import app.overview.MyDeviceStateSelector
import app.overview.ShouldFinishProperty
import app.overview.ShouldShowRemoveDialogProperty
import app.mydevice.DeviceAction
import app.mydevice.MyDeviceState
import app.bluetooth.util.Store
import shared.mobile.app.util.observeOnMainThread
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean

class MyDeviceActivity : AppCompatActivity() {
	var store: Store<MyDeviceState, DeviceAction>? = null
	private val disposables = CompositeDisposable()
	/**
	 * Held here so RemoveDialogHandler can check whether a dialog is already showing and store the
	 * new one.
	 */
	internal var dialog: AlertDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.my_device_activity)

		setupToolbar()
		
		val store: Store<MyDeviceState, DeviceAction>? = (ComponentHolder.instance as AppComponentImpl).connectionMonitor.scope(MyDeviceStateSelector, CookingStationItemWrapper)
		
		if (store != null) {
			this.store = store
		} else {
			resetNavigation()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
		android.R.id.home -> {
			finish()
			true
		}
		else -> super.onOptionsItemSelected(item)
	}

	override fun onStart() {
		super.onStart()

		store?.let { store ->

			disposables.add(store.observe(MyDeviceState::cookingStation)
				.observeOnMainThread()
				.subscribe { state ->
					findViewById<TextView>(R.id.name).text = getString(R.string.my_device_device_name_android, state.identNumber)

					// Leading zeros are stripped, so "000123" shows as "123". An all-zero serial
					// becomes an empty string, which still counts as present.
					bindValueRow(state.characteristics.serialNumber?.trimStart('0'), findViewById(R.id.serialNumber), findViewById(R.id.serialNumberDescription), findViewById(R.id.serialNumberDivider))
					bindValueRow(state.characteristics.softwareRevision, findViewById(R.id.softwareRevision), findViewById(R.id.softwareRevisionDescription), findViewById(R.id.softwareRevisionDivider))
					bindValueRow(state.characteristics.firmwareRevision, findViewById(R.id.firmwareRevision), findViewById(R.id.firmwareRevisionDescription), findViewById(R.id.firmwareRevisionDivider))
					bindValueRow(state.characteristics.hardwareRevision, findViewById(R.id.hardwareRevision), findViewById(R.id.hardwareRevisionDescription), findViewById(R.id.hardwareRevisionDivider))
				})

			// BooleanFilter passes only true, so each true value opens the dialog through handler
			// mode 1, and false is ignored.
			disposables.add(store.observe(MyDeviceState::shouldShowRemoveDialog)
				.filter(BooleanFilter.MODE_ZERO)
				.observeOnMainThread().subscribe(RemoveDialogHandler<Boolean>(1, this@MyDeviceActivity)))

			// A true shouldFinish makes handler mode 0 call finish().
			disposables.add(store.observe(MyDeviceState::shouldFinish)
				.filter(BooleanFilter.MODE_ONE)
				.observeOnMainThread().subscribe(RemoveDialogHandler<Boolean>(0, this@MyDeviceActivity)))
		}
	}
	
	override fun finish() {
		super.finish()
		// ResetState is sent on every finish, including one triggered by shouldFinish.
		store?.send(DeviceAction.ResetState)
		
		overridePendingTransition(R.anim.noop_anim, R.anim.slide_out_to_right)
	}
	
	override fun onDestroy() {
		// Cleanup is sent only when the activity is really ending, not when it is destroyed for a
		// configuration change.
		if (isFinishing) {
			store?.send(DeviceAction.Cleanup)
		}
		super.onDestroy()
	}
	
	override fun onPause() {
		super.onPause()
		
		findViewById<View>(R.id.remove).setOnClickListener(null)
	}
	
	override fun onResume() {
		super.onResume()
		
		findViewById<View>(R.id.remove).setOnClickListener {
			store?.send(DeviceAction.ShowRemoveDialog)
		}
	}
	
	override fun onStop() {
		super.onStop()
		// Clearing rather than disposing lets onStart add new subscriptions to the same container.
		disposables.clear()
	}

	/**
	 * The reference null check means an empty string keeps the row visible with blank text.
	 */
	fun bindValueRow(value: String?, valueView: TextView, descriptionView: View, dividerView: View) {
		val isVisible = value !== null
		valueView.text = value

		valueView.visibilityFromBoolean(isVisible)
		descriptionView.visibilityFromBoolean(isVisible)
		dividerView.visibilityFromBoolean(isVisible)
	}
}

private fun AppCompatActivity.setupToolbar() {
	setSupportActionBar(findViewById(R.id.toolbar))
	supportActionBar?.apply {
		setDisplayHomeAsUpEnabled(true)
	}
}
