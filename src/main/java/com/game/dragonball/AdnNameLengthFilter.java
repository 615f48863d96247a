/*
 * Input filter that keeps the width of a text field's content within a limit, where a character
 * counts two if it is in a CJK, general punctuation or half/full-width block. Until setMaxLen sets
 * a positive limit, every inserted character is dropped, because any width is over 0.
 */
package com.game.dragonball;

import android.text.InputFilter;
import android.text.Spanned;

// Caps the display length of the text box: a CJK character counts two, any other one.
public class AdnNameLengthFilter implements InputFilter {
    private int maxLen = 0;

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    private static int width(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        boolean chinese = ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
        return chinese ? 2 : 1;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts the width of the text that stays: the characters of dest outside the replaced
        // range [dstart, dend).
        int count = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (i < dstart || i >= dend) {
                count += width(dest.charAt(i));
            }
        }
        for (int i = start; i < end; i++) {
            count += width(source.charAt(i));
            // At the first character that goes over, only the part of the insertion before it is
            // kept; e.g. limit 8 and kept width 6, then inserting "cde" reaches 9 at e and keeps
            // "cd". An empty result drops the whole insertion.
            if (count > this.maxLen) {
                return source.subSequence(start, i);
            }
        }
        // Null tells Android to accept the insertion unchanged.
        return null;
    }
}
