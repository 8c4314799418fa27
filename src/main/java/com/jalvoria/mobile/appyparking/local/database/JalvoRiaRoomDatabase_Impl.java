/*
 * Defines the SQLite schema of the app's local store and hands out the data-access objects that
 * read and write it. When the file is first opened, the callback built in createOpenHelper creates
 * fourteen data tables plus a bookkeeping table that holds a schema hash. On later opens each
 * table is checked against an expected column layout, and a mismatch fails the open. onOpen stores
 * the live database and starts the invalidation tracker, whose table list names the same fourteen
 * tables so observers learn of writes. Each DAO getter lazily builds one cached instance bound to
 * this database, and clearAllTables empties every table in one transaction before compacting the
 * file.
 */
package com.jalvoria.mobile.appyparking.local.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalvoria.mobile.appyparking.local.dao.BrazeDao;
import com.jalvoria.mobile.appyparking.local.dao.BrazeDao_Impl;
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao;
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao_Impl;
import com.jalvoria.mobile.appyparking.local.dao.ParkingDao;
import com.jalvoria.mobile.appyparking.local.dao.ParkingDao_Impl;
import com.jalvoria.mobile.appyparking.local.dao.ParkingSessionDao;
import com.jalvoria.mobile.appyparking.local.dao.ParkingSessionDao_Impl;
import com.jalvoria.mobile.appyparking.local.dao.PaymentDao;
import com.jalvoria.mobile.appyparking.local.dao.PaymentDao_Impl;
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao;
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao_Impl;
import com.jalvoria.mobile.appyparking.local.dao.VehicleDao;
import com.jalvoria.mobile.appyparking.local.dao.VehicleDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that supplies the open helper, the invalidation tracker and the DAO instances
 * the abstract parent declares; its own fields are only the cached DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class JalvoRiaRoomDatabase_Impl extends JalvoRiaRoomDatabase {
  // Cached DAO, null until parkingDao() first runs. It is volatile so that a thread reading it
  // outside the lock sees a fully built object; the six fields below follow the same rule for
  // their own getters.
  private volatile ParkingDao _parkingDao;

  private volatile BrazeDao _brazeDao;

  private volatile CountryHolidayDao _countryHolidayDao;

  private volatile RegionEventDao _regionEventDao;

  private volatile VehicleDao _vehicleDao;

  private volatile PaymentDao _paymentDao;

  private volatile ParkingSessionDao _parkingSessionDao;

  // The parent calls this during setup. The returned helper has not opened the file yet, so the
  // callback below first runs when a readable or writable database is first requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's argument 16 is the schema version. If the file on disk is older, the open
    // helper runs migrations from config, or, when destructive fallback is allowed, calls
    // dropAllTables then createAllTables. The first string passed after the delegate equals the
    // hash written into room_master_table; on open the helper compares the stored value with it
    // and with the second string, and fails if neither matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(16) {
      // Runs only for a new or reset file. IF NOT EXISTS makes each statement harmless if the
      // table is already there. Column types and NOT NULL flags here must match the expectations
      // in onValidateSchema exactly; adding a column here without adding it there makes the next
      // open fail validation.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // locationCode, totalCapacity, zoneId and the address columns lack NOT NULL, so rows may
        // leave them empty; validation below marks each of them as nullable to match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `parkingEntities` (`entityId` TEXT NOT NULL, `entityType` TEXT NOT NULL, `name` TEXT NOT NULL, `eTag` TEXT NOT NULL, `authorityId` TEXT NOT NULL, `locationCode` TEXT, `totalCapacity` INTEGER, `zoneId` TEXT, `features` TEXT NOT NULL, `onStreetParkingTypeIds` TEXT, `operatorContext` TEXT, `venueId` TEXT, `street` TEXT, `city` TEXT, `postcode` TEXT, `country` TEXT, PRIMARY KEY(`entityId`))");
        // zoneType is stored as INTEGER, so whatever type the entity uses for it must map to a
        // whole number.
        db.execSQL("CREATE TABLE IF NOT EXISTS `parkingZones` (`entityId` TEXT NOT NULL, `eTag` TEXT NOT NULL, `entityType` TEXT NOT NULL, `geometry` TEXT NOT NULL, `zoneType` INTEGER NOT NULL, `name` TEXT NOT NULL, `venueId` TEXT, `authorityId` TEXT NOT NULL, PRIMARY KEY(`entityId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `authorities` (`entityId` TEXT NOT NULL, `eTag` TEXT NOT NULL, `name` TEXT NOT NULL, `entityType` TEXT NOT NULL, `freeParkingOutsideZone` INTEGER, `paymentProviders` TEXT, `countryId` TEXT, PRIMARY KEY(`entityId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `brazeUserEntities` (`userID` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `lastTimeSent` INTEGER NOT NULL, `fuelType` INTEGER, `organisationId` TEXT, `email` TEXT, `vehicleTypeId` INTEGER, `permits` INTEGER, `frequentLocalAuthorities` TEXT, `lastLocalAuthorities` TEXT, PRIMARY KEY(`userID`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `brazeEventEntities` (`eventName` TEXT NOT NULL, `lastTimeSent` INTEGER NOT NULL, PRIMARY KEY(`eventName`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `brazeAuthorityEntities` (`authorityID` TEXT NOT NULL, `lastTimeSeen` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`authorityID`))");
        // Plain lookup table keyed by a TEXT id; other tables refer to a country only through
        // their own countryId text columns, with no foreign key declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS `countries` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Composite primary key: a row is identified by the pair of id and countryId, so the same
        // id may appear once for each country.
        db.execSQL("CREATE TABLE IF NOT EXISTS `countryHolidayDays` (`id` TEXT NOT NULL, `countryId` TEXT NOT NULL, `name` TEXT NOT NULL, `isHoliday` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`id`, `countryId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `regions` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `countryId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `regionVenues` (`id` TEXT NOT NULL, `regionId` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The only table whose key is an auto-incremented INTEGER, so inserts may leave id for
        // SQLite to assign; every other table is keyed by TEXT values supplied on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `regionVenueEvents` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `venueId` TEXT NOT NULL, `name` TEXT NOT NULL, `date` INTEGER NOT NULL, `startTime` INTEGER, `endTime` INTEGER)");
        // Keyed by vehicleRegistrationMark, so two vehicles with the same mark cannot both be
        // stored; which one survives depends on the DAO's insert strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `vehicles` (`vehicleRegistrationMark` TEXT NOT NULL, `ownerId` TEXT NOT NULL, `description` TEXT, `manufactureDate` TEXT NOT NULL, `vehicleType` INTEGER NOT NULL, `fuelType` INTEGER NOT NULL, `optedInBarrierIntegration` INTEGER NOT NULL, `createdTimestamp` TEXT NOT NULL, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`vehicleRegistrationMark`))");
        // expiryYear and expiryMonth are separate NOT NULL integers, while digitalWalletType and
        // physicalLastFourDigits are the only nullable columns besides description.
        db.execSQL("CREATE TABLE IF NOT EXISTS `payment_methods` (`id` TEXT NOT NULL, `lastFourDigits` TEXT NOT NULL, `description` TEXT, `expiryYear` INTEGER NOT NULL, `expiryMonth` INTEGER NOT NULL, `paymentCardType` INTEGER NOT NULL, `paymentMethodType` INTEGER NOT NULL, `isDefault` INTEGER NOT NULL, `isExpired` INTEGER NOT NULL, `createdTimestamp` TEXT NOT NULL, `digitalWalletType` INTEGER, `physicalLastFourDigits` TEXT, PRIMARY KEY(`id`))");
        // The widest table, with 29 columns. Unlike regionVenueEvents, start and end times here
        // are TEXT, while amounts and coordinates are REAL, which SQLite stores as floating point.
        db.execSQL("CREATE TABLE IF NOT EXISTS `parking_sessions` (`parkingSessionId` TEXT NOT NULL, `sourceSystem` TEXT NOT NULL, `externalReferenceId` TEXT NOT NULL, `entityId` TEXT NOT NULL, `userId` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT, `scheduledEndTime` TEXT, `createdTimestamp` TEXT NOT NULL, `locationNumber` TEXT NOT NULL, `city` TEXT NOT NULL, `postCode` TEXT, `street` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `vehicleRegistrationMark` TEXT NOT NULL, `vehicleType` INTEGER NOT NULL, `totalAmount` REAL NOT NULL, `parkingAmount` REAL NOT NULL, `convenienceAmount` REAL NOT NULL, `surchargeAmount` REAL NOT NULL, `paymentMethodId` TEXT NOT NULL, `paymentMethodLastFourDigits` TEXT NOT NULL, `parkingSessionStatus` INTEGER NOT NULL, `expiryReminderDurationInSeconds` INTEGER NOT NULL, `paymentMethodDigitalWalletType` INTEGER, `paymentMethodPhysicalLastFourDigits` TEXT, `authorityId` TEXT NOT NULL, `sessionReferenceMode` INTEGER, PRIMARY KEY(`parkingSessionId`))");
        // Bookkeeping table outside the entity set. INSERT OR REPLACE on the fixed id 42 keeps it
        // to a single row holding the schema hash that the helper reads back on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ac7cef9b178dd707af9da1d61ed7d40')");
      }

      // Used when the helper resets the schema destructively. It drops the fourteen data tables
      // but leaves room_master_table, whose row createAllTables then overwrites. mCallbacks is
      // null when no callbacks were registered, hence the check before notifying them of the data
      // loss.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `parkingEntities`");
        db.execSQL("DROP TABLE IF EXISTS `parkingZones`");
        db.execSQL("DROP TABLE IF EXISTS `authorities`");
        db.execSQL("DROP TABLE IF EXISTS `brazeUserEntities`");
        db.execSQL("DROP TABLE IF EXISTS `brazeEventEntities`");
        db.execSQL("DROP TABLE IF EXISTS `brazeAuthorityEntities`");
        db.execSQL("DROP TABLE IF EXISTS `countries`");
        db.execSQL("DROP TABLE IF EXISTS `countryHolidayDays`");
        db.execSQL("DROP TABLE IF EXISTS `regions`");
        db.execSQL("DROP TABLE IF EXISTS `regionVenues`");
        db.execSQL("DROP TABLE IF EXISTS `regionVenueEvents`");
        db.execSQL("DROP TABLE IF EXISTS `vehicles`");
        db.execSQL("DROP TABLE IF EXISTS `payment_methods`");
        db.execSQL("DROP TABLE IF EXISTS `parking_sessions`");
        if (mCallbacks != null) {
          // The size is read once, so a callback added to the list during this loop is not
          // visited.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file only, forwarding the event to each
      // registered callback in list order.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every successful open, after any create, migration and validation have finished.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker initialised before callbacks run, so a
        // callback that queries or observes tables already finds a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Triggers that keep full-text-search tables in sync are removed before migration statements
      // run, so those statements do not fire them.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to rebuild after migration: the schema declares no full-text-search tables or
      // views, as the empty maps in createInvalidationTracker also show.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // For each table in creation order it builds the expected layout, reads the real one from
      // SQLite and returns at the first mismatch. A failure on parkingZones therefore means
      // parkingEntities already passed. Only the first mismatching table is reported, so fixing
      // one may uncover the next.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map is sized to the column count, here 16, which is only an initial capacity. Each
        // Column gives name, SQLite type, NOT NULL flag, primary-key position (0 when outside the
        // key), default value (none here) and origin.
        final HashMap<String, TableInfo.Column> _columnsParkingEntities = new HashMap<String, TableInfo.Column>(16);
        _columnsParkingEntities.put("entityId", new TableInfo.Column("entityId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("entityType", new TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("authorityId", new TableInfo.Column("authorityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false must match the missing NOT NULL on locationCode in createAllTables; a difference
        // in nullability alone is enough to fail validation.
        _columnsParkingEntities.put("locationCode", new TableInfo.Column("locationCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("totalCapacity", new TableInfo.Column("totalCapacity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("zoneId", new TableInfo.Column("zoneId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("features", new TableInfo.Column("features", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("onStreetParkingTypeIds", new TableInfo.Column("onStreetParkingTypeIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("operatorContext", new TableInfo.Column("operatorContext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("venueId", new TableInfo.Column("venueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("postcode", new TableInfo.Column("postcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingEntities.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table in this schema declares foreign keys or indices, so every such set is empty,
        // and the live table must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkingEntities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkingEntities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParkingEntities = new TableInfo("parkingEntities", _columnsParkingEntities, _foreignKeysParkingEntities, _indicesParkingEntities);
        // TableInfo.read inspects the live table; equals then compares names, the column map and
        // both sets, so the order in which columns are put into the map does not matter.
        final TableInfo _existingParkingEntities = TableInfo.read(db, "parkingEntities");
        if (!_infoParkingEntities.equals(_existingParkingEntities)) {
          // The message names the table, the entity class it is built from and both layouts. The
          // helper raises an invalid result as an error, so schema drift fails at open rather than
          // later as a broken query.
          return new RoomOpenHelper.ValidationResult(false, "parkingEntities(com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity).\n"
                  + " Expected:\n" + _infoParkingEntities + "\n"
                  + " Found:\n" + _existingParkingEntities);
        }
        // Eight columns; only venueId is nullable, matching createAllTables.
        final HashMap<String, TableInfo.Column> _columnsParkingZones = new HashMap<String, TableInfo.Column>(8);
        _columnsParkingZones.put("entityId", new TableInfo.Column("entityId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("entityType", new TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("geometry", new TableInfo.Column("geometry", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("zoneType", new TableInfo.Column("zoneType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("venueId", new TableInfo.Column("venueId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingZones.put("authorityId", new TableInfo.Column("authorityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkingZones = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkingZones = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParkingZones = new TableInfo("parkingZones", _columnsParkingZones, _foreignKeysParkingZones, _indicesParkingZones);
        final TableInfo _existingParkingZones = TableInfo.read(db, "parkingZones");
        if (!_infoParkingZones.equals(_existingParkingZones)) {
          return new RoomOpenHelper.ValidationResult(false, "parkingZones(com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone).\n"
                  + " Expected:\n" + _infoParkingZones + "\n"
                  + " Found:\n" + _existingParkingZones);
        }
        // Seven columns; freeParkingOutsideZone, paymentProviders and countryId are nullable, the
        // rest NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAuthorities = new HashMap<String, TableInfo.Column>(7);
        _columnsAuthorities.put("entityId", new TableInfo.Column("entityId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorities.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorities.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorities.put("entityType", new TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorities.put("freeParkingOutsideZone", new TableInfo.Column("freeParkingOutsideZone", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorities.put("paymentProviders", new TableInfo.Column("paymentProviders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorities.put("countryId", new TableInfo.Column("countryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthorities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthorities = new TableInfo("authorities", _columnsAuthorities, _foreignKeysAuthorities, _indicesAuthorities);
        final TableInfo _existingAuthorities = TableInfo.read(db, "authorities");
        if (!_infoAuthorities.equals(_existingAuthorities)) {
          return new RoomOpenHelper.ValidationResult(false, "authorities(com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity).\n"
                  + " Expected:\n" + _infoAuthorities + "\n"
                  + " Found:\n" + _existingAuthorities);
        }
        // Eleven columns, of which only userID and lastTimeSent are NOT NULL, matching the table
        // definition.
        final HashMap<String, TableInfo.Column> _columnsBrazeUserEntities = new HashMap<String, TableInfo.Column>(11);
        _columnsBrazeUserEntities.put("userID", new TableInfo.Column("userID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("lastTimeSent", new TableInfo.Column("lastTimeSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("fuelType", new TableInfo.Column("fuelType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("organisationId", new TableInfo.Column("organisationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("vehicleTypeId", new TableInfo.Column("vehicleTypeId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("permits", new TableInfo.Column("permits", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("frequentLocalAuthorities", new TableInfo.Column("frequentLocalAuthorities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeUserEntities.put("lastLocalAuthorities", new TableInfo.Column("lastLocalAuthorities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrazeUserEntities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrazeUserEntities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrazeUserEntities = new TableInfo("brazeUserEntities", _columnsBrazeUserEntities, _foreignKeysBrazeUserEntities, _indicesBrazeUserEntities);
        final TableInfo _existingBrazeUserEntities = TableInfo.read(db, "brazeUserEntities");
        if (!_infoBrazeUserEntities.equals(_existingBrazeUserEntities)) {
          return new RoomOpenHelper.ValidationResult(false, "brazeUserEntities(com.jalvoria.mobile.appyparking.local.entities.CachedBrazeUserEntity).\n"
                  + " Expected:\n" + _infoBrazeUserEntities + "\n"
                  + " Found:\n" + _existingBrazeUserEntities);
        }
        final HashMap<String, TableInfo.Column> _columnsBrazeEventEntities = new HashMap<String, TableInfo.Column>(2);
        _columnsBrazeEventEntities.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeEventEntities.put("lastTimeSent", new TableInfo.Column("lastTimeSent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrazeEventEntities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrazeEventEntities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrazeEventEntities = new TableInfo("brazeEventEntities", _columnsBrazeEventEntities, _foreignKeysBrazeEventEntities, _indicesBrazeEventEntities);
        final TableInfo _existingBrazeEventEntities = TableInfo.read(db, "brazeEventEntities");
        if (!_infoBrazeEventEntities.equals(_existingBrazeEventEntities)) {
          return new RoomOpenHelper.ValidationResult(false, "brazeEventEntities(com.jalvoria.mobile.appyparking.local.entities.CachedBrazeEventEntity).\n"
                  + " Expected:\n" + _infoBrazeEventEntities + "\n"
                  + " Found:\n" + _existingBrazeEventEntities);
        }
        // The column named count is backtick-quoted in createAllTables; here it is matched by name
        // like any other column.
        final HashMap<String, TableInfo.Column> _columnsBrazeAuthorityEntities = new HashMap<String, TableInfo.Column>(3);
        _columnsBrazeAuthorityEntities.put("authorityID", new TableInfo.Column("authorityID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeAuthorityEntities.put("lastTimeSeen", new TableInfo.Column("lastTimeSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrazeAuthorityEntities.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBrazeAuthorityEntities = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBrazeAuthorityEntities = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBrazeAuthorityEntities = new TableInfo("brazeAuthorityEntities", _columnsBrazeAuthorityEntities, _foreignKeysBrazeAuthorityEntities, _indicesBrazeAuthorityEntities);
        final TableInfo _existingBrazeAuthorityEntities = TableInfo.read(db, "brazeAuthorityEntities");
        if (!_infoBrazeAuthorityEntities.equals(_existingBrazeAuthorityEntities)) {
          return new RoomOpenHelper.ValidationResult(false, "brazeAuthorityEntities(com.jalvoria.mobile.appyparking.local.entities.CachedBrazeAuthorityEntity).\n"
                  + " Expected:\n" + _infoBrazeAuthorityEntities + "\n"
                  + " Found:\n" + _existingBrazeAuthorityEntities);
        }
        // Two columns, both NOT NULL, with id as the sole key column.
        final HashMap<String, TableInfo.Column> _columnsCountries = new HashMap<String, TableInfo.Column>(2);
        _columnsCountries.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountries.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountries = new TableInfo("countries", _columnsCountries, _foreignKeysCountries, _indicesCountries);
        final TableInfo _existingCountries = TableInfo.read(db, "countries");
        if (!_infoCountries.equals(_existingCountries)) {
          return new RoomOpenHelper.ValidationResult(false, "countries(com.jalvoria.mobile.appyparking.local.entities.CountryEntity).\n"
                  + " Expected:\n" + _infoCountries + "\n"
                  + " Found:\n" + _existingCountries);
        }
        final HashMap<String, TableInfo.Column> _columnsCountryHolidayDays = new HashMap<String, TableInfo.Column>(5);
        // Key positions 1 and 2 record the composite key order. Swapping them would describe
        // PRIMARY KEY(countryId, id) and fail against a table created as above.
        _columnsCountryHolidayDays.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryHolidayDays.put("countryId", new TableInfo.Column("countryId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryHolidayDays.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryHolidayDays.put("isHoliday", new TableInfo.Column("isHoliday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryHolidayDays.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryHolidayDays = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryHolidayDays = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryHolidayDays = new TableInfo("countryHolidayDays", _columnsCountryHolidayDays, _foreignKeysCountryHolidayDays, _indicesCountryHolidayDays);
        final TableInfo _existingCountryHolidayDays = TableInfo.read(db, "countryHolidayDays");
        if (!_infoCountryHolidayDays.equals(_existingCountryHolidayDays)) {
          return new RoomOpenHelper.ValidationResult(false, "countryHolidayDays(com.jalvoria.mobile.appyparking.local.entities.CountryHolidayEntity).\n"
                  + " Expected:\n" + _infoCountryHolidayDays + "\n"
                  + " Found:\n" + _existingCountryHolidayDays);
        }
        // Three NOT NULL columns; countryId is a plain column here, not part of the key.
        final HashMap<String, TableInfo.Column> _columnsRegions = new HashMap<String, TableInfo.Column>(3);
        _columnsRegions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegions.put("countryId", new TableInfo.Column("countryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegions = new TableInfo("regions", _columnsRegions, _foreignKeysRegions, _indicesRegions);
        final TableInfo _existingRegions = TableInfo.read(db, "regions");
        if (!_infoRegions.equals(_existingRegions)) {
          return new RoomOpenHelper.ValidationResult(false, "regions(com.jalvoria.mobile.appyparking.local.entities.RegionEntity).\n"
                  + " Expected:\n" + _infoRegions + "\n"
                  + " Found:\n" + _existingRegions);
        }
        // Three NOT NULL columns with id as key; regionId links a venue to a region only by value.
        final HashMap<String, TableInfo.Column> _columnsRegionVenues = new HashMap<String, TableInfo.Column>(3);
        _columnsRegionVenues.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenues.put("regionId", new TableInfo.Column("regionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenues.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegionVenues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegionVenues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegionVenues = new TableInfo("regionVenues", _columnsRegionVenues, _foreignKeysRegionVenues, _indicesRegionVenues);
        final TableInfo _existingRegionVenues = TableInfo.read(db, "regionVenues");
        if (!_infoRegionVenues.equals(_existingRegionVenues)) {
          return new RoomOpenHelper.ValidationResult(false, "regionVenues(com.jalvoria.mobile.appyparking.local.entities.RegionVenueEntity).\n"
                  + " Expected:\n" + _infoRegionVenues + "\n"
                  + " Found:\n" + _existingRegionVenues);
        }
        final HashMap<String, TableInfo.Column> _columnsRegionVenueEvents = new HashMap<String, TableInfo.Column>(6);
        // AUTOINCREMENT from createAllTables has no counterpart in this Column description; only
        // type, nullability and key position are compared.
        _columnsRegionVenueEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenueEvents.put("venueId", new TableInfo.Column("venueId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenueEvents.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenueEvents.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenueEvents.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRegionVenueEvents.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegionVenueEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegionVenueEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegionVenueEvents = new TableInfo("regionVenueEvents", _columnsRegionVenueEvents, _foreignKeysRegionVenueEvents, _indicesRegionVenueEvents);
        final TableInfo _existingRegionVenueEvents = TableInfo.read(db, "regionVenueEvents");
        if (!_infoRegionVenueEvents.equals(_existingRegionVenueEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "regionVenueEvents(com.jalvoria.mobile.appyparking.local.entities.VenueEventEntity).\n"
                  + " Expected:\n" + _infoRegionVenueEvents + "\n"
                  + " Found:\n" + _existingRegionVenueEvents);
        }
        // Nine columns; description is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsVehicles = new HashMap<String, TableInfo.Column>(9);
        _columnsVehicles.put("vehicleRegistrationMark", new TableInfo.Column("vehicleRegistrationMark", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("ownerId", new TableInfo.Column("ownerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("manufactureDate", new TableInfo.Column("manufactureDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("vehicleType", new TableInfo.Column("vehicleType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("fuelType", new TableInfo.Column("fuelType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("optedInBarrierIntegration", new TableInfo.Column("optedInBarrierIntegration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVehicles.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicles = new TableInfo("vehicles", _columnsVehicles, _foreignKeysVehicles, _indicesVehicles);
        final TableInfo _existingVehicles = TableInfo.read(db, "vehicles");
        if (!_infoVehicles.equals(_existingVehicles)) {
          return new RoomOpenHelper.ValidationResult(false, "vehicles(com.jalvoria.mobile.appyparking.local.entities.VehicleEntity).\n"
                  + " Expected:\n" + _infoVehicles + "\n"
                  + " Found:\n" + _existingVehicles);
        }
        // Twelve columns; description, digitalWalletType and physicalLastFourDigits are the
        // nullable ones.
        final HashMap<String, TableInfo.Column> _columnsPaymentMethods = new HashMap<String, TableInfo.Column>(12);
        _columnsPaymentMethods.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("lastFourDigits", new TableInfo.Column("lastFourDigits", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("expiryYear", new TableInfo.Column("expiryYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("expiryMonth", new TableInfo.Column("expiryMonth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("paymentCardType", new TableInfo.Column("paymentCardType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("paymentMethodType", new TableInfo.Column("paymentMethodType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("isExpired", new TableInfo.Column("isExpired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("digitalWalletType", new TableInfo.Column("digitalWalletType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentMethods.put("physicalLastFourDigits", new TableInfo.Column("physicalLastFourDigits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentMethods = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentMethods = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentMethods = new TableInfo("payment_methods", _columnsPaymentMethods, _foreignKeysPaymentMethods, _indicesPaymentMethods);
        final TableInfo _existingPaymentMethods = TableInfo.read(db, "payment_methods");
        if (!_infoPaymentMethods.equals(_existingPaymentMethods)) {
          return new RoomOpenHelper.ValidationResult(false, "payment_methods(com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity).\n"
                  + " Expected:\n" + _infoPaymentMethods + "\n"
                  + " Found:\n" + _existingPaymentMethods);
        }
        // Of the 29 columns, six are nullable: endTime, scheduledEndTime, postCode,
        // paymentMethodDigitalWalletType, paymentMethodPhysicalLastFourDigits and
        // sessionReferenceMode.
        final HashMap<String, TableInfo.Column> _columnsParkingSessions = new HashMap<String, TableInfo.Column>(29);
        _columnsParkingSessions.put("parkingSessionId", new TableInfo.Column("parkingSessionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("sourceSystem", new TableInfo.Column("sourceSystem", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("externalReferenceId", new TableInfo.Column("externalReferenceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("entityId", new TableInfo.Column("entityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("startTime", new TableInfo.Column("startTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("scheduledEndTime", new TableInfo.Column("scheduledEndTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("locationNumber", new TableInfo.Column("locationNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("postCode", new TableInfo.Column("postCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("street", new TableInfo.Column("street", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("vehicleRegistrationMark", new TableInfo.Column("vehicleRegistrationMark", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("vehicleType", new TableInfo.Column("vehicleType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("parkingAmount", new TableInfo.Column("parkingAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("convenienceAmount", new TableInfo.Column("convenienceAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("surchargeAmount", new TableInfo.Column("surchargeAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("paymentMethodId", new TableInfo.Column("paymentMethodId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("paymentMethodLastFourDigits", new TableInfo.Column("paymentMethodLastFourDigits", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("parkingSessionStatus", new TableInfo.Column("parkingSessionStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("expiryReminderDurationInSeconds", new TableInfo.Column("expiryReminderDurationInSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("paymentMethodDigitalWalletType", new TableInfo.Column("paymentMethodDigitalWalletType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("paymentMethodPhysicalLastFourDigits", new TableInfo.Column("paymentMethodPhysicalLastFourDigits", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("authorityId", new TableInfo.Column("authorityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParkingSessions.put("sessionReferenceMode", new TableInfo.Column("sessionReferenceMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParkingSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParkingSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParkingSessions = new TableInfo("parking_sessions", _columnsParkingSessions, _foreignKeysParkingSessions, _indicesParkingSessions);
        final TableInfo _existingParkingSessions = TableInfo.read(db, "parking_sessions");
        if (!_infoParkingSessions.equals(_existingParkingSessions)) {
          return new RoomOpenHelper.ValidationResult(false, "parking_sessions(com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity).\n"
                  + " Expected:\n" + _infoParkingSessions + "\n"
                  + " Found:\n" + _existingParkingSessions);
        }
        // Reached only when all fourteen tables matched; the message is null because there is no
        // mismatch to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9ac7cef9b178dd707af9da1d61ed7d40", "0aa975c57807c2a50c13a5f44c5ba921");
    // The file name comes from config; a null name gives an in-memory database. The callback
    // connects the delegate above to the underlying helper's create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in config picks the SQLite implementation; the helper is returned without
    // opening the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker lets observers watch the listed tables and rerun queries after writes; a table
  // missing from this list could not be observed. Both maps are empty because the schema has no
  // full-text-search shadow tables and no views.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "parkingEntities","parkingZones","authorities","brazeUserEntities","brazeEventEntities","brazeAuthorityEntities","countries","countryHolidayDays","regions","regionVenues","regionVenueEvents","vehicles","payment_methods","parking_sessions");
  }

  // Removes every row from the fourteen data tables but keeps the tables and room_master_table, so
  // the schema still validates afterwards.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    // Asking for the writable database may open the file first, which runs the create, migrate or
    // validate steps above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // One transaction makes the fourteen deletes all-or-nothing. If any delete throws,
      // setTransactionSuccessful is skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `parkingEntities`");
      _db.execSQL("DELETE FROM `parkingZones`");
      _db.execSQL("DELETE FROM `authorities`");
      _db.execSQL("DELETE FROM `brazeUserEntities`");
      _db.execSQL("DELETE FROM `brazeEventEntities`");
      _db.execSQL("DELETE FROM `brazeAuthorityEntities`");
      _db.execSQL("DELETE FROM `countries`");
      _db.execSQL("DELETE FROM `countryHolidayDays`");
      _db.execSQL("DELETE FROM `regions`");
      _db.execSQL("DELETE FROM `regionVenues`");
      _db.execSQL("DELETE FROM `regionVenueEvents`");
      _db.execSQL("DELETE FROM `vehicles`");
      _db.execSQL("DELETE FROM `payment_methods`");
      _db.execSQL("DELETE FROM `parking_sessions`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs after success or failure. A full checkpoint writes the write-ahead
      // log back into the main file, and the cursor is closed at once because only the side effect
      // is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when this method runs inside another transaction. Otherwise it
      // rebuilds the file to release the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so the parent can
  // check them against the converters supplied in the configuration. All seven DAOs are listed,
  // one for each getter below.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ParkingDao.class, ParkingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BrazeDao.class, BrazeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CountryHolidayDao.class, CountryHolidayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RegionEventDao.class, RegionEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VehicleDao.class, VehicleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaymentDao.class, PaymentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ParkingSessionDao.class, ParkingSessionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Empty set: no auto-migration here needs a spec class, so there is nothing to instantiate.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list on each call, so no version step is handled here; upgrades rely on
  // what the configuration supplies.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unlocked read returns quickly once the field is set, and the
  // second null check inside the lock stops two threads that both saw null from building two
  // instances. All seven getters lock on this object, so they contend only while their first
  // instance is created.
  @Override
  public ParkingDao parkingDao() {
    if (_parkingDao != null) {
      return _parkingDao;
    } else {
      synchronized(this) {
        if(_parkingDao == null) {
          // Built with this database, so one instance serves every caller for the life of this
          // database object.
          _parkingDao = new ParkingDao_Impl(this);
        }
        return _parkingDao;
      }
    }
  }

  // Same lazy, locked creation as parkingDao, caching into its own volatile field.
  @Override
  public BrazeDao brazeDao() {
    if (_brazeDao != null) {
      return _brazeDao;
    } else {
      synchronized(this) {
        if(_brazeDao == null) {
          _brazeDao = new BrazeDao_Impl(this);
        }
        return _brazeDao;
      }
    }
  }

  // Same pattern; the instance is created once, on the first call from any thread.
  @Override
  public CountryHolidayDao countryHolidayDao() {
    if (_countryHolidayDao != null) {
      return _countryHolidayDao;
    } else {
      synchronized(this) {
        if(_countryHolidayDao == null) {
          _countryHolidayDao = new CountryHolidayDao_Impl(this);
        }
        return _countryHolidayDao;
      }
    }
  }

  // Same pattern; after the first call the unlocked read always returns the cached instance.
  @Override
  public RegionEventDao regionEventDao() {
    if (_regionEventDao != null) {
      return _regionEventDao;
    } else {
      synchronized(this) {
        if(_regionEventDao == null) {
          _regionEventDao = new RegionEventDao_Impl(this);
        }
        return _regionEventDao;
      }
    }
  }

  // Same pattern; concurrent first calls still yield a single VehicleDao_Impl.
  @Override
  public VehicleDao vehicleDao() {
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDao_Impl(this);
        }
        return _vehicleDao;
      }
    }
  }

  // Same pattern, caching a single PaymentDao_Impl in _paymentDao.
  @Override
  public PaymentDao paymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDao_Impl(this);
        }
        return _paymentDao;
      }
    }
  }

  // Same pattern as the other getters; the return inside the lock hands back the instance created
  // there or by another thread that got the lock first.
  @Override
  public ParkingSessionDao parkingSessionDao() {
    if (_parkingSessionDao != null) {
      return _parkingSessionDao;
    } else {
      synchronized(this) {
        if(_parkingSessionDao == null) {
          _parkingSessionDao = new ParkingSessionDao_Impl(this);
        }
        return _parkingSessionDao;
      }
    }
  }
}
