package app.state.firmware

import io.reactivex.functions.BiFunction

// Passes the action through; the second value only delays its emission
object ActionCombiner : BiFunction<FirmwareAction, Long, FirmwareAction>
{
    /**
     * The tick is ignored; combineLatest emits once both sources have emitted.
     */
    override fun apply(action: FirmwareAction, tick: Long): FirmwareAction {
        return action
    }
}
