package app.lifecycle

import app.ble.connection.ReadinessState
import app.state.AppState
import kotlin.reflect.KProperty1

/**
 * Every get goes straight to AppState's bleState field.
 */
object BleStateProperty : KProperty1<AppState, ReadinessState> by AppState::bleState
