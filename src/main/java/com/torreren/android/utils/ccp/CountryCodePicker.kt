/*
 * Builds a sorted list of region/code pairs from CODES once per view and gives the adapter their
 * labels in the same order. The chosen code is read back by the spinner's selected position, so
 * the list index and the adapter index must stay aligned.
 */
package com.torreren.android.utils.ccp

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import java.util.Locale

/**
 * A country dialling-code chooser placed before phone-number fields. It lists the countries the
 * platform knows with their codes, starts on the device's country, and gives the chosen code as
 * "+<code>".
 */
class CountryCodePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.spinnerStyle
) : AppCompatSpinner(context, attrs, defStyleAttr) {

    /**
     * Sorted by country name in the default locale, so the order follows the device language; US
     * and CA share code 1.
     */
    private val entries: List<Pair<String, String>> = CODES.entries
        .map { (region, code) -> region to code }
        .sortedBy { Locale("", it.first).displayCountry }

    init {
        adapter = ArrayAdapter(
            context, android.R.layout.simple_spinner_item,
            entries.map { "${Locale("", it.first).displayCountry} (+${it.second})" }
        ).also { it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        val deviceRegion = Locale.getDefault().country
        val index = entries.indexOfFirst { it.first == deviceRegion }
        // Falls back to IN when the device country is not listed; if IN were missing too, the -1
        // becomes 0.
        setSelection(if (index >= 0) index else entries.indexOfFirst { it.first == "IN" }.coerceAtLeast(0))
    }

    val selectedCountryCode: String
        get() = entries.getOrNull(selectedItemPosition)?.second ?: ""

    val selectedCountryCodeWithPlus: String
        @JvmName("selectedCountryCodeWithPlus") get() = "+$selectedCountryCode"

    fun getSelectedCountryCodeWithPlus() = selectedCountryCodeWithPlus

    companion object {
        private val CODES = mapOf(
            "IN" to "91", "US" to "1", "GB" to "44", "AE" to "971", "SA" to "966", "SG" to "65",
            "AU" to "61", "CA" to "1", "DE" to "49", "FR" to "33", "NP" to "977", "BD" to "880",
            "LK" to "94", "PK" to "92", "MY" to "60", "QA" to "974", "KW" to "965", "OM" to "968"
        )
    }
}
