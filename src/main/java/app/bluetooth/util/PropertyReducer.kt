/*
 * Lifts a reducer over one mutable property so it can run on parent actions. The prism extracts a
 * local action. The reducer runs on the property's value, and the result is written back into the
 * same parent object. Each local effect is then mapped to parent actions through the prism's
 * embed.
 */
package app.bluetooth.util

import io.reactivex.Observable
import kotlin.reflect.KMutableProperty1

internal class PropertyReducer<ParentAction, LocalState, LocalAction>(
    private val scope: Prism<ParentAction, LocalAction>,
    private val property: KMutableProperty1<Any?, LocalState>,
    private val reducer: (LocalState, LocalAction) -> Pair<LocalState, List<ObservableWrapper<LocalAction>>>
) : (Any?, ParentAction) -> Pair<Any?, List<ObservableWrapper<ParentAction>>> {

    override fun invoke(
        state: Any?,
        action: ParentAction
    ): Pair<Any?, List<ObservableWrapper<ParentAction>>> {
        val localAction = scope.extract(action)

        if (localAction != null) {
            val localState = property.get(state)
            val (newLocalState, effects) = reducer.invoke(localState, localAction)
            // The passed state is mutated in place, so the returned pair holds that same object
            // rather than a new one.
            property.set(state, newLocalState)

            val newEffects = effects.map { effect ->
                val newEffect: Observable<ParentAction> = effect.map(scope.embed)

                ObservableWrapper(newEffect)
            }
            return Pair(state, newEffects)
        } else {
            // Actions the prism does not extract leave the state untouched and produce no effects.
            return Pair(state, emptyList())
        }
    }
}
