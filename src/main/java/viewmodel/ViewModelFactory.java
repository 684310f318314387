package viewmodel;

import app.zenvoto.PushZenvotoHelper;

import app.presenter.factory.AssetLabels;

import app.deeplink.DeepLinkManager;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

import app.di3.Translator;

import vd.a_2;

/**
 * Builds a new AppViewModel on every get(). No provider value is cached, so each call pulls fresh
 * values from all five providers.
 */
public final class ViewModelFactory implements a_2 {
    private final a_2<PushZenvotoHelper> zenvotoHelperProvider;
    private final a_2<Translator> translatorProvider;
    private final a_2<DeepLinkManager> deepLinkManagerProvider;
    private final a_2<AssetLabels> assetLabelsProvider;
    private final a_2<StateFlow<Locale>> preferredLocaleProvider;

    public ViewModelFactory(a_2<PushZenvotoHelper> provider, a_2<Translator> provider2,
                            a_2<DeepLinkManager> provider3, a_2<AssetLabels> provider4,
                            a_2<StateFlow<Locale>> provider5) {
        this.zenvotoHelperProvider = provider;
        this.translatorProvider = provider2;
        this.deepLinkManagerProvider = provider3;
        this.assetLabelsProvider = provider4;
        this.preferredLocaleProvider = provider5;
    }

    public static ViewModelFactory create(a_2<PushZenvotoHelper> provider, a_2<Translator> provider2,
                                          a_2<DeepLinkManager> provider3, a_2<AssetLabels> provider4,
                                          a_2<StateFlow<Locale>> provider5) {
        return new ViewModelFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * This static form lets callers build the view model from values they already hold, without a
     * factory instance.
     */
    public static AppViewModel newInstance(PushZenvotoHelper pushZenvotoHelper, Translator translator,
                                           DeepLinkManager deepLinkManager, AssetLabels assetLabels,
                                           StateFlow<Locale> preferredLocaleFlow) {
        return new AppViewModel(pushZenvotoHelper, translator, deepLinkManager,
                assetLabels, preferredLocaleFlow);
    }

    @Override
    public AppViewModel get() {
        // All five arguments have distinct types, so swapping two of them fails to compile.
        return newInstance(this.zenvotoHelperProvider.get(), this.translatorProvider.get(), this.deepLinkManagerProvider.get(),
                this.assetLabelsProvider.get(), this.preferredLocaleProvider.get());
    }
}
