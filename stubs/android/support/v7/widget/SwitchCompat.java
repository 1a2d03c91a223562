/*
 * Stand-in for appcompat-v7's android.support.v7.widget.SwitchCompat: the framework
 * android.widget.Switch, with the constructors layout inflation uses.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The library class extends CompoundButton, not the framework Switch.
 */
public class SwitchCompat extends Switch {

    public SwitchCompat(Context context) {
        super(context);
    }

    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
