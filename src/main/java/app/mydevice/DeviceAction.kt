package app.mydevice

/**
 * Action describing an event that changes the state of MyDevice.
 */
sealed class DeviceAction {

    /**
     * Action describing that the remove dialog should be shown.
     */
    object ShowRemoveDialog : DeviceAction()

    /**
     * Action describing that the remove dialog should be hidden.
     */
    object HideRemoveDialog : DeviceAction()

    /**
     * Action describing that the screen should finish for some reason.
     */
    object Finish : DeviceAction()

    /**
     * Action that leaves the state unchanged.
     */
    object ResetState : DeviceAction()

    /**
     * Action that leaves the state unchanged.
     */
    object Cleanup : DeviceAction()
}
