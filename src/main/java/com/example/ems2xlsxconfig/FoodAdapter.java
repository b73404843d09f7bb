/*
 * Feeds a ListView rows of product and qty text taken from the FoodModel list, filling the two
 * TextViews of each food_item row. getItem returns the model itself and getItemId is just the
 * position, so ids follow list order and are not tied to a model.
 */
package com.example.ems2xlsxconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each FoodModel as a row of its product and qty. The list is the caller's own, so a change
 * to it shows after notifyDataSetChanged.
 */
public class FoodAdapter extends BaseAdapter
{
    private final Context context;
    private final ArrayList<FoodModel> foodModelArrayList;

    public FoodAdapter(Context context, ArrayList<FoodModel> foodModelArrayList)
    {
        this.context=context;
        this.foodModelArrayList=foodModelArrayList;
    }

    @Override
    public int getCount()
    {
        return foodModelArrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return foodModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means the list has no recycled row to give back, so one is inflated.
        // attachToRoot is false because the ListView adds the row itself.
        if(convertView==null)
        {
            convertView=LayoutInflater.from(context).inflate(R.layout.food_item,parent,false);
        }
        // A recycled row still shows its old text, so both fields are set on every call.
        FoodModel model=foodModelArrayList.get(position);
        ((TextView)convertView.findViewById(R.id.product)).setText(model.product);
        ((TextView)convertView.findViewById(R.id.qty)).setText(model.qty);
        return convertView;
    }
}
