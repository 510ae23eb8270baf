/*
 * Drives the account screens end to end through the compose rule and checks the results both on
 * screen and in the cloud object's stored records. One test registers by phone and SMS code, then
 * logs out and back in by username, by SMS and by phone plus password. The other checks that
 * failed logins show their error and leave no user signed in. The helpers share the rule, so they
 * assume the relevant dialog is already open.
 */
package com.jaldedor.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountTest {
    init {
        cloud.base // Api reads the stand-in's address once, at its first use
    }

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Requests a code, waits for the sent toast, then reads the code the cloud recorded under the
     * "+86 " prefixed number; getValue throws if none was recorded.
     */
    private fun smsCode(phone: String): String {
        rule.tap("获取验证码")
        rule.toast("验证码已发送")
        return cloud.smsCodes.getValue("+86 $phone")
    }

    /**
     * Logs out and checks both the login button and Api.currentUsername, so a session left behind
     * in Api is caught even if the UI looks logged out.
     */
    private fun logout() {
        rule.tap("账号", inDialog = false)
        rule.tap("退出登录")
        rule.toast("已退出登录")
        rule.button("登录", inDialog = false).assertExists()
        assertNull(Api.currentUsername())
    }

    @Test
    fun registerThenLogInEachWay() {
        val name = unique("acc")
        // takeLast(8) then padStart(8, '0') always leaves exactly 8 characters, so the number is
        // 11 long; a 5-character tail "12345" becomes "00012345".
        val phone = "137" + unique("").takeLast(8).padStart(8, '0')
        rule.launchApp()
        rule.tap("登录", inDialog = false)
        rule.tap("没有账号？去注册")
        rule.type("手机号", phone)
        val code = smsCode(phone)
        rule.type("验证码", code)
        rule.type("用户名", name)
        rule.type("密码", "secret1")
        rule.tap("注册", inDialog = true)
        rule.toast("登录成功：$name")
        rule.await("试用版")
        // single() fails unless registration wrote exactly one user record for this name.
        val record = docs("users", "username", name).single()
        assertEquals(phone, record.getString("phone"))
        // The uid must be six digits with no leading zero, for example 100000 to 999999.
        assertTrue(record.getString("uid").matches(Regex("[1-9][0-9]{5}")))
        logout()

        rule.login(name, "secret1")
        logout()

        // The second way back in: SMS code login for the same phone.
        rule.tap("登录", inDialog = false)
        rule.tap("使用手机号登录")
        rule.type("手机号", phone)
        rule.type("验证码", smsCode(phone))
        rule.tap("登录", inDialog = true)
        rule.toast("登录成功：$name")
        logout()

        // The third way back in: phone number with password.
        rule.tap("登录", inDialog = false)
        rule.tap("使用手机号登录")
        rule.tap("使用密码登录")
        rule.type("手机号", phone)
        rule.type("密码", "secret1")
        rule.tap("登录", inDialog = true)
        rule.toast("登录成功：$name")
        assertEquals(name, Api.currentUsername())
    }

    @Test
    fun failedLoginsShowTheirErrorAndStayLoggedOut() {
        val name = unique("bad")
        seedUser(name)
        rule.launchApp()
        rule.tap("登录", inDialog = false)
        rule.type("用户名", name)
        rule.tap("登录", inDialog = true)
        // Only the username is typed, so the app refuses locally before any password check.
        rule.await("请输入用户名和密码")
        rule.type("密码", "wrong")
        rule.tap("登录", inDialog = true)
        rule.await("用户名或密码错误 (HTTP 400)")

        // An SMS login for a phone with no account signs the bare session out again.
        val phone = "136" + unique("").takeLast(8).padStart(8, '0')
        rule.tap("使用手机号登录")
        rule.type("手机号", phone)
        rule.type("验证码", smsCode(phone))
        rule.tap("登录", inDialog = true)
        rule.await("该手机号还没有注册")
        assertNull(Api.currentUsername())
        // The last request logged must be the anonymous sign-in, showing the session was replaced
        // after the phone lookup failed.
        assertTrue(cloud.requests.last().startsWith("POST /auth/v1/signin/anonymously"))
        rule.tap("取消", inDialog = true)
        rule.button("登录", inDialog = false).assertExists()
    }
}
