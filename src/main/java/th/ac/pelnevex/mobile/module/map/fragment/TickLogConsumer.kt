/*
 * Appends each received value, cast to Long?, to a new StringBuilder.
 */
package th.ac.pelnevex.mobile.module.map.fragment

import io.reactivex.functions.Consumer

object TickLogConsumer : Consumer<Any> {
    override fun accept(t: Any?) {
        StringBuilder("dsd").append(t as Long?)
    }

}
