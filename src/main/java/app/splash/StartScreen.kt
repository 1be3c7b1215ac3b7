/*
 * Lists where the splash may send the user once start-up ends.
 */
package app.splash

/**
 * The screen the splash hands over to; UNKNOWN until one is chosen.
 */
enum class StartScreen {
    UNKNOWN,
    DEVICE_LIST,
    LAST_USED
}
