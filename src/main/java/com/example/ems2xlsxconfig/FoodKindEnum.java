/*
 * Integer constants 0 through 7, one per kind such as ExcellAdress, MeterName or TimeKind, with
 * Int and plain variants for three kinds.
 */
package com.example.ems2xlsxconfig;

public class FoodKindEnum
{
    public static final int None=0;
    public static final int ExcellAdress=1;
    public static final int MeterNameInt=2;
    public static final int MeterName=3;
    public static final int ValueKindInt=4;
    public static final int ValueKind=5;
    public static final int TimeKindInt=6;
    public static final int TimeKind=7;
}
