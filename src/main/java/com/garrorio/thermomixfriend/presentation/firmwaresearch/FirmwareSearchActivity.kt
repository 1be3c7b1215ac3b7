/*
 * Shows the result of a firmware update check that a Store drives. onCreate gets a store scoped
 * with FirmwareSearchGetter and FirmwareSearchActionMapper. onStart sends CheckForUpdate and
 * subscribes to several observed values, each of which updates one view or listener. onStop clears
 * those subscriptions, so they are built again on every start. Leaving the screen goes through
 * dismissSearch, which sends Dismiss and then finishes with a slide-down exit animation.
 */
package com.garrorio.thermomixfriend.presentation.firmwaresearch

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import app.firmware.search.bindings.CloseScreenAction
import app.firmware.search.bindings.ContentViewIndex
import app.firmware.search.bindings.ErrorState
import app.firmware.search.bindings.FirmwareSearchActionMapper
import app.firmware.search.bindings.FirmwareSearchClickListener
import app.firmware.search.bindings.FirmwareSearchGetter
import app.firmware.search.bindings.FollowUpActionText
import app.firmware.search.bindings.FunctionClickListener
import app.firmware.search.bindings.InstallFirmwareUpdateAction
import app.firmware.search.bindings.IsFirmwareUpdateAvailable
import app.firmware.search.bindings.ShouldUpdateFirmware
import app.firmware.search.bindings.StatusMessage
import app.firmware.search.bindings.StatusTitle
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.state.error.ErrorKind
import app.state.firmware.FirmwareAction
import app.state.firmware.FirmwareSearchState
import app.bluetooth.util.Store
import app.bluetooth.util.applySchedulers
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean as setVisibilityFromBoolean
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.firmwareupdate.FirmwareUpdateActivity
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView
import com.garrorio.uicomponents.android.error.GenericErrorView
import io.reactivex.disposables.CompositeDisposable

class FirmwareSearchActivity : AppCompatActivity() {

    /**
     * Stays null when scope returns null, and then every presenter?. call in this class is
     * skipped.
     */
    var presenter: Store<FirmwareSearchState, FirmwareAction>? = null

    /**
     * Filled in onStart and emptied with clear in onStop. clear disposes the subscriptions but
     * keeps the container usable for the next onStart.
     */
    private val disposables = CompositeDisposable()

    /**
     * This handles whenever the user presses the system back button. Alert the presenter that this
     * action should dismiss this screen.
     */
    override fun onBackPressed() {
        BackPressTracker.track()
        // super is not called; dismissSearch sends Dismiss and finishes this screen.
        dismissSearch()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firmware_search_activity)

        // The cast throws ClassCastException if ComponentHolder.instance is not an
        // AppComponentImpl.
        val store = (ComponentHolder.instance as AppComponentImpl)
            .connectionMonitor
            .scope(FirmwareSearchGetter, FirmwareSearchActionMapper)
        if (store != null) {
            presenter = store
        } else {
            // The presenter is left null, so onStart makes no subscriptions and sends nothing.
            resetNavigation()
        }
    }

    public override fun onPause() {
        super.onPause()
        // The listener is set in onResume and removed here, so the close button reaches
        // dismissSearch only while the activity is resumed.
        findViewById<ImageView>(R.id.closeButton).setOnClickListener(null)
    }

    public override fun onResume() {
        super.onResume()
        findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dismissSearch()
        }
    }

    public override fun onStart() {
        super.onStart()
        // CheckForUpdate is sent before the subscriptions are made. Each start rebuilds them,
        // which pairs with disposables.clear in onStop.
        presenter?.let { store ->
            store.send(FirmwareAction.CheckForUpdate)

            disposables.add(store.observe(ContentViewIndex).applySchedulers().subscribe {
                // The emitted int is used as a child index of contentFlipper.
                findViewById<ViewFlipper>(R.id.contentFlipper).displayedChild = it
            })

            disposables.add(store.observe(StatusTitle).applySchedulers().subscribe {
                // Each emission is a string resource id, resolved with getString.
                findViewById<GarrorioTextView>(R.id.firmwareSearchResultTitle).text = getString(it)
            })

            disposables.add(store.observe(StatusMessage).applySchedulers().subscribe {
                findViewById<GarrorioTextView>(R.id.firmwareSearchResultMessage).text =
                    if (it.formatStrings.isNotEmpty()) {
                        getString(it.textResId, *it.formatStrings.toTypedArray())
                    } else {
                        getString(it.textResId)
                    }
            })

            disposables.add(store.observe(IsFirmwareUpdateAvailable).applySchedulers()
                .subscribe { updateAvailable ->
                    findViewById<GarrorioTextView>(R.id.bottomMessage).setVisibilityFromBoolean(
                        updateAvailable
                    )

                    // Each emission replaces the button listener. true installs the update and
                    // also shows bottomMessage, while false closes the screen.
                    findViewById<GarrorioButton>(R.id.bottomButton)
                        .setOnClickListener(
                            FunctionClickListener(
                                if (updateAvailable) {
                                    // This is a bound reference to invoke on a new action object
                                    // that holds this activity.
                                    InstallFirmwareUpdateAction(this)::invoke
                                } else {
                                    CloseScreenAction(this)::invoke
                                }
                            )
                        )
                })

            disposables.add(store.observe(FollowUpActionText).applySchedulers().subscribe {
                findViewById<GarrorioButton>(R.id.bottomButton).setText(it)
            })

            // The filter drops false values. Each true value opens FirmwareUpdateActivity without
            // an animation and then dismisses this screen.
            disposables.add(store.observe(ShouldUpdateFirmware).filter { it }
                .applySchedulers()
                .subscribe {
                    startActivity(Intent(this, FirmwareUpdateActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    })
                    dismissSearch()
                })

            // NONE is filtered out, so this subscription only ever shows the error view and never
            // hides it.
            disposables.add(store.observe(ErrorState).filter { it != ErrorKind.NONE }
                .applySchedulers()
                .subscribe { errorKind ->
                    findViewById<GenericErrorView>(R.id.firmwareSearchError)
                        .Builder()
                        .apply {
                            titleRes = errorKind.titleRes
                            messageRes = errorKind.messageRes
                            imageRes = errorKind.imageRes
                            buttonRes = errorKind.buttonRes
                        }
                        .build()
                        .setVisibilityFromBoolean(true)

                    // The button listener is attached only after a non-NONE error has arrived.
                    findViewById<GarrorioButton>(R.id.button).setOnClickListener(
                        FirmwareSearchClickListener(this)
                    )
                })
        }
    }

    public override fun onStop() {
        super.onStop()
        // Removes the listeners that were attached inside the onStart subscriptions.
        findViewById<GarrorioButton>(R.id.button).setOnClickListener(null)
        findViewById<GarrorioButton>(R.id.bottomButton).setOnClickListener(null)

        presenter?.send(FirmwareAction.InstallRequested)
        disposables.clear()
    }

    public override fun onDestroy() {
        // isFinishing is true only when the activity is closing for good, not when it is destroyed
        // for a configuration change.
        if (isFinishing) presenter?.send(FirmwareAction.NoOp)
        super.onDestroy()
    }

    public override fun finish() {
        super.finish()
        // Every finish, including the one in dismissSearch, plays slide_out_down as the exit
        // animation.
        overridePendingTransition(R.anim.noop_anim, R.anim.slide_out_down)
    }

    /**
     * Back, the close button and the start of an update all call this. Dismiss reaches the store
     * before the activity finishes.
     */
    fun dismissSearch() {
        presenter?.send(FirmwareAction.Dismiss)
        finish()
    }
}
