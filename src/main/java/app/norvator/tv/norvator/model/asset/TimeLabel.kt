package app.norvator.tv.norvator.model.asset

/**
 * Ready-to-show "starts at" text of an upcoming EPG item.
 */
data class TimeLabel(val text: String)
