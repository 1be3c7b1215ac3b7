/*
 * The two button styles: inline or primary.
 */
package app.ui.button;

public enum ButtonStyle {
    INLINE,
    PRIMARY
}
