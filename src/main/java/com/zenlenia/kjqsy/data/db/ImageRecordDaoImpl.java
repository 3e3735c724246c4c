/*
 * Stores, reads and deletes ImageRecord rows in the image_records table through Room. Each
 * operation is a Kotlin suspend call, except the full list, which comes as a Flow. The constructor
 * builds one insert adapter, one entity delete adapter and three reusable statements over the
 * shared RoomDatabase. The write methods acquire a statement or adapter, bind arguments, run it
 * inside a transaction and release it. The read methods map the thirteen columns of each cursor
 * row into a new ImageRecord, turning the 0/1 isDownloaded integer back into a boolean and keeping
 * a NULL localPath as null.
 */
package com.zenlenia.kjqsy.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageRecordDaoImpl implements ImageDao {
   // Database that every adapter and statement below is bound to; all queries and transactions in
   // this class run on it.
   private final RoomDatabase database;

   // Writes a whole record in one INSERT OR REPLACE, so a record whose id already exists
   // overwrites that row instead of failing.
   private final EntityInsertionAdapter<ImageRecord> insertionAdapter;

   // Deletes by id alone: only the record's id is bound, so its other fields play no part in which
   // row goes.
   private final EntityDeletionOrUpdateAdapter<ImageRecord> deletionAdapter;

   // Reusable statement behind deleteById; each acquire must be paired with a release so the next
   // caller can reuse it.
   private final SharedSQLiteStatement deleteByIdStatement;

   // Reusable statement behind deleteAll; it takes no arguments.
   private final SharedSQLiteStatement deleteAllStatement;

   // Has three placeholders, bound in the order isDownloaded, localPath, id by updateDownload.
   private final SharedSQLiteStatement updateDownloadStatement;

   public ImageRecordDaoImpl(@NonNull final RoomDatabase __db) {
      this.database = __db;
      this.insertionAdapter = new EntityInsertionAdapter<ImageRecord>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            // nullif(?, 0) writes an id of 0 as NULL, so a record whose id is still 0 is inserted
            // without an explicit key. Any nonzero id is written as given and OR REPLACE
            // overwrites the existing row with it. The thirteen placeholders line up one-to-one
            // with the column list.
            return "INSERT OR REPLACE INTO `image_records` (`id`,`originalUrl`,`resultUrl`,`title`,`width`,`height`,`cropX`,`cropY`,`cropWidth`,`cropHeight`,`createTime`,`isDownloaded`,`localPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final ImageRecord entity) {
            // Indices 1 to 13 follow the column order in createQuery; moving or adding a column
            // there means renumbering every bind here.
            statement.bindLong(1, entity.getId());
            // originalUrl, resultUrl and title go through bindString with no null check, so these
            // getters must return non-null strings.
            statement.bindString(2, entity.getOriginalUrl());
            statement.bindString(3, entity.getResultUrl());
            statement.bindString(4, entity.getTitle());
            statement.bindLong(5, entity.getWidth());
            statement.bindLong(6, entity.getHeight());
            statement.bindLong(7, entity.getCropX());
            statement.bindLong(8, entity.getCropY());
            statement.bindLong(9, entity.getCropWidth());
            statement.bindLong(10, entity.getCropHeight());
            statement.bindLong(11, entity.getCreateTime());
            // The boolean is stored as 1 or 0; the readers convert back with != 0, so any nonzero
            // stored value reads as true.
            final int _tmp = entity.isDownloaded() ? 1 : 0;
            statement.bindLong(12, _tmp);
            // localPath is the one nullable column in this insert; a null path is written as SQL
            // NULL rather than an empty string.
            if (entity.getLocalPath() == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, entity.getLocalPath());
            }
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ImageRecord>(__db) {
         @Override
         @NonNull
         protected String createQuery() {
            return "DELETE FROM `image_records` WHERE `id` = ?";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
                 @NonNull final ImageRecord entity) {
            // Only the key is bound; when no row has that id the delete changes nothing and raises
            // no error.
            statement.bindLong(1, entity.getId());
         }
      };
      this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
         @Override
         @NonNull
         public String createQuery() {
            final String _query = "DELETE FROM image_records WHERE id = ?";
            return _query;
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(__db) {
         @Override
         @NonNull
         public String createQuery() {
            final String _query = "DELETE FROM image_records";
            return _query;
         }
      };
      this.updateDownloadStatement = new SharedSQLiteStatement(__db) {
         @Override
         @NonNull
         public String createQuery() {
            final String _query = "UPDATE image_records SET isDownloaded = ?, localPath = ? WHERE id = ?";
            return _query;
         }
      };
   }

   @Override
   public Object insert(final ImageRecord record, final Continuation<? super Long> $completion) {
      // The true argument tells Room this callable runs a transaction. The explicit begin,
      // setTransactionSuccessful and end below commit the insert only when it did not throw.
      return CoroutinesRoom.execute(database, true, new Callable<Long>() {
         @Override
         @NonNull
         public Long call() throws Exception {
            Long _result;
            database.beginTransaction();
            try {
               // insertAndReturnId returns the row id of the written row; for a record passed with
               // id 0, this is the key the database assigned.
               _result = insertionAdapter.insertAndReturnId(record);
               database.setTransactionSuccessful();
            } finally {
               // endTransaction in finally rolls back whenever setTransactionSuccessful was not
               // reached, so a failed insert leaves the table unchanged.
               database.endTransaction();
            }
            return _result;
         }
      }, $completion);
   }

   @Override
   public Object delete(final ImageRecord record, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
         @Override
         @NonNull
         public Unit call() throws Exception {
            database.beginTransaction();
            try {
               // handle's affected-row count is discarded; deleting a record whose id no longer
               // exists finishes normally.
               deletionAdapter.handle(record);
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
            return Unit.INSTANCE;
         }
      }, $completion);
   }

   @Override
   public Flow<List<ImageRecord>> observeAll() {
      // Newest records come first because rows are ordered by createTime descending.
      final String _sql = "SELECT * FROM image_records ORDER BY createTime DESC";
      // Acquired with zero arguments. This one statement is shared by every re-run of the Flow, so
      // it is not released after each query.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // Listing image_records as the observed table makes the Flow re-run the callable whenever
      // that table is written, for example after insert, delete or updateDownload, so collectors
      // get a fresh list. The false argument runs each query outside a transaction.
      return CoroutinesRoom.createFlow(database, false, new String[] {"image_records"}, new Callable<List<ImageRecord>>() {
         @Override
         @NonNull
         public List<ImageRecord> call() throws Exception {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               // Column indices are looked up by name once per query, so the loop does not depend
               // on the column order returned by SELECT *; a missing column throws instead of
               // reading the wrong field.
               final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalUrl");
               final int _cursorIndexOfResultUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resultUrl");
               final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
               final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
               final int _cursorIndexOfCropX = CursorUtil.getColumnIndexOrThrow(_cursor, "cropX");
               final int _cursorIndexOfCropY = CursorUtil.getColumnIndexOrThrow(_cursor, "cropY");
               final int _cursorIndexOfCropWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "cropWidth");
               final int _cursorIndexOfCropHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "cropHeight");
               final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
               final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
               final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
               // Sized to the row count up front; an empty table yields an empty list, not null.
               final List<ImageRecord> _result = new ArrayList<ImageRecord>(_cursor.getCount());
               while (_cursor.moveToNext()) {
                  final ImageRecord _item;
                  final long _tmpId;
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                  final String _tmpOriginalUrl;
                  _tmpOriginalUrl = _cursor.getString(_cursorIndexOfOriginalUrl);
                  final String _tmpResultUrl;
                  _tmpResultUrl = _cursor.getString(_cursorIndexOfResultUrl);
                  final String _tmpTitle;
                  _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  final int _tmpWidth;
                  _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                  final int _tmpHeight;
                  _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                  final int _tmpCropX;
                  _tmpCropX = _cursor.getInt(_cursorIndexOfCropX);
                  final int _tmpCropY;
                  _tmpCropY = _cursor.getInt(_cursorIndexOfCropY);
                  final int _tmpCropWidth;
                  _tmpCropWidth = _cursor.getInt(_cursorIndexOfCropWidth);
                  final int _tmpCropHeight;
                  _tmpCropHeight = _cursor.getInt(_cursorIndexOfCropHeight);
                  final long _tmpCreateTime;
                  _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                  final boolean _tmpIsDownloaded;
                  final int _tmp;
                  _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                  _tmpIsDownloaded = _tmp != 0;
                  final String _tmpLocalPath;
                  // localPath is checked with isNull because it may be NULL; the other string
                  // columns are read directly.
                  if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                    _tmpLocalPath = null;
                  } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                  }
                  _item = new ImageRecord(_tmpId,_tmpOriginalUrl,_tmpResultUrl,_tmpTitle,_tmpWidth,_tmpHeight,_tmpCropX,_tmpCropY,_tmpCropWidth,_tmpCropHeight,_tmpCreateTime,_tmpIsDownloaded,_tmpLocalPath);
                  _result.add(_item);
               }
               return _result;
            } finally {
               _cursor.close();
            }
         }

         @Override
         protected void finalize() {
            // The shared query statement is released only when this callable is finalized, because
            // the Flow may run it many times before that.
            _statement.release();
         }
      });
  }

   @Override
   public Object getById(final long id, final Continuation<? super ImageRecord> $completion) {
      final String _sql = "SELECT * FROM image_records WHERE id = ?";
      // One argument slot, filled with the id at index 1.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      // The cancellation signal lets cancelling the calling coroutine abort the running query.
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ImageRecord>() {
         @Override
         @Nullable
         public ImageRecord call() throws Exception {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _cursorIndexOfOriginalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalUrl");
               final int _cursorIndexOfResultUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "resultUrl");
               final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
               final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
               final int _cursorIndexOfCropX = CursorUtil.getColumnIndexOrThrow(_cursor, "cropX");
               final int _cursorIndexOfCropY = CursorUtil.getColumnIndexOrThrow(_cursor, "cropY");
               final int _cursorIndexOfCropWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "cropWidth");
               final int _cursorIndexOfCropHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "cropHeight");
               final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
               final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
               final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
               final ImageRecord _result;
               // Only the first row is read; when no row has the id the result is null, which the
               // suspend caller receives as a null ImageRecord.
               if (_cursor.moveToFirst()) {
                  final long _tmpId;
                  _tmpId = _cursor.getLong(_cursorIndexOfId);
                  final String _tmpOriginalUrl;
                  _tmpOriginalUrl = _cursor.getString(_cursorIndexOfOriginalUrl);
                  final String _tmpResultUrl;
                  _tmpResultUrl = _cursor.getString(_cursorIndexOfResultUrl);
                  final String _tmpTitle;
                  _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  final int _tmpWidth;
                  _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                  final int _tmpHeight;
                  _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                  final int _tmpCropX;
                  _tmpCropX = _cursor.getInt(_cursorIndexOfCropX);
                  final int _tmpCropY;
                  _tmpCropY = _cursor.getInt(_cursorIndexOfCropY);
                  final int _tmpCropWidth;
                  _tmpCropWidth = _cursor.getInt(_cursorIndexOfCropWidth);
                  final int _tmpCropHeight;
                  _tmpCropHeight = _cursor.getInt(_cursorIndexOfCropHeight);
                  final long _tmpCreateTime;
                  _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                  final boolean _tmpIsDownloaded;
                  final int _tmp;
                  _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                  _tmpIsDownloaded = _tmp != 0;
                  final String _tmpLocalPath;
                  if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                    _tmpLocalPath = null;
                  } else {
                    _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                  }
                  _result = new ImageRecord(_tmpId,_tmpOriginalUrl,_tmpResultUrl,_tmpTitle,_tmpWidth,_tmpHeight,_tmpCropX,_tmpCropY,_tmpCropWidth,_tmpCropHeight,_tmpCreateTime,_tmpIsDownloaded,_tmpLocalPath);
               } else {
                 _result = null;
               }
               return _result;
            } finally {
               _cursor.close();
               // Released right after use because this statement serves a single call, unlike the
               // one in observeAll.
               _statement.release();
            }
         }
      }, $completion);
  }

   @Override
   public Object countByResultUrl(final String url, final Continuation<? super Integer> $completion) {
      // COUNT(*) returns exactly one row even when nothing matches; for example, two records
      // sharing a resultUrl give 2, an unknown url gives 0.
      final String _sql = "SELECT COUNT(*) FROM image_records WHERE resultUrl = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindString(_argIndex, url);
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
         @Override
         @NonNull
         public Integer call() throws Exception {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
               final Integer _result;
               if (_cursor.moveToFirst()) {
                  final int _tmp;
                  // Column 0 is the only column, the count itself.
                  _tmp = _cursor.getInt(0);
                  _result = _tmp;
               } else {
                 // Fallback that reports 0 if the cursor has no row at all.
                 _result = 0;
               }
               return _result;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
  }

   @Override
   public Object updateDownload(final long id, final boolean downloaded, final String path,
           final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
         @Override
         @NonNull
         public Unit call() throws Exception {
            // Acquired before binding and released in the outer finally, so the statement returns
            // for reuse even when the update throws.
            final SupportSQLiteStatement _stmt = updateDownloadStatement.acquire();
            int _argIndex = 1;
            final int _tmp = downloaded ? 1 : 0;
            _stmt.bindLong(_argIndex, _tmp);
            _argIndex = 2;
            // A null path clears localPath; for example updateDownload(5, false, null) sets
            // isDownloaded to 0 and localPath to NULL on row 5.
            if (path == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindString(_argIndex, path);
            }
            _argIndex = 3;
            _stmt.bindLong(_argIndex, id);
            try {
              database.beginTransaction();
              try {
                // The affected-row count is not checked, so an id with no row completes silently
                // without changing anything.
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
              } finally {
                database.endTransaction();
              }
            } finally {
              updateDownloadStatement.release(_stmt);
            }
            return Unit.INSTANCE;
          }
      }, $completion);
  }

   @Override
   public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
          @Override
          @NonNull
          public Unit call() throws Exception {
              // Follows the same acquire, bind, transaction and release order as updateDownload,
              // with the id as the only argument.
              final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
              int _argIndex = 1;
              _stmt.bindLong(_argIndex, id);

              Unit _result;
              try {
                  database.beginTransaction();

                  try {
                      // Deletes at most the rows with this id; an unknown id leaves the table
                      // unchanged without error.
                      _stmt.executeUpdateDelete();
                      database.setTransactionSuccessful();
                      _result = Unit.INSTANCE;
                  } finally {
                      database.endTransaction();
                  }
              } finally {
                  deleteByIdStatement.release(_stmt);
              }

              return _result;
          }
      }, $completion);
  }

   @Override
   public Object deleteAll(final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
          @Override
          @NonNull
          public Unit call() throws Exception {
              // Removes every row in one statement; collectors of observeAll then receive an empty
              // list.
              final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();

              Unit _result;
              try {
                  database.beginTransaction();

                  try {
                      _stmt.executeUpdateDelete();
                      database.setTransactionSuccessful();
                      _result = Unit.INSTANCE;
                  } finally {
                      database.endTransaction();
                  }
              } finally {
                  // Released in finally so the shared statement stays reusable even when the
                  // delete or transaction throws.
                  deleteAllStatement.release(_stmt);
              }

              return _result;
          }
      }, $completion);
  }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      // No type converters are needed: every column maps directly to a long, int, String or 0/1
      // boolean.
      return Collections.<Class<?>>emptyList();
   }
}
