/*
 * Callbacks a KeypadView sends to its host for digit input, deletion, clearing and toolbar
 * buttons.
 */
package com.tornetia.easycurrency.view.custom

interface KeypadListener {
    fun onSwapButtonClicked()
    fun onChartButtonClicked()
    fun onDeleteButtonClicked()
    fun onUpdateValue(value: String)
    fun onClearValue()
    fun onCurrenciesCountButtonClicked()
    fun onSettingsButtonClicked()
}
