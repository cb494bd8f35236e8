/*
 * An immutable holder of an event's title, description and due text, any of which may be null.
 */
package th.ac.pelnevex.mobile.module.qr.activity

data class CommonEventData(val title: String?, val desc: String?, val dueEvent: String?)
