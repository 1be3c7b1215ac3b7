package app.onboarding.location

import app.bluetooth.util.ObservableWrapper

/**
 * Maps each value of the effect to the event the mapper gives.
 */
infix fun <T, Event> ObservableWrapper<T>.mapToMessage(mapper: (T) -> Event): ObservableWrapper<Event> =
        ObservableWrapper(map { mapper(it) })
