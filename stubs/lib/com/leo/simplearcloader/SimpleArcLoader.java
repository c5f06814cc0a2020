/*
 * No arc is drawn or animated.
 */
package com.leo.simplearcloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the SimpleArcLoader library (not served): a plain view that draws nothing. */
public class SimpleArcLoader extends View {
    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
