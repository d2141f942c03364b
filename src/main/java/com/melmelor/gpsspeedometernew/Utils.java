/*
 * Builds SpannableStrings whose trailing unit text is drawn smaller than the number in front of
 * it.
 */
package com.melmelor.gpsspeedometernew;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.text.DecimalFormat;

public class Utils {
    private Utils(){

    }

    //Method to get the spannable string with size modified :
    public static SpannableString getSpannableString(double speed, boolean isKmph){
        // Rounds to a whole number, e.g. 42.6 becomes "43Km/h" with its last four characters at
        // 40% size, or "43Mph" with its last three.
        DecimalFormat df = new DecimalFormat("0");

        String formatted = df.format(speed);

        if(isKmph)
            formatted+= "Km/h";
        else
            formatted += "Mph";

        SpannableString spanText = new SpannableString(formatted);

        if(isKmph)
            spanText.setSpan(new RelativeSizeSpan(0.4f), spanText.length() - 4, spanText.length(), 0);

        else
            spanText.setSpan(new RelativeSizeSpan(0.4f), spanText.length() - 3, spanText.length(), 0);

        return spanText;
    }
    public static SpannableString getSpannableStringLength(String formatted,int length){
        // Shrinks the last length characters to half size, e.g. "2.5 Km" with length 2 shrinks
        // "Km"; length must not exceed the string's length, or the span start goes negative.
        SpannableString spanText = new SpannableString(formatted);
            spanText.setSpan(new RelativeSizeSpan(0.5f), spanText.length() - length, spanText.length(), 0);

        return spanText;
    }
}
