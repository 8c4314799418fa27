/*
 * Declares the app's Room database: the entity classes that become its tables, the DAO getters
 * callers use to reach them, the current schema version, and one Migration for each version step
 * from 1 up to that version. When the database is opened with an older stored version, Room runs
 * the registered migrations in ascending order, so a version-8 install passes through 8→9 and on
 * to 15→16. The migration SQL uses the shared table-name constants in the companion. After
 * migrating, Room checks the resulting tables against the entity list, so the SQL here must
 * produce exactly the shape those entities describe.
 */
package com.jalvoria.mobile.appyparking.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jalvoria.mobile.appyparking.local.dao.BrazeDao
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao
import com.jalvoria.mobile.appyparking.local.dao.ParkingDao
import com.jalvoria.mobile.appyparking.local.dao.ParkingSessionDao
import com.jalvoria.mobile.appyparking.local.dao.PaymentDao
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao
import com.jalvoria.mobile.appyparking.local.dao.VehicleDao
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeAuthorityEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeEventEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeUserEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone
import com.jalvoria.mobile.appyparking.local.entities.CountryEntity
import com.jalvoria.mobile.appyparking.local.entities.CountryHolidayEntity
import com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity
import com.jalvoria.mobile.appyparking.local.entities.RegionEntity
import com.jalvoria.mobile.appyparking.local.entities.RegionVenueEntity
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity
import com.jalvoria.mobile.appyparking.local.entities.VenueEventEntity

/**
 * Every class listed here becomes a table whose shape Room checks after migrating, so adding,
 * removing or changing an entity requires raising DB_VERSION and adding a step that brings old
 * installs to the same shape.
 */
@Database(
    entities = [
        CachedParkingEntity::class,
        CachedParkingZone::class,
        CachedAuthorityEntity::class,
        CachedBrazeUserEntity::class,
        CachedBrazeEventEntity::class,
        CachedBrazeAuthorityEntity::class,
        CountryEntity::class,
        CountryHolidayEntity::class,
        RegionEntity::class,
        RegionVenueEntity::class,
        VenueEventEntity::class,
        VehicleEntity::class,
        PaymentMethodEntity::class,
        ParkingSessionEntity::class,
    ],
    version = JalvoRiaRoomDatabase.DB_VERSION,
)
/**
 * Room generates the concrete subclass, and the abstract DAO getters below are implemented there
 * against this database instance.
 */
abstract class JalvoRiaRoomDatabase : RoomDatabase() {

    /**
     * Each getter returns a Room-generated DAO for this database.
     */
    abstract fun brazeDao(): BrazeDao
    abstract fun regionEventDao(): RegionEventDao
    abstract fun countryHolidayDao(): CountryHolidayDao
    abstract fun paymentDao(): PaymentDao
    abstract fun vehicleDao(): VehicleDao
    abstract fun parkingSessionDao(): ParkingSessionDao
    abstract fun parkingDao(): ParkingDao

    companion object {
        const val DB_NAME = "jalvoRiaDb"
        /**
         * The migration SQL interpolates these names, so renaming one makes every migration that
         * uses it target a table that existing installs do not have.
         */
        const val DB_TABLE_NAME_BRAZE_USER_ENTITIES = "brazeUserEntities"
        const val DB_TABLE_NAME_BRAZE_EVENT_ENTITIES = "brazeEventEntities"
        const val DB_TABLE_NAME_BRAZE_AUTHORITY_ENTITIES = "brazeAuthorityEntities"
        const val DB_TABLE_NAME_COUNTRY = "countries"
        const val DB_TABLE_NAME_PAYMENT_METHOD = "payment_methods"
        const val DB_TABLE_NAME_COUNTRY_HOLIDAY_DAYS = "countryHolidayDays"
        const val DB_TABLE_NAME_REGIONS = "regions"
        const val DB_TABLE_NAME_REGION_VENUES = "regionVenues"
        const val DB_TABLE_NAME_REGION_VENUE_EVENTS = "regionVenueEvents"
        const val DB_TABLE_NAME_AUTHORITIES = "authorities"
        const val DB_TABLE_NAME_VEHICLES = "vehicles"
        const val DB_TABLE_NAME_PARKING_SESSION = "parking_sessions"
        const val DB_TABLE_NAME_PARKING_ZONES = "parkingZones"
        const val DB_TABLE_NAME_UNLOCK_PARKING_ENTITIES = "unlockParkingEntities"
        @Suppress("MagicNumber")
        const val DB_TABLE_NAME_PARKING_ENTITIES = "parkingEntities"

        /**
         * Must equal the end version of the last step, which is 15→16 here. With 15 steps, a
         * version-1 install runs all of them in order. If a stored version has no migration path,
         * Room fails to open the database unless destructive fallback is enabled.
         */
        @Suppress("MagicNumber")
        const val DB_VERSION = 16

        /**
         * 1→2: adds a required name column to parking zones.
         */
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table is emptied first, so no existing zone row ends up holding the
                // placeholder name.
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PARKING_ZONES")
                // SQLite only accepts adding a NOT NULL column when a default is supplied, hence
                // DEFAULT('').
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_ZONES ADD COLUMN name TEXT NOT NULL  DEFAULT('')")
            }
        }

        /**
         * 2→3: creates three new tables for user, event and authority records, each keyed by a
         * single TEXT column, and leaves existing tables unchanged.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets the step pass if the table is already present, but Room still
                // checks its columns afterwards.
                database.execSQL("CREATE TABLE IF NOT EXISTS `$DB_TABLE_NAME_BRAZE_USER_ENTITIES` (`userID` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `lastTimeSent` INTEGER NOT NULL, `fuelType` INTEGER, `organisationId` TEXT, `email` TEXT, `vehicleTypeId` INTEGER, `permits` INTEGER, `frequentLocalAuthorities` TEXT, `lastLocalAuthorities` TEXT, PRIMARY KEY(`userID`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `$DB_TABLE_NAME_BRAZE_EVENT_ENTITIES` (`eventName` TEXT NOT NULL, `lastTimeSent` INTEGER NOT NULL, PRIMARY KEY(`eventName`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `$DB_TABLE_NAME_BRAZE_AUTHORITY_ENTITIES` (`authorityID` TEXT NOT NULL, `lastTimeSeen` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`authorityID`))")
            }
        }

        /**
         * 3→4: makes no schema change and only discards every row in the parking entities table.
         */
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM `$DB_TABLE_NAME_PARKING_ENTITIES`")
            }
        }

        /**
         * 4→5: creates the country, holiday, region, venue and venue-event tables, then adds venue
         * and authority columns to parking zones and a venue column to parking entities.
         */
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_COUNTRY (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_COUNTRY_HOLIDAY_DAYS (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, countryId TEXT NOT NULL, isHoliday INTEGER NOT NULL, date INTEGER NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_REGIONS (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, countryId TEXT NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_REGION_VENUES (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, regionId TEXT NOT NULL)")
                // Venue events use an INTEGER primary key, unlike the TEXT ids of the other new
                // tables, and their start and end times may be null.
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_REGION_VENUE_EVENTS (id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL, venueId TEXT NOT NULL, date INTEGER NOT NULL, startTime INTEGER, endTime INTEGER)")

                // Zone rows are cleared before the columns are added, so none keeps the ''
                // authorityId default, while parking entities keep their rows and get a null
                // venueId.
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PARKING_ZONES")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_ZONES ADD COLUMN venueId TEXT")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_ZONES ADD COLUMN authorityId TEXT NOT NULL  DEFAULT('')")

                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_ENTITIES ADD COLUMN venueId TEXT")
            }
        }

        /**
         * 5→6: clears authorities and adds a nullable countryId to them, then rebuilds the holiday
         * table so that its key becomes the pair (id, countryId).
         */
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM $DB_TABLE_NAME_AUTHORITIES")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_AUTHORITIES ADD COLUMN countryId TEXT")
                // SQLite cannot change a primary key in place, so the table is dropped and
                // recreated and loses all holiday rows. The plain DROP relies on 4→5 having
                // created the table.
                database.execSQL("DROP TABLE $DB_TABLE_NAME_COUNTRY_HOLIDAY_DAYS")
                // With the composite key, the same holiday id stored for two countries gives two
                // rows instead of a key conflict.
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_COUNTRY_HOLIDAY_DAYS (id TEXT NOT NULL, name TEXT NOT NULL, countryId TEXT NOT NULL, isHoliday INTEGER NOT NULL, date INTEGER NOT NULL, PRIMARY KEY(`id`, `countryId`))")
            }
        }

        /**
         * 6→7: creates the vehicles table keyed by registration mark and the payment methods table
         * keyed by id. Flags such as isDefault are stored as INTEGER and timestamps as TEXT.
         */
        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // These statements spell the table names literally rather than using
                // DB_TABLE_NAME_VEHICLES and DB_TABLE_NAME_PAYMENT_METHOD, so renaming those
                // constants does not change this step.
                database.execSQL("CREATE TABLE IF NOT EXISTS vehicles (vehicleRegistrationMark TEXT NOT NULL PRIMARY KEY, ownerId TEXT NOT NULL, description TEXT, manufactureDate TEXT NOT NULL, vehicleType INTEGER NOT NULL, fuelType INTEGER NOT NULL, optedInBarrierIntegration INTEGER NOT NULL, createdTimestamp TEXT NOT NULL, isDefault INTEGER NOT NULL)")
                database.execSQL("CREATE TABLE IF NOT EXISTS payment_methods (id TEXT NOT NULL PRIMARY KEY, lastFourDigits TEXT NOT NULL, description TEXT, expiryYear INTEGER NOT NULL, expiryMonth INTEGER NOT NULL, paymentCardType INTEGER NOT NULL, paymentMethodType INTEGER NOT NULL, isDefault INTEGER NOT NULL, isExpired INTEGER NOT NULL, createdTimestamp TEXT NOT NULL)")
            }
        }

        /**
         * 7→8: creates the parking sessions table. Here scheduledEndTime is NOT NULL, and 9→10
         * makes it nullable.
         */
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_PARKING_SESSION (" +
                        "parkingSessionId TEXT NOT NULL PRIMARY KEY, " +
                        "userId TEXT NOT NULL, " +
                        "entityId TEXT NOT NULL, " +
                        "startTime TEXT NOT NULL, " +
                        "endTime TEXT, " +
                        "scheduledEndTime TEXT NOT NULL, " +
                        "createdTimestamp TEXT NOT NULL, " +
                        "locationNumber TEXT NOT NULL, " +
                        "city TEXT NOT NULL, " +
                        "postCode TEXT, " +
                        "street TEXT NOT NULL, " +
                        "longitude REAL NOT NULL, " +
                        "latitude REAL NOT NULL, " +
                        "vehicleRegistrationMark TEXT NOT NULL, " +
                        "vehicleType INTEGER NOT NULL, " +
                        "totalAmount REAL NOT NULL, " +
                        "parkingAmount REAL NOT NULL, " +
                        "convenienceAmount REAL NOT NULL, " +
                        "surchargeAmount REAL NOT NULL, " +
                        "paymentMethodId TEXT NOT NULL, " +
                        "paymentMethodLastFourDigits TEXT NOT NULL, " +
                        "parkingSessionStatus INTEGER NOT NULL, " +
                        "expiryReminderDurationInSeconds INTEGER NOT NULL)",
                )
            }
        }

        /**
         * 8→9: empties sessions, then adds two required text columns whose '' defaults make the
         * ALTER legal.
         */
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Deleting first means the '' defaults never end up in a kept row.
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PARKING_SESSION")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_SESSION ADD COLUMN sourceSystem TEXT NOT NULL  DEFAULT('')")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_SESSION ADD COLUMN externalReferenceId TEXT NOT NULL  DEFAULT('')")
            }
        }

        /**
         * 9→10: rebuilds sessions from scratch because ALTER TABLE in SQLite cannot drop NOT NULL
         * from scheduledEndTime, so any rows are lost. The new definition also places sourceSystem
         * and externalReferenceId right after the key.
         */
        val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE $DB_TABLE_NAME_PARKING_SESSION")
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_PARKING_SESSION (" +
                        "parkingSessionId TEXT NOT NULL PRIMARY KEY, " +
                        "sourceSystem TEXT NOT NULL, " +
                        "externalReferenceId TEXT NOT NULL, " +
                        "userId TEXT NOT NULL, " +
                        "entityId TEXT NOT NULL, " +
                        "startTime TEXT NOT NULL, " +
                        "endTime TEXT, " +
                        "scheduledEndTime TEXT, " +
                        "createdTimestamp TEXT NOT NULL, " +
                        "locationNumber TEXT NOT NULL, " +
                        "city TEXT NOT NULL, " +
                        "postCode TEXT, " +
                        "street TEXT NOT NULL, " +
                        "longitude REAL NOT NULL, " +
                        "latitude REAL NOT NULL, " +
                        "vehicleRegistrationMark TEXT NOT NULL, " +
                        "vehicleType INTEGER NOT NULL, " +
                        "totalAmount REAL NOT NULL, " +
                        "parkingAmount REAL NOT NULL, " +
                        "convenienceAmount REAL NOT NULL, " +
                        "surchargeAmount REAL NOT NULL, " +
                        "paymentMethodId TEXT NOT NULL, " +
                        "paymentMethodLastFourDigits TEXT NOT NULL, " +
                        "parkingSessionStatus INTEGER NOT NULL, " +
                        "expiryReminderDurationInSeconds INTEGER NOT NULL)",
                )
            }
        }

        /**
         * 10→11: creates the unlock table, with one row per entityId and an INTEGER timeStamp.
         */
        val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS $DB_TABLE_NAME_UNLOCK_PARKING_ENTITIES (entityId TEXT NOT NULL PRIMARY KEY, timeStamp INTEGER NOT NULL)")
            }
        }

        /**
         * 11→12: clears payment methods and adds two nullable columns. Because they allow NULL, no
         * default is needed.
         */
        val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PAYMENT_METHOD")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PAYMENT_METHOD ADD COLUMN physicalLastFourDigits TEXT ")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PAYMENT_METHOD ADD COLUMN digitalWalletType INTEGER ")
            }
        }

        /**
         * 12→13: clears sessions and adds nullable physical-digits and wallet-type columns,
         * matching the payment method columns added in 11→12.
         */
        val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PARKING_SESSION")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_SESSION ADD COLUMN paymentMethodPhysicalLastFourDigits TEXT ")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_SESSION ADD COLUMN paymentMethodDigitalWalletType INTEGER ")
            }
        }

        val MIGRATION_13_14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Each step from 8→9 to 14→15 that touches sessions first deletes or drops their
                // rows, so upgrading from any version below 15 leaves the table empty.
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PARKING_SESSION")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_SESSION ADD COLUMN sessionReferenceMode INTEGER ")
            }
        }

        /**
         * 14→15: clears sessions and adds a required authorityId, which needs the '' default for
         * the ALTER to be accepted.
         */
        val MIGRATION_14_15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM $DB_TABLE_NAME_PARKING_SESSION")
                database.execSQL("ALTER TABLE $DB_TABLE_NAME_PARKING_SESSION ADD COLUMN authorityId TEXT NOT NULL  DEFAULT('') ")
            }
        }

        /**
         * 15→16: makes no schema change and only deletes every unlock row, so the version moves
         * with no column difference.
         */
        val MIGRATION_15_16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM $DB_TABLE_NAME_UNLOCK_PARKING_ENTITIES")
            }
        }
    }
}
