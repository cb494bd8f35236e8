package th.ac.pelnevex.mobile.module.directory.e

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.d.a.c.b_2
import com.d.a.d.c_2

import io.b.d.Consumer

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class DirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Chooses the row layout by directoryType.id. Ids 1, 2 and 3 differ only in icon and click
     * consumer, and any other id gets the same icon as 3. Every branch sets every shared view,
     * because a recycled holder keeps what its last bind set.
     */
    fun bind(directory: Directory, action: ((Directory) -> Unit)?): Unit = with(itemView) {
        when {
            directory.directoryType.id == 1 -> {
                // Gets false so a row recycled from a type-4 bind does not keep the true it was
                // given there.
                b_2.f(findViewById<TextView>(R.id.tv_number_emergency))
                        .accept(false)
                findViewById<ImageView>(R.id.imv_direct_type).setImageResource(R.drawable.ic_item_people_directory)
                // The view named _en shows the name in the current language, and the view named
                // _th shows the other one. With isEnglish false, the _en view gets nameTh and the
                // _th view gets nameEn.
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_en)).accept(if (AppSettings.getInstance().isEnglish) directory.nameEn else directory.nameTh)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_th)).accept(if (AppSettings.getInstance().isEnglish) directory.nameTh else directory.nameEn)
                // Each bind passes a new consumer that holds this directory, with a 500 ms
                // interval.
                b_2.a(findViewById<CardView>(R.id.card_item_directory))
                        .c(500, TimeUnit.MILLISECONDS)
                        .a(TypeOneClickConsumer(directory, action), TypeOneErrorPrinter)
            }

            directory.directoryType.id == 2 -> {
                b_2.f(findViewById<TextView>(R.id.tv_number_emergency))
                        .accept(false)
                findViewById<ImageView>(R.id.imv_direct_type).setImageResource(R.drawable.ic_item_faculity_directory)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_en)).accept(if (AppSettings.getInstance().isEnglish) directory.nameEn else directory.nameTh)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_th)).accept(if (AppSettings.getInstance().isEnglish) directory.nameTh else directory.nameEn)
                b_2.a(findViewById<CardView>(R.id.card_item_directory))
                        .c(500, TimeUnit.MILLISECONDS)
                        .a(TypeTwoClickConsumer(directory, action), TypeTwoErrorPrinter)
            }

            directory.directoryType.id == 3 -> {
                b_2.f(findViewById<TextView>(R.id.tv_number_emergency))
                        .accept(false)
                findViewById<ImageView>(R.id.imv_direct_type).setImageResource(R.drawable.ic_item_organization_directory)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_en)).accept(if (AppSettings.getInstance().isEnglish) directory.nameEn else directory.nameTh)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_th)).accept(if (AppSettings.getInstance().isEnglish) directory.nameTh else directory.nameEn)
                b_2.a(findViewById<CardView>(R.id.card_item_directory))
                        .c(500, TimeUnit.MILLISECONDS)
                        .a(TypeThreeClickConsumer(directory, action), TypeThreeErrorPrinter)
            }

            directory.directoryType.id == 4 -> {
                findViewById<ImageView>(R.id.imv_direct_type).setImageResource(R.drawable.ic_item_phone_directory)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_en)).accept(if (AppSettings.getInstance().isEnglish) directory.nameEn else directory.nameTh)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_th)).accept(if (AppSettings.getInstance().isEnglish) directory.nameTh else directory.nameEn)
                // Only type 4 passes true here, and only type 4 writes the number text below.
                b_2.f(findViewById<TextView>(R.id.tv_number_emergency))
                        .accept(true)
                // Every "\n" is removed from the joined contacts, so they end up on one line.
                // Other separators stay as they are.
                c_2.b(findViewById<TextView>(R.id.tv_number_emergency)).accept(UniversityFormatUtils.getInstance().joinDisplayContacts(directory.phoneNumbers)
                        .replace("\n", ""))
                b_2.a(findViewById<CardView>(R.id.card_item_directory))
                        .c(500, TimeUnit.MILLISECONDS)
                        .a(PhoneClickConsumer(directory, action), PhoneErrorPrinter)
            }

            else -> {
                b_2.f(findViewById<TextView>(R.id.tv_number_emergency))
                        .accept(false)
                findViewById<ImageView>(R.id.imv_direct_type).setImageResource(R.drawable.ic_item_organization_directory)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_en)).accept(if (AppSettings.getInstance().isEnglish) directory.nameEn else directory.nameTh)
                c_2.b(findViewById<TextView>(R.id.tv_faculty_name_th)).accept(if (AppSettings.getInstance().isEnglish) directory.nameTh else directory.nameEn)
                b_2.a(findViewById<CardView>(R.id.card_item_directory))
                        .c(500, TimeUnit.MILLISECONDS)
                        .a(OtherClickConsumer(directory, action), OtherErrorPrinter)
            }
        }
    }

    /**
     * Ignores the emitted value and hands the directory captured at bind time to the action. A
     * null action makes the click do nothing.
     */
    private class TypeOneClickConsumer(
            private val directory: Directory,
            private val function: ((Directory) -> Unit)?
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            function?.invoke(directory)
        }
    }

    private object TypeOneErrorPrinter : Consumer<Throwable> {
        /**
         * Errors from the click stream are printed here and never rethrown.
         */
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private class TypeTwoClickConsumer(
            private val directory: Directory,
            private val function: ((Directory) -> Unit)?
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            function?.invoke(directory)
        }
    }

    private object TypeTwoErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private class TypeThreeClickConsumer(
            private val directory: Directory,
            private val function: ((Directory) -> Unit)?
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            function?.invoke(directory)
        }
    }

    private object TypeThreeErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private class PhoneClickConsumer(
            private val directory: Directory,
            private val function: ((Directory) -> Unit)?
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            function?.invoke(directory)
        }
    }

    private object PhoneErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private class OtherClickConsumer(
            private val directory: Directory,
            private val function: ((Directory) -> Unit)?
    ) : Consumer<Any> {
        override fun accept(t: Any) {
            function?.invoke(directory)
        }
    }

    private object OtherErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }
}
