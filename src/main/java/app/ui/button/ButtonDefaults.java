/*
 * An empty holder class that declares no fields or methods.
 */
package app.ui.button;

public final class ButtonDefaults {
}
