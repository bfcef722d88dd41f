// Stand-in for the ad SDK (an ad service is not rebuilt): a banner loader that never has a fill.
package ads

import android.app.Activity
import android.view.View

object BannerAds {
    /** The banner for this screen, or null when there is no fill (always, here). */
    fun load(activity: Activity): View? = null
}
