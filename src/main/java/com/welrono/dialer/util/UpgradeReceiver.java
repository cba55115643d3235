/*
 * On receiving its broadcast, wipes the WebView cache directory, all cookies and the WebView
 * history and cache databases, then extracts the bundled tourdata.zip asset into the app's files
 * directory.
 */
package com.welrono.dialer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;

public class UpgradeReceiver extends BroadcastReceiver {
    Context c;
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        Log.i("devtag", "upgrade: " + data);
        // clear the webview cache directory.
        File file = CacheManager.getCacheFileBaseDir();
        if (null != file && file.exists() && file.isDirectory()) {
            // Deletes the direct children, then the directory itself.
            for (File item : file.listFiles()) {
                item.delete();
            }
            file.delete();
        }
        
        // clear cookies.
        CookieSyncManager.createInstance(context);
        if (CookieManager.getInstance().hasCookies()) {
            CookieManager.getInstance().removeAllCookie();	
        }
        // sync writes the cleared cookie state to storage; startSync then resumes periodic
        // syncing.
        CookieSyncManager.getInstance().sync();			
        CookieSyncManager.getInstance().startSync();

        // delete the history.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
			
        try {
			// Extraction failures are only printed and do not stop the receiver.
			WelroNoUtils.unZipFolder(context, "tourdata.zip", context.getFilesDir().getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
