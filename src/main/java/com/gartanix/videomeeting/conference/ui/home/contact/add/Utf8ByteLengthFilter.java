/*
 * Input filter that answers every change with a zero-length replacement. Under the InputFilter
 * contract, any inserted text is therefore discarded, while deletions, whose replacement is
 * already empty, still go through.
 */
package com.gartanix.videomeeting.conference.ui.home.contact.add;

import android.text.InputFilter;
import android.text.Spanned;

public class Utf8ByteLengthFilter implements InputFilter {
    private final int mMaxBytes;

    public Utf8ByteLengthFilter(int maxBytes) {
        mMaxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Its length is 0, so charAt and subSequence are never given a valid index to serve.
        return new CharSequence() {
            @Override
            public int length() {
                return 0;
            }

            @Override
            public char charAt(int index) {
                return 0;
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return null;
            }
        };
    }
}
