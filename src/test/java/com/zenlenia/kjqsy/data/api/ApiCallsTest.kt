/*
 * Calls LoginApiService and EncryptApiService directly inside runBlocking, each call returning a
 * Result that is unwrapped with getOrThrow or checked with isFailure. The tests cover a guest
 * login followed by a phone login that binds the guest, parsing a share message into a playable
 * video, and extracting audio from that video, whose URL is then fetched with OkHttp.
 */
package com.zenlenia.kjqsy.data.api

import com.zenlenia.kjqsy.utils.PrefsManager
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The API layer's calls, made through the app's own API objects, answered by the stand-in server (stubs/server).
 * Kept in src/test/net-pending until AppInfo (core) builds; then it moves to src/test/java/com/zenlenia/kjqsy/data/api/.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCallsTest {

    private val share = "【Kate的作品】 hello little world https://v.douyin.com/iRNBho6/ 复制此链接"

    @Test
    fun guestLoginThenPhoneLoginBindsTheGuest() = runBlocking {
        val guest = LoginApiService.visitorLogin().getOrThrow()
        assertTrue(guest.guestid.isNotEmpty())
        // The guest id is saved before the phone login; the user it returns must carry that same
        // id.
        PrefsManager.saveGuestLogin(guest.guestid)

        // The code returned by sendAuthCode is passed straight to loginByPhone.
        val code = LoginApiService.sendAuthCode("13800138000").getOrThrow()
        val user = LoginApiService.loginByPhone("13800138000", code).getOrThrow()
        assertEquals("13800138000", user.telephone)
        assertEquals(guest.guestid, user.guestid)      // sent as 10009 VisitorLoginBind
        assertNotEquals(guest.guestid, user.userid)
        // A second login with the same code must fail.
        assertTrue(LoginApiService.loginByPhone("13800138000", code).isFailure)   // the code is used up
    }

    @Test
    fun parseVideoGivesThePlayableVideo() = runBlocking {
        val info = EncryptApiService.removeWatermark(share).getOrThrow()
        assertTrue(info.isNotPictureType())
        assertEquals("Kate", info.author)
        assertTrue(info.playAddr, info.playAddr.startsWith("https://cdn.example/"))
        // Text with no link yields a failed Result rather than an exception.
        assertTrue(EncryptApiService.removeWatermark("no link here").isFailure)
    }

    @Test
    fun toolsRequestExtractsTheAudio() = runBlocking {
        val video = EncryptApiService.removeWatermark(share).getOrThrow()
        val audio = LoginApiService.extractAudio(video.playAddr, 0, 1).getOrThrow()
        // The audio URL must differ from the video's and must serve a non-empty body with status
        // 200.
        assertNotEquals(video.playAddr, audio)
        OkHttpClient().newCall(Request.Builder().url(audio).build()).execute().use {
            assertEquals(200, it.code)
            assertTrue(it.body!!.bytes().isNotEmpty())
        }
    }
}
