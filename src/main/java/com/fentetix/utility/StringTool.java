package com.fentetix.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Base64;

import com.fentetix.R;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringTool {

    public static String replaceEnterInput(String content) {
        String dest = "";
        if (content != null) {
            Pattern p = Pattern.compile("\n{2,}");
            Matcher m = p.matcher(content);
            dest = m.replaceAll("\n");
        }
        return dest;
    }

    public static String getPhotoName(String url) {
        String s = null;
        if (url != null && url.indexOf("/") != -1) {
            int index = url.lastIndexOf("/");
            if ((index + 1) < url.length()) {
                s = url.substring(index + 1, url.length());
            }
        }
        return s;
    }

    public static String base64Encode(String src) {
        return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
    }

    public static boolean isEmpty(String src) {
        return src == null || "".equals(src.trim()) || "null".equalsIgnoreCase(src);
    }

    public static boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "\\w+@(\\w+\\.){1,3}\\w+";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    public static boolean StringSpecial(String str) throws PatternSyntaxException {
        boolean tag = true;
        final String pattern1 = "[^a-zA-Z0-9]";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(str);
        if (mat.find()) {
            tag = false;
        }
        return tag;
    }

    public static String unescapeUnicode(String url) {
        if (isEmpty(url)) {
            return "";
        }
        final String REGEX = "\\\\";
        final String REGEX_SAFE_DOUBLE_QUOTES = "\\\"";
        final String REGEX_SINGLE_QUOTES = "\\'";
        String result = url;
        String[][] unescape = {
            {REGEX, ""},
            {REGEX_SAFE_DOUBLE_QUOTES, "\""},
            {REGEX_SINGLE_QUOTES, "'"},
        };
        for (final String[] item : unescape) {
            result = result.replaceAll(item[0], item[1]);
        }
        return result;
    }

    public static double convertStringToDouble(String value) {
        double rlt = 0;
        try {
            rlt = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            rlt = 0;
        }
        return rlt;
    }

    public static String transformNullValue(String value) {
        return isEmpty(value) ? "请选择" : value;
    }

    public static String replaceBirthday(String birthday) {
        String result = "";
        if (!isEmpty(birthday)) {
            result = birthday.replaceAll("(\\d{4}-\\d{1,2}-\\d{1,2}).*", "$1");
        }

        return result;
    }

    /**
     * 功能：将大写字母转换为小写
     */
    public static String changeAa(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            if ((c >= 'A') && (c <= 'Z')) {
                c = (char) (c - 'A' + 'a');
            }
            sb.append(c);
        }
        return sb.toString();

    }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 计算长度，一个中文长度等于两个英文字母长度
     *
     * @param src
     * @param endcoding
     * @return
     */
    public static int getChineseLength(String src, String endcoding) {
        try {
            int len = 0;
            int j = 0;
            byte[] byteValue = src.getBytes(endcoding);
            // 第一个字节的字符
            short tmpst = 0;
            do {
                tmpst = (short) (byteValue[j] & 0xF0);
                // 0XB0=1011 0000,第一个字节高位为11
                if (tmpst >= 0xB0) {
                    if (tmpst < 0xC0) {
                        // 把一个中文当成2个字符计算，所以是+2
                        j += 2;
                        len += 2;
                    } else if (tmpst == 0xC0 || tmpst == 0xD0) {
                        // 有些中文字符是两个字节的
                        j += 2;
                        len += 2;
                    } else if (tmpst == 0xE0) {
                        // 0XE0是3个字节表示一个中文
                        j += 3;
                        len += 2;
                    } else if (tmpst == 0xF0) {
                        // 0XF0表示是4到6个字节型的字符
                        short tmpst0 = (short) (((short) byteValue[j]) & 0x0F);
                        if (tmpst0 == 0) {
                            j += 4;
                            len += 2;
                        } else if (tmpst0 > 0 && tmpst0 < 12) {
                            j += 5;
                            len += 2;
                        } else if (tmpst0 > 11) {
                            // 是6个字节表示的字符
                            j += 6;
                            len += 2;
                        }
                    }
                } else {
                    // 否则是是英文
                    j = j + 1;
                    len += 1;
                }
            } while (j <= byteValue.length - 1);
            return len;

        } catch (UnsupportedEncodingException ex) {
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 计算长度，一个中文长度等于两个英文字母长度
     *
     * @param src
     * @return
     */
    public static int getChineseLength(String src) {
        return getChineseLength(src, "UTF-8");
    }

    /**
     * 移除第一个元素
     *
     * @param original
     * @return
     */
    public static String[] removeFirstItem(String[] original) {
        if (original == null || original.length == 0) {
            return new String[0];
        }
        String[] copy;
        int newLength;
        newLength = original.length - 1;
        copy = new String[newLength];
        System.arraycopy(original, 1, copy, 0, newLength);
        return copy;
    }

    /**
     * @Todo 调用资源文件里面的数据
     * @param resId
     * @return String
     */
    public static String getString(int resId) {
        return FenteTix.appContext.getString(resId);
    }

    /**
     * @Todo 得到非空字符串，若为空，则返回空字符串
     * @param string
     * @return
     */
    public static String getNonNullString(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static String getKeyEventAction(int actionCode) {
        String action = "NONE actionCode = " + actionCode;
        switch (actionCode) {
            case 0: {
                action = "ACTION_DOWN";
            }
            break;
            case 1: {
                action = "ACTION_UP";
            }
            break;
            case 2: {
                action = "ACTION_MULTIPLE";
            }
            break;
        }

        return action;
    }

    /**
     * @param gender
     * @Todo 根据gender性别字段来显示“他”或者“她”
     * @return String
     */
    public static String getThirdPerson(int gender) {
        String person = FenteTix.appContext.getString(R.string.txt_she);
        if (gender == AccountLoginBean.Data.GENDER_MALE) {
            person = FenteTix.appContext.getString(R.string.txt_he);
        }

        return person;
    }

    /**
     * @param gender
     * @Todo 根据性别是否含有 男 来显示“他” “她”
     * @return String
     */
    public static String getThridPerson(String gender) {
        String person = FenteTix.appContext.getString(R.string.txt_she);
        if (!TextUtils.isEmpty(gender) && gender.contains(FenteTix.appContext.getString(R.string.txt_male))) {
            person = FenteTix.appContext.getString(R.string.txt_he);
        }
        return person;
    }

    /**
     * @param isMale
     * @Todo 根据性别的布尔类型，返回“他” “她”
     * @return String
     */
    public static String getThridPerson(boolean isMale) {
        String person = FenteTix.appContext.getString(R.string.txt_she);
        if (isMale) {
            person = FenteTix.appContext.getString(R.string.txt_he);
        }
        return person;
    }

    /**
     * @param gender
     * @Todo 根据性别是否含有 男 来判断是否为男性
     * @return boolean
     */
    public static boolean isMale(String gender) {
        return TextUtils.isEmpty(gender) ? false : gender.contains(getString(R.string.txt_male));
    }

    /**
     * @param gender
     * @Todo 通过gender字段来区分男女
     * @return int
     */
    public static int getGender(String gender) {
        return TextUtils.isEmpty(gender) ? AccountLoginBean.Data.GENDER_MALE
                : (gender.contains(getString(R.string.txt_male)) ? AccountLoginBean.Data.GENDER_MALE
                : AccountLoginBean.Data.GENDER_FEMALE);
    }

    /**
     * @param gender
     * @Todo 通过gender来区分男女
     * @return boolean
     */
    public static boolean isMale(int gender) {
        return AccountLoginBean.Data.GENDER_MALE == gender;
    }

    // 替换掉最后一个回车键符号
    public static String replaceLastWrap(String str) {
        String converterStr = str;
        if (!TextUtils.isEmpty(str) && str.charAt(str.length() - 1) == '\n') {
            converterStr = str.substring(0, str.length() - 1);
        }
        return converterStr;
    }

    // 替换掉最后一个<br/>符号
    public static String replaceLastBr(String str) {
        String converterStr = str;
        if (!TextUtils.isEmpty(str) && str.endsWith("<br/>")) {
            converterStr = str.substring(0, str.length() - "<br/>".length());
        }
        return converterStr;
    }

    /**
     * @param count
     * @Todo 获取未读的条数
     * @return String
     */
    public static String getUnReadCount(int count) {
        if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * @param count
     * @Todo 获取未读的条数，最多显示20
     * @return String
     */
    public static String getUnReadLookMe(int count) {
        if (count > 20) {
            return "20";
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * @param value
     * @Todo 保留两位小数
     * @return String
     */
    public static String formatDecimalNumber(double value) {
        DecimalFormat myformat = new DecimalFormat("0.00");
        return myformat.format(value);
    }

    /**
     * @param nickname
     * @Todo 判断是否是会员昵称(由，会员开头来判断)
     * @return boolean
     */
    public static boolean isMemberNickname(String nickname) {
        boolean isMemberNickname = false;
        if (TextUtils.isEmpty(nickname)) {
            isMemberNickname = false;
        } else {
            isMemberNickname = nickname.startsWith(getString(R.string.txt_member));
        }
        return isMemberNickname;
    }

    /**
     * 样板34：4行文字，字体大小比例依次为1、1.4、1.3、0.6倍，第2、3行加粗
     *
     * @param saleStringItems 必须为4项，否则返回空内容
     * @return SpannableString
     */
    public static SpannableString getPriceSaleSpanTemplate34(String[] saleStringItems) {

        int[][] saleStringPosition;

        SpannableString sp = null;
        boolean isApplicableFormat = true;

        if (saleStringItems == null || saleStringItems.length != 4) {
            isApplicableFormat = false;
        }

        if (isApplicableFormat) {
            saleStringPosition = new int[saleStringItems.length][2];
            float[] resizeScale = new float[] {1f, 1.4f, 1.3f, 0.6f};
            boolean[] isBlob = {false, true, true, false};
            int startPosition;
            int endPosition;
            int i = 0;
            StringBuilder content = new StringBuilder();
            int len = saleStringPosition.length;

            // 给各个SpannableString赋值，统计每个spannableString的起始位置
            for (i = 0; i < len; i++) {
                // 过滤掉空字符串
                saleStringItems[i] = getNonNullString(saleStringItems[i]);
                // 每个spannableString的开始位置
                startPosition = content.length();
                if (saleStringItems[i].length() > 0) {
                    if (i != 0 && content.length() > 0) {
                        content.append("\n" + saleStringItems[i]);
                        startPosition++;
                    } else {
                        content.append(saleStringItems[i]);
                    }
                }

                // 每个spannableString的结束位置
                endPosition = content.length();
                saleStringPosition[i] = new int[] {
                        startPosition, endPosition
                };
            }

            sp = new SpannableString(content);
            // 调整各行字体大小，并对指定行加粗
            for (i = 0; i < len; i++) {
                // 比例改变
                sp.setSpan(new RelativeSizeSpan(resizeScale[i]), saleStringPosition[i][0], saleStringPosition[i][1],
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isBlob[i]) {
                    sp.setSpan(new StyleSpan(Typeface.BOLD), saleStringPosition[i][0], saleStringPosition[i][1],
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        } else {
            sp = new SpannableString("");
        }
        return sp;
    }

    /**
     * 
     * @Todo 获取组合的字符串
     * @param context
     * @param resourceId
     * @param object
     * @return String
     */
    public static String getCombineString(Context context, int resourceId, Object object) {
        return String.format(context.getResources().getString(resourceId), object);
    }
}
