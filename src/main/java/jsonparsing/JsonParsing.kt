package jsonparsing

import org.json.JSONObject

/** Parses this text as a JSON object; throws org.json.JSONException when it is not one. */
fun String.parseJsonObject(): JSONObject = JSONObject(this)
