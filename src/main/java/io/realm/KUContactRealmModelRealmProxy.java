/*
 * Binds KUContactRealmModel fields to columns of the Realm table class_KUContactRealmModel, so
 * every getter and setter reads or writes the bound row through a ProxyState rather than Java
 * fields. Column positions are resolved once by property name into KUContactRealmModelColumnInfo,
 * and the static block records the schema this class expects, with contactID as primary key and
 * every property required. realm$injectObjectContext must bind the proxy before any accessor runs;
 * it takes the realm, row and column info from a thread-local context that copyOrUpdate fills and
 * clears around proxy construction. copyOrUpdate chooses between update, which rewrites an
 * existing row found by contactID, and copy, which creates a new row, using a cache map to avoid
 * copying the same source twice.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import th.ac.pelnevex.mobile.realm.KUContactRealmModel;

/**
 * Managed form of KUContactRealmModel: the accessors below delegate to the bound row, so a proxy
 * is only usable once proxyState and columnInfo have been injected.
 */
public class KUContactRealmModelRealmProxy extends KUContactRealmModel
    implements RealmObjectProxy, KUContactRealmModelRealmProxyInterface {

    /**
     * Holds the column position of each of the thirteen persisted properties, resolved by name
     * against the live schema so accessors never look columns up on each call.
     */
    static final class KUContactRealmModelColumnInfo extends ColumnInfo {

        /**
         * Each index is the value addColumnDetails returned for the matching property name; every
         * realmGet$ and realmSet$ method reads one of them.
         */
        long contactIDIndex;
        long contactNameIndex;
        long contactEmailIndex;
        long contactPhoneIndex;
        long contactPhotoIndex;
        long isKUContactIndex;
        long kuFirstNameThIndex;
        long kuFirstNameEnIndex;
        long kuLastNameThIndex;
        long kuLastNameEnIndex;
        long kuProfileImageUrlIndex;
        long kuUserIdIndex;
        long kuStudentCodeIndex;

        /**
         * Resolves all thirteen columns against the object schema named KUContactRealmModel; the
         * count passed to super matches the number of addColumnDetails calls that follow.
         */
        KUContactRealmModelColumnInfo(OsSchemaInfo schemaInfo) {
            super(13);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("KUContactRealmModel");
            this.contactIDIndex = addColumnDetails("contactID", objectSchemaInfo);
            this.contactNameIndex = addColumnDetails("contactName", objectSchemaInfo);
            this.contactEmailIndex = addColumnDetails("contactEmail", objectSchemaInfo);
            this.contactPhoneIndex = addColumnDetails("contactPhone", objectSchemaInfo);
            this.contactPhotoIndex = addColumnDetails("contactPhoto", objectSchemaInfo);
            this.isKUContactIndex = addColumnDetails("isKUContact", objectSchemaInfo);
            this.kuFirstNameThIndex = addColumnDetails("kuFirstNameTh", objectSchemaInfo);
            this.kuFirstNameEnIndex = addColumnDetails("kuFirstNameEn", objectSchemaInfo);
            this.kuLastNameThIndex = addColumnDetails("kuLastNameTh", objectSchemaInfo);
            this.kuLastNameEnIndex = addColumnDetails("kuLastNameEn", objectSchemaInfo);
            this.kuProfileImageUrlIndex = addColumnDetails("kuProfileImageUrl", objectSchemaInfo);
            this.kuUserIdIndex = addColumnDetails("kuUserId", objectSchemaInfo);
            this.kuStudentCodeIndex = addColumnDetails("kuStudentCode", objectSchemaInfo);
        }

        /**
         * Copies every index from one column-info instance to another; both arguments are cast to
         * this subclass, so passing any other ColumnInfo type throws ClassCastException.
         */
        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            KUContactRealmModelColumnInfo src = (KUContactRealmModelColumnInfo) rawSrc;
            KUContactRealmModelColumnInfo dst = (KUContactRealmModelColumnInfo) rawDst;
            dst.contactIDIndex = src.contactIDIndex;
            dst.contactNameIndex = src.contactNameIndex;
            dst.contactEmailIndex = src.contactEmailIndex;
            dst.contactPhoneIndex = src.contactPhoneIndex;
            dst.contactPhotoIndex = src.contactPhotoIndex;
            dst.isKUContactIndex = src.isKUContactIndex;
            dst.kuFirstNameThIndex = src.kuFirstNameThIndex;
            dst.kuFirstNameEnIndex = src.kuFirstNameEnIndex;
            dst.kuLastNameThIndex = src.kuLastNameThIndex;
            dst.kuLastNameEnIndex = src.kuLastNameEnIndex;
            dst.kuProfileImageUrlIndex = src.kuProfileImageUrlIndex;
            dst.kuUserIdIndex = src.kuUserIdIndex;
            dst.kuStudentCodeIndex = src.kuStudentCodeIndex;
        }
    }

    /**
     * Column positions used by this proxy's accessors; assigned together with proxyState in
     * realm$injectObjectContext.
     */
    private KUContactRealmModelColumnInfo columnInfo;
    /**
     * Carries the Realm, row, default-value flag and excluded fields for this object; it stays
     * null until realm$injectObjectContext runs.
     */
    private ProxyState<KUContactRealmModel> proxyState;
    /**
     * Schema this class expects the Realm file to contain, built once in the static block below
     * and returned by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    /**
     * Persisted property names in schema order, wrapped as unmodifiable so callers cannot alter
     * the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // flags: primary key, indexed, required
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("KUContactRealmModel", 13);
        // contactID is the only property flagged as primary key and indexed; all thirteen
        // properties are marked required, which is why every string setter rejects null.
        builder.addPersistedProperty("contactID", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("contactName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactEmail", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactPhone", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("contactPhoto", RealmFieldType.STRING, false, false, true);
        // The single non-string property; as a required boolean it is served by the primitive
        // accessors realmGet$isKUContact and realmSet$isKUContact.
        builder.addPersistedProperty("isKUContact", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("kuFirstNameTh", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("kuFirstNameEn", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("kuLastNameTh", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("kuLastNameEn", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("kuProfileImageUrl", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("kuUserId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("kuStudentCode", RealmFieldType.STRING, false, false, true);
        expectedObjectSchemaInfo = builder.build();

        // Capacity 13 fits the list exactly, and the order mirrors the builder calls above so
        // names and schema positions line up.
        List<String> fieldNames = new ArrayList<String>(13);
        fieldNames.add("contactID");
        fieldNames.add("contactName");
        fieldNames.add("contactEmail");
        fieldNames.add("contactPhone");
        fieldNames.add("contactPhoto");
        fieldNames.add("isKUContact");
        fieldNames.add("kuFirstNameTh");
        fieldNames.add("kuFirstNameEn");
        fieldNames.add("kuLastNameTh");
        fieldNames.add("kuLastNameEn");
        fieldNames.add("kuProfileImageUrl");
        fieldNames.add("kuUserId");
        fieldNames.add("kuStudentCode");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState has no initializer, so it must already have been set through
     * realm$injectObjectContext before this body runs, or the call throws NullPointerException;
     * after it, setters stop treating writes as construction-time defaults.
     */
    KUContactRealmModelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Pulls this object's binding from the thread-local context that callers such as copyOrUpdate
     * fill before constructing a proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        // A second call returns immediately, so an already bound proxy is never rebound to a
        // different row.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The column info held by the context must be a KUContactRealmModelColumnInfo, or this
        // cast throws ClassCastException.
        this.columnInfo = (KUContactRealmModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<KUContactRealmModel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Decides whether setters called while the object is still under construction write their
        // values or silently drop them.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Excluded field names are stored on the proxy state alongside the realm and row for later
        // use by the state.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still usable before reading the string at the primary-key column of
     * the bound row.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$contactID() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactIDIndex);
    }

    /**
     * The primary key is fixed when the row is created: during construction any value is ignored,
     * and after construction every call fails.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$contactID(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check runs first, so a closed or invalid Realm reports that error instead
        // of the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'contactID' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$contactName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactNameIndex);
    }

    /**
     * Pattern shared by the string setters: while under construction the value is written only if
     * default values are accepted, and null is rejected in both phases because the column is
     * required.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$contactName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactName' to null.");
            }
            // Writes through the table using the row's index; the final true argument marks the
            // write as a default value rather than an ordinary update.
            row.getTable().setString(columnInfo.contactNameIndex, row.getIndex(), value, true);
            return;
        }
        // Once construction is finished, each write first checks that the Realm is valid, then
        // stores the value directly through the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactName' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactNameIndex, value);
    }

    /**
     * Reads contactEmail from its resolved column after the Realm validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$contactEmail() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactEmailIndex);
    }

    /**
     * Applies the contactName setter rules to the contactEmail column, including rejecting null in
     * both phases.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$contactEmail(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactEmail' to null.");
            }
            row.getTable().setString(columnInfo.contactEmailIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactEmail' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactEmailIndex, value);
    }

    /**
     * Reads contactPhone from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$contactPhone() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactPhoneIndex);
    }

    /**
     * Same construction-time and null rules as the other string setters, applied to the
     * contactPhone column.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$contactPhone(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactPhone' to null.");
            }
            row.getTable().setString(columnInfo.contactPhoneIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactPhone' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactPhoneIndex, value);
    }

    /**
     * Reads contactPhoto from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$contactPhoto() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contactPhotoIndex);
    }

    /**
     * Same rules as realmSet$contactName, applied to the contactPhoto column.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$contactPhoto(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'contactPhoto' to null.");
            }
            row.getTable().setString(columnInfo.contactPhotoIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'contactPhoto' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.contactPhotoIndex, value);
    }

    /**
     * Reads the boolean isKUContact column after confirming the Realm is valid.
     */
    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$isKUContact() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isKUContactIndex);
    }

    /**
     * A primitive boolean cannot be null, so unlike the string setters there is no null check in
     * either phase.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$isKUContact(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isKUContactIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isKUContactIndex, value);
    }

    /**
     * Reads kuFirstNameTh from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuFirstNameTh() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuFirstNameThIndex);
    }

    /**
     * Same construction-time and null rules as the other string setters, for kuFirstNameTh.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuFirstNameTh(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuFirstNameTh' to null.");
            }
            row.getTable().setString(columnInfo.kuFirstNameThIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuFirstNameTh' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuFirstNameThIndex, value);
    }

    /**
     * Reads kuFirstNameEn from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuFirstNameEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuFirstNameEnIndex);
    }

    /**
     * Same rules as realmSet$contactName, for kuFirstNameEn.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuFirstNameEn(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuFirstNameEn' to null.");
            }
            row.getTable().setString(columnInfo.kuFirstNameEnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuFirstNameEn' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuFirstNameEnIndex, value);
    }

    /**
     * Reads kuLastNameTh from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuLastNameTh() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuLastNameThIndex);
    }

    /**
     * Same construction-time and null rules as the other string setters, for kuLastNameTh.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuLastNameTh(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuLastNameTh' to null.");
            }
            row.getTable().setString(columnInfo.kuLastNameThIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuLastNameTh' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuLastNameThIndex, value);
    }

    /**
     * Reads kuLastNameEn from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuLastNameEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuLastNameEnIndex);
    }

    /**
     * Same rules as realmSet$contactName, for kuLastNameEn.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuLastNameEn(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuLastNameEn' to null.");
            }
            row.getTable().setString(columnInfo.kuLastNameEnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuLastNameEn' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuLastNameEnIndex, value);
    }

    /**
     * Reads kuProfileImageUrl from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuProfileImageUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuProfileImageUrlIndex);
    }

    /**
     * Same construction-time and null rules as the other string setters, for kuProfileImageUrl.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuProfileImageUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuProfileImageUrl' to null.");
            }
            row.getTable().setString(columnInfo.kuProfileImageUrlIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuProfileImageUrl' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuProfileImageUrlIndex, value);
    }

    /**
     * Reads kuUserId from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuUserId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuUserIdIndex);
    }

    /**
     * Same rules as realmSet$contactName, for kuUserId.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuUserId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuUserId' to null.");
            }
            row.getTable().setString(columnInfo.kuUserIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuUserId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuUserIdIndex, value);
    }

    /**
     * Reads kuStudentCode from its resolved column after the validity check.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$kuStudentCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.kuStudentCodeIndex);
    }

    /**
     * Same construction-time and null rules as the other string setters, for kuStudentCode, the
     * last persisted property.
     */
    @SuppressWarnings("cast")
    @Override
    public void realmSet$kuStudentCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'kuStudentCode' to null.");
            }
            row.getTable().setString(columnInfo.kuStudentCodeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'kuStudentCode' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.kuStudentCodeIndex, value);
    }

    /**
     * Exposes the binding to copyOrUpdate and other callers; it returns null before
     * realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The internal table name is the model class name prefixed with class_.
     */
    public static String getTableName() {
        return "class_KUContactRealmModel";
    }

    /**
     * Builds a fresh column-index map for this class from the given schema.
     */
    public static KUContactRealmModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new KUContactRealmModelColumnInfo(schemaInfo);
    }

    /**
     * Returns a managed object for the given one: the object itself if already managed by this
     * Realm path, a cached result, an existing row overwritten by update, or a new row from copy.
     */
    public static KUContactRealmModel copyOrUpdate(Realm realm, KUContactRealmModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Managed objects from a Realm opened on another thread are refused outright.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // An object already managed by a Realm at the same path is returned unchanged; a
                // managed object from a different path falls through and gets copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext container = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts, so an object already
        // handled in the same operation is returned instead of copied again.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (KUContactRealmModel) cachedRealmObject;
        } else {
            KUContactRealmModel realmObject = null;
            boolean canUpdate = update;
            // With update requested, the row is found by primary key; for example, contactID c1
            // found at row 4 binds a new proxy to row 4 and update then overwrites its fields,
            // while NO_MATCH switches to copy.
            if (canUpdate) {
                Table table = realm.getTable(KUContactRealmModel.class);
                long pkColumnIndex = ((KUContactRealmModelColumnInfo) realm.getSchema().getColumnInfo(KUContactRealmModel.class)).contactIDIndex;
                String value = ((KUContactRealmModelRealmProxyInterface) object).realmGet$contactID();
                long rowIndex = table.findFirstString(pkColumnIndex, value);
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Fills the thread-local context so the proxy constructed next binds to
                        // this row; default values are rejected and no fields are excluded.
                        container.set(realm, table.getUncheckedRow(rowIndex),
                                realm.getSchema().getColumnInfo(KUContactRealmModel.class),
                                false, Collections.<String> emptyList());
                        realmObject = new KUContactRealmModelRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Clearing in finally keeps a failed construction from leaving this row in
                        // the context for the next proxy built on this thread.
                        container.clear();
                    }
                }
            }
            // canUpdate is true only if update was requested and a row with the same contactID
            // exists.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's contactID and copies the twelve other properties into
     * it, unless the cache already holds a managed copy.
     */
    public static KUContactRealmModel copy(Realm realm, KUContactRealmModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (KUContactRealmModel) cachedRealmObject;
        } else {
            // rejecting default values to avoid creating unexpected objects from RealmModel/RealmList fields.
            KUContactRealmModel realmObject = realm.createObjectInternal(KUContactRealmModel.class,
                    ((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactID(), false, Collections.<String>emptyList());
            // Registered in the cache before fields are copied, so later lookups for newObject
            // during the same operation return this object.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactName(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactName());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactEmail(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactEmail());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactPhone(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactPhone());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactPhoto(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactPhoto());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$isKUContact(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$isKUContact());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuFirstNameTh(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuFirstNameTh());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuFirstNameEn(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuFirstNameEn());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuLastNameTh(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuLastNameTh());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuLastNameEn(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuLastNameEn());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuProfileImageUrl(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuProfileImageUrl());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuUserId(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuUserId());

            ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuStudentCode(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuStudentCode());

            // Each setter above runs after construction, so a null string in newObject throws
            // IllegalArgumentException partway through, with earlier fields already written.
            return realmObject;
        }
    }

    /**
     * Overwrites every field except contactID on an existing managed object; the primary key is
     * skipped because its setter throws once construction is finished.
     */
    public static KUContactRealmModel update(Realm realm, KUContactRealmModel realmObject, KUContactRealmModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactName(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactName());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactEmail(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactEmail());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactPhone(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactPhone());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$contactPhoto(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$contactPhoto());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$isKUContact(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$isKUContact());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuFirstNameTh(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuFirstNameTh());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuFirstNameEn(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuFirstNameEn());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuLastNameTh(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuLastNameTh());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuLastNameEn(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuLastNameEn());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuProfileImageUrl(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuProfileImageUrl());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuUserId(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuUserId());
        ((KUContactRealmModelRealmProxyInterface) realmObject).realmSet$kuStudentCode(((KUContactRealmModelRealmProxyInterface) newObject).realmGet$kuStudentCode());
        // Returns the same managed instance it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Produces text such as KUContactRealmModel = proxy[{contactID:c1},{contactName:Ann},...] with
     * all thirteen properties in schema order.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checked first because the getters below would fail on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("KUContactRealmModel = proxy[");
        stringBuilder.append("{contactID:");
        stringBuilder.append(realmGet$contactID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactName:");
        stringBuilder.append(realmGet$contactName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactEmail:");
        stringBuilder.append(realmGet$contactEmail());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactPhone:");
        stringBuilder.append(realmGet$contactPhone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{contactPhoto:");
        stringBuilder.append(realmGet$contactPhoto());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isKUContact:");
        stringBuilder.append(realmGet$isKUContact());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuFirstNameTh:");
        stringBuilder.append(realmGet$kuFirstNameTh());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuFirstNameEn:");
        stringBuilder.append(realmGet$kuFirstNameEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuLastNameTh:");
        stringBuilder.append(realmGet$kuLastNameTh());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuLastNameEn:");
        stringBuilder.append(realmGet$kuLastNameEn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuProfileImageUrl:");
        stringBuilder.append(realmGet$kuProfileImageUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuUserId:");
        stringBuilder.append(realmGet$kuUserId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kuStudentCode:");
        stringBuilder.append(realmGet$kuStudentCode());
        stringBuilder.append("}");
        // Closes the list opened by proxy[ after the last property.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes Realm path, table name and row index, matching what equals compares; with null path
     * and table name and row 5 it gives 17, 527, 16337, then 31*16337+5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they view the same row: same Realm path, same table name and same
     * row index; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only proxies of exactly this class can be equal, so an unmanaged KUContactRealmModel
        // never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        KUContactRealmModelRealmProxy aKUContactRealmModel = (KUContactRealmModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aKUContactRealmModel.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aKUContactRealmModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after the cheaper identity and class checks and the path
        // and table tests.
        if (proxyState.getRow$realm().getIndex() != aKUContactRealmModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
