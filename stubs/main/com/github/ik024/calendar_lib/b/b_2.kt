// Stand-in for a listener of the ik024 CalendarLib (com.github.ik024.calendar_lib, no registry
// serves it); the app names it com.github.ik024.calendar_lib.b.b_2. YearView calls it when the
// year shown changes.
package com.github.ik024.calendar_lib.b

interface b_2 {
    /** The year view has moved to another year. */
    fun a()
}
