/*
 * Maps the update process stage to the index of the content view to show, as a function and as a
 * selectable property reference.
 */
package app.firmware.update.bindings

import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import kotlin.reflect.KProperty1

object ContentViewIndexProperty : (FirmwareUpdateState) -> Int {
    /**
     * Done gives 1 and Error gives 2; any other stage, such as Ready or WritingBinary, gives 0.
     */
    override fun invoke(state: FirmwareUpdateState): Int =
        when (state.firmwareUpdateProcessStage) {
            is FirmwareUpdateProcessStage.Done -> 1
            is FirmwareUpdateProcessStage.Error -> 2
            else -> 0
        }

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Int> = FirmwareUpdateState::contentViewIndex
}

/**
 * Lets the property reference delegate to invoke, so both paths return the same index.
 */
private val FirmwareUpdateState.contentViewIndex: Int
    get() = ContentViewIndexProperty(this)
