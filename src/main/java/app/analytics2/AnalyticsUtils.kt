/*
 * Holds input-format regexes, a prefix for authentication event names, and Fragment helpers. The
 * helpers record already-sent event names in the fragment's arguments Bundle so that isEventSent
 * can report them later.
 */
package app.analytics2

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

/**
 * Matches 0 followed by 9 or 10 digits, or 9 digits that do not start with 0.
 */
val phoneRegex = "^(?:(0[0-9]{9,10}|[1-9][0-9]{8}))$".toRegex()
val emailRegex = "^([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+)$".toRegex()

fun AuthenticationFunction.authEventPrefix() =
    when (this) {
        AuthenticationFunction.Register, AuthenticationFunction.SimpleSignup -> "create_account_"
        AuthenticationFunction.Login -> "login_"
        AuthenticationFunction.Voucher -> "voucher_"
        else -> null
    }

private fun Fragment.getSentEvents() : ArrayList<String> {
    val bundle = arguments
    return bundle?.getStringArrayList(SENT_EVENTS_KEY) ?: arrayListOf()
}

fun Fragment.isEventSent(eventName: String): Boolean {
    val list = getSentEvents()
    return list.contains(eventName)
}

fun Fragment.markEventSent(eventName: String) {
    val list = getSentEvents().apply { add(eventName) }
    val bundle = arguments ?: Bundle()
    bundle.putStringArrayList(SENT_EVENTS_KEY, list)
    // Reassigning arguments is needed when the fragment had none and a new Bundle was created.
    // Calling this twice with the same name stores that name twice.
    arguments = bundle
}

private const val SENT_EVENTS_KEY = "sent_events_key"
