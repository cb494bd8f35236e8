// Stand-in for the obfuscated name com.github.sundeepk.compactcalendarview.b.a_2 that the app's
// code calls: compact-calendar-view's Event (domain.Event).
package com.github.sundeepk.compactcalendarview.b

typealias a_2 = com.github.sundeepk.compactcalendarview.domain.Event
