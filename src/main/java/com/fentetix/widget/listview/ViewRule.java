/*
 * ViewRule records display settings for one View as values keyed by RuleType, filled through
 * chained setters, and configView later applies every stored value to a concrete View. Each key
 * holds one value, so a later setter call for the same key replaces the earlier one, even across
 * overloads such as setAvatar(ImageLoadOption) and setAvatar(int). configView checks the runtime
 * type of each value, and mostly of the view, before applying it, so a mismatched pair is skipped
 * without error. ImageLoadOption bundles what the AVATAR rule needs to start an asynchronous image
 * load, and the ImageView's tag remembers the last requested URL.
 */
package com.fentetix.widget.listview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.FaceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ListView等绑定到view 需要进行的操作的规则
 */
public class ViewRule {
	/**
	 * One entry per RuleType; the initial capacity of 2 only sizes the table and grows as more
	 * rule types are set.
	 */
	private HashMap<RuleType, Object> rules = new HashMap<RuleType, Object>(2);

	private ViewRule() {

	}

	/**
	 * Returns a new empty rule on every call, not a shared instance.
	 */
	public static ViewRule instance() {
		return new ViewRule();
	}

	/**
	 * Returns null when no visibility was set; otherwise the int given to setVisible.
	 */
	public Integer isVisible() {
		return (Integer) rules.get(RuleType.VISIBLE);
	}

	public ViewRule setVisible(int visible) {
		rules.put(RuleType.VISIBLE, visible);
		return this;
	}

	public Boolean isEnable() {
		return (Boolean) rules.get(RuleType.ENABLE);
	}

	public ViewRule setProgress(int progress) {
		rules.put(RuleType.PROGRESS, progress);
		return this;
	}

	public Integer getProgress() {
		return (Integer) rules.get(RuleType.PROGRESS);
	}

	public ViewRule setEnable(boolean enable) {
		rules.put(RuleType.ENABLE, enable);
		return this;
	}

	/**
	 * Throws ClassCastException if TEXT was stored through setText(CharSequence) with a value that
	 * is not a String, such as a spanned text.
	 */
	public String getText() {
		return (String) rules.get(RuleType.TEXT);
	}

	public ViewRule setText(String text) {
		rules.put(RuleType.TEXT, text);
		return this;
	}

	/**
	 * A String argument binds to the String overload at compile time; both overloads write the
	 * same TEXT key.
	 */
	public ViewRule setText(CharSequence text) {
		rules.put(RuleType.TEXT, text);
		return this;
	}

	public String getTextSmallFace() {
		return (String) rules.get(RuleType.TEXT_SMALL_FACE);
	}

	public ViewRule setTextSmallFace(String text) {
		rules.put(RuleType.TEXT_SMALL_FACE, text);
		return this;
	}

	public Integer getTextColor() {
		return (Integer) rules.get(RuleType.TEXT_COLOR);
	}

	public ViewRule setTextColor(Integer color) {
		rules.put(RuleType.TEXT_COLOR, color);
		return this;
	}

	/**
	 * Throws ClassCastException when AVATAR was last set through setAvatar(int), because the
	 * stored value is then an Integer.
	 */
	public ImageLoadOption getAvatar() {
		return (ImageLoadOption) rules.get(RuleType.AVATAR);
	}

	public ViewRule setAvatar(ImageLoadOption avatarLoadOption) {
		rules.put(RuleType.AVATAR, avatarLoadOption);
		return this;
	}

	/**
	 * Replaces any ImageLoadOption under AVATAR; configView then shows this resource and clears
	 * the view's tag.
	 */
	public ViewRule setAvatar(int iconId) {
		rules.put(RuleType.AVATAR, iconId);
		return this;
	}

	public Boolean isChecked() {
		return (Boolean) rules.get(RuleType.CHECKED);
	}

	public ViewRule setChecked(boolean checked) {
		rules.put(RuleType.CHECKED, checked);
		return this;
	}

	/**
	 * Returns an Integer, Bitmap or Drawable depending on which setSrcResId overload was called
	 * last, or null.
	 */
	public Object getSrc() {
		return (Object) rules.get(RuleType.SRC);
	}

	public ViewRule setSrcResId(int srcResId) {
		rules.put(RuleType.SRC, srcResId);
		return this;
	}

	@Deprecated
	public ViewRule setSrcResId(Drawable srcDrawable) {
		rules.put(RuleType.SRC, srcDrawable);
		return this;
	}

	/**
	 * 如果有需要，Bitmap应该回收
	 * 
	 * @param srcBitmap
	 */
	@Deprecated
	public ViewRule setSrcResId(Bitmap srcBitmap) {
		rules.put(RuleType.SRC, srcBitmap);
		return this;
	}

	public Object getBackground() {
		return rules.get(RuleType.BACKGROUND);
	}

	public ViewRule setBackground(int bgResId) {
		rules.put(RuleType.BACKGROUND, bgResId);
		return this;
	}

	/**
	 * 如果有需要，Drawable应该回收
	 * 
	 * @param bgDrawable
	 */
	@Deprecated
	public ViewRule setBackground(Drawable bgDrawable) {
		rules.put(RuleType.BACKGROUND, bgDrawable);
		return this;
	}

	public View.OnClickListener getOnClickListener() {
		return (View.OnClickListener) rules.get(RuleType.LISTENER_CLICK);
	}

	public ViewRule setOnClickListener(View.OnClickListener listener) {
		rules.put(RuleType.LISTENER_CLICK, listener);
		return this;
	}

	public View.OnLongClickListener getOnLongClickListener() {
		return (View.OnLongClickListener) rules.get(RuleType.LISTENER_LONG_CLICK);
	}

	public ViewRule setClickable(boolean clickable) {
		rules.put(RuleType.CLICKABLE, clickable);
		return this;
	}

	public Boolean getClickable() {
		return (Boolean) rules.get(RuleType.CLICKABLE);
	}

	public ViewRule setOnLongClickListener(View.OnLongClickListener listener) {
		rules.put(RuleType.LISTENER_LONG_CLICK, listener);
		return this;
	}

	public View.OnTouchListener getOnTouchListener() {
		return (View.OnTouchListener) rules.get(RuleType.LISTENER_TOUCH);
	}

	public ViewRule setOnTouchListener(View.OnTouchListener listener) {
		rules.put(RuleType.LISTENER_TOUCH, listener);
		return this;
	}

	public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
		return (CompoundButton.OnCheckedChangeListener) rules.get(RuleType.LISTENER_CHECKED_CHANGE);
	}

	public ViewRule setOnCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		rules.put(RuleType.LISTENER_CHECKED_CHANGE, listener);
		return this;
	}

	/**
	 * configView applies this with setCompoundDrawables, which uses the drawable's current bounds,
	 * so the drawable needs bounds set before it will show.
	 */
	public ViewRule setCompoundDrawables(Drawable left) {
		rules.put(RuleType.TEXT_COMPOUND_DRAWABLES_LEFT, left);
		return this;
	}

	/**
	 * Applied with intrinsic bounds and zeros for the other sides, so it also removes any left
	 * drawable; whether it or the left rule wins depends on the order configView visits them.
	 */
	public ViewRule setRightCompoundDrawableResId(int resId) {
		rules.put(RuleType.TEXT_COMPOUND_DRAWABLES_RES_ID, resId);
		return this;
	}

	public enum RuleType {
		VISIBLE, ENABLE, TEXT, TEXT_COLOR, AVATAR, SRC, BACKGROUND, CHECKED, LISTENER_CLICK,
		LISTENER_LONG_CLICK, LISTENER_TOUCH, LISTENER_CHECKED_CHANGE,
		PROGRESS, CLICKABLE, TEXT_COMPOUND_DRAWABLES_LEFT, TEXT_SMALL_FACE,TEXT_COMPOUND_DRAWABLES_RES_ID
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		rules.clear();
		rules = null;
	}

	/**
	 * 对View进行规则性的封装操作，完成view显示内容的设置和监听等信息
	 */
	public final static void configView(final View view, final ViewRule rule) {
		// A null view or rule makes the call a no-op.
		if (view == null || rule == null) {
			return;
		}
		// A rule with nothing set leaves the view untouched.
		final int ruleSize = rule.rules.size();
		if (ruleSize > 0) {
			Set<Map.Entry<RuleType, Object>> ruleSet = rule.rules.entrySet();

			// HashMap iteration order is not the order of the setter calls, so rules that touch
			// the same property, such as TEXT and TEXT_SMALL_FACE, resolve in an unspecified
			// order.
			for (Map.Entry<RuleType, Object> entry : ruleSet) {
				// 规则属性类型
				RuleType key = entry.getKey();
				// 要设置的值
				Object value = entry.getValue();

				// 设置
				switch (key) {
				// 设置监听
				case LISTENER_TOUCH:
					// A null listener fails the instanceof test, so storing null leaves the view's
					// existing listener in place rather than removing it.
					if (value instanceof View.OnTouchListener) {
						view.setOnTouchListener((View.OnTouchListener) value);
					}
					break;
				case LISTENER_LONG_CLICK:
					if (value instanceof View.OnLongClickListener) {
						view.setOnLongClickListener((View.OnLongClickListener) value);
					}
					break;
				// Android's setOnClickListener also makes the view clickable, so a CLICKABLE false
				// rule only sticks if it is applied after this case.
				case LISTENER_CLICK:
					if (value instanceof View.OnClickListener) {
						view.setOnClickListener((View.OnClickListener) value);
					}
					break;
				// 设置属性
				case ENABLE:
					if (value instanceof Boolean) {
						view.setEnabled(((Boolean) value).booleanValue());
					}
					break;
				case SRC:
					// Any non-ImageView target ignores SRC.
					if (view instanceof ImageView) {
						if (value instanceof Integer) {
							((ImageView) view)
									.setImageResource(((Integer) value)
											.intValue());
						} else if (value instanceof Bitmap) {
							((ImageView) view).setImageBitmap((Bitmap) value);
						} else if (value instanceof Drawable) {
							((ImageView) view).setImageDrawable((Drawable) value);
						}
					}
					break;
				case TEXT:
					if (view instanceof TextView) {
						// Both branches reach the same setText call; the String test just comes
						// first.
						if(value instanceof String){
							((TextView) view).setText((String) value);
						}else if(value instanceof CharSequence){
							((TextView) view).setText((CharSequence) value);
						}
					}
					break;
				case TEXT_COLOR:
					if (view instanceof TextView && value instanceof Integer) {
						((TextView) view)
								.setTextColor(((Integer) value).intValue());
					}
					break;
				case AVATAR:
					// This case casts the view to ImageView without checking, so AVATAR may only
					// be set on rules bound to an ImageView.
					if (value instanceof ImageLoadOption) {
						ImageLoadOption imageLoadOption = (ImageLoadOption) value;
						ImageView img = ((ImageView) view);
						// With no loader or no URL nothing happens, and the view keeps whatever
						// image it already shows.
						if (imageLoadOption.getImageLoader() != null
								&& imageLoadOption.getUrl() != null) {
							// The tag must be null or a String. If it already equals the URL, the
							// load is skipped, so rebinding a recycled row to the same URL does
							// not restart it; for tag "a" and URL "b", the tag becomes "b" and a
							// new load starts.
							if (!imageLoadOption.getUrl().equals(
									(String) img.getTag())) {
								img.setTag(imageLoadOption.getUrl());
								imageLoadOption.getImageLoader().displayImage(
										imageLoadOption.getUrl(),
										img,
										imageLoadOption.getOptions(),
										imageLoadOption.getImageLoadingListener());
							}
						}
					} else if (value instanceof Integer) {
						ImageView img = ((ImageView) view);
						// Clearing the tag ensures that a later AVATAR URL for this view is not
						// mistaken for the image already shown, and is loaded.
						img.setTag(null);
						img.setImageResource((Integer) value);
					}
					break;
				case CHECKED:
					if (view instanceof CompoundButton
							&& value instanceof Boolean) {
						((CompoundButton) view).setChecked((Boolean) value);
					}
					break;
				case BACKGROUND:
					// Unlike most cases, BACKGROUND works on any View.
					if (value instanceof Integer) {
						view.setBackgroundResource((Integer) value);
					} else if (value instanceof Drawable) {
						view.setBackgroundDrawable((Drawable) value);
					}
					break;
				case VISIBLE:
					if (value instanceof Integer) {
						// The int goes straight to setVisibility, so it should be one of
						// View.VISIBLE, INVISIBLE or GONE.
						view.setVisibility((Integer) value);
					}
					break;
				case PROGRESS:
					if (view instanceof ProgressBar && value instanceof Integer) {
						((ProgressBar) view)
								.setProgress(((Integer) value).intValue());
					}
					break;
				case CLICKABLE:
					// Interacts with LISTENER_CLICK, which also sets clickability; the result
					// depends on which entry is visited last.
					if (value instanceof Boolean) {
						view.setClickable(((Boolean) value).booleanValue());
					}
					break;
				case TEXT_COMPOUND_DRAWABLES_LEFT:
					if (view instanceof TextView && value instanceof Drawable) {
						((TextView) view).setCompoundDrawables((Drawable) value,null,null,null);
					}
					break;
				case TEXT_SMALL_FACE:
					if (view instanceof TextView && value instanceof String) {
						TextView tv = ((TextView) view);
						// FaceUtil.getTextView is handed only the view, not the string, so the
						// text is put on the view first.
						tv.setText((String) value);
						FaceUtil.getTextView(FenteTix.appContext, tv, null,0.5f);
					}
					break;
				case TEXT_COMPOUND_DRAWABLES_RES_ID:
					if (view instanceof TextView && value instanceof Integer) {
						TextView tv = ((TextView) view);
						// Zeros clear the left, top and bottom drawables, leaving only this
						// right-hand one.
						tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,(Integer)value,0);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Parameters for the AVATAR rule; configView needs both imageLoader and url to be non-null
	 * before it loads anything.
	 */
	public static class ImageLoadOption {
		private ImageLoader imageLoader;
		private String url;
		private DisplayImageOptions options;
		private ImageLoadingListener imageLoadingListener;
		private ImageOptionsManager.ImageOptionsStyle style=null;

		/**
		 * Leaves imageLoadingListener null, so displayImage receives no listener.
		 */
		public ImageLoadOption(ImageLoader imageLoader, String url,
				DisplayImageOptions options) {
			this.imageLoader = imageLoader;
			this.url = url;
			this.options = options;
		}

		public ImageLoadOption(ImageLoader imageLoader, String url,
				DisplayImageOptions options,
				ImageLoadingListener imageLoadingListener) {
			this.imageLoader = imageLoader;
			this.url = url;
			this.options = options;
			this.imageLoadingListener = imageLoadingListener;
		}

		/**
		 * This constructor also leaves the loading listener null.
		 */
		public ImageLoadOption(ImageLoader imageLoader, String url,
				DisplayImageOptions options,ImageOptionsManager.ImageOptionsStyle style) {
			this.imageLoader = imageLoader;
			this.url = url;
			this.options = options;
			this.style=style;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public DisplayImageOptions getOptions() {
			return options;
		}

		public void setOptions(DisplayImageOptions options) {
			this.options = options;
		}

		public ImageLoadingListener getImageLoadingListener() {
			return imageLoadingListener;
		}

		public void setImageLoadingListener(
				ImageLoadingListener imageLoadingListener) {
			this.imageLoadingListener = imageLoadingListener;
		}

		public ImageLoader getImageLoader() {
			return imageLoader;
		}

		public void setImageLoader(ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
		}

	}

}
