/*
 * Placeholder screen for an option marked as unfinished: it sets a title and shows a fixed layout,
 * with no other behaviour.
 */
package com.example.ems2xlsxconfig;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 未完成的选项
 */

public class NoneOptionActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("未完成的选项");
        setContentView(R.layout.activity_none_option);
    }
}
