/*
 * Stand-in for appcompat-v7's android.support.v7.widget.AppCompatSeekBar: the framework
 * android.widget.SeekBar, with the constructors layout inflation uses.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Unlike the library class, this has no three-argument constructor and no tinting.
 */
public class AppCompatSeekBar extends SeekBar {

    public AppCompatSeekBar(Context context) {
        super(context);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
