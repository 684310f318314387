package app.norvator.tv.norvator.tvapi

import app.analytics2.EventContext

/**
 * The name a screen is tracked under when it is shown: its event name while tracking is enabled
 * for it, "" (nothing tracked) otherwise.
 */
internal fun EventContext.getScreenName(): String = if (isEnabled) eventName else ""
