package app.ui.widget.base.event

/**
 * All parameters have defaults, so a no-arg constructor exists and fields missing from JSON keep
 * these values.
 */
class EventItem(var id: Int = 0, var ids: IntArray? = null, var counts: IntArray? = null, var weight: Double = 0.0)
