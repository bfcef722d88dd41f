/*
 * A no-argument callback that restarts locating on the given fragment when invoked.
 */
package app.location.city.data

class DismissAction(private val fragment: FourthTabFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.startLocating()
    }
}
