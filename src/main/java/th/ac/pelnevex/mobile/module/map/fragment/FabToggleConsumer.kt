/*
 * Flips the bus FAB's selected state on each event and shows or hides rl_list_bus to match, hiding
 * the bus separator if tv_bus_stop is shown. When selection turns on, it removes the socket
 * listener if a socket exists. When it turns off, it passes fragment.placeMarkersByType through
 * MarkerListFlattener, MarkerHider and MarkerMapResetter.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import io.b.f_2
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.university_map_fragment.*
import th.ac.pelnevex.mobile.utils.SocketIOUtils
import io.b.*
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment.FabToggleConsumer.MarkerHider
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment.FabToggleConsumer.MarkerListFlattener
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment.FabToggleConsumer.MarkerMapResetter

class FabToggleConsumer(val fragment: UniversityMapFragment) : Consumer<Any> {
    override fun accept(t: Any?) {
        // Flipped first, so every later step reads the new value.
        fragment.fab_bus_map.isSelected = !fragment.fab_bus_map.isSelected
        fragment.setViewVisibility(fragment.fab_bus_map.isSelected, fragment.rl_list_bus)
        if (fragment.tv_bus_stop.isShown) {
            fragment.hideBusSeparator()
        }
        if (fragment.fab_bus_map.isSelected) {
            if (SocketIOUtils.getInstance().socket != null) {
                SocketIOUtils.getInstance().removeListener()
            }
        } else {
            f_2.just(fragment.placeMarkersByType)
                    .flatMapIterable { MarkerListFlattener.apply(it) as Iterable<Any> }.b(MarkerHider).a(MarkerMapResetter(fragment))
        }

    }
}
