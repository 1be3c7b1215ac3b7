/*
 * Holds the process-wide AppComponent in a public static field; getInstance returns it, or throws
 * IllegalArgumentException while it is still null.
 */
package app.di;

public final class ComponentHolder {

    public static AppComponent instance = null;

    public static final AppComponent getInstance() {
        AppComponent component = instance;
        if (component == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        } else {
            return component;
        }
    }
}
