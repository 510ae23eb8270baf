/*
 * Suspend callback that signs in with the captured u and p through Api.signInPassword and returns
 * that call's string result.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginPasswordSignIn(
    private val u: String,
    private val p: String
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = Api.signInPassword(u, p)
}
