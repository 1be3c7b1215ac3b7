/*
 * Picks the drawable for the update screen from the stage, served as a function and as a
 * selectable property reference.
 */
package app.firmware.update.bindings

import com.garrorio.thermomixfriend.R
import app.firmware.update.FirmwareWriteState as FirmwareUpdateProcessStage
import app.firmware.update.FirmwareUpdateState
import kotlin.reflect.KProperty1

object ImageSource : (FirmwareUpdateState) -> Int {
    /**
     * Any Ready stage gets the shadowed image; every other stage gets the updating image.
     */
    override fun invoke(state: FirmwareUpdateState): Int =
        if (state.firmwareUpdateProcessStage is FirmwareUpdateProcessStage.Ready) R.drawable.ic_with_shadow
        else R.drawable.ic_updating

    /**
     * The same mapping as a property reference, so the store can select it.
     */
    val property: KProperty1<FirmwareUpdateState, Int> = FirmwareUpdateState::imageSource
}

/**
 * Private bridge that routes the property reference through invoke.
 */
private val FirmwareUpdateState.imageSource: Int
    get() = ImageSource(this)
