/*
 * Static setters that write dependencies into fields of a FlowCollector instance. FlowCollector is
 * used without an import, so it lives in this same package, and its fields need no more than
 * package access for these assignments to compile. Each setter handles one field and does not
 * depend on the others, so callers may invoke them in any order. No argument is checked, so a null
 * is stored as given.
 */
package app.di.tv;

import app.zenvoto.PushZenvotoHelper;

import app.factory.config.ProvisionRepository;

import app.presentation.ComponentIconProvider;

import app.prefs.AppPreferences;

import app.di3.Translator;

import app.tvapi.WebRequestClient;

import app.norvator.tv.norvator.model.consumable.Consumable;

import cast.CastDialog;

import events.BadgeEvents;

import marketing.EmarsysEvent;

import cache.CacheCleaner;

import playback.CanPlayAsset;

import javax.inject.Provider;

import deeplink.DeepLinkManager;

public final class SessionMembersInjector {
    private Provider<SessionHandler> sessionHandlerProvider;
    private Provider<AppPreferences> sharedPrefsProvider;
    private Provider<ProvisionRepository> provisionRepositoryProvider;
    private Provider<DeepLinkManager> deepLinkManagerProvider;
    private Provider<CastDialog> castDialogProvider;
    private Provider<BadgeEvents<Consumable<EmarsysEvent>>> zenvotoEventFlowProvider;
    private Provider<PushZenvotoHelper> zenvotoHelperProvider;
    private Provider<CanPlayAsset> canPlayAssetProvider;
    private Provider<LogOutEvent> logOutEventProvider;
    private Provider<WebRequestClient> webRequestProvider;
    private Provider<CacheCleaner> cacheCleanerProvider;
    private Provider<ComponentIconProvider> componentIconProvider;
    private Provider<Translator> translatorProvider;

    public static void injectSessionHandler(FlowCollector instance, SessionHandler sessionHandler) {
        instance.sessionHandler = sessionHandler;
    }

    public static void injectComponentIcon(FlowCollector instance, ComponentIconProvider componentIcon) {
        instance.componentIcon = componentIcon;
    }

    public static void injectCastDialog(FlowCollector instance, CastDialog castDialog) {
        instance.castDialog = castDialog;
    }

    /**
     * The parameter is named webRequest but is written to the webRequestClient field, so a search
     * for the parameter name will not find where the value is kept.
     */
    public static void injectWebRequest(FlowCollector instance, WebRequestClient webRequest) {
        instance.webRequestClient = webRequest;
    }
}
