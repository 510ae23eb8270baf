/*
 * Walks the plan chip and upgrade dialog. A trial user sees the trial chip and renewal price.
 * After the stored expiry is moved into the past, a restarted app reads the user as free, the
 * dialog offers purchase, choosing the lifetime option switches the price, and paying shows the
 * contact details. A free user is also refused when adding to an encrypted batch and is shown the
 * dialog again.
 */
package com.jaldedor.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp") // room for the whole upgrade dialog
class PlanTest {
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun trialChipThenUpgradeDialogOnceTheTrialRunsOut() {
        val name = unique("plan")
        seedUser(name)
        val secret = unique("e")
        val salt = Crypto.newSalt()
        Api.signIn("seed")
        Api.createBatch(secret, salt, Crypto.keyCheck("pw", salt))

        rule.launchApp().use {
            rule.login(name)
            rule.await("试用版")
            rule.tap("试用版")
            rule.await("套餐：试用版")
            rule.tap("续费 / 升级")
            rule.await("续费 / 升级 · 月付 ¥5")
            rule.onNodeWithContentDescription("关闭").performClick()
            rule.gone("会员权益")
        }

        // The trial has run out: the user reads as free.
        synchronized(cloud) {
            docs("users", "username", name).single().put("paidExpireAt", Instant.now().minusSeconds(60).toString())
        }
        // Counts user record reads before the restart so the wait below can tell when the app has
        // asked again.
        val planReads = cloud.requests.count { it.contains("/collections/users/") }
        rule.launchApp()
        rule.waitUntil(20_000) { cloud.requests.count { it.contains("/collections/users/") } > planReads }
        // The count can rise before the app has applied the reply, so a short pause and an idle
        // wait come before the chip is tapped.
        Thread.sleep(200)
        rule.waitForIdle()
        rule.tap("免费版")
        rule.await("会员权益")
        rule.await("开通付费版 · 月付 ¥5")
        rule.tap("永久买断")
        // Choosing the lifetime option changes payLabel, so the pay button now shows its price.
        rule.tap("开通付费版 · 永久买断 ¥30")
        rule.await("已联系客服，等待开通")
        rule.await("微信联系：example_contact")
        rule.await("扫码添加微信，联系客服开通 · 永久买断 ¥30")
        rule.onNodeWithContentDescription("微信二维码").assertExists()
        rule.onNodeWithContentDescription("关闭").performClick()
        rule.gone("会员权益")

        // The batch was created with password pw as another user, so it opens as encrypted here.
        rule.commit(secret, "pw")
        rule.tap("发送")
        rule.type("要发送的文字", "blocked")
        rule.tap("添加")
        rule.toast("加密批次需付费版才能添加内容")
        rule.await("会员权益")
    }
}
