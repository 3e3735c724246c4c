/*
 * Implements VideoRecordDao on the shared RoomDatabase. Insert and delete use Room's entity
 * adapters; every other method passes its SQL and an argument array to two helpers: write runs one
 * UPDATE or DELETE in a transaction, and read runs one SELECT and hands the cursor to a
 * CursorReader. readAll is the one place that maps columns to VideoRecord, so observeAll, getAll,
 * getById and getByOriginalUrl build records the same way.
 */
package com.zenlenia.kjqsy.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for the video_records table, written by hand in the shape of ImageRecordDaoImpl (no
 * annotation processor runs in this build). The SQL of each method is the one on VideoRecordDao.
 */
public final class VideoRecordDaoImpl implements VideoRecordDao {
   private final RoomDatabase database;

   private final EntityInsertionAdapter<VideoRecord> insertionAdapter;

   private final EntityDeletionOrUpdateAdapter<VideoRecord> deletionAdapter;

   public VideoRecordDaoImpl(@NonNull final RoomDatabase __db) {
      this.database = __db;
      this.insertionAdapter = new EntityInsertionAdapter<VideoRecord>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            // nullif(?, 0): id 0, the VideoRecord default, becomes NULL so SQLite assigns the next
            // id; a nonzero id makes OR REPLACE overwrite that row.
            return "INSERT OR REPLACE INTO `video_records` (`id`,`originalUrl`,`title`,`videoUrl`,`coverUrl`,`author`,`duration`,`type`,`createTime`,`status`,`isDownloaded`,`localPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final VideoRecord entity) {
            // SimpleSQLiteQuery.bind binds the array to positions 1 to 12 in order, so this order
            // must track the column list above; the Boolean isDownloaded becomes 1 or 0 and a null
            // localPath is bound as NULL.
            SimpleSQLiteQuery.bind(statement, new Object[] {entity.getId(), entity.getOriginalUrl(),
                    entity.getTitle(), entity.getVideoUrl(), entity.getCoverUrl(), entity.getAuthor(),
                    entity.getDuration(), entity.getType(), entity.getCreateTime(), entity.getStatus(),
                    entity.isDownloaded(), entity.getLocalPath()});
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<VideoRecord>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            return "DELETE FROM `video_records` WHERE `id` = ?";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final VideoRecord entity) {
            // Deletion matches on id alone; every other field of the record is ignored.
            statement.bindLong(1, entity.getId());
         }
      };
   }

   @Override
   public Object insert(@NonNull final VideoRecord record, @NonNull final Continuation<? super Long> $completion) {
      // Runs on Room's transaction executor; for an id-0 record the returned row id is the one
      // SQLite assigned.
      return CoroutinesRoom.execute(database, true, () -> {
         database.beginTransaction();
         try {
            final Long _result = insertionAdapter.insertAndReturnId(record);
            database.setTransactionSuccessful();
            return _result;
         } finally {
            database.endTransaction();
         }
      }, $completion);
   }

   @Override
   public Object delete(@NonNull final VideoRecord record, @NonNull final Continuation<? super Unit> $completion) {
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
   public Flow<List<VideoRecord>> observeAll() {
      // Acquired once per observeAll call and reused on every re-run of the Flow; finalize
      // releases it when the Callable is collected.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_records ORDER BY createTime DESC", 0);
      // Watches video_records, so each ended write transaction on that table re-runs the query and
      // emits the full list newest first.
      return CoroutinesRoom.createFlow(database, false, new String[] {"video_records"}, new Callable<List<VideoRecord>>() {
         @Override
         @NonNull
         public List<VideoRecord> call() {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               return readAll(_cursor);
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
   public Object deleteById(final long id, @NonNull final Continuation<? super Unit> $completion) {
      // A missing id deletes nothing and raises no error.
      return write("DELETE FROM video_records WHERE id = ?", new Object[] {id}, $completion);
   }

   @Override
   public Object getById(final long id, @NonNull final Continuation<? super VideoRecord> $completion) {
      // id is the primary key, so at most one row comes back and readFirst returns it or null.
      return read("SELECT * FROM video_records WHERE id = ?", new Object[] {id}, VideoRecordDaoImpl::readFirst, $completion);
   }

   @Override
   public Object deleteAll(@NonNull final Continuation<? super Unit> $completion) {
      return write("DELETE FROM video_records", new Object[0], $completion);
   }

   @Override
   public Object countByOriginalUrl(@NonNull final String url, @NonNull final Continuation<? super Integer> $completion) {
      // COUNT(*) always yields one row; the moveToFirst check falls back to 0 if the cursor has
      // none.
      return read("SELECT COUNT(*) FROM video_records WHERE originalUrl = ?", new Object[] {url},
              _cursor -> _cursor.moveToFirst() ? _cursor.getInt(0) : 0, $completion);
   }

   @Override
   public Object updateDownload(final long id, final boolean downloaded, final String path,
           @NonNull final Continuation<? super Unit> $completion) {
      // Arguments follow the ? marks: downloaded, path, id; the Boolean binds as 1 or 0 and a null
      // path sets localPath to NULL.
      return write("UPDATE video_records SET isDownloaded = ?, localPath = ? WHERE id = ?",
              new Object[] {downloaded, path, id}, $completion);
   }

   @Override
   public Object updateTitle(final long id, @NonNull final String title, @NonNull final Continuation<? super Unit> $completion) {
      return write("UPDATE video_records SET title = ? WHERE id = ?", new Object[] {title, id}, $completion);
   }

   @Override
   public Object updateByOriginalUrl(@NonNull final String originalUrl, @NonNull final String title,
           @NonNull final String videoUrl, @NonNull final String coverUrl, @NonNull final String author,
           final long duration, final int type, final long createTime, @NonNull final String status,
           @NonNull final Continuation<? super Unit> $completion) {
      // Changes every row with that originalUrl and leaves id, isDownloaded and localPath as they
      // are; with no match nothing changes.
      return write("UPDATE video_records SET title = ?, videoUrl = ?, coverUrl = ?, author = ?, duration = ?, type = ?, createTime = ?, status = ? WHERE originalUrl = ?",
              new Object[] {title, videoUrl, coverUrl, author, duration, type, createTime, status, originalUrl}, $completion);
   }

   @Override
   public Object getByOriginalUrl(@NonNull final String url, @NonNull final Continuation<? super VideoRecord> $completion) {
      // LIMIT 1 keeps one row when several share the url; with no ORDER BY, SQLite does not define
      // which one.
      return read("SELECT * FROM video_records WHERE originalUrl = ? LIMIT 1", new Object[] {url},
              VideoRecordDaoImpl::readFirst, $completion);
   }

   @Override
   public Object getAll(@NonNull final Continuation<? super List<VideoRecord>> $completion) {
      // A one-shot snapshot in the same order as observeAll, for callers that do not collect a
      // Flow.
      return read("SELECT * FROM video_records ORDER BY createTime DESC", new Object[0],
              VideoRecordDaoImpl::readAll, $completion);
   }

   /**
    * Lets read take the cursor-to-result step as a lambda or a method reference such as readFirst
    * or readAll.
    */
   private interface CursorReader<T> {
      T read(Cursor cursor);
   }

   /** Runs one UPDATE/DELETE in a transaction; the args bind to the ? in order. */
   private Object write(final String sql, final Object[] args, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, () -> {
         // A fresh statement is compiled on each call and closed in the outer finally, so write
         // holds nothing between calls and a failed update still frees it.
         final SupportSQLiteStatement _stmt = database.compileStatement(sql);
         try {
            SimpleSQLiteQuery.bind(_stmt, args);
            // Running between beginTransaction and endTransaction makes Room's invalidation
            // tracker check for changes when the transaction ends, so observeAll collectors
            // re-query after each write.
            database.beginTransaction();
            try {
               // The changed-row count this returns is dropped; a caller learns of a failure only
               // through an exception.
               _stmt.executeUpdateDelete();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
         } finally {
            _stmt.close();
         }
         return Unit.INSTANCE;
      }, $completion);
   }

   /** Runs one SELECT and hands its cursor to the reader. */
   private <T> Object read(final String sql, final Object[] args, final CursorReader<T> reader,
           final Continuation<? super T> $completion) {
      // Built and bound on the calling thread before execute; args.length must equal the number of
      // ? marks.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
      SimpleSQLiteQuery.bind(_statement, args);
      // The cancellation signal lets Room stop the query when the calling coroutine is cancelled;
      // false runs the read outside a transaction.
      return CoroutinesRoom.execute(database, false, DBUtil.createCancellationSignal(), () -> {
         final Cursor _cursor = DBUtil.query(database, _statement, false, null);
         try {
            return reader.read(_cursor);
         } finally {
            // Cursor and query are both freed after the reader returns or throws, so each query
            // object serves exactly one read.
            _cursor.close();
            _statement.release();
         }
      }, $completion);
   }

   private static VideoRecord readFirst(final Cursor cursor) {
      // Reads every row and keeps the first; its callers use queries that return at most one row,
      // by primary key or LIMIT 1.
      final List<VideoRecord> _all = readAll(cursor);
      return _all.isEmpty() ? null : _all.get(0);
   }

   private static List<VideoRecord> readAll(final Cursor _cursor) {
      // Columns are found by name, so SELECT * order does not matter; a missing column throws
      // IllegalArgumentException.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _originalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalUrl");
      final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _videoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
      final int _coverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
      final int _author = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _duration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _isDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
      final int _localPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final List<VideoRecord> _result = new ArrayList<VideoRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
         // isDownloaded is stored as an integer, so any nonzero value reads as true; localPath is
         // checked for NULL first so it stays null, and downloadStatus is always 0 because it has
         // no column.
         _result.add(new VideoRecord(_cursor.getLong(_id), _cursor.getString(_originalUrl),
                 _cursor.getString(_title), _cursor.getString(_videoUrl), _cursor.getString(_coverUrl),
                 _cursor.getString(_author), _cursor.getLong(_duration), _cursor.getInt(_type),
                 _cursor.getLong(_createTime), _cursor.getString(_status), _cursor.getInt(_isDownloaded) != 0,
                 _cursor.isNull(_localPath) ? null : _cursor.getString(_localPath), 0));
      }
      return _result;
   }
}
