package com.jaldedor.app

import androidx.compose.runtime.MutableState

/**
 * Text field change handler that stores each edit in codePw.
 */
internal class MainActivitySyncClipAppClosure6x1x2x1(private val codePw: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) = setCodePw(codePw, it)
}
