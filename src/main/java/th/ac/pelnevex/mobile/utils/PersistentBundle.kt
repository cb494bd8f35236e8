/*
 * Gives BundleHolder a fresh, empty Bundle owned by each instance.
 */
package th.ac.pelnevex.mobile.utils

import android.os.Bundle

class PersistentBundle : BundleHolder {
  override val bundle: Bundle = Bundle()
}
