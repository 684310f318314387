/*
 * Result of a successful rental; play says whether to start watching now.
 */
package app.rent

class RentConfirmed(override val play: Boolean) : RentResult()
