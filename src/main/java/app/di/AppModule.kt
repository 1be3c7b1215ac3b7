/*
 * Holds the BaseApplication that the context and preferences providers read the application
 * context from.
 */
package app.di

import com.garrorio.thermomixfriend.BaseApplication

class AppModule(
    val application: BaseApplication,
)
