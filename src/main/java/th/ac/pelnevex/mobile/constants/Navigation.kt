/*
 * Numbers five navigation destinations 0 to 4, each value matching its ordinal.
 */
package th.ac.pelnevex.mobile.constants

class Navigation {
    enum class Destination(val value: Int) {
        PROFILE(0),
        CLASSINFO(1),
        MAP(2),
        DIRECTORY(3),
        CALENDAR(4)
    }

    companion object
}
