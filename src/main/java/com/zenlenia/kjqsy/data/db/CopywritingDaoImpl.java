/*
 * Turns each CopywritingDao call into SQL on the shared RoomDatabase: the three statement holders
 * are built once in the constructor, the suspend methods run them through CoroutinesRoom.execute
 * inside a transaction, and observeAll re-runs its query whenever Room's invalidation tracker
 * reports a change to copywriting_records.
 */
package com.zenlenia.kjqsy.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the copywriting_records table, written by hand in the shape of ImageRecordDaoImpl
 * (no annotation processor runs in this build).
 */
public final class CopywritingDaoImpl implements CopywritingDao {
   private final RoomDatabase database;

   private final EntityInsertionAdapter<CopywritingRecord> insertionAdapter;

   private final EntityDeletionOrUpdateAdapter<CopywritingRecord> deletionAdapter;

   private final SharedSQLiteStatement deleteAllStatement;

   public CopywritingDaoImpl(@NonNull final RoomDatabase __db) {
      this.database = __db;
      this.insertionAdapter = new EntityInsertionAdapter<CopywritingRecord>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            // nullif(?, 0) turns an id of 0, the CopywritingRecord default, into NULL so SQLite
            // assigns the next autoincrement id; any other id makes OR REPLACE overwrite that row.
            return "INSERT OR REPLACE INTO `copywriting_records` (`id`,`content`,`createTime`) VALUES (nullif(?, 0),?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final CopywritingRecord entity) {
            // Bind positions 1 to 3 follow the column list in createQuery; changing one without
            // the other puts values in the wrong columns.
            statement.bindLong(1, entity.getId());
            statement.bindString(2, entity.getContent());
            statement.bindLong(3, entity.getCreateTime());
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CopywritingRecord>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            // Matches on id alone, so a record whose id is not in the table deletes nothing and
            // raises no error.
            return "DELETE FROM `copywriting_records` WHERE `id` = ?";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final CopywritingRecord entity) {
            statement.bindLong(1, entity.getId());
         }
      };
      // Compiled once and lent out; each acquire in deleteAll must be paired with a release.
      this.deleteAllStatement = new SharedSQLiteStatement(__db) {
         @Override
         @NonNull
         public String createQuery() {
            return "DELETE FROM copywriting_records";
         }
      };
   }

   @Override
   public Object insert(@NonNull final CopywritingRecord record, @NonNull final Continuation<? super Long> $completion) {
      // true runs the block on Room's transaction executor; ending the transaction is what lets
      // the invalidation tracker wake observeAll collectors.
      return CoroutinesRoom.execute(database, true, () -> {
         database.beginTransaction();
         try {
            // For an id-0 record this is the id SQLite assigned, which the caller needs to delete
            // or replace the same row later.
            final Long _result = insertionAdapter.insertAndReturnId(record);
            database.setTransactionSuccessful();
            return _result;
         } finally {
            database.endTransaction();
         }
      }, $completion);
   }

   @Override
   public Object delete(@NonNull final CopywritingRecord record, @NonNull final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, () -> {
         database.beginTransaction();
         try {
            deletionAdapter.handle(record);
            database.setTransactionSuccessful();
         } finally {
            database.endTransaction();
         }
         return Unit.INSTANCE;
      }, $completion);
   }

   @Override
   @NonNull
   public Flow<List<CopywritingRecord>> observeAll() {
      // Acquired once per observeAll call and reused each time the Flow re-runs; finalize releases
      // it when the Callable is collected.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM copywriting_records ORDER BY createTime DESC", 0);
      // The table array names what the tracker watches, so any write to copywriting_records
      // re-emits the whole list; false runs the read outside a transaction.
      return CoroutinesRoom.createFlow(database, false, new String[] {"copywriting_records"}, new Callable<List<CopywritingRecord>>() {
         @Override
         @NonNull
         public List<CopywritingRecord> call() {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               // Columns are found by name, so SELECT * order does not matter; a missing column
               // throws IllegalArgumentException.
               final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _content = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
               final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
               // Sized to the row count; an empty table emits an empty list.
               final List<CopywritingRecord> _result = new ArrayList<CopywritingRecord>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  _result.add(new CopywritingRecord(_cursor.getLong(_id), _cursor.getString(_content),
                          _cursor.getLong(_createTime)));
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

   @Override
   public Object deleteAll(@NonNull final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, () -> {
         // Acquired before the transaction and released in the outer finally, so the statement
         // goes back even when the delete throws.
         final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
         try {
            database.beginTransaction();
            try {
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
         } finally {
            deleteAllStatement.release(_stmt);
         }
         return Unit.INSTANCE;
      }, $completion);
   }
}
