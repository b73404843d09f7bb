/*
 * Turns a file path into an Android Intent in several variants that differ in action, MIME type,
 * category and flags. Create_3 to Create_9 wrap the path in a File and pass it to a UrimyA helper,
 * which is given this object's context. They then attach the returned Uri. The caller uses the
 * returned intent; the only state kept here is the context field.
 */
package com.example.ems2xlsxconfig.filemy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds intents for a file path. Create_3 to Create_9 read the context field, so set it before
 * calling them; they pass the file as a content URI of the app's FileProvider.
 */
public class intentmyA {
    /**
     * 自动提示选择程序打开
     */
    public Intent Create_GiveFileToOpenInOtherApp(String Path) {
        // No action is set, so the intent carries only the default category and a file-scheme Uri
        // built straight from the path; no context is needed.
        Intent xlsxintent = new Intent();
        File xlsxfile = new File(Path);
        Uri xlsxtemplUri = Uri.fromFile(xlsxfile);
        xlsxintent.addCategory(Intent.CATEGORY_DEFAULT);
        xlsxintent.setDataAndType(xlsxtemplUri, "*/*");
        return xlsxintent;
    }


    public Intent Create_3(String Path) {
        File xlsxfile = new File(Path);
        Intent xlsxintent = new Intent(Intent.ACTION_VIEW);
        UrimyA urimyA = new UrimyA();
        // The helper gets whatever context holds, including null. Create_4 to Create_9 copy it the
        // same way.
        urimyA.context = context;
        Uri xlsxtemplUri = urimyA.fromFile_android7add(xlsxfile);
        xlsxintent.setData(xlsxtemplUri);
        // The read grant lets the receiving app open the Uri. Create_4 adds the same flag;
        // Create_5 to Create_9 add none.
        xlsxintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return xlsxintent;
    }

    public Intent Create_4(String Path) {
        Intent xlsxintent = new Intent(Intent.ACTION_VIEW);
        File xlsxfile = new File(Path);
        UrimyA urimyA = new UrimyA();
        urimyA.context = context;
        Uri xlsxtemplUri = urimyA.fromFile_android7add(xlsxfile);
        xlsxintent.setDataAndType(xlsxtemplUri, "image/*");
        xlsxintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return xlsxintent;
    }

    public Intent Create_5(String Path) {

        Intent xlsxintent = new Intent(Intent.ACTION_GET_CONTENT);

        File xlsxfile = new File(Path);
        UrimyA urimyA = new UrimyA();
        urimyA.context = context;

        Uri xlsxtemplUri = urimyA.fromFile_android7add(xlsxfile);
        xlsxintent.setDataAndType(xlsxtemplUri, "*/*");
        // The openable category limits results to content that can be opened as a stream. Create_6
        // builds the same intent without it.
        xlsxintent.addCategory(Intent.CATEGORY_OPENABLE);
        //跳转到文件管理软件

        return xlsxintent;
    }

    public Intent Create_6(String Path) {
        Intent xlsxintent = new Intent(Intent.ACTION_GET_CONTENT);
        File xlsxfile = new File(Path);
        UrimyA urimyA = new UrimyA();
        urimyA.context = context;
        Uri xlsxtemplUri = urimyA.fromFile_android7add(xlsxfile);
        xlsxintent.setDataAndType(xlsxtemplUri, "*/*");
        return xlsxintent;
    }


    public Intent Create_7(String Path) {
        Intent xlsxintent = new Intent();
        File xlsxfile = new File(Path);
        UrimyA urimyA = new UrimyA();
        urimyA.context = context;
        Uri xlsxtemplUri = urimyA.fromFile_android7add(xlsxfile);
        // setDataAndType is needed because calling setType alone would clear the data Uri. Setting
        // the action afterwards does not disturb either value.
        xlsxintent.setDataAndType(xlsxtemplUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        xlsxintent.setAction(Intent.ACTION_GET_CONTENT);
        return xlsxintent;
    }

    public Intent Create_8(String Path) {
        Intent intent8 = new Intent();
        File filem = new File(Path);
        UrimyA urimyA = new UrimyA();
        urimyA.context = context;
        Uri uri8 = urimyA.fromFile_android7add(filem);
        intent8.setDataAndType(uri8, "image/png");
        intent8.setAction(Intent.ACTION_GET_CONTENT);
        return intent8;
    }

    public Intent Create_9(String Path) {
        Intent intent9 = new Intent();
        File filem = new File(Path);
        UrimyA urimyA = new UrimyA();
        urimyA.context = context;
        Uri uri9 = urimyA.fromFile_android7add(filem);
        intent9.addCategory(Intent.CATEGORY_DEFAULT);
        intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//跳转到全新的任务栈中
        intent9.setDataAndType(uri9, "file/*");
        intent9.setAction(Intent.ACTION_GET_CONTENT);
        return intent9;
    }

    public Intent Create_xlsx1(String Path) {
        Intent xlsxintent = new Intent();
        // Only a type and the get-content action are set, with no data Uri, so any app able to
        // supply that type can answer.
        xlsxintent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        xlsxintent.setAction(Intent.ACTION_GET_CONTENT);
        return xlsxintent;
    }

    /**
     * Create_GiveFileToOpenInOtherApp and Create_xlsx1 never read this field.
     */
    public Context context;
}
