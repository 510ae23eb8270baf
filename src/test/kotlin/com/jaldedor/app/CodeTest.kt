/*
 * Covers the batch code flow: an empty code is refused, a code with a password creates an
 * encrypted batch whose salt and key check verify that password, and a plain code creates an
 * unencrypted one. Reopening an encrypted code prompts for its password, where a wrong one or
 * cancelling keeps the previous code. Picking an existing code again from the list must not create
 * a second batch. The last test runs without a login and checks that encryption falls back to a
 * plain batch and opens the upgrade dialog.
 */
package com.jaldedor.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CodeTest {
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun codesAreCreatedOpenedWithTheirPasswordAndPickedAgain() {
        val name = unique("code")
        seedUser(name)
        rule.launchApp()
        rule.login(name)
        rule.await("试用版")
        // Whitespace only counts as no code.
        rule.enterCode("   ")
        rule.toast("请输入识别码")

        val secret = unique("s")
        val plain = unique("p")
        rule.commit(secret, "open sesame")
        rule.await("识别码：$secret（已加密）")
        val batch = docs("batches", "code", secret).single()
        assertTrue(batch.getBoolean("encrypted"))
        assertTrue(Crypto.verify("open sesame", batch.getString("salt"), batch.getString("keyCheck")))
        rule.commit(plain)
        // optBoolean reads a missing encrypted field as false, so the plain batch may omit it.
        assertFalse(docs("batches", "code", plain).single().optBoolean("encrypted"))

        // Back to the encrypted batch with no password typed: the prompt asks for it.
        rule.enterCode(secret)
        rule.await("输入批次密码")
        rule.type("密码", "wrong")
        rule.tap("确定", inDialog = true)
        rule.toast("密码错误")
        // Cancelling the code entry on the main screen goes back to the code already in use.
        rule.tap("取消", inDialog = false)
        rule.await("识别码：$plain")
        rule.enterCode(secret)
        rule.await("输入批次密码")
        rule.type("密码", "open sesame")
        rule.tap("确定", inDialog = true)
        rule.await("识别码：$secret（已加密）")

        rule.tap("修改")
        rule.tap(plain)
        rule.await("识别码：$plain")
        // Picking the plain code again must leave exactly one record for the secret code, so
        // reopening created nothing new.
        assertEquals(1, docs("batches", "code", secret).size)
    }

    @Test
    fun promptCancelledKeepsTheOldCode() {
        val secret = unique("s")
        // The encrypted batch is created directly through Api as another user, so the app only
        // ever sees it through the prompt.
        val salt = Crypto.newSalt()
        Api.signIn("seed")
        Api.createBatch(secret, salt, Crypto.keyCheck("pw", salt))
        rule.launchApp()
        val plain = unique("p")
        rule.commit(plain)
        rule.enterCode(secret)
        rule.await("输入批次密码")
        rule.tap("取消", inDialog = true)
        // The prompt must close before the main screen's cancel is tapped, or the tap could land
        // in the dialog.
        rule.gone("输入批次密码")
        rule.tap("取消", inDialog = false)
        rule.await("识别码：$plain")
    }

    @Test
    fun encryptionWithoutThePaidPlanMakesAPlainBatchAndOffersTheUpgrade() {
        rule.launchApp()
        val code = unique("f")
        // No user is logged in here, so the password cannot be honoured.
        rule.commit(code, "secret")
        rule.await("会员权益")
        rule.toast("内容加密需付费版，已创建不加密的批次")
        assertFalse(docs("batches", "code", code).single().optBoolean("encrypted"))
    }
}
