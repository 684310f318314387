/*
 * Turns a NorvatorError into text. A present label is used as is; without one, debug mode uses the
 * raw message and other modes a generic info key. The Translator then renders info displays by key
 * alone and others with userCode and labelParams.
 */
package app.di3

import app.norvator.tv.norvator.model.tvapi.NorvatorError

fun NorvatorError.toErrorDisplay(isDebug: Boolean): ErrorDisplay = if (label == null) {
    if (isDebug) ErrorDisplay(message, isInfo = false)
    else ErrorDisplay("sg.ui.error.something.wrong", isInfo = true)
} else {
    ErrorDisplay(label!!, isInfo = false)
}

fun NorvatorError.toTranslatedMessage(translator: Translator, isDebug: Boolean): String =
    toErrorDisplay(isDebug).run {
        if (isInfo) translator.translate(translationKey)
        else translator.translateWithCodeAndList(translationKey, userCode, labelParams)
    }
