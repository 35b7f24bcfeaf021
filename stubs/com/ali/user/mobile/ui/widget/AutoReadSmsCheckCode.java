// Stand-in for the Alipay account SDK's SMS code reader (com.ali.user.mobile.ui.widget.
// AutoReadSmsCheckCode): a(regex, since, ?, sender) watches the SMS inbox for a message from the
// sender received since the given time and hands the first group of the regex to the callback;
// a() stops watching.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoReadSmsCheckCode {
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    private final AutoReadSmsCheckCodeCallBack callBack;
    private ContentObserver observer;

    public AutoReadSmsCheckCode(Context context, AutoReadSmsCheckCodeCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void a(String regex, final long since, String body, final String sender) {
        a();
        final Pattern pattern = Pattern.compile(regex);
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"body"},
                        "address = ? AND date >= ?", new String[]{sender, String.valueOf(since)}, "date DESC");
                if (cursor == null) {
                    return;
                }
                try {
                    if (cursor.moveToFirst()) {
                        Matcher matcher = pattern.matcher(cursor.getString(0));
                        if (matcher.find()) {
                            a();
                            callBack.OnAutoReadSms(matcher.group(1));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        };
        context.getContentResolver().registerContentObserver(INBOX, true, observer);
    }

    public void a() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}
