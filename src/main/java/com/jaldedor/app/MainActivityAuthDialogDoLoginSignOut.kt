/*
 * Suspend callback that only calls Api.signOut and ignores the scope.
 */
package com.jaldedor.app

import kotlinx.coroutines.CoroutineScope

internal class MainActivityAuthDialogDoLoginSignOut : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Api.signOut()
    }
}
