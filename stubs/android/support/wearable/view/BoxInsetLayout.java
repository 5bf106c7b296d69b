/*
 * Stand-in for the Wear support library's BoxInsetLayout, used because that library is not served
 * here. A plain FrameLayout usable from XML.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds a screen's content.
 */
public class BoxInsetLayout extends FrameLayout {

    /** Creates the layout from code. */
    public BoxInsetLayout(Context context) {
        super(context);
    }

    /** Creates the layout from XML. */
    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
