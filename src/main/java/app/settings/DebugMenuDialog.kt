/*
 * Builds a developer debug menu as an AlertDialog and connects each entry to a developer tool.
 * createDebugDialog inflates the layout, stores its views in the object's fields through
 * bindViews, sets visibility from flavor and preference checks, and attaches a handler to each
 * entry. Most handlers dismiss the menu first and then open a second dialog, share text or change
 * preferences. The AppPreferences instance is the state the handlers share. The view fields are
 * overwritten on every createDebugDialog call, so they always refer to the most recently built
 * menu.
 */
package app.settings

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import app.factory.config.ClientConfig
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.analytics.BaseAnalyticsActivity as BaseActivity
import com.google.android.material.button.MaterialButton
import core.InjectionTarget
import app.di2.LayoutIds
import app.di2.ResourceIds
import app.di2.StringIds
import dialog.DialogHelper
import drm.DrmInfoProvider
import flavor.FlavorConstants
import kotlinx.coroutines.launch
import app.factory.session.LogOutUseCase
import app.prefs.AppPreferences
import app.di.tv.SessionHandler
import styling.DialogStyler
import translations.TranslationsUseCase

/**
 * The object lives for the whole process and keeps view references in its fields; the annotation
 * silences the lint warning about doing that.
 */
@Suppress("StaticFieldLeak")
object DebugMenuDialog {
    /**
     * These dependencies are taken from the application component once, when the object is first
     * accessed, so the component must already exist before any first use.
     */
    private val translator = ExApplication.component.getTranslator()
    private val newTranslationsUseCase: TranslationsUseCase = ExApplication.component.getNewTranslationsUseCase()
    private val sessionProvisionProvider: ClientConfig = ExApplication.component.getSessionProvisionProvider()
    private val sessionHandler: SessionHandler = ExApplication.component.getLegacySessionHandler()
    private val sharedPrefs: AppPreferences = ExApplication.component.getAppPreferences()
    private val flavorConstants: FlavorConstants = ExApplication.component.getFlavorConstants()
    private val logOutUseCase: LogOutUseCase = ExApplication.component.getLogOutUseCase()
    /**
     * This comes from the same getter as sessionHandler; only the region reset uses it, to restart
     * the session after logging out.
     */
    private val tvApiSessionHandler: SessionHandler = ExApplication.component.getLegacySessionHandler()
    /**
     * Builds the dialog opened by the amplitude_error entry.
     */
    private val amplitudeErrorDialogManager: ErrorLogDialog = ExApplication.component.getAmplitudeErrorDialogManager()

    /**
     * Every view field stays null until bindViews runs. findViewById returns null for an id that
     * is absent from the layout, so every use goes through a safe call and a missing view is
     * simply skipped.
     */
    private var batch_ll: LinearLayout? = null
    private var env_chooser: TextView? = null
    private var environments: TextView? = null
    private var fcm_token: TextView? = null
    private var firebase_instance_id: TextView? = null
    private var chromecast_id_chooser: TextView? = null
    private var keywords_id: TextView? = null
    private var player_debug_mode: TextView? = null
    private var drm_info: TextView? = null
    private var batch_installation_ID: TextView? = null
    private var tvapi_endpoint: TextView? = null
    private var tvapi_env: TextView? = null
    private var reset_region: TextView? = null
    private var uat_translations_switch: SwitchCompat? = null
    private var clear_all: MaterialButton? = null
    private var tvapi_debug_switch: SwitchCompat? = null
    private var app_signature_id: TextView? = null
    private var amplitude_error: TextView? = null
    private var crashlytics_test: TextView? = null

    /**
     * Option codes for showFirebaseData; any other value there yields the "no data" toast.
     */
    private const val FCM_TOKEN_OPTION = 0
    private const val FIREBASE_INSTANCE_ID_OPTION = 1

    /**
     * Restores debug preferences to defaults. The base URL becomes the first entry of
     * getBaseUrls(), so that list must be non-empty or the indexing throws.
     */
    private fun resetPreferences() {
        sharedPrefs.setTvApiDebugEnabled(false)
        sharedPrefs.setCustomIdx(null)
        sharedPrefs.setBaseUrl(flavorConstants.getBaseUrls()[0])
        sharedPrefs.setChromecastId(null)
        sharedPrefs.setKeywords("")
        sharedPrefs.setPlayerDebugEnabled(false)
        sharedPrefs.setPlayerInfoEnabled(false)
        sharedPrefs.setTvApiDebugEnabled(false)
        sharedPrefs.setUatTranslationsEnabled(false)
        sharedPrefs.setRegionCode(null)
        sharedPrefs.setRegionInfo(null)
        // Setting isChecked to a different value fires each switch's listener. The UAT listener
        // then refreshes translations, and the TV API listener may log in again.
        uat_translations_switch?.isChecked = sharedPrefs.isUatTranslationsEnabled()
        tvapi_debug_switch?.isChecked = sharedPrefs.isTvApiDebugEnabled()
        tvapi_debug_switch?.isChecked = sharedPrefs.isTvApiDebugEnabled()
    }

    /**
     * Must run before any code that reads the view fields, because it replaces references left
     * from any earlier menu.
     */
    private fun bindViews(customLayout: View) {
        batch_ll = customLayout.findViewById(ResourceIds.batch_ll)
        env_chooser = customLayout.findViewById(ResourceIds.env_chooser)
        environments = customLayout.findViewById(ResourceIds.environments)
        fcm_token = customLayout.findViewById(ResourceIds.fcm_token)
        firebase_instance_id = customLayout.findViewById(ResourceIds.firebase_instance_id)
        chromecast_id_chooser = customLayout.findViewById(ResourceIds.chromecast_id_chooser)
        keywords_id = customLayout.findViewById(ResourceIds.keywords_id)
        player_debug_mode = customLayout.findViewById(ResourceIds.player_debug_mode)
        drm_info = customLayout.findViewById(ResourceIds.drm_info)
        batch_installation_ID = customLayout.findViewById(ResourceIds.batch_installation_ID)
        tvapi_endpoint = customLayout.findViewById(ResourceIds.tvapi_endpoint)
        tvapi_env = customLayout.findViewById(ResourceIds.tvapi_env)
        reset_region = customLayout.findViewById(ResourceIds.reset_region)
        uat_translations_switch = customLayout.findViewById(ResourceIds.uat_translations_switch)
        clear_all = customLayout.findViewById(ResourceIds.clear_all)
        tvapi_debug_switch = customLayout.findViewById(ResourceIds.tvapi_debug_switch)
        app_signature_id = customLayout.findViewById(ResourceIds.app_signature_id)
        amplitude_error = customLayout.findViewById(ResourceIds.amplitude_error)
        crashlytics_test = customLayout.findViewById(ResourceIds.crashlytics_test)
    }

    private fun showBatchInstallationId(activity: BaseActivity) {
        // When the injector reports no installation id, the fallback text is shown, and Copy
        // copies that fallback text as well.
        val batchId = InjectionTarget.getNieInjector().getInstallationId() ?: "Batch not supported"
        // The copy action puts the shown text on the clipboard; the second action does nothing.
        DialogHelper.showCopyDialog(
            activity,
            batchId,
            "Batch Installation ID",
            "Copy",
            { copyToClipboard(activity, batchId) },
            { }
        )
    }

    private fun copyToClipboard(activity: BaseActivity, text: String) {
        // Stores the text on the system clipboard as plain text, under a fixed label.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Batch Installation ID", text))
    }

    @JvmStatic
    fun createDebugDialog(activity: BaseActivity): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        // The parent is null and attachToRoot is false because the view is handed to the dialog
        // through setView, not to a parent layout.
        val customLayout = inflater.inflate(LayoutIds.debugMenu, null, false)

        bindViews(customLayout)
        builder.setView(customLayout)
        val dialog = builder.create()

        // The Batch row is shown only for flavors that support it, and the env chooser is hidden
        // in production builds.
        batch_ll?.visibility = if (flavorConstants.isBatchSupported()) View.VISIBLE else View.GONE
        env_chooser?.visibility = if (flavorConstants.isProduction()) View.GONE else View.VISIBLE
        // The environments entry appears only while a custom environment is stored.
        environments?.visibility = if (sharedPrefs.getCustomEnvironment() != null) View.VISIBLE else View.GONE

        // The visibility was set just above, so only non-production builds get a listener on the
        // env chooser.
        if (env_chooser?.visibility == View.VISIBLE) {
            env_chooser?.setOnClickListener { onEnvChooserClicked(dialog, activity, it) }
        }
        fcm_token?.setOnClickListener { onFcmTokenClicked(dialog, activity, it) }
        firebase_instance_id?.setOnClickListener { onFirebaseInstanceIdClicked(dialog, activity, it) }
        environments?.setOnClickListener { onEnvironmentsClicked(dialog, activity, it) }
        chromecast_id_chooser?.setOnClickListener { onChromecastIdClicked(dialog, activity, it) }
        keywords_id?.setOnClickListener { onKeywordsIdClicked(dialog, activity, it) }
        player_debug_mode?.setOnClickListener { onPlayerDebugModeClicked(dialog, activity, it) }
        batch_installation_ID?.setOnClickListener { showBatchInstallationIdClicked(dialog, activity, it) }
        tvapi_endpoint?.setOnClickListener { onTvApiEndpointClicked(dialog, activity, it) }
        tvapi_env?.setOnClickListener { onTvApiEnvClicked(dialog, activity, it) }
        drm_info?.setOnClickListener { onDrmInfoClicked(dialog, activity, it) }

        // The region reset entry is visible only when the host is a TVApiMainActivity; the
        // listener is attached in every case, but a gone view cannot be clicked.
        reset_region?.visibility = if (activity is TVApiMainActivity) View.VISIBLE else View.GONE
        reset_region?.setOnClickListener { onResetRegionClicked(dialog, activity, it) }

        // The stored state is applied before the listener is attached, so opening the menu does
        // not trigger a translation refresh.
        uat_translations_switch?.isChecked = sharedPrefs.isUatTranslationsEnabled()
        uat_translations_switch?.setOnCheckedChangeListener { buttonView, isChecked ->
            onUatTranslationsChanged(activity, buttonView, isChecked)
        }

        clear_all?.setOnClickListener { onClearAllClicked(dialog, activity, it) }
        amplitude_error?.setOnClickListener { onAmplitudeErrorClicked(dialog, activity, it) }
        crashlytics_test?.setOnClickListener { throwTestCrash(it) }

        // Same order as for the UAT switch: setting the initial state before the listener avoids a
        // login every time the menu opens.
        tvapi_debug_switch?.isChecked = sharedPrefs.isTvApiDebugEnabled()
        tvapi_debug_switch?.setOnCheckedChangeListener { buttonView, isChecked ->
            onTvApiDebugChanged(activity, buttonView, isChecked)
        }

        // The signature entry is always hidden.
        app_signature_id?.visibility = View.GONE

        DialogStyler.style(activity, dialog)
        return dialog
    }

    /**
     * The handlers share one pattern: dismiss the menu, then open the next tool. The View
     * parameter only matches the click lambda and is not used.
     */
    private fun onEnvChooserClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showIdxDialog(activity)
    }

    private fun onFcmTokenClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showFirebaseData(activity, FCM_TOKEN_OPTION)
    }

    private fun onFirebaseInstanceIdClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showFirebaseData(activity, FIREBASE_INSTANCE_ID_OPTION)
    }

    /**
     * This only constructs DebugInfoDialog with the activity and its lifecycle scope; nothing else
     * is done with the instance here.
     */
    private fun onEnvironmentsClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        DebugInfoDialog(activity, activity.lifecycleScope)
    }

    private fun onChromecastIdClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showChromecastIdDialog(activity)
    }

    private fun onKeywordsIdClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        // createSettingsDialog may return null, in which case nothing is shown.
        val developerSettingsDialog =
            createSettingsDialog(activity, sharedPrefs, translator)
        developerSettingsDialog?.show()
    }

    private fun onPlayerDebugModeClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showPlayerDebugDialog(activity)
    }

    private fun showBatchInstallationIdClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showBatchInstallationId(activity)
    }

    private fun onTvApiEndpointClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showEndpointDialog(activity)
    }

    private fun onTvApiEnvClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showEnvDialog(activity)
    }

    private fun onDrmInfoClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        showDrmInfo(activity)
    }

    private fun onResetRegionClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        // The reset runs only from the confirm callback, so dismissing this message leaves the
        // region untouched.
        DialogHelper.showMessageDialog(
            activity,
            title = "",
            message = "Click 'OK' to reset region information and log out."
        ) {
            resetRegionConfirmed(activity)
        }
    }

    private fun onUatTranslationsChanged(activity: BaseActivity, buttonView: CompoundButton?, isChecked: Boolean) {
        // The preference is written before the refresh so the reload sees the new flag. The
        // coroutine belongs to the activity's lifecycle and is cancelled if the activity is
        // destroyed.
        sharedPrefs.setUatTranslationsEnabled(isChecked)
        // Reload translations so the switch takes effect right away
        activity.lifecycleScope.launch {
            newTranslationsUseCase.refresh(sharedPrefs.languageCode)
        }
    }

    private fun onClearAllClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        // The reset runs while the menu is still open, so any switch listeners it fires, such as a
        // translation refresh or a login, start before the dismiss.
        resetPreferences()
        dialog.dismiss()
        DialogHelper.showInfo(activity, "To apply the reset option, the device needs to be restarted.")
    }

    private fun onAmplitudeErrorClicked(dialog: AlertDialog, activity: BaseActivity, it: View) {
        dialog.dismiss()
        // buildDialog may return null; then nothing appears.
        amplitudeErrorDialogManager.buildDialog(activity)?.show()
    }

    // Deliberate crash to check that crash reporting works
    private fun throwTestCrash(it: View) {
        // Thrown from the click listener on the main thread and not caught, so it ends the
        // process.
        throw RuntimeException("Fake analytics crash from easter egg for testing purposes")
    }

    private fun onTvApiDebugChanged(activity: BaseActivity, buttonView: CompoundButton?, isChecked: Boolean) {
        // The flag is stored immediately, whether or not a login follows.
        sharedPrefs.setTvApiDebugEnabled(isChecked)
        // Log in again with the new setting when a provision is available
        activity.lifecycleScope.launch {
            // With no provision the coroutine stops here: turning the switch on while no provision
            // exists stores true but does not log in.
            sessionProvisionProvider.getProvision() ?: return@launch
            val sessionResult = sessionHandler.login()
            // Content is refreshed only when the login produced data and the host is the TV API
            // activity; a login from any other activity still runs but refreshes nothing.
            if (sessionResult.data != null && activity is TVApiMainActivity) {
                activity.refreshContent()
            }
        }
    }

    private fun resetRegionConfirmed(activity: BaseActivity) {
        // The region fields are cleared synchronously, before the coroutine starts.
        sharedPrefs.setRegionCode(null)
        sharedPrefs.setRegionInfo(null)
        // Log-out and session restart run in order inside one coroutine on the activity scope, so
        // destroying the activity can cancel the restart.
        activity.lifecycleScope.launch {
            logOutUseCase.logOut()
            tvApiSessionHandler.restartSession()
        }
    }

    private fun showChromecastIdDialog(activity: BaseActivity) {
        // Built, styled and then shown, the same sequence used for the IDX, endpoint and
        // environment dialogs.
        val dialog = DeveloperIdDialog().createDialog(activity, DeveloperIdDialog.IdType.CHROMECAST_ID)
        DialogStyler.style(activity, dialog)
        dialog.show()
    }

    private fun shareText(data: String, activity: BaseActivity) {
        // A bare ACTION_SEND with no chooser; startActivity throws ActivityNotFoundException if no
        // app accepts text/plain.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, data)
            type = "text/plain"
        }
        activity.startActivity(shareIntent)
    }

    private fun showEndpointDialog(activity: BaseActivity) {
        // showSelectionDialog returns the dialog unshown; it is styled and then shown here.
        val dialog = TvApiEnvironmentDialog().showSelectionDialog(
            activity,
            TvApiEnvironmentDialog.EnvironmentType.ENDPOINT
        )
        DialogStyler.style(activity, dialog)
        dialog.show()
    }

    private fun showEnvDialog(activity: BaseActivity) {
        val dialog = TvApiEnvironmentDialog().showSelectionDialog(
            activity,
            TvApiEnvironmentDialog.EnvironmentType.ENV
        )
        DialogStyler.style(activity, dialog)
        dialog.show()
    }

    private fun shareDrmData(drmData: String, activity: BaseActivity) {
        // Same intent shape as shareText, carrying the DRM summary text.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, drmData)
            type = "text/plain"
        }
        activity.startActivity(sendIntent)
    }

    private fun showDrmInfo(activity: BaseActivity) {
        val legacy = DrmInfoProvider
        // Only the first reported DRM system is described. If none are reported, the method
        // returns without any dialog or message.
        val systemInfo = legacy.getDrmSystems().firstOrNull() ?: return
        // Each missing value is printed as "Unknown". For example, a null level gives the line
        // "Security level: Unknown".
        val msg = buildString {
            append("System: ${systemInfo.system} \n")
            append("Security level: ${systemInfo.level ?: "Unknown"} \n")
            append("System ID: ${systemInfo.systemId ?: "Unknown"} \n")
            append("HDCP level: ${legacy.getHdcpLevel() ?: "Unknown"} \n")
            append("Max HDCP level: ${legacy.getMaxHdcpLevel() ?: "Unknown"} \n")
        }
        // The positive button shares the same summary text through shareDrmData.
        DialogHelper.showMessageDialog(
            activity,
            true,
            activity.getString(StringIds.drmInfoTitle),
            msg,
            positiveButtonText = activity.getString(StringIds.shareLabel)
        ) {
            shareDrmData(msg, activity)
        }
    }

    private fun showIdxDialog(activity: BaseActivity) {
        val menuDialog = DeveloperIdDialog().createDialog(activity, DeveloperIdDialog.IdType.IDX)
        DialogStyler.style(activity, menuDialog)
        menuDialog.show()
    }

    private fun showFirebaseData(activity: BaseActivity, option: Int) {
        // Maps the option code to a stored value: 0 reads the FCM token, 1 reads the instance id,
        // and anything else gives null.
        val firebaseData = when (option) {
            FCM_TOKEN_OPTION -> sharedPrefs.getFcmToken()
            FIREBASE_INSTANCE_ID_OPTION -> sharedPrefs.firebaseInstanceId
            else -> null
        }
        // Only null triggers the toast; an empty string is still shown in the dialog.
        if (firebaseData == null) {
            Toast.makeText(activity, "There is no data available to show", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog's positive action shares the displayed value as plain text.
        DialogHelper.showMessageDialog(activity, true, activity.getString(StringIds.dataTitle), firebaseData) {
            shareText(firebaseData, activity)
        }
    }

    private fun showPlayerDebugDialog(activity: BaseActivity) {
        // createDialog may return null. Styling is applied only to a real dialog, and the safe
        // call skips showing when there is none.
        val dialog = createDialog(activity, sharedPrefs)
        if (dialog != null) {
            DialogStyler.style(activity, dialog)
        }
        dialog?.show()
    }
}
