/*
 * Logs each bond-and-connection pair and forwards the connection only when the bond state is
 * BONDED.
 */
package app.ble.connection

import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.Pair
import timber.log.Timber

internal object LogBondAndConnection : Function<Pair<BondState, RxBleConnection>, io.reactivex.Observable<RxBleConnection>> {
    override fun apply(bondAndConnection: Pair<BondState, RxBleConnection>): io.reactivex.Observable<RxBleConnection> {
        Timber.d("Connection and bond updated: bond state is ${bondAndConnection.first}, connection is ${bondAndConnection.second}")
        // Any other bond state gives an empty Observable, so flatMap emits nothing for it. The
        // connection appears once a later BONDED update is paired with it.
        return when (bondAndConnection.first) {
            BondState.BONDED -> Observable.just(bondAndConnection.second as RxBleConnection)
            else -> Observable.empty()
        }
    }
}
