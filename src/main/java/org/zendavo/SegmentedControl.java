/*
 * A RadioGroup drawn with the segmented background. In horizontal orientation, every child's
 * layout params, from XML or the defaults, get a width of 0 and a weight of 1 so that the children
 * split the width equally.
 */
package org.zendavo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import ilight.ascsoftware.com.au.ilight.R;

public class SegmentedControl extends RadioGroup {
    public SegmentedControl(Context context) {
        super(context);
        init();
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.segmented_control_bg);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return adjustLayoutParams(super.generateLayoutParams(attrs));
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return adjustLayoutParams((RadioGroup.LayoutParams)super.generateDefaultLayoutParams());
    }

    private LayoutParams adjustLayoutParams(RadioGroup.LayoutParams lp) {
        // In horizontal orientation the segments share the width equally
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            // A width of 0 lets the weight alone decide each child's share. Vertical groups keep
            // the params unchanged.
            lp.width = 0;
            lp.weight = 1;
        }
        return lp;
    }
}
