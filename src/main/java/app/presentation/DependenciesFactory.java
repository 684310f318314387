/*
 * Supplies ComponentIconProvider objects assembled from ten dependencies, among them an
 * Application, a LiveData of cast state, preferences and a member-data accessor. The static create
 * method stores ten providers. Each get resolves them and hands the values to createDependencies,
 * which passes them unchanged and in the same order to the ComponentIconProvider constructor. No
 * state is kept beyond the providers, so each get returns a new object.
 */
package app.presentation;

import javax.inject.Provider;
import android.app.Application;

import androidx.lifecycle.LiveData;

import ee.k0_2;

import app.prefs.AppPreferences;

import he.y_2;

import app.di3.MemberDataAccess;
import app.di3.Translator;

import app.usecase.AreMembersEnabledUseCase;

import app.zenvoto.PushZenvotoHelper;

import cast.CastState;

import flavor.FlavorConstants;


public final class DependenciesFactory implements Provider {
   private final Provider<k0_2> scopeProvider;
   private final Provider<MemberDataAccess> memberDataAccessProvider;
   private final Provider<AppPreferences> sharedPrefsProvider;
   private final Provider<AreMembersEnabledUseCase> areMembersEnabledProvider;
   private final Provider<LiveData<CastState>> castStateProvider;
   private final Provider<Translator> translatorProvider;
   private final Provider<FlavorConstants> flavorConstantsProvider;
   private final Provider<PushZenvotoHelper> zenvotoHelperProvider;
   /**
    * Holds the constructor parameter named badgeEventProvider under this underscored name, typed
    * with an Integer argument.
    */
   private final Provider<y_2<Integer>> _badgeEventProvider;
   private final Provider<Application> applicationProvider;

   /**
    * Providers are stored as given with no null checks, so a null provider fails only later, when
    * get dereferences it.
    */
   public DependenciesFactory(Provider<k0_2> scopeProvider, Provider<MemberDataAccess> memberDataAccessProvider, Provider<AppPreferences> sharedPrefsProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<LiveData<CastState>> castStateProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<PushZenvotoHelper> zenvotoHelperProvider, Provider<y_2<Integer>> badgeEventProvider, Provider<Application> applicationProvider) {
      this.scopeProvider = scopeProvider;
      this.memberDataAccessProvider = memberDataAccessProvider;
      this.sharedPrefsProvider = sharedPrefsProvider;
      this.areMembersEnabledProvider = areMembersEnabledProvider;
      this.castStateProvider = castStateProvider;
      this.translatorProvider = translatorProvider;
      this.flavorConstantsProvider = flavorConstantsProvider;
      this.zenvotoHelperProvider = zenvotoHelperProvider;
      this._badgeEventProvider = badgeEventProvider;
      this.applicationProvider = applicationProvider;
   }

   /**
    * Static entry point equivalent to the constructor, taking the same ten providers in the same
    * order.
    */
   public static DependenciesFactory create(Provider<k0_2> scopeProvider, Provider<MemberDataAccess> memberDataAccessProvider, Provider<AppPreferences> sharedPrefsProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<LiveData<CastState>> castStateProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<PushZenvotoHelper> zenvotoHelperProvider, Provider<y_2<Integer>> badgeEventProvider, Provider<Application> applicationProvider) {
      return new DependenciesFactory(scopeProvider, memberDataAccessProvider, sharedPrefsProvider, areMembersEnabledProvider, castStateProvider, translatorProvider, flavorConstantsProvider, zenvotoHelperProvider, badgeEventProvider, applicationProvider);
   }

   /**
    * Can be called directly with already-resolved values, skipping the providers entirely.
    * Parameter order follows the ComponentIconProvider constructor and must stay aligned with the
    * call in get.
    */
   public static ComponentIconProvider createDependencies(k0_2 scope, MemberDataAccess memberDataAccess, AppPreferences sharedPrefs, AreMembersEnabledUseCase areMembersEnabled, LiveData<CastState> castState, Translator translator, FlavorConstants flavorConstants, PushZenvotoHelper zenvotoHelper, y_2<Integer> badgeEvent, Application application) {
      return new ComponentIconProvider(scope, memberDataAccess, sharedPrefs, areMembersEnabled, castState, translator, flavorConstants, zenvotoHelper, badgeEvent, application);
   }

   @Override
   public ComponentIconProvider get() {
      // Resolves the providers left to right in field order, scope first and application last. Any
      // provider that creates its object lazily does so here, on every call.
      return createDependencies(this.scopeProvider.get(), this.memberDataAccessProvider.get(), this.sharedPrefsProvider.get(), this.areMembersEnabledProvider.get(), this.castStateProvider.get(), this.translatorProvider.get(), this.flavorConstantsProvider.get(), this.zenvotoHelperProvider.get(), this._badgeEventProvider.get(), this.applicationProvider.get());
   }
}
