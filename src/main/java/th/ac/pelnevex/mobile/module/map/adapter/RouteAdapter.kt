/*
 * Shows bus routes as a RecyclerView of tappable colored circles with route names, letting the
 * user toggle each route on or off. Selection is kept in selectedPositions by adapter position, so
 * a recycled row gets its state back on bind. A tap flips the circle's selected flag, updates the
 * set, and recolors the row through RouteViewHolder.bindRouteColors. It then passes the route and
 * its new state to the onItemClick callback held by the holder.
 */
package th.ac.pelnevex.mobile.module.map.adapter

import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.view.RxView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Route
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 *
 *
 * Adapter to show route's information
 *
 *
 */
class RouteAdapter(
  private val routes: List<Route>,
  private val onItemClick: (route: Route, selected: Boolean) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Adapter positions that are currently selected. As a HashSet, it holds each position at most
   * once, and removing an absent position does nothing.
   */
  private val selectedPositions = HashSet<Int>()

  override fun getItemCount(): Int {
    return routes.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
    val routeViewHolder = holder as RouteViewHolder
    val route = routes[i]
    val view = routeViewHolder.itemView
    // isSelected must be set before bindRouteColors, because the tint is chosen by reading this
    // flag back from the view.
    view.findViewById<CircleImageView>(R.id.cirimg_bus_item).isSelected = selectedPositions.contains(i)
    RouteViewHolder.bindRouteColors(view, route)

    val tv_route_name = RxTextView.text(view.findViewById<AppCompatTextView>(R.id.tv_bus_route_name))
    val nameValue = if (AppSettings.getInstance().isEnglish) route.nameEn else route.nameTh
    tv_route_name.accept(nameValue)

    val ll_bus_item_circle = RxView.clicks(view.findViewById<CircleImageView>(R.id.cirimg_bus_item))
    // Taps closer than 500 ms to the last accepted one are dropped, so a quick double tap toggles
    // the route only once.
    ll_bus_item_circle.throttleFirst(500, TimeUnit.MILLISECONDS)
      .subscribe {
        (view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).isSelected = !(view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).isSelected
        if (view.findViewById<CircleImageView>(R.id.cirimg_bus_item).isSelected) selectedPositions.add(i) else selectedPositions.remove(i)
        RouteViewHolder.bindRouteColors(view, route)
        // onClick is the onItemClick lambda handed to the holder in onCreateViewHolder.
        routeViewHolder.onClick(route, view.findViewById<CircleImageView>(R.id.cirimg_bus_item).isSelected)
      }
  }

  override fun onCreateViewHolder (group: ViewGroup, i: Int): RecyclerView.ViewHolder {
    return RouteViewHolder(LayoutInflater.from(group.context)
      .inflate(R.layout.university_item_bus_layout, group, false), onItemClick)
  }

  /**
   *
   *
   * RouteViewHolder's class
   *
   *
   * @param itemView the View of each item in the View.
   * @param onClick the interface to catch event when route is clicking.
   *
   */
  class RouteViewHolder(itemView: View, val onClick: (route: Route, selected: Boolean) -> Unit) : RecyclerView.ViewHolder(itemView) {

    companion object {

      /**
       *
       *
       * Change circle color and border color based on selection status
       *
       *
       * @param view the View
       * @param route selected route
       *
       */
      private fun tintItemView(view: View, route: Route) {
        // route.color holds hex digits without #, so "1E88E5" is parsed as "#1E88E5".
        val color = Color.parseColor("#" + route.color)
        // When selected, the border and fill take the route color and the text is white. When
        // unselected, the border stays the same, the fill is white and the text takes the route
        // color.
        if ((view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).isSelected) {
          (view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).setBorderColor(color)
          (view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).setColorFilter(color)
          (view.findViewById<AppCompatTextView>(R.id.tv_bus_route_name))
            .setTextColor(Color.WHITE)
        } else {
          (view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).setBorderColor(color)
          (view.findViewById<CircleImageView>(R.id.cirimg_bus_item)).setColorFilter(Color.WHITE)
          (view.findViewById<AppCompatTextView>(R.id.tv_bus_route_name)).setTextColor(color)
        }
      }

      /**
       *
       *
       * Change circle color and border color based on selection status
       *
       *
       * @param view the View
       * @param route selected route
       *
       */
      fun bindRouteColors(view: View, route: Route) {
        // Public entry to the private tinting, so the bind path and the tap path recolor a row the
        // same way.
        tintItemView(view, route)
      }
    }
  }
}
