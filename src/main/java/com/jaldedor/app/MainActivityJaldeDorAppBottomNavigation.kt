/*
 * Composable bottom-bar content built from the shared tab and auth states. Which item is selected
 * is read from tab.value on each composition. The click handlers are remembered across
 * recompositions, and because they read the MutableStates at click time, they still act on current
 * values.
 */
package com.jaldedor.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Bottom navigation: tab 0 is always reachable, tab 1 requires login.
internal class MainActivityJaldeDorAppBottomNavigation(
    private val toast: (String) -> Unit,
    private val tab: MutableState<Int>,
    private val loggedIn: MutableState<Boolean>,
    private val showAuth: MutableState<Boolean>,
    private val authMode: MutableState<String>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        with(rowScope) {
            val firstSelected = tab.value == 0
            // This lambda has no keys, so it is created once for this call site; it only writes
            // tab, so nothing it captures goes stale.
            val onFirstClick = remember {
                {
                    tab.value = 0
                }
            }
            NavigationBarItem(
                selected = firstSelected,
                onClick = onFirstClick,
                icon = { Icon(Icons.Default.List, contentDescription = null) },
                label = { Text("接收") }
            )
            val secondSelected = tab.value == 1
            // Keyed on toast, so passing a new toast lambda rebuilds the handler; loggedIn,
            // showAuth and authMode are read when the item is clicked.
            val onSecondClick = remember(toast) {
                {
                    // When logged out, a tap leaves tab unchanged and opens the auth dialog in
                    // login mode instead.
                    if (!loggedIn.value) {
                        toast("登录后才能发送")
                        showAuth.value = true
                        authMode.value = "login"
                    } else {
                        tab.value = 1
                    }
                }
            }
            NavigationBarItem(
                selected = secondSelected,
                onClick = onSecondClick,
                icon = { Icon(Icons.Default.Send, contentDescription = null) },
                label = { Text("发送") }
            )
        }
    }
}
