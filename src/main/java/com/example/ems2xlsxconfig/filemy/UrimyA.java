/*
 * Turns a File into a Uri: through FileProvider using the app's own authority, or as a plain file
 * Uri.
 */
package com.example.ems2xlsxconfig.filemy;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

// Needs a FileProvider with the authority "<package name>.provider"
public class UrimyA {
    public Context context;
    public Uri fromFile_android7add(File file) {//android7及更高版本

        // Without a context set, no authority can be found, so null is returned.
        if(this.context==null) {
            return null;
        }
        Context ApplicationContext = context.getApplicationContext();
        String selfPackageName =ApplicationContext.getPackageName();
        // The authority is the package name plus ".provider", e.g. "a.b" gives "a.b.provider".
        return FileProvider.getUriForFile(this.context,selfPackageName + ".provider", file);
    }
    public Uri fromFile_1(File file) {//android7以下版本
        return Uri.fromFile(file);
    }
}
