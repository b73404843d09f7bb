/*
 * Tracks named tasks and whether each has finished; callers mark a task done by name, then check
 * whether the whole list is complete.
 */
package com.example.ems2xlsxconfig;

import java.util.ArrayList;

public class Loadtask
{
    public String Name;
    public Boolean IsFinished=false;

    public Loadtask(String Name)
    {
        this.Name=Name;
    }

    /**
     * Marks only the first task whose name matches; with no match the list is left unchanged.
     */
    public static void SetIsFinished(ArrayList<Loadtask> task,String Name)
    {
        for(Loadtask mytask:task)
        {
            if(mytask.Name==Name)
            {
                mytask.IsFinished=true;
                break;
            }
        }
    }

    /**
     * An empty list returns true, since no task in it is unfinished.
     */
    public static Boolean IsAllFinished(ArrayList<Loadtask> task)
    {
        for(Loadtask mytask:task)
        {
            if(mytask.IsFinished==false)
            {
                return false;
            }
        }
        return true;
    }
}
