/*
 * Immutable web view state whose contentViewIndex chooses which child view to show.
 */
package app.webview

import app.state.error.ErrorKind

data class WebViewState(
    val url: String,
    val titleResId: Int,
    val shouldRetry: Boolean,
    val isLoading: Boolean,
    val errorState: ErrorKind
) {
    /**
     * These constants are per-instance properties, not companion members.
     */
    val READY_STATE = 1
    val ERROR_STATE = 2

    // 0 while loading, otherwise READY_STATE or ERROR_STATE
    val contentViewIndex = when {
        // Loading takes priority, so a state that is loading and has an error still gives index 0.
        isLoading -> 0
        errorState != ErrorKind.NONE -> ERROR_STATE
        else -> READY_STATE
    }
}
