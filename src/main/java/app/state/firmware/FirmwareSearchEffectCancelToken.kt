package app.state.firmware

/**
 * Cancel id of the firmware search effects.
 */
object FirmwareSearchEffectCancelToken
