/*
 * Time granularity codes, running from none through year down to second, with a name list and a
 * code-to-name lookup. TryInitOnlyOnce must run first; until then the lookup finds an empty list
 * and returns an empty string.
 */
package com.example.ems2xlsxconfig;

import java.util.ArrayList;

/**
 * 时间类型
 */
public class TimeKindEnum
{
    public static final int UnKnow=0;
    public static final int Year=1;
    public static final int Month=2;
    public static final int Day=3;
    public static final int Hour=4;
    public static final int Minute=5;
    public static final int Second=6;

    /**
     * Position i here matches ValueKindAllStr[i]; TryInitOnlyOnce rebuilds both together.
     */
    public static ArrayList<IdNameModel> ValueKindAllModel=new ArrayList<IdNameModel>();
    public static String[] ValueKindAllStr;

    /**
     * 所有时间类型
     */
    public static ArrayList<IdNameModel> valueKindAll()
    {
        ArrayList<IdNameModel> ValueKindAll=new ArrayList<IdNameModel>();
        ValueKindAll.add(new IdNameModel(TimeKindEnum.UnKnow,"无"));
        ValueKindAll.add(new IdNameModel(TimeKindEnum.Year,"年"));
        ValueKindAll.add(new IdNameModel(TimeKindEnum.Month,"月"));
        ValueKindAll.add(new IdNameModel(TimeKindEnum.Day,"日"));
        ValueKindAll.add(new IdNameModel(TimeKindEnum.Hour,"时"));
        ValueKindAll.add(new IdNameModel(TimeKindEnum.Minute,"分"));
        ValueKindAll.add(new IdNameModel(TimeKindEnum.Second,"秒"));
        return ValueKindAll;
    }

    /**
     * Copies each name into ValueKindAllStr in list order; for example, index 3 holds 日 for Day.
     */
    public static void TryInitOnlyOnce()
    {
        ValueKindAllModel=valueKindAll();
        int mcount=ValueKindAllModel.size();
        ValueKindAllStr=new String[mcount];
        for (int i=0;i<mcount;i++)
        {
            ValueKindAllStr[i]=ValueKindAllModel.get(i).Name;
        }
    }

    /**
     * Searches by code, not by position; a code with no entry, such as 9, returns an empty string.
     */
    public static String TryGetStrByalueKind(int ValueKind)
    {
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
