/*
 * Mutable record of an id, date arrays and a score, built by Gson in loadRecords.
 */
package app.ui.widget.base.event

class EventItem(var id: Int = 0, var date: IntArray? = null, var dateTime: IntArray? = null, var score: Double = 0.0)
