/*
 * Pairs the latest bond state with the latest connection, so combineLatest in
 * EstablishConnectionFunction can emit both together.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.functions.BiFunction
import kotlin.Pair

internal object BondAndConnectionZip : BiFunction<BondState, RxBleConnection, Pair<BondState, RxBleConnection>> {
    @Throws(Exception::class)
    override fun apply(bondState: BondState, rxBleConnection: RxBleConnection): Pair<BondState, RxBleConnection> {
        return Pair(bondState, rxBleConnection)
    }
}
