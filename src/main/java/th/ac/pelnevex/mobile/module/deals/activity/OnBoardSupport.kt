package th.ac.pelnevex.mobile.module.deals.activity

import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.module.deals.adapter.OnBoardAdapter

/** Whether the deals servers can be reached now (the network check of [ApiSession.isOnline]). */
fun ApiSession.Companion.isReady(): Boolean = isOnline()

/** The carousel's pages: one image URI each. */
fun OnBoardAdapter.setImages(images: List<String>) {
    this.images = images
    notifyDataSetChanged()
}
