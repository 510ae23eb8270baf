/*
 * Progress callback for image saving that writes each fraction into progressState, triggering
 * recomposition of its readers.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityReceiveItemRowDoSaveMsgImageProgress(
    private val progressState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        progressState.value = progress
    }
}
