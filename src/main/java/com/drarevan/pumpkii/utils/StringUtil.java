package com.drarevan.pumpkii.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Text input helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Lets the field take only printable ASCII without the space: letters, digits and the symbols
     * of e-mail addresses and passwords (such as @ . _ - + ! #). Spaces, line breaks, emoji and
     * other characters are dropped as they are typed or pasted. The field's other filters stay.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                boolean allAllowed = true;
                for (int i = start; i < end; i++) {
                    if (!isAllowed(source.charAt(i))) {
                        allAllowed = false;
                        break;
                    }
                }
                if (allAllowed) {
                    // Keep the input as it is.
                    return null;
                }
                SpannableStringBuilder kept = new SpannableStringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isAllowed(c)) {
                        kept.append(c);
                    }
                }
                return kept;
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    /**
     * Printable ASCII from '!' to '~'; surrogate halves (emoji) and everything else are refused.
     */
    private static boolean isAllowed(char c) {
        return c > ' ' && c <= '~';
    }
}
