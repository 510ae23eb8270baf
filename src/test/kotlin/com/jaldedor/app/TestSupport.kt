/*
 * Shared helpers for the app's tests. Accounts are seeded directly through Api against the server
 * returned by cloud, its documents are read under that server's lock, and the app is driven
 * through Compose nodes found by their visible text. Each wait is bounded at 20 s and polls either
 * the semantics tree or the ShadowLog lines that Api writes under Api.TAG. toast records every log
 * entry it has already matched, so a message that repeats must be shown again before a second wait
 * can pass.
 */
package com.jaldedor.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.jaldedor.stubs.CloudStandIn
import java.io.File
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Calls shared() on each read, and the first read creates the server and sets jaldedor.api.base.
 */
val cloud: CloudStandIn get() = CloudStandIn.shared()
private val serial = AtomicInteger()

/**
 * Joins the clock's last six digits with a counter, for example "c" + 482137 + 7 gives "c4821377",
 * so that repeated calls give different names in practice.
 */
fun unique(prefix: String) = "$prefix${System.nanoTime() % 1_000_000}${serial.incrementAndGet()}"

/** An account made through Api as the app's register does, with Api left signed out. */
fun seedUser(name: String, password: String = "pw-$name"): String {
    // Builds an 11-digit number, for example with serial 3 and clock part 512: 10_000_000 + 23_757
    // + 512 gives "13910024269".
    val phone = "139" + (10_000_000 + serial.incrementAndGet() * 7919 + (System.nanoTime() % 1000).toInt())
    Api.setDeviceId("seed")
    val vid = Api.sendSmsCode(phone)
    // The server records codes under the phone_number exactly as Api sent it, hence the "+86 "
    // key; getValue throws if no code was recorded.
    Api.signUp(phone, Api.verifySmsCode(vid, cloud.smsCodes.getValue("+86 $phone")), name, password)
    Api.grantTrial(name, phone)
    Api.signOut()
    return phone
}

/**
 * The server handles each request inside synchronized(this), so locking cloud keeps this read from
 * overlapping a request. The list is a new one, but its JSONObjects are the stored ones.
 */
fun docs(collection: String, field: String, value: String): List<JSONObject> =
    synchronized(cloud) { cloud.collections[collection].orEmpty().filter { it.optString(field) == value } }

/** Starts MainActivity and waits until it has signed in to the stand-in (Api logs each sign-in). */
fun ComposeTestRule.launchApp(): ActivityScenario<MainActivity> {
    // Counts log entries instead of looking for one, so sign-ins logged before this launch are not
    // mistaken for the new one.
    fun signIns() = ShadowLog.getLogsForTag(Api.TAG).count { it.msg == "登录成功" }
    val before = signIns()
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    waitUntil(20_000) { signIns() > before }
    Thread.sleep(200) // the sign-in's coroutine resumes on the main thread right after
    waitForIdle()
    return scenario
}

fun ComposeTestRule.button(text: String, inDialog: Boolean? = null): SemanticsNodeInteraction {
    val m = hasText(text) and hasClickAction()
    // null matches anywhere, true only inside a dialog and false only outside one. This is needed
    // because login taps a "登录" on the screen and then another in its dialog.
    return onNode(when (inDialog) { null -> m; true -> m and hasAnyAncestor(isDialog()); false -> m and !hasAnyAncestor(isDialog()) })
}

fun ComposeTestRule.tap(text: String, inDialog: Boolean? = null) {
    button(text, inDialog).performClick()
    waitForIdle()
}

fun ComposeTestRule.type(label: String, value: String) {
    // The field is found through its label text. Replacement overwrites the whole field, so an
    // empty value clears it.
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
}

fun ComposeTestRule.await(text: String, substring: Boolean = false) =
    waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/**
 * Keyed by identity, so two log entries with the same text count as two separate showings; the set
 * is never cleared.
 */
private val seenToasts = Collections.newSetFromMap(IdentityHashMap<ShadowLog.LogItem, Boolean>())

/** Waits for a message that the app showed in its snackbar (it logs each one), once per showing. */
fun ComposeTestRule.toast(message: String) {
    waitUntil(20_000) {
        val item = ShadowLog.getLogsForTag(Api.TAG).firstOrNull { it.msg == "toast: $message" && it !in seenToasts }
        // add is true only for an entry not seen before, so the wait ends and that entry is used
        // up.
        item != null && seenToasts.add(item)
    }
    waitForIdle()
}

fun ComposeTestRule.gone(text: String, substring: Boolean = false) =
    waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

fun ComposeTestRule.shows(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.login(name: String, password: String = "pw-$name") {
    tap("登录", inDialog = false)
    type("用户名", name)
    type("密码", password)
    tap("登录", inDialog = true)
    toast("登录成功：$name")
}

/** Enters a code (and optional password) and confirms it, leaving edit mode first if needed. */
fun ComposeTestRule.enterCode(code: String, pw: String = "") {
    if (shows("修改")) tap("修改")
    type("识别码", code)
    type("密码（可选，设置后加密）", pw)
    // Restricted to outside dialogs.
    tap("确定", inDialog = false)
}

fun ComposeTestRule.commit(code: String, pw: String = "") {
    enterCode(code, pw)
    // Waits until the screen shows the committed code's label.
    await("识别码：$code", substring = true)
}

/** Answers the picker that the app opened last with a file. */
fun pick(scenario: ActivityScenario<MainActivity>, file: File) = scenario.onActivity { activity ->
    val shadow = shadowOf(activity)
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}
