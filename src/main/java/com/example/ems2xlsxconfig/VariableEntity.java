/*
 * Record listed in MeterEntity.Variables, holding a data kind id and a meter code.
 */
package com.example.ems2xlsxconfig;

public class VariableEntity
{
    public int DataKindId;
    public String MeterCode;
}
