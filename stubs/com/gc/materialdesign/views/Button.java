// Stands in for com.gc.materialdesign.views.Button (MaterialDesignLibrary): the library's base
// button, here a plain Android Button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
