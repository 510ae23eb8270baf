/*
 * Suspend callback that signs in with the captured vtoken through Api.signInWithPhoneCode; the
 * result may be null.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginPhoneCodeSignIn(
    private val vtoken: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? = Api.signInWithPhoneCode(vtoken)
}
