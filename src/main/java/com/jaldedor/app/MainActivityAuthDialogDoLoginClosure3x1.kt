package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

/**
 * u and p are captured as Strings, so later field edits are not seen.
 */
internal class MainActivityAuthDialogDoLoginClosure3x1(
    private val u: String,
    private val p: String
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String = Api.signInPassword(u, p)
}
