/*
 * Drives the send screen from start to finish under Robolectric. It seeds an account, logs in,
 * commits a fresh code, then adds two notes, an image and a file. Each step is checked against the
 * documents and stored bytes held by cloud. It then compares the list's three orderings by the
 * rows' on-screen positions, deletes one row on its own and two through multi-select, and recounts
 * the documents after each deletion.
 */
package com.jaldedor.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class SendTest {
    /**
     * Runs when JUnit constructs the test class, before the rule starts and before any test runs,
     * so the local server and its address property exist before MainActivity is launched.
     */
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
    }

    /**
     * An empty rule starts no activity, so launchApp can start MainActivity itself and wait for
     * its sign-in.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    // A list keeps its first row in view when rows are added above it, so this scrolls to the top.
    private fun awaitAtTop(text: String) = rule.waitUntil(20_000) {
        // onNode throws while no scrollable list is on screen, so the failure is swallowed and
        // waitUntil polls again.
        runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToIndex(0) }
        // Matches by substring because attachment rows carry a prefix, such as "[图片] pic.png".
        rule.shows(text, substring = true)
    }

    /**
     * Gives the top edge of the first matching node in root coordinates, where smaller means
     * higher on screen; it fails if no node matches.
     */
    private fun y(text: String) =
        rule.onAllNodesWithText(text, substring = true).onFirst().fetchSemanticsNode().positionInRoot.y

    @Test
    fun textsImagesAndFilesAreSentListedSortedAndDeleted() {
        val name = unique("send")
        seedUser(name)
        val scenario = rule.launchApp()
        rule.login(name)
        val code = unique("c")
        rule.commit(code)
        rule.tap("发送")
        rule.tap("添加")
        // Adding with an empty text field must be refused with this message.
        rule.toast("请输入文字")
        for (note in listOf("first note", "second note")) {
            rule.type("要发送的文字", note)
            rule.tap("添加")
            rule.toast("已添加")
            awaitAtTop(note)
        }
        val dir = File("target/picks").apply { mkdirs() }
        // ByteArray(300) { it.toByte() } wraps past 127, so byte 200 is -56; these bytes only need
        // to come back unchanged from storage.
        val picture = File(dir, "pic.png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val doc = File(dir, "doc.txt").apply { writeText("plain words") }
        rule.tap("图片")
        pick(scenario, picture)
        rule.toast("图片已上传")
        awaitAtTop("[图片] pic.png")
        rule.tap("文件")
        pick(scenario, doc)
        rule.toast("文件已上传")
        awaitAtTop("[文件] doc.txt")
        // Four documents: two notes, one image and one file, all under this code.
        val items = docs("items", "batchCode", code)
        assertEquals(4, items.size)
        val stored = items.first { it.optString("fileName") == "pic.png" }
        assertEquals("image", stored.getString("type"))
        assertEquals("image/png", stored.getString("mimeType")) // the picker's file:// URI has no type
        // Compares the uploaded bytes with what the server stored under the document's
        // cloudObjectId.
        assertArrayEquals(picture.readBytes(), cloud.storedObject(stored.getString("cloudObjectId")))

        assertTrue(y("doc.txt") < y("first note")) // newest first
        // Oldest first, so the rows follow the order in which they were added.
        rule.tap("最早")
        assertTrue(y("first note") < y("second note") && y("second note") < y("pic.png"))
        rule.tap("按类型")
        // By type, the notes come before the image and the image before the file.
        assertTrue(y("second note") < y("pic.png") && y("pic.png") < y("doc.txt"))

        // The list is still sorted by type here, so the first delete icon belongs to "first note".
        rule.onAllNodesWithContentDescription("删除").onFirst().performClick()
        rule.gone("first note")
        assertEquals(3, docs("items", "batchCode", code).size)

        rule.tap("多选")
        rule.onNode(hasText("second note") and hasClickAction()).performClick()
        // Substring because the image row's text is "[图片] pic.png".
        rule.onNode(hasText("pic.png", substring = true) and hasClickAction()).performClick()
        rule.tap("删除所选")
        rule.toast("已删除 2 条")
        rule.gone("second note")
        // After both deletions, only the file's document remains.
        assertEquals(listOf("doc.txt"), docs("items", "batchCode", code).map { it.getString("fileName") })
    }
}
