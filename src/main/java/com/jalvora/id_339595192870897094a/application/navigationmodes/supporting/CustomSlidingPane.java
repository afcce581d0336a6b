/*
 * A SlidingPaneLayout with nothing added; its two-argument constructor lets layout XML inflate it.
 */
package com.jalvora.id_339595192870897094a.application.navigationmodes.supporting;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

public class CustomSlidingPane extends SlidingPaneLayout {

    public CustomSlidingPane(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
