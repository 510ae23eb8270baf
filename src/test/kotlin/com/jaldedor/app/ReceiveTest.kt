/*
 * Checks the receiving side: items sent through Api under a code are listed in the app, a text can
 * be copied, an image is saved to the photo store and an encrypted file to downloads, and expired
 * items are neither shown nor kept. The second test covers manual refresh and deleting several
 * selected items. Robolectric's content resolver is given output streams so the bytes the app
 * saves can be compared with what was sent.
 */
package com.jaldedor.app

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.time.Instant
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class ReceiveTest {
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun sentItemsAreListedCopiedSavedAndExpiredOnesDropped() {
        Api.signIn("sender")
        val code = unique("r \"q\" ") // a quote in the code reaches the storage requests
        // 2000 bytes of a repeating pattern, so a truncated or altered save fails
        // assertArrayEquals.
        val picture = ByteArray(2000) { (it * 7).toByte() }
        Api.createBatch(code, null, null)
        Api.addTextItem(code, "hello there")
        Api.uploadAndCreate(code, picture, "pic.png", "image/png", true)
        // Expired 60 seconds ago, so the app must drop it when the batch is listed.
        val old = Api.uploadAndCreate(code, byteArrayOf(1, 2), "old.txt", "text/plain", false,
            expireAt = Instant.now().minusSeconds(60).toString())
        // Keeps the storage object id so its deletion can be checked after the item record is
        // gone.
        val oldObject = docs("items", "_id", old).single().getString("cloudObjectId")
        val secret = unique("e")
        val salt = Crypto.newSalt()
        // Text and file go in encrypted with a key derived from pw, the same password later typed
        // in the app.
        val key = Crypto.deriveKey("pw", salt)
        val hidden = "not for the cloud".toByteArray()
        Api.createBatch(secret, salt, Crypto.keyCheck("pw", salt))
        Api.addTextItem(secret, "secret text", key)
        Api.uploadAndCreate(secret, hidden, "hidden.bin", "application/octet-stream", false, key)

        val scenario = rule.launchApp()
        val images = ByteArrayOutputStream()
        val files = ByteArrayOutputStream()
        scenario.onActivity { a ->
            val resolver = shadowOf(a.contentResolver)
            for (id in 1..100) { // whatever id the inserted row gets
                resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$id"), images)
                resolver.registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/$id"), files)
            }
        }
        rule.commit(code)
        rule.await("hello there")
        rule.await("[图片] pic.png", substring = true)
        assertTrue(!rule.shows("old.txt", substring = true))
        // Deletion runs in the background, so both the item record and its stored object are
        // polled for up to 10 seconds.
        rule.waitUntil(10_000) { docs("items", "_id", old).isEmpty() && cloud.storedObject(oldObject) == null }

        rule.tap("复制")
        rule.toast("已复制到剪贴板")
        scenario.onActivity { a ->
            val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
            assertEquals("hello there", clip.getItemAt(0).text.toString())
        }
        rule.tap("保存")
        rule.toast("已保存到相册：pic.png")
        // The saved image must match the uploaded bytes exactly.
        assertArrayEquals(picture, images.toByteArray())

        rule.commit(secret, "pw")
        rule.await("secret text")
        // Scrolls to the second item so its save button is the one on screen.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
        rule.tap("保存")
        rule.toast("已保存到下载目录：hidden.bin")
        // The file was stored encrypted, so equal bytes show the app decrypted it before saving.
        assertArrayEquals(hidden, files.toByteArray())

        // A code nobody used shows the empty-list message.
        rule.commit(unique("none"))
        rule.await("这个识别码下还没有内容")
    }

    @Test
    fun reloadAndDeleteSelected() {
        Api.signIn("sender")
        val code = unique("r")
        Api.createBatch(code, null, null)
        Api.addTextItem(code, "one")
        rule.launchApp()
        rule.onNodeWithContentDescription("刷新").performClick()
        // Refreshing with no code entered is refused with a toast.
        rule.toast("请先输入识别码")
        rule.commit(code)
        rule.await("one")
        // Added behind the app's back, so it appears only after the next refresh.
        Api.addTextItem(code, "two")
        rule.onNodeWithContentDescription("刷新").performClick()
        rule.await("two")
        rule.tap("多选")
        rule.tap("one")
        rule.tap("two")
        rule.tap("删除所选")
        rule.toast("已删除 2 条")
        rule.gone("two")
        // Both items must be gone from the cloud, not only from the list.
        assertEquals(0, docs("items", "batchCode", code).size)
        assertTrue(!rule.shows("one"))
    }
}
