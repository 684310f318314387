/*
 * Exercises okio internals: reading a line up to a known newline index, picking one of several
 * prefix options, and finding the segment that holds a byte of a snapshot. The file-level
 * suppressions let the test call these internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bufferutil

import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.Options
import okio.SegmentedByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class BufferUtilsTest {

    @Test
    fun readsLinesWithEitherTerminator() {
        val buffer = Buffer().writeUtf8("first\r\nsecond\n\nrest")
        // The index passed is that of the '\n'. The '\r' in front of it is dropped too, so the
        // CRLF line reads as first.
        assertEquals("first", buffer.readUtf8Line(buffer.indexOf('\n'.code.toByte())))
        assertEquals("second", buffer.readUtf8Line(buffer.indexOf('\n'.code.toByte())))
        // An empty line at the start of the buffer has no '\r' to look back at.
        assertEquals("", buffer.readUtf8Line(0))
        assertEquals("rest", buffer.readUtf8())
    }

    @Test
    fun selectsTheMatchingOption() {
        val options = Options.of("GETS".encodeUtf8(), "GET".encodeUtf8(), "POST".encodeUtf8())
        // The result is the position in the options list of the option that matched; -1 means none
        // matched, including on an empty buffer.
        assertEquals(0, Buffer().writeUtf8("GETS /").selectPrefix(options))
        assertEquals(1, Buffer().writeUtf8("GET /").selectPrefix(options))
        assertEquals(2, Buffer().writeUtf8("POST /").selectPrefix(options))
        assertEquals(-1, Buffer().writeUtf8("PUT /").selectPrefix(options))
        assertEquals(-1, Buffer().selectPrefix(options))
        // With selectTruncated set, a buffer that ends partway through an option, such as PO of
        // POST, gives -2 instead of -1.
        assertEquals(-2, Buffer().writeUtf8("PO").selectPrefix(options, selectTruncated = true))
    }

    @Test
    fun findsTheSegmentHoldingAPosition() {
        val buffer = Buffer()
        // Three writes of 8192 bytes fill three segments. Position 8192 is the first byte of
        // segment 1, and 3 * 8192 - 1 = 24575 is the last byte of segment 2.
        repeat(3) { buffer.write(ByteArray(8192) { i -> i.toByte() }) }
        val snapshot = buffer.snapshot() as SegmentedByteString
        assertEquals(0, snapshot.findSegmentIndex(0))
        assertEquals(0, snapshot.findSegmentIndex(8191))
        assertEquals(1, snapshot.findSegmentIndex(8192))
        assertEquals(2, snapshot.findSegmentIndex(3 * 8192 - 1))
    }
}
