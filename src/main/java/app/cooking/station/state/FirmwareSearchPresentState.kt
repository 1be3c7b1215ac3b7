/*
 * Unlike ScannerPresentState, it has no entry for showing without animation.
 */
package app.cooking.station.state

/**
 * Whether the overview shows the firmware search.
 */
enum class FirmwareSearchPresentState {
    NOT_PRESENT,
    SHOULD_SHOW_WITH_ANIM
}
