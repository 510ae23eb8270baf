/*
 * Click handler bound to one sort option's value; it passes that value to onSelect when tapped.
 */
package com.jaldedor.app

internal class MainActivitySortBarSelect(
    private val onSelect: (String) -> Unit,
    private val value: String,
) : () -> Unit {
    override fun invoke() {
        onSelect(value)
    }
}
