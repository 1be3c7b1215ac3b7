package app.di;

import java.util.Objects;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KMutableProperty1;

import app.state.AppAction;
import app.state.AppState;
import app.state.DeviceReducerKt;
import app.cooking.station.state.CookingStationReducer;
import app.kitchen.companion.state.device.DeviceReducer;
import app.help.state.HelpReducer;
import app.help.connect.ConnectReducer;
import app.device.log.StateLogger;
import app.onboarding.location.OnboardingReducers;
import app.state.firmware.FirmwareSearchReducerHolder;
import app.splash.SplashReducer;
import app.firmware.update.FirmwareReducerKt;
import app.bluetooth.util.BleUtilsKt;
import app.bluetooth.util.Store;

/**
 * Builds the app Store from eight reducers lifted onto AppState properties, plus two that take the
 * whole state.
 */
public final class DeviceStateMachineFactory implements javax.inject.Provider {

    public final AppModule module;

    @Override
    public Object get() {
        Objects.requireNonNull(this.module);
        Function2 onboardingReducer = OnboardingReducers.reducer;
        OnboardingReducerAdapter onboarding = new OnboardingReducerAdapter(onboardingReducer);
        Function2 cookingStationReducer = CookingStationReducer.reducer;
        CookingStationReducerAdapter cookingStation = new CookingStationReducerAdapter(cookingStationReducer);
        Function2 helpReducer = HelpReducer.reducer;
        HelpReducerAdapter help = new HelpReducerAdapter(helpReducer);
        Function2 firmwareSearchReducer = FirmwareSearchReducerHolder.reducer;
        FirmwareSearchReducerAdapter firmwareSearch = new FirmwareSearchReducerAdapter(firmwareSearchReducer);
        Function2 connectReducer = ConnectReducer.reducer;
        ConnectReducerAdapter connect = new ConnectReducerAdapter(connectReducer);
        Function2 firmwareUpdateReducer = FirmwareReducerKt.reducer;
        FirmwareUpdateReducerAdapter firmwareUpdate = new FirmwareUpdateReducerAdapter(firmwareUpdateReducer);
        Function2 deviceReducer = DeviceReducer.reducer;
        DeviceReducerAdapter device = new DeviceReducerAdapter(deviceReducer);
        // Each slice reducer is lifted onto its AppState property, then all are combined into the root reducer.
        Function2[] reducers = new Function2[10];
        KMutableProperty1 firmwareUpdateProperty = FirmwareUpdateStateProperty.INSTANCE;
        AppAction defaultAction = AppAction.DEFAULT;
        // Each lift pairs a reducer, the AppState property it updates, and the action category it
        // handles.
        reducers[0] = BleUtilsKt.liftReducer(firmwareUpdate, firmwareUpdateProperty, AppAction.FIRMWARE_UPDATE);
        reducers[1] = BleUtilsKt.liftReducer(firmwareSearch, FirmwareSearchStateProperty.INSTANCE, AppAction.FIRMWARE_SEARCH);
        reducers[2] = BleUtilsKt.liftReducer(connect, ConnectStateProperty.INSTANCE, AppAction.CONNECT);
        // The help reducer is bound to ScannerStateProperty under AppAction.SCANNER, not to a help
        // property.
        reducers[3] = BleUtilsKt.liftReducer(help, ScannerStateProperty.INSTANCE, AppAction.SCANNER);
        reducers[4] = BleUtilsKt.liftReducer(device, MyDeviceStateProperty.INSTANCE, AppAction.MY_DEVICE);
        reducers[5] = BleUtilsKt.liftReducer(cookingStation, OverviewStateProperty.INSTANCE, AppAction.OVERVIEW);
        reducers[6] = BleUtilsKt.liftReducer(onboarding, OnboardingStateProperty.INSTANCE, AppAction.ONBOARDING);
        reducers[7] = BleUtilsKt.liftReducer(SplashReducer.reducer, SplashStateProperty.INSTANCE, AppAction.SPLASH);
        // Slots 8 and 9 are not lifted and see the whole AppState; StateLogger is placed last.
        reducers[8] = DeviceReducerKt.reducer;
        reducers[9] = StateLogger.reducer;
        // All ten slots must be filled before combining; adding a reducer means growing the array
        // first.
        Function2 reducer = BleUtilsKt.combinedReducer(reducers);
        // Every slice starts as null and the boolean as false.
        AppState initialState = new AppState(null, null, null, null, null, null, null, null, null, null, false, 2047);
        return new Store<>(initialState, reducer);
    }

    public DeviceStateMachineFactory(AppModule module) {
        this.module = module;
    }
}
