// Stand-in for com.hbb20 CountryCodePicker (not served): a text view showing the chosen dialling
// code; only what the sign-in screens call (selectedCountryCodeWithPlus).
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    private String countryCode = "91";

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getSelectedCountryCodeWithPlus());
    }

    public String getSelectedCountryCode() {
        return countryCode;
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + countryCode;
    }
}
