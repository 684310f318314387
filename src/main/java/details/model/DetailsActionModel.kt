/*
 * Holds the translated text for a set of actions, built either directly or from a Translator that
 * resolves one key per label. The two select functions return the added-state text when isAdded is
 * true, which is why the added labels for bookmark and reminder are private.
 */
package details.model

import app.di3.Translator

data class DetailsActionModel(
    val bookmarkLabel: String,
    private val bookmarkAddedLabel: String,
    val recordLabel: String,
    val recordAddedLabel: String,
    val reminderLabel: String,
    private val reminderAddedLabel: String,
    val trailerLabel: String,
    val removeLabel: String,
    val downloadLabel: String,
    ) {

    fun selectBookmarkLabel(isAdded: Boolean) = if (isAdded) bookmarkAddedLabel else bookmarkLabel
    fun selectReminderLabel(isAdded: Boolean) = if (isAdded) reminderAddedLabel else reminderLabel

    /**
     * Arguments are positional, so each key must stay in the primary constructor's parameter
     * order; for example the second key fills bookmarkAddedLabel.
     */
    constructor(translator: Translator) : this(
        translator.translateFormatted("sg.ui.action.bookmark"),
        translator.translateFormatted("sg.ui.status.added"),
        translator.translateFormatted("sg.ui.action.record"),
        translator.translateFormatted("sg.ui.status.scheduled"),
        translator.translateFormatted("sg.ui.action.reminder"),
        translator.translateFormatted("sg.ui.status.set"),
        translator.translateFormatted("sg.ui.action.trailer"),
        translator.translateFormatted("sg.ui.action.remove"),
        translator.translateFormatted("sg.ui.action.download")
    )
}
