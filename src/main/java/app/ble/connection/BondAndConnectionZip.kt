package app.ble.connection

import io.reactivex.functions.BiFunction
import kotlin.Pair

/**
 * Pairs the latest bond state with the latest connection for combineLatest.
 */
internal object BondAndConnectionZip : BiFunction<BondState, p.g.a.l0, Pair<BondState, p.g.a.l0>> {
    @Throws(Exception::class)
    override fun apply(bondState: BondState, rxBleConnection: p.g.a.l0): Pair<BondState, p.g.a.l0> {
        return Pair(bondState, rxBleConnection)
    }
}
