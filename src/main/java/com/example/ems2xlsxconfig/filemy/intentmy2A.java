/*
 * Builds intents for picking a spreadsheet, either through any app that answers a GET_CONTENT
 * request or through the bundled file explorer activity.
 */
package com.example.ems2xlsxconfig.filemy;

import android.content.Context;
import android.content.Intent;

import com.example.simplefileexplorer.SimpleFileExplorerActivity;

public class intentmy2A {
    public Context BaseContext;
    public Context ApplicationContext;

    public Intent Create_2(String filepathsel){//一个通用的选择文件
        Intent intent1A=new Intent();
        // The xlsx MIME type limits the system picker to spreadsheet files.
        intent1A.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        intent1A.setAction(Intent.ACTION_GET_CONTENT);
        return intent1A;
    }
    public Intent Create_3(String filepathsel){
        // The explicit intent needs BaseContext to be set. The starting folder is passed under the
        // explorer's own path key.
        Intent intent1A=new Intent(this.BaseContext, SimpleFileExplorerActivity.class);
        intent1A.putExtra(SimpleFileExplorerActivity.LOAD_FILE_PATH_KEY,filepathsel);
        return intent1A;
    }
}
