/*
 * Builds ChromecastController objects from nine javax.inject providers. The constructor stores the
 * providers. get() reads each one once and passes the values to newInstance, which calls the
 * ChromecastController constructor in the same order. Some field names do not match the types they
 * hold: tvApiTransactionProvider gives a Transaction, sharedPrefsProvider gives AppPreferences,
 * and castStopMarkerEventProvider gives CastOptions2. The argument position each value fills is
 * fixed by get().
 */
package app.cast.player;

import javax.inject.Provider;
import mirror.MirrorHandler;

import app.stopmarker.Transaction;

import app.cast.CastDevicesRepository;

import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;

import app.prefs.AppPreferences;

import app.cast.options.CastOptions2;


public final class CastManagerFactory implements Provider {
    private final Provider<MirrorHandler> mirrorHandlerProvider;
    private final Provider<Transaction> tvApiTransactionProvider;
    private final Provider<CastDevicesRepository> castDevicesRepositoryProvider;
    private final Provider<CastContext> castContextProvider;
    /**
     * Holds a boxed Integer, but newInstance takes a primitive int. get() therefore unboxes the
     * value, and a null from this provider throws a NullPointerException before any controller is
     * built.
     */
    private final Provider<Integer> featureLevelProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<CoroutineScope> scopeProvider;
    private final Provider<AppPreferences> sharedPrefsProvider;
    /**
     * Supplies the CastOptions2 that becomes the last ChromecastController argument.
     */
    private final Provider<CastOptions2> castStopMarkerEventProvider;

    public CastManagerFactory(Provider<MirrorHandler> provider, Provider<Transaction> provider2,
                              Provider<CastDevicesRepository> provider3, Provider<CastContext> provider4,
                              Provider<Integer> provider5, Provider<Gson> provider6,
                              Provider<CoroutineScope> provider7, Provider<AppPreferences> provider8,
                              Provider<CastOptions2> provider9) {
        this.mirrorHandlerProvider = provider;
        this.tvApiTransactionProvider = provider2;
        this.castDevicesRepositoryProvider = provider3;
        this.castContextProvider = provider4;
        this.featureLevelProvider = provider5;
        this.gsonProvider = provider6;
        this.scopeProvider = provider7;
        this.sharedPrefsProvider = provider8;
        this.castStopMarkerEventProvider = provider9;
    }

    /**
     * Equivalent to the constructor. The nine providers keep the same positions in both.
     */
    public static CastManagerFactory create(Provider<MirrorHandler> provider, Provider<Transaction> provider2,
                                            Provider<CastDevicesRepository> provider3, Provider<CastContext> provider4,
                                            Provider<Integer> provider5, Provider<Gson> provider6,
                                            Provider<CoroutineScope> provider7, Provider<AppPreferences> provider8,
                                            Provider<CastOptions2> provider9) {
        return new CastManagerFactory(provider, provider2, provider3, provider4, provider5, provider6,
                provider7, provider8, provider9);
    }

    /**
     * The int parameter i is the fifth constructor argument and receives the unboxed value from
     * featureLevelProvider when called through get(). A caller using this method directly must
     * keep that position and the order of every other argument.
     */
    public static ChromecastController newInstance(MirrorHandler mirrorHandler, Transaction transaction,
                                                   CastDevicesRepository castDevicesRepository, CastContext castContext,
                                                   int i, Gson gson, CoroutineScope coroutineScope,
                                                   AppPreferences sharedPrefs, CastOptions2 castOptions2) {
        return new ChromecastController(mirrorHandler, transaction, castDevicesRepository,
                castContext, i, gson, coroutineScope, sharedPrefs, castOptions2);
    }

    @Override
    public ChromecastController get() {
        // The nine providers are read left to right on every call. Nothing is cached, so each call
        // yields a new controller built from whatever the providers return at that moment.
        return newInstance(this.mirrorHandlerProvider.get(), this.tvApiTransactionProvider.get(),
                this.castDevicesRepositoryProvider.get(), this.castContextProvider.get(),
                this.featureLevelProvider.get(), this.gsonProvider.get(), this.scopeProvider.get(),
                this.sharedPrefsProvider.get(), this.castStopMarkerEventProvider.get());
    }
}
