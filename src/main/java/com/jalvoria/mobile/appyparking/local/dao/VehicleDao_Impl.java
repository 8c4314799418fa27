/*
 * Stores and reads vehicle rows in the `vehicles` table of a Room database, turning VehicleEntity
 * objects into bound statement parameters and turning cursor rows back into VehicleEntity objects.
 * Writes go through an insert-or-replace adapter or through reusable shared statements; each
 * shared statement is acquired, bound, run inside a transaction and then released. Reads build a
 * RoomSQLiteQuery and map each row field by field, and one Converters instance turns the two
 * DateTime columns into strings and back. fetchVehicles returns an Observable that re-runs its
 * query when Room reports the table changed, the Maybe methods query at subscription, and the
 * remaining methods block the calling thread.
 */
package com.jalvoria.mobile.appyparking.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvoria.mobile.appyparking.local.converters.Converters;
import com.jalvoria.mobile.appyparking.local.entities.VehicleEntity;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

/**
 * All fields are final and assigned in the constructor, so one instance serves every caller
 * against the same database. The compiled shared statements are the only objects reused across
 * calls, and each method gives its statement back through release in a finally block.
 */
@SuppressWarnings("unchecked")
public final class VehicleDao_Impl implements VehicleDao {
  /**
   * The database that every statement and query here runs against; it also owns the transactions
   * that each write method begins and ends.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities. Because the SQL is INSERT OR REPLACE, a row that clashes with an
   * existing row on a uniqueness constraint replaces that row instead of making the insert fail.
   */
  private final EntityInsertionAdapter<VehicleEntity> __insertionAdapterOfVehicleEntity;

  /**
   * Each shared statement below is compiled from its createQuery text and reused across calls
   * through acquire and release, so its SQL is not recompiled on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVehicles;

  private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleWithId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleDescriptionWithId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleDefaultWithId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDefaultVehiclesToNotDefault;

  /**
   * One converter instance serves both directions, so a DateTime stored through dateTimeToJson is
   * parsed back by dateTimeFromJson in the same format.
   */
  private final Converters __converters = new Converters();

  /**
   * Only wires the adapter and the statements to the database; their SQL is supplied by the
   * createQuery overrides below.
   */
  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleEntity = new EntityInsertionAdapter<VehicleEntity>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 9 follow this column list, and the bind method below must use the same
        // order.
        return "INSERT OR REPLACE INTO `vehicles` (`vehicleRegistrationMark`,`ownerId`,`description`,`manufactureDate`,`vehicleType`,`fuelType`,`optedInBarrierIntegration`,`createdTimestamp`,`isDefault`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VehicleEntity value) {
        // Nullable string fields are bound as SQL NULL explicitly, because Android statements do
        // not take a null for bindString.
        if (value.getVehicleRegistrationMark() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVehicleRegistrationMark());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getOwnerId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // The manufacture date is stored as the converter's string form, and a null result from
        // the converter becomes a NULL column.
        final String _tmp =  __converters.dateTimeToJson(value.getManufactureDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // Vehicle type and fuel type are plain ints, bound as longs with no null case.
        stmt.bindLong(5, value.getVehicleType());
        stmt.bindLong(6, value.getFuelType());
        // Booleans are stored as 1 or 0. Reads turn any nonzero value back into true.
        final int _tmp_1 = value.getOptedInBarrierIntegration() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final String _tmp_2 =  __converters.dateTimeToJson(value.getCreatedTimestamp());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Writing exactly 1 here matters, because getDefaultVehicle and the clearing statement
        // below match rows on `isDefault` = 1.
        final int _tmp_3 = value.isDefault() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
      }
    };
    this.__preparedStmtOfDeleteAllVehicles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vehicles";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteVehicleWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the registration mark, which acts as the vehicle id throughout
        // this class.
        final String _query = "DELETE FROM vehicles WHERE `vehicleRegistrationMark` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVehicleDescriptionWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new description and placeholder 2 is the id. The binding code in
        // updateVehicleDescriptionWithId follows that order.
        final String _query = "UPDATE vehicles SET `description` = ? WHERE `vehicleRegistrationMark` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVehicleDefaultWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes 1 or 0 for the flag and placeholder 2 the id.
        final String _query = "UPDATE vehicles SET `isDefault` = ? WHERE `vehicleRegistrationMark` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDefaultVehiclesToNotDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the flag on every row that currently has it, whatever the count, and takes no
        // parameters.
        final String _query = "UPDATE vehicles SET `isDefault` = 0 WHERE `isDefault` = 1";
        return _query;
      }
    };
  }

  @Override
  public void saveVehicles(final List<VehicleEntity> vehicles) {
    // Room's check that this blocking write is not being run from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Wrapping the insert in a transaction means all entities in the list commit together. If any
    // insert throws, endTransaction runs without the success mark and the whole batch rolls back.
    __db.beginTransaction();
    try {
      // Each list element becomes one INSERT OR REPLACE. An empty list writes nothing but still
      // opens and closes a transaction.
      __insertionAdapterOfVehicleEntity.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveVehicle(final VehicleEntity vehicle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single entity is written with the same replace-on-conflict rule as the list form.
      __insertionAdapterOfVehicleEntity.insert(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVehicleDefaultWithIdTransaction(final String vehicleId, final boolean isDefault) {
    // Runs the interface's default body inside one transaction, so the statements it issues commit
    // or roll back together. Any begin/end pairs from this class's own methods that it calls nest
    // inside this transaction, and their changes become durable only when this outer transaction
    // ends successfully.
    __db.beginTransaction();
    try {
      VehicleDao.super.updateVehicleDefaultWithIdTransaction(vehicleId, isDefault);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllVehicles() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back for reuse even if the delete
    // or the commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVehicles.acquire();
    try {
      __db.beginTransaction();
      try {
        // With no WHERE clause, this removes every vehicle row.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllVehicles.release(_stmt);
    }
  }

  @Override
  public void deleteVehicleWithId(final String vehicleId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleWithId.acquire();
    // A null id is bound as NULL, and `= NULL` is never true in SQL, so a null id deletes nothing.
    if (vehicleId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, vehicleId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteVehicleWithId.release(_stmt);
    }
  }

  @Override
  public void updateVehicleDescriptionWithId(final String vehicleId, final String description) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleDescriptionWithId.acquire();
    // The bind order follows the SQL text: description first at index 1, then the id at index 2.
    // Swapping them would write the id into the description column of a row whose key equals the
    // description.
    int _argIndex = 1;
    // A null description stores NULL in the column rather than an empty string.
    if (description == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, description);
    }
    _argIndex = 2;
    if (vehicleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleId);
    }
    try {
      __db.beginTransaction();
      try {
        // If no row has that id, the update changes nothing and no error is raised.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateVehicleDescriptionWithId.release(_stmt);
    }
  }

  @Override
  public void updateVehicleDefaultWithId(final String vehicleId, final boolean isDefault) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleDefaultWithId.acquire();
    int _argIndex = 1;
    // The flag is stored as 1 or 0, matching what the insert adapter writes.
    final int _tmp = isDefault ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // As with the delete, a null id matches no row, so nothing is updated.
    if (vehicleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateVehicleDefaultWithId.release(_stmt);
    }
  }

  @Override
  public void updateDefaultVehiclesToNotDefault() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDefaultVehiclesToNotDefault.acquire();
    try {
      __db.beginTransaction();
      try {
        // Afterwards no row has `isDefault` = 1, so getDefaultVehicle completes empty until some
        // vehicle is flagged again.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDefaultVehiclesToNotDefault.release(_stmt);
    }
  }

  @Override
  public Observable<List<VehicleEntity>> fetchVehicles() {
    // The extra `date` column is the strftime form of createdTimestamp, used only for ordering.
    // Default vehicles come first, then rows run newest to oldest. Example: A (default, older), B
    // (not default, newest) and C (not default, oldest) come out as A, B, C. If strftime cannot
    // parse a stored value, `date` is NULL, and SQLite sorts NULL lowest, so such rows come last
    // within their group here.
    final String _sql = "SELECT *, strftime('%Y-%m-%dT%H:%M:%S', `createdTimestamp`) as `date` FROM vehicles ORDER BY `isDefault` DESC, `date` DESC";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Observable runs the callable on subscription and again each time Room's invalidation
    // tracking reports a change to the `vehicles` table. Every emission is therefore a fresh list,
    // not an update of the previous one.
    return RxRoom.createObservable(__db, false, new String[]{"vehicles"}, new Callable<List<VehicleEntity>>() {
      @Override
      public List<VehicleEntity> call() throws Exception {
        // Columns are read by name, so the extra `date` column in this result is ignored by the
        // mapping.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query run instead of once per row.
          // getColumnIndexOrThrow fails fast if the table lacks a column the entity needs.
          final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfManufactureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "manufactureDate");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfOptedInBarrierIntegration = CursorUtil.getColumnIndexOrThrow(_cursor, "optedInBarrierIntegration");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<VehicleEntity> _result = new ArrayList<VehicleEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VehicleEntity _item;
            final String _tmpVehicleRegistrationMark;
            // Each nullable text column is checked for NULL first, so a NULL column becomes a null
            // field rather than whatever getString would return.
            if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
              _tmpVehicleRegistrationMark = null;
            } else {
              _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
            }
            final String _tmpOwnerId;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null;
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final DateTime _tmpManufactureDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfManufactureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfManufactureDate);
            }
            // The converter receives null when the column is NULL, and this code relies on it to
            // handle that case.
            _tmpManufactureDate =  __converters.dateTimeFromJson(_tmp);
            final int _tmpVehicleType;
            // Integer columns are read without a null check; getInt on a NULL column gives 0.
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final int _tmpFuelType;
            _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
            final boolean _tmpOptedInBarrierIntegration;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOptedInBarrierIntegration);
            // Any nonzero stored value reads as true, so only 0 means false.
            _tmpOptedInBarrierIntegration = _tmp_1 != 0;
            final DateTime _tmpCreatedTimestamp;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            _tmpCreatedTimestamp =  __converters.dateTimeFromJson(_tmp_2);
            final boolean _tmpIsDefault;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_3 != 0;
            // The constructor arguments follow the same field order that the insert adapter binds,
            // so a saved entity reads back field for field.
            _item = new VehicleEntity(_tmpVehicleRegistrationMark,_tmpOwnerId,_tmpDescription,_tmpManufactureDate,_tmpVehicleType,_tmpFuelType,_tmpOptedInBarrierIntegration,_tmpCreatedTimestamp,_tmpIsDefault);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object is reused by every re-run for the Observable's lifetime, so it
      // cannot be released after one run. It is released only when this callable is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<VehicleEntity> fetchVehiclesSynchronously() {
    // There is no ORDER BY, so the row order is whatever SQLite returns and callers must not rely
    // on it.
    final String _sql = "SELECT * FROM vehicles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs immediately on the calling thread, unlike the reactive methods, which defer
    // until subscription.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfManufactureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "manufactureDate");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
      final int _cursorIndexOfOptedInBarrierIntegration = CursorUtil.getColumnIndexOrThrow(_cursor, "optedInBarrierIntegration");
      final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final List<VehicleEntity> _result = new ArrayList<VehicleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleEntity _item;
        final String _tmpVehicleRegistrationMark;
        if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
          _tmpVehicleRegistrationMark = null;
        } else {
          _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
        }
        final String _tmpOwnerId;
        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
          _tmpOwnerId = null;
        } else {
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final DateTime _tmpManufactureDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfManufactureDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfManufactureDate);
        }
        _tmpManufactureDate =  __converters.dateTimeFromJson(_tmp);
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final int _tmpFuelType;
        _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
        final boolean _tmpOptedInBarrierIntegration;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOptedInBarrierIntegration);
        _tmpOptedInBarrierIntegration = _tmp_1 != 0;
        final DateTime _tmpCreatedTimestamp;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
        }
        _tmpCreatedTimestamp =  __converters.dateTimeFromJson(_tmp_2);
        final boolean _tmpIsDefault;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_3 != 0;
        _item = new VehicleEntity(_tmpVehicleRegistrationMark,_tmpOwnerId,_tmpDescription,_tmpManufactureDate,_tmpVehicleType,_tmpFuelType,_tmpOptedInBarrierIntegration,_tmpCreatedTimestamp,_tmpIsDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and then the query object released in the same finally block, so both
      // happen even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Maybe<VehicleEntity> fetchVehicleWithId(final String vehicleId) {
    final String _sql = "SELECT * FROM vehicles WHERE `vehicleRegistrationMark` = ?";
    // One argument slot is reserved for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound now, when the method is called, even though the query itself runs later at
    // subscription. A null id matches no row and yields an empty result.
    if (vehicleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vehicleId);
    }
    // Maybe.fromCallable runs the query on each subscription. A null return from the callable
    // makes the Maybe complete without a value instead of emitting null.
    return Maybe.fromCallable(new Callable<VehicleEntity>() {
      @Override
      public VehicleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfManufactureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "manufactureDate");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfOptedInBarrierIntegration = CursorUtil.getColumnIndexOrThrow(_cursor, "optedInBarrierIntegration");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final VehicleEntity _result;
          // Only the first row is mapped; any further matching rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpVehicleRegistrationMark;
            if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
              _tmpVehicleRegistrationMark = null;
            } else {
              _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
            }
            final String _tmpOwnerId;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null;
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final DateTime _tmpManufactureDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfManufactureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfManufactureDate);
            }
            _tmpManufactureDate =  __converters.dateTimeFromJson(_tmp);
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final int _tmpFuelType;
            _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
            final boolean _tmpOptedInBarrierIntegration;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOptedInBarrierIntegration);
            _tmpOptedInBarrierIntegration = _tmp_1 != 0;
            final DateTime _tmpCreatedTimestamp;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            _tmpCreatedTimestamp =  __converters.dateTimeFromJson(_tmp_2);
            final boolean _tmpIsDefault;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_3 != 0;
            _result = new VehicleEntity(_tmpVehicleRegistrationMark,_tmpOwnerId,_tmpDescription,_tmpManufactureDate,_tmpVehicleType,_tmpFuelType,_tmpOptedInBarrierIntegration,_tmpCreatedTimestamp,_tmpIsDefault);
          } else {
            // No matching row gives null here, which the Maybe turns into completion without a
            // value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every subscription reuses the bound query, so it is released only once the callable itself
      // is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<VehicleEntity> getDefaultVehicle() {
    // If several rows have the flag set, only the first row the cursor returns is used, and no
    // ORDER BY decides which one that is.
    final String _sql = "SELECT * FROM vehicles WHERE `isDefault` = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<VehicleEntity>() {
      @Override
      public VehicleEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfManufactureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "manufactureDate");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfOptedInBarrierIntegration = CursorUtil.getColumnIndexOrThrow(_cursor, "optedInBarrierIntegration");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final VehicleEntity _result;
          // An empty result gives null, so the Maybe completes empty when no vehicle is marked
          // default.
          if(_cursor.moveToFirst()) {
            final String _tmpVehicleRegistrationMark;
            if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
              _tmpVehicleRegistrationMark = null;
            } else {
              _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
            }
            final String _tmpOwnerId;
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null;
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final DateTime _tmpManufactureDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfManufactureDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfManufactureDate);
            }
            _tmpManufactureDate =  __converters.dateTimeFromJson(_tmp);
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final int _tmpFuelType;
            _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
            final boolean _tmpOptedInBarrierIntegration;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfOptedInBarrierIntegration);
            _tmpOptedInBarrierIntegration = _tmp_1 != 0;
            final DateTime _tmpCreatedTimestamp;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            _tmpCreatedTimestamp =  __converters.dateTimeFromJson(_tmp_2);
            final boolean _tmpIsDefault;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_3 != 0;
            _result = new VehicleEntity(_tmpVehicleRegistrationMark,_tmpOwnerId,_tmpDescription,_tmpManufactureDate,_tmpVehicleType,_tmpFuelType,_tmpOptedInBarrierIntegration,_tmpCreatedTimestamp,_tmpIsDefault);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object lives as long as the callable, for the same reason as in
        // fetchVehicleWithId.
        _statement.release();
      }
    });
  }

  @Override
  public VehicleEntity getOldestVehicle() {
    // Ascending order by the parsed creation time with LIMIT 1 gives the earliest-created row. A
    // row whose timestamp strftime cannot parse has a NULL `date`, which sorts first in ascending
    // order and would be returned ahead of any dated row.
    final String _sql = "SELECT *, strftime('%Y-%m-%dT%H:%M:%S', `createdTimestamp`) as `date` FROM vehicles ORDER BY `date` ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This runs synchronously on the calling thread and returns the entity directly instead of
    // wrapping it.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfManufactureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "manufactureDate");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
      final int _cursorIndexOfOptedInBarrierIntegration = CursorUtil.getColumnIndexOrThrow(_cursor, "optedInBarrierIntegration");
      final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final VehicleEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpVehicleRegistrationMark;
        if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
          _tmpVehicleRegistrationMark = null;
        } else {
          _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
        }
        final String _tmpOwnerId;
        if (_cursor.isNull(_cursorIndexOfOwnerId)) {
          _tmpOwnerId = null;
        } else {
          _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final DateTime _tmpManufactureDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfManufactureDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfManufactureDate);
        }
        _tmpManufactureDate =  __converters.dateTimeFromJson(_tmp);
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final int _tmpFuelType;
        _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
        final boolean _tmpOptedInBarrierIntegration;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOptedInBarrierIntegration);
        _tmpOptedInBarrierIntegration = _tmp_1 != 0;
        final DateTime _tmpCreatedTimestamp;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
        }
        _tmpCreatedTimestamp =  __converters.dateTimeFromJson(_tmp_2);
        final boolean _tmpIsDefault;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_3 != 0;
        _result = new VehicleEntity(_tmpVehicleRegistrationMark,_tmpOwnerId,_tmpDescription,_tmpManufactureDate,_tmpVehicleType,_tmpFuelType,_tmpOptedInBarrierIntegration,_tmpCreatedTimestamp,_tmpIsDefault);
      } else {
        // An empty table returns null to the caller rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteVehicleWithIds(final List<String> vehicleIds) {
    __db.assertNotSuspendingTransaction();
    // The IN list needs one placeholder per id, so the SQL is built on each call. For example,
    // three ids give "... in (?,?,?)". An empty list gives "in ()", which SQLite accepts and which
    // matches no row.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM vehicles WHERE `vehicleRegistrationMark` in (");
    final int _inputSize = vehicleIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh each time instead of being shared, because its placeholder
    // count depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1, matching the placeholders. A null element
    // binds NULL, which IN never matches, and duplicate ids just repeat a match.
    for (String _item : vehicleIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // All matching rows are deleted in one statement inside one transaction, so the delete either
    // fully applies or rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reports an empty list because no converter instances need to be supplied from outside; this
   * class constructs its own Converters instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
