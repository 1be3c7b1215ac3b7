/*
 * Shows the help screen with a close icon in the toolbar. It is backed by a store scoped from the
 * app's connection monitor, using the scope extra of the launching intent. Leaving the screen
 * slides it down and sends FirmwareAction.IdleAction through that store.
 */
package com.garrorio.thermomixfriend.presentation.help

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.garrorio.thermomixfriend.R
import app.di.AppComponentImpl
import app.di.ComponentHolder
import firmware.update.reducer.FirmwareAction
import firmware.update.reducer.HelpState
import app.state.getScopeExtra
import app.bluetooth.util.Store
import app.bluetooth.util.resetNavigation

class HelpActivity : AppCompatActivity() {
	
	private var store: Store<HelpState, FirmwareAction>? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.help_activity)

		setupToolbar()
		
		val scope = intent.getScopeExtra<HelpState, FirmwareAction>()
		store = (ComponentHolder.instance as AppComponentImpl).connectionMonitor.scope(scope.toLocalValue, scope.toGlobalAction)
		
		// Without a scoped store the screen has nothing to work with, so navigation is reset.
		if (store == null) resetNavigation()
	}
	
	override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
		android.R.id.home -> {
			finish()
			true
		}
		else -> super.onOptionsItemSelected(item)
	}

	override fun finish() {
		super.finish()
		overridePendingTransition(R.anim.noop_anim, R.anim.slide_out_down)
		// Sent after super.finish(), and skipped when no store was scoped.
		store?.send(FirmwareAction.IdleAction)
	}
}

private fun AppCompatActivity.setupToolbar() {
	setSupportActionBar(findViewById(R.id.toolbar))
	supportActionBar?.apply {
		setDisplayHomeAsUpEnabled(true)
		setHomeAsUpIndicator(R.drawable.ic_close)
	}
}
