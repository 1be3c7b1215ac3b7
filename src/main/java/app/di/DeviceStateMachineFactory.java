/*
 * Builds the application's Store. Each feature reducer is wrapped and then scoped with
 * scopeReducer to its own AppState property and action lens. These are merged with two unscoped
 * reducers by combinedReducer and paired with a new AppState. Every get() assembles a new Store,
 * but AppComponentImpl wraps this factory in DoubleCheck, so there is one Store per component.
 */
package app.di;

import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KMutableProperty1;

import app.state.AppAction;
import app.state.AppState;
import app.state.DeviceReducerKt;
import app.cooking.station.state.CookingStationReducer;
import app.mydevice.DeviceReducer;
import app.help.state.HelpReducer;
import app.help.connect.ConnectReducer;
import app.device.log.StateLogger;
import app.onboarding.location.OnboardingReducers;
import app.state.firmware.FirmwareSearchReducerHolder;
import app.splash.SplashReducer;
import app.firmware.update.FirmwareReducerKt;
import app.bluetooth.util.BleUtilsKt;
import app.bluetooth.util.Store;

public final class DeviceStateMachineFactory implements javax.inject.Provider {

    public final AppModule module;

    @Override
    public Object get() {
        // The module is only null-checked, so a null module fails with NullPointerException at the
        // first get() and not at construction.
        Objects.requireNonNull(this.module);
        Function2 onboardingReducer = OnboardingReducers.reducer;
        NullSafePairFunction onboarding = new NullSafePairFunction(onboardingReducer);
        Function2 cookingStationReducer = CookingStationReducer.reducer;
        NullSafePairFunction2 cookingStation = new NullSafePairFunction2(cookingStationReducer);
        Function2 helpReducer = HelpReducer.reducer;
        NullSafePairFunction3 help = new NullSafePairFunction3(helpReducer);
        Function2 firmwareSearchReducer = FirmwareSearchReducerHolder.reducer;
        NullSafePairFunction4 firmwareSearch = new NullSafePairFunction4(firmwareSearchReducer);
        Function2 connectReducer = ConnectReducer.reducer;
        NullSafePairFunction5 connect = new NullSafePairFunction5(connectReducer);
        Function2 firmwareUpdateReducer = FirmwareReducerKt.reducer;
        NullSafePairFunction6 firmwareUpdate = new NullSafePairFunction6(firmwareUpdateReducer);
        Function2 deviceReducer = DeviceReducer.reducer;
        NullSafePairFunction7 device = new NullSafePairFunction7(deviceReducer);
        // Each slice reducer is lifted onto its AppState property, then all are combined into the root reducer.
        Function2[] reducers = new Function2[10];
        KMutableProperty1 firmwareUpdateProperty = FirmwareUpdateStateProperty.INSTANCE;
        AppAction defaultAction = AppAction.DEFAULT;
        // firmwareUpdateProperty and the firmware update lens pick the slice this reducer is
        // scoped to; each scoped entry below repeats the same property-and-lens pattern.
        reducers[0] = BleUtilsKt.scopeReducer(firmwareUpdate, firmwareUpdateProperty, AppAction.Companion.getFirmwareUpdateLens());
        reducers[1] = BleUtilsKt.scopeReducer(firmwareSearch, FirmwareSearchStateProperty.INSTANCE, AppAction.Companion.getFirmwareSearchLens());
        reducers[2] = BleUtilsKt.scopeReducer(connect, ConnectStateProperty.INSTANCE, AppAction.Companion.getConnectLens());
        // HelpReducer is paired here with the scanner state property and the scanner lens, so it
        // is scoped to that slice.
        reducers[3] = BleUtilsKt.scopeReducer(help, ScannerStateProperty.INSTANCE, AppAction.Companion.getScannerLens());
        reducers[4] = BleUtilsKt.scopeReducer(device, MyDeviceStateProperty.INSTANCE, AppAction.Companion.getMyDeviceLens());
        reducers[5] = BleUtilsKt.scopeReducer(cookingStation, OverviewStateProperty.INSTANCE, AppAction.Companion.getOverviewLens());
        reducers[6] = BleUtilsKt.scopeReducer(onboarding, OnboardingStateProperty.INSTANCE, AppAction.Companion.getOnboardingLens());
        // SplashReducer.reducer is passed as it is, without the wrapper object the other scoped
        // reducers get.
        reducers[7] = BleUtilsKt.scopeReducer(SplashReducer.reducer, SplashStateProperty.INSTANCE, AppAction.Companion.getSplashLens());
        // The last two entries skip scopeReducer and go to combinedReducer unchanged.
        reducers[8] = DeviceReducerKt.reducer;
        reducers[9] = StateLogger.reducer;
        Function2 reducer = BleUtilsKt.combinedReducer(reducers);
        AppState initialState = new AppState();
        return new Store<>(initialState, reducer);
    }

    public DeviceStateMachineFactory(AppModule module) {
        this.module = module;
    }
}
