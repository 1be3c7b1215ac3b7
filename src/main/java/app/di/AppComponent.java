package app.di;

/**
 * Declares no members; callers cast it to AppComponentImpl to reach bindings.
 */
public interface AppComponent {
}
