/*
 * Holds one reading: systolic, diastolic, optional pulse values and a dateTime array that defaults
 * to five zeros.
 */
package app.miletia.model

class BloodPressureRecord(
    var sequence: Int = 0,
    var pulseValues: IntArray? = null,
    var dateTime: IntArray = IntArray(5),
    var systolic: Int = 0,
    var diastolic: Int = 0
)
