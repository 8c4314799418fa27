// Small working replacement for androidx.room:room-rxjava3 (not served here): thrown by a generated DAO
// whose Single query found no row.
package androidx.room.rxjava3

class EmptyResultSetException(message: String) : RuntimeException(message)
