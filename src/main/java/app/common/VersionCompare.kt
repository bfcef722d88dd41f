/*
 * Compares dot-separated version strings numerically, segment by segment, and returns true only
 * when compareVersion is higher than currentVersion.
 */
package app.common

// 逐段比较版本号，比较的版本号高于当前版本号时返回true
fun isVersionOlder(currentVersion: String?, compareVersion: String): Boolean {
    if (currentVersion != null) {
        val thisParts = currentVersion.split("\\.".toRegex()).toTypedArray()
        val thatParts = compareVersion.split("\\.".toRegex()).toTypedArray()
        val length: Int = thatParts.size
        // The loop covers only compareVersion's segments, so extra current segments are ignored:
        // current "1.2.1" against "1.2" compares 1=1 and 2=2, then returns false.
        for (i in 0 until length) {
            // 当前版本号段数不足时按0处理
            val thisPart = if (i < thisParts.size) thisParts[i].toInt() else 0
            val thatPart = thatParts[i].toInt()
            if (thatPart > thisPart) {
                return true
            } else if (thatPart < thisPart) {
                return false
            }
        }
    }
    return false
}
