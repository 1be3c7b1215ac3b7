package app.onboarding.location

/**
 * The location sheet: [visible] while location is off, and [instant] (shown without the slide-up
 * animation) once the error has been shown before.
 */
data class LocationState(
        val visible: Boolean,
        val instant: Boolean
)
