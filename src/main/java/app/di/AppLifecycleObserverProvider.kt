/*
 * Builds an AppLifecycleObserver from the app store and a Context, asking both providers for their
 * values on each get call, so every call returns a new observer.
 */
package app.di

import android.content.Context
import app.state.AppAction
import app.state.AppState
import app.bluetooth.util.Store
import com.garrorio.thermomixfriend.AppLifecycleObserver
import javax.inject.Provider

class AppLifecycleObserverProvider(
    private val module: AppModule,
    private val storeProvider: Provider<Store<AppState, AppAction>>,
    private val contextProvider: Provider<Context>,
) : Provider<AppLifecycleObserver> {
    override fun get(): AppLifecycleObserver {
        return AppLifecycleObserver(storeProvider.get(), contextProvider.get())
    }
}
