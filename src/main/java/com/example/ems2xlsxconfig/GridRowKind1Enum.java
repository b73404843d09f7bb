/*
 * Integer codes 0 to 3 that tag what a grid row's second column holds.
 */
package com.example.ems2xlsxconfig;

/**
 * 第2列类型
 */
public class GridRowKind1Enum {
    public static final int UnKnow=0;//未知

    public static final int CellAddress=1;//Excel列;

    public static final int ValueKind=2;//数量类型

    public static final int MeterName=3;//表名称
}
