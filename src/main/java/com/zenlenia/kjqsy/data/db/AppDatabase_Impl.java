/*
 * Supplies what Room needs to open app_database: an open helper whose delegate creates or drops
 * the three tables and records an identity hash, an invalidation tracker over the same tables, a
 * bulk clear, and lazily built DAOs. Each DAO gets this database and runs its statements through
 * it.
 */
package com.zenlenia.kjqsy.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Written by hand in the shape of Room 2.6's generated code, as no annotation processor runs in
 * this build. Schema version 1: the three tables of the entities in AppDatabase.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Written into room_master_table when the tables are created and compared by RoomOpenHelper on
    * each open; a stored value that differs makes opening fail, so this string may change only
    * together with the schema version and a migration.
    */
   private static final String IDENTITY_HASH = "zenlenia-kjqsy-records-v1";

   private volatile VideoRecordDao _videoRecordDao;

   private volatile ImageDao _imageDao;

   private volatile CopywritingDao _copywritingDao;

   @Override
   @NonNull
   protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
      // The 1 given to the delegate becomes the SQLite user_version the helper opens with, so it
      // must move in step with version in @Database.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
            // Column names and NOT NULL flags must match what the DAO statements and cursor
            // readers use by name; localPath is the only nullable column, and
            // VideoRecord.downloadStatus has no column.
            db.execSQL("CREATE TABLE IF NOT EXISTS `video_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `originalUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `videoUrl` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `author` TEXT NOT NULL, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `isDownloaded` INTEGER NOT NULL, `localPath` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `image_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `originalUrl` TEXT NOT NULL, `resultUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `cropX` INTEGER NOT NULL, `cropY` INTEGER NOT NULL, `cropWidth` INTEGER NOT NULL, `cropHeight` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `localPath` TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `copywriting_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT NOT NULL, `createTime` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
         }

         @Override
         public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
            // Runs when Room rebuilds the database destructively; registered callbacks are told
            // only after the tables are gone.
            db.execSQL("DROP TABLE IF EXISTS `video_records`");
            db.execSQL("DROP TABLE IF EXISTS `image_records`");
            db.execSQL("DROP TABLE IF EXISTS `copywriting_records`");
            if (mCallbacks != null) {
               for (RoomDatabase.Callback _callback : mCallbacks) {
                  _callback.onDestructiveMigration(db);
               }
            }
         }

         @Override
         public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
               for (RoomDatabase.Callback _callback : mCallbacks) {
                  _callback.onCreate(db);
               }
            }
         }

         @Override
         public void onOpen(@NonNull final SupportSQLiteDatabase db) {
            // The database reference and invalidation tracker are set up before the callbacks run,
            // so a callback's onOpen already sees a ready database.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
               for (RoomDatabase.Callback _callback : mCallbacks) {
                  _callback.onOpen(db);
               }
            }
         }

         @Override
         public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         @NonNull
         public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, IDENTITY_HASH, IDENTITY_HASH);
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
      return config.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   @Override
   @NonNull
   protected InvalidationTracker createInvalidationTracker() {
      // Only the table names listed here can be observed; the DAO Flows name these same tables.
      return new InvalidationTracker(this, new HashMap<String, String>(0),
              new HashMap<String, java.util.Set<String>>(0), "video_records", "image_records", "copywriting_records");
   }

   @Override
   public void clearAllTables() {
      // Throws when called on the main thread, so callers must run this from a background thread.
      super.assertNotMainThread();
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         // All three deletes share one transaction, so either every table is emptied or, on an
         // exception, none is.
         super.beginTransaction();
         _db.execSQL("DELETE FROM `video_records`");
         _db.execSQL("DELETE FROM `image_records`");
         _db.execSQL("DELETE FROM `copywriting_records`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // The WAL checkpoint and VACUUM give freed pages back to the file; VACUUM is skipped
         // while an outer transaction is open because SQLite refuses to vacuum inside one.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @Override
   @NonNull
   protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
      _typeConvertersMap.put(VideoRecordDao.class, Collections.<Class<?>>emptyList());
      _typeConvertersMap.put(ImageDao.class, ImageRecordDaoImpl.getRequiredConverters());
      _typeConvertersMap.put(CopywritingDao.class, Collections.<Class<?>>emptyList());
      return _typeConvertersMap;
   }

   @Override
   @NonNull
   public VideoRecordDao videoDao() {
      // Double-checked lazy creation: the volatile field gives a lock-free fast path, and the
      // second null check under the lock keeps one DAO per database even with concurrent first
      // calls. imageDao and copywritingDao follow the same pattern.
      if (_videoRecordDao != null) {
         return _videoRecordDao;
      }
      synchronized (this) {
         if (_videoRecordDao == null) {
            _videoRecordDao = new VideoRecordDaoImpl(this);
         }
         return _videoRecordDao;
      }
   }

   @Override
   @NonNull
   public ImageDao imageDao() {
      if (_imageDao != null) {
         return _imageDao;
      }
      synchronized (this) {
         if (_imageDao == null) {
            _imageDao = new ImageRecordDaoImpl(this);
         }
         return _imageDao;
      }
   }

   @Override
   @NonNull
   public CopywritingDao copywritingDao() {
      if (_copywritingDao != null) {
         return _copywritingDao;
      }
      synchronized (this) {
         if (_copywritingDao == null) {
            _copywritingDao = new CopywritingDaoImpl(this);
         }
         return _copywritingDao;
      }
   }
}
