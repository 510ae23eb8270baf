/*
 * Suspend callback that registers an account: phone is read from state at call time and goes first
 * to Api.signUp, ahead of vtoken, u and p.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoRegisterSignUp(
    private val vtoken: String,
    private val u: String,
    private val p: String,
    private val phone: MutableState<String>
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = Api.signUp(phone.value, vtoken, u, p)
}
