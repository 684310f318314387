@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")
package app.bufferutil

import okio.SegmentedByteString

/**
 * Returns the index in this array where the element matches the value in the given range,
 * or the inverted point of insertion of value into the array (see [java.util.Arrays.binarySearch].
 */
fun IntArray.binarySearchInts(value: Int, fromIndex: Int, toIndex: Int): Int {
  var low = fromIndex
  var high = toIndex - 1
  while (low <= high) {
    // ushr keeps the midpoint right even if low + high overflows Int.
    val mid = (low + high).ushr(1)
    val midVal = this[mid]
    when {
      midVal < value -> low = mid + 1
      midVal > value -> high = mid - 1
      else -> return mid // value found
    }
  }
  // Not found: -(insertion point + 1), which is always negative.
  return -(low + 1)
}

/**
 * Returns the index of the segment that contains [pos].
 */
fun SegmentedByteString.findSegmentIndex(pos: Int): Int {
  // Searching for the byte that is at `pos`.
  var s = directory.binarySearchInts(
    value = pos + 1,
    fromIndex = 0,
    toIndex = segments.size
  )
  // inv() equals -(s + 1), which turns a miss back into its insertion point.
  if (s < 0) s = s.inv()
  return s
}
