/*
 * Lets a class expose Kotlin delegated properties stored in its Bundle under a prefixed key.
 * getValue returns the stored value, or the default when the key is absent, and setValue picks the
 * Bundle put method that matches the runtime type. restoreState copies a saved Bundle back in.
 */
package th.ac.pelnevex.mobile.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

interface BundleHolder {
  val bundle: Bundle

  class BundleProperty<T>(private val defaultValue: T) : ReadWriteProperty<BundleHolder, T> {

    override fun getValue(thisRef: BundleHolder, property: KProperty<*>): T {
      // A property named count uses the key pikkel:count, and a key that is present but holds null
      // returns null, not the default.
      val key = "pikkel:${property.name}"
      return when {
        thisRef.bundle.containsKey(key) -> {
          @Suppress("UNCHECKED_CAST")
          thisRef.bundle[key] as T
        }
        else -> defaultValue
      }
    }

    override fun setValue(thisRef: BundleHolder, property: KProperty<*>, value: T) {
      val key = "pikkel:${property.name}"
      val bundle = thisRef.bundle
      // Branch order matters: String is checked before CharSequence and Parcelable before
      // Serializable, so a value of both types takes the first matching branch.
      when (value) {
        is Bundle -> bundle.putBundle(key, value)
        is Int -> bundle.putInt(key, value)
        is Byte -> bundle.putByte(key, value)
        is ByteArray -> bundle.putByteArray(key, value)
        is Boolean -> bundle.putBoolean(key, value)
        is BooleanArray -> bundle.putBooleanArray(key, value)
        is Char -> bundle.putChar(key, value)
        is CharArray -> bundle.putCharArray(key, value)
        is Float -> bundle.putFloat(key, value)
        is FloatArray -> bundle.putFloatArray(key, value)
        is Parcelable -> bundle.putParcelable(key, value)
        is Short -> bundle.putShort(key, value)
        is ShortArray -> bundle.putShortArray(key, value)
        is String -> bundle.putString(key, value)
        is CharSequence -> bundle.putCharSequence(key, value)
        is Serializable -> bundle.putSerializable(key, value)
        null -> bundle.putString(key, null)
        else -> throw IllegalArgumentException()
      }
    }

  }

  object BundleHelper {

    fun <T> bundleProperty(defaultValue: T): ReadWriteProperty<BundleHolder, T> {
      return BundleProperty(defaultValue)
    }

    fun restoreState(holder: BundleHolder, bundle: Bundle?) {
      if (bundle == null) {
        return
      }
      // putAll overwrites matching keys, and filterNot builds a list first, so keys are removed
      // after the pass over keySet rather than during it.
      holder.bundle.putAll(bundle)
      // Only keys written through a BundleProperty are kept
      holder.bundle.keySet()
          .filterNot { it.startsWith("pikkel:") }
          .forEach { holder.bundle.remove(it) }
    }
  }
}
