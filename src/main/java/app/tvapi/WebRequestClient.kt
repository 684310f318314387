package app.tvapi

import app.api.MemberApi
import app.api.MembersApi
import app.api.SettingsApi
import app.api.StopMarkerWebApi
import app.api.TransactionApi

/**
 * Access to the TVAPI REST interfaces used by the repositories.
 */
interface WebRequestClient {

    fun memberApi(): MemberApi

    fun stopMarkerApi(): StopMarkerWebApi

    /** Household members of the account. */
    fun membersApi(): MembersApi

    /** Account settings (parental control). */
    fun settingsApi(): SettingsApi

    /** Profile, entitlements, bouquet, guide and the other general requests. */
    fun transactionApi(): TransactionApi
}
