// Stand-in for the obfuscated package e.a.a.a the app's code imports reactive-location2's
// ReactiveLocationProvider from (pl.charmas.android.reactivelocation2).
package e.a.a.a

typealias ReactiveLocationProvider = pl.charmas.android.reactivelocation2.ReactiveLocationProvider
