// Stand-in for the channel reader library (com.leon.channel.helper), which no registry serves:
// only the member the app calls. It reads the channel name written into the installed APK as
// the entry META-INF/channel; null when the APK carries none.
package com.leon.channel.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8"));
            String channel = reader.readLine();
            return channel == null ? null : channel.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
