/*
 * Tests the rules beneath the screens without driving the UI: how Api builds error text, renews
 * tokens, reads plans, quotas and usage and lists items, how Crypto round-trips data and rejects
 * another password or salt, and how the app filters expired items, sorts them and enforces storage
 * and text limits. Plan records are either seeded through Api or inserted straight into the
 * cloud's collections. Screen holds the same state objects the app passes to its upload and
 * add-text actions, so those actions run directly and their toasts and upgrade flag can be
 * asserted.
 */
package com.jaldedor.app

import androidx.compose.runtime.mutableStateOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import java.time.Instant
import javax.crypto.AEADBadTagException
import javax.crypto.SecretKey
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The rules underneath the jobs: Api's, Crypto's and the app's own. */
@RunWith(AndroidJUnit4::class)
class RulesTest {
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
        // JUnit makes a new instance per test, so each test starts with a session signed in as
        // rules.
        Api.signIn("rules")
    }

    /**
     * Counts logged requests by their leading text, such as "POST /auth/v1/token -> 200", which
     * includes the status code.
     */
    private fun count(prefix: String) = cloud.requests.count { it.startsWith(prefix) }

    /**
     * Reaches a private Api method taking an Int and a String by reflection; callers pass Api as
     * the receiver.
     */
    private fun privateApi(name: String) =
        Api::class.java.getDeclaredMethod(name, Int::class.java, String::class.java).apply { isAccessible = true }

    @Test
    fun errorTextsTakeTheBackendsReason() {
        // authErr prefers error_description, then error, then message; a body that is not JSON
        // leaves only the status, as in HTTP 502.
        val authErr = privateApi("authErr")
        assertEquals("d (HTTP 400)", authErr.invoke(Api, 400, """{"error_description":"d","error":"e","message":"m"}"""))
        assertEquals("e (HTTP 400)", authErr.invoke(Api, 400, """{"error":"e","message":"m"}"""))
        assertEquals("m (HTTP 400)", authErr.invoke(Api, 400, """{"message":"m"}"""))
        assertEquals("HTTP 502", authErr.invoke(Api, 502, "<html>bad gateway</html>"))
        // errMsg takes message before error; an empty body gives only the status.
        val errMsg = privateApi("errMsg")
        assertEquals("m (HTTP 500)", errMsg.invoke(Api, 500, """{"message":"m","error":"e"}"""))
        assertEquals("e (HTTP 500)", errMsg.invoke(Api, 500, """{"error":"e"}"""))
        assertEquals("HTTP 500", errMsg.invoke(Api, 500, ""))
    }

    @Test
    fun anExpiredTokenIsRenewedAndTheRequestRetried() {
        val name = unique("tok")
        seedUser(name)
        Api.signInPassword(name, "pw-$name")
        // With the access token expired, the next call must refresh once and retry.
        cloud.expireAccessTokens()
        val refreshes = count("POST /auth/v1/token -> 200")
        // Exactly one extra successful refresh, and the user is unchanged afterwards.
        assertEquals("trial", Api.getUserPlan(name).getString("planType"))
        assertEquals(refreshes + 1, count("POST /auth/v1/token -> 200"))
        assertEquals(name, Api.currentUsername())

        // After sign-out there is no user session, so the expired token is replaced by one new
        // anonymous sign-in instead of a refresh.
        Api.signOut()
        cloud.expireAccessTokens()
        val anonymous = count("POST /auth/v1/signin/anonymously -> 200")
        assertEquals(null, Api.findBatch(unique("none")))
        assertEquals(anonymous + 1, count("POST /auth/v1/signin/anonymously -> 200"))
    }

    /**
     * Inserts a raw user record under the cloud lock, bypassing Api, and returns its unique
     * username.
     */
    private fun userRecord(vararg fields: Pair<String, Any>): String {
        val name = unique("pi")
        synchronized(cloud) {
            cloud.collections.getOrPut("users") { mutableListOf() }.add(JSONObject(mapOf("username" to name, *fields)))
        }
        return name
    }

    @Test
    fun planInfoRules() {
        val past = Instant.now().minusSeconds(3600).toString()
        val future = Instant.now().plusSeconds(3600).toString()
        // A forever plan stays paid even though its expiry is in the past.
        val forever = Api.getUserPlanInfo(userRecord("plan" to "paid", "planType" to "forever", "paidExpireAt" to past))
        assertTrue(forever.paid)
        // A trial past its expiry reads as unpaid with free storage, but the uid still comes
        // through.
        val expired = Api.getUserPlanInfo(userRecord("plan" to "paid", "planType" to "trial", "paidExpireAt" to past, "uid" to "123456"))
        assertFalse(expired.paid)
        assertEquals(Api.FREE_STORAGE, expired.storageLimit)
        assertEquals("123456", expired.uid)
        val paid = Api.getUserPlanInfo(userRecord("plan" to "paid", "planType" to "paid", "paidExpireAt" to future))
        assertTrue(paid.paid)
        assertEquals(Api.PAID_STORAGE, paid.storageLimit)
        // Quotas given as the string 5000 and as a numberLong wrapper around 7 are both read as
        // Long values.
        val quota = Api.getUserPlanInfo(userRecord("plan" to "paid", "paidExpireAt" to future,
            "storageQuotaBytes" to "5000", "textQuota" to JSONObject().put("\$numberLong", "7")))
        assertEquals(5000L, quota.storageLimit)
        assertEquals(7L, quota.textLimit)
        // A name with no record reads as free storage but with PAID_TEXT as its text limit.
        val none = Api.getUserPlanInfo(unique("nobody"))
        assertFalse(none.paid)
        assertEquals(Api.FREE_STORAGE, none.storageLimit)
        assertEquals(Api.PAID_TEXT, none.textLimit)
    }

    @Test
    fun usageCountsTextsAndSumsFileBytes() {
        val owner = unique("use")
        val code = unique("u")
        Api.addTextItem(code, "a", owner = owner)
        Api.addTextItem(code, "b", owner = owner)
        Api.addFileItem(code, "file", "f", 100, "text/plain", "cloud://x", owner = owner)
        Api.addFileItem(code, "image", "i", 250, "image/png", "cloud://y", owner = owner)
        Api.addFileItem(code, "file", "other", 999, "text/plain", "cloud://z", owner = unique("else"))
        // Two texts counted, file sizes summed as 100 + 250 = 350, and the other owner's 999 bytes
        // left out.
        assertEquals(2L to 350L, Api.getUserUsage(owner))
    }

    @Test
    fun aBatchListsItsNewest200ItemsOldestFirst() {
        val code = unique("many")
        // The short sleeps give each item a distinct creation time; of 201 items only the newest
        // 200, t2 to t201, come back oldest first.
        for (i in 1..201) { Api.addTextItem(code, "t$i"); Thread.sleep(2) }
        assertEquals((2..201).map { "t$it" }, Api.queryItems(code).map { it.content })
    }

    @Test
    fun grantTrialWritesAWeekOfTrial() {
        val name = unique("trial")
        Api.grantTrial(name, "13800000000")
        val record = docs("users", "username", name).single()
        // The trial record gets a six-digit uid with no leading zero, the paid plan with trial
        // type and the phone.
        assertTrue(record.getString("uid").matches(Regex("[1-9][0-9]{5}")))
        assertEquals("paid", record.getString("plan"))
        assertEquals("trial", record.getString("planType"))
        assertEquals("13800000000", record.getString("phone"))
        val left = Duration.between(Instant.now(), Instant.parse(record.getString("paidExpireAt")))
        // The expiry lands within the minute before seven days from now.
        assertTrue(left > Duration.ofDays(7).minusMinutes(1) && left <= Duration.ofDays(7))
    }

    @Test
    fun cryptoRoundTripsAndRefusesAnotherPassword() {
        val salt = Crypto.newSalt()
        val key = Crypto.deriveKey("right", salt)
        val bytes = ByteArray(5000) { (it % 251).toByte() }
        // Decrypting with a key freshly derived from the same password and salt works, so the
        // derivation is repeatable.
        assertEquals("你好 text", Crypto.decryptText(Crypto.deriveKey("right", salt), Crypto.encryptText(key, "你好 text")))
        assertArrayEquals(bytes, Crypto.decryptBytes(key, Crypto.encryptBytes(key, bytes)))
        val check = Crypto.keyCheck("right", salt)
        assertTrue(Crypto.verify("right", salt, check))
        assertFalse(Crypto.verify("wrong", salt, check))
        // The same password with a different salt must fail the check as well.
        assertFalse(Crypto.verify("right", Crypto.newSalt(), check))
        val other: SecretKey = Crypto.deriveKey("wrong", salt)
        // Decrypting with a key from another password fails the authentication tag check rather
        // than returning wrong bytes.
        assertTrue(runCatching { Crypto.decryptBytes(other, Crypto.encryptBytes(key, bytes)) }.exceptionOrNull() is AEADBadTagException)
    }

    @Test
    fun filterExpiredKeepsLiveItemsAndDeletesTheRest() {
        val code = unique("x")
        val past = Instant.now().minusSeconds(5).toString()
        Api.addTextItem(code, "no expiry")
        Api.uploadAndCreate(code, byteArrayOf(1), "gone.txt", "text/plain", false, expireAt = past)
        // An empty expireAt counts as no expiry.
        Api.uploadAndCreate(code, byteArrayOf(2), "paid.txt", "text/plain", false, expireAt = "")
        Api.uploadAndCreate(code, byteArrayOf(3), "soon.txt", "text/plain", false,
            expireAt = Instant.now().plusSeconds(60).toString())
        val items = Api.queryItems(code)
        // coroutineScope waits for any deletions filterExpired starts, so the stored state is
        // final when checked.
        val kept = runBlocking { coroutineScope { filterExpired(this, items) } }
        assertEquals(listOf("no expiry", "paid.txt", "soon.txt"), kept.map { it.content ?: it.fileName })
        assertEquals(3, docs("items", "batchCode", code).size)
        // Of four records three remain, and the expired file's stored object is gone too.
        assertEquals(null, cloud.storedObject(items.single { it.fileName == "gone.txt" }.cloudObjectId!!))
    }

    @Test
    fun sortItemsOrdersByTimeOrByTypeThenTime() {
        fun item(id: String, type: String, at: String) =
            Item(id, type, null, null, null, null, null, false, null, at)
        val items = listOf(
            item("f1", "file", "2026-01-01T00:00:03Z"), item("t2", "text", "2026-01-01T00:00:04.5Z"),
            item("i1", "image", "2026-01-01T00:00:01Z"), item("t1", "text", "2026-01-01T00:00:02Z")
        )
        // Ordering by time reads the fractional 04.5 second correctly: new gives t2, f1, t1, i1
        // and old the reverse.
        assertEquals(listOf("t2", "f1", "t1", "i1"), sortItems(items, "new").map { it.id })
        assertEquals(listOf("i1", "t1", "f1", "t2"), sortItems(items, "old").map { it.id })
        // Type order puts text, then image, then file, oldest first within each type: t1 at 02
        // before t2 at 04.5.
        assertEquals(listOf("t1", "t2", "i1", "f1"), sortItems(items, "type").map { it.id })
    }

    /**
     * Bundles the state an upload or text add reads and writes, with toasts recorded in order
     * instead of shown.
     */
    private class Screen(paid: Boolean, storage: Long, text: Long) {
        val toasts = mutableListOf<String>()
        val toast: (String) -> Unit = { toasts.add(it) }
        val code = mutableStateOf(unique("b"))
        val isPaid = mutableStateOf(paid)
        val storageLimit = mutableStateOf(storage)
        val textLimit = mutableStateOf(text)
        val showUpgrade = mutableStateOf(false)
        val uploading = mutableStateOf(false)
        val key = mutableStateOf<SecretKey?>(null)
        val encrypted = mutableStateOf(false)
        val items = mutableStateOf<List<Item>>(emptyList())
        val connected = mutableStateOf(true)

        /**
         * runBlocking with coroutineScope returns only after every coroutine the upload launched
         * has finished.
         */
        fun upload(name: String, size: Int) = runBlocking {
            coroutineScope {
                doUpload(toast, this, PickedFile(name, ByteArray(size)), "text/plain", false, code, uploading, isPaid,
                    storageLimit, showUpgrade, connected, key, encrypted, items)
            }
        }

        fun addText(text: String) = runBlocking {
            coroutineScope {
                // The add-text action is built with a fresh text state and then invoked at once.
                MainActivityJaldeDorAppAddText(toast, this, code, mutableStateOf(text), connected, encrypted,
                    isPaid, showUpgrade, uploading, textLimit, key, items)()
            }
        }
    }

    /**
     * Seeds a user and signs in with the pw- prefixed password the tests use with seedUser.
     */
    private fun loggedIn(): String {
        val name = unique("lim")
        seedUser(name)
        Api.signInPassword(name, "pw-$name")
        return name
    }

    @Test
    fun storageAndTextLimitsRefuseAndOfferTheUpgrade() {
        loggedIn()
        val screen = Screen(paid = false, storage = 100, text = 1)
        // 60 bytes fit the 100-byte limit; the next 50 would make 110, so it is refused with the
        // upgrade offered.
        screen.upload("fits.txt", 60)
        screen.upload("over.txt", 50)
        assertTrue(screen.toasts.last().startsWith("空间不足"))
        assertTrue(screen.showUpgrade.value)
        assertEquals(listOf("fits.txt"), screen.items.value.map { it.fileName })

        screen.showUpgrade.value = false
        // With a text limit of 1 the first text is added and the second refused, leaving fits.txt
        // and first as the two items.
        screen.addText("first")
        screen.addText("second")
        assertEquals("免费版最多 1 条文本，升级付费版解锁无限", screen.toasts.last())
        assertTrue(screen.showUpgrade.value)
        assertEquals(2, screen.items.value.size)
    }

    @Test
    fun freeUploadsExpireInADayAndPaidOnesDoNot() {
        loggedIn()
        val free = Screen(paid = false, storage = Api.FREE_STORAGE, text = -1)
        free.upload("free.txt", 10)
        val left = Duration.between(Instant.now(), Instant.parse(free.items.value.single().expireAt))
        // A free upload expires about 24 hours after it is made.
        assertTrue(left > Duration.ofHours(24).minusMinutes(1) && left <= Duration.ofHours(24))
        val paid = Screen(paid = true, storage = Api.PAID_STORAGE, text = -1)
        paid.upload("paid.txt", 10)
        // A paid upload is stored with an empty expireAt, which filterExpired keeps.
        assertEquals("", paid.items.value.single().expireAt)
    }
}
