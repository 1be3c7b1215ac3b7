/*
 * Drives the device connect screen from a store that the app's connection monitor scopes with
 * ScanStateSelector and ConnectDeviceMapper. In onStart it subscribes to several store properties,
 * which switch the content view, relabel and lock the bottom button, set the activity result and
 * close the screen. onStop drops those subscriptions and sends Retry. Each user exit sends
 * DidInitiateClose before finishing, and onDestroy sends Reset only when the activity is really
 * finishing. The exit animation is picked at runtime and applied in finish().
 */
package com.garrorio.thermomixfriend.presentation.scan

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ViewFlipper
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.help.connect.ConnectResult
import app.help.connect.ConnectState
import app.help.connect.FinishState
import app.help.connect.HelpAction
import app.scan.ui.ButtonLoadingViewProperty
import app.scan.ui.ConnectDeviceMapper
import app.scan.ui.ConnectStageProperty
import app.scan.ui.ConnectedStageProperty
import app.scan.ui.ContentViewIndexProperty
import app.scan.ui.FinishStateProperty
import app.scan.ui.InitialStageProperty
import app.scan.ui.ScanClickListener
import app.scan.ui.ScanStateSelector
import app.bluetooth.util.Store
import app.modules.main.util.observeOnMain
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean
import app.modules.ui.widget.ButtonClickableRunnable
import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView
import com.garrorio.uicomponents.android.GarrorioToolbar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ConnectActivity : AppCompatActivity() {

    /**
     * This stays null when the monitor returns no scope, and every use is a safe call, so the
     * screen then sends nothing.
     */
    var store: Store<ConnectState, HelpAction>? = null

    /**
     * This holds the onStart subscriptions. It is cleared rather than disposed in onStop so that
     * the next start can refill it.
     */
    val disposables = CompositeDisposable()

    /**
     * finish() reads this. A ConnectedStageProperty emission replaces it with the ConnectResult
     * exit animation.
     */
    @AnimRes var finishAnimation = R.anim.slide_out_to_right

    override fun onBackPressed() {
        super.onBackPressed()
        store?.send(HelpAction.DidInitiateClose(triggeredByBackButton = true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connect_activity)

        // The cast assumes the component holder is an AppComponentImpl, and scope may return null,
        // which is handled below.
        val scope = (ComponentHolder.getInstance() as AppComponentImpl).connectionMonitor.scope(
                ScanStateSelector,
                ConnectDeviceMapper)

        if (scope != null) {
            store = scope
        } else {
            resetNavigation(this)
        }

        val toolbar = findViewById<GarrorioToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home acts like back: it sends the same close action and then finishes
                // explicitly.
                store?.send(HelpAction.DidInitiateClose(triggeredByBackButton = true))
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        // Subscriptions are made only when a store exists, so without one the screen shows only
        // its static layout.
        store?.let { store ->
            disposables.add(store.observe(ContentViewIndexProperty)
                    .observeOnMain()
                    .subscribe { value ->
                        findViewById<ViewFlipper>(R.id.contentFlipper).displayedChild = value as Int
                    })

            // Only true values pass. They turn the bottom button into the connect button, whose
            // listener onStop removes again.
            disposables.add(store.observe(InitialStageProperty)
                    .filter(BooleanFilter.secondFilter)
                    .observeOnMain()
                    .subscribe(object : Consumer<Any> {
                        override fun accept(discovered: Any) {
                            findViewById<GarrorioButton>(R.id.bottomButton).setText(R.string.connect_guide_button_connect)
                            findViewById<GarrorioButton>(R.id.bottomButton).setOnClickListener(ScanClickListener(this@ConnectActivity))
                        }
                    }))

            disposables.add(store.observe(ButtonLoadingViewProperty)
                    .observeOnMain()
                    .subscribe { value ->
                        val showButtonLoadingView = value as Boolean
                        // Example: when loading is true, the text is hidden, the inner loading
                        // view is shown and the button becomes unclickable. When loading then
                        // turns false, the text is shown and ButtonClickableRunnable is posted 500
                        // ms later instead of re-enabling the button at once.
                        findViewById<GarrorioButton>(R.id.bottomButton).apply {
                            this.getCachedView(R.id.text)!!.visibility = if (showButtonLoadingView) View.INVISIBLE else View.VISIBLE
                            this.getCachedView(R.id.innerLoadingView)!!.visibilityFromBoolean(showButtonLoadingView)
                            if (!this.isClickable && !showButtonLoadingView) {
                                this.postDelayed(ButtonClickableRunnable(this), 500)
                            } else {
                                isClickable = !showButtonLoadingView
                            }
                        }
                    })

            disposables.add(store.observe(ConnectedStageProperty)
                    .observeOnMain()
                    .subscribe { value ->
                        val connectResult = value as ConnectResult
                        // The result code, exit animation and up icon are applied only when a
                        // support action bar is present.
                        supportActionBar?.let { actionBar ->
                            setResult(connectResult.resultCode)
                            finishAnimation = connectResult.exitAnimation
                            actionBar.setHomeAsUpIndicator(connectResult.navigationIcon)
                        }
                    })

            // On true, the button shows a check icon and is disabled, and Redirect is sent back to
            // the store.
            disposables.add(store.observe(ConnectStageProperty)
                    .filter(BooleanFilter.firstFilter)
                    .observeOnMain()
                    .subscribe { discovered ->
                        findViewById<GarrorioButton>(R.id.bottomButton).setIconOnly(R.drawable.ic_check_round)
                        findViewById<GarrorioButton>(R.id.bottomButton).isEnabled = false
                        store.send(HelpAction.Redirect)
                    })

            disposables.add(store.observe(FinishStateProperty)
                    .filter(FinishFilter.instance)
                    .observeOnMain()
                    .subscribe { help ->
                        val backwards = help == FinishState.FINISH_CONNECT_REDIRECT_FIRMWARE_SEARCH
                        store.send(HelpAction.DidInitiateClose(backwards))
                        finish()
                    })
        }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so that noop_anim and the chosen exit animation replace the
        // default transition.
        overridePendingTransition(R.anim.noop_anim, finishAnimation)
    }

    override fun onDestroy() {
        // isFinishing separates a real close from destruction for recreation, so Reset is sent
        // only for a real close.
        if (isFinishing) {
            store?.send(HelpAction.Reset)
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()

        findViewById<GarrorioButton>(R.id.bottomButton).setOnClickListener(null)

        disposables.clear()
        // Retry is sent on every stop, even when the screen only goes to the background.
        store?.send(HelpAction.Retry)
    }
}
