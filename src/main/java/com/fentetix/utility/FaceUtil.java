/*
 * Turns bracketed face tokens in text into inline drawable images, and builds an HTML form in
 * which the same tokens become img tags. faceNames and faceIds are parallel arrays: the token at
 * each index maps to the drawable at that same index, and faceMap is built from them.
 * dealExpression scans the text with a regex and puts an ImageSpan over every token it finds in
 * faceMap. getFacePopupWindow builds a popup whose FaceLayout writes into the given EditText.
 */
package com.fentetix.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.widget.FaceLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtil {

	public static final String[] faceNames = { "[大哭]", "[高兴]","[害羞]", "[惊讶]", "[难过]", 
		"[抛媚眼]", "[色色]","[送花]", "[谢谢]", "[疑问]" };
	public static final int[] faceIds = { R.drawable.ic_mms_dk,R.drawable.ic_mms_gx,
			R.drawable.ic_mms_hx, R.drawable.ic_mms_jy, R.drawable.ic_mms_ng,
			R.drawable.ic_mms_pmy, R.drawable.ic_mms_ss, R.drawable.ic_mms_sh,
			R.drawable.ic_mms_xx, R.drawable.ic_mms_yw };
	public static Map<String, Integer> faceMap;

	static {
		// faceMap is public and not final, so the same rebuild is repeated in getTextView in case
		// it has been set to null.
		if (faceMap == null) {
			faceMap = new HashMap<String, Integer>();
			for (int i = 0; i < faceNames.length; i++) {
				faceMap.put(faceNames[i], faceIds[i]);
			}
		}
	}

	/**
	 * 初始化表情
	 * @param context
	 * @param textView
	 * @param activity
	 * @param scale
	 */
	public static void getTextView(Context context, TextView textView, Activity activity, Float scale) {
		if (faceMap == null) {
			faceMap = new HashMap<String, Integer>();
			for (int i = 0; i < faceNames.length; i++) {
				faceMap.put(faceNames[i], faceIds[i]);

			}
		}

		// scale is unboxed when passed on, so it must not be null.
		SpannableStringBuilder sb = dealExpression(context, textView.getText().toString(), 0, scale);
		textView.setText(sb);
	}

	/**
	 * 将文字中的表情转成图片
	 * @param context
	 * @param str
	 * @param scale
	 * @return
	 */
	public static SpannableStringBuilder getSpannable(Context context, String str, Float scale) {
		SpannableStringBuilder sb = dealExpression(context, str, 0, scale);
		return sb;
	}

	private static SpannableStringBuilder dealExpression(Context context, String inputStr, int start, float scale) {
		SpannableStringBuilder sb = new SpannableStringBuilder(inputStr);
		// The lazy match stops at the first closing bracket. In "[a][高兴]" it finds "[a]" and then
		// "[高兴]", while "[[高兴]" is matched as one key that is not in the map, so it gets no image.
		String zhengze = "\\[(.*?)\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);// 通过传入的正则表达式来生成一个pattern
		Matcher matcher = sinaPatten.matcher(inputStr);// 操作的字符串

		while (matcher.find()) {
			String key = matcher.group();
			// Bracketed text that is not a known face is left as plain text.
			if (faceMap.get(key) == null) {
				continue;
			}else {
				Drawable dr = context.getResources().getDrawable(faceMap.get(key));

				// The image is scaled from its intrinsic size. A 48-pixel drawable with scale 0.5
				// gets 24x24 bounds.
				dr.setBounds(0, 0, (int)(dr.getIntrinsicWidth() * scale), (int)(dr.getIntrinsicHeight() * scale ));
				ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BOTTOM);
				// The span covers exactly the token's characters, so the token text is still there
				// underneath the image.
				sb.setSpan(span, matcher.start(), matcher.start() + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);				
			}
		
			if (matcher.start() < start) {
				continue;
			}
		}

		return sb;
	}

	// HMTL字符转义
	private static String string2Html(String s) {
		String str = "";
		if (s == null || s.length() < 1)
			return str;
		// Angle brackets are escaped before img tags are added, so the only tags in the result are
		// the ones produced here.
		s = s.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		// 表情处理
		for (int i = 0; i < faceNames.length; i++) {
			int len = faceNames[i].length();
			// The opening bracket is escaped with a backslash and the closing one is rebuilt as an
			// escaped bracket, so the token is matched as literal text in the regex.
			s = s.replaceAll("\\" + faceNames[i].substring(0, len - 1) + "\\]", toImg(faceNames[i]));
		}
		// 回车处理
		s = s.replaceAll("\n", "<br>");
		return s;
	}

	private static String toImg(String name) {
		// A null or empty name gives an empty string instead of an empty img tag.
		return (name == null || name.equals("")) ? "" : "<img src='" + name + "' />";
	}

	/**
	 * 表情界面
	 * @param activity
	 * @param edt
	 * @return
	 */
	public static PopupWindow getFacePopupWindow(Activity activity, EditText edt) {
		View view = activity.getLayoutInflater().inflate(R.layout.popu_face_view, null);
		FaceLayout faceLayout = (FaceLayout)view.findViewById(R.id.layout_face);
		// The FaceLayout gets the target EditText so that choosing a face can act on that field.
		faceLayout.setEdt(edt);
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 让其获得焦点
		popupWindow.setOutsideTouchable(true);// 点击外部弹出在消失
		popupWindow.setAnimationStyle(R.style.YLPopupMenuAnimStyle);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}
}
