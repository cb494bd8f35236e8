// Stand-in for the obfuscated name com.afollestad.materialdialogs.f_2 that the app's code calls:
// material-dialogs' MaterialDialog.
package com.afollestad.materialdialogs

typealias f_2 = MaterialDialog
