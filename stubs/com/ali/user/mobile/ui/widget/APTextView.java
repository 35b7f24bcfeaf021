// Stand-in for the Alipay account SDK's text view (com.ali.user.mobile.ui.widget.APTextView): a
// plain TextView.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class APTextView extends TextView {

    public APTextView(Context context) {
        super(context);
    }

    public APTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
