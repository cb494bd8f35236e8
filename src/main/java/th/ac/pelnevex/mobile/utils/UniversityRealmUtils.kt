/*
 * Keeps one shared handle to the app's default Realm and offers read and write helpers for
 * contacts, user profiles, picked places and university records. Contacts move in a set order:
 * importDeviceContacts reads the device's e-mail rows, merges them with the stored non-member
 * contacts and writes them as the University with id 1; saveInvitee then flags those whose e-mail
 * the backend returned; and the two contact readers list the contacts still unflagged. Every
 * profile helper picks the UserProfile whose username equals AppSettings' current profile. None of
 * the RxJava chains sets a scheduler, so each one runs at subscribe and fills its local result
 * before the method returns.
 */
package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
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
         * Created on the first call to getInstance and shared afterwards. Kotlin's default lazy mode
         * makes that first creation synchronized across threads.
         */
        private val shared: UniversityRealmUtils by lazy { UniversityRealmUtils() }

        /**
         * Returns the same instance on every call, so every caller shares its realm field.
         */
        @JvmStatic
        fun getInstance(): UniversityRealmUtils = shared
    }

    /**
     * Opened once, when the singleton is first built. Realm instances are tied to the thread that
     * opened them, so every method here must run on that thread.
     */
    @JvmField
    var realm: Realm? = Realm.getDefaultInstance()

    /**
     * Flattens the contacts of every stored University and keeps only those not flagged as
     * members; an error in the chain is ignored and leaves the list empty. Slicing happens only
     * above 10 entries, with end exclusive and 0 <= start <= end <= size required. For example,
     * with 25 contacts, start 10 and end 20 return entries 10 to 19. With 10 or fewer, the whole
     * list comes back and start and end are ignored.
     */
    fun getUniversityContactsPage(start: Int , end: Int): ArrayList<KUContactRealmModel> {
        var uniList : ArrayList<KUContactRealmModel> = ArrayList()
        realm!!.where(University::class.java).findAll().let { realmList ->
            io.reactivex.Observable.fromIterable(realmList)
                    .map(io.reactivex.functions.Function<University, RealmList<KUContactRealmModel>> { realmContact ->
                        realmContact.contacts
                    })
                    .flatMapIterable(io.reactivex.functions.Function<RealmList<KUContactRealmModel>, Iterable<KUContactRealmModel>> { kuContacts ->
                        kuContacts
                    })
                    .filter(io.reactivex.functions.Predicate<KUContactRealmModel> { contact -> !contact.isKUContact })
                    .toList()
                    .subscribe(
                            io.reactivex.functions.Consumer<List<KUContactRealmModel>> { resulte ->
                                uniList = ArrayList(resulte)
                            },
                            io.reactivex.functions.Consumer<Throwable> { err -> }
                    )
        }
        return if(uniList.size > 10)
            ArrayList(uniList.subList(start,end))
        else uniList
    }

    /**
     * Same non-member contact list as getUniversityContactsPage, but never sliced; it is also the
     * test importDeviceContacts uses to see whether anything is stored yet.
     */
    val universityContacts: ArrayList<KUContactRealmModel> get() {
        var uniList : ArrayList<KUContactRealmModel> = ArrayList()
        realm!!.where(University::class.java).findAll().let { realmList ->
            io.reactivex.Observable.fromIterable(realmList)
                    .map(io.reactivex.functions.Function<University, RealmList<KUContactRealmModel>> { realmContact ->
                        realmContact.contacts
                    })
                    .flatMapIterable(io.reactivex.functions.Function<RealmList<KUContactRealmModel>, Iterable<KUContactRealmModel>> { kuContacts ->
                        kuContacts
                    })
                    .filter(io.reactivex.functions.Predicate<KUContactRealmModel> { contact -> !contact.isKUContact })
                    .toList()
                    .subscribe(
                            io.reactivex.functions.Consumer<List<KUContactRealmModel>> { resulte -> uniList = ArrayList(resulte) },
                            io.reactivex.functions.Consumer<Throwable> {err ->}
                    )
        }
        return uniList
    }

    fun importDeviceContacts(context: Context) {
        val list = RealmList<KUContactRealmModel>()

        val cr = context.contentResolver
        // The query works on e-mail data rows, so a contact with two addresses gives two rows and
        // therefore two entries in list.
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
                // Column indexes follow PROJECTION: 0 is the row id, 1 the display name, 3 and 6
                // both the e-mail DATA column, and 5 the photo URI. A null column becomes an empty
                // string.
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
        // The cursor is closed before the transaction starts, once list is fully built.
        cur.close()



        // Everything from here to the end of the block runs as one write, so University 1 is
        // replaced fully or not at all.
        realm!!.executeTransaction({ realmInside ->

            if (universityContacts.size > 0) {
                realmInside.where(University::class.java).findAll().let { results ->
                    io.reactivex.Observable.fromIterable(results)
                            .subscribe(io.reactivex.functions.Consumer<University> { university ->
                                val contactList = university.contacts.filter { !it.isKUContact }

                                // Keeps the stored non-member contacts whose contactID the device
                                // no longer reports. For example, device IDs A and B against
                                // stored A and C keep C, so list ends as A, B, C and total is 3.
                                val existContactList = contactList.filter { stored -> list.none { it.contactID == stored.contactID } }
                                for (i in 0 until existContactList.size) {
                                    // Only these five fields go into the new unmanaged object; the
                                    // member fields are not carried over.
                                    val contactCopy = KUContactRealmModel()
                                    contactCopy.contactID = existContactList[i]!!.contactID
                                    contactCopy.contactName = existContactList[i]!!.contactName
                                    contactCopy.contactEmail = existContactList[i]!!.contactEmail
                                    contactCopy.contactPhoto = existContactList[i]!!.contactPhoto
                                    contactCopy.contactPhone = existContactList[i]!!.contactPhone
                                    list.add(contactCopy)
                                }

                                // Written once for each stored University, and each write reuses
                                // id 1 with the growing list. copyToRealmOrUpdate matches on the
                                // primary key, so each write replaces the row with that id rather
                                // than adding a new one.
                                val university = University()
                                university.id = 1
                                university.total = list.size
                                university.contacts = list
                                realmInside.copyToRealmOrUpdate(university)
                            })
                }
            } else {
                val university = University()
                university.id = 1
                university.total = list.size
                university.contacts = list
                realmInside.copyToRealmOrUpdate(university)
            }

            println("activityMain  ${list.size}")
        }
        )

    }

    /**
     * Every change happens inside one transaction, which Realm requires for edits to managed
     * contacts.
     */
    fun saveInvitee(inviteeEmail: inviteeEmail) {
        realm!!.executeTransaction({ realmInside ->
            realmInside.where(University::class.java).findAll().let { results ->
                io.reactivex.Observable.fromIterable(results)
                        .map(io.reactivex.functions.Function<University, RealmList<KUContactRealmModel>> { selectedUni ->
                            selectedUni.contacts
                        })
                        .map(io.reactivex.functions.Function<RealmList<KUContactRealmModel>, RealmList<KUContactRealmModel>> { kuContacts ->
                            kuContacts
                        })
                        .subscribe(
                                io.reactivex.functions.Consumer<RealmList<KUContactRealmModel>> { kuList ->
                                    // The contacts whose e-mail the backend knows become university members.
                                    for (contact in kuList) {
                                        val member = inviteeEmail.data.firstOrNull { it.email.equals(contact.contactEmail, ignoreCase = true) } ?: continue
                                        contact.isKUContact = true
                                        contact.kuUserId = member.userId
                                        contact.kuStudentCode = member.studentCode
                                        contact.kuFirstNameTh = member.firstNameTh
                                        contact.kuFirstNameEn = member.firstNameEn
                                        contact.kuLastNameTh = member.lastNameTh
                                        contact.kuLastNameEn = member.lastNameEn
                                        contact.kuProfileImageUrl = member.profileImageUrl
                                    }
                                    // Writes the same managed list back under id 1, with total set
                                    // to its full size, members included.
                                    val uniList = University()
                                    uniList.id = 1
                                    uniList.total = kuList.size
                                    uniList.contacts = kuList
                                    realmInside.copyToRealmOrUpdate(uniList)
                                },
                                io.reactivex.functions.Consumer<Throwable> { err -> err.printStackTrace() }
                        )

            }
        })
    }

    /**
     * Yields the username only when a stored profile matches the current profile, so the result is
     * that name or null; if several match, the last one seen wins.
     */
    val profileName: String? get() {
        var profileName: String? = null
        realm!!.where(UserProfile::class.java).findAll().let { results ->

            io.reactivex.Observable.fromIterable(results)
                    .filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    .map(io.reactivex.functions.Function<UserProfile, String> { profile ->
                        profile.username
                    })
                    .subscribe(io.reactivex.functions.Consumer<String> { name ->
                        profileName = name
                    })

        }

        return profileName
    }

    /**
     * Returns null when nothing matches AppSettings' current profile, else the profile's first
     * e-mail (null if it has none).
     */
    fun getProfileEmail(): String? {
        var profileEmail: String? = null
        realm!!.where(UserProfile::class.java).findAll().let { results ->

            io.reactivex.Observable.fromIterable(results)
                    .filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    .map(io.reactivex.functions.Function<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .subscribe(io.reactivex.functions.Consumer<UserProfile> { profile ->
                        profileEmail = profile.emails.firstOrNull()
                    })

        }

        return profileEmail
    }

    /**
     * Empty string when no stored profile matches; otherwise the last match's profileImageUrl.
     */
    val profilePhotoUri: String get() {
        var uri = ""
        realm!!.where(UserProfile::class.java).findAll().let { results ->
            io.reactivex.Observable.fromIterable(results)
                    .filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    .map(io.reactivex.functions.Function<UserProfile, String> { profile ->
                        profile.profileImageUrl
                    })
                    .subscribe(io.reactivex.functions.Consumer<String> { profileUri ->
                        uri = profileUri
                    })
        }
        return uri
    }

    /**
     * Returns the managed object itself, so changes to it need a Realm transaction, as
     * onSharewayTermLoaded and onSharewayTermAccepted do. Null when nothing matches, and the last
     * match when several do.
     */
    fun getUserProfile(): UserProfile? {
        var userProfile: UserProfile? = null

        realm!!.where(UserProfile::class.java).findAll().let { results ->
            io.reactivex.Observable.fromIterable(results)
                    .filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    .map(io.reactivex.functions.Function<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .subscribe(io.reactivex.functions.Consumer<UserProfile> { profiles ->
                        userProfile = profiles
                    })
        }

        return userProfile
    }

    /**
     * The rows are read inside a transaction. The returned list holds managed objects bound to
     * this Realm and its thread. A chain error is printed, and records keeps whatever was added
     * before it.
     */
    fun getUniversityRecords(): ArrayList<UniversityRecord> {
        val records = ArrayList<UniversityRecord>()
        realm!!.executeTransaction({ realm ->
            realm.where(UniversityRecord::class.java).findAll().let { results ->
                io.reactivex.Observable.fromIterable(results)
                        .map(io.reactivex.functions.Function<UniversityRecord, UniversityRecord> { record ->
                            record
                        })
                        .subscribe(
                                io.reactivex.functions.Consumer<UniversityRecord> { record -> records.add(record) },
                                io.reactivex.functions.Consumer<Throwable> { err -> err.printStackTrace() }
                        )
            }
        })
        return records
    }

    /**
     * Deletes the stored profiles, places and universities.
     */
    fun clearAll() {
        // UniversityRecord rows are not touched here, unlike DeleteAllTransaction. If realm is
        // null, nothing runs.
        realm?.executeTransaction({ realmInside ->
            realmInside?.where(UserProfile::class.java)?.findAll()?.deleteAllFromRealm()
            realmInside?.where(RealmPlace::class.java)?.findAll()?.deleteAllFromRealm()
            realmInside?.where(University::class.java)?.findAll()?.deleteAllFromRealm()
        })
    }

    /**
     * Opens a separate transaction for each matching profile from inside the subscriber. Realm
     * throws if a transaction is begun while one is open, so this must not be called inside
     * executeTransaction.
     */
    fun resetProfile(profileUri: Uri) {
        realm!!.where(UserProfile::class.java).findAll().let { results ->
            io.reactivex.Observable.fromIterable(results)
                    .filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    .map(io.reactivex.functions.Function<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .subscribe(io.reactivex.functions.Consumer<UserProfile> { profile ->
                        realm!!.executeTransaction({ realmInside ->
                            profile.profileImageUrl = profileUri.toString()
                            // Stores profileUri.toString(). refreshProfiles stores an empty string
                            // in the same field instead.
                            realmInside.copyToRealmOrUpdate(profile)
                        })
                    })
        }
    }

    /**
     * Writes each matching profile back unchanged. The safe calls make this do nothing when realm
     * is null.
     */
    fun resetProfiles() {
        realm?.where(UserProfile::class.java)?.findAll()?.let { results ->
            io.reactivex.Observable.fromIterable(results)
                    ?.filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    ?.map(io.reactivex.functions.Function<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    ?.subscribe(io.reactivex.functions.Consumer<UserProfile> { profile ->
                        realm?.executeTransaction({ realmInside ->
                            realmInside.copyToRealmOrUpdate(profile)
                        })
                    })
        }


    }

    /**
     * The same per-profile transaction as resetProfile, so the same rule against calling it inside
     * a transaction applies.
     */
    fun refreshProfiles() {
        realm!!.where(UserProfile::class.java).findAll().let { results ->
            io.reactivex.Observable.fromIterable(results)
                    .filter(io.reactivex.functions.Predicate<UserProfile> { profile ->
                        AppSettings.getInstance().profile == profile.username
                    })
                    .map(io.reactivex.functions.Function<UserProfile, UserProfile> { profile ->
                        profile
                    })
                    .subscribe(io.reactivex.functions.Consumer<UserProfile> { profile ->
                        realm!!.executeTransaction({ realm ->
                            profile.profileImageUrl = ""
                            // Stores an empty string where resetProfile stores the uri
                            // text.
                            realm.copyToRealmOrUpdate(profile)
                        })
                    })
        }
    }


    /** True when the current profile (AppSettings.profile) is stored. */
    fun isProfileSaved(): Boolean = getUserProfile() != null

    /** The current profile's faculty name, in English when the context's language is English. */
    fun getFaculty(context: Context): String? {
        // Reuses getUserProfile, so a missing profile gives null in either language.
        val profile = getUserProfile()
        // Only the first locale in the configuration counts: "en" picks the English name, and any
        // other language, "th" for example, picks the Thai one. Configuration.getLocales needs API
        // level 24 or newer.
        return if (context.resources.configuration.locales[0].language == "en") profile?.facultyNameEn else profile?.facultyNameTh
    }

    /** The Shareway terms are shown again: the current profile's earlier acceptance no longer counts. */
    fun onSharewayTermLoaded() {
        // Does nothing when the current profile is not stored.
        val profile = getUserProfile() ?: return
        // Setting null, not "N", leaves the profile with no recorded answer.
        realm!!.executeTransaction { profile.sharewayAgreement = null }
    }

    /** Records on the current profile that the Shareway terms were accepted ("Y"). */
    fun onSharewayTermAccepted() {
        // Does nothing when the current profile is not stored.
        val profile = getUserProfile() ?: return
        realm!!.executeTransaction { profile.sharewayAgreement = "Y" }
    }

    /** Stores [place] as the most recently picked location (again, if it was picked before). */
    fun addUniversity(place: RealmPlace) {
        // Set before the write, so the stored row takes the new time. Picking A, then B, then A
        // again makes allUniversities list A before B, and copyToRealmOrUpdate keeps a single row
        // for A by its primary key.
        place.pickedAt = System.currentTimeMillis()
        realm!!.executeTransaction { it.copyToRealmOrUpdate(place) }
    }

    /** The recently picked locations, the latest first. */
    val allUniversities: ArrayList<RealmPlace>
        get() = ArrayList(realm!!.where(RealmPlace::class.java).sort("pickedAt", Sort.DESCENDING).findAll())

    /** Deletes everything stored (deconsent). */
    object DeleteAllTransaction : Realm.Transaction {
        // Meant to be passed to executeTransaction. Realm.deleteAll clears every stored class,
        // UniversityRecord included.
        override fun execute(realm: Realm) {
            realm.deleteAll()
        }
    }
}
