/*
 * Reads the help state out of the scanner state and passes a missing state through as null.
 */
package app.help.state

import firmware.update.reducer.HelpState
import java.io.Serializable

/**
 * Selects the help screen's state from the scanner state; null while help is not shown or once the
 * scanner state is gone. It travels in the help screen's intent, so it is Serializable.
 */
object HelpSelector : (ScannerState?) -> HelpState?, Serializable {
    /**
     * A null scanner state gives null without touching helpState.
     */
    override fun invoke(state: ScannerState?): HelpState? = state?.helpState
}
