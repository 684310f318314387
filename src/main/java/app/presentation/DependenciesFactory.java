package app.presentation;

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

import vd.a_2;

/**
 * Builds a new ComponentIconProvider on every get(); nothing is cached here, so each call yields a
 * separate instance.
 */
public final class DependenciesFactory implements a_2 {
   private final a_2<k0_2> scopeProvider;
   private final a_2<MemberDataAccess> memberDataAccessProvider;
   private final a_2<AppPreferences> sharedPrefsProvider;
   private final a_2<AreMembersEnabledUseCase> areMembersEnabledProvider;
   private final a_2<LiveData<CastState>> castStateProvider;
   private final a_2<Translator> translatorProvider;
   private final a_2<FlavorConstants> flavorConstantsProvider;
   private final a_2<PushZenvotoHelper> zenvotoHelperProvider;
   private final a_2<y_2<Integer>> _badgeEventProvider;
   private final a_2<Application> applicationProvider;

   /**
    * All ten inputs have distinct declared types, so passing them in the wrong order fails to
    * compile rather than wiring the wrong value.
    */
   public DependenciesFactory(a_2<k0_2> scopeProvider, a_2<MemberDataAccess> memberDataAccessProvider, a_2<AppPreferences> sharedPrefsProvider, a_2<AreMembersEnabledUseCase> areMembersEnabledProvider, a_2<LiveData<CastState>> castStateProvider, a_2<Translator> translatorProvider, a_2<FlavorConstants> flavorConstantsProvider, a_2<PushZenvotoHelper> zenvotoHelperProvider, a_2<y_2<Integer>> badgeEventProvider, a_2<Application> applicationProvider) {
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

   public static DependenciesFactory create(a_2<k0_2> scopeProvider, a_2<MemberDataAccess> memberDataAccessProvider, a_2<AppPreferences> sharedPrefsProvider, a_2<AreMembersEnabledUseCase> areMembersEnabledProvider, a_2<LiveData<CastState>> castStateProvider, a_2<Translator> translatorProvider, a_2<FlavorConstants> flavorConstantsProvider, a_2<PushZenvotoHelper> zenvotoHelperProvider, a_2<y_2<Integer>> badgeEventProvider, a_2<Application> applicationProvider) {
      return new DependenciesFactory(scopeProvider, memberDataAccessProvider, sharedPrefsProvider, areMembersEnabledProvider, castStateProvider, translatorProvider, flavorConstantsProvider, zenvotoHelperProvider, badgeEventProvider, applicationProvider);
   }

   /**
    * Static so callers that already hold the ten values can build the icon provider directly;
    * argument order follows the constructor.
    */
   public static ComponentIconProvider createDependencies(k0_2 scope, MemberDataAccess memberDataAccess, AppPreferences sharedPrefs, AreMembersEnabledUseCase areMembersEnabled, LiveData<CastState> castState, Translator translator, FlavorConstants flavorConstants, PushZenvotoHelper zenvotoHelper, y_2<Integer> badgeEvent, Application application) {
      return new ComponentIconProvider(scope, memberDataAccess, sharedPrefs, areMembersEnabled, castState, translator, flavorConstants, zenvotoHelper, badgeEvent, application);
   }

   @Override
   public ComponentIconProvider get() {
      // Calls get() once on each of the ten inputs per call, in constructor order; a null from any
      // of them is passed on unchecked.
      return createDependencies(this.scopeProvider.get(), this.memberDataAccessProvider.get(), this.sharedPrefsProvider.get(), this.areMembersEnabledProvider.get(), this.castStateProvider.get(), this.translatorProvider.get(), this.flavorConstantsProvider.get(), this.zenvotoHelperProvider.get(), this._badgeEventProvider.get(), this.applicationProvider.get());
   }
}
