/*
 * Runs the onboarding screen by turning store properties into UI and sending LocationEvent values
 * back to that store. The store comes from the connection monitor in onCreate; when none is
 * available, navigation is reset and every store-driven step below is skipped. onStart/onStop own
 * a set of subscriptions that draw the location dialog, the Bluetooth error view and the location
 * sheet, and that move on to the overview screen. onResume/onPause own a smaller set that asks the
 * user to enable Bluetooth. The wasStopped and wasPaused flags let one-shot stage checks run only
 * when the screen comes back after being stopped or paused, not on its first start.
 */
package com.garrorio.thermomixfriend.presentation.onboarding

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.di.AppComponentImpl
import app.di.ComponentHolder.getInstance as getComponent
import app.onboarding.location.LocationEvent
import app.onboarding.location.OnboardingStage
import app.onboarding.location.OnboardingState
import app.shared.core.popup.ActionSheetDismissListener
import app.shared.core.popup.ActionSheetPopupHolder
import app.core.util.NoOpViewAction
import app.error.BluetoothError as ErrorState
import app.onboarding.BluetoothDialogConfirmListener
import app.onboarding.BluetoothErrorPresentProperty
import app.onboarding.BluetoothErrorProperty
import app.onboarding.EnableBluetoothRequiredProperty
import app.onboarding.LocationActionSheetBinder
import app.onboarding.LocationEnabledCheckRequiredProperty
import app.onboarding.LocationErrorStateProperty
import app.onboarding.LocationExplanationDialogProperty
import app.onboarding.LocationSheetStateProperty
import app.onboarding.OnboardingActionItemWrapper
import app.onboarding.OnboardingBluetoothClickListener
import app.onboarding.OnboardingClickListener
import app.onboarding.OnboardingCompleteProperty
import app.onboarding.OnboardingDialogDismissListener
import app.onboarding.OnboardingStageRefProperty
import app.onboarding.OnboardingStateSelector
import app.onboarding.OverviewPresentProperty
import app.bluetooth.util.Store
import app.bluetooth.util.enableBluetoothWithUserConfirmation
import app.bluetooth.util.applySchedulers as ioToMainThread
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.updateStatusBar
import app.bluetooth.util.visibilityFromBoolean
import app.ui.dialog.ActionSheet
import app.ui.dialog.AlertDialogConfig
import app.ui.dialog.buildAlertDialog
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.overview.OverviewActivity
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate

class OnboardingActivity : AppCompatActivity() {

    /**
     * Holds the last dialog built from LocationExplanationDialogProperty, so a later false value
     * or onStop can dismiss it.
     */
    var locationDialog: AlertDialog? = null

    /**
     * Null when the connection monitor returned no scope; every use goes through a safe call, so
     * lifecycle methods then leave the store untouched.
     */
    var store: Store<OnboardingState, LocationEvent>? = null

    /**
     * Set in onStop and cleared in onStart after the one-time stage check has been queued, so that
     * check never runs on the first start.
     */
    private var wasStopped = false
    /**
     * Set in onPause and cleared in onResume after the one-time Bluetooth check has been queued.
     */
    private var wasPaused = false

    /**
     * The RxPermissions instance is created on first access, which in this class happens only in
     * the post-stop LocationPermissionCheck branch.
     */
    @JvmField val activityLazy: Lazy<RxPermissions> =
        lazy { RxPermissions(this@OnboardingActivity) }

    /**
     * Cleared in onStop and refilled in each onStart; clear() disposes the subscriptions but keeps
     * the container usable.
     */
    private val startDisposables = CompositeDisposable()
    /**
     * Cleared in onPause and refilled in each onResume.
     */
    private val resumeDisposables = CompositeDisposable()

    /**
     * Tracks the location action sheet that is showing; null when none is shown.
     */
    private val locationPopup = ActionSheetPopupHolder()

    /**
     * These getters call findViewById on every access, so they only work after setContentView in
     * onCreate.
     */
    private val bottomButton: GarrorioButton get() = findViewById(R.id.bottomButton)
    private val errorView: View get() = findViewById(R.id.errorView)
    private val errorTitle: GarrorioTextView get() = findViewById(R.id.errorTitle)
    private val errorDescription: GarrorioTextView get() = findViewById(R.id.errorDescription)
    private val errorButton: GarrorioButton get() = findViewById(R.id.errorButton)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_activity)

        val connectionMonitor =
            (getComponent() as AppComponentImpl).connectionMonitor

        // scope yields the onboarding store or null; on null, resetNavigation runs and the run
        // block returns null, so store stays null.
        store = connectionMonitor.scope(
            OnboardingStateSelector,
            OnboardingActionItemWrapper
        ) ?: run {
            resetNavigation()
            null
        }
    }

    override fun onResume() {
        super.onResume()
        store?.apply {
            // Only true values start the system Bluetooth-enable request; its result returns
            // through onActivityResult with REQUEST_ENABLE_BLUETOOTH.
            resumeDisposables
                .add(
                    observe(EnableBluetoothRequiredProperty)
                        .filter { it }
                        .ioToMainThread()
                        .subscribe { enableBluetoothWithUserConfirmation(REQUEST_ENABLE_BLUETOOTH) }
                )

            // After a pause, one current value is read (take(1)); if the stage is
            // BluetoothEnabledCheck and enabling is no longer required, onboarding is cancelled.
            if (wasPaused) {
                resumeDisposables
                    .add(
                        observe(LocationEnabledCheckRequiredProperty)
                            .take(1)
                            .ioToMainThread()
                            .subscribe {
                                if (it is OnboardingStage.BluetoothEnabledCheck) {
                                    if (!it.isEnableBluetoothRequired) {
                                        dispatchOnboardingDismissed()
                                    }
                                }
                            }
                    )
                wasPaused = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        store?.apply {

            // Text and click listener are set again on every start because onStop removes the
            // listener.
            bottomButton.setText(R.string.onboarding_button_allow_location_android)
            bottomButton.setOnClickListener(OnboardingClickListener(this@OnboardingActivity))

            startDisposables
                .add(
                    observe(LocationExplanationDialogProperty)
                        .ioToMainThread()
                        .subscribe { showLocationExplanationDialog ->
                            if (showLocationExplanationDialog) {
                                // The dialog cannot be cancelled by back or outside taps; its
                                // confirm and dismiss listeners both receive this activity.
                                val dialog = buildAlertDialog(
                                    this@OnboardingActivity,
                                    AlertDialogConfig(
                                        messageResId = R.string.onboarding_location_dialog_message_android,
                                        positiveButtonResId = R.string.onboarding_location_dialog_button_android,
                                        positiveButtonListener = BluetoothDialogConfirmListener(
                                            this@OnboardingActivity
                                        ),
                                        dismissListener = OnboardingDialogDismissListener(
                                            this@OnboardingActivity
                                        ),
                                        cancelable = false
                                    )
                                )
                                locationDialog = dialog
                                dialog.show()
                            } else {
                                // A false value closes the last dialog shown, if any.
                                locationDialog?.dismiss()
                            }
                        }
                )

            startDisposables
                .add(
                    observe(BluetoothErrorPresentProperty)
                        .ioToMainThread()
                        .subscribe { isBluetoothErrorPresent ->
                            errorView.visibilityFromBoolean(isBluetoothErrorPresent)
                        }
                )

            // NONE values are dropped, so the texts and button keep the last real error, while
            // BluetoothErrorPresentProperty alone decides whether the view is visible.
            startDisposables
                .add(
                    observe(BluetoothErrorProperty)
                        .filter(ErrorStateFilter)
                        .ioToMainThread()
                        .subscribe { value ->
                            errorDescription.setText(value.description)
                            errorTitle.setText(value.title)
                            errorButton.setText(value.buttonText)

                            // The listener is rebuilt for each error value, so a button click
                            // always acts on the error currently shown.
                            errorButton.setOnClickListener(
                                OnboardingBluetoothClickListener(
                                    this@OnboardingActivity,
                                    value
                                )
                            )
                        }
                )

            // Only true values pass the filter and send Start.
            startDisposables
                .add(
                    observe(LocationErrorStateProperty)
                        .filter(BooleanFilter.locationFilter)
                        .ioToMainThread()
                        .subscribe { store?.send(LocationEvent.Start) }
                )

            // When the sheet should be visible, onboarding is cancelled and the store paused
            // before the sheet is built; when it should be hidden, any shown sheet is closed
            // without animation.
            startDisposables
                .add(
                    observe(LocationSheetStateProperty)
                        .ioToMainThread()
                        .subscribe { value ->
                            if (value.visible) {
                                dispatchOnboardingDismissed()
                                // An instant request skips the slide-up and sets the dim
                                // background straight to full opacity instead.
                                val animated = !value.instant
                                store?.send(LocationEvent.Pause)

                                val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                val initBlock = LocationActionSheetBinder(this@OnboardingActivity)
                                val onDismissBlock = NoOpViewAction

                                // A sheet that already has content is left in place and nothing
                                // new is built; one without content is dismissed and replaced.
                                val shownPopup = locationPopup.popup
                                if (shownPopup != null) {
                                    // a sheet with content is already showing
                                    if (shownPopup.contentView != null) {
                                        return@subscribe
                                    }
                                    shownPopup.dismiss()
                                }

                                val view = inflater.inflate(
                                    R.layout.onboarding_location_disabled_sheet_layout,
                                    null
                                ) as OnboardingLocationActionSheetLayout
                                val actionSheet = ActionSheet(window, view, focusable = false)
                                // The binder sets up the view and sheet before the dismiss
                                // listener is attached and before the sheet is shown.
                                initBlock.invoke(view, actionSheet)
                                actionSheet.setOnDismissListener(
                                    ActionSheetDismissListener(
                                        locationPopup,
                                        initBlock,
                                        view,
                                        onDismissBlock,
                                        animated
                                    )
                                )

                                // remember the status bar look to restore it on dismiss
                                actionSheet.barStyle = actionSheet.window.statusBarColor
                                // lightBars is true only when the light-status-bar bit is set in
                                // the decor's system UI flags; both it and barStyle are read
                                // before the status bar is changed below.
                                val decorView = actionSheet.window.decorView
                                actionSheet.lightBars =
                                    (decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) ==
                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                // The status bar is recoloured to the popup background only after
                                // its previous colour and light flag are saved.
                                actionSheet.window.updateStatusBar(
                                    false,
                                    ContextCompat.getColor(
                                        actionSheet.contentView.context,
                                        R.color.popup_background
                                    )
                                )

                                // Anchored to the window's root view at the bottom edge with zero
                                // x and y offsets.
                                actionSheet.showAtLocation(
                                    actionSheet.window.decorView.rootView,
                                    Gravity.BOTTOM,
                                    0,
                                    0
                                )
                                if (animated) {
                                    actionSheet.slideUpAnimatorSet.start()
                                } else {
                                    actionSheet.dimBackground?.alpha = 1.0f
                                }
                                // Recorded so that a later hidden value or onStop can dismiss this
                                // sheet.
                                locationPopup.popup = actionSheet
                            } else {
                                val shownPopup = locationPopup.popup
                                if (shownPopup != null) {
                                    shownPopup.dismissWithAnimation(false)
                                    locationPopup.popup = null
                                }
                            }
                        }
                )

            // Only true values pass the filter and send Resume.
            startDisposables
                .add(
                    observe(OnboardingCompleteProperty)
                        .filter(BooleanFilter.bluetoothFilter)
                        .ioToMainThread()
                        .subscribe { send(LocationEvent.Resume) }
                )

            // A true value opens OverviewActivity with "key.start.scan.on.entry" set to true and a
            // slide transition, then finishes this screen.
            startDisposables
                .add(
                    observe(OverviewPresentProperty)
                        .filter(BooleanFilter.permissionFilter)
                        .ioToMainThread()
                        .subscribe {
                            startActivity(
                                Intent(
                                    this@OnboardingActivity,
                                    OverviewActivity::class.java
                                ).apply { this.putExtra("key.start.scan.on.entry", true) },
                                ActivityOptions
                                    .makeCustomAnimation(
                                        this@OnboardingActivity,
                                        R.anim.slide_in_from_right,
                                        R.anim.slide_out_to_left
                                    )
                                    .toBundle()
                            )

                            finish()
                        }
                )

            // After a stop, one current stage is read: LocationPermissionCheck sends a permission
            // check carrying the lazily created RxPermissions, LocationEnabledCheck cancels
            // onboarding, and other stages do nothing.
            if (wasStopped) {
                startDisposables
                    .add(
                        observe(OnboardingStageRefProperty)
                            .take(1)
                            .ioToMainThread()
                            .subscribe {
                                if (it is OnboardingStage.LocationPermissionCheck) {
                                    store?.send(
                                        LocationEvent.CheckLocationPermission(activityLazy.value)
                                    )
                                } else if (it is OnboardingStage.LocationEnabledCheck) {
                                    dispatchOnboardingDismissed()
                                }
                            }
                    )

                wasStopped = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops every start-scoped subscription before UI teardown, so none of them can reopen the
        // dialog or sheet afterwards.
        startDisposables.clear()
        bottomButton.setOnClickListener(null)
        errorButton.setOnClickListener(null)

        // The dialog and sheet are closed so neither stays up while the screen is not visible.
        locationDialog?.dismiss()
        val shownPopup = locationPopup.popup
        if (shownPopup != null) {
            shownPopup.dismissWithAnimation(false)
            locationPopup.popup = null
        }

        // Sent on every stop, after the UI has been torn down.
        store?.send(LocationEvent.Dismiss)

        wasStopped = true
    }

    /**
     * Applies the same slide animation pair used when opening the overview screen.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ENABLE_BLUETOOTH -> {
                // Only RESULT_OK counts as enabled; a cancelled or any other result reports false
                // and skips the Refresh.
                val enabled = resultCode == Activity.RESULT_OK

                store?.send(LocationEvent.DidBluetoothEnableDialogClose(enabled))
                if (enabled) {
                    store?.send(LocationEvent.Refresh)
                }
            }
        }
    }

    override fun onDestroy() {
        // Finish is sent only when the activity is really finishing, not when it is destroyed to
        // be recreated.
        if (isFinishing) {
            store?.send(LocationEvent.Finish)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
        // Removes the Bluetooth-enable subscription and any pending one-shot check, so neither can
        // act while the screen is paused.
        resumeDisposables.clear()
    }

    /**
     * Passes every error state except NONE.
     */
    private object ErrorStateFilter : Predicate<ErrorState> {
        override fun test(t: ErrorState): Boolean = t != ErrorState.NONE
    }

    /**
     * Passes only true values; the three instances behave identically.
     */
    private class BooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t

        companion object {
            val locationFilter = BooleanFilter()
            val bluetoothFilter = BooleanFilter()
            val permissionFilter = BooleanFilter()
        }
    }

    /**
     * Sends Cancel, or does nothing when there is no store.
     */
    fun dispatchOnboardingDismissed() {
        store?.apply {
            send(LocationEvent.Cancel)
        }
    }

    companion object {

        /**
         * Request code that onActivityResult matches to recognise the Bluetooth-enable result.
         */
        private const val REQUEST_ENABLE_BLUETOOTH = 1001
    }
}
