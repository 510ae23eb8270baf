/*
 * Suspend callback that signs in with a fixed uname and the password read from state at call time,
 * not at construction.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginPhonePasswordSignIn(
    private val uname: String,
    private val password: MutableState<String>
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = Api.signInPassword(uname, password.value)
}
