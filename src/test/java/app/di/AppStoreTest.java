/*
 * Sends one action to the app-wide store taken from the real component and checks the round trip.
 * The reducer applies the action at once, and the effect it starts feeds a second action back into
 * the same store. Robolectric runs the app so the component and its main-looper scheduling exist.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.bluetooth.util.Store;
import app.splash.SplashAction;
import app.splash.StartScreen;
import app.state.AppAction;
import app.state.AppState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    @Test
    public void anActionReducesAndItsEffectSendsTheNextActionBack() {
        Store<AppState, AppAction> store = ((AppComponentImpl) ComponentHolder.getInstance()).getConnectionMonitor();

        store.send(new AppAction.SplashAction(SplashAction.StartAction.INSTANCE));
        // The start action only starts the effect that reads whether onboarding is required.
        assertEquals(StartScreen.UNKNOWN, store.getCurrentState().getSplashState().getSelectedStartScreen());

        // The effect's reply only lands once the queued main-looper tasks run, which idle() does
        // here; reading the state before this would still show the first result.
        shadowOf(Looper.getMainLooper()).idle();
        // On a fresh install it is: the effect sends FinishAction back, which picks the onboarding route.
        assertEquals(StartScreen.LAST_USED, store.getCurrentState().getSplashState().getSelectedStartScreen());
    }
}
