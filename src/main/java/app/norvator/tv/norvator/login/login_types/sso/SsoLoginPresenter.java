/*
 * Drives single sign-on login. It builds the sign-on URL, checks each redirect URL the web flow
 * reports, and turns an accepted authorization code into a login. buildSsoUrl has to run first,
 * because it stores the random state value that extractSsoCode compares with the redirect's state
 * parameter. An accepted code is paired with the view's pairing code, and the resulting hash goes
 * to the LoginChallengeHandler. Every subscription is kept in one CompositeDisposable that
 * onDestroy releases.
 */
package app.norvator.tv.norvator.login.login_types.sso;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.norvator.tv.norvator.model.login.PairHash;

import pairing.PairingTransaction;

import ssourl.SsoUrlHandler;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import presenter.BaseLoginPresenter;

import app.di3.AppDependencies;

import io.reactivex.disposables.CompositeDisposable;

import app.tvapi.BaseUrlHelper;

import loginflow.LoginChallengeHandler;
import loginflow.LoginView;

class SsoLoginPresenter extends BaseLoginPresenter implements SsoUrlHandler {

    private LoginChallengeHandler baseLoginChallengeHandler;
    private PairingTransaction paringTransaction;
    private LoginView view;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private BaseUrlHelper baseUrlHelper;
    private AppDependencies dp;
    private long requestTimestamp;
    private final SecureRandom stateRandom = new SecureRandom();

    SsoLoginPresenter(AppDependencies dp, LoginView view, Observable<Boolean> onLoginSuccessfulObservable, BaseUrlHelper baseUrlHelper, PairingTransaction paringTransaction) {
        super(dp, onLoginSuccessfulObservable);
        this.dp = dp;
        this.baseUrlHelper = baseUrlHelper;
        this.paringTransaction = paringTransaction;
        this.view = view;
        baseLoginChallengeHandler = new LoginChallengeHandler(dp.getLoginService(), view, hash -> rejectHash(hash));
    }


    // Returns the URL-encoded code when the redirect carries the state sent with the request.
    private String extractSsoCode(String url) {
        // A plain substring test, so the code is only found when it is the first query parameter;
        // a URL carrying &code= instead is rejected here.
        if (!url.contains("?code=")) {
            return null;
        }
        Uri parsedUri = Uri.parse(url);
        if (!Long.toString(requestTimestamp).equals(parsedUri.getQueryParameter("state"))) {
            return null;
        }
        try {
            String code = parsedUri.getQueryParameter("code");
            Log.d("SSO check", "Code found");
            // The code is form-encoded as UTF-8, so a code like a/b becomes a%2Fb. A missing code
            // parameter yields null.
            return code != null ? URLEncoder.encode(code, "UTF-8") : code;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loginWithHash(PairHash pairHash) {
        baseLoginChallengeHandler.handle(pairHash, 0);
    }

    private static Boolean rejectHash(PairHash pairHash) {
        return false;
    }

    /**
     * Shows loading, pairs the code with the view's pairing code, then logs in with the resulting
     * hash. Errors are printed, the loading indicator is hidden and the error is shown.
     */
    private void pairWithCode(String code) {
        view.setLoading(true);
        // processPairingResult, from the base presenter, maps the pairing response to the PairHash
        // that login needs. The code is stored as the SSO token before loginWithHash runs.
        compositeDisposable.add(paringTransaction
                .pair(code, view.getPairingCode())
                .flatMap(SsoLoginPresenter.this::processPairingResult)
                .subscribe(hash -> {
                    // The sign-on's code is the SSO token a later launch link or login for a result uses.
                    dp.getSharedPrefs().setSsoToken(code);
                    loginWithHash(hash);
                }, throwable -> {
                    throwable.printStackTrace();
                    view.setLoading(false);
                    // Posting to the main looper makes onLoginError run on the UI thread, whatever
                    // thread delivered the error.
                    new Handler(Looper.getMainLooper()).post(() -> view.onLoginError(null));
                }));
    }

    @Override
    public boolean onRedirectUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The result is true only when a code passed the state check and pairing has started.
        // False tells the caller the URL was not a usable sign-on redirect.
        String authCode = extractSsoCode(url);
        if (authCode == null) {
            return false;
        }

        pairWithCode(authCode);

        return true;

    }

    @Override
    public boolean isErrorUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("?error=");
    }

    @Override
    public String buildSsoUrl() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the state is never negative: a draw
        // of -1 becomes 9223372036854775807. The same value goes out as the s parameter and must
        // come back as state.
        requestTimestamp = stateRandom.nextLong() & Long.MAX_VALUE;
        return baseUrlHelper.getBaseUrl() + "sso.aspx?a=" + dp.getFlavorConstants().getAppId() + "&s=" + requestTimestamp;
    }

    @Override
    public void onDestroy() {
        // Once the container is disposed, any later add disposes its item at once, so no further
        // pairing can proceed.
        compositeDisposable.dispose();
    }
}
