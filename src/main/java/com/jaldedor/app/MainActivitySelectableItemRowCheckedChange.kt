/*
 * Checkbox adapter that ignores the new checked value and just calls onToggle, so the toggle
 * decides the state.
 */
package com.jaldedor.app

internal class MainActivitySelectableItemRowCheckedChange(
    private val onToggle: () -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        onToggle()
    }
}
