/*
 * Tells the connect screen whether to stay, or to close toward firmware search or past the
 * scanner.
 */
package app.help.connect

/**
 * Whether the connect screen should close, and where the user goes next.
 */
enum class FinishState {
    DONT_FINISH,
    FINISH_CONNECT_REDIRECT_FIRMWARE_SEARCH,
    FINISH_CONNECT_AND_CLOSE_SCANNER
}
