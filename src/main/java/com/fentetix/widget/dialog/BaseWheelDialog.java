/*
 * Base for wheel picker dialogs. It offers helpers that build a numeric or string adapter, size
 * its text from dimension resources, attach it to a WheelView and select a starting item. It also
 * declares the callback interfaces that subclasses use to report what the user picked.
 */
package com.fentetix.widget.dialog;

import android.content.Context;

import com.fentetix.R;
import com.fentetix.widget.wheel.WheelView;
import com.fentetix.widget.wheel.adapters.ArrayWheelAdapter;
import com.fentetix.widget.wheel.adapters.NumericWheelAdapter;

public class BaseWheelDialog {
   
    /**
     * Builds an adapter over the inclusive range m to n, using the date text dimensions, and
     * selects defualutPosition. The adapter is returned so the caller can read or adjust it.
     */
    public NumericWheelAdapter getNumericWheelAdapter(Context ctx,WheelView whell,int m,int n,int defualutPosition){//日期滚轮
        NumericWheelAdapter year = new NumericWheelAdapter(ctx, m, n);
        year.setTextSize(ctx.getResources().getDimension(R.dimen.dialog_date_textSize));
        year.setTextMinHeight(ctx.getResources().getDimensionPixelSize(R.dimen.dialog_date_textHeight));
        whell.setViewAdapter(year);
        whell.setCurrentItem(defualutPosition);
        return year;
    }
    
    /**
     * Same steps as the numeric helper, but over a string array with the city text dimensions. The
     * text size here uses the rounded pixel size rather than the float dimension.
     */
    public ArrayWheelAdapter<String> getArrayWheelAdatter(Context ctx,WheelView whell,String [] data,int defualutPosition){//城市滚轮
        ArrayWheelAdapter<String> local = new ArrayWheelAdapter<String>(ctx,data);
        local.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_textSize));
        local.setTextMinHeight(ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_textHeight));
        whell.setViewAdapter(local);
        whell.setCurrentItem(defualutPosition);
        return local;
    }  
    
    public interface OnWheelDateChangedListener {
        public abstract void onDateChanged(int year, int month, int day);
    }
    
    public interface OnCitySettingListener {
        void onCitySetting(String provinceNum,String province,String cityNum, String city);
    }
    
    public interface OnWorkSettingListener{
        void onWorkSetting(String workCity, String workIndulstry,String workYear, String workEdution);
    }   
}
