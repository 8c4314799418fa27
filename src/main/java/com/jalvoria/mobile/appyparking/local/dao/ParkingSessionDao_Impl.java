/*
 * Stores and reads parking session rows in the SQLite table parking_sessions through Room, turning
 * each ParkingSessionEntity into 29 bound columns and back again. Writes go through one
 * replace-on-conflict insert adapter and three shared UPDATE/DELETE statements built in the
 * constructor, plus a DELETE whose SQL is built per call. The one Converters instance turns source
 * system, DateTime and status values into column values on the way in and back on the way out.
 * Reads come as Observables that re-query whenever the table changes, a Maybe that looks up one
 * row when subscribed, and a blocking list fetch. Every write runs inside a transaction that
 * commits only if its statement finishes without throwing.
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

import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus;
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem;
import com.jalvoria.mobile.appyparking.local.converters.Converters;
import com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

/**
 * Implements the ParkingSessionDao contract against the RoomDatabase passed to the constructor;
 * every statement object below belongs to that one database and lives as long as this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ParkingSessionDao_Impl implements ParkingSessionDao {
  // The database that every statement, query and transaction in this class goes through; all
  // methods share it, so their transactions are the ones this database hands out.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE for parking_sessions; both saveSessions and
  // saveSessionEntity push entities through it, so the column binding below is the single place
  // where an entity is written as a row.
  private final EntityInsertionAdapter<ParkingSessionEntity> __insertionAdapterOfParkingSessionEntity;

  // Pooled statement for deleteAll; acquire hands back the cached compiled statement when it is
  // free, and release must follow every acquire or later calls keep compiling fresh copies.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Pooled statement for updateSessionStatus, with placeholder 1 for the new status and
  // placeholder 2 for the session id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionStatus;

  // Pooled statement for updateSessionExpiryReminderDuration, with placeholder 1 for the seconds
  // value and placeholder 2 for the session id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSessionExpiryReminderDuration;

  // One converter instance used both when binding and when reading, so each to-column conversion
  // here must round-trip with its from-column partner; a status written through
  // parkingSessionStatusToJson is read back through parkingSessionStatusFromJson.
  private final Converters __converters = new Converters();

  // Only builds the adapter and statement holders; each createQuery runs when its statement is
  // first acquired, so constructing the DAO sends no SQL to the database.
  public ParkingSessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery gives the SQL and whose bind maps one entity onto that
    // SQL's 29 placeholders.
    this.__insertionAdapterOfParkingSessionEntity = new EntityInsertionAdapter<ParkingSessionEntity>(__db) {
      @Override
      protected String createQuery() {
        // On a key or unique-constraint conflict SQLite deletes the existing row and inserts this
        // one, so every column of a stored session is replaced, not merged. The column order here
        // fixes the 1-based indexes used in bind: parkingSessionId is 1 and sessionReferenceMode
        // is 29.
        return "INSERT OR REPLACE INTO `parking_sessions` (`parkingSessionId`,`sourceSystem`,`externalReferenceId`,`entityId`,`userId`,`startTime`,`endTime`,`scheduledEndTime`,`createdTimestamp`,`locationNumber`,`city`,`postCode`,`street`,`latitude`,`longitude`,`vehicleRegistrationMark`,`vehicleType`,`totalAmount`,`parkingAmount`,`convenienceAmount`,`surchargeAmount`,`paymentMethodId`,`paymentMethodLastFourDigits`,`parkingSessionStatus`,`expiryReminderDurationInSeconds`,`paymentMethodDigitalWalletType`,`paymentMethodPhysicalLastFourDigits`,`authorityId`,`sessionReferenceMode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ParkingSessionEntity value) {
        if (value.getParkingSessionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getParkingSessionId());
        }
        // The null check runs on the converter's output, not on the field, so whether a session
        // without a source system ends up as SQL NULL depends on what sourceSystemToJson returns
        // for it.
        final String _tmp = __converters.sourceSystemToJson(value.getSourceSystem());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getExternalReferenceId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExternalReferenceId());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEntityId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        // The four DateTime fields (start, end, scheduled end, created) each pass through
        // dateTimeToJson and are stored as text at indexes 6 to 9; observeSessionsByStatus later
        // parses createdTimestamp from that text with strftime.
        final String _tmp_1 = __converters.dateTimeToJson(value.getStartTime());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2 = __converters.dateTimeToJson(value.getEndTime());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        final String _tmp_3 = __converters.dateTimeToJson(value.getScheduledEndTime());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final String _tmp_4 = __converters.dateTimeToJson(value.getCreatedTimestamp());
        if (_tmp_4 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_4);
        }
        if (value.getLocationNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocationNumber());
        }
        if (value.getCity() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCity());
        }
        if (value.getPostCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPostCode());
        }
        if (value.getStreet() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStreet());
        }
        // Latitude and longitude are primitive doubles, so they are always bound and a row can
        // never hold NULL in these two columns through this adapter.
        stmt.bindDouble(14, value.getLatitude());
        stmt.bindDouble(15, value.getLongitude());
        if (value.getVehicleRegistrationMark() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVehicleRegistrationMark());
        }
        // The primitive int vehicle type is widened to a 64-bit integer for SQLite; it always has
        // a value, unlike the boxed wallet type and reference mode further down.
        stmt.bindLong(17, value.getVehicleType());
        stmt.bindDouble(18, value.getTotalAmount());
        stmt.bindDouble(19, value.getParkingAmount());
        stmt.bindDouble(20, value.getConvenienceAmount());
        stmt.bindDouble(21, value.getSurchargeAmount());
        if (value.getPaymentMethodId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPaymentMethodId());
        }
        if (value.getPaymentMethodLastFourDigits() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPaymentMethodLastFourDigits());
        }
        // The status is stored as the Integer the converter returns, so equality filters in
        // observeSessionsByStatus and the value written by updateSessionStatus match only because
        // all three use this same converter.
        final Integer _tmp_5 = __converters.parkingSessionStatusToJson(value.getParkingSessionStatus());
        if (_tmp_5 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_5);
        }
        // Expiry reminder seconds is a primitive int and always bound;
        // updateSessionExpiryReminderDuration later overwrites just this column for one session.
        stmt.bindLong(25, value.getExpiryReminderDurationInSeconds());
        // Boxed Integer: null becomes SQL NULL, any other value is unboxed and bound as an
        // integer; reads reverse this with an isNull check so the distinction survives a round
        // trip.
        if (value.getPaymentMethodDigitalWalletType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getPaymentMethodDigitalWalletType());
        }
        if (value.getPaymentMethodPhysicalLastFourDigits() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPaymentMethodPhysicalLastFourDigits());
        }
        if (value.getAuthorityId() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAuthorityId());
        }
        // Same boxed-Integer rule as the wallet type, for the last placeholder, index 29.
        if (value.getSessionReferenceMode() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getSessionReferenceMode());
        }
      }
    };
    // Removes every row in the table; there is no WHERE clause.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM parking_sessions";
        return _query;
      }
    };
    // Updates one column of the row whose id matches; updateSessionStatus binds the status at
    // index 1 and the id at index 2, in that order.
    this.__preparedStmtOfUpdateSessionStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE parking_sessions SET `parkingSessionStatus` = ? WHERE `parkingSessionId` = ?";
        return _query;
      }
    };
    // Same shape as the status update, for the reminder column only; other columns of the row stay
    // as they were.
    this.__preparedStmtOfUpdateSessionExpiryReminderDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE parking_sessions SET `expiryReminderDurationInSeconds` = ? WHERE `parkingSessionId` = ?";
        return _query;
      }
    };
  }

  // Writes the whole list as one unit: the insert adapter runs once per entity inside a single
  // transaction, so an exception on any entity rolls back the entities of this call already
  // written. An empty list runs no inserts and commits an empty transaction.
  @Override
  public void saveSessions(final List<ParkingSessionEntity> sessions) {
    // Throws if the caller is inside a suspending Room transaction, where a blocking transaction
    // on this thread could not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes each entity in list order; if two entries conflict on the same key, the
      // one later in the list is the one left in the table.
      __insertionAdapterOfParkingSessionEntity.insert(sessions);
      // Marks the transaction for commit; if insert threw, this line is skipped and endTransaction
      // rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path, committing only when setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  // Returns a deferred write: nothing is inserted until the Completable is subscribed, and each
  // new subscription inserts the entity again, replacing the stored row.
  @Override
  public Completable saveSessionEntity(final ParkingSessionEntity session) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction runs on whatever thread the subscriber uses, because fromCallable does
        // not choose a scheduler itself.
        __db.beginTransaction();
        try {
          __insertionAdapterOfParkingSessionEntity.insert(session);
          __db.setTransactionSuccessful();
          // The Void result is ignored; returning normally makes the Completable complete, and any
          // exception thrown above reaches the subscriber as an error after the rollback.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred like saveSessionEntity: the table is cleared only when the Completable is subscribed,
  // once per subscription.
  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in the outer finally, so
        // it goes back to the pool even if beginTransaction itself throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            // Deletes every row; open observers from observeSessionsByStatus and
            // observeParkingSessionById then re-query and receive empty lists.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return null;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  // Blocking update of one session's status on the calling thread; the statement is bound before
  // the transaction opens.
  @Override
  public void updateSessionStatus(final String sessionId, final ParkingSessionStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessionStatus.acquire();
    int _argIndex = 1;
    // Example: whatever Integer the converter gives for the status is stored; if it gives null,
    // the column is set to SQL NULL and that row no longer matches any equality filter on status.
    final Integer _tmp = __converters.parkingSessionStatusToJson(status);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null id binds NULL, and a comparison with NULL is never true in SQL, so a null id updates
    // no row.
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
    }
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is discarded, so an id with no stored row is silently a no-op
        // rather than an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the pooled statement whether the update succeeded
      // or threw.
      __preparedStmtOfUpdateSessionStatus.release(_stmt);
    }
  }

  // Blocking update of only the reminder duration for one session, following the same acquire,
  // bind, transaction, release order as updateSessionStatus.
  @Override
  public void updateSessionExpiryReminderDuration(final String sessionId, final int durationInSeconds) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSessionExpiryReminderDuration.acquire();
    int _argIndex = 1;
    // The int is widened to long for binding; any int value, including zero or negatives, is
    // written as given with no range check here.
    _stmt.bindLong(_argIndex, durationInSeconds);
    _argIndex = 2;
    // As in the status update, a null id matches no row and leaves the table unchanged.
    if (sessionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sessionId);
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
      __preparedStmtOfUpdateSessionExpiryReminderDuration.release(_stmt);
    }
  }

  // Emits the sessions with one status, newest created first, and emits a fresh list each time the
  // table changes; the status is bound once here, so changing the filter needs a new call.
  @Override
  public Observable<List<ParkingSessionEntity>> observeSessionsByStatus(
      final ParkingSessionStatus status) {
    // Adds a computed column named date by parsing createdTimestamp with strftime and sorts on it
    // descending. If the stored text is a form strftime cannot read, date is NULL, and SQLite
    // places NULLs last in a descending sort.
    final String _sql = "SELECT *, strftime('%Y-%m-%dT%H:%M:%S', `createdTimestamp`) as `date` FROM parking_sessions WHERE `parkingSessionStatus` = (?) ORDER BY `date` DESC";
    // Takes a pooled query object with one bind slot; it is captured by the callable below and
    // reused for every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Integer _tmp = __converters.parkingSessionStatusToJson(status);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // Room re-runs the callable on its query executor at subscription and after each change it
    // tracks on parking_sessions; false means the read is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"parking_sessions"}, new Callable<List<ParkingSessionEntity>>() {
      @Override
      public List<ParkingSessionEntity> call() throws Exception {
        // Runs the query straight on the database cursor, without copying it to memory and without
        // a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the extra date column from the SELECT is simply never
          // read; a missing column throws and the Observable errors.
          final int _cursorIndexOfParkingSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionId");
          final int _cursorIndexOfSourceSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSystem");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalReferenceId");
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfScheduledEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledEndTime");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfParkingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingAmount");
          final int _cursorIndexOfConvenienceAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "convenienceAmount");
          final int _cursorIndexOfSurchargeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeAmount");
          final int _cursorIndexOfPaymentMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodId");
          final int _cursorIndexOfPaymentMethodLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodLastFourDigits");
          final int _cursorIndexOfParkingSessionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionStatus");
          final int _cursorIndexOfExpiryReminderDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryReminderDurationInSeconds");
          final int _cursorIndexOfPaymentMethodDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodDigitalWalletType");
          final int _cursorIndexOfPaymentMethodPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodPhysicalLastFourDigits");
          final int _cursorIndexOfAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityId");
          final int _cursorIndexOfSessionReferenceMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionReferenceMode");
          // The row count from the cursor only sizes the list; an empty result still yields an
          // empty list, which is emitted like any other.
          final List<ParkingSessionEntity> _result = new ArrayList<ParkingSessionEntity>(_cursor.getCount());
          // Rows arrive in the ORDER BY order, and the list keeps that order.
          while (_cursor.moveToNext()) {
            final ParkingSessionEntity _item;
            final String _tmpParkingSessionId;
            // Text columns are read only after an isNull check, so a NULL column becomes a Java
            // null instead of relying on how getString treats NULL.
            if (_cursor.isNull(_cursorIndexOfParkingSessionId)) {
              _tmpParkingSessionId = null;
            } else {
              _tmpParkingSessionId = _cursor.getString(_cursorIndexOfParkingSessionId);
            }
            final SessionSourceSystem _tmpSourceSystem;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSourceSystem)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSourceSystem);
            }
            // The converter sees null when the column is NULL, so what a missing source system
            // turns into on read is decided by sourceSystemFromJson.
            _tmpSourceSystem = __converters.sourceSystemFromJson(_tmp_1);
            final String _tmpExternalReferenceId;
            if (_cursor.isNull(_cursorIndexOfExternalReferenceId)) {
              _tmpExternalReferenceId = null;
            } else {
              _tmpExternalReferenceId = _cursor.getString(_cursorIndexOfExternalReferenceId);
            }
            final String _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final DateTime _tmpStartTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfStartTime);
            }
            // Each stored time string goes back through dateTimeFromJson, the partner of the
            // dateTimeToJson used at insert.
            _tmpStartTime = __converters.dateTimeFromJson(_tmp_2);
            final DateTime _tmpEndTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfEndTime);
            }
            _tmpEndTime = __converters.dateTimeFromJson(_tmp_3);
            final DateTime _tmpScheduledEndTime;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfScheduledEndTime)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfScheduledEndTime);
            }
            _tmpScheduledEndTime = __converters.dateTimeFromJson(_tmp_4);
            final DateTime _tmpCreatedTimestamp;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_5);
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPostCode;
            if (_cursor.isNull(_cursorIndexOfPostCode)) {
              _tmpPostCode = null;
            } else {
              _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
            }
            final String _tmpStreet;
            if (_cursor.isNull(_cursorIndexOfStreet)) {
              _tmpStreet = null;
            } else {
              _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            }
            final double _tmpLatitude;
            // Primitive columns are read with no isNull check; a NULL in latitude or any amount
            // reads as 0 through the Android cursor.
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpVehicleRegistrationMark;
            if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
              _tmpVehicleRegistrationMark = null;
            } else {
              _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            final double _tmpParkingAmount;
            _tmpParkingAmount = _cursor.getDouble(_cursorIndexOfParkingAmount);
            final double _tmpConvenienceAmount;
            _tmpConvenienceAmount = _cursor.getDouble(_cursorIndexOfConvenienceAmount);
            final double _tmpSurchargeAmount;
            _tmpSurchargeAmount = _cursor.getDouble(_cursorIndexOfSurchargeAmount);
            final String _tmpPaymentMethodId;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodId)) {
              _tmpPaymentMethodId = null;
            } else {
              _tmpPaymentMethodId = _cursor.getString(_cursorIndexOfPaymentMethodId);
            }
            final String _tmpPaymentMethodLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodLastFourDigits)) {
              _tmpPaymentMethodLastFourDigits = null;
            } else {
              _tmpPaymentMethodLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodLastFourDigits);
            }
            final ParkingSessionStatus _tmpParkingSessionStatus;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfParkingSessionStatus)) {
              _tmp_6 = null;
            } else {
              // The status column is read as an Integer so NULL stays distinguishable from a
              // stored value before the converter maps it back.
              _tmp_6 = _cursor.getInt(_cursorIndexOfParkingSessionStatus);
            }
            _tmpParkingSessionStatus = __converters.parkingSessionStatusFromJson(_tmp_6);
            final int _tmpExpiryReminderDurationInSeconds;
            // Reminder seconds are read as a primitive, so a NULL here also comes back as 0.
            _tmpExpiryReminderDurationInSeconds = _cursor.getInt(_cursorIndexOfExpiryReminderDurationInSeconds);
            final Integer _tmpPaymentMethodDigitalWalletType;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodDigitalWalletType)) {
              _tmpPaymentMethodDigitalWalletType = null;
            } else {
              // Boxed columns keep NULL as Java null, mirroring the bind side where a null Integer
              // was written as NULL.
              _tmpPaymentMethodDigitalWalletType = _cursor.getInt(_cursorIndexOfPaymentMethodDigitalWalletType);
            }
            final String _tmpPaymentMethodPhysicalLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodPhysicalLastFourDigits)) {
              _tmpPaymentMethodPhysicalLastFourDigits = null;
            } else {
              _tmpPaymentMethodPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodPhysicalLastFourDigits);
            }
            final String _tmpAuthorityId;
            if (_cursor.isNull(_cursorIndexOfAuthorityId)) {
              _tmpAuthorityId = null;
            } else {
              _tmpAuthorityId = _cursor.getString(_cursorIndexOfAuthorityId);
            }
            final Integer _tmpSessionReferenceMode;
            if (_cursor.isNull(_cursorIndexOfSessionReferenceMode)) {
              _tmpSessionReferenceMode = null;
            } else {
              _tmpSessionReferenceMode = _cursor.getInt(_cursorIndexOfSessionReferenceMode);
            }
            // The constructor takes the 29 values positionally, in the same order as the insert
            // column list; reordering either side silently puts values in the wrong fields.
            _item = new ParkingSessionEntity(_tmpParkingSessionId,_tmpSourceSystem,_tmpExternalReferenceId,_tmpEntityId,_tmpUserId,_tmpStartTime,_tmpEndTime,_tmpScheduledEndTime,_tmpCreatedTimestamp,_tmpLocationNumber,_tmpCity,_tmpPostCode,_tmpStreet,_tmpLatitude,_tmpLongitude,_tmpVehicleRegistrationMark,_tmpVehicleType,_tmpTotalAmount,_tmpParkingAmount,_tmpConvenienceAmount,_tmpSurchargeAmount,_tmpPaymentMethodId,_tmpPaymentMethodLastFourDigits,_tmpParkingSessionStatus,_tmpExpiryReminderDurationInSeconds,_tmpPaymentMethodDigitalWalletType,_tmpPaymentMethodPhysicalLastFourDigits,_tmpAuthorityId,_tmpSessionReferenceMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including runs that throw during conversion.
          _cursor.close();
        }
      }

      // Because the same query object serves every re-run, it cannot be released after one call;
      // it is returned to the pool only when this callable is finalized by the garbage collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits a list of zero or one session for the id; when the row is missing it emits an empty
  // list, and it re-emits after any change to the table, even changes to other rows.
  @Override
  public Observable<List<ParkingSessionEntity>> observeParkingSessionById(final String id) {
    // LIMIT 1 caps the result, so the list never holds more than one entity even though the return
    // type is a List.
    final String _sql = "SELECT * FROM parking_sessions WHERE `parkingSessionId` = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which equals nothing in SQL, so the Observable then keeps emitting
    // empty lists.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return RxRoom.createObservable(__db, false, new String[]{"parking_sessions"}, new Callable<List<ParkingSessionEntity>>() {
      @Override
      public List<ParkingSessionEntity> call() throws Exception {
        // Same read path as observeSessionsByStatus, over the single-row query; there is no ORDER
        // BY since at most one row comes back.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfParkingSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionId");
          final int _cursorIndexOfSourceSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSystem");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalReferenceId");
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfScheduledEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledEndTime");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfParkingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingAmount");
          final int _cursorIndexOfConvenienceAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "convenienceAmount");
          final int _cursorIndexOfSurchargeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeAmount");
          final int _cursorIndexOfPaymentMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodId");
          final int _cursorIndexOfPaymentMethodLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodLastFourDigits");
          final int _cursorIndexOfParkingSessionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionStatus");
          final int _cursorIndexOfExpiryReminderDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryReminderDurationInSeconds");
          final int _cursorIndexOfPaymentMethodDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodDigitalWalletType");
          final int _cursorIndexOfPaymentMethodPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodPhysicalLastFourDigits");
          final int _cursorIndexOfAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityId");
          final int _cursorIndexOfSessionReferenceMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionReferenceMode");
          // Capacity is 0 or 1 here because of LIMIT 1.
          final List<ParkingSessionEntity> _result = new ArrayList<ParkingSessionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ParkingSessionEntity _item;
            final String _tmpParkingSessionId;
            if (_cursor.isNull(_cursorIndexOfParkingSessionId)) {
              _tmpParkingSessionId = null;
            } else {
              _tmpParkingSessionId = _cursor.getString(_cursorIndexOfParkingSessionId);
            }
            final SessionSourceSystem _tmpSourceSystem;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSourceSystem)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSourceSystem);
            }
            // Source system is decoded through the same converter pair as in the other reads, so
            // all reads agree on the mapping.
            _tmpSourceSystem = __converters.sourceSystemFromJson(_tmp);
            final String _tmpExternalReferenceId;
            if (_cursor.isNull(_cursorIndexOfExternalReferenceId)) {
              _tmpExternalReferenceId = null;
            } else {
              _tmpExternalReferenceId = _cursor.getString(_cursorIndexOfExternalReferenceId);
            }
            final String _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final DateTime _tmpStartTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
            }
            _tmpStartTime = __converters.dateTimeFromJson(_tmp_1);
            final DateTime _tmpEndTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfEndTime);
            }
            _tmpEndTime = __converters.dateTimeFromJson(_tmp_2);
            final DateTime _tmpScheduledEndTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfScheduledEndTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfScheduledEndTime);
            }
            _tmpScheduledEndTime = __converters.dateTimeFromJson(_tmp_3);
            final DateTime _tmpCreatedTimestamp;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_4);
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPostCode;
            if (_cursor.isNull(_cursorIndexOfPostCode)) {
              _tmpPostCode = null;
            } else {
              _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
            }
            final String _tmpStreet;
            if (_cursor.isNull(_cursorIndexOfStreet)) {
              _tmpStreet = null;
            } else {
              _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpVehicleRegistrationMark;
            if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
              _tmpVehicleRegistrationMark = null;
            } else {
              _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            final double _tmpParkingAmount;
            _tmpParkingAmount = _cursor.getDouble(_cursorIndexOfParkingAmount);
            final double _tmpConvenienceAmount;
            _tmpConvenienceAmount = _cursor.getDouble(_cursorIndexOfConvenienceAmount);
            final double _tmpSurchargeAmount;
            _tmpSurchargeAmount = _cursor.getDouble(_cursorIndexOfSurchargeAmount);
            final String _tmpPaymentMethodId;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodId)) {
              _tmpPaymentMethodId = null;
            } else {
              _tmpPaymentMethodId = _cursor.getString(_cursorIndexOfPaymentMethodId);
            }
            final String _tmpPaymentMethodLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodLastFourDigits)) {
              _tmpPaymentMethodLastFourDigits = null;
            } else {
              _tmpPaymentMethodLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodLastFourDigits);
            }
            final ParkingSessionStatus _tmpParkingSessionStatus;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfParkingSessionStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfParkingSessionStatus);
            }
            // Status decoding here matches observeSessionsByStatus, so the same stored Integer
            // yields the same enum on both paths.
            _tmpParkingSessionStatus = __converters.parkingSessionStatusFromJson(_tmp_5);
            final int _tmpExpiryReminderDurationInSeconds;
            _tmpExpiryReminderDurationInSeconds = _cursor.getInt(_cursorIndexOfExpiryReminderDurationInSeconds);
            final Integer _tmpPaymentMethodDigitalWalletType;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodDigitalWalletType)) {
              _tmpPaymentMethodDigitalWalletType = null;
            } else {
              _tmpPaymentMethodDigitalWalletType = _cursor.getInt(_cursorIndexOfPaymentMethodDigitalWalletType);
            }
            final String _tmpPaymentMethodPhysicalLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodPhysicalLastFourDigits)) {
              _tmpPaymentMethodPhysicalLastFourDigits = null;
            } else {
              _tmpPaymentMethodPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodPhysicalLastFourDigits);
            }
            final String _tmpAuthorityId;
            if (_cursor.isNull(_cursorIndexOfAuthorityId)) {
              _tmpAuthorityId = null;
            } else {
              _tmpAuthorityId = _cursor.getString(_cursorIndexOfAuthorityId);
            }
            final Integer _tmpSessionReferenceMode;
            if (_cursor.isNull(_cursorIndexOfSessionReferenceMode)) {
              _tmpSessionReferenceMode = null;
            } else {
              _tmpSessionReferenceMode = _cursor.getInt(_cursorIndexOfSessionReferenceMode);
            }
            _item = new ParkingSessionEntity(_tmpParkingSessionId,_tmpSourceSystem,_tmpExternalReferenceId,_tmpEntityId,_tmpUserId,_tmpStartTime,_tmpEndTime,_tmpScheduledEndTime,_tmpCreatedTimestamp,_tmpLocationNumber,_tmpCity,_tmpPostCode,_tmpStreet,_tmpLatitude,_tmpLongitude,_tmpVehicleRegistrationMark,_tmpVehicleType,_tmpTotalAmount,_tmpParkingAmount,_tmpConvenienceAmount,_tmpSurchargeAmount,_tmpPaymentMethodId,_tmpPaymentMethodLastFourDigits,_tmpParkingSessionStatus,_tmpExpiryReminderDurationInSeconds,_tmpPaymentMethodDigitalWalletType,_tmpPaymentMethodPhysicalLastFourDigits,_tmpAuthorityId,_tmpSessionReferenceMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing per run matters because this callable runs again on each table change while
          // the subscription lives.
          _cursor.close();
        }
      }

      // The bound query object is kept for re-runs and released only at finalization, as with
      // observeSessionsByStatus.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads every row at once on the calling thread and returns it; with no ORDER BY, SQLite gives
  // no promised row order. Room's query call checks the thread, so calling this on the main thread
  // fails unless the database allows main-thread queries.
  @Override
  public List<ParkingSessionEntity> fetchSessionsSynchronously() {
    final String _sql = "SELECT * FROM parking_sessions";
    // Zero bind slots, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast inside a suspending Room transaction, where this blocking read could not take
    // part.
    __db.assertNotSuspendingTransaction();
    // Runs at once, unlike the Rx methods, which wait for a subscriber.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfParkingSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionId");
      final int _cursorIndexOfSourceSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSystem");
      final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalReferenceId");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfScheduledEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledEndTime");
      final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
      final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
      final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
      final int _cursorIndexOfParkingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingAmount");
      final int _cursorIndexOfConvenienceAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "convenienceAmount");
      final int _cursorIndexOfSurchargeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeAmount");
      final int _cursorIndexOfPaymentMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodId");
      final int _cursorIndexOfPaymentMethodLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodLastFourDigits");
      final int _cursorIndexOfParkingSessionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionStatus");
      final int _cursorIndexOfExpiryReminderDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryReminderDurationInSeconds");
      final int _cursorIndexOfPaymentMethodDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodDigitalWalletType");
      final int _cursorIndexOfPaymentMethodPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodPhysicalLastFourDigits");
      final int _cursorIndexOfAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityId");
      final int _cursorIndexOfSessionReferenceMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionReferenceMode");
      // An empty table yields an empty, non-null list.
      final List<ParkingSessionEntity> _result = new ArrayList<ParkingSessionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ParkingSessionEntity _item;
        final String _tmpParkingSessionId;
        if (_cursor.isNull(_cursorIndexOfParkingSessionId)) {
          _tmpParkingSessionId = null;
        } else {
          _tmpParkingSessionId = _cursor.getString(_cursorIndexOfParkingSessionId);
        }
        final SessionSourceSystem _tmpSourceSystem;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSourceSystem)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSourceSystem);
        }
        _tmpSourceSystem = __converters.sourceSystemFromJson(_tmp);
        final String _tmpExternalReferenceId;
        if (_cursor.isNull(_cursorIndexOfExternalReferenceId)) {
          _tmpExternalReferenceId = null;
        } else {
          _tmpExternalReferenceId = _cursor.getString(_cursorIndexOfExternalReferenceId);
        }
        final String _tmpEntityId;
        if (_cursor.isNull(_cursorIndexOfEntityId)) {
          _tmpEntityId = null;
        } else {
          _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final DateTime _tmpStartTime;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
        }
        _tmpStartTime = __converters.dateTimeFromJson(_tmp_1);
        final DateTime _tmpEndTime;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfEndTime);
        }
        _tmpEndTime = __converters.dateTimeFromJson(_tmp_2);
        final DateTime _tmpScheduledEndTime;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfScheduledEndTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfScheduledEndTime);
        }
        _tmpScheduledEndTime = __converters.dateTimeFromJson(_tmp_3);
        final DateTime _tmpCreatedTimestamp;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
        }
        _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_4);
        final String _tmpLocationNumber;
        if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
          _tmpLocationNumber = null;
        } else {
          _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
        }
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        final String _tmpPostCode;
        if (_cursor.isNull(_cursorIndexOfPostCode)) {
          _tmpPostCode = null;
        } else {
          _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
        }
        final String _tmpStreet;
        if (_cursor.isNull(_cursorIndexOfStreet)) {
          _tmpStreet = null;
        } else {
          _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        }
        // As in the other reads, latitude and longitude have no null branch, so a NULL column
        // comes back as 0.0.
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpVehicleRegistrationMark;
        if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
          _tmpVehicleRegistrationMark = null;
        } else {
          _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
        }
        final int _tmpVehicleType;
        _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
        final double _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
        final double _tmpParkingAmount;
        _tmpParkingAmount = _cursor.getDouble(_cursorIndexOfParkingAmount);
        final double _tmpConvenienceAmount;
        _tmpConvenienceAmount = _cursor.getDouble(_cursorIndexOfConvenienceAmount);
        final double _tmpSurchargeAmount;
        _tmpSurchargeAmount = _cursor.getDouble(_cursorIndexOfSurchargeAmount);
        final String _tmpPaymentMethodId;
        if (_cursor.isNull(_cursorIndexOfPaymentMethodId)) {
          _tmpPaymentMethodId = null;
        } else {
          _tmpPaymentMethodId = _cursor.getString(_cursorIndexOfPaymentMethodId);
        }
        final String _tmpPaymentMethodLastFourDigits;
        if (_cursor.isNull(_cursorIndexOfPaymentMethodLastFourDigits)) {
          _tmpPaymentMethodLastFourDigits = null;
        } else {
          _tmpPaymentMethodLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodLastFourDigits);
        }
        final ParkingSessionStatus _tmpParkingSessionStatus;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfParkingSessionStatus)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfParkingSessionStatus);
        }
        _tmpParkingSessionStatus = __converters.parkingSessionStatusFromJson(_tmp_5);
        final int _tmpExpiryReminderDurationInSeconds;
        _tmpExpiryReminderDurationInSeconds = _cursor.getInt(_cursorIndexOfExpiryReminderDurationInSeconds);
        final Integer _tmpPaymentMethodDigitalWalletType;
        if (_cursor.isNull(_cursorIndexOfPaymentMethodDigitalWalletType)) {
          _tmpPaymentMethodDigitalWalletType = null;
        } else {
          _tmpPaymentMethodDigitalWalletType = _cursor.getInt(_cursorIndexOfPaymentMethodDigitalWalletType);
        }
        final String _tmpPaymentMethodPhysicalLastFourDigits;
        if (_cursor.isNull(_cursorIndexOfPaymentMethodPhysicalLastFourDigits)) {
          _tmpPaymentMethodPhysicalLastFourDigits = null;
        } else {
          _tmpPaymentMethodPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodPhysicalLastFourDigits);
        }
        final String _tmpAuthorityId;
        if (_cursor.isNull(_cursorIndexOfAuthorityId)) {
          _tmpAuthorityId = null;
        } else {
          _tmpAuthorityId = _cursor.getString(_cursorIndexOfAuthorityId);
        }
        final Integer _tmpSessionReferenceMode;
        if (_cursor.isNull(_cursorIndexOfSessionReferenceMode)) {
          _tmpSessionReferenceMode = null;
        } else {
          _tmpSessionReferenceMode = _cursor.getInt(_cursorIndexOfSessionReferenceMode);
        }
        // Built with the same positional argument order as the Rx reads, which must stay in step
        // with the insert column list.
        _item = new ParkingSessionEntity(_tmpParkingSessionId,_tmpSourceSystem,_tmpExternalReferenceId,_tmpEntityId,_tmpUserId,_tmpStartTime,_tmpEndTime,_tmpScheduledEndTime,_tmpCreatedTimestamp,_tmpLocationNumber,_tmpCity,_tmpPostCode,_tmpStreet,_tmpLatitude,_tmpLongitude,_tmpVehicleRegistrationMark,_tmpVehicleType,_tmpTotalAmount,_tmpParkingAmount,_tmpConvenienceAmount,_tmpSurchargeAmount,_tmpPaymentMethodId,_tmpPaymentMethodLastFourDigits,_tmpParkingSessionStatus,_tmpExpiryReminderDurationInSeconds,_tmpPaymentMethodDigitalWalletType,_tmpPaymentMethodPhysicalLastFourDigits,_tmpAuthorityId,_tmpSessionReferenceMode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both normal and exceptional
      // exit.
      _cursor.close();
      // The query object is not captured by any callable here, so it can go back to the pool as
      // soon as the read ends.
      _statement.release();
    }
  }

  // Looks up one session by id when the Maybe is subscribed; a missing row completes the Maybe
  // with no value rather than with an error.
  @Override
  public Maybe<ParkingSessionEntity> fetchParkingSessionById(final String id) {
    final String _sql = "SELECT * FROM parking_sessions WHERE `parkingSessionId` = (?) LIMIT 1";
    // The id is bound now, at call time, so the lookup uses the id passed here even if
    // subscription happens much later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Each subscription runs the query again; returning null from call is how Maybe.fromCallable
    // completes empty.
    return Maybe.fromCallable(new Callable<ParkingSessionEntity>() {
      @Override
      public ParkingSessionEntity call() throws Exception {
        // The query runs on the subscriber's thread, as fromCallable picks no scheduler.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfParkingSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionId");
          final int _cursorIndexOfSourceSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSystem");
          final int _cursorIndexOfExternalReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalReferenceId");
          final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfScheduledEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledEndTime");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfLocationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "locationNumber");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfPostCode = CursorUtil.getColumnIndexOrThrow(_cursor, "postCode");
          final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "street");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfVehicleRegistrationMark = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleRegistrationMark");
          final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
          final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
          final int _cursorIndexOfParkingAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingAmount");
          final int _cursorIndexOfConvenienceAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "convenienceAmount");
          final int _cursorIndexOfSurchargeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeAmount");
          final int _cursorIndexOfPaymentMethodId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodId");
          final int _cursorIndexOfPaymentMethodLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodLastFourDigits");
          final int _cursorIndexOfParkingSessionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "parkingSessionStatus");
          final int _cursorIndexOfExpiryReminderDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryReminderDurationInSeconds");
          final int _cursorIndexOfPaymentMethodDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodDigitalWalletType");
          final int _cursorIndexOfPaymentMethodPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodPhysicalLastFourDigits");
          final int _cursorIndexOfAuthorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityId");
          final int _cursorIndexOfSessionReferenceMode = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionReferenceMode");
          // Exactly one assignment happens below: the mapped entity if a row exists, null
          // otherwise.
          final ParkingSessionEntity _result;
          // moveToFirst is false on an empty result, which sends control to the null branch.
          if(_cursor.moveToFirst()) {
            final String _tmpParkingSessionId;
            if (_cursor.isNull(_cursorIndexOfParkingSessionId)) {
              _tmpParkingSessionId = null;
            } else {
              _tmpParkingSessionId = _cursor.getString(_cursorIndexOfParkingSessionId);
            }
            final SessionSourceSystem _tmpSourceSystem;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSourceSystem)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSourceSystem);
            }
            _tmpSourceSystem = __converters.sourceSystemFromJson(_tmp);
            final String _tmpExternalReferenceId;
            if (_cursor.isNull(_cursorIndexOfExternalReferenceId)) {
              _tmpExternalReferenceId = null;
            } else {
              _tmpExternalReferenceId = _cursor.getString(_cursorIndexOfExternalReferenceId);
            }
            final String _tmpEntityId;
            if (_cursor.isNull(_cursorIndexOfEntityId)) {
              _tmpEntityId = null;
            } else {
              _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final DateTime _tmpStartTime;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfStartTime);
            }
            _tmpStartTime = __converters.dateTimeFromJson(_tmp_1);
            final DateTime _tmpEndTime;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfEndTime);
            }
            _tmpEndTime = __converters.dateTimeFromJson(_tmp_2);
            final DateTime _tmpScheduledEndTime;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfScheduledEndTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfScheduledEndTime);
            }
            _tmpScheduledEndTime = __converters.dateTimeFromJson(_tmp_3);
            final DateTime _tmpCreatedTimestamp;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_4);
            final String _tmpLocationNumber;
            if (_cursor.isNull(_cursorIndexOfLocationNumber)) {
              _tmpLocationNumber = null;
            } else {
              _tmpLocationNumber = _cursor.getString(_cursorIndexOfLocationNumber);
            }
            final String _tmpCity;
            if (_cursor.isNull(_cursorIndexOfCity)) {
              _tmpCity = null;
            } else {
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
            }
            final String _tmpPostCode;
            if (_cursor.isNull(_cursorIndexOfPostCode)) {
              _tmpPostCode = null;
            } else {
              _tmpPostCode = _cursor.getString(_cursorIndexOfPostCode);
            }
            final String _tmpStreet;
            if (_cursor.isNull(_cursorIndexOfStreet)) {
              _tmpStreet = null;
            } else {
              _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpVehicleRegistrationMark;
            if (_cursor.isNull(_cursorIndexOfVehicleRegistrationMark)) {
              _tmpVehicleRegistrationMark = null;
            } else {
              _tmpVehicleRegistrationMark = _cursor.getString(_cursorIndexOfVehicleRegistrationMark);
            }
            final int _tmpVehicleType;
            _tmpVehicleType = _cursor.getInt(_cursorIndexOfVehicleType);
            final double _tmpTotalAmount;
            _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
            final double _tmpParkingAmount;
            _tmpParkingAmount = _cursor.getDouble(_cursorIndexOfParkingAmount);
            final double _tmpConvenienceAmount;
            _tmpConvenienceAmount = _cursor.getDouble(_cursorIndexOfConvenienceAmount);
            final double _tmpSurchargeAmount;
            _tmpSurchargeAmount = _cursor.getDouble(_cursorIndexOfSurchargeAmount);
            final String _tmpPaymentMethodId;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodId)) {
              _tmpPaymentMethodId = null;
            } else {
              _tmpPaymentMethodId = _cursor.getString(_cursorIndexOfPaymentMethodId);
            }
            final String _tmpPaymentMethodLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodLastFourDigits)) {
              _tmpPaymentMethodLastFourDigits = null;
            } else {
              _tmpPaymentMethodLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodLastFourDigits);
            }
            final ParkingSessionStatus _tmpParkingSessionStatus;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfParkingSessionStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfParkingSessionStatus);
            }
            _tmpParkingSessionStatus = __converters.parkingSessionStatusFromJson(_tmp_5);
            final int _tmpExpiryReminderDurationInSeconds;
            _tmpExpiryReminderDurationInSeconds = _cursor.getInt(_cursorIndexOfExpiryReminderDurationInSeconds);
            final Integer _tmpPaymentMethodDigitalWalletType;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodDigitalWalletType)) {
              _tmpPaymentMethodDigitalWalletType = null;
            } else {
              _tmpPaymentMethodDigitalWalletType = _cursor.getInt(_cursorIndexOfPaymentMethodDigitalWalletType);
            }
            final String _tmpPaymentMethodPhysicalLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPaymentMethodPhysicalLastFourDigits)) {
              _tmpPaymentMethodPhysicalLastFourDigits = null;
            } else {
              _tmpPaymentMethodPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPaymentMethodPhysicalLastFourDigits);
            }
            final String _tmpAuthorityId;
            if (_cursor.isNull(_cursorIndexOfAuthorityId)) {
              _tmpAuthorityId = null;
            } else {
              _tmpAuthorityId = _cursor.getString(_cursorIndexOfAuthorityId);
            }
            final Integer _tmpSessionReferenceMode;
            if (_cursor.isNull(_cursorIndexOfSessionReferenceMode)) {
              _tmpSessionReferenceMode = null;
            } else {
              _tmpSessionReferenceMode = _cursor.getInt(_cursorIndexOfSessionReferenceMode);
            }
            _result = new ParkingSessionEntity(_tmpParkingSessionId,_tmpSourceSystem,_tmpExternalReferenceId,_tmpEntityId,_tmpUserId,_tmpStartTime,_tmpEndTime,_tmpScheduledEndTime,_tmpCreatedTimestamp,_tmpLocationNumber,_tmpCity,_tmpPostCode,_tmpStreet,_tmpLatitude,_tmpLongitude,_tmpVehicleRegistrationMark,_tmpVehicleType,_tmpTotalAmount,_tmpParkingAmount,_tmpConvenienceAmount,_tmpSurchargeAmount,_tmpPaymentMethodId,_tmpPaymentMethodLastFourDigits,_tmpParkingSessionStatus,_tmpExpiryReminderDurationInSeconds,_tmpPaymentMethodDigitalWalletType,_tmpPaymentMethodPhysicalLastFourDigits,_tmpAuthorityId,_tmpSessionReferenceMode);
          } else {
            // Null here makes the Maybe complete without emitting, so callers see a missing
            // session as an empty Maybe.
            _result = null;
          }
          return _result;
        } finally {
          // Closed on both the found and not-found paths.
          _cursor.close();
        }
      }

      // The bound query object stays attached to this callable so repeat subscriptions can reuse
      // it, and is released only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes the rows whose ids are in the list, in one transaction on the calling thread.
  @Override
  public void deleteSessionWithIds(final List<String> sessionIds) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built per call because the number of placeholders equals the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM parking_sessions WHERE `parkingSessionId` in (");
    final int _inputSize = sessionIds.size();
    // Appends one placeholder per id, comma separated; for three ids the SQL becomes DELETE FROM
    // parking_sessions WHERE `parkingSessionId` in (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call instead of using a shared statement, since the SQL text changes
    // with the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds ids in list order starting at 1, so placeholder n receives the nth id; a null entry
    // binds NULL and matches no row, while duplicate ids just delete the same row once.
    for (String _item : sessionIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction opens only after binding, so an exception during binding leaves no
    // transaction open.
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded; ids with no stored row are ignored without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list, so the database is asked for no converter instances; this DAO creates
  // its own Converters in the field above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
