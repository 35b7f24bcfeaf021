/*
 * Shows one coupon. renderCoupon reads a CouponListOrIconBody stored under the "coupon" argument
 * key, writes its value and remaining count into text views with part of each text enlarged to
 * 30dp, and loads its icon. onCreateView inflates the layout once, binds the views, marks the view
 * as created and calls loadCouponIfReady. getCoupon returns the same argument, or null. Arguments
 * must be set before the view is created, since they are read without a null check.
 */
package com.zt.paymodule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalrodex.TQR.couponlib.model.vo.CouponListOrIconBody;
import com.zt.paymodule.R;
import com.zt.paymodule.net.PayConstants;
import com.zt.publicmodule.core.net.ImageLoader;
import com.zt.publicmodule.core.util.ScreenUtil;
import com.zt.publicmodule.core.widget.BaseFragment;

public class JalrodexCouponImgFragment extends BaseFragment {

    private View rootView;
    /**
     * Set from the coupon in renderCoupon; stays null until a coupon has been rendered.
     */
    public String templateName;
    /**
     * False until onCreateView runs; loadCouponIfReady does nothing while it is false.
     */
    private boolean viewCreated;
    private RoundedImageView iconView;
    private TextView valueView;
    private boolean ready = false;
    private TextView countView;

    public JalrodexCouponImgFragment() {
        viewCreated = false;
    }

    private void bindViews() {
        iconView = rootView.findViewById(R.id.iv_coupon);
        valueView = rootView.findViewById(R.id.tv_coupon_value);
        countView = rootView.findViewById(R.id.tv_coupon_num_left);
    }


    /**
     * Skips rendering while detached, because renderCoupon needs getString and getContext from a
     * host.
     */
    private void loadCouponIfReady() {
        if (viewCreated){
            if (!isAdded()) {
                return;
            }
            renderCoupon();
        }
    }

    private void renderCoupon() {
        // A missing or mistyped argument returns early, leaving the views with whatever text they
        // already had.
        if (getArguments().getSerializable("coupon") == null || !(getArguments().getSerializable("coupon") instanceof CouponListOrIconBody)) {
            return;
        }
        CouponListOrIconBody coupon = (CouponListOrIconBody) getArguments().getSerializable("coupon");
        templateName = coupon.getTemplateName();
        SpannableString spannableString;
        // Kinds are matched as strings. A kind that is neither discount nor reduction leaves
        // valueView untouched but still updates the count and icon.
        if (TextUtils.equals(coupon.getCouponKind(), PayConstants.couponKindDiscount)) {
            //折扣
            double discount = coupon.getFaceValue();
            if (discount == 0) {
                //免费
                String couponValue = getString(R.string.coupon_free);
                spannableString = new SpannableString(couponValue);
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(getContext(), 30)), 0, couponValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueView.setText(spannableString);
            } else {
                String value = String.valueOf(discount);
                String couponValue = getString(R.string.coupon_discount, value);
                spannableString = new SpannableString(couponValue);
                // Enlarges the first value.length() characters. For example, 8.5 gives "8.5" and a
                // span from 0 to 3, so the number is enlarged only if the format string puts it
                // first.
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(getContext(), 30)), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueView.setText(spannableString);
            }
        } else if (TextUtils.equals(coupon.getCouponKind(), PayConstants.couponKindReduction)) {
            //减免
            String faceValue = String.valueOf(coupon.getFaceValue());
            String couponValue = getString(R.string.coupon_value, faceValue);
            spannableString = new SpannableString(couponValue);
            // Enlarges the tail. For a 6-character text and faceValue "5.0" the span runs from 3
            // to 6, covering the value only if the format ends with it.
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(getContext(), 30)), couponValue.length() - faceValue.length(), couponValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueView.setText(spannableString);
        }
        String couponCount = String.valueOf(coupon.getCouponCount());
        String couponCountLeftText = getString(R.string.coupon_left, couponCount);
            SpannableString couponCountLeftSpan = new SpannableString(couponCountLeftText);
            // Same tail rule as the reduction value: the last couponCount.length() characters are
            // enlarged, so a count of 12 enlarges the final 2.
            couponCountLeftSpan.setSpan(new AbsoluteSizeSpan(ScreenUtil.dpToPx(getContext(), 30)), couponCountLeftText.length() - couponCount.length(),couponCountLeftText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countView.setText(couponCountLeftSpan);
        ImageLoader.loadImage(this, coupon.getIconAddr(),iconView,R.drawable.img_coupon_default);
    }

    public CouponListOrIconBody getCoupon(){
        return getArguments().getSerializable("coupon") == null || !(getArguments().getSerializable("coupon") instanceof CouponListOrIconBody) ? null : (CouponListOrIconBody) getArguments().getSerializable("coupon");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView keeps the inflated view when the fragment's view is recreated.
        // Inflating with a null parent means the root element's XML layout params are not applied.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_coupon_img,null,false);
        }
        bindViews();
        viewCreated = true;
        loadCouponIfReady();
        return rootView;
    }

}
