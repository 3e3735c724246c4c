package com.zenlenia.kjqsy.utils

import android.app.Application
import com.zenlenia.app.common.App
import com.zenlenia.kjqsy.data.db.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J8's "save": the copywriting result lands in the records screen's copywriting table. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CopywritingHistoryManagerTest {
    @After
    fun tearDown() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun saveWritesACopywritingRecord() = runBlocking {
        App.appContext = RuntimeEnvironment.getApplication()
        assertTrue(CopywritingHistoryManager.save("提取的文案"))
        val records = AppDatabase.getDatabase(App.appContext).copywritingDao().observeAll().first()
        assertEquals(listOf("提取的文案"), records.map { it.content })
    }
}
