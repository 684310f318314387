@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.bufferutil

import okio.Buffer
import okio.ByteString

/**
 * Returns the number of UTF-16 chars needed for the first [codePointCount] code points of the
 * UTF-8 [bytes], or for all of them if there are fewer. Returns -1 if one of those code points is
 * malformed, a replacement character or a control character other than `\n` and `\r`.
 */
private fun prefixUtf16Length(
  bytes: ByteArray,
  codePointCount: Int
): Int {
  val byteCount = bytes.size
  var utf16CharCount = 0
  var index = 0
  var codePointIndex = 0
  while (index < byteCount) {
    val b0 = bytes[index].toInt()
    if (b0 >= 0) {
      // Emit ASCII bytes potentially in a tight loop.
      if (codePointIndex++ == codePointCount) return utf16CharCount
      // \n and \r are the only control characters accepted.
      if (b0 != '\n'.code && b0 != '\r'.code && (b0 in 0x00..0x1f || b0 in 0x7f..0x9f)) return -1
      utf16CharCount++
      index++

      while (index < byteCount) {
        val bi = bytes[index].toInt()
        if (bi < 0) break // Not an ASCII byte.
        index++
        if (codePointIndex++ == codePointCount) return utf16CharCount
        if (bi != '\n'.code && bi != '\r'.code && (bi in 0x00..0x1f || bi in 0x7f..0x9f)) return -1
        utf16CharCount++
      }
      continue
    }

    // A malformed sequence counts as a replacement character, which is rejected.
    val code: Int
    val size: Int
    // b0 is signed, so shr 5 == -2 matches a 110xxxxx lead byte. The checks below match 1110xxxx
    // and 11110xxx in the same way.
    if (b0 shr 5 == -2) {
      if (index + 1 >= byteCount) {
        // A cut-off or bad sequence is fine if enough code points were already counted. Otherwise
        // it is -1.
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      val b1 = bytes[index + 1].toInt()
      if ((b1 and 0xc0) != 0x80) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      // The xor clears the lead and continuation marker bits in one step. For example, C3 A9 gives
      // 0xE9.
      code = (b0 shl 6) xor b1 xor 0x0f80
      if (code < 0x80) { // Non-canonical encoding
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      size = 2
    } else if (b0 shr 4 == -2) {
      if (index + 2 >= byteCount) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      val b1 = bytes[index + 1].toInt()
      if ((b1 and 0xc0) != 0x80) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      val b2 = bytes[index + 2].toInt()
      if ((b2 and 0xc0) != 0x80) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      code = (b0 shl 12) xor b2 xor (-0x1e080) xor (b1 shl 6)
      if (code < 0x0800) { // Non-canonical encoding.
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      if (code in 0xd800..0xdfff) { // Surrogate (CESU-8).
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      size = 3
    } else if (b0 shr 3 == -2) {
      if (index + 3 >= byteCount) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      val b1 = bytes[index + 1].toInt()
      if ((b1 and 0xc0) != 0x80) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      val b2 = bytes[index + 2].toInt()
      if ((b2 and 0xc0) != 0x80) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      val b3 = bytes[index + 3].toInt()
      if ((b3 and 0xc0) != 0x80) {
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      code = (b0 shl 18) xor b3 xor 0x381f80 xor (b2 shl 6) xor (b1 shl 12)
      if (code > 0x10ffff) { // Above the largest Unicode code point.
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      if (code in 0xd800..0xdfff) { // Surrogate (CESU-8).
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      if (code < 0x010000) { // Non-canonical encoding.
        return if (codePointIndex == codePointCount) utf16CharCount else -1
      }
      size = 4
    } else {
      return if (codePointIndex == codePointCount) utf16CharCount else -1
    }

    if (codePointIndex++ == codePointCount) return utf16CharCount
    // 0xfffd is rejected, just as malformed input that would decode to it is.
    if (code != '\n'.code && code != '\r'.code && (code in 0x00..0x1f || code in 0x7f..0x9f) || code == 0xfffd) return -1
    // Code points above 0xFFFF take a surrogate pair, which is two UTF-16 chars.
    utf16CharCount += when {
      code < 0x10000 -> 1
      else -> 2
    }
    index += size
  }
  return utf16CharCount
}

/** Returns the value of the hexadecimal digit [c]. */
private fun hexDigitToInt(c: Char): Int {
  // Both cases are accepted. Any other char throws.
  return when (c) {
    in '0'..'9' -> c - '0'
    in 'a'..'f' -> c - 'a' + 10
    in 'A'..'F' -> c - 'A' + 10
    else -> throw IllegalArgumentException("Unexpected hex digit: $c")
  }
}

/**
 * Writes [byteCount] bytes of this byte string, starting at [offset], to [buffer].
 */
internal fun ByteString.writeFromBuffer(buffer: Buffer, offset: Int, byteCount: Int) {
  buffer.write(this.data, offset, byteCount)
}

/**
 * Lowercase digits in value order, so index 10 holds 'a'.
 */
internal val HEX_DIGIT_CHARS = charArrayOf(
  '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)
