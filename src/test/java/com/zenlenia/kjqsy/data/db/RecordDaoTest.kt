/*
 * Exercises the video, image and copywriting DAOs of AppDatabase on an in-memory Room database
 * that is built before each test and closed after it, so no rows pass between tests. The checks
 * cover insert ids, lists ordered with the newest createTime first, counts and lookups, updates,
 * replacing a row that has an existing id, deletes, and observeAll flows that emit again after a
 * write.
 */
package com.zenlenia.kjqsy.data.db

import android.app.Application
import androidx.room.Room
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The hand-written Room DAOs on Robolectric's SQLite, through AppDatabase_Impl. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordDaoTest {
    /**
     * Set in open before every test and closed in close after it.
     */
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        // An in-memory database is dropped when it is closed, so every test starts with empty
        // tables.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    }

    @After
    fun close() = db.close()

    private fun video(url: String, time: Long) =
        VideoRecord(originalUrl = url, title = "t $url", videoUrl = "https://v/$url.mp4", createTime = time)

    @Test
    fun videoRecordsInsertFindUpdateAndDelete() = runBlocking {
        val dao = db.videoDao()
        val first = dao.insert(video("a", 1000))
        val second = dao.insert(video("b", 2000))
        // insert returns the new row id: both ids are positive and the later insert gets the
        // larger one.
        assertTrue(first > 0 && second > first)
        // Newest first: b at 2000 comes before a at 1000.
        assertEquals(listOf("b", "a"), dao.getAll().map { it.originalUrl })
        assertEquals(listOf("b", "a"), dao.observeAll().first().map { it.originalUrl })
        assertEquals(1, dao.countByOriginalUrl("a"))
        assertEquals(0, dao.countByOriginalUrl("c"))
        assertEquals(first, dao.getByOriginalUrl("a")!!.id)
        assertNull(dao.getByOriginalUrl("c"))

        dao.updateDownload(first, true, "/sdcard/a.mp4")
        dao.updateTitle(first, "renamed")
        val updated = dao.getById(first)!!
        assertTrue(updated.isDownloaded)
        assertEquals("/sdcard/a.mp4", updated.localPath)
        assertEquals("renamed", updated.title)
        // Passing null clears localPath again.
        dao.updateDownload(first, false, null)
        assertNull(dao.getById(first)!!.localPath)

        dao.delete(updated)
        assertNull(dao.getById(first))
        dao.deleteById(second)
        assertTrue(dao.getAll().isEmpty())
        dao.insert(video("c", 3000))
        dao.deleteAll()
        // After deleteAll the row inserted just before is gone too.
        assertEquals(0, dao.countByOriginalUrl("c"))
    }

    @Test
    fun insertWithExistingIdReplacesTheRow() = runBlocking {
        val dao = db.videoDao()
        val id = dao.insert(video("a", 1000))
        // An insert whose id already exists replaces that row instead of adding one, so only "new"
        // remains.
        dao.insert(video("a", 1000).copy(id = id, title = "new"))
        assertEquals(listOf("new"), dao.getAll().map { it.title })
    }

    @Test
    fun observeAllEmitsAgainAfterAWrite() = runBlocking {
        val dao = db.imageDao()
        val firstSeen = CompletableDeferred<Unit>()
        // The first two emissions are collected; firstSeen completes on the first, the empty list,
        // so the insert happens only after the flow is collecting, and withTimeout fails the test
        // instead of hanging if no second emission comes.
        val emissions = async {
            withTimeout(10_000) { dao.observeAll().onEach { firstSeen.complete(Unit) }.take(2).toList() }
        }
        firstSeen.await()
        dao.insert(ImageRecord(originalUrl = "o", resultUrl = "r", title = "img", width = 10, height = 20,
            cropX = 1, cropY = 2, cropWidth = 3, cropHeight = 4))
        val lists = emissions.await()
        assertTrue(lists[0].isEmpty())
        assertEquals("r", lists[1].single().resultUrl)
    }

    @Test
    fun imageRecordsInsertUpdateAndDelete() = runBlocking {
        val dao = db.imageDao()
        fun image(url: String, time: Long) = ImageRecord(originalUrl = "o", resultUrl = url, title = url,
            width = 100, height = 200, cropX = 1, cropY = 2, cropWidth = 3, cropHeight = 4, createTime = time)
        val a = dao.insert(image("a", 1000))
        val b = dao.insert(image("b", 2000))
        assertEquals(listOf("b", "a"), dao.observeAll().first().map { it.resultUrl })
        assertEquals(1, dao.countByResultUrl("a"))
        val stored = dao.getById(a)!!
        // Equality with id filled in shows that every field, the crop values and createTime
        // included, comes back unchanged.
        assertEquals(image("a", 1000).copy(id = a), stored)
        dao.updateDownload(a, true, "/p/a.png")
        assertTrue(dao.getById(a)!!.isDownloaded)
        assertEquals("/p/a.png", dao.getById(a)!!.localPath)
        dao.delete(stored)
        assertNull(dao.getById(a))
        dao.deleteById(b)
        // After deleteById no row with result URL b remains.
        assertFalse(dao.countByResultUrl("b") > 0)
        dao.insert(image("c", 3000))
        dao.deleteAll()
        assertTrue(dao.observeAll().first().isEmpty())
    }

    @Test
    fun copywritingRecordsInsertObserveAndDelete() = runBlocking {
        val dao = db.copywritingDao()
        dao.insert(CopywritingRecord(content = "old", createTime = 1000))
        dao.insert(CopywritingRecord(content = "new", createTime = 2000))
        val list = dao.observeAll().first()
        // Newest first: content new at 2000 before old at 1000.
        assertEquals(listOf("new", "old"), list.map { it.content })
        dao.delete(list[0])
        assertEquals(listOf("old"), dao.observeAll().first().map { it.content })
        dao.deleteAll()
        assertTrue(dao.observeAll().first().isEmpty())
    }
}
