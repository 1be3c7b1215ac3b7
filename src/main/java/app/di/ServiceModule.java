/*
 * Empty module type, passed as the module argument to the network and storage provider factories.
 */
package app.di;

public final class ServiceModule {
}
