/*
 * Fills one recycler row with a deal's address, contact phones and map; the row must live in
 * DealDetailActivity. bindDetail stores the deal, fills the text views, hooks phone taps to the
 * activity's call picker, then drives the MapView lifecycle and asks for the map. onMapReady reads
 * the stored deal, so bindDetail must run first. Whether the Google Maps app is installed and
 * enabled decides between a tappable marker that opens an external map and an embedded marker
 * whose map is hidden when there are no coordinates.
 */
package th.ac.pelnevex.mobile.module.deals.landing

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.DealDetailDataModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.DealDetailActivity
import th.ac.pelnevex.mobile.utils.AppSettings

class DealDetailHolder2(itemView: View): RecyclerView.ViewHolder(itemView),
    OnMapReadyCallback {
    /**
     * Called when the map requested in bindDetail is ready; it sets up the map and places the
     * marker for the current deal.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {

        // Check google map enable
        val googleMapEnabled = try {
            // Throws NameNotFoundException when the Google Maps app is not installed, and that
            // case is treated as disabled.
            itemView.context.packageManager.getApplicationInfo("com.google.android.apps.maps", 0).enabled
        } catch (e: PackageManager.NameNotFoundException){
            false
        }

        MapsInitializer.initialize(itemView.context)
        mMap = map
        // Holders are reused, so markers left from an earlier deal are removed before new ones are
        // added.
        mMap.clear()
        mapSettings = mMap.uiSettings
        mapSettings.isMapToolbarEnabled = false
        mapSettings.isZoomControlsEnabled = false
        mapSettings.isCompassEnabled = false

        // Initial Google Map
        if (!googleMapEnabled) {

            // Get Google Map Manual
            // The merchant's marker first, so there is one to tap.
            this.detail?.let { if (it.latitude != null && it.longitude != null) mMap.addMarker(MarkerOptions().position(LatLng(it.latitude, it.longitude))) }
            // Returning true consumes the tap, so the map's default marker behavior does not run.
            mMap.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker) :Boolean {
                    // On marker click (launch external maps)
                    val detail = this@DealDetailHolder2.detail
                    if(detail != null) {
                        // Adds a marker at the deal's coordinates, moves the camera there at zoom
                        // 15, then opens a maps query URI built from the same coordinates with
                        // ACTION_VIEW.
                        val latLng = LatLng(detail.latitude!!, detail.longitude!!)
                        mMap.addMarker(MarkerOptions().position(latLng))
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

                        val uri = Uri.parse("http://maps.google.com/maps?q=loc:${detail.latitude},${detail.longitude}")

                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        itemView.context.startActivity(intent)
                    }

                    return true
                }
            })
        } else {

            // Get Google Map Embedded
            val detail = this.detail
            if(detail != null){
                // Missing coordinates, or both exactly 0.0, count as no location, so the map view
                // is removed from the layout and no marker is shown.
                if(detail.latitude == null || detail.longitude == null || (detail.latitude == 0.0 && detail.longitude == 0.0)) {
                    val map: com.google.android.gms.maps.MapView = itemView.findViewById(R.id.map)
                    map.visibility = View.GONE
                } else {
                    val latLng = LatLng(detail.latitude!!, detail.longitude!!)
                    mMap.addMarker(MarkerOptions().position(latLng))
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
                }
            }

        }

    }

    /**
     * Set by bindDetail and read later by onMapReady and the marker tap.
     */
    private var detail: DealDetailDataModelResponse? = null
    private lateinit var mapSettings: UiSettings
    private lateinit var mMap: GoogleMap

    /**
     * The detail must not be null because it is asserted, and the item view's context must be
     * DealDetailActivity or the cast throws.
     */
    fun bindDetail(detail: DealDetailDataModelResponse?) {

        // Map
        this.detail = detail

        val context = itemView.context as DealDetailActivity

        //Get ContactPhone
        val contactPhone1 = detail!!.contactPhone1
        val contactPhone2 = detail.contactPhone2
        // Only non-blank numbers go into this list, which is what the call picker offers.
        val allPhone = ArrayList<String>()
        if(!contactPhone1.isNullOrBlank()) {
            allPhone.add(contactPhone1)
        }
        if(!contactPhone2.isNullOrBlank()) {
            allPhone.add(contactPhone2)
        }

        // Any language other than "en" selects the Thai address fields.
        val isEnglish = "en" == AppSettings.getInstance().language

        // Location
        val address = detail.addressLine1En
        val tambol = detail.subDistrictEn
        val district = detail.districtEn
        val province = detail.provinceEn
        val postCode = detail.postCode

        val address2 = if(isEnglish) {
            detail.addressLine1En
        } else {
            detail.addressLine1Th
        }

        val tambol2 = if(isEnglish) {
            detail.subDistrictEn
        } else {
            detail.subDistrictTh
        }

        val district2 = if(isEnglish) {
            detail.districtEn
        } else {
            detail.districtTh
        }

        val province2 = if(isEnglish) {
            detail.provinceEn
        } else {
            detail.provinceTh
        }

        // Each non-empty part gets one trailing space, so the parts "A", "", "B" give "A B " with
        // a space at the end.
        val addressAll = listOf(address2.orEmpty(), tambol2.orEmpty(), district2.orEmpty(), province2.orEmpty(), postCode.orEmpty())
            .filter { it.isNotEmpty()}
            .joinToString("") { "$it "}

        val locationName: TextView = itemView.findViewById(R.id.locationName)

        if(address.isNullOrEmpty() && tambol.isNullOrEmpty() &&
            district.isNullOrEmpty() && province.isNullOrEmpty() &&
            postCode.isNullOrEmpty()) {
            if(isEnglish) locationName.text = "See detail above" else locationName.text = "ไม่มีข้อมูล"
            locationName.setTextColor(0xff000000.toInt()
            )
        } else {
            locationName.text = addressAll
        }

        //Telephone Number
        val telephoneNumber: TextView = itemView.findViewById(R.id.telephoneNumber)
        val phone = detail.contactPhone1
        val phone2 = detail.contactPhone2
        // When both numbers are empty the fallback text is shown, when one is present only that
        // one is shown, and when both are present the result is "first, second", each formatted.
        if(phone.isNullOrEmpty() && phone2.isNullOrEmpty()) {
            if(isEnglish) telephoneNumber.text = "See detail above" else telephoneNumber.text = "ไม่มีข้อมูล"
            telephoneNumber.setTextColor(0xff000000.toInt()
            )

        } else if (phone2.isNullOrEmpty()) {
            telephoneNumber.text = formatPhoneNumber(phone.toString())
        } else if(phone.isNullOrEmpty()){
            telephoneNumber.text = formatPhoneNumber(phone2.toString())
        } else {
            telephoneNumber.text = formatPhoneNumber(phone) + ", " + formatPhoneNumber(phone2)
        }



        // The tap handler is attached only when some number is non-blank; the chosen number is
        // dialed through the activity with the tag "deal_detail_select".
        if(allPhone.isNotEmpty()) {
            telephoneNumber.setOnClickListener {
                context.showMultiCallSelection(allPhone, false, object : AppDialogFragment.OnDirectoryListener {
                    override fun onCancel() {

                    }

                    override fun onSelect(phone: String) {
                        context.callPhone(phone, "deal_detail_select")
                    }
                })
            }
        }


        // Initial Google Map Embedded
        if(itemView.findViewById<MapView>(R.id.map)!= null) {
            itemView.findViewById<MapView>(R.id.map).onCreate(null)
            itemView.findViewById<MapView>(R.id.map).onResume()
            itemView.findViewById<MapView>(R.id.map).getMapAsync(this)
        }

    }



    companion object {
        /**
         * Adds dashes to a 10-digit number as 3-3-4 and to a 9-digit number as 2-3-4, and returns
         * other lengths unchanged. For example, 0812345678 becomes 081-234-5678, because the
         * second insert at index 7 counts the first dash.
         */
        private fun formatPhoneNumber(phone: String) : String {
            val str = StringBuilder(phone)

            if(str.length == 10) {
                str.insert(3, "-")
                str.insert(7, "-")
            } else if (str.length == 9) {
                str.insert(2, "-")
                str.insert(6, "-")
            } else {
                return phone
            }

            return str.toString()
        }

    }

}
