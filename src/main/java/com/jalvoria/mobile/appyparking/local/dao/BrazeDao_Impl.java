/*
 * Keeps cached event send times, one cached user profile and per-authority sighting counts in
 * three SQLite tables through Room, as the implementation of BrazeDao. Every write blocks the
 * caller: it opens a transaction, runs one insert, update or delete, and commits. Writes use
 * either an insertion adapter or a SharedSQLiteStatement built once in the constructor, or a
 * statement compiled on the spot for the two list updates. Reads return RxJava Single values whose
 * query is bound when the method is called but run only when the Single is subscribed. User rows
 * store two string lists as JSON text through Converters on both the write and the read side.
 * Authority rows are added with INSERT OR IGNORE, so pushAuthority must create a row before
 * touchAuthority can raise its count.
 */
package com.jalvoria.mobile.appyparking.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvoria.mobile.appyparking.local.converters.Converters;
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeAuthorityEntity;
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeEventEntity;
import com.jalvoria.mobile.appyparking.local.entities.CachedBrazeUserEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BrazeDao_Impl implements BrazeDao {
  // The one database that every adapter and statement is tied to; its transactions wrap each
  // write, and DBUtil.query runs every read against it.
  private final RoomDatabase __db;

  // Writes event rows with INSERT OR REPLACE: when a new row conflicts with an existing one on a
  // uniqueness constraint, SQLite deletes the old row and inserts the new one instead of failing.
  private final EntityInsertionAdapter<CachedBrazeEventEntity> __insertionAdapterOfCachedBrazeEventEntity;

  // Turns the two authority lists of a user into JSON text and back; used by the user insert, both
  // user reads and the two list-update methods.
  private final Converters __converters = new Converters();

  // INSERT OR REPLACE rewrites every column from the entity, so a field left null in the entity
  // becomes NULL in the stored row rather than keeping its old value.
  private final EntityInsertionAdapter<CachedBrazeUserEntity> __insertionAdapterOfCachedBrazeUserEntity;

  // INSERT OR IGNORE leaves a conflicting existing row untouched, so pushing an authority that
  // already has a row keeps its count and lastTimeSeen.
  private final EntityInsertionAdapter<CachedBrazeAuthorityEntity> __insertionAdapterOfCachedBrazeAuthorityEntity;

  // Raises count by one and sets lastTimeSeen for one authority; it only updates, so a row has to
  // exist first.
  private final SharedSQLiteStatement __preparedStmtOfTouchAuthority;

  // This and the next two statements have no WHERE clause and delete every row of their table.
  private final SharedSQLiteStatement __preparedStmtOfClearBrazeAuthorities;

  private final SharedSQLiteStatement __preparedStmtOfClearBrazeUsers;

  private final SharedSQLiteStatement __preparedStmtOfClearBrazeEvents;

  // Each of the seven update statements sets one column of brazeUserEntities for the rows whose
  // userID matches the bound id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserVehicle;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserFirstName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserLastName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserEmail;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserOrganization;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserFuelType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserPermits;

  // Nothing touches the database here; each adapter and shared statement only supplies its SQL
  // text and, for adapters, a bind step that the write methods use later.
  public BrazeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedBrazeEventEntity = new EntityInsertionAdapter<CachedBrazeEventEntity>(__db) {
      @Override
      protected String createQuery() {
        // The bind step below fills placeholders by position, so index 1 is eventName and index 2
        // is lastTimeSent; the column list and the bind indexes must change together.
        return "INSERT OR REPLACE INTO `brazeEventEntities` (`eventName`,`lastTimeSent`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedBrazeEventEntity entity) {
        // A null eventName is bound as SQL NULL rather than throwing.
        if (entity.getEventName() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEventName());
        }
        // lastTimeSent is a primitive long, so it is bound with no null check.
        statement.bindLong(2, entity.getLastTimeSent());
      }
    };
    this.__insertionAdapterOfCachedBrazeUserEntity = new EntityInsertionAdapter<CachedBrazeUserEntity>(__db) {
      @Override
      protected String createQuery() {
        // Eleven placeholders in this column order; bind indexes 1 to 11 follow it exactly, and
        // adding a column means changing both the list and every index after it.
        return "INSERT OR REPLACE INTO `brazeUserEntities` (`userID`,`firstName`,`lastName`,`lastTimeSent`,`fuelType`,`organisationId`,`email`,`vehicleTypeId`,`permits`,`frequentLocalAuthorities`,`lastLocalAuthorities`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedBrazeUserEntity entity) {
        if (entity.getUserID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserID());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLastName());
        }
        // lastTimeSent is the only non-nullable numeric field; fuelType, vehicleTypeId and permits
        // are boxed and may be null.
        statement.bindLong(4, entity.getLastTimeSent());
        if (entity.getFuelType() == null) {
          statement.bindNull(5);
        } else {
          // The Integer is unboxed and widened to long for binding, so a fuelType of 3 is stored
          // as 3.
          statement.bindLong(5, entity.getFuelType());
        }
        if (entity.getOrganisationId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOrganisationId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEmail());
        }
        if (entity.getVehicleTypeId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getVehicleTypeId());
        }
        if (entity.getPermits() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getPermits());
        }
        // The list is stored as JSON text in a single column; if the converter returns null the
        // column gets NULL.
        final String _tmp = __converters.stringListToJson(entity.getFrequentLocalAuthorities());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        // Same conversion for the second list, bound at index 11, the last placeholder.
        final String _tmp_1 = __converters.stringListToJson(entity.getLastLocalAuthorities());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfCachedBrazeAuthorityEntity = new EntityInsertionAdapter<CachedBrazeAuthorityEntity>(__db) {
      @Override
      protected String createQuery() {
        // The entity's count and lastTimeSeen only take effect when no row conflicts; after that,
        // touchAuthority is what changes them.
        return "INSERT OR IGNORE INTO `brazeAuthorityEntities` (`authorityID`,`lastTimeSeen`,`count`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final CachedBrazeAuthorityEntity entity) {
        if (entity.getAuthorityID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getAuthorityID());
        }
        // Both values are primitives, so they are always bound; a new authority starts with
        // whatever count the entity carries.
        statement.bindLong(2, entity.getLastTimeSeen());
        statement.bindLong(3, entity.getCount());
      }
    };
    this.__preparedStmtOfTouchAuthority = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Example: a row with count 2, touched with timestamp 1000, ends with count 3 and
        // lastTimeSeen 1000. With no matching row nothing changes, and a null id binds IN (NULL),
        // which matches no row.
        final String _query = "UPDATE brazeAuthorityEntities SET count = count + 1 , lastTimeSeen = (?) WHERE authorityID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfClearBrazeAuthorities = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Removes every authority row, so counts restart from the next pushAuthority.
        final String _query = "DELETE FROM brazeAuthorityEntities";
        return _query;
      }
    };
    this.__preparedStmtOfClearBrazeUsers = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM brazeUserEntities";
        return _query;
      }
    };
    this.__preparedStmtOfClearBrazeEvents = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM brazeEventEntities";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserVehicle = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // IN with one bound value acts as plain equality on userID; a null id matches no row, so
        // nothing is updated.
        final String _query = "UPDATE brazeUserEntities SET vehicleTypeId = (?) WHERE userID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserFirstName = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE brazeUserEntities SET firstName = (?) WHERE userID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserLastName = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE brazeUserEntities SET lastName = (?) WHERE userID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserEmail = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE brazeUserEntities SET email = (?) WHERE userID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserOrganization = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE brazeUserEntities SET organisationId = (?) WHERE userID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserFuelType = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE brazeUserEntities SET fuelType = (?) WHERE userID in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserPermits = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE brazeUserEntities SET permits = (?) WHERE userID in (?)";
        return _query;
      }
    };
  }

  // Inserts or replaces one event row inside its own transaction.
  @Override
  public void saveEvent(final CachedBrazeEventEntity event) {
    // Room check that this blocking call is not made from inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The transaction commits only if insert returns; if it throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      __insertionAdapterOfCachedBrazeEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces the whole stored user row with this entity, including both JSON list columns.
  @Override
  public void saveUser(final CachedBrazeUserEntity user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedBrazeUserEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Adds an authority row only if none conflicts; an existing row is left as it is.
  @Override
  public void pushAuthority(final CachedBrazeAuthorityEntity authority) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedBrazeAuthorityEntity.insert(authority);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Bumps the count of an existing authority row and stamps its lastTimeSeen; call pushAuthority
  // first for a new authority.
  @Override
  public void touchAuthority(final String authorityId, final long timeStamp) {
    __db.assertNotSuspendingTransaction();
    // Acquiring takes the shared compiled statement; it must be handed back by release below so
    // later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTouchAuthority.acquire();
    int _argIndex = 1;
    // The timestamp goes first because the SQL names lastTimeSeen before the WHERE placeholder.
    _stmt.bindLong(_argIndex, timeStamp);
    _argIndex = 2;
    if (authorityId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, authorityId);
    }
    // The outer finally releases the statement even if executing or the transaction fails.
    try {
      __db.beginTransaction();
      try {
        // Zero affected rows is not treated as an error; the call simply returns.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfTouchAuthority.release(_stmt);
    }
  }

  // Deletes all authority rows in one transaction.
  @Override
  public void clearBrazeAuthorities() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBrazeAuthorities.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearBrazeAuthorities.release(_stmt);
    }
  }

  // Deletes all user rows, after which getCurrentBrazeUser emits an error until a user is saved
  // again.
  @Override
  public void clearBrazeUsers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBrazeUsers.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearBrazeUsers.release(_stmt);
    }
  }

  // Deletes all event rows, after which getLastTimeStampForEvent emits an error for every event
  // name.
  @Override
  public void clearBrazeEvents() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBrazeEvents.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearBrazeEvents.release(_stmt);
    }
  }

  // The int is widened to long for binding, so vehicleTypeId 4 is stored as 4; if no row has this
  // userID the update affects nothing and returns quietly.
  @Override
  public void updateUserVehicle(final String userID, final int vehicleTypeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserVehicle.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, vehicleTypeId);
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserVehicle.release(_stmt);
    }
  }

  // A null firstName is bound as NULL and clears the column; binding order follows the SQL, value
  // first and userID second.
  @Override
  public void updateUserFirstName(final String userID, final String firstName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserFirstName.acquire();
    int _argIndex = 1;
    if (firstName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, firstName);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserFirstName.release(_stmt);
    }
  }

  // Same pattern as updateUserFirstName for lastName; a null value clears the column.
  @Override
  public void updateUserLastName(final String userID, final String lastName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserLastName.acquire();
    int _argIndex = 1;
    if (lastName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastName);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserLastName.release(_stmt);
    }
  }

  // Same pattern for email; a null email clears the column.
  @Override
  public void updateUserEmail(final String userID, final String email) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserEmail.acquire();
    int _argIndex = 1;
    if (email == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, email);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserEmail.release(_stmt);
    }
  }

  // Sets organisationId; the SQL column name uses this spelling, while the method name spells it
  // differently.
  @Override
  public void updateUserOrganization(final String userID, final String organisationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserOrganization.acquire();
    int _argIndex = 1;
    if (organisationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, organisationId);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserOrganization.release(_stmt);
    }
  }

  // fuelType is a primitive int here, so this method cannot set the column to NULL even though the
  // entity allows a null fuelType.
  @Override
  public void updateUserFuelType(final String userID, final int fuelType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserFuelType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fuelType);
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserFuelType.release(_stmt);
    }
  }

  // Like updateUserFuelType, permits is a primitive int and is always bound as a number.
  @Override
  public void updateUserPermits(final String userID, final int permits) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserPermits.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, permits);
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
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
      __preparedStmtOfUpdateUserPermits.release(_stmt);
    }
  }

  // Reads one event's lastTimeSent; the name is bound now but the query runs only when the Single
  // is subscribed.
  @Override
  public Single<Long> getLastTimeStampForEvent(final String eventName) {
    final String _sql = "SELECT lastTimeSent FROM brazeEventEntities where eventName in (?)";
    // The query object comes from Room's pool sized for one argument and is returned to it in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    // The callable runs on every subscription with the same bound statement, so subscribing again
    // repeats the query and sees current data.
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Runs the query directly, without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Only the first matching row is read; any further rows are ignored.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // Both a missing row and a NULL lastTimeSent end as the same EmptyResultSetException,
          // delivered as the Single's error.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when the callable is garbage-collected, not after each
      // call, which is what lets repeated subscriptions reuse the bound arguments.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a single user row; with no ORDER BY, which row LIMIT 1 picks when several exist is
  // left to SQLite.
  @Override
  public Single<CachedBrazeUserEntity> getCurrentBrazeUser() {
    final String _sql = "SELECT * FROM brazeUserEntities LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<CachedBrazeUserEntity>() {
      @Override
      public CachedBrazeUserEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name and this throws if one is missing, so renaming a column
          // breaks the read until these names change too.
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfLastTimeSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSent");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfOrganisationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organisationId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfVehicleTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeId");
          final int _cursorIndexOfPermits = CursorUtil.getColumnIndexOrThrow(_cursor, "permits");
          final int _cursorIndexOfFrequentLocalAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "frequentLocalAuthorities");
          final int _cursorIndexOfLastLocalAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalAuthorities");
          final CachedBrazeUserEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final long _tmpLastTimeSent;
            // Read as a primitive with no null check, unlike the nullable columns around it.
            _tmpLastTimeSent = _cursor.getLong(_cursorIndexOfLastTimeSent);
            final Integer _tmpFuelType;
            if (_cursor.isNull(_cursorIndexOfFuelType)) {
              _tmpFuelType = null;
            } else {
              // Nullable INTEGER columns come back as boxed Integer, so NULL stays null instead of
              // turning into 0.
              _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
            }
            final String _tmpOrganisationId;
            if (_cursor.isNull(_cursorIndexOfOrganisationId)) {
              _tmpOrganisationId = null;
            } else {
              _tmpOrganisationId = _cursor.getString(_cursorIndexOfOrganisationId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final Integer _tmpVehicleTypeId;
            if (_cursor.isNull(_cursorIndexOfVehicleTypeId)) {
              _tmpVehicleTypeId = null;
            } else {
              _tmpVehicleTypeId = _cursor.getInt(_cursorIndexOfVehicleTypeId);
            }
            final Integer _tmpPermits;
            if (_cursor.isNull(_cursorIndexOfPermits)) {
              _tmpPermits = null;
            } else {
              _tmpPermits = _cursor.getInt(_cursorIndexOfPermits);
            }
            final String _tmpFrequentLocalAuthorities;
            if (_cursor.isNull(_cursorIndexOfFrequentLocalAuthorities)) {
              _tmpFrequentLocalAuthorities = null;
            } else {
              _tmpFrequentLocalAuthorities = _cursor.getString(_cursorIndexOfFrequentLocalAuthorities);
            }
            // The raw JSON text, or null when the column is NULL, goes to the converter, which
            // gives the list handed to the entity.
            final List<String> _tmpFrequentLocalAuthoritiesConverted = __converters.stringJsonToList(_tmpFrequentLocalAuthorities);
            final String _tmpLastLocalAuthorities;
            if (_cursor.isNull(_cursorIndexOfLastLocalAuthorities)) {
              _tmpLastLocalAuthorities = null;
            } else {
              _tmpLastLocalAuthorities = _cursor.getString(_cursorIndexOfLastLocalAuthorities);
            }
            final List<String> _tmpLastLocalAuthoritiesConverted = __converters.stringJsonToList(_tmpLastLocalAuthorities);
            // Argument order must match the entity constructor, the same eleven fields in column
            // order.
            _result = new CachedBrazeUserEntity(_tmpUserID,_tmpFirstName,_tmpLastName,_tmpLastTimeSent,_tmpFuelType,_tmpOrganisationId,_tmpEmail,_tmpVehicleTypeId,_tmpPermits,_tmpFrequentLocalAuthoritiesConverted,_tmpLastLocalAuthoritiesConverted);
          } else {
            _result = null;
          }
          // An empty table becomes an EmptyResultSetException on the Single rather than a null
          // value.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  // Unlike getCurrentBrazeUser, a missing user yields an empty Optional as a normal success, so
  // callers check presence instead of handling an error.
  @Override
  public Single<Optional<CachedBrazeUserEntity>> getBrazeUserById(final String userId) {
    final String _sql = "SELECT * FROM brazeUserEntities WHERE userID in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // A null userId binds IN (NULL), which matches no row, so the result is an empty Optional.
      _statement.bindString(_argIndex, userId);
    }
    return RxRoom.createSingle(new Callable<Optional<CachedBrazeUserEntity>>() {
      @Override
      public Optional<CachedBrazeUserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfLastTimeSent = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSent");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelType");
          final int _cursorIndexOfOrganisationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organisationId");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfVehicleTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleTypeId");
          final int _cursorIndexOfPermits = CursorUtil.getColumnIndexOrThrow(_cursor, "permits");
          final int _cursorIndexOfFrequentLocalAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "frequentLocalAuthorities");
          final int _cursorIndexOfLastLocalAuthorities = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalAuthorities");
          final CachedBrazeUserEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final long _tmpLastTimeSent;
            _tmpLastTimeSent = _cursor.getLong(_cursorIndexOfLastTimeSent);
            final Integer _tmpFuelType;
            if (_cursor.isNull(_cursorIndexOfFuelType)) {
              _tmpFuelType = null;
            } else {
              _tmpFuelType = _cursor.getInt(_cursorIndexOfFuelType);
            }
            final String _tmpOrganisationId;
            if (_cursor.isNull(_cursorIndexOfOrganisationId)) {
              _tmpOrganisationId = null;
            } else {
              _tmpOrganisationId = _cursor.getString(_cursorIndexOfOrganisationId);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final Integer _tmpVehicleTypeId;
            if (_cursor.isNull(_cursorIndexOfVehicleTypeId)) {
              _tmpVehicleTypeId = null;
            } else {
              _tmpVehicleTypeId = _cursor.getInt(_cursorIndexOfVehicleTypeId);
            }
            final Integer _tmpPermits;
            if (_cursor.isNull(_cursorIndexOfPermits)) {
              _tmpPermits = null;
            } else {
              _tmpPermits = _cursor.getInt(_cursorIndexOfPermits);
            }
            final String _tmpFrequentLocalAuthorities;
            if (_cursor.isNull(_cursorIndexOfFrequentLocalAuthorities)) {
              _tmpFrequentLocalAuthorities = null;
            } else {
              _tmpFrequentLocalAuthorities = _cursor.getString(_cursorIndexOfFrequentLocalAuthorities);
            }
            final List<String> _tmpFrequentLocalAuthoritiesConverted = __converters.stringJsonToList(_tmpFrequentLocalAuthorities);
            final String _tmpLastLocalAuthorities;
            if (_cursor.isNull(_cursorIndexOfLastLocalAuthorities)) {
              _tmpLastLocalAuthorities = null;
            } else {
              _tmpLastLocalAuthorities = _cursor.getString(_cursorIndexOfLastLocalAuthorities);
            }
            final List<String> _tmpLastLocalAuthoritiesConverted = __converters.stringJsonToList(_tmpLastLocalAuthorities);
            _result = new CachedBrazeUserEntity(_tmpUserID,_tmpFirstName,_tmpLastName,_tmpLastTimeSent,_tmpFuelType,_tmpOrganisationId,_tmpEmail,_tmpVehicleTypeId,_tmpPermits,_tmpFrequentLocalAuthoritiesConverted,_tmpLastLocalAuthoritiesConverted);
          } else {
            _result = null;
          }
          // ofNullable wraps a missing row as Optional.empty, so subscribers see success with an
          // empty value.
          final Optional<CachedBrazeUserEntity> _optional = Optional.ofNullable(_result);
          if(_optional == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _optional;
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

  // Reads one authority by id; a missing authority ends the Single with EmptyResultSetException,
  // so callers that only test for presence must handle that error.
  @Override
  public Single<CachedBrazeAuthorityEntity> getAuthorityById(final String authorityId) {
    final String _sql = "SELECT * FROM brazeAuthorityEntities WHERE authorityID in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (authorityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authorityId);
    }
    return RxRoom.createSingle(new Callable<CachedBrazeAuthorityEntity>() {
      @Override
      public CachedBrazeAuthorityEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAuthorityID = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityID");
          final int _cursorIndexOfLastTimeSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSeen");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final CachedBrazeAuthorityEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpAuthorityID;
            if (_cursor.isNull(_cursorIndexOfAuthorityID)) {
              _tmpAuthorityID = null;
            } else {
              _tmpAuthorityID = _cursor.getString(_cursorIndexOfAuthorityID);
            }
            final long _tmpLastTimeSeen;
            _tmpLastTimeSeen = _cursor.getLong(_cursorIndexOfLastTimeSeen);
            final long _tmpCount;
            // count is read as a long, matching the long given to the entity constructor.
            _tmpCount = _cursor.getLong(_cursorIndexOfCount);
            _result = new CachedBrazeAuthorityEntity(_tmpAuthorityID,_tmpLastTimeSeen,_tmpCount);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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

  // Returns up to differentAuthorities rows, newest lastTimeSeen first. Example: rows seen at 5, 9
  // and 7 with a limit of 2 give the rows seen at 9 and 7.
  @Override
  public Single<List<CachedBrazeAuthorityEntity>> getLatestAuthorities(
      final int differentAuthorities) {
    final String _sql = "SELECT * FROM brazeAuthorityEntities  ORDER BY lastTimeSeen DESC  LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A limit of 0 gives an empty list, and SQLite treats a negative LIMIT as no limit at all.
    _statement.bindLong(_argIndex, differentAuthorities);
    return RxRoom.createSingle(new Callable<List<CachedBrazeAuthorityEntity>>() {
      @Override
      public List<CachedBrazeAuthorityEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAuthorityID = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityID");
          final int _cursorIndexOfLastTimeSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSeen");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          // The list is sized to the cursor's row count; an empty table gives an empty list as a
          // success, not an error.
          final List<CachedBrazeAuthorityEntity> _result = new ArrayList<CachedBrazeAuthorityEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext reaches each row in turn,
          // keeping the ORDER BY order.
          while (_cursor.moveToNext()) {
            final CachedBrazeAuthorityEntity _item;
            final String _tmpAuthorityID;
            if (_cursor.isNull(_cursorIndexOfAuthorityID)) {
              _tmpAuthorityID = null;
            } else {
              _tmpAuthorityID = _cursor.getString(_cursorIndexOfAuthorityID);
            }
            final long _tmpLastTimeSeen;
            _tmpLastTimeSeen = _cursor.getLong(_cursorIndexOfLastTimeSeen);
            final long _tmpCount;
            _tmpCount = _cursor.getLong(_cursorIndexOfCount);
            _item = new CachedBrazeAuthorityEntity(_tmpAuthorityID,_tmpLastTimeSeen,_tmpCount);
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

  // Same as getLatestAuthorities but ranked by count. Example: counts 1, 4 and 4 with a limit of 2
  // give the two rows with count 4, in an order SQLite leaves open.
  @Override
  public Single<List<CachedBrazeAuthorityEntity>> getMostSeenAuthorities(
      final int differentAuthorities) {
    final String _sql = "SELECT * FROM brazeAuthorityEntities  ORDER BY count DESC  LIMIT (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As above, 0 returns nothing and a negative value returns every row.
    _statement.bindLong(_argIndex, differentAuthorities);
    return RxRoom.createSingle(new Callable<List<CachedBrazeAuthorityEntity>>() {
      @Override
      public List<CachedBrazeAuthorityEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAuthorityID = CursorUtil.getColumnIndexOrThrow(_cursor, "authorityID");
          final int _cursorIndexOfLastTimeSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeSeen");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final List<CachedBrazeAuthorityEntity> _result = new ArrayList<CachedBrazeAuthorityEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CachedBrazeAuthorityEntity _item;
            final String _tmpAuthorityID;
            if (_cursor.isNull(_cursorIndexOfAuthorityID)) {
              _tmpAuthorityID = null;
            } else {
              _tmpAuthorityID = _cursor.getString(_cursorIndexOfAuthorityID);
            }
            final long _tmpLastTimeSeen;
            _tmpLastTimeSeen = _cursor.getLong(_cursorIndexOfLastTimeSeen);
            final long _tmpCount;
            _tmpCount = _cursor.getLong(_cursorIndexOfCount);
            _item = new CachedBrazeAuthorityEntity(_tmpAuthorityID,_tmpLastTimeSeen,_tmpCount);
            _result.add(_item);
          }
          // The list is empty, not an error, when no authority rows exist.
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

  // Replaces the whole stored lastLocalAuthorities list for one user; the new list is not merged
  // with the old one.
  @Override
  public void updateUserLastLocalAuthorities(final String userID,
      final List<String> lastLocalAuthorities) {
    // Same Room check as the other blocking writes.
    __db.assertNotSuspendingTransaction();
    // The list is stored as one JSON text value through the converter, so the text is
    // "UPDATE brazeUserEntities SET lastLocalAuthorities = (?) WHERE userID in (?)", and the
    // userID goes at index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE brazeUserEntities SET lastLocalAuthorities = (");
    // The list is converted to JSON text first. If the converter returns null, the column is
    // stored as NULL.
    final String _json = __converters.stringListToJson(lastLocalAuthorities);
    _stringBuilder.append("?");
    _stringBuilder.append(") WHERE userID in (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled fresh on each call rather than taken from a SharedSQLiteStatement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // The JSON value fills the SET placeholder at index 1.
    int _argIndex = 1;
    if (_json == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _json);
    }
    // The userID is bound at index 2, right after the JSON value.
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    // This statement is not shared, so there is nothing to release after the transaction ends.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces the stored frequentLocalAuthorities list for one user; if no row has this userID,
  // nothing changes.
  @Override
  public void updateUserFavouriteLocalAuthorities(final String userID,
      final List<String> frequentLocalAuthorities) {
    __db.assertNotSuspendingTransaction();
    // Same shape as updateUserLastLocalAuthorities. frequentLocalAuthorities is bound as one JSON
    // value at index 1, and userID is bound at index 2.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE brazeUserEntities SET frequentLocalAuthorities = (");
    // The list is converted to JSON text, the same form the insert and the reads use.
    final String _json = __converters.stringListToJson(frequentLocalAuthorities);
    _stringBuilder.append("?");
    _stringBuilder.append(") WHERE userID in (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call, like the lastLocalAuthorities update, instead of being kept in a
    // field.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (_json == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _json);
    }
    _argIndex = 2;
    if (userID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userID);
    }
    // Commits only if the update returns; on an exception endTransaction rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The list is empty because this class creates its own Converters in a field, so no converter
  // instance has to be supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
