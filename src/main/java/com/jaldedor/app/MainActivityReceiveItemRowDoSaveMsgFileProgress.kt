/*
 * Progress callback that stores each reported fraction in Compose state, so whatever reads
 * progressState recomposes with it.
 */
package com.jaldedor.app

import androidx.compose.runtime.MutableState

internal class MainActivityReceiveItemRowDoSaveMsgFileProgress(
    private val progressState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        progressState.value = progress
    }
}
