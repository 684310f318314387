/*
 * Builds AppViewModel objects from five javax.inject providers. get() reads each stored provider
 * once and passes the values, in field order, to newInstance, which calls the AppViewModel
 * constructor. Nothing is cached, so every call yields a new view model. create and newInstance
 * give static ways to build the factory or the view model directly.
 */
package viewmodel;

import javax.inject.Provider;
import app.zenvoto.PushZenvotoHelper;

import app.presenter.factory.AssetLabels;

import app.deeplink.DeepLinkManager;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.di3.Translator;


public final class ViewModelFactory implements Provider {
    private final Provider<PushZenvotoHelper> zenvotoHelperProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<DeepLinkManager> deepLinkManagerProvider;
    private final Provider<AssetLabels> assetLabelsProvider;
    /**
     * Supplies a StateFlow of Locale rather than a single Locale. AppViewModel therefore gets a
     * flow from which it can read the current locale and any later one.
     */
    private final Provider<StateFlow<Locale>> preferredLocaleProvider;

    public ViewModelFactory(Provider<PushZenvotoHelper> provider, Provider<Translator> provider2,
                            Provider<DeepLinkManager> provider3, Provider<AssetLabels> provider4,
                            Provider<StateFlow<Locale>> provider5) {
        this.zenvotoHelperProvider = provider;
        this.translatorProvider = provider2;
        this.deepLinkManagerProvider = provider3;
        this.assetLabelsProvider = provider4;
        this.preferredLocaleProvider = provider5;
    }

    /**
     * Same as the constructor. The five providers keep their positions.
     */
    public static ViewModelFactory create(Provider<PushZenvotoHelper> provider, Provider<Translator> provider2,
                                          Provider<DeepLinkManager> provider3, Provider<AssetLabels> provider4,
                                          Provider<StateFlow<Locale>> provider5) {
        return new ViewModelFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Arguments go to AppViewModel in this exact order. A change to the AppViewModel constructor
     * must be mirrored here and in get().
     */
    public static AppViewModel newInstance(PushZenvotoHelper pushZenvotoHelper, Translator translator,
                                           DeepLinkManager deepLinkManager, AssetLabels assetLabels,
                                           StateFlow<Locale> preferredLocaleFlow) {
        return new AppViewModel(pushZenvotoHelper, translator, deepLinkManager,
                assetLabels, preferredLocaleFlow);
    }

    @Override
    public AppViewModel get() {
        // Calls the five providers in field order. If any of them throws, no AppViewModel is
        // created.
        return newInstance(this.zenvotoHelperProvider.get(), this.translatorProvider.get(), this.deepLinkManagerProvider.get(),
                this.assetLabelsProvider.get(), this.preferredLocaleProvider.get());
    }
}
