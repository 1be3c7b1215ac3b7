/*
 * Writes a debug log entry for each back press on firmware search, and does nothing else.
 */
package com.garrorio.thermomixfriend.presentation.firmwaresearch

import timber.log.Timber

/**
 * Notes a press of the system back button on the firmware search screen in the log.
 */
object BackPressTracker {
    fun track() {
        Timber.d("Back pressed on firmware search")
    }
}
