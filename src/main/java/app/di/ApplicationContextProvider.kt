/*
 * Supplies the BaseApplication's application context, read from the module on each call.
 */
package app.di

import android.content.Context
import javax.inject.Provider

class ApplicationContextProvider(
    private val appModule: AppModule,
) : Provider<Context> {
    override fun get(): Context = appModule.application.applicationContext
}
