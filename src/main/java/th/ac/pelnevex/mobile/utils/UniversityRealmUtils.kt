package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import io.realm.u
import io.realm.y
import th.ac.pelnevex.mobile.httpmanager.response.inviteeEmail
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.realm.RealmPlace
import th.ac.pelnevex.mobile.realm.UniversityRecord
import th.ac.pelnevex.mobile.realm.UserProfile
import th.ac.pelnevex.mobile.realm.University

/**
 * Class for manage realm
 */
class UniversityRealmUtils private constructor() {
    companion object {
        /**
         * Created on first access to instance and shared afterwards. Kotlin's default lazy mode
         * makes that first creation synchronized across threads.
         */
        val instance: UniversityRealmUtils by lazy { UniversityRealmUtils() }
    }

    /**
     * Java callers see a public field rather than a getter. Every method that uses `!!` on it
     * throws NullPointerException once it is set to null.
     */
    @JvmField
    var realm: u? = u.j()

    fun getUniversityContactsPage(start: Int , end: Int): ArrayList<KUContactRealmModel> {
        // Stays empty if the error callback fires, because that callback leaves the list as it is.
        // The result is only returned if the success callback has run before the return.
        var uniList : ArrayList<KUContactRealmModel> = ArrayList()
        realm!!.a(University::class.java).a().let { realmList ->
            io.b.h.a_2.a(realmList)
                    .b(io.b.d.f_2<University, y<KUContactRealmModel>> { realmContact ->
                        realmContact.e()
                    })
                    .a(io.b.d.f_2<y<KUContactRealmModel>, Iterable<KUContactRealmModel>> { kuContacts ->
                        kuContacts
                    })
                    .a(io.b.d.i<KUContactRealmModel> { contact -> !contact.h() })
                    .d()
                    .a(
                            io.b.d.e_2<List<KUContactRealmModel>> { resulte ->
                                uniList = ArrayList(resulte)
                            },
                            io.b.d.e_2<Throwable> { err -> }
                    )
        }
        // Slicing happens only above 10 entries. With 10 or fewer, start and end are ignored and
        // the whole list is returned.
        return if(uniList.size > 10)
            // Requires 0 <= start <= end <= size, or subList throws. With 25 contacts, start 10
            // and end 20 return 10 contacts, index 10 through 19.
            ArrayList(uniList.subList(start,end))
        else uniList
    }

    fun getUniversityContacts(): ArrayList<KUContactRealmModel> {
        // Left empty if the error callback fires, because that callback does nothing.
        var uniList : ArrayList<KUContactRealmModel> = ArrayList()
        realm!!.a(University::class.java).a().let { realmList ->
            io.b.h.a_2.a(realmList)
                    .b(io.b.d.f_2<University, y<KUContactRealmModel>> { realmContact ->
                        realmContact.e()
                    })
                    .a(io.b.d.f_2<y<KUContactRealmModel>, Iterable<KUContactRealmModel>> { kuContacts ->
                        kuContacts
                    })
                    .a(io.b.d.i<KUContactRealmModel> { contact -> !contact.h() })
                    .d()
                    .a(
                            io.b.d.e_2<List<KUContactRealmModel>> { resulte -> uniList = ArrayList(resulte) },
                            io.b.d.e_2<Throwable> {err ->}
                    )
        }
        return uniList
    }

    fun importDeviceContacts(context: Context) {
        val list = y<KUContactRealmModel>()

        val cr = context.contentResolver
        // Email.DATA appears twice, at index 3 and index 6, so both indexes read the same column.
        val PROJECTION = arrayOf(
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.PHOTO_URI,
                ContactsContract.CommonDataKinds.Email.DATA
        )
        val cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, null, null, null)
        if (cur.moveToFirst()) {
            do {
                // Column mapping is index 0 for _ID, 1 for DISPLAY_NAME, 3 and 6 for Email.DATA,
                // and 5 for PHOTO_URI. A null column becomes an empty string, so the model never
                // receives null. One model is made per email row, so a contact with two emails
                // yields two entries.
                val contact = KUContactRealmModel(
                        cur.getString(0) ?: "",
                        cur.getString(1) ?: "",
                        cur.getString(3) ?: "",
                        cur.getString(6) ?: "",
                        cur.getString(5) ?: ""
                )
                list.add(contact)
            } while (cur.moveToNext())
        }
        cur.close()



        // Both branches below store a University built the same way from list. Every contact read
        // from the cursor above must already be in list at this point.
        realm!!.a({ realmInside ->

            if (getUniversityContacts().size > 0) {
                realmInside.a(University::class.java).b().let { results ->
                    io.b.h.a_2.a(results)
                            .a(io.b.d.e_2<University> { university ->
                                val contactList = university.e().filter { !it.h() }

                                val existContactList = y<KUContactRealmModel>()
                                for (i in 0 until existContactList.size) {
                                    val contactCopy = KUContactRealmModel()
                                    contactCopy.a(existContactList[i]!!.a())
                                    contactCopy.b(existContactList[i]!!.d())
                                    contactCopy.c(existContactList[i]!!.e())
                                    contactCopy.e(existContactList[i]!!.g())
                                    contactCopy.d(existContactList[i]!!.f())
                                    list.add(contactCopy)
                                }

                                val university = University()
                                university.a(1)
                                university.b(list.size)
                                university.a(list)
                                realmInside.b(university)
                            })
                }
            } else {
                // Used when no stored contact passes the filter. The stored University then holds
                // only the device contacts just read.
                val university = University()
                university.a(1)
                university.b(list.size)
                university.a(list)
                realmInside.b(university)
            }

            println("activityMain  ${list.size}")
        }
        )

    }

    fun saveInvitee(inviteeEmail: inviteeEmail) {
        realm!!.a({ realmInside ->
            realmInside.a(University::class.java).a().let { results ->
                io.b.h.a_2.a(results)
                        .b(io.b.d.f_2<University, y<KUContactRealmModel>> { selectedUni ->
                            selectedUni.e()
                        })
                        .b(io.b.d.f_2<y<KUContactRealmModel>, y<KUContactRealmModel>> { kuContacts ->
                            kuContacts
                        })
                        .a(
                                io.b.d.e_2<y<KUContactRealmModel>> { kuList ->
                                    val uniList = University()
                                    uniList.a(1)
                                    uniList.b(kuList.size)
                                    uniList.a(kuList)
                                    realmInside.b(uniList)
                                },
                                io.b.d.e_2<Throwable> { err -> err.printStackTrace() }
                        )

            }
        })
    }

    /**
     * Returns null when no stored profile equals AppSettings' current profile. If several match,
     * the last one delivered wins.
     */
    fun getProfileName(): String? {
        var profileName: String? = null
        realm!!.a(UserProfile::class.java).a().let { results ->

            io.b.h.a_2.a(results)
                    .a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    .b(io.b.d.f_2<UserProfile, String> { profile ->
                        profile.a()
                    })
                    .a(io.b.d.e_2<String> { name ->
                        profileName = name
                    })

        }

        return profileName
    }

    /**
     * Returns null when nothing matches AppSettings' current profile. The value returned is
     * profile.a(), which is the same value getProfileName returns.
     */
    fun getProfileEmail(): String? {
        var profileEmail: String? = null
        realm!!.a(UserProfile::class.java).a().let { results ->

            io.b.h.a_2.a(results)
                    .a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    .b(io.b.d.f_2<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .a(io.b.d.e_2<UserProfile> { profile ->
                        profileEmail = profile.a()
                    })

        }

        return profileEmail
    }

    /**
     * Returns an empty string, never null, when no profile matches.
     */
    fun getProfilePhotoUri(): String{
        var uri = ""
        realm!!.a(UserProfile::class.java).a().let { results ->
            io.b.h.a_2.a(results)
                    .a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    .b(io.b.d.f_2<UserProfile, String> { profile ->
                        profile.r()
                    })
                    .a(io.b.d.e_2<String> { profileUri ->
                        uri = profileUri
                    })
        }
        return uri
    }

    /**
     * Returns null when nothing matches. If several profiles match, the last one delivered is
     * kept.
     */
    fun getUserProfile(): UserProfile? {
        var userProfile: UserProfile? = null

        realm!!.a(UserProfile::class.java).a().let { results ->
            io.b.h.a_2.a(results)
                    .a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    .b(io.b.d.f_2<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .a(io.b.d.e_2<UserProfile> { profiles ->
                        userProfile = profiles
                    })
        }

        return userProfile
    }

    fun getUniversityRecords(): ArrayList<UniversityRecord> {
        val records = ArrayList<UniversityRecord>()
        // Records are collected inside the lambda. The list is only filled if that lambda has run
        // before the return.
        realm!!.a({ realm ->
            realm.a(UniversityRecord::class.java).a().let { results ->
                io.b.h.a_2.a(results)
                        .b(io.b.d.f_2<UniversityRecord, UniversityRecord> { record ->
                            record
                        })
                        .a(
                                io.b.d.e_2<UniversityRecord> { record -> records.add(record) },
                                io.b.d.e_2<Throwable> { err -> err.printStackTrace() }
                        )
            }
        })
        return records
    }

    /**
     * Deletes the stored profiles, places and universities.
     */
    fun clearAll() {
        // Safe calls make this a no-op when realm is null, unlike the `!!` methods, which throw in
        // that case.
        realm?.a({ realmInside ->
            realmInside?.a(UserProfile::class.java)?.a()?.a()
            realmInside?.a(RealmPlace::class.java)?.a()?.a()
            realmInside?.a(University::class.java)?.a()?.a()
        })
    }

    fun updateProfilePhotoUri(profileUri: Uri) {
        realm!!.a(UserProfile::class.java).a().let { results ->
            io.b.h.a_2.a(results)
                    .a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    .b(io.b.d.f_2<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .a(io.b.d.e_2<UserProfile> { profile ->
                        realm!!.a({ realmInside ->
                            profile.o(profileUri.toString())
                            // Passes profileUri.toString() to o. refreshProfiles passes an empty
                            // string to the same member instead.
                            realmInside.b(profile)
                        })
                    })
        }
    }

    fun resetProfiles() {
        // Safe calls make this a no-op when realm is null.
        realm?.a(UserProfile::class.java)?.a()?.let { results ->
            io.b.h.a_2.a(results)
                    ?.a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    ?.b(io.b.d.f_2<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    ?.a(io.b.d.e_2<UserProfile> { profile ->
                        realm?.a({ realmInside ->
                            realmInside.b(profile)
                        })
                    })
        }


    }

    fun refreshProfiles() {
        realm!!.a(UserProfile::class.java).a().let { results ->
            io.b.h.a_2.a(results)
                    .a(io.b.d.i<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.a()
                    })
                    .b(io.b.d.f_2<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .a(io.b.d.e_2<UserProfile> { profile ->
                        realm!!.a({ realm ->
                            profile.o("")
                            // Passes an empty string where updateProfilePhotoUri passes the uri
                            // text.
                            realm.b(profile)
                        })
                    })
        }
    }


}
