/*
 * Gives the app a random UUID as its device id.
 */
package app.common.utils

import common.util.CalendarUtils
import java.util.UUID

object DeviceUtils {
    /** An id made on first use and kept in preferences, so it stays the same for this install. */
    fun getDeviceId(): String {
        val id = CalendarUtils.getString("device_id")
        // An empty stored value counts as none, so a new UUID is made and saved.
        if (id.isNotEmpty()) return id
        return UUID.randomUUID().toString().also { CalendarUtils.put("device_id", it) }
    }
}
