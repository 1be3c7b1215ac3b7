package app.ble.connection

import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.Pair
import timber.log.Timber

internal object LogBondAndConnection : Function<Pair<BondState, p.g.a.l0>, io.reactivex.Observable<p.g.a.l0>> {
    override fun apply(bondAndConnection: Pair<BondState, p.g.a.l0>): io.reactivex.Observable<p.g.a.l0> {
        Timber.d("Connection and bond updated: bond state is ${bondAndConnection.first}, connection is ${bondAndConnection.second}")
        // Only BONDED passes the connection on, so downstream waits for bonding. Every later
        // BONDED update emits the connection again.
        return when (bondAndConnection.first) {
            BondState.BONDED -> Observable.just(bondAndConnection.second as p.g.a.l0)
            else -> Observable.empty()
        }
    }
}
