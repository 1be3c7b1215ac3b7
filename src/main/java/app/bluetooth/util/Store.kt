/*
 * Holds one state value in a BehaviorRelay and replaces it by running the reducer on each sent
 * action. Effects the reducer returns are observed on the Android main thread, and each action
 * they emit is fed back through send. Readers get distinct property projections through select or
 * observe. Child stores forward their actions up to this store and receive every parent state,
 * mapped down, through a StateForwarder subscription.
 */
package app.bluetooth.util

import android.annotation.SuppressLint
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.reflect.KProperty1

class Store<State : Any?, Action : Any>(
    private val initialState: State,
    private val reducer: (State, Action) -> Pair<State, List<ObservableWrapper<Action>>>
) {
    private val stateRelay: BehaviorRelay<State> =
        BehaviorRelay.createDefault(initialState)

    val currentState: State
        get() = stateRelay.value ?: initialState

    @SuppressLint("CheckResult")
    fun send(action: Action) {
        val currentState = currentState
        val (newState, effects) = reducer(currentState, action)

        // The new state is published before any effect is subscribed, so actions emitted by
        // effects are reduced against this state.
        stateRelay.accept(newState)

        effects.forEach { effect ->
            effect
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    InvokingConsumer(::send)
                )
        }
    }

    @Suppress("unused")
    fun <SubState : Any> select(property: KProperty1<State, SubState>): Observable<SubState> = stateRelay.map {
        // Consecutive equal projections are dropped, so parent updates that leave this property
        // unchanged reach no subscriber.
        property.get(it)
    }.distinctUntilChanged()

    /**
     * The name the screens read their state by; the same as [select].
     */
    fun <SubState : Any> observe(property: KProperty1<State, SubState>): Observable<SubState> = select(property)

    fun <LocalState : Any?, LocalAction : Any> scope(
        toLocalState: (State) -> LocalState?,
        toGlobalAction: (LocalAction) -> Action
    ): Store<LocalState, LocalAction>? {
        val state = currentState
        val initialState = toLocalState(state)
        var mutableLocalState = initialState

        // When the current parent state maps to null, no child is built and null is returned.
        return if (initialState != null) {

            // Keeps the last non-null local state when the parent state maps to null
            @Suppress("UNCHECKED_CAST")
            val stateMapper: (State) -> LocalState = { parentState ->
                val localState = toLocalState(parentState)
                if (localState != null) {
                    // The captured var is shared by every call of stateMapper: the child's initial
                    // state, the StateForwarder and the child reducer's read.
                    mutableLocalState = localState
                }
                mutableLocalState as LocalState
            }

            createChildStore(
                toLocalState = stateMapper,
                toGlobalAction = toGlobalAction
            )
        } else {
            null
        }
    }

    @SuppressLint("CheckResult")
    fun <LocalState : Any?, LocalAction : Any> createChildStore(
        toLocalState: (State) -> LocalState,
        toGlobalAction: (LocalAction) -> Action
    ): Store<LocalState, LocalAction> {
        val initialLocalState = toLocalState(currentState)

        // The child reducer ignores its own state and sends the translated action to the parent.
        // The parent's relay synchronously pushes the mapped state into the child through
        // StateForwarder, then the child's own send pushes it again, so each child action emits
        // the local state twice.
        val childStore = Store<LocalState, LocalAction>(
            initialState = initialLocalState,
            reducer = { _: LocalState, localAction: LocalAction ->
                val globalAction = toGlobalAction(localAction)
                send(globalAction)
                Pair(toLocalState(currentState), emptyList())
            }
        )

        // BehaviorRelay replays its current value on subscribe, so the child receives the present
        // parent state immediately and every later one after it.
        stateRelay.subscribe(
            StateForwarder(
                childStore,
                toLocalState
            )
        )

        return childStore
    }

    private class StateForwarder<ParentState, LocalState>(
        private val child: Store<LocalState, *>,
        private val toLocalState: (ParentState) -> LocalState
    ) : Consumer<ParentState> {
        override fun accept(parentState: ParentState) {
            val localState = toLocalState(parentState)

            // Writes straight into the child's relay, bypassing the child's reducer, so
            // parent-driven changes reach the child's readers.
            child.stateRelay.accept(localState)
        }
    }
}
