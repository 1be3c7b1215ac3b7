package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrorio.thermomixfriend.AppLifecycleObserver;
import com.garrorio.thermomixfriend.network.RootHomeDto;
import com.garrorio.thermomixfriend.network.firmware.FirmwareHomeLinksDto;

import app.ble.connection.BluetoothGateway;
import app.bluetooth.scan.DeviceScanner;
import app.network.RootHomeApi;
import app.network.RootHomeRepository;
import app.firmware.home.DownloadHomeApi;
import app.firmware.home.FirmwareHomeSource;
import app.network.firmware.FirmwareHomeApi;
import app.state.AppAction;
import app.state.AppState;
import app.bluetooth.util.Store;
import app.config.ApiConfig;
import app.config.home.ScsHomeLoader;
import app.kitchen.sdk.api.storage.KeyValueRepository;

/**
 * Builds the dependency graph by hand; every binding is stored as a provider field and passed
 * through provideContextProvider.
 */
public final class AppComponentImpl implements AppComponent {

    public final AppModule appModule;
    public s.a.a<Context> context;
    public s.a.a<DeviceScanner> deviceScanner;
    public s.a.a<p.g.a.f0> sessionFactory;
    public s.a.a<BluetoothGateway> bluetoothGateway;
    public s.a.a<Store<AppState, AppAction>> connectionMonitor;
    public s.a.a<AppLifecycleObserver> lifecycleObserver;
    public s.a.a<SharedPreferences> sharedPreferences;
    public s.a.a<SharedPreferences> preferences;
    public s.a.a<u.k0.a> okHttpClientFactory;
    public s.a.a<u.x_2> retrofit;
    public s.a.a<p.h.a.t_2> networkConverter;
    public s.a.a<String> baseUrl;
    public s.a.a<x.p_2> apiClient;
    public s.a.a<DownloadHomeApi> firmwareRepository;
    public s.a.a<SharedPreferences> prefs;
    public s.a.a<KeyValueRepository> firmwareCache;
    public s.a.a<RootHomeApi> firmwareDownloader;
    public s.a.a<ApiConfig> firmwareRegistry;
    public s.a.a<RootHomeRepository> firmwareUpdater;
    public s.a.a<FirmwareHomeApi> dtoMapper;
    public s.a.a<ScsHomeLoader<FirmwareHomeLinksDto, RootHomeDto>> firmwareLinksMapper;
    public s.a.a<FirmwareHomeSource> firmwareStateStore;

    public BluetoothGateway getBluetoothGateway() {
        return this.bluetoothGateway.get();
    }

    /**
     * StartDiscoveryCallable reaches this through ComponentHolder, so the holder must hold this
     * instance.
     */
    public Context getContext() {
        return this.context.get();
    }

    public Store<AppState, AppAction> getConnectionMonitor() {
        return this.connectionMonitor.get();
    }

    /**
     * The graph is built inside the constructor, so the getters work as soon as construction
     * returns.
     */
    public AppComponentImpl(AppModule appModule, ApplicationModule applicationModule, ServiceModule serviceModule, AppComponentImpl.Builder builder) {
        this.appModule = appModule;
        initialize(appModule, applicationModule, serviceModule, builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule, final ApplicationModule applicationModule, final ServiceModule serviceModule, final AppComponentImpl.Builder builder) {
        Object uninitialized = q.a.a.c;
        // provideContext
        this.context = provideContextProvider(new ApplicationContextProvider(appModule));
        this.deviceScanner = provideContextProvider(new ScannerFactory(applicationModule));
        // Needs context from the line above; bluetoothGateway in turn needs this sessionFactory.
        this.sessionFactory = provideContextProvider(new RxBleClientProvider(applicationModule, this.context));
        this.bluetoothGateway = provideContextProvider(new RxBleClientProviderFactory(applicationModule, sessionFactory));
        this.connectionMonitor = provideContextProvider(new DeviceStateMachineFactory(appModule));
        this.lifecycleObserver = provideContextProvider(new AppLifecycleObserverProvider(appModule, connectionMonitor, context));
        this.sharedPreferences = provideContextProvider(new SavedDevicesPreferencesProvider(appModule));
        this.preferences = provideContextProvider(new PreferencesProvider(appModule, context));
        this.okHttpClientFactory = provideContextProvider(new HttpLoggingInterceptorProvider(serviceModule, context));
        // The field named retrofit is filled by OkHttpClientProvider, while apiClient below comes
        // from RetrofitProvider.
        this.retrofit = provideContextProvider(new OkHttpClientProvider(serviceModule, context, okHttpClientFactory));
        this.networkConverter = provideContextProvider(new MoshiProvider(serviceModule));
        this.baseUrl = provideContextProvider(new BaseUrlProvider(serviceModule, context));
        // Must follow retrofit, networkConverter and baseUrl, which it takes as inputs.
        this.apiClient = provideContextProvider(new RetrofitProvider(serviceModule, retrofit, networkConverter, baseUrl));
        this.firmwareRepository = provideContextProvider(new DownloadApiProvider(serviceModule, apiClient));
        this.prefs = provideContextProvider(new EnvironmentPreferencesProvider(appModule));
        // firmwareCache must exist before ApiClientProvider and RootHomeRepositoryProvider, which
        // both take it.
        this.firmwareCache = provideContextProvider(new KeyValueStoreProvider(serviceModule, prefs));
        this.firmwareDownloader = provideContextProvider(new RootHomeApiProvider(serviceModule, apiClient));
        this.firmwareRegistry = provideContextProvider(new ApiClientProvider(serviceModule, baseUrl, firmwareCache));
        this.firmwareUpdater = provideContextProvider(new RootHomeRepositoryProvider(serviceModule, firmwareCache, firmwareDownloader, firmwareRegistry));
        this.dtoMapper = provideContextProvider(new FirmwareHomeApiProvider(serviceModule, apiClient));
        this.firmwareLinksMapper = provideContextProvider(new HomeRepositoryProvider(serviceModule, firmwareUpdater, dtoMapper));
        // Comes last because it takes firmwareRepository and firmwareLinksMapper, both assigned
        // above.
        this.firmwareStateStore = provideContextProvider(new DownloadRepositoryProvider(serviceModule, firmwareRepository, firmwareLinksMapper));
    }

    // Wraps the provider in a caching q.a.a unless it already is one.
    private <T> s.a.a<T> provideContextProvider(s.a.a<T> provider) {
        // The cast is unchecked, so a mismatched provider type only fails when its value is used.
        return (s.a.a<T>) (provider instanceof q.a.a ? provider : new q.a.a(provider));
    }

    public static class Builder {
    }
}
