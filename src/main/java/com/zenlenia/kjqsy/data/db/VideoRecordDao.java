/*
 * Declares the video_records queries that Room implements: insert with replace, deletes, lookups
 * by id or originalUrl, a count by originalUrl, and updates to download state, title or the fields
 * of rows matched by originalUrl. The table can be read either as a Flow that re-emits on change
 * or once through getAll.
 */
package com.zenlenia.kjqsy.data.db;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for video_records. Suspend methods appear here as Object-returning methods that take a
 * trailing Continuation. Kotlin callers see them as suspend functions; the annotation on each
 * return gives the nullability of the result they see.
 */
@Dao
public interface VideoRecordDao {
   /**
    * OnConflictStrategy.REPLACE: a row with a conflicting key is deleted and the new
    * one inserted.
    */
   @Insert(
      onConflict = OnConflictStrategy.REPLACE
   )
   @NotNull
   Object insert(@NotNull VideoRecord record, @NotNull Continuation<? super Long> $completion);

   /**
    * Matches the row by the record's primary key; no error if none matches.
    */
   @Delete
   @NotNull
   Object delete(@NotNull VideoRecord record, @NotNull Continuation<? super Unit> $completion);

   /**
    * Emits a new list each time video_records changes, newest first; getAll gives the same list
    * once.
    */
   @Query("SELECT * FROM video_records ORDER BY createTime DESC")
   @NotNull
   Flow<List<VideoRecord>> observeAll();

   @Query("DELETE FROM video_records WHERE id = :id")
   @NotNull
   Object deleteById(long id, @NotNull Continuation<? super Unit> $completion);

   @Query("SELECT * FROM video_records WHERE id = :id")
   @Nullable
   Object getById(long id, @NotNull Continuation<? super VideoRecord> $completion);

   @Query("DELETE FROM video_records")
   @NotNull
   Object deleteAll(@NotNull Continuation<? super Unit> $completion);

   /**
    * Returns 0 when the url is not yet stored.
    */
   @Query("SELECT COUNT(*) FROM video_records WHERE originalUrl = :url")
   @NotNull
   Object countByOriginalUrl(@NotNull String url, @NotNull Continuation<? super Integer> $completion);

   /**
    * A null path sets localPath to NULL.
    */
   @Query("UPDATE video_records SET isDownloaded = :downloaded, localPath = :path WHERE id = :id")
   @NotNull
   Object updateDownload(long id, boolean downloaded, @Nullable String path, @NotNull Continuation<? super Unit> $completion);

   @Query("UPDATE video_records SET title = :title WHERE id = :id")
   @NotNull
   Object updateTitle(long id, @NotNull String title, @NotNull Continuation<? super Unit> $completion);

   /**
    * Changes only rows whose originalUrl matches and inserts nothing when none do. Columns not in
    * SET, such as id, isDownloaded and localPath, keep their values.
    */
   @Query("UPDATE video_records SET title = :title, videoUrl = :videoUrl, coverUrl = :coverUrl, author = :author, duration = :duration, type = :type, createTime = :createTime, status = :status WHERE originalUrl = :originalUrl")
   @NotNull
   Object updateByOriginalUrl(@NotNull String originalUrl, @NotNull String title, @NotNull String videoUrl, @NotNull String coverUrl, @NotNull String author, long duration, int type, long createTime, @NotNull String status, @NotNull Continuation<? super Unit> $completion);

   /**
    * LIMIT 1 returns a single row even if several share the url, and null when none does.
    */
   @Query("SELECT * FROM video_records WHERE originalUrl = :url LIMIT 1")
   @Nullable
   Object getByOriginalUrl(@NotNull String url, @NotNull Continuation<? super VideoRecord> $completion);

   @Query("SELECT * FROM video_records ORDER BY createTime DESC")
   @NotNull
   Object getAll(@NotNull Continuation<? super List<VideoRecord>> $completion);
}
