package com.jaldedor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Account button: logged out it opens the login dialog, logged in the account view, whose logout
// is logout() below.
internal class MainActivityJaldeDorAppAccountButton(
    private val scope: CoroutineScope,
    private val loggedIn: MutableState<Boolean>,
    private val context: Context,
    private val toast: (String) -> Unit,
    private val username: MutableState<String>,
    private val isPaid: MutableState<Boolean>,
    private val planType: MutableState<String>,
    private val paidExpireAt: MutableState<String>,
    private val showAccount: MutableState<Boolean>,
    private val tab: MutableState<Int>,
    private val showAuth: MutableState<Boolean>,
    private val authMode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (loggedIn.value) {
            showAccount.value = true
        } else {
            // Always opens in login mode, even if the dialog was last left on registration.
            authMode.value = "login"
            showAuth.value = true
        }
    }

    // Signs out in the cloud (back to anonymous), forgets the saved session and resets the user.
    fun logout() {
        scope.launch {
            // Waits for the cloud sign-out first. If it throws, the local session and state are
            // left untouched.
            withContext(Dispatchers.IO) { Api.signOut() }
            clearSession(context)
            loggedIn.value = false
            username.value = ""
            isPaid.value = false
            planType.value = ""
            paidExpireAt.value = ""
            showAccount.value = false
            // Returns to tab 0, which needs no login; otherwise tab 1 would stay selected while
            // logged out.
            tab.value = 0
            toast("已退出登录")
        }
    }
}
