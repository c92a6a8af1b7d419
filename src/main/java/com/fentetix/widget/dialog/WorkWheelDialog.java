/*
 * Shows two linked wheels for choosing an occupation: the first lists work types and the second
 * lists the works of the chosen type, both drawn from WorkDataSet's parallel code and name arrays.
 * build() works out starting positions from a default occupation code, styles both wheels, and
 * registers listeners on the type wheel that refill the work wheel whenever the type changes. The
 * result is a CustomDialog whose OK button reports the type code, type name, work code and work
 * name to the OnWorkSettingListener. mWorkTypeFinishIndex is the state shared by these callbacks:
 * the type wheel's listeners write it and the OK handler reads it.
 */
package com.fentetix.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.R;
import com.fentetix.spinnerdata.WorkDataSet;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.DialogTool;
import com.fentetix.utility.StringTool;
import com.fentetix.widget.wheel.OnWheelChangedListener;
import com.fentetix.widget.wheel.OnWheelScrollListener;
import com.fentetix.widget.wheel.WheelView;
import com.fentetix.widget.wheel.adapters.ArrayWheelAdapter;

public class WorkWheelDialog extends BaseWheelDialog {

    /**
     * Set to true when the type wheel starts scrolling; while it is true, onChanged leaves
     * refilling the work wheel to onScrollingFinished.
     */
    private boolean mIsWorkTypeScrolling = false;
    private WorkDataSet workDataSet;
    private String title;
    private WheelView typeWhell;
    private WheelView workWhell;
    private String defaultOccupationCode;
    private OnWorkSettingListener listener;
    private Context ctx;
    /**
     * Row index into both getWorkNum() and getWorkName(), so the chosen codes and names always
     * come from the same type.
     */
    private int mWorkTypeFinishIndex;
    public enum OccupationDialogStyle {
        NONE, SHOW_SELECT;


    }
    public WorkWheelDialog(Context ctx,String title, String defaultOccupationCode, OnWorkSettingListener listener) {
        workDataSet =new WorkDataSet();
        this.ctx=ctx;
        this.title = title;
        this.defaultOccupationCode = defaultOccupationCode;
        this.listener = listener;
    }


    public CustomDialog build() {
        int posType = 0;
        int posWork = 0;
        // The type code is the default code with its last two characters replaced by "00"; for
        // example, "0203" gives "02" + "00" = "0200". An empty code, or one of two characters or
        // fewer, leaves both positions at 0.
        if (!TextUtils.isEmpty(defaultOccupationCode) && defaultOccupationCode.length() > 2) {
            String workType = defaultOccupationCode.substring(0, defaultOccupationCode.length() - 2);
            workType += "00";
            // The outer loop does not break, so if several type codes match, the last one wins.
            // The inner loop stops at the first matching work code, and posWork stays 0 if no work
            // matches.
            for (int i = 0; i < workDataSet.getWorkTypeNum().length; i++)
            {
                if (workType.equals(workDataSet.getWorkTypeNum()[i])) {
                    posType = i;
                    for (int j = 0; j < workDataSet.getWorkNum()[posType].length; j++)
                    {
                        if (defaultOccupationCode.equals(workDataSet.getWorkNum()[posType][j])) {
                            posWork = j;
                            break;
                        }
                    }
                }
            }
        }
        // Height and colour of the selector lines drawn around the selected row of each wheel,
        // shared by both wheels.
        int mSelectLineHeight = ctx.getResources().getDimensionPixelSize(
                R.dimen.dialog_city_selectLineHeight);
        int mSelectLineColorId = ctx.getResources().getColor(
                R.color.base_bg_color);
        // Inflated with the application context rather than ctx, with no parent, so explicit
        // MATCH_PARENT/WRAP_CONTENT params are set on the next line.
        View contentView = LayoutInflater.from(FenteTix.appContext).inflate(R.layout.dialog_location_wheel, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        typeWhell = (WheelView) contentView.findViewById(R.id.wheel1);
        workWhell = (WheelView) contentView.findViewById(R.id.wheel2);

        typeWhell.setWheelBackground(R.drawable.drawable_transparent);
        typeWhell.setDrawShadows(false);
        typeWhell.setLineSelector(mSelectLineHeight, mSelectLineColorId, 0.55f);
        workWhell.setWheelBackground(R.drawable.drawable_transparent);
        workWhell.setDrawShadows(false);
        workWhell.setLineSelector(mSelectLineHeight, mSelectLineColorId, 0.55f);

        ArrayWheelAdapter<String> typeAdapter = new ArrayWheelAdapter<String>(
                ctx, workDataSet.getWorkTypeName());
        typeAdapter.setTextSize(ctx.getResources().getDimension(R.dimen.dialog_city_textSize));
        typeAdapter.setTextMinHeight(ctx.getResources().getDimensionPixelSize(R.dimen.dialog_city_textHeight));
        typeWhell.setViewAdapter(typeAdapter);

        // Out-of-range positions fall back to the first item, so the array lookups below cannot go
        // out of bounds.
        if (posType < 0 || workDataSet.getWorkTypeName().length <= posType) {
            //保证posType的范围
            posType = 0;
        }
        mWorkTypeFinishIndex = posType;
        //初始化表盘上的type指针

        typeWhell.setCurrentItem(posType);
        //初始化表盘上的work数据
        int initCitySize = workDataSet.getWorkName()[mWorkTypeFinishIndex].length;
        //保证posWork范围
        if (posWork < 0 || initCitySize <= posWork) {
            posWork = 0;
        }
        // The work wheel starts on the works of the preselected type, at the clamped posWork.
        getArrayWheelAdatter(ctx, workWhell,
                workDataSet.getWorkName()[mWorkTypeFinishIndex], posWork);

        typeWhell.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                mIsWorkTypeScrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When a scroll ends, the work wheel is rebuilt for the final type and reset to
                // its first work.
                String[] works = workDataSet.getWorkName()[mWorkTypeFinishIndex];
                getArrayWheelAdatter(ctx, workWhell, works, 0);
            }
        });
        typeWhell.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The index is updated on every change, even mid-scroll, so OK always reads the
                // latest type. Refilling is skipped while scrolling, so the work wheel is rebuilt
                // once at the end instead of on each step.
                mWorkTypeFinishIndex = newValue;
                if (!mIsWorkTypeScrolling) {
                    String[] works = workDataSet.getWorkName()[mWorkTypeFinishIndex];
                    getArrayWheelAdatter(ctx, workWhell, works, 0);
                }
            }
        });

        CustomDialog dialog = DialogTool.buildAlertDialog(
                ctx,
                0,
                title,
                contentView,
                StringTool.getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both indexes are read at click time. For type index 1 and work item 3,
                        // the handler reports getWorkTypeNum()[1], getWorkTypeName()[1],
                        // getWorkNum()[1][3] and getWorkName()[1][3].
                        listener.onWorkSetting(
                                workDataSet.getWorkTypeNum()[mWorkTypeFinishIndex],
                                workDataSet.getWorkTypeName()[mWorkTypeFinishIndex], workDataSet
                                .getWorkNum()[mWorkTypeFinishIndex][workWhell.getCurrentItem()],
                                workDataSet
                                        .getWorkName()[mWorkTypeFinishIndex][workWhell.getCurrentItem()]);
                    }
                }, null, null);
        return dialog;
    }


}
