package th.ac.pelnevex.mobile.module.map.adapter

/** The map fragment's click listener names the place search adapter by this name. */
typealias ListPlaceAutoCompleteAdapter = PlaceAutoCompleteAdapter
