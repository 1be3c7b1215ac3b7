/*
 * Wires the application's object graph. initialize builds one provider per binding, and each is
 * wrapped by DoubleCheck, so its factory runs at most once and later get() calls return the same
 * object. Later providers are built from earlier ones: the RxBleClient depends on the context, the
 * gateway on that client, and the network chain runs from the logging interceptor through the HTTP
 * client, Moshi and the base URL into one Retrofit instance that the API providers share. The
 * getters hand out either the cached object or the provider itself.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.polidea.rxandroidble2.RxBleClient;
import com.squareup.moshi.Moshi;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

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
import app.config.keyvalue.KeyValueRepository;

public final class AppComponentImpl implements AppComponent {

    public final AppModule appModule;
    private Provider<Context> context;
    public Provider<DeviceScanner> deviceScanner;
    public Provider<RxBleClient> sessionFactory;
    /**
     * This field is private and is read only through getBluetoothGateway, just as context is read
     * through getContext and connectionMonitor through getConnectionMonitor and getStoreProvider.
     */
    private Provider<BluetoothGateway> bluetoothGateway;
    private Provider<Store<AppState, AppAction>> connectionMonitor;
    public Provider<AppLifecycleObserver> lifecycleObserver;
    public Provider<SharedPreferences> sharedPreferences;
    public Provider<SharedPreferences> preferences;
    public Provider<HttpLoggingInterceptor> okHttpClientFactory;
    public Provider<OkHttpClient> retrofit;
    public Provider<Moshi> networkConverter;
    public Provider<String> baseUrl;
    public Provider<Retrofit> apiClient;
    public Provider<DownloadHomeApi> firmwareRepository;
    public Provider<SharedPreferences> prefs;
    public Provider<KeyValueRepository> firmwareCache;
    public Provider<RootHomeApi> firmwareDownloader;
    public Provider<ApiConfig> firmwareRegistry;
    public Provider<RootHomeRepository> firmwareUpdater;
    public Provider<FirmwareHomeApi> dtoMapper;
    public Provider<ScsHomeLoader<FirmwareHomeLinksDto, RootHomeDto>> firmwareLinksMapper;
    public Provider<FirmwareHomeSource> firmwareStateStore;

    /**
     * Every call goes through the cached provider, so all callers share one BluetoothGateway,
     * which is created on the first call.
     */
    public BluetoothGateway getBluetoothGateway() {
        return this.bluetoothGateway.get();
    }

    public Context getContext() {
        return this.context.get();
    }

    /**
     * AppComponent does not declare this getter, so callers need this concrete type; it returns
     * the single Store that DeviceStateMachineFactory builds on first use.
     */
    public Store<AppState, AppAction> getConnectionMonitor() {
        return this.connectionMonitor.get();
    }

    // The names other classes reach the same bindings by.

    public Provider<Store<AppState, AppAction>> getStoreProvider() {
        // Returns the provider instead of its value, so a caller can delay creating the Store; it
        // is the connectionMonitor field itself, so both routes yield the same Store.
        return this.connectionMonitor;
    }

    public Provider<AppLifecycleObserver> getAppLifecycleObserverProvider() {
        return this.lifecycleObserver;
    }

    /**
     * Returns the same provider object as the public sessionFactory field, so either route shares
     * the one cached RxBleClient.
     */
    public Provider<RxBleClient> getRxBleClientProvider() {
        return this.sessionFactory;
    }

    /**
     * Keeps only appModule as a field; the other modules are handed to the factories and are not
     * stored.
     */
    public AppComponentImpl(AppModule appModule, ApplicationModule applicationModule, ServiceModule serviceModule, AppComponentImpl.Builder builder) {
        this.appModule = appModule;
        initialize(appModule, applicationModule, serviceModule, builder);
    }

    public AppComponentImpl(AppModule appModule, ApplicationModule applicationModule, ServiceModule serviceModule) {
        // Supplies a new Builder, which has no members and so carries no settings.
        this(appModule, applicationModule, serviceModule, new AppComponentImpl.Builder());
    }

    /**
     * The order of assignments matters. Each factory receives the current value of an earlier
     * field, so a dependency assigned later would be captured as null. For example,
     * RxBleClientProvider receives this.context, which must already hold the cached context
     * provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModule, final ApplicationModule applicationModule, final ServiceModule serviceModule, final AppComponentImpl.Builder builder) {
        // provideContext
        this.context = provideContextProvider(new ApplicationContextProvider(appModule));
        this.deviceScanner = provideContextProvider(new ScannerFactory(applicationModule));
        this.sessionFactory = provideContextProvider(new RxBleClientProvider(applicationModule, this.context));
        // The gateway is built from sessionFactory, the cached RxBleClient provider, so the
        // gateway shares its client with everything else that uses that binding.
        this.bluetoothGateway = provideContextProvider(new RxBleClientProviderFactory(applicationModule, sessionFactory));
        // The Store factory gets only the module. AppLifecycleObserverProvider then receives the
        // cached Store provider and the context, so the observer works on the same Store that
        // getConnectionMonitor returns.
        this.connectionMonitor = provideContextProvider(new DeviceStateMachineFactory(appModule));
        this.lifecycleObserver = provideContextProvider(new AppLifecycleObserverProvider(appModule, connectionMonitor, context));
        // There are three separate SharedPreferences bindings. sharedPreferences and prefs take
        // only appModule, while preferences also takes the context, and each has its own
        // DoubleCheck cache.
        this.sharedPreferences = provideContextProvider(new SavedDevicesPreferencesProvider(appModule));
        this.preferences = provideContextProvider(new PreferencesProvider(appModule, context));
        this.okHttpClientFactory = provideContextProvider(new HttpLoggingInterceptorProvider(serviceModule, context));
        // The retrofit field holds the OkHttpClient, built from the context and the logging
        // interceptor held by okHttpClientFactory.
        this.retrofit = provideContextProvider(new OkHttpClientProvider(serviceModule, context, okHttpClientFactory));
        this.networkConverter = provideContextProvider(new MoshiProvider(serviceModule));
        this.baseUrl = provideContextProvider(new BaseUrlProvider(serviceModule, context));
        // apiClient is the single Retrofit, combining the HTTP client, the Moshi converter and the
        // base URL. The download, root home and firmware home APIs are all created from it.
        this.apiClient = provideContextProvider(new RetrofitProvider(serviceModule, retrofit, networkConverter, baseUrl));
        this.firmwareRepository = provideContextProvider(new DownloadApiProvider(serviceModule, apiClient));
        this.prefs = provideContextProvider(new EnvironmentPreferencesProvider(appModule));
        // The KeyValueRepository sits on the prefs binding and feeds both the ApiConfig and the
        // RootHomeRepository; the repository also takes the RootHomeApi and that ApiConfig.
        this.firmwareCache = provideContextProvider(new KeyValueStoreProvider(serviceModule, prefs));
        this.firmwareDownloader = provideContextProvider(new RootHomeApiProvider(serviceModule, apiClient));
        this.firmwareRegistry = provideContextProvider(new ApiClientProvider(serviceModule, baseUrl, firmwareCache));
        this.firmwareUpdater = provideContextProvider(new RootHomeRepositoryProvider(serviceModule, firmwareCache, firmwareDownloader, firmwareRegistry));
        this.dtoMapper = provideContextProvider(new FirmwareHomeApiProvider(serviceModule, apiClient));
        this.firmwareLinksMapper = provideContextProvider(new HomeRepositoryProvider(serviceModule, firmwareUpdater, dtoMapper));
        // This binding draws on the download API and the home loader, so its first get() resolves
        // the whole Retrofit chain and the key-value store chain beneath them.
        this.firmwareStateStore = provideContextProvider(new DownloadRepositoryProvider(serviceModule, firmwareRepository, firmwareLinksMapper));
    }

    // Wraps the provider in a caching DoubleCheck unless it already is one.
    private <T> Provider<T> provideContextProvider(Provider<T> provider) {
        // DoubleCheck uses double-checked locking, so even concurrent first calls create only one
        // instance per binding.
        return DoubleCheck.provider(provider);
    }

    /**
     * Has no members, so it passes nothing to the component.
     */
    public static class Builder {
    }
}
