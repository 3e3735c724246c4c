/*
 * Process-wide holder for the Room database file app_database with three DAOs; callers reach it
 * through getDatabase or its alias getInstance, and the get*Dao methods only forward to the
 * abstract DAO getters.
 */
package com.zenlenia.kjqsy.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's one Room database. AppDatabase_Impl is written by hand, as no annotation processor
 * runs in this build; Room finds it by name.
 */
@Database(
    entities = [VideoRecord::class, ImageRecord::class, CopywritingRecord::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoRecordDao
    abstract fun imageDao(): ImageDao
    abstract fun copywritingDao(): CopywritingDao

    fun getVideoDao(): VideoRecordDao = videoDao()
    fun getImageDao(): ImageDao = imageDao()

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // applicationContext is used so the singleton never keeps an Activity alive.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database")
                    .build().also { INSTANCE = it }
            }

        fun getInstance(context: Context): AppDatabase = getDatabase(context)
    }
}
