/*
 * Marker class with one shared INSTANCE and no state or behaviour.
 */
package app.state.firmware;

public final class Singleton {
    public static final Singleton INSTANCE = new Singleton();
}
