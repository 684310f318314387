@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bufferutil

import okio.asUtf8ToByteArray
import okio.Buffer
import okio.Options
import okio.Segment

internal val HEX_DIGIT_BYTES = "0123456789abcdef".asUtf8ToByteArray()

/** Reads the line that ends at index [newline], dropping its `\n` or `\r\n` terminator. */
internal fun Buffer.readUtf8Line(newline: Long): String {
    // If we see `\r\n` our return string should not have the `\r`.
    return when {
        // The newline > 0 check keeps the lookback from reading before index 0 when the line is
        // empty.
        newline > 0L && this[newline - 1L] == '\r'.code.toByte() -> {
            // Read everything until '\r', then skip the '\r' and the '\n'.
            readUtf8(newline - 1L).also { skip(2L) }
        }
        else -> {
            // Read everything until '\n', then skip the '\n'.
            readUtf8(newline).also { skip(1L) }
        }
    }
}

/**
 * Walks the trie of [options] over the bytes of this buffer and returns the index of the option
 * that is a prefix of the buffer, or -1 if there is none. Returns -2 instead if [selectTruncated]
 * is set and the buffer ran out before a selection could be made.
 */
internal fun Buffer.selectPrefix(
        options: Options, selectTruncated: Boolean = false): Int {
  // With no head there is nothing to match. -2 is returned only when truncation is asked for.
  val head = this.head
      ?: return if (selectTruncated) -2 else -1 // return -2 if a selection was truncated.
  var bytes = head.data
  var pos = head.pos
  var limit = head.limit
  val trie = options.trie
  var scanOrSelect = 0
  var s : Segment? = head
  var result = -1

  i@ while (true) {
    // Each trie node starts with a count: negative means that many literal bytes to scan, positive
    // means that many choices. The count is followed by the option matched at this node, or -1.
    val scanByteCount = trie[scanOrSelect++]
    val selectChoice = trie[scanOrSelect++]

    // Remember the longest option that matched so far.
    if (selectChoice != -1) result = selectChoice
    // s is null once the buffer ended exactly where a node ended.
    if(s == null) break

    val nextStep: Int
    if (scanByteCount < 0) {
      // Scan: compare several bytes of the buffer against the trie.
      val scanByteLimit = scanOrSelect + (scanByteCount * -1)
      while (true) {
        val b = bytes[pos++].toInt() and 0xff
        if (b != trie[scanOrSelect++]) return result // Not a match.
        val scanTrieEnd = scanOrSelect == scanByteLimit
        if (pos == limit) {
          s = s!!.next!!
          pos = s.pos
          bytes = s.data
          limit = s.limit

          // Wrapping back to head means every byte of the buffer was read.
          if (s === head) {
            if (!scanTrieEnd) {
              break@i // We were exhausted before the options. Not a match.
            }
            s = null // We were exhausted at the same time as the options.
          }
        }
        if(scanTrieEnd) {
          nextStep = trie[scanOrSelect]
          break
        }
      }
    } else {
      // Select: find the next byte of the buffer among the trie's choices.
      val b = bytes[pos++].toInt() and 0xff
      val selectLimit = scanOrSelect + scanByteCount
      while (true) {
        if (scanOrSelect == selectLimit) return result
        if (b == trie[scanOrSelect]) {
          // Next steps follow the choice bytes, scanByteCount entries later. With 3 choices at
          // 10..12, the step for 11 is at 14.
          nextStep = trie[scanOrSelect + scanByteCount]
          if (pos == limit) {
            s = s.next!!
            pos = s.pos
            bytes = s.data
            limit = s.limit
            if (s === head) {
              s = null
            }
          }
          break
        }
        scanOrSelect++
      }
    }

    // If the next step is positive, we found our selection!
    if (nextStep >= 0) return nextStep
    // Follow the yes or no action of the matching trie entry.
    scanOrSelect = -nextStep
  }
  // This is reached only when the buffer ran out before the trie reached a final selection.
  if(selectTruncated) {
    return -2
  }
  return result
}
