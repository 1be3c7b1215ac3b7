/*
 * Maps each screen error to its title, message, image and button resources; every resource is null
 * when there is no error.
 */
package app.state.error

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.garrorio.thermomixfriend.R

/**
 * An error a screen shows in its error view; NONE shows nothing, so it names no resources.
 */
enum class ErrorKind(
    @StringRes val titleRes: Int?,
    @StringRes val messageRes: Int?,
    @DrawableRes val imageRes: Int?,
    @StringRes val buttonRes: Int?
) {
    /**
     * Nullable resources let NONE exist without any real resource, so callers must check for null
     * before using one.
     */
    NONE(null, null, null, null),
    /**
     * Connection and general errors share the same image and retry button; only their title and
     * message differ.
     */
    CONNECTION_ERROR(
        R.string.error_connection_title,
        R.string.error_connection_message,
        R.drawable.error_image_placeholder,
        R.string.error_retry_button
    ),
    GENERAL_ERROR(
        R.string.error_general_title,
        R.string.error_general_message,
        R.drawable.error_image_placeholder,
        R.string.error_retry_button
    )
}
