/*
 * Meter record that Gson fills from the meter search reply.
 */
package com.example.ems2xlsxconfig;

public class MeterEntity
{
    public int Id;
    public String Name;
    public String MeterCode;
    public int PT;
    public int CT;
    public VariableEntity[] Variables;
}
