/*
 * Stores regions, their venues and venue events in SQLite through Room, and serves a venue's
 * events within a date range as a live RxJava Observable. Each save method writes a batch with
 * INSERT OR REPLACE inside one transaction. Event dates and times pass through a shared Converters
 * instance as Long values, both when binding and when reading. deleteAllEvents clears the event
 * table with a reusable prepared statement. Because the observable watches regionVenueEvents, both
 * that delete and later event saves prompt current subscribers to re-query.
 */
package com.jalvoria.mobile.appyparking.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvoria.mobile.appyparking.local.converters.Converters;
import com.jalvoria.mobile.appyparking.local.entities.RegionEntity;
import com.jalvoria.mobile.appyparking.local.entities.RegionVenueEntity;
import com.jalvoria.mobile.appyparking.local.entities.VenueEventEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Room-backed implementation of RegionEventDao over the `regions`, `regionVenues` and
 * `regionVenueEvents` tables. Event dates are stored as Long millis and times as millis of day.
 */
@SuppressWarnings("unchecked")
public final class RegionEventDao_Impl implements RegionEventDao {
  /**
   * Database used for all transactions and queries in this class.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RegionEntity> __insertionAdapterOfRegionEntity;

  private final EntityInsertionAdapter<RegionVenueEntity> __insertionAdapterOfRegionVenueEntity;

  private final EntityInsertionAdapter<VenueEventEntity> __insertionAdapterOfVenueEventEntity;

  /**
   * One compiled DELETE statement, borrowed with acquire and handed back with release on each
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  /**
   * Shared converter for the LocalDate and LocalTime values on both the write and read paths.
   */
  private final Converters __converters = new Converters();

  public RegionEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Writes region rows; the three placeholders follow the column list in the query.
    this.__insertionAdapterOfRegionEntity = new EntityInsertionAdapter<RegionEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `regions` (`id`,`name`,`countryId`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RegionEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountryId());
        }
      }
    };
    // Writes venue rows, each tied to a region by its regionId column.
    this.__insertionAdapterOfRegionVenueEntity = new EntityInsertionAdapter<RegionVenueEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `regionVenues` (`id`,`regionId`,`name`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RegionVenueEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRegionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRegionId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    // Writes event rows with six placeholders; the first feeds the nullif id expression.
    this.__insertionAdapterOfVenueEventEntity = new EntityInsertionAdapter<VenueEventEntity>(__db) {
      @Override
      protected String createQuery() {
        // The id is auto-generated: nullif turns an id of 0 into NULL, so SQLite assigns the next
        // one.
        return "INSERT OR REPLACE INTO `regionVenueEvents` (`id`,`venueId`,`name`,`date`,`startTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VenueEventEntity value) {
        // The id is a primitive long bound as is. With 0 SQLite assigns a fresh id, and a nonzero
        // id replaces the row that already has it. For example, saving two events that both have
        // id 0 creates two rows.
        stmt.bindLong(1, value.getId());
        if (value.getVenueId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVenueId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The converter turns the date into a Long; a null result is bound as NULL.
        final Long _tmp = __converters.fromLocalDate(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // Start and end times are stored as Long values through the same converter, and each
        // becomes NULL when the converter returns null.
        final Long _tmp_1 = __converters.fromLocalTime(value.getStart());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Long _tmp_2 = __converters.fromLocalTime(value.getEnd());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
      }
    };
    // DELETE with no WHERE clause, so every event row is removed; regions and venues are not
    // touched.
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM regionVenueEvents";
        return _query;
      }
    };
  }

  /**
   * Blocking batch write; the whole list is committed in one transaction or rolled back if an
   * insert throws.
   */
  @Override
  public void saveRegions(final List<RegionEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegionEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveVenues(final List<RegionVenueEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegionVenueEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch write of events. Each element's id decides between assigning a new row and replacing an
   * existing one.
   */
  @Override
  public void saveVenueEvents(final List<VenueEventEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVenueEventEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllEvents() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released in the outer finally, so
    // it is returned to the shared slot even if the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEvents.acquire();
    try {
      __db.beginTransaction();
      try {
        // Runs the delete. Because the transaction commits only after setTransactionSuccessful, a
        // failure leaves the events in place.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllEvents.release(_stmt);
    }
  }

  /**
   * Matches one venue's events with both date bounds inclusive, comparing the converted Long
   * values. For example, equal fromDate and toDate return only that day's events. A null venueId
   * or a null bound is bound as NULL, which makes the comparison unknown, so no rows are returned.
   */
  @Override
  public Observable<List<VenueEventEntity>> getRegionEventObservable(final String venueId,
      final LocalDate fromDate, final LocalDate toDate) {
    final String _sql = "SELECT * FROM regionVenueEvents where venueId = ? AND date >= ? AND date <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (venueId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, venueId);
    }
    _argIndex = 2;
    final Long _tmp = __converters.fromLocalDate(fromDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1 = __converters.fromLocalDate(toDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // Emits again whenever regionVenueEvents changes.
    return RxRoom.createObservable(__db, false, new String[]{"regionVenueEvents"}, new Callable<List<VenueEventEntity>>() {
      @Override
      public List<VenueEventEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfVenueId = CursorUtil.getColumnIndexOrThrow(_cursor, "venueId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final List<VenueEventEntity> _result = new ArrayList<VenueEventEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VenueEventEntity _item;
            final long _tmpId;
            // The id is read as a primitive long because the column is the auto-assigned key.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpVenueId;
            if (_cursor.isNull(_cursorIndexOfVenueId)) {
              _tmpVenueId = null;
            } else {
              _tmpVenueId = _cursor.getString(_cursorIndexOfVenueId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final LocalDate _tmpDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfDate);
            }
            // The stored Long, or null for a NULL column, is turned back into a LocalDate by the
            // converter, matching fromLocalDate on the write side.
            _tmpDate = __converters.toLocalDate(_tmp_2);
            final LocalTime _tmpStart;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfStart);
            }
            // Start and end are rebuilt from their stored Long values in the same way, through
            // toLocalTime.
            _tmpStart = __converters.toLocalTime(_tmp_3);
            final LocalTime _tmpEnd;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __converters.toLocalTime(_tmp_4);
            _item = new VenueEventEntity(_tmpId,_tmpVenueId,_tmpName,_tmpDate,_tmpStart,_tmpEnd);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released only when the callable is finalized, since each
      // re-emission reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports no converter classes to be supplied from outside; this class creates its own
   * Converters.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
