/*
 * Builds HTML display lines for profile fields. Each value is paired with a label chosen by index
 * from a fixed array and is wrapped by a string resource. A value that is empty or is one of the
 * placeholder answers yields an empty string instead.
 */
package com.fentetix.utility;

import android.text.TextUtils;

import java.util.Arrays;

import com.fentetix.R;
import com.fentetix.system.FenteTix;

public class ThirdDataTools {
    /**
     * Callers pass these positions as the index to verifyLables and getLabel. The numbered
     * comments mark every second entry.
     */
    public String lables[] = new String[] {
            // 0
            "缘来标签：",
            // 1
            "体型：",
            // 2
            "脸型：",
            // 3
            "发型：",
            // 4
            "魅力部位：", "体重：",
            // 6
            "发色：", "眼镜颜色：",
            // 8
            "生肖：", "血型：",
            // 10
            "户口地区：", "籍贯：",
            // 12
            "国籍：", "信仰：",
            // 14
            "工作状况：", "公司类型：",
            // 16
            "公司名称：", "收入描述：",
            // 18
            "最大消费：", "毕业院校：",
            // 20
            "专业类型：", "语言能力：",
            // 22
            "作息习惯：", "锻炼习惯：",
            // 24
            "吸烟状况：", "喝酒状况：",
            // 26
            "个性：", "喜欢制造浪漫：",
            // 28
            "兄弟姐妹：", "是否想要孩子：",
            // 30
            "愿与对方父母同住吗：", "特长：",
            // 32
            "喜欢的运动：", "喜欢的食物：",
            // 34
            "喜欢的书籍：", "喜欢的音乐：",
            // 36
            "喜欢的电影：", "喜欢的节目：",
            // 38
            "娱乐休闲：", "喜欢的旅游去处：",
            // 40
            "喜欢的宠物：", "对象性别：",
            // 42
            "有无照片：", "年龄下限：",
            // 44
            "年龄上限：", "身高下限：",
            // 46
            "身高上限：", "学历下限：",
            // 48
            "学历上限：", "工作地区1：",
            // 50
            "工作地区2", "工作地区3",
            // 52
            "婚姻状况：", "年龄：",
            // 54
            "身高：", "学历：",
            // 56
            "工作地区：", "月薪：",
            // 58
            "职业：", "毕业学校：",
            // 60
            "家乡：", "婚史：",
            // 62
            "有无孩子：",

            // 63
            "内心独白", "详细资料",
            // 65
            "兴趣爱好", "择偶条件"
    };
    /**
     * Comma-separated placeholder answers, split again on every call to isInvalidValue.
     */
    private final String invalidateValue = "保留,未填,未选择";

    /**
     * The result is either an empty string or a label, a formatted value and a <br/>, so several
     * results can be joined into one HTML block. An index outside 0 to 66 throws.
     */
    public  String verifyLables(int index, String src) {
        if (isInvalidValue(src)) {
            return "";
        } else {
            return StringTool.isEmpty(src) ? "" : lables[index]
                    + FenteTix.appContext.getString(R.string.txt_td_detail_unit, src) + "<br/>";
        }
    }

    public  boolean isInvalidValue(String src) {
        // Returns true for null, for empty text or for an exact match with one of the three
        // placeholders. A value that only contains a placeholder still passes.
        return TextUtils.isEmpty(src) || Arrays.asList(invalidateValue.split(",")).contains(src);
    }

    public  String getLabel(int label) {
        return lables[label];
    }
}
