// Stand-in for the TransKey SDK's pattern-lock view (a plain view, so layouts that hold it inflate).
package com.softsecurity.transkey.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TransKeyPatternView extends View {
    public TransKeyPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
