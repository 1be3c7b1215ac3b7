/*
 * NOT_PRESENT hides the scanner; the other two entries differ only in the animation.
 */
package app.cooking.station.state

/**
 * Whether the overview shows the scanner, and whether it slides in.
 */
enum class ScannerPresentState {
    NOT_PRESENT,
    SHOULD_SHOW_WITH_ANIM,
    SHOULD_SHOW_WITHOUT_ANIM
}
