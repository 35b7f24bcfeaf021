/*
 * Three static Android helpers. The first looks up a channel icon by a resource naming convention.
 * The second asks the package manager whether any activity can open an alipays scheme URI. The
 * third checks whether a card number appears in the card list of the app config JSON stored in
 * PreferenceStore.
 */
package com.zt.paymodule.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.net.bean.JalrodexConfigResponse;
import com.zt.publicmodule.core.util.PreferenceStore;

public class PayHelper {

    public static Drawable loadChannelDrawable(Context context, String channelId) {
        String drawableName = "channelid_" + channelId;
        // getIdentifier returns 0 when no drawable has that name. For example, channelId "3" looks
        // up channelid_3 and yields null when it is absent.
        int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        return context.getDrawable(id);
    }

    public static boolean isAlipayInstalled(Context context) {
      Uri uri = Uri.parse("alipays://platformapi/startApp");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      ComponentName componentName = intent.resolveActivity(context.getPackageManager());
      return componentName != null;
    }

    /**
     * Parses the stored JSON again on every call. A null config or a null card list gives false.
     * cardNo must not be null, since equals is called on it.
     */
    public static boolean isCardNoInConfig(String cardNo) {
        JalrodexConfigResponse cfg = new GsonBuilder().create().fromJson(PreferenceStore.getAppInfo(), JalrodexConfigResponse.class);
        if (cfg != null) {
            if (null == cfg.getCardList()) {
                return false;
            }
            for (JalrodexConfigResponse.CardListEntity entity : cfg.getCardList()) {
                if (cardNo.equals(entity.getCardNo())) {
                    return true;
                }
            }
        }
        return false;
    }
}
