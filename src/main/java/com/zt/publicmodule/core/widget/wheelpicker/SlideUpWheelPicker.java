/*
 * Shows a WheelPicker inside a dialog pinned to the bottom of the screen so the user can pick one
 * string from a list. init builds the dialog and wires its listeners, setWheelPickerData and
 * setSelectedItemPosition fill the wheel, and setShow opens it. The index field is shared state:
 * wheel scrolling and setSelectedItemPosition write it, and the confirm button reads it to look up
 * the chosen string in mList.
 */
package com.zt.publicmodule.core.widget.wheelpicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.ScreenUtil;

import java.util.List;

public class SlideUpWheelPicker {
    private TextView mTitle, mSure, mCacel;
    private WheelPicker mWheelPicker;
    private PickerDialog dialog;
    private Context context;
    private List<String> mList;
    private ISlideUpWheelPickerListener iSlideUpWheelPickerListener;
    /**
     * Position last reported by the wheel or set in code; it starts at 0, so confirming without
     * scrolling returns the first item.
     */
    private int index = 0;

    public SlideUpWheelPicker(Context context) {
        this.context = context;
        init();
    }

    public SlideUpWheelPicker(Context context, String title) {
        this.context = context;
        // init must run before setText because mTitle stays null until the layout is inflated.
        init();
        mTitle.setText(title);
    }

    public void fixWheelPicker() {
        mWheelPicker.setEnabled(false);
    }

    public void init() {
        dialog = new PickerDialog(context, R.style.slideDialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.slide_up_wheel_picker, null);

        // A very large minimum width makes the layout take the widest width the dialog allows.
        layout.setMinimumWidth(10000);

        mTitle = (TextView) layout.findViewById(R.id.title);
        mSure = (TextView) layout.findViewById(R.id.sure);
        mCacel = (TextView) layout.findViewById(R.id.cacel);
        mWheelPicker = (WheelPicker) layout.findViewById(R.id.wheel_picker);

        //set listener for item selected
        mWheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Stored before notifying so a later confirm reports this same position.
                index = position;
                if (null != iSlideUpWheelPickerListener) {
                    iSlideUpWheelPickerListener.onItemSelected(position);
                }
            }
        });

        mWheelPicker.setItemSpace(ScreenUtil.dpToPx(context, 15.0F));

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the callback runs; mList.get needs setWheelPickerData
                // called first and index inside the list.
                dialog.cancel();
                if (null != iSlideUpWheelPickerListener) {
                    iSlideUpWheelPickerListener.onFinished(mList.get(index), index);
                }
            }
        });

        mCacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });


        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // With bottom gravity the dialog sits on the screen's bottom edge, and y is measured from
        // that edge.
        lp.gravity = Gravity.BOTTOM;
        Rect displayFrame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        // Applies the edited attributes to the dialog window.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(layout);
    }

    public void setShow() {
        dialog.show();
    }

    /**
     * set wheel picker data
     */
    public void setWheelPickerData(List<String> list) {
        mList = list;
        mWheelPicker.setData(mList);
    }

    /**
     * select index
     */
    public void setSelectedItemPosition(int position) {
        if (null == mWheelPicker) {
            return;
        }
        // Index is updated as well, so confirming without scrolling returns this item.
        index = position;
        mWheelPicker.setSelectedItemPosition(index);
    }

    public void setiSlideUpWheelPickerListener(ISlideUpWheelPickerListener iSlideUpWheelPickerListener) {
        this.iSlideUpWheelPickerListener = iSlideUpWheelPickerListener;
    }
}
