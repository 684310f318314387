/*
 * Creates SystemPropertiesMerger objects for injection from nine dependencies. The constructor
 * stores one provider per dependency, get() resolves them, and newInstance passes the values by
 * position to the SystemPropertiesMerger constructor. createFactory is a plain static wrapper
 * around the constructor, and the stored providers are the factory's only state.
 */
package app.di.tv;

import app.di3.Translator;

import app.prefs.AppPreferences;

import app.norvator.tv.norvator.migration_process.MigrationUseCase;

import translations.TranslationsUseCase;

import com.google.gson.Gson;

import events.BadgeEvents;

import java.util.Locale;

import flavor.FlavorConstants;

import messaging.MessageQueue;

import json.JsonMerger;

import javax.inject.Provider;

/**
 * Every get() call builds a new SystemPropertiesMerger. Sharing one instance is left to the scope
 * in which this provider is installed.
 */
public final class TranslationsFactory implements Provider<SystemPropertiesMerger> {

    private final Provider<AppPreferences> sharedPrefsProvider;
    private final Provider<MessageQueue> messageQueueProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<JsonMerger> jsonMergerProvider;
    private final Provider<TranslationsUseCase> translationsUseCaseProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    private final Provider<MigrationUseCase> migrationUseCaseProvider;
    private final Provider<BadgeEvents<Locale>> mutableAppLocaleProvider;

    /**
     * Only stores the nine providers and calls none of them. A missing or failing dependency
     * therefore shows up on the first get(), not when the factory is built.
     */
    public TranslationsFactory(Provider<AppPreferences> sharedPrefsProvider, Provider<MessageQueue> messageQueueProvider, Provider<Gson> gsonProvider, Provider<JsonMerger> jsonMergerProvider, Provider<TranslationsUseCase> translationsUseCaseProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<MigrationUseCase> migrationUseCaseProvider, Provider<BadgeEvents<Locale>> mutableAppLocaleProvider)
    {

        this.sharedPrefsProvider = sharedPrefsProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.gsonProvider = gsonProvider;
        this.jsonMergerProvider = jsonMergerProvider;
        this.translationsUseCaseProvider = translationsUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.migrationUseCaseProvider = migrationUseCaseProvider;
        this.mutableAppLocaleProvider = mutableAppLocaleProvider;
    }

    /**
     * All nine parameter types differ, so the compiler rejects any reordering of these arguments
     * when they are passed on to the constructor.
     */
    public static TranslationsFactory createFactory (Provider<AppPreferences> sharedPrefsProvider, Provider<MessageQueue> messageQueueProvider, Provider<Gson> gsonProvider, Provider<JsonMerger> jsonMergerProvider, Provider<TranslationsUseCase> translationsUseCaseProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<MigrationUseCase> migrationUseCaseProvider, Provider<BadgeEvents<Locale>> mutableAppLocaleProvider) {
        return new TranslationsFactory(sharedPrefsProvider, messageQueueProvider, gsonProvider, jsonMergerProvider, translationsUseCaseProvider, translatorProvider, flavorConstantsProvider, migrationUseCaseProvider, mutableAppLocaleProvider);
    }

    public static SystemPropertiesMerger newInstance(AppPreferences sharedPrefs, MessageQueue messageQueue, Gson gson, JsonMerger jsonMerger, TranslationsUseCase translationsUseCase, Translator translator, FlavorConstants flavorConstants, MigrationUseCase migrationUseCase, BadgeEvents<Locale> mutableAppLocale) {
        return new SystemPropertiesMerger(sharedPrefs, messageQueue, gson, jsonMerger, translationsUseCase, translator, flavorConstants,migrationUseCase,mutableAppLocale);
    }

    @Override
    public SystemPropertiesMerger get() {
        // Arguments are evaluated left to right, so the providers are resolved in field order on
        // each call. An exception from one of them stops the remaining ones from being asked.
        return newInstance(sharedPrefsProvider.get(), messageQueueProvider.get(), gsonProvider.get(), jsonMergerProvider.get(), translationsUseCaseProvider.get(), translatorProvider.get(), flavorConstantsProvider.get(),migrationUseCaseProvider.get(),mutableAppLocaleProvider.get());
    }
}
