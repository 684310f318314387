package app.norvator.tv.norvator.ds.models.logged_device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry

/**
 * A device logged in on the account, as shown in the device list: the entry plus whether it is
 * the device the app runs on.
 */
data class ULoggedDevice(
    val entry: DeviceEntry,
    val isCurrentDevice: Boolean = false
) {
    val id: String get() = entry.id
    val lastUsed: Long? get() = entry.lastUsed

    companion object {
        /**
         * Most recently used first. Devices with no last-use time go last; ties keep name order
         * (case-insensitive), then id, so the order is stable.
         */
        @JvmField
        val sortByLastActivity: Comparator<DeviceEntry> =
            compareByDescending<DeviceEntry, Long?>(nullsFirst()) { it.lastUsed }
                .thenBy(String.CASE_INSENSITIVE_ORDER) { it.name.orEmpty() }
                .thenBy { it.id }

        /** Wraps [entries] sorted by last activity, marking the one whose id is [currentDeviceId]. */
        fun from(entries: List<DeviceEntry>, currentDeviceId: String?): List<ULoggedDevice> =
            entries.sortedWith(sortByLastActivity).map { ULoggedDevice(it, it.id == currentDeviceId) }
    }
}
