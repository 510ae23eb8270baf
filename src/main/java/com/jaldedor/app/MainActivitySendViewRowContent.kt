/*
 * Draws the sent-list row at index i. In select mode this is a selectable row whose checked flag
 * comes from the id list selected; otherwise it is SendItemRow with the key, the delete callback
 * and toast. Because selected is a SnapshotStateList, toggling an id recomposes the rows that read
 * it.
 */
package com.jaldedor.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import javax.crypto.SecretKey

// Row content for the sent list: a checkbox row in select mode, the normal row otherwise.
class MainActivitySendViewRowContent(
    private val items: List<Item>,
    private val selected: SnapshotStateList<String>,
    private val key: SecretKey?,
    private val onDelete: (Item) -> Unit,
    private val toast: (String) -> Unit,
    private val selectModeState: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val item = items[i]
        if (selectModeState.value) {
            val contains = selected.contains(item.id)
            // remember(item) rebuilds the toggle only when another item takes this index; the
            // toggle checks selected at tap time, not the contains value from composition.
            val onToggle: () -> Unit = remember(item) {
                {
                    if (selected.contains(item.id)) {
                        selected.remove(item.id)
                    } else {
                        selected.add(item.id)
                    }
                }
            }
            SelectableItemRow(item, contains, onToggle)
        } else {
            SendItemRow(item, key, onDelete, toast)
        }
    }
}
