/*
 * Writes a ComponentIconProvider and a Translator into a TopComponentToolbar. That class is in
 * another package, so both fields must be public for these static setters to compile.
 */
package app.di.tv;

import app.di3.Translator;

import app.presentation.ComponentIconProvider;

import app.norvator.tv.norvator.tvapi.TopComponentToolbar;

import javax.inject.Provider;

public final class ToolbarMembersInjector {
    private Provider<Translator> translatorProvider;
    private Provider<ComponentIconProvider> iconProvider;

    public static void injectIcon(TopComponentToolbar instance, ComponentIconProvider icon) {
        instance.componentIcon = icon;
    }

    public static void injectTranslator(TopComponentToolbar instance, Translator translator) {
        instance.translator = translator;
    }
}
