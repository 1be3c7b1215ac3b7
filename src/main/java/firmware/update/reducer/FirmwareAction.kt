/*
 * Actions for the firmware reducer; IdleAction, its only case, carries no data.
 */
package firmware.update.reducer

sealed class FirmwareAction {
    object IdleAction : FirmwareAction()
}
