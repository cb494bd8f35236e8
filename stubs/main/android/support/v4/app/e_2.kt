// Stand-in for the obfuscated name android.support.v4.app.e_2 that the app's code calls: the
// support library's FragmentActivity.
package android.support.v4.app

typealias e_2 = FragmentActivity
