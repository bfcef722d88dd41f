/*
 * Checks that isVersionOlder compares dotted versions segment by segment as numbers, so 1.9 is
 * older than 1.10, a trailing zero segment makes no difference, a missing segment counts as older,
 * and a null current version gives false.
 */
package com.jj.blood.zhijian

import app.common.isVersionOlder
import org.junit.Assert.assertEquals
import org.junit.Test

/** isVersionOlder: true when the compared version is newer than the current one, segment by segment. */
class VersionCompareTest {

    @Test
    fun comparesSegmentsAsNumbers() {
        assertEquals(
            listOf(true, false, true, false, false),
            listOf(
                isVersionOlder("1.9", "1.10"),
                isVersionOlder("2.0.1", "1.9.9"),
                isVersionOlder("1.2", "1.2.1"),
                isVersionOlder("1.2.0", "1.2"),
                isVersionOlder(null, "9.9")
            )
        )
    }
}
