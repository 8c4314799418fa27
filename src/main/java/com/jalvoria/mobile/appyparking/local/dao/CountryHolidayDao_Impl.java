/*
 * Stores and reads country and holiday rows through Room. The constructor prepares three reusable
 * statements, two INSERT OR REPLACE adapters and one DELETE, all on the one RoomDatabase passed
 * in. The two save methods and deleteAllHolidays each run in their own transaction on the calling
 * thread, while getHolidayObservable returns an RxJava Observable that re-runs its query whenever
 * countryHolidayDays changes. Dates pass through the same Converters instance in both directions,
 * so a date written by saveCountryHolidays is compared and read back with the same encoding.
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
import com.jalvoria.mobile.appyparking.local.entities.CountryEntity;
import com.jalvoria.mobile.appyparking.local.entities.CountryHolidayEntity;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.LocalDate;

/**
 * Room-backed implementation of CountryHolidayDao over the `countries` and `countryHolidayDays`
 * tables. Dates are stored as the Long millis written by the LocalDate converter.
 */
@SuppressWarnings("unchecked")
public final class CountryHolidayDao_Impl implements CountryHolidayDao {
  private final RoomDatabase __db;

  /**
   * Binds a CountryEntity to the two placeholders of its insert statement; reused for every list
   * passed to saveCountryEntities.
   */
  private final EntityInsertionAdapter<CountryEntity> __insertionAdapterOfCountryEntity;

  private final EntityInsertionAdapter<CountryHolidayEntity> __insertionAdapterOfCountryHolidayEntity;

  /**
   * One compiled DELETE reused across calls; each acquire must be paired with a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHolidays;

  /**
   * Created here rather than supplied by Room, which is why getRequiredConverters returns an empty
   * list.
   */
  private final Converters __converters = new Converters();

  public CountryHolidayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountryEntity = new EntityInsertionAdapter<CountryEntity>(__db) {
      @Override
      protected String createQuery() {
        // A row that clashes with an existing key replaces that row instead of aborting the
        // insert, so saving the same country again overwrites it.
        return "INSERT OR REPLACE INTO `countries` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CountryEntity value) {
        // A null string is bound as SQL NULL, since bindString would reject it; placeholder 1 is
        // id and 2 is name, matching the column order in the query.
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
      }
    };
    this.__insertionAdapterOfCountryHolidayEntity = new EntityInsertionAdapter<CountryHolidayEntity>(__db) {
      @Override
      protected String createQuery() {
        // The primary key is (id, countryId), so the same holiday id is replaced only within one
        // country.
        return "INSERT OR REPLACE INTO `countryHolidayDays` (`id`,`countryId`,`name`,`isHoliday`,`date`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CountryHolidayEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCountryId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // SQLite has no boolean type, so isHoliday is stored as 1 for true and 0 for false;
        // getHolidayObservable reads any non-zero value back as true.
        final int _tmp = value.isHoliday() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // A null date, or one the converter maps to null, is bound as NULL.
        final Long _tmp_1 = __converters.fromLocalDate(value.getDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAllHolidays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the holidays of every country at once; the countries table is left as it is.
        final String _query = "DELETE FROM countryHolidayDays";
        return _query;
      }
    };
  }

  @Override
  public void saveCountryEntities(final List<CountryEntity> entities) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction: if any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every row back. An empty list
      // commits nothing.
      __insertionAdapterOfCountryEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveCountryHolidays(final List<CountryHolidayEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batch as saveCountryEntities, applied to holiday rows.
      __insertionAdapterOfCountryHolidayEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllHolidays() {
    __db.assertNotSuspendingTransaction();
    // The outer finally releases the shared statement even if the delete or the transaction fails,
    // so the next call can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHolidays.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllHolidays.release(_stmt);
    }
  }

  @Override
  public Observable<List<CountryHolidayEntity>> getHolidayObservable(final String countryId,
      final LocalDate fromDate, final LocalDate toDate) {
    // Both date bounds are inclusive: with fromDate equal to toDate, only holidays on that one day
    // match.
    final String _sql = "SELECT * FROM countryHolidayDays where countryId = ? AND date >= ? AND date <= ?";
    // The arguments are bound once here and reused on every re-run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null countryId binds NULL, and countryId = NULL is never true in SQL, so the result is an
    // empty list; a null fromDate or toDate empties the result the same way.
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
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
    // Emits again whenever countryHolidayDays changes.
    return RxRoom.createObservable(__db, false, new String[]{"countryHolidayDays"}, new Callable<List<CountryHolidayEntity>>() {
      @Override
      public List<CountryHolidayEntity> call() throws Exception {
        // Each emission queries afresh and closes its cursor in the finally below, so no cursor
        // outlives one call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so reading does not depend on the table's column order; a
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfIsHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "isHoliday");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          // Sized to the row count up front; no matching rows gives an empty list, not null.
          final List<CountryHolidayEntity> _result = new ArrayList<CountryHolidayEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CountryHolidayEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpCountryId;
            if (_cursor.isNull(_cursorIndexOfCountryId)) {
              _tmpCountryId = null;
            } else {
              _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpIsHoliday;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsHoliday);
            _tmpIsHoliday = _tmp_2 != 0;
            final LocalDate _tmpDate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfDate);
            }
            // A NULL date column reaches the converter as null, and whatever it returns is passed
            // to the entity unchanged.
            _tmpDate = __converters.toLocalDate(_tmp_3);
            _item = new CountryHolidayEntity(_tmpId,_tmpCountryId,_tmpName,_tmpIsHoliday,_tmpDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is handed back to Room's pool only when this callable is garbage
      // collected, because every emission reuses the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
