/*
 * Declares one read-only item count for implementers to expose.
 */
package app.details

interface ItemCountProvider {
    val itemCount: Int
}
