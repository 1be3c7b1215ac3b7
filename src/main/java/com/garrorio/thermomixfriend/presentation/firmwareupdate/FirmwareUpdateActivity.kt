/*
 * Drives the firmware update screen from a Store of FirmwareUpdateState. onCreate obtains the
 * store scoped with FirmwareUpdateStateGetter and FirmwareUpdateItemMapper, and sends Reset on a
 * fresh launch. onStart subscribes to single state properties, routing each emission to a view
 * through a StepUpdateConsumer or VisibilityConsumer, whose integer index picks the target view.
 * User actions go back to the store as events: Start from back press and the close button, Cancel
 * on stop, and Abort when a finishing activity is destroyed. Subscriptions live in the shared
 * CompositeDisposable from onStart to onStop, so each start rebuilds them.
 */
package com.garrorio.thermomixfriend.presentation.firmwareupdate

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import app.firmware.update.bindings.ButtonText
import app.firmware.update.bindings.ContentViewIndexProperty
import app.firmware.update.bindings.FirmwareUpdateClickListener
import app.firmware.update.bindings.ImageSource as FirmwareUpdateImage
import app.firmware.update.bindings.FirmwareUpdateItemMapper
import app.firmware.update.bindings.FirmwareUpdateStageProperty
import app.firmware.update.bindings.FirmwareUpdateStateGetter
import app.firmware.update.bindings.FirmwareUpdateStepMessage
import app.firmware.update.bindings.FirmwareUpdateStepTitle
import app.firmware.update.bindings.IsActivityIndicatorVisible
import app.firmware.update.bindings.IsErrorOrFinished
import app.firmware.update.bindings.IsProgressBarVisible
import app.firmware.update.bindings.ProgressBarStatus
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.state.TextState
import app.firmware.update.FirmwareUpdateEvent
import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import app.bluetooth.util.Store
import app.bluetooth.util.isDebug
import app.bluetooth.util.applySchedulers as mainThread
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean
import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import timber.log.Timber

class FirmwareUpdateActivity : AppCompatActivity() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Nullable because scope can return null. Every call site uses ?., so without a scope all
     * events and subscriptions become no-ops after navigation is reset.
     */
    var presenter : Store<FirmwareUpdateState, FirmwareUpdateEvent>? = null

    /**
     * Collects every subscription made in onStart. onStop clears it, which disposes them but
     * leaves the container usable for the next onStart.
     */
    val disposables = CompositeDisposable()

    /**
     * Each getter calls findViewById on every access instead of caching the view, so it always
     * looks up the content view set in onCreate.
     */
    private val updateStepTitle: TextView get() = findViewById(R.id.updateStepTitle)
    private val updateStepMessage: TextView get() = findViewById(R.id.updateStepMessage)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val contentFlipper: ViewFlipper get() = findViewById(R.id.contentFlipper)
    private val imageView: ImageView get() = findViewById(R.id.imageView)
    private val closeButton: View get() = findViewById(R.id.closeButton)
    private val bottomButton: GarrorioButton get() = findViewById(R.id.bottomButton)
    private val bottomButtonContainer: View get() = findViewById(R.id.bottomButtonContainer)
    private val activityIndicator: View get() = findViewById(R.id.activityIndicator)

    /**
     * Runs BackPressHandler.handle() and then sends Start. super.onBackPressed is not called, so
     * back press alone does not finish the activity.
     */
    override fun onBackPressed() {
        BackPressHandler.handle()
        presenter?.send(FirmwareUpdateEvent.Start)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firmware_update_activity)
        // Keeps the display awake during the update. VisibilityConsumer index 1 clears this flag
        // once the state reports error or finished.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // If the connection monitor returns no scope, resetNavigation() runs and presenter stays
        // null, so onStart subscribes nothing and no events are sent.
        presenter = (ComponentHolder.instance as AppComponentImpl)
            .getConnectionMonitor()
            .scope(
                FirmwareUpdateStateGetter,
                FirmwareUpdateItemMapper
            ) ?: run {
                resetNavigation()
                null
            }

        // Sends Reset only on a fresh launch. After recreation, such as a rotation,
        // savedInstanceState is non-null and the existing store state is kept.
        if (savedInstanceState == null) {
            presenter?.send(FirmwareUpdateEvent.Reset)
        }
    }

    override fun onStart() {
        super.onStart()
        // Index mapping for StepUpdateConsumer: message 0, progress 1, button text 2, flipper
        // child 3, image 4. Index mapping for VisibilityConsumer: progress bar 0,
        // error-or-finished 1, activity indicator 2.
        presenter?.let { presenter ->
            disposables.add(
                presenter.select(ContentViewIndexProperty.property)
                    .mainThread()
                    .subscribe(StepUpdateConsumer(3, this))
            )
            disposables.add(
                presenter.select(FirmwareUpdateImage.property)
                    .mainThread()
                    .subscribe(StepUpdateConsumer(4, this))
            )
            disposables.add(
                presenter.select(IsActivityIndicatorVisible.property)
                    .mainThread()
                    .subscribe(VisibilityConsumer(2, this))
            )
            disposables.add(
                presenter.select(FirmwareUpdateStepTitle.property)
                    .mainThread()
                    .subscribe {
                        // The title arrives as a TextState. A textResId of 0 leaves the previous
                        // title in place. Non-empty formatStrings are spread as format arguments,
                        // so formatStrings ["2", "5"] gives getString(id, "2", "5").
                        val titleString = (it as TextState)
                        if (titleString.textResId != 0) {
                            updateStepTitle.text = when (titleString.formatStrings.isNotEmpty()) {
                                true -> getString(
                                    titleString.textResId,
                                    *titleString.formatStrings.toTypedArray()
                                )
                                else -> getString(titleString.textResId)
                            }
                        }
                    }
            )
            disposables.add(
                presenter.select(FirmwareUpdateStepMessage.property)
                    .mainThread()
                    .subscribe(StepUpdateConsumer(0, this))
            )
            disposables.add(
                presenter.select(IsProgressBarVisible.property)
                    .mainThread()
                    .subscribe(VisibilityConsumer(0, this))
            )
            disposables.add(
                presenter.select(ProgressBarStatus.property)
                    .mainThread()
                    .subscribe(StepUpdateConsumer(1, this))
            )
            disposables.add(
                presenter.select(IsErrorOrFinished)
                    .mainThread()
                    .subscribe(VisibilityConsumer(1, this))
            )
            disposables.add(
                presenter.select(ButtonText.property)
                    .mainThread()
                    .subscribe(StepUpdateConsumer(2, this))
            )

            // In debug builds, logs the error carried by each Error stage. This stream only logs
            // and touches no views.
            if (isDebug()) {
                disposables.add(
                    presenter.select(FirmwareUpdateStageProperty)
                        .filter { it is FirmwareUpdateProcessStage.Error }
                        .subscribe { stage ->
                            Timber.d("""Error occurred in firmware update: ${(stage as FirmwareUpdateProcessStage.Error).error}""")
                        }
                )
            }
        }
    }

    override fun finish() {
        super.finish()
        // The slide-down exit animation follows super.finish(), so every finish path, the close
        // button included, animates the same way.
        overridePendingTransition(R.anim.noop_anim, R.anim.slide_out_down)
    }

    override fun onDestroy() {
        // Abort is sent only when the activity is really going away, not on a destroy caused by a
        // configuration change.
        if (isFinishing) {
            presenter?.send(FirmwareUpdateEvent.Abort)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        closeButton.setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()
        // The close button is clickable only while the activity is resumed, because onPause
        // removes the listener. A click sends Start and then finishes.
        closeButton.setOnClickListener {
            presenter?.send(FirmwareUpdateEvent.Start)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping detaches the bottom button listener set by VisibilityConsumer index 1, sends
        // Cancel and disposes all state subscriptions.
        bottomButton.setOnClickListener(null)
        presenter?.send(FirmwareUpdateEvent.Cancel)
        disposables.clear()
    }

    /**
     * Casts each emitted value to Int, read by index as a string id, a progress value, a button
     * text id, a flipper position or a drawable id. An index outside 0..4 does nothing, and a
     * message id of 0 keeps the current message.
     */
    class StepUpdateConsumer(private val index: Int, private val activity: FirmwareUpdateActivity) : Consumer<Any> {

        override fun accept(step: Any) {
            when (index) {
                0 -> {
                    val stepMessage = step as Int
                    if (stepMessage != 0) {
                        activity.updateStepMessage.text = activity.getString(stepMessage)
                    }
                }
                1 -> {
                    activity.progressBar.progress = step as Int
                }
                2 -> {
                    activity.bottomButton.setText(step as Int)
                }
                3 -> {
                    activity.contentFlipper.displayedChild = step as Int
                }
                4 -> {
                    activity.imageView.setImageDrawable(
                        activity.applicationContext.getDrawable(step as Int)
                    )
                }
            }
        }
    }

    /**
     * Treats each emission as a Boolean visibility flag for the view chosen by index. Indexes
     * other than 0..2 are ignored.
     */
    class VisibilityConsumer(private val index: Int, private val activity: FirmwareUpdateActivity) : Consumer<Any> {

        override fun accept(visibilityType: Any) {
            when (index) {
                0 -> {
                    activity.progressBar.visibilityFromBoolean(visibilityType as Boolean)
                }
                1 -> {
                    // On error or finish the screen no longer has to stay awake, and the bottom
                    // button is shown with a FirmwareUpdateClickListener. Otherwise the container
                    // is hidden and the listener removed, so the button cannot fire during the
                    // update.
                    if (visibilityType as Boolean) {
                        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        activity.bottomButtonContainer.visibilityFromBoolean(true)
                        activity.bottomButton.setOnClickListener(FirmwareUpdateClickListener(activity))
                    } else {
                        activity.bottomButtonContainer.visibilityFromBoolean(false)
                        activity.bottomButton.setOnClickListener(null)
                    }
                }
                2 -> {
                    activity.activityIndicator.visibilityFromBoolean(visibilityType as Boolean)
                }
            }
        }
    }
}
