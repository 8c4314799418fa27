/*
 * Stores payment methods in the SQLite table payment_methods and reads them back as
 * PaymentMethodEntity objects. Writes use statements built once in the constructor and held in
 * fields; each call acquires its statement, binds its arguments, runs it in its own transaction
 * and releases it. Inserts go through an adapter that maps twelve entity properties to twelve
 * positional parameters, with Converters turning the card type into an integer and the creation
 * timestamp into a string. Reads come in three shapes: an Observable that re-runs when the table
 * changes, Maybe sources for single rows, and blocking calls. Every read maps cursor columns back
 * through the same Converters, so stored values round-trip to the same entity fields.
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

import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType;
import com.jalvoria.mobile.appyparking.local.converters.Converters;
import com.jalvoria.mobile.appyparking.local.entities.PaymentMethodEntity;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentDao_Impl implements PaymentDao {
  // Database that every statement, query and transaction here runs against; Room uses it to track
  // the payment_methods table for the Observable in fetchPaymentMethods.
  private final RoomDatabase db;

  // Binds a whole entity to the insert statement; savePayments is its only user and hands it a
  // list to insert row by row.
  private final EntityInsertionAdapter<PaymentMethodEntity> __insertionAdapterOfPaymentMethodEntity;

  // Each SharedSQLiteStatement below holds one fixed SQL text and hands out a reusable compiled
  // statement through acquire; callers must pair every acquire with release, which the methods do
  // in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeletePayCardById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDescription;

  private final SharedSQLiteStatement __preparedStmtOfSetDefault;

  // Clears the default flag on every row; setDefault does not clear other rows itself, so this
  // must run before it when exactly one default row is wanted.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllDefaultToFalse;

  // One converter instance serves both directions, so the integer and string forms written by bind
  // are the ones the read paths decode.
  private final Converters __converters = new Converters();

  // Only supplies SQL text and binding logic here; no query runs until one of the DAO methods uses
  // these objects.
  public PaymentDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPaymentMethodEntity = new EntityInsertionAdapter<PaymentMethodEntity>(__db) {
      @Override
      public String createQuery() {
        // On a conflict with a unique constraint the existing row is deleted and the new one
        // inserted, so saving an entity whose key is already stored overwrites it instead of
        // failing; the column list order fixes the parameter numbers 1 to 12 used in bind.
        return "INSERT OR REPLACE INTO `payment_methods` (`id`,`lastFourDigits`,`description`,`expiryYear`,`expiryMonth`,`paymentCardType`,`paymentMethodType`,`isDefault`,`isExpired`,`createdTimestamp`,`digitalWalletType`,`physicalLastFourDigits`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentMethodEntity value) {
        // Nullable string properties bind SQL NULL rather than an empty string, and the read paths
        // map NULL back to null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getLastFourDigits() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastFourDigits());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // Expiry year and month are primitives, so they are always bound as numbers and can never
        // be NULL in the stored row.
        stmt.bindLong(4, value.getExpiryYear());
        stmt.bindLong(5, value.getExpiryMonth());
        // The converter decides how a card type becomes an integer; if it returns null the column
        // stores NULL, and paymentCardTypeFromJson receives null on the way back.
        final Integer _tmp = __converters.paymentCardTypeToJson(value.getPaymentCardType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        stmt.bindLong(7, value.getPaymentMethodType());
        // Booleans are stored as 1 or 0; the read paths treat any nonzero value as true, and the
        // default-flag queries compare against exactly 1 and 0.
        final int _tmp_1 = value.isDefault() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.isExpired() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        // The timestamp is stored as whatever string the converter produces; the date sorting in
        // fetchPaymentMethods and getOldestNotExpiredCard runs strftime on this string, which
        // yields NULL when SQLite cannot parse its format.
        final String _tmp_3 = __converters.dateTimeToJson(value.getCreatedTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        // Optional wallet type is a boxed Integer, so absence is stored as NULL rather than 0.
        if (value.getDigitalWalletType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getDigitalWalletType());
        }
        if (value.getPhysicalLastFourDigits() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPhysicalLastFourDigits());
        }
      }
    };
    // Removes every row in one statement; subscribers of fetchPaymentMethods then receive an empty
    // list.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment_methods";
        return _query;
      }
    };
    // With a NULL argument the comparison `id = NULL` is never true in SQL, so no row is deleted.
    this.__preparedStmtOfDeletePayCardById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment_methods WHERE `id` =?";
        return _query;
      }
    };
    // Parameter 1 is the new description and parameter 2 is the id, the reverse of the Java
    // argument order in updateDescription.
    this.__preparedStmtOfUpdateDescription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE payment_methods SET `description` = ? WHERE `id` = ?";
        return _query;
      }
    };
    // Sets the flag only on the matching row and leaves any other row flagged as it was.
    this.__preparedStmtOfSetDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE payment_methods SET `isDefault` = 1 WHERE `id` = ?";
        return _query;
      }
    };
    // Touches only rows currently flagged, so rows already at 0 are not rewritten.
    this.__preparedStmtOfUpdateAllDefaultToFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE payment_methods SET `isDefault` = 0 WHERE `isDefault` = 1";
        return _query;
      }
    };
  }

  @Override
  public void savePayments(final List<PaymentMethodEntity> paymentMethods) {
    // Room check that throws when called from inside a suspending transaction, where this blocking
    // transaction would be wrong; the other blocking methods open with the same check.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfPaymentMethodEntity.insert(paymentMethods);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void setDefaultTransaction(final String paymentMethodId) {
    db.beginTransaction();
    try {
      PaymentDao.super.setDefaultTransaction(paymentMethodId);
      // Reached only when the default method returns normally; an exception skips it, so
      // endTransaction rolls back all changes made inside.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deletePayCardById(final String id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePayCardById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeletePayCardById.release(_stmt);
    }
  }

  @Override
  public void updateDescription(final String id, final String description) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDescription.acquire();
    int _argIndex = 1;
    if (description == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, description);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateDescription.release(_stmt);
    }
  }

  @Override
  public void setDefault(final String id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDefault.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetDefault.release(_stmt);
    }
  }

  @Override
  public void updateAllDefaultToFalse() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllDefaultToFalse.acquire();
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAllDefaultToFalse.release(_stmt);
    }
  }

  @Override
  public Observable<List<PaymentMethodEntity>> fetchPaymentMethods() {
    // Sorts default rows first, then by the parsed creation time newest first: a default card
    // created long ago still comes before a newer non-default card, and rows whose timestamp
    // strftime cannot parse get a NULL date, which SQLite places last in descending order.
    final String _sql = "SELECT *, strftime('%Y-%m-%dT%H:%M:%S', `createdTimestamp`) as `date` FROM payment_methods ORDER BY `isDefault` DESC, `date` DESC";
    // Query holds zero bound parameters and is shared by every emission of the stream, so it
    // cannot be released after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(db, false, new String[]{"payment_methods"}, new Callable<List<PaymentMethodEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<PaymentMethodEntity> call() throws Exception {
        // Reads outside any transaction; the extra computed `date` column is in the cursor but no
        // index is looked up for it, so it never reaches the entity.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Fails with an exception if a named column is missing, so a schema change that drops or
          // renames a column surfaces here at read time.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFourDigits");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfExpiryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryYear");
          final int _cursorIndexOfExpiryMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMonth");
          final int _cursorIndexOfPaymentCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCardType");
          final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalWalletType");
          final int _cursorIndexOfPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalLastFourDigits");
          // List is presized to the row count; an empty table gives an empty list rather than
          // null.
          final List<PaymentMethodEntity> _result = new ArrayList<PaymentMethodEntity>(_cursor.getCount());
          // Cursor starts before the first row, so the first moveToNext lands on row one and the
          // loop ends after the last row.
          while(_cursor.moveToNext()) {
            final PaymentMethodEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfLastFourDigits)) {
              _tmpLastFourDigits = null;
            } else {
              _tmpLastFourDigits = _cursor.getString(_cursorIndexOfLastFourDigits);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpExpiryYear;
            _tmpExpiryYear = _cursor.getInt(_cursorIndexOfExpiryYear);
            final int _tmpExpiryMonth;
            _tmpExpiryMonth = _cursor.getInt(_cursorIndexOfExpiryMonth);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPaymentCardType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPaymentCardType);
            }
            final PaymentCardType _tmpPaymentCardType;
            // Receives null when the column is NULL; how null or an unknown integer maps to a card
            // type is up to the converter.
            _tmpPaymentCardType = __converters.paymentCardTypeFromJson(_tmp);
            final int _tmpPaymentMethodType;
            _tmpPaymentMethodType = _cursor.getInt(_cursorIndexOfPaymentMethodType);
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            // Any nonzero stored value reads as true, not only 1.
            _tmpIsDefault = _tmp_1 != 0;
            final boolean _tmpIsExpired;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsExpired);
            _tmpIsExpired = _tmp_2 != 0;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            final DateTime _tmpCreatedTimestamp;
            // Parses the stored string back into a DateTime through the same converter that wrote
            // it; a NULL column passes null through.
            _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_3);
            final Integer _tmpDigitalWalletType;
            if (_cursor.isNull(_cursorIndexOfDigitalWalletType)) {
              _tmpDigitalWalletType = null;
            } else {
              _tmpDigitalWalletType = _cursor.getInt(_cursorIndexOfDigitalWalletType);
            }
            final String _tmpPhysicalLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPhysicalLastFourDigits)) {
              _tmpPhysicalLastFourDigits = null;
            } else {
              _tmpPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPhysicalLastFourDigits);
            }
            // Constructor argument order must match the entity's constructor; the same order
            // appears in every read method in this class.
            _item = new PaymentMethodEntity(_tmpId,_tmpLastFourDigits,_tmpDescription,_tmpExpiryYear,_tmpExpiryMonth,_tmpPaymentCardType,_tmpPaymentMethodType,_tmpIsDefault,_tmpIsExpired,_tmpCreatedTimestamp,_tmpDigitalWalletType,_tmpPhysicalLastFourDigits);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor is closed on every path, including when a column lookup throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<PaymentMethodEntity> fetchPaymentMethodsSynchronously() {
    final String _sql = "SELECT * FROM payment_methods";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFourDigits");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExpiryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryYear");
      final int _cursorIndexOfExpiryMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMonth");
      final int _cursorIndexOfPaymentCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCardType");
      final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
      final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
      final int _cursorIndexOfDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalWalletType");
      final int _cursorIndexOfPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalLastFourDigits");
      final List<PaymentMethodEntity> _result = new ArrayList<PaymentMethodEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PaymentMethodEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastFourDigits;
        if (_cursor.isNull(_cursorIndexOfLastFourDigits)) {
          _tmpLastFourDigits = null;
        } else {
          _tmpLastFourDigits = _cursor.getString(_cursorIndexOfLastFourDigits);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpExpiryYear;
        _tmpExpiryYear = _cursor.getInt(_cursorIndexOfExpiryYear);
        final int _tmpExpiryMonth;
        _tmpExpiryMonth = _cursor.getInt(_cursorIndexOfExpiryMonth);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPaymentCardType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPaymentCardType);
        }
        final PaymentCardType _tmpPaymentCardType;
        _tmpPaymentCardType = __converters.paymentCardTypeFromJson(_tmp);
        final int _tmpPaymentMethodType;
        _tmpPaymentMethodType = _cursor.getInt(_cursorIndexOfPaymentMethodType);
        final boolean _tmpIsDefault;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
        final boolean _tmpIsExpired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsExpired);
        _tmpIsExpired = _tmp_2 != 0;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
        }
        final DateTime _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_3);
        final Integer _tmpDigitalWalletType;
        if (_cursor.isNull(_cursorIndexOfDigitalWalletType)) {
          _tmpDigitalWalletType = null;
        } else {
          _tmpDigitalWalletType = _cursor.getInt(_cursorIndexOfDigitalWalletType);
        }
        final String _tmpPhysicalLastFourDigits;
        if (_cursor.isNull(_cursorIndexOfPhysicalLastFourDigits)) {
          _tmpPhysicalLastFourDigits = null;
        } else {
          _tmpPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPhysicalLastFourDigits);
        }
        _item = new PaymentMethodEntity(_tmpId,_tmpLastFourDigits,_tmpDescription,_tmpExpiryYear,_tmpExpiryMonth,_tmpPaymentCardType,_tmpPaymentMethodType,_tmpIsDefault,_tmpIsExpired,_tmpCreatedTimestamp,_tmpDigitalWalletType,_tmpPhysicalLastFourDigits);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Query is released right after its single use, unlike the reactive methods that keep theirs
      // until finalize.
      _statement.release();
    }
  }

  @Override
  public Maybe<PaymentMethodEntity> fetchPaymentMethodById(final String id) {
    final String _sql = "SELECT * FROM payment_methods WHERE `id` =?";
    // Acquired with one parameter slot to match the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Maybe.fromCallable treats a null return as completion without a value, so an unknown id
    // yields an empty Maybe rather than an error.
    return Maybe.fromCallable(new Callable<PaymentMethodEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public PaymentMethodEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFourDigits");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfExpiryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryYear");
          final int _cursorIndexOfExpiryMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMonth");
          final int _cursorIndexOfPaymentCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCardType");
          final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalWalletType");
          final int _cursorIndexOfPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalLastFourDigits");
          final PaymentMethodEntity _result;
          // Only the first matching row is read; moveToFirst returns false when the query found
          // nothing, which leads to the null result.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfLastFourDigits)) {
              _tmpLastFourDigits = null;
            } else {
              _tmpLastFourDigits = _cursor.getString(_cursorIndexOfLastFourDigits);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpExpiryYear;
            _tmpExpiryYear = _cursor.getInt(_cursorIndexOfExpiryYear);
            final int _tmpExpiryMonth;
            _tmpExpiryMonth = _cursor.getInt(_cursorIndexOfExpiryMonth);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPaymentCardType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPaymentCardType);
            }
            final PaymentCardType _tmpPaymentCardType;
            _tmpPaymentCardType = __converters.paymentCardTypeFromJson(_tmp);
            final int _tmpPaymentMethodType;
            _tmpPaymentMethodType = _cursor.getInt(_cursorIndexOfPaymentMethodType);
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            final boolean _tmpIsExpired;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsExpired);
            _tmpIsExpired = _tmp_2 != 0;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            final DateTime _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_3);
            final Integer _tmpDigitalWalletType;
            if (_cursor.isNull(_cursorIndexOfDigitalWalletType)) {
              _tmpDigitalWalletType = null;
            } else {
              _tmpDigitalWalletType = _cursor.getInt(_cursorIndexOfDigitalWalletType);
            }
            final String _tmpPhysicalLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPhysicalLastFourDigits)) {
              _tmpPhysicalLastFourDigits = null;
            } else {
              _tmpPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPhysicalLastFourDigits);
            }
            _result = new PaymentMethodEntity(_tmpId,_tmpLastFourDigits,_tmpDescription,_tmpExpiryYear,_tmpExpiryMonth,_tmpPaymentCardType,_tmpPaymentMethodType,_tmpIsDefault,_tmpIsExpired,_tmpCreatedTimestamp,_tmpDigitalWalletType,_tmpPhysicalLastFourDigits);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Maybe<PaymentMethodEntity> getDefaultPaymentMethod() {
    final String _sql = "SELECT * FROM payment_methods WHERE `isDefault` = 1";
    // Shared across subscriptions like the other Maybe query and released only when the callable
    // is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<PaymentMethodEntity>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public PaymentMethodEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFourDigits");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfExpiryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryYear");
          final int _cursorIndexOfExpiryMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMonth");
          final int _cursorIndexOfPaymentCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCardType");
          final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
          final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
          final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
          final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
          final int _cursorIndexOfDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalWalletType");
          final int _cursorIndexOfPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalLastFourDigits");
          final PaymentMethodEntity _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfLastFourDigits)) {
              _tmpLastFourDigits = null;
            } else {
              _tmpLastFourDigits = _cursor.getString(_cursorIndexOfLastFourDigits);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpExpiryYear;
            _tmpExpiryYear = _cursor.getInt(_cursorIndexOfExpiryYear);
            final int _tmpExpiryMonth;
            _tmpExpiryMonth = _cursor.getInt(_cursorIndexOfExpiryMonth);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPaymentCardType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPaymentCardType);
            }
            final PaymentCardType _tmpPaymentCardType;
            _tmpPaymentCardType = __converters.paymentCardTypeFromJson(_tmp);
            final int _tmpPaymentMethodType;
            _tmpPaymentMethodType = _cursor.getInt(_cursorIndexOfPaymentMethodType);
            final boolean _tmpIsDefault;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_1 != 0;
            final boolean _tmpIsExpired;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsExpired);
            _tmpIsExpired = _tmp_2 != 0;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
            }
            final DateTime _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_3);
            final Integer _tmpDigitalWalletType;
            if (_cursor.isNull(_cursorIndexOfDigitalWalletType)) {
              _tmpDigitalWalletType = null;
            } else {
              _tmpDigitalWalletType = _cursor.getInt(_cursorIndexOfDigitalWalletType);
            }
            final String _tmpPhysicalLastFourDigits;
            if (_cursor.isNull(_cursorIndexOfPhysicalLastFourDigits)) {
              _tmpPhysicalLastFourDigits = null;
            } else {
              _tmpPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPhysicalLastFourDigits);
            }
            _result = new PaymentMethodEntity(_tmpId,_tmpLastFourDigits,_tmpDescription,_tmpExpiryYear,_tmpExpiryMonth,_tmpPaymentCardType,_tmpPaymentMethodType,_tmpIsDefault,_tmpIsExpired,_tmpCreatedTimestamp,_tmpDigitalWalletType,_tmpPhysicalLastFourDigits);
          } else {
            // No flagged row maps to null, which the Maybe turns into an empty completion.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public PaymentMethodEntity getOldestNotExpiredCard() {
    // Orders by the parsed date ascending and keeps one row; SQLite sorts NULL first in ascending
    // order, so a row whose timestamp is NULL or unparseable by strftime wins over every dated
    // row.
    final String _sql = "SELECT *, strftime('%Y-%m-%dT%H:%M:%S', `createdTimestamp`) as `date` FROM payment_methods WHERE `isExpired` = 0 ORDER BY `date` ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFourDigits");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfExpiryYear = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryYear");
      final int _cursorIndexOfExpiryMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "expiryMonth");
      final int _cursorIndexOfPaymentCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentCardType");
      final int _cursorIndexOfPaymentMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMethodType");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfIsExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpired");
      final int _cursorIndexOfCreatedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTimestamp");
      final int _cursorIndexOfDigitalWalletType = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalWalletType");
      final int _cursorIndexOfPhysicalLastFourDigits = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalLastFourDigits");
      final PaymentMethodEntity _result;
      // LIMIT 1 means at most one row exists, so moveToFirst alone decides between a card and
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpLastFourDigits;
        if (_cursor.isNull(_cursorIndexOfLastFourDigits)) {
          _tmpLastFourDigits = null;
        } else {
          _tmpLastFourDigits = _cursor.getString(_cursorIndexOfLastFourDigits);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpExpiryYear;
        _tmpExpiryYear = _cursor.getInt(_cursorIndexOfExpiryYear);
        final int _tmpExpiryMonth;
        _tmpExpiryMonth = _cursor.getInt(_cursorIndexOfExpiryMonth);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPaymentCardType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPaymentCardType);
        }
        final PaymentCardType _tmpPaymentCardType;
        _tmpPaymentCardType = __converters.paymentCardTypeFromJson(_tmp);
        final int _tmpPaymentMethodType;
        _tmpPaymentMethodType = _cursor.getInt(_cursorIndexOfPaymentMethodType);
        final boolean _tmpIsDefault;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDefault);
        _tmpIsDefault = _tmp_1 != 0;
        final boolean _tmpIsExpired;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsExpired);
        _tmpIsExpired = _tmp_2 != 0;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedTimestamp)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCreatedTimestamp);
        }
        final DateTime _tmpCreatedTimestamp;
        _tmpCreatedTimestamp = __converters.dateTimeFromJson(_tmp_3);
        final Integer _tmpDigitalWalletType;
        if (_cursor.isNull(_cursorIndexOfDigitalWalletType)) {
          _tmpDigitalWalletType = null;
        } else {
          _tmpDigitalWalletType = _cursor.getInt(_cursorIndexOfDigitalWalletType);
        }
        final String _tmpPhysicalLastFourDigits;
        if (_cursor.isNull(_cursorIndexOfPhysicalLastFourDigits)) {
          _tmpPhysicalLastFourDigits = null;
        } else {
          _tmpPhysicalLastFourDigits = _cursor.getString(_cursorIndexOfPhysicalLastFourDigits);
        }
        _result = new PaymentMethodEntity(_tmpId,_tmpLastFourDigits,_tmpDescription,_tmpExpiryYear,_tmpExpiryMonth,_tmpPaymentCardType,_tmpPaymentMethodType,_tmpIsDefault,_tmpIsExpired,_tmpCreatedTimestamp,_tmpDigitalWalletType,_tmpPhysicalLastFourDigits);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor is closed before the query is released, and both happen even when reading a column
      // throws.
      _statement.release();
    }
  }

  @Override
  public void deletePayCardByIds(final List<String> ids) {
    db.assertNotSuspendingTransaction();
    // The SQL text depends on the list length, so it is built and compiled on each call instead of
    // using a shared statement.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM payment_methods WHERE `id` in (");
    final int _inputSize = ids.size();
    // Appends one placeholder per id separated by commas: three ids give `in (?,?,?)`; a list
    // longer than SQLite's host-parameter limit makes compilation fail.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in list order; a null entry binds NULL and matches no row,
    // and a repeated id simply matches the same row twice.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The single delete runs in its own transaction, so either every listed row is removed or none
    // is.
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Returns an empty list because the one Converters instance this class uses is created in its
  // own field rather than supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
