/*
 * Persists three kinds of cached map data (authorities, parking entities and parking zones) to
 * SQLite through Room and reads them back as RxJava streams. Each save method hands a whole batch
 * to an insertion adapter, which binds every field by position into an INSERT OR REPLACE statement
 * inside one transaction. Each read builds a query, binds its arguments and wraps the cursor
 * decoding in a Single or an Observable, so the query runs when a subscriber arrives. Structured
 * values such as payment providers, GeoJSON collections, on-street types and operator context pass
 * through one shared Converters instance as JSON text on the way in and out. Parking entity rows
 * are decoded by a single helper that both the observing query and the id lookup use.
 */
package com.jalvoria.mobile.appyparking.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvoria.mobile.appyparking.domain.model.Address;
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType;
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType;
import com.jalvoria.mobile.appyparking.domain.model.PaymentProvider;
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext;
import com.jalvoria.mobile.appyparking.local.converters.Converters;
import com.jalvoria.mobile.appyparking.local.entities.CachedAuthorityEntity;
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingEntity;
import com.jalvoria.mobile.appyparking.local.entities.CachedParkingZone;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.GeometryCollection;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-backed implementation of ParkingDao over the `parkingEntities`, `parkingZones` and
 * `authorities` tables. The address of a parking entity is embedded as the street, city, postcode
 * and country columns; entity types are stored by enum name.
 */
@SuppressWarnings("unchecked")
public final class ParkingDao_Impl implements ParkingDao {
  /**
   * Database that every adapter, transaction and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Writes authority rows; its bind method fills the seven placeholders in the same order as the
   * column list in its query.
   */
  private final EntityInsertionAdapter<CachedAuthorityEntity> __insertionAdapterOfCachedAuthorityEntity;

  private final EntityInsertionAdapter<CachedParkingEntity> __insertionAdapterOfCachedParkingEntity;

  private final EntityInsertionAdapter<CachedParkingZone> __insertionAdapterOfCachedParkingZone;

  /**
   * One Converters instance serves both the bind methods and the cursor readers, so a value is
   * written and read back through the same pair of conversions.
   */
  private final Converters __converters = new Converters();

  public ParkingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that when an incoming row conflicts on a unique or primary key,
    // SQLite deletes the existing row and inserts the new one.
    this.__insertionAdapterOfCachedAuthorityEntity = new EntityInsertionAdapter<CachedAuthorityEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `authorities` (`entityId`,`eTag`,`name`,`entityType`,`freeParkingOutsideZone`,`paymentProviders`,`countryId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedAuthorityEntity value) {
        // Placeholder indexes run from 1 to 7 and must stay aligned with the column order in
        // createQuery; moving a column there means renumbering every bind call below.
        if (value.getEntityId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEntityId());
        }
        if (value.getETag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getETag());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getEntityType() == null) {
          stmt.bindNull(4);
        } else {
          // The enum is stored by its constant name. The reader turns it back with valueOf, so
          // renaming a constant makes rows already stored under the old name fail to read.
          stmt.bindString(4, __MapEntityType_enumToString(value.getEntityType()));
        }
        // Nullable Boolean stored as an integer: true becomes 1, false becomes 0, and null stays
        // NULL. For example, FALSE binds 0, which the reader turns back into false.
        final Integer _tmp = value.getFreeParkingOutsideZone() == null ? null : (value.getFreeParkingOutsideZone() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Payment providers are stored as JSON text; if the converter returns null, the column
        // gets NULL.
        final String _tmp_1 = __converters.paymentProvidersToJson(value.getPaymentProviders());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryId());
        }
      }
    };
    // Writes parking entity rows with 16 placeholders. The last four, 13 to 16, hold the address
    // fields.
    this.__insertionAdapterOfCachedParkingEntity = new EntityInsertionAdapter<CachedParkingEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `parkingEntities` (`entityId`,`entityType`,`name`,`eTag`,`authorityId`,`locationCode`,`totalCapacity`,`zoneId`,`features`,`onStreetParkingTypeIds`,`operatorContext`,`venueId`,`street`,`city`,`postcode`,`country`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedParkingEntity value) {
        if (value.getEntityId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEntityId());
        }
        if (value.getEntityType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, __MapEntityType_enumToString(value.getEntityType()));
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getETag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getETag());
        }
        if (value.getAuthorityId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthorityId());
        }
        if (value.getLocationCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocationCode());
        }
        if (value.getTotalCapacity() == null) {
          stmt.bindNull(7);
        } else {
          // The nullable Integer capacity is unboxed and widened to a long for binding; a null
          // capacity has already been sent to the NULL branch.
          stmt.bindLong(7, value.getTotalCapacity());
        }
        if (value.getZoneId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getZoneId());
        }
        // Features, on-street types and operator context are each turned into JSON text by the
        // converter and bound NULL when that text is null.
        final String _tmp = __converters.featureCollectionToJson(value.getFeatures());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        final String _tmp_1 = __converters.onStreetTypeToJson(value.getOnStreetParkingTypeIds());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        final String _tmp_2 = __converters.vehicleOperatorContextToJson(value.getOperatorContext());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        if (value.getVenueId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVenueId());
        }
        // A null address leaves all four embedded columns NULL.
        final Address _tmpAddress = value.getAddress();
        // When an address is present, each of its parts is bound on its own, so a partial address
        // keeps its missing parts as NULL.
        if (_tmpAddress != null) {
          if (_tmpAddress.getStreet() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpAddress.getStreet());
          }
          if (_tmpAddress.getCity() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpAddress.getCity());
          }
          if (_tmpAddress.getPostcode() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpAddress.getPostcode());
          }
          if (_tmpAddress.getCountry() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpAddress.getCountry());
          }
        } else {
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    // Writes parking zone rows with eight placeholders in the same order as the column list.
    this.__insertionAdapterOfCachedParkingZone = new EntityInsertionAdapter<CachedParkingZone>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `parkingZones` (`entityId`,`eTag`,`entityType`,`geometry`,`zoneType`,`name`,`venueId`,`authorityId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedParkingZone value) {
        if (value.getEntityId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEntityId());
        }
        if (value.getETag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getETag());
        }
        if (value.getEntityType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, __MapEntityType_enumToString(value.getEntityType()));
        }
        // The geometry collection is stored as JSON text produced by the converter.
        final String _tmp = __converters.geometryCollectionToJson(value.getGeometry());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // zoneType is a primitive int, so it needs no null branch and is bound directly as a long.
        stmt.bindLong(5, value.getZoneType());
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getVenueId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVenueId());
        }
        if (value.getAuthorityId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAuthorityId());
        }
      }
    };
  }

  /**
   * Blocking write on the calling thread. The whole list is inserted in one transaction, so either
   * every row lands or none does. The first call is Room's check that this blocking call is not
   * made from inside a suspending transaction.
   */
  @Override
  public void saveAuthorities(final List<CachedAuthorityEntity> authorities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedAuthorityEntity.insert(authorities);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. An exception thrown
      // by insert skips that call, so the batch is rolled back.
      __db.endTransaction();
    }
  }

  /**
   * Same single-transaction batch write as saveAuthorities, but into parkingEntities.
   */
  @Override
  public void saveParkingEntities(final List<CachedParkingEntity> parkingEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedParkingEntity.insert(parkingEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same single-transaction batch write, into parkingZones.
   */
  @Override
  public void saveParkingZones(final List<CachedParkingZone> parkingEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedParkingZone.insert(parkingEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement takes no arguments, so it is acquired once and reused each time the observable
   * re-runs its query.
   */
  @Override
  public Observable<List<CachedParkingEntity>> observeAllParkingEntities() {
    final String _sql = "SELECT * FROM parkingEntities";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits again whenever parkingEntities changes.
    return RxRoom.createObservable(__db, false, new String[]{"parkingEntities"}, new Callable<List<CachedParkingEntity>>() {
      @Override
      public List<CachedParkingEntity> call() throws Exception {
        // Each run opens a fresh cursor. The finally block closes it even if decoding a row
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readCachedParkingEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned only when the callable is finalized and not after the
      // first run, because every re-emission of the observable reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Builds the IN list with one placeholder per id. For example, three ids give "IN (?,?,?)",
   * bound as positions 1 to 3 in list order. An empty list gives "IN ()", which SQLite accepts and
   * which matches no row. Duplicate ids do not duplicate results, because IN matches each row
   * once.
   */
  @Override
  public Single<List<CachedParkingEntity>> getParkingEntitiesByIds(final List<String> entityIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM parkingEntities WHERE entityId IN (");
    final int _inputSize = entityIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, since the IN list holds the only placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments are bound now, when the method is called. The query itself runs when the Single is
    // subscribed.
    __bindStrings(_statement, entityIds);
    // The Single reads the table once per subscription and does not observe it, so later saves are
    // not emitted.
    return RxRoom.createSingle(new Callable<List<CachedParkingEntity>>() {
      @Override
      public List<CachedParkingEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __readCachedParkingEntities(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same IN-list construction and binding as getParkingEntitiesByIds, against parkingZones.
   */
  @Override
  public Single<List<CachedParkingZone>> getParkingZonesByIds(final List<String> entityIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM parkingZones WHERE entityId IN (");
    final int _inputSize = entityIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindStrings(_statement, entityIds);
    return RxRoom.createSingle(new Callable<List<CachedParkingZone>>() {
      @Override
      public List<CachedParkingZone> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once, before the loop. getColumnIndexOrThrow
          // throws if the table lacks a column the entity expects.
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
          final int _cursorIndexOfGeometry = CursorUtil.getColumnIndexOrThrow(_cursor, "geometry");
          final int _cursorIndexOfZoneType = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
          final int _cursorIndexOfAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityId");
          // The result list is presized to the cursor's row count.
          final List<CachedParkingZone> _result = new ArrayList<CachedParkingZone>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedParkingZone _item;
            final String _tmpEntityId = _cursor.isNull(_cursorIndexOfEntityId) ? null : _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpETag = _cursor.isNull(_cursorIndexOfETag) ? null : _cursor.getString(_cursorIndexOfETag);
            // This column has no NULL check, unlike the others, so it must hold a valid
            // MapEntityType name; valueOf throws on any other value.
            final MapEntityType _tmpEntityType = __MapEntityType_stringToEnum(_cursor.getString(_cursorIndexOfEntityType));
            final String _tmp = _cursor.isNull(_cursorIndexOfGeometry) ? null : _cursor.getString(_cursorIndexOfGeometry);
            // The geometry is decoded from its stored JSON text through the converter.
            final GeometryCollection _tmpGeometry = __converters.geometryCollectionFromJson(_tmp);
            final int _tmpZoneType = _cursor.getInt(_cursorIndexOfZoneType);
            final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
            final String _tmpVenueId = _cursor.isNull(_cursorIndexOfVenueId) ? null : _cursor.getString(_cursorIndexOfVenueId);
            // The values are gathered first and passed to the constructor in its own parameter
            // order, which follows the column order shown above.
            final String _tmpAuthorityId = _cursor.isNull(_cursorIndexOfAuthorityId) ? null : _cursor.getString(_cursorIndexOfAuthorityId);
            _item = new CachedParkingZone(_tmpEntityId,_tmpETag,_tmpEntityType,_tmpGeometry,_tmpZoneType,_tmpName,_tmpVenueId,_tmpAuthorityId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same IN-list pattern as the other id lookups, against the authorities table.
   */
  @Override
  public Single<List<CachedAuthorityEntity>> getCachedAuthoritiesByIds(final List<String> entityIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM authorities WHERE entityId IN (");
    final int _inputSize = entityIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindStrings(_statement, entityIds);
    return RxRoom.createSingle(new Callable<List<CachedAuthorityEntity>>() {
      @Override
      public List<CachedAuthorityEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
          final int _cursorIndexOfFreeParkingOutsideZone = CursorUtil.getColumnIndexOrThrow(_cursor, "freeParkingOutsideZone");
          final int _cursorIndexOfPaymentProviders = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentProviders");
          final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
          final List<CachedAuthorityEntity> _result = new ArrayList<CachedAuthorityEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedAuthorityEntity _item;
            final String _tmpEntityId = _cursor.isNull(_cursorIndexOfEntityId) ? null : _cursor.getString(_cursorIndexOfEntityId);
            final String _tmpETag = _cursor.isNull(_cursorIndexOfETag) ? null : _cursor.getString(_cursorIndexOfETag);
            final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
            final MapEntityType _tmpEntityType = __MapEntityType_stringToEnum(_cursor.getString(_cursorIndexOfEntityType));
            final Boolean _tmpFreeParkingOutsideZone;
            final Integer _tmp = _cursor.isNull(_cursorIndexOfFreeParkingOutsideZone) ? null : _cursor.getInt(_cursorIndexOfFreeParkingOutsideZone);
            // Any nonzero integer reads as true. For example, 1 gives true, 0 gives false and NULL
            // gives null, which mirrors the write side.
            _tmpFreeParkingOutsideZone = _tmp == null ? null : _tmp != 0;
            final String _tmp_1 = _cursor.isNull(_cursorIndexOfPaymentProviders) ? null : _cursor.getString(_cursorIndexOfPaymentProviders);
            // Payment providers are decoded from JSON text. The converter receives null when the
            // column is NULL.
            final List<PaymentProvider> _tmpPaymentProviders = __converters.paymentProvidersFromJson(_tmp_1);
            final String _tmpCountryId = _cursor.isNull(_cursorIndexOfCountryId) ? null : _cursor.getString(_cursorIndexOfCountryId);
            _item = new CachedAuthorityEntity(_tmpEntityId,_tmpETag,_tmpName,_tmpEntityType,_tmpFreeParkingOutsideZone,_tmpPaymentProviders,_tmpCountryId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns just the entity ids of all cached authorities, in whatever order SQLite yields them.
   */
  @Override
  public Single<List<String>> getAllCachedAuthoritiesIds() {
    final String _sql = "SELECT entityId FROM authorities";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Index 0 is safe because the query selects the single entityId column. A NULL id is
            // added to the list as a null entry.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Binds each value to positions 1 to n in list order, matching the placeholders from
   * appendPlaceholders; the three id lookups share it. A null element is bound as NULL, which
   * compares unknown in SQL and so matches no row in the IN list.
   */
  private static void __bindStrings(final RoomSQLiteQuery _statement, final List<String> values) {
    int _argIndex = 1;
    for (String _item : values) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  /**
   * Shared decoder for observeAllParkingEntities and getParkingEntitiesByIds. Both use SELECT *,
   * so columns are located by name rather than by position. The cursor is not closed here; each
   * caller closes it in its own finally block.
   */
  private List<CachedParkingEntity> __readCachedParkingEntities(final Cursor _cursor) {
    final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
    final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
    final int _cursorIndexOfAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityId");
    final int _cursorIndexOfLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCode");
    final int _cursorIndexOfTotalCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCapacity");
    final int _cursorIndexOfZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneId");
    final int _cursorIndexOfFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "features");
    final int _cursorIndexOfOnStreetParkingTypeIds = CursorUtil.getColumnIndexOrThrow(_cursor, "onStreetParkingTypeIds");
    final int _cursorIndexOfOperatorContext = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorContext");
    final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
    final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
    final int _cursorIndexOfPostcode = CursorUtil.getColumnIndexOrThrow(_cursor, "postcode");
    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
    final List<CachedParkingEntity> _result = new ArrayList<CachedParkingEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final CachedParkingEntity _item;
      final String _tmpEntityId = _cursor.isNull(_cursorIndexOfEntityId) ? null : _cursor.getString(_cursorIndexOfEntityId);
      final MapEntityType _tmpEntityType = __MapEntityType_stringToEnum(_cursor.getString(_cursorIndexOfEntityType));
      final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
      final String _tmpETag = _cursor.isNull(_cursorIndexOfETag) ? null : _cursor.getString(_cursorIndexOfETag);
      final String _tmpAuthorityId = _cursor.isNull(_cursorIndexOfAuthorityId) ? null : _cursor.getString(_cursorIndexOfAuthorityId);
      final String _tmpLocationCode = _cursor.isNull(_cursorIndexOfLocationCode) ? null : _cursor.getString(_cursorIndexOfLocationCode);
      // Capacity stays a nullable Integer, so a NULL column reads back as null rather than 0.
      final Integer _tmpTotalCapacity = _cursor.isNull(_cursorIndexOfTotalCapacity) ? null : _cursor.getInt(_cursorIndexOfTotalCapacity);
      final String _tmpZoneId = _cursor.isNull(_cursorIndexOfZoneId) ? null : _cursor.getString(_cursorIndexOfZoneId);
      final String _tmp = _cursor.isNull(_cursorIndexOfFeatures) ? null : _cursor.getString(_cursorIndexOfFeatures);
      final FeatureCollection _tmpFeatures = __converters.featureCollectionFromJson(_tmp);
      final String _tmp_1 = _cursor.isNull(_cursorIndexOfOnStreetParkingTypeIds) ? null : _cursor.getString(_cursorIndexOfOnStreetParkingTypeIds);
      // The JSON text is decoded into a list of on-street parking types by the converter.
      final List<OnStreetParkingType> _tmpOnStreetParkingTypeIds = __converters.onStreetParkingTypesFromJson(_tmp_1);
      final String _tmp_2 = _cursor.isNull(_cursorIndexOfOperatorContext) ? null : _cursor.getString(_cursorIndexOfOperatorContext);
      final VehicleOperatorContext _tmpOperatorContext = __converters.vehicleOperatorContextFromJson(_tmp_2);
      final String _tmpVenueId = _cursor.isNull(_cursorIndexOfVenueId) ? null : _cursor.getString(_cursorIndexOfVenueId);
      // The embedded address is null only when all four of its columns are NULL.
      final Address _tmpAddress;
      if (!(_cursor.isNull(_cursorIndexOfStreet) && _cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfPostcode) && _cursor.isNull(_cursorIndexOfCountry))) {
        final String _tmpStreet = _cursor.isNull(_cursorIndexOfStreet) ? null : _cursor.getString(_cursorIndexOfStreet);
        final String _tmpCity = _cursor.isNull(_cursorIndexOfCity) ? null : _cursor.getString(_cursorIndexOfCity);
        final String _tmpPostcode = _cursor.isNull(_cursorIndexOfPostcode) ? null : _cursor.getString(_cursorIndexOfPostcode);
        final String _tmpCountry = _cursor.isNull(_cursorIndexOfCountry) ? null : _cursor.getString(_cursorIndexOfCountry);
        // For example, a row with only the city set gives an Address whose street, postcode and
        // country are null.
        _tmpAddress = new Address(_tmpStreet,_tmpCity,_tmpPostcode,_tmpCountry);
      } else {
        _tmpAddress = null;
      }
      // The constructor takes the address right after authorityId. That differs from the column
      // order, so a reordered constructor must be matched here by hand.
      _item = new CachedParkingEntity(_tmpEntityId,_tmpEntityType,_tmpName,_tmpETag,_tmpAuthorityId,_tmpAddress,_tmpLocationCode,_tmpTotalCapacity,_tmpZoneId,_tmpFeatures,_tmpOnStreetParkingTypeIds,_tmpOperatorContext,_tmpVenueId);
      _result.add(_item);
    }
    return _result;
  }

  private String __MapEntityType_enumToString(@NonNull final MapEntityType _value) {
    return _value.name();
  }

  private MapEntityType __MapEntityType_stringToEnum(@NonNull final String _value) {
    return MapEntityType.valueOf(_value);
  }

  /**
   * Reports no converter classes to be supplied from outside; Converters is instantiated directly
   * in this class.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
