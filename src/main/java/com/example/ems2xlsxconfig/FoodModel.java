package com.example.ems2xlsxconfig;

/**
 * One row of the report screen's list: a label (product) and its value (qty). FoodKind is one of
 * FoodKindEnum, and TagConfigRootJson1 is the cell config (the reply's Data) the row was built from.
 */
public class FoodModel
{
    public String product;
    public String qty;
    public int FoodKind;
    public String TagConfigRootJson1;

    public FoodModel(String TagConfigRootJson1)
    {
        this.TagConfigRootJson1=TagConfigRootJson1;
    }

    public void setProduct(String product)
    {
        this.product=product;
    }

    public void setQty(String qty)
    {
        this.qty=qty;
    }

    public void setQtyInt(int qty)
    {
        this.qty=String.valueOf(qty);
    }
}
