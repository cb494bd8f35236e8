// Stand-in for the obfuscated names of the support library's FragmentManager (android.support.v4.app.i)
// and FragmentTransaction methods that the app's code calls; a file that calls them imports them
// by name (android.support.v4.app.a, .b, .d).
package android.support.v4.app

typealias i = FragmentManager

/** beginTransaction */
fun FragmentManager.a(): FragmentTransaction = beginTransaction()

/** popBackStack(name): takes the named entry and everything above it off the back stack */
fun FragmentManager.b(name: String) = popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)

/** add(containerViewId, fragment, tag) */
fun FragmentTransaction.a(containerViewId: Int, fragment: Fragment, tag: String): FragmentTransaction =
    add(containerViewId, fragment, tag)

/** addToBackStack(name) */
fun FragmentTransaction.a(name: String): FragmentTransaction = addToBackStack(name)

/** replace(containerViewId, fragment, tag) */
fun FragmentTransaction.b(containerViewId: Int, fragment: Fragment, tag: String): FragmentTransaction =
    replace(containerViewId, fragment, tag)

/** commit */
fun FragmentTransaction.d(): Int = commit()

/** findFragmentById(id) */
fun FragmentManager.a(id: Int): Fragment? = findFragmentById(id)

/** findFragmentByTag(tag) */
fun FragmentManager.a(tag: String): Fragment? = findFragmentByTag(tag)
