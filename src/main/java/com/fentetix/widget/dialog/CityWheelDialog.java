/*
 * Builds a two-wheel province and city picker dialog from CityDataSet and preselects both wheels
 * from an optional city code. When the province wheel moves, the city wheel is rebuilt for the new
 * province and reset to its first city. While a scroll is under way, that rebuild waits until
 * scrolling finishes. The OK button looks up the province and city codes and names at the current
 * positions and passes them to OnCitySettingListener.
 */
package com.fentetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.R;
import com.fentetix.spinnerdata.CityDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.wheel.OnWheelChangedListener;
import com.fentetix.widget.wheel.OnWheelScrollListener;
import com.fentetix.widget.wheel.WheelView;
import com.fentetix.widget.wheel.adapters.ArrayWheelAdapter;

public class CityWheelDialog extends BaseWheelDialog {
    
    private Context ctx;
    private String title;
    private String defaultCityCode;
    private WheelView provinWheel, cityWheel;
    /**
     * Current province index, updated by the change listener. Both the city reloads and the OK
     * callback read it.
     */
    private int mProviceFinishIndex;
    /**
     * Set when a province scroll starts. While it is true, onChanged only records the index and
     * leaves the city reload to onScrollingFinished.
     */
    private boolean mIsProviceScrolling=false;
    private OnCitySettingListener listener;
    private CityDataSet caw = new CityDataSet();
    private CityDialogStyle[] cityStyle;
    
    public enum CityDialogStyle{
        NONE,SHOW_ANY
    }
    
    public CityWheelDialog(Context ctx,String title,String defaultCityCode,
            OnCitySettingListener listener,CityDialogStyle ... cityStyle){
        this.ctx = ctx;
        this.title = title;
        this.defaultCityCode = defaultCityCode;
        this.listener = listener;
        this.cityStyle = cityStyle;
    }
    
    public CustomDialog build() {
        // A value of -1 means no match was found in the default code; the fallbacks further down
        // handle that case.
        int proviceIndex = -1, cityIndex = -1;
        // Only the first style argument is checked. SHOW_ANY adds a 不限 (no limit) option to the
        // data set before the arrays are read.
        if(cityStyle != null && cityStyle.length > 0
                && cityStyle[0] == CityDialogStyle.SHOW_ANY){
            caw.addOption("不限", "", "不限", "");
            if("10100000".equals(defaultCityCode)){
                proviceIndex = 0;
            }
        }
        
        String provinceNum[] = caw.getProvinceNum();
        if (!TextUtils.isEmpty(defaultCityCode)) {
            // The province code is the city code with its last three characters replaced by "000";
            // for example "10102005" becomes "10102000". Any code that does not start with "101"
            // is mapped to "99999999" instead.
            String province = (String) defaultCityCode.subSequence(0,
                    defaultCityCode.length() - 3)
                    + "000";
            province = defaultCityCode.startsWith("101") ? province
                    : "99999999";
            // The search scans every province without stopping at a match. The city search then
            // runs within the matched province's code list.
            for (int i = 0; i < provinceNum.length; i++) {
                if (provinceNum[i].equalsIgnoreCase(province)){
                    proviceIndex = i;
                    
                    String tempCityNum[] = caw.getPandcNum()[i];
                    for (int j = 0; j < tempCityNum.length; j++) {
                        if (tempCityNum[j].equalsIgnoreCase(defaultCityCode)){
                            cityIndex = j;
                            break;
                        }
                        
                    }
                    
                }
            }
        }
        
        int lineHeight = ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_selectLineHeight);
        int lineColor = ctx.getResources().getColor(R.color.base_bg_color);
        
        // The view is inflated with the application context and no parent, so its layout params
        // are set explicitly on the next line.
        View contentView = LayoutInflater.from(FenteTix.appContext).inflate(
                R.layout.dialog_location_wheel, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        provinWheel = (WheelView) contentView.findViewById(R.id.wheel1);// 省份
        cityWheel = (WheelView) contentView.findViewById(R.id.wheel2);// 城市
        
        provinWheel.setWheelBackground(R.drawable.drawable_transparent);
        provinWheel.setDrawShadows(false);
        provinWheel.setLineSelector(lineHeight, lineColor, 0.55f);

        cityWheel.setWheelBackground(R.drawable.drawable_transparent);
        cityWheel.setDrawShadows(false);
        cityWheel.setLineSelector(lineHeight, lineColor, 0.55f);

        ArrayWheelAdapter<String> provinAdapter = new ArrayWheelAdapter<String>(
                ctx, caw.getProvince());
        provinAdapter.setTextSize(ctx.getResources().getDimension(R.dimen.dialog_city_textSize));
        provinAdapter.setTextMinHeight(ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_textHeight));
        provinWheel.setViewAdapter(provinAdapter);
        
        // An index found from the default code is kept only if it is in range. Otherwise the third
        // province is used when there are more than three, or else the first.
        if (proviceIndex >= 0 && caw.getProvince().length > proviceIndex) {
            mProviceFinishIndex = proviceIndex;
        } else {
            if(caw.getProvince().length > 3){
                mProviceFinishIndex = 2;
            }else{
                mProviceFinishIndex = 0;
            }
        }
        
        // SHOW_ANY with no default code forces the first item, which is the 不限 option, overriding
        // the fallback above.
        if(TextUtils.isEmpty(defaultCityCode) && cityStyle!= null && cityStyle.length > 0
                && cityStyle[0] == CityDialogStyle.SHOW_ANY){
            mProviceFinishIndex = 0;
        }
        
        provinWheel.setCurrentItem(mProviceFinishIndex);
        
        // The city index found earlier is kept only if it lies within the selected province's city
        // list; in every other case it resets to 0.
        int initCitySize = caw.getPandc()[mProviceFinishIndex].length;
        if(cityIndex >= 0 && initCitySize > cityIndex){
        }else{
            cityIndex = 0;
        }
        
        getArrayWheelAdatter(ctx, cityWheel,
                caw.getPandc()[mProviceFinishIndex], cityIndex);

        provinWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                mIsProviceScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When scrolling settles, the city wheel is rebuilt for the province index last
                // recorded by onChanged.
                String[] citys = caw.getPandc()[mProviceFinishIndex];
                getArrayWheelAdatter(ctx, cityWheel, citys, 0);
            }
        });

        provinWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mProviceFinishIndex = newValue;
                if (!mIsProviceScrolling) {
                    String[] citys = caw.getPandc()[mProviceFinishIndex];
                    getArrayWheelAdatter(ctx, cityWheel, citys, 0);
                }
            }
            
        });
        // On OK, both the codes and the names are read at the recorded province index and the city
        // wheel's current item. The listener must be non-null at that point.
        return DialogTool.buildAlertDialog(ctx, 0, title,contentView, StringTool
                .getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCitySetting(caw.getProvinceNum()[mProviceFinishIndex],
                        caw.getProvince()[mProviceFinishIndex], caw.getPandcNum()[mProviceFinishIndex][cityWheel
                                .getCurrentItem()],caw.getPandc()[mProviceFinishIndex][cityWheel.getCurrentItem()]);
            }
        }, null, null);
    }
}
