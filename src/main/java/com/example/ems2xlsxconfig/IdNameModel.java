/*
 * Mutable pair of an integer id and a name, used for option lists.
 */
package com.example.ems2xlsxconfig;

public class IdNameModel
{
    public int Id;
    public String Name;
    public IdNameModel(int Id,String Name)
    {
        this.Id=Id;
        this.Name=Name;
    }
    public IdNameModel()
    {

    }
}
