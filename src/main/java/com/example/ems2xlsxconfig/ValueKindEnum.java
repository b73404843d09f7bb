/*
 * Value kinds with rules for which kinds need a meter and which need a time kind, plus a name list
 * and lookup built the same way as in TimeKindEnum. Codes jump from 1 to 6, so a kind's position
 * in the list differs from its code, and the lookup searches by id rather than index.
 */
package com.example.ems2xlsxconfig;

import java.util.ArrayList;

/**
 * 数量类型
 */
public class ValueKindEnum
{
    public static final int UnKnow=0;
    public static final int MeterName=1;
    public static final int MeterUse=6;
    public static final int MeterUseReadBegin=7;
    public static final int MeterUseReadEnd=8;
    public static ArrayList<IdNameModel> ValueKindAllModel=new ArrayList<IdNameModel>();
    public static String[] ValueKindAllStr;

    /**
     * 是否必须 有时间类型
     */
    public static boolean IsMustHaveTimeKind(int ValueKind)
    {
        // Only the three usage kinds need a time kind; MeterName and UnKnow do not.
        if(ValueKind==MeterUse
                ||ValueKind==MeterUseReadBegin
                ||ValueKind==MeterUseReadEnd)
        {
            return true;
        }
        return false;
    }

    /**
     * 是否必须 有表
     */
    public static boolean IsMustHaveMeterId(int ValueKind)
    {
        // MeterName joins the usage kinds here, so every defined code except UnKnow needs a meter.
        if(ValueKind==MeterName
                ||ValueKind==MeterUse
                ||ValueKind==MeterUseReadBegin
                ||ValueKind==MeterUseReadEnd)
        {
            return true;
        }
        return false;
    }

    /**
     * 当前存在的所有数量类型
     */
    public static ArrayList<IdNameModel> valueKindAll()
    {
        ArrayList<IdNameModel> ValueKindAll=new ArrayList<IdNameModel>();
        ValueKindAll.add(new IdNameModel(ValueKindEnum.UnKnow,"无"));
        ValueKindAll.add(new IdNameModel(ValueKindEnum.MeterName,"表名称"));
        ValueKindAll.add(new IdNameModel(ValueKindEnum.MeterUse,"用量"));
        ValueKindAll.add(new IdNameModel(ValueKindEnum.MeterUseReadBegin,"用量开始读数"));
        ValueKindAll.add(new IdNameModel(ValueKindEnum.MeterUseReadEnd,"用量结束读数"));
        return ValueKindAll;
    }

    /**
     * 仅执行一次
     */
    public static void TryInitOnlyOnce()
    {
        // Position i in ValueKindAllStr mirrors ValueKindAllModel; for example, index 2 holds 用量
        // for MeterUse, whose code is 6.
        ValueKindAllModel=valueKindAll();
        int mcount=ValueKindAllModel.size();
        ValueKindAllStr=new String[mcount];
        for (int i=0;i<mcount;i++)
        {
            ValueKindAllStr[i]=ValueKindAllModel.get(i).Name;
        }
    }

    public static String TryGetStrByalueKind(int ValueKind)
    {
        // Returns an empty string for a code not in the list, such as 3, and for any code before
        // TryInitOnlyOnce has run.
        for(int i=0,acount=ValueKindAllModel.size();i<acount;i++)
        {
            if(ValueKindAllModel.get(i).Id==ValueKind)
            {
                return ValueKindAllStr[i];
            }
        }
        return "";
    }
}
