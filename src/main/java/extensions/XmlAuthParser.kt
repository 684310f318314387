/*
 * Walks the XML with a pull parser and keeps only text that comes straight after a start tag.
 */
package extensions

import android.util.Xml
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/** Reads an XML authentication answer into element name to text (the first text of each name wins). */
object XmlAuthParser {
    @JvmStatic
    fun parse(body: String): XmlAuthResponse {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(body))
        val values = LinkedHashMap<String, String>()
        var name: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> name = parser.name
                // Whitespace-only text is skipped. For example, <r><b>x</b><b>y</b></r> gives b ->
                // x.
                XmlPullParser.TEXT -> name?.let { n -> parser.text.trim().takeIf { it.isNotEmpty() }?.let { values.putIfAbsent(n, it) } }
                // Clearing the name drops text that follows a closing tag.
                XmlPullParser.END_TAG -> name = null
            }
        }
        return XmlAuthResponse(values)
    }
}
