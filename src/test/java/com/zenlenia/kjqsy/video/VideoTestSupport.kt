/*
 * Brings the app into the states the video tests need and waits for its asynchronous work to
 * finish. agreedApp and phoneUser set up consent and a logged-in phone user through the app's own
 * code paths. runUntil is the shared wait loop: it moves the Robolectric main looper forward in
 * step with wall-clock time, and nextStarted is built on it. shownDialog and open give access to
 * the UI the app produced. Once MediaStoreDouble is installed under the media authority, a media
 * insert becomes a real file on disk that the inserting code writes through the resolver.
 */
package com.zenlenia.kjqsy.video

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import com.zenlenia.app.common.App
import com.zenlenia.kjqsy.utils.PrefsManager
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The privacy consent given and the SDKs started, as after the splash's "agree". */
fun agreedApp(): App {
    // Robolectric's log output goes to stdout, so app logs appear in the test output.
    org.robolectric.shadows.ShadowLog.stream = System.out
    // The consent flag is stored before initAll, so start-up already sees consent as given.
    PrefsManager.setPrivacyAgreed()
    App.instance.initAll()
    return App.instance
}

/**
 * A phone user logged in through the app's own login (the code read from the stand-in server's SMS outbox).
 * (A guest's reward-ad grant is refused by the server today: advertGift sends user_id, empty for a guest.)
 */
fun phoneUser(phone: String = "13800138000"): String {
    val vm = com.zenlenia.kjqsy.ui.viewmodel.UserViewModel()
    kotlinx.coroutines.runBlocking { vm.sendAuthCode(phone) }
    // Outbox entries have the form "<phone> <code>", and the latest one for this phone is used.
    // The space in the prefix stops a longer number that begins with the same digits from
    // matching. If no entry matches, last throws NoSuchElementException.
    val code = stub.StubServer.SMS_OUTBOX.last { it.startsWith("$phone ") }.substringAfter(' ')
    kotlinx.coroutines.runBlocking { vm.login(phone, code) }
    // A guest session also counts as logged in, so isGuestLogin must be checked as well.
    check(PrefsManager.isLoggedIn() && !PrefsManager.isGuestLogin()) { "login failed" }
    // A blank user_id also fails, even if the login flags are set.
    return PrefsManager.getString("user_id").also { check(it.isNotBlank()) { "login failed" } }
}

/** Lets the main looper run along with real time (the stand-in server answers on other threads) until [done]. */
fun runUntil(what: String, timeoutMs: Long = 60_000, done: () -> Boolean) {
    // The deadline uses wall-clock time, 60 s by default.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        // done is checked before the first round, so a condition that is already true returns at
        // once. Each round runs 50 ms of looper time and then sleeps 50 ms of real time, so worker
        // threads can post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }
}

/** The next screen the app started, once it has started one. */
fun nextStarted(what: String): Intent {
    var next: Intent? = null
    // nextStartedActivity removes and returns the next recorded start, so a second call returns
    // the one after it. runUntil returns only after next has been set and throws otherwise, so the
    // !! below always finds a value.
    runUntil(what) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    return next!!
}

/**
 * Returns the most recently created dialog of type T that is still showing, or null if none is.
 */
inline fun <reified T : Dialog> shownDialog(): T? =
    ShadowDialog.getShownDialogs().filterIsInstance<T>().lastOrNull { it.isShowing }

/**
 * setup runs the activity through create, start, postCreate, resume and visible before returning
 * it.
 */
inline fun <reified T : Activity> open(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/**
 * Test double for the system MediaProvider, which Robolectric lacks: an insert names a file under external
 * storage at RELATIVE_PATH/DISPLAY_NAME, as the real provider does, and the item's output stream writes it;
 * delete removes it.
 */
class MediaStoreDouble : ContentProvider() {
    private val files = HashMap<Uri, File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // values must not be null. RELATIVE_PATH picks the directory under public external
        // storage, and mkdirs creates it if needed.
        val dir = Environment.getExternalStoragePublicDirectory(values!!.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        dir.mkdirs()
        // Item ids follow the number of files currently held, so the first insert gets id 1.
        val item = ContentUris.withAppendedId(uri, files.size + 1L)
        val file = File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        files[item] = file
        // The stream is handed out directly: Robolectric's ParcelFileDescriptor close needs java.io opened to it.
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file) }
        return item
    }

    // update applies none of the values; it only reports 1 for a known item and 0 otherwise.
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) =
        if (files.containsKey(uri)) 1 else 0

    // The item is always dropped from the map, but 1 comes back only if it was known and its file
    // was actually deleted.
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) =
        if (files.remove(uri)?.delete() == true) 1 else 0

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    companion object {
        /**
         * Registering under MediaStore.AUTHORITY sends resolver calls for media URIs to this
         * double.
         */
        fun install(): MediaStoreDouble = Robolectric.setupContentProvider(MediaStoreDouble::class.java, MediaStore.AUTHORITY)
    }
}
