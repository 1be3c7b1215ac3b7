/*
 * Reduces connect-help actions into a new ConnectState plus a list of effect streams. Every branch
 * returns a copy of the incoming state. Only StartConnect, Redirect, DidTimeoutForRedirect and
 * Retry change fields. Only the first Redirect and Retry emit effects: they start or cancel the
 * redirect timer, and that timer feeds DidTimeoutForRedirect back into this reducer.
 */
package app.help.connect

import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.toEffect
import app.help.connect.ConnectStage.CONNECTING
import app.help.connect.HelpAction.DidInitiateClose
import app.help.connect.HelpAction.DidTimeoutForRedirect
import app.help.connect.HelpAction.Redirect
import app.help.connect.HelpAction.Reset
import app.help.connect.HelpAction.Retry
import app.help.connect.HelpAction.StartConnect
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

@Suppress("UNUSED_PARAMETER")
class ConnectReducer {

    object ConnectReducerLambda : (ConnectState, HelpAction) -> Pair<ConnectState, List<ObservableWrapper<HelpAction>>> {

        /**
         * The when is exhaustive over the sealed HelpAction, so adding an action subclass will not
         * compile until a branch is added here.
         */
        override fun invoke(
            state: ConnectState,
            action: HelpAction
        ): Pair<ConnectState, List<ObservableWrapper<HelpAction>>> =
            when (action) {
                is StartConnect -> state.copy(connectStage = CONNECTING) to emptyList<ObservableWrapper<HelpAction>>()
                is Redirect -> if (state.redirectStarted) {
                    // A Redirect while redirectStarted is already true leaves the state as it is
                    // and emits nothing, so repeated Redirects never queue a second timer.
                    state.copy() to emptyList<ObservableWrapper<HelpAction>>()
                } else {
                    // The first Redirect marks the state and emits DidTimeoutForRedirect three
                    // seconds later, under ConnectCancel. Retry cancels that timer and clears
                    // redirectStarted, so a later Redirect starts it again.
                    state.copy(redirectStarted = true) to listOf<ObservableWrapper<HelpAction>>(
                        Observable.fromCallable(RedirectTimeoutCallable).delay(3, TimeUnit.SECONDS).map(TimeoutMapper).toEffect().cancellable(ConnectCancel)
                    )
                }
                is DidTimeoutForRedirect -> state.copy(finishState = FinishState.FINISH_CONNECT_REDIRECT_FIRMWARE_SEARCH) to emptyList<ObservableWrapper<HelpAction>>()
                is DidInitiateClose -> state.copy() to emptyList<ObservableWrapper<HelpAction>>()
                is Retry -> state.copy(redirectStarted = false) to listOf<ObservableWrapper<HelpAction>>(ObservableWrapper.cancel(ConnectCancel))
                is Reset -> state.copy() to emptyList<ObservableWrapper<HelpAction>>()
            }
    }

    companion object {
        /**
         * Exposes the lambda object as a static field for Java callers; it is the same instance as
         * ConnectReducerLambda.
         */
        @JvmField
        val reducer: (ConnectState, HelpAction) -> Pair<ConnectState, List<ObservableWrapper<HelpAction>>> = ConnectReducerLambda
    }
}
