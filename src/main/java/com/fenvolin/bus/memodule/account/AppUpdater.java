/*
 * Runs an update check in four steps. checkUpdate asks UserApiManager for the latest version, and
 * onSuccess compares its code with the installed one. For forced or prompted updates, showDialog
 * offers the download, and download hands the package to the system DownloadManager. When built
 * with installAfterDownload, a receiver on the application context waits for the matching download
 * id and opens the package installer. The private constructor makes the Builder the only way to
 * create an instance.
 */
package com.fenvolin.bus.memodule.account;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.fenvolin.bus.memodule.R;
import com.fenvolin.bus.memodule.core.net.UserApiManager;
import com.fenvolin.bus.memodule.core.net.bean.response.CheckVersionResponse;
import com.zt.publicmodule.core.net.BaseCallback;
import com.zt.publicmodule.core.util.DeviceInfo;

/**
 * 版本更新: asks user/updateVersion for the latest version; when it is newer than the installed
 * one, shows its message (a forced update can't be put off) and downloads the package with the
 * system DownloadManager, opening the installer when the download ends if so built.
 */
public class AppUpdater {

    public interface UpdateCallback {
        void onDownloadStarted();
    }

    /**
     * Collects options before construction; installAfterDownload stays false unless set.
     */
    public static class Builder {
        private final Activity activity;
        private boolean installAfterDownload;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setInstallAfterDownload(boolean installAfterDownload) {
            this.installAfterDownload = installAfterDownload;
            return this;
        }

        public AppUpdater build() {
            return new AppUpdater(activity, installAfterDownload);
        }
    }

    private final Activity activity;
    private final boolean installAfterDownload;
    private UpdateCallback listener;
    /**
     * Holds -1 until download queues a request; the completion receiver compares broadcast ids
     * against it.
     */
    private long downloadId = -1;

    private AppUpdater(Activity activity, boolean installAfterDownload) {
        this.activity = activity;
        this.installAfterDownload = installAfterDownload;
    }

    public void setListener(UpdateCallback listener) {
        this.listener = listener;
    }

    public void checkUpdate() {
        UserApiManager.getInstance().checkVersion(new BaseCallback<CheckVersionResponse>() {
            @Override
            public void onSuccess(CheckVersionResponse result) {
                // Returns quietly for a missing response, a null version or a closing activity, so
                // no dialog goes onto a screen that is leaving. It also returns for a version not
                // above the installed code, e.g. server 12 against installed 12 shows nothing.
                if (result == null || result.getVersion() == null || activity.isFinishing()
                        || result.getVersion() <= DeviceInfo.getVersionCode(activity)) {
                    return;
                }
                // asForceUpdate is only consulted when the flag is present. A forced update always
                // shows the dialog; otherwise promptUpdate must equal 1, so 0 or null means no
                // prompt.
                boolean force = result.getForceUpdate() != null && result.asForceUpdate();
                if (force || Integer.valueOf(1).equals(result.getPromptUpdate())) {
                    showDialog(result, force);
                }
            }

            @Override
            public void onError(Throwable t, String errorMsg) {
                Log.w("AppUpdater", "checkVersion fail:" + errorMsg);
            }
        });
    }

    private void showDialog(final CheckVersionResponse version, boolean force) {
        // A forced dialog can't be dismissed by back or an outside tap and gets no later button,
        // so its one button, which starts the download, is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(version.getMessage())
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(version.getUrl());
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download(String url) {
        final DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(activity.getString(R.string.app_name));
        // A fixed file name in the app's external Downloads directory.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = manager.enqueue(request);
        if (installAfterDownload) {
            // The application context outlives the activity, so the receiver still runs if the
            // screen closes during the download.
            final Context context = activity.getApplicationContext();
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // Completion broadcasts come for every DownloadManager download; other ids are
                    // ignored and the receiver stays registered.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                        return;
                    }
                    // Unregistered on the first matching broadcast, so the installer is opened
                    // once.
                    context.unregisterReceiver(this);
                    Uri apk = manager.getUriForDownloadedFile(downloadId);
                    // getUriForDownloadedFile gives null for a download that did not succeed, and
                    // then nothing is opened.
                    if (apk != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(apk, "application/vnd.android.package-archive");
                        // NEW_TASK is needed to start an activity from a non-activity context, and
                        // the read grant lets the installer open the content URI.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(install);
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Fires right after queuing, not when the download completes.
        if (listener != null) {
            listener.onDownloadStarted();
        }
    }
}
