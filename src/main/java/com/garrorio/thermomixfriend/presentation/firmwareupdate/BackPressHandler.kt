/*
 * Writes a debug log entry for each back press on firmware update; the method itself only logs.
 */
package com.garrorio.thermomixfriend.presentation.firmwareupdate

import timber.log.Timber

/**
 * Notes a press of the system back button on the firmware update screen in the log.
 */
object BackPressHandler {
    fun handle() {
        Timber.d("Back pressed on firmware update")
    }
}
