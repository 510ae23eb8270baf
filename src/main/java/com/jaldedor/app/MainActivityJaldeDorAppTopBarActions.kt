/*
 * Composes the top bar's action row from shared state. A plan chip appears only while logged in;
 * after it come the account text button and the theme icon button. The chip handler is remembered,
 * while the account handler is rebuilt on each recomposition. Both hold the MutableState objects
 * and read them when clicked.
 */
package com.jaldedor.app

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

// Top app bar actions: plan chip (when logged in), account button and theme toggle.
internal class MainActivityJaldeDorAppTopBarActions(
    private val onToggleTheme: () -> Unit,
    private val loggedIn: MutableState<Boolean>,
    private val isPaid: MutableState<Boolean>,
    private val planType: MutableState<String>,
    private val showAccount: MutableState<Boolean>,
    private val showUpgrade: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val toast: (String) -> Unit,
    private val username: MutableState<String>,
    private val paidExpireAt: MutableState<String>,
    private val tab: MutableState<Int>,
    private val showAuth: MutableState<Boolean>,
    private val authMode: MutableState<String>,
    private val dark: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        if (loggedIn.value) {
            // These values are read during composition, so the chip recomposes when the paid
            // status or the plan type changes.
            val paid = isPaid.value
            val plan = planType.value
            // remember with no key keeps the first handler; later state changes still apply
            // because it reads isPaid at click time.
            val onPlanClick = remember {
                MainActivitySyncClipAppPlanChipClick(isPaid, showAccount, showUpgrade)
            }
            PlanChip(paid, plan, onPlanClick)
        }
        TextButton(
            onClick = MainActivityJaldeDorAppAccountButton(
                scope,
                loggedIn,
                context,
                toast,
                username,
                isPaid,
                planType,
                paidExpireAt,
                showAccount,
                tab,
                showAuth,
                authMode
            ),
            content = MainActivityJaldeDorAppAccountButtonLabel(loggedIn)
        )
        // dark is a plain Boolean captured at construction, so the icon only changes when a new
        // instance is built with the new theme.
        IconButton(
            onClick = onToggleTheme,
            content = MainActivityJaldeDorAppThemeToggleIcon(dark)
        )
    }
}
