package app.norvator.tv.norvator.model.tvapi

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Timestamp format of the TV API: ISO 8601 in UTC with milliseconds. */
const val TV_API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

/** [getNow] written in the TV API timestamp format. */
fun getNowInTvApiDateFormat(): String =
    SimpleDateFormat(TV_API_DATE_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(getNow()))
