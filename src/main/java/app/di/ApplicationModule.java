/*
 * Empty module type; ScannerFactory receives it and only null-checks it.
 */
package app.di;

public final class ApplicationModule {
}
