/*
 * Builds themed Android dialogs with a title, an optional icon, up to three buttons, and either a
 * text message or a custom view, which may be a list driven by ItemsAdapter. The Builder only
 * stores settings until create() inflates the layout. create() hides each button or divider whose
 * text is unset and wires each button to call its stored listener and then dismiss the dialog. The
 * list setters build the adapter and ListView right away. create() later gives that adapter the
 * dialog and the dismiss flag, so item clicks can report back and close it.
 */
package com.fentetix.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentetix.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private String mMessage;
		/**
		 * Defaults to true, so list item clicks close the dialog unless this is turned off;
		 * create() copies it into the adapter only when the content view is used.
		 */
		private boolean isItemClickDismiss = true;
		private String mTitle;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private String mExpendButtonText;
		private View mContentView;
		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private DialogInterface.OnClickListener mNegativeButtonClickListener;
		private DialogInterface.OnClickListener mExpendButtonClickListener;
		/**
		 * Zero means no title icon; create() draws one only for a value above zero.
		 */
		private int mIconResId = 0;
		/**
		 * Set by the list setters, each of which replaces the previous adapter; it stays null when
		 * the content is a message or a caller's own view.
		 */
		private ItemsAdapter mItemsAdapter;

		private Context mContext;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setIsItemClickDismiss(boolean isItemClickDismiss) {
			this.isItemClickDismiss = isItemClickDismiss;
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = (String) mContext.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			mTitle = (String) mContext.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitleIcon(int iconResId) {
			mIconResId = iconResId;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton((String) mContext.getText(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			mPositiveButtonText = positiveButtonText;
			mPositiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton((String) mContext.getText(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			mNegativeButtonText = negativeButtonText;
			mNegativeButtonClickListener = listener;
			return this;
		}

		public Builder setExpendButton(int expendButtonText, DialogInterface.OnClickListener listener) {
			return setExpendButton((String) mContext.getText(expendButtonText), listener);
		}

		public Builder setExpendButton(String expendButtonText, DialogInterface.OnClickListener listener) {
			mExpendButtonText = expendButtonText;
			mExpendButtonClickListener = listener;
			return this;
		}

		/**
		 * The default item is checked before the adapter reaches the ListView, so the first draw
		 * shows its radio on. A negative defaultPosition leaves every item unchecked and skips
		 * scrolling, while one at or past items.length throws.
		 */
		public Builder setSingleChoiceItems(String[] items, int defaultPosition, DialogInterface.OnClickListener listener) {
			mItemsAdapter = new ItemsAdapter(mContext, items, ItemsAdapter.ItemStyle.SINGLE_CHOICE, defaultPosition);
			if (defaultPosition >= 0) {
				mItemsAdapter.setChecked(defaultPosition, true);
			}
			mItemsAdapter.setDialogOnclickListener(listener);
			// The root of the items layout must itself be a ListView, since it is cast directly.
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_items_layout, null);
			final ListView listView = (ListView) mContentView;
			listView.setAdapter(mItemsAdapter);
			if (defaultPosition >= 0) {
				listView.setSelection(defaultPosition);
			}
			return this;
		}

		/**
		 * In a plain list, defaultPosition only scrolls to that row and checks nothing; clicks
		 * pass the row position to the listener.
		 */
		public Builder setItems(String[] items, int defaultPosition, DialogInterface.OnClickListener listener) {
			mItemsAdapter = new ItemsAdapter(mContext, items, ItemsAdapter.ItemStyle.ITEM, defaultPosition);
			mItemsAdapter.setDialogOnclickListener(listener);
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_items_layout, null);
			final ListView listView = (ListView) mContentView;
			listView.setAdapter(mItemsAdapter);
			if (defaultPosition >= 0) {
				listView.setSelection(defaultPosition);
			}
			return this;
		}

		/**
		 * A given checked array becomes the adapter's state by reference, so each toggle writes
		 * into the caller's array; it must be at least as long as items. With null, every item
		 * starts unchecked.
		 */
		public Builder setMultiChoiceItems(String[] items, int defaultPosition, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
			mItemsAdapter = new ItemsAdapter(mContext, items, ItemsAdapter.ItemStyle.MULTI_CHOICE, defaultPosition);
			mItemsAdapter.setDialogMultiChoiceClickListener(listener);
			if (checked != null) {
				mItemsAdapter.setChecked(checked);
			}
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_items_layout, null);
			final ListView listView = (ListView) mContentView;
			listView.setAdapter(mItemsAdapter);
			if (defaultPosition >= 0) {
				listView.setSelection(defaultPosition);
			}
			return this;
		}

		/**
		 * Each call builds a fresh dialog from the current settings; touches outside it do not
		 * cancel it.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(mContext, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView txtTitle = ((TextView) layout.findViewById(R.id.title));
			txtTitle.setText(mTitle);
			Button btnExpend = (Button) layout.findViewById(R.id.expendButton);
			View viewPositiveDevider = null, viewNegativeDevider = null;
			View viewExpendDevider = layout.findViewById(R.id.expendBtnDevider);
			viewExpendDevider.setVisibility(View.GONE);

			// From API level 14, the positive text and listener go into the view with id
			// negativeButton and the negative ones into positiveButton, so the two buttons trade
			// places. Only the divider variable for the branch taken is non-null.
			boolean isVersion14 = (Build.VERSION.SDK_INT >= 14);
			Button btnPositive, btnNegative;
			if (isVersion14) {
				viewPositiveDevider = layout.findViewById(R.id.negativeBtnDevider);
				viewPositiveDevider.setVisibility(View.GONE);
				btnPositive = (Button) layout.findViewById(R.id.negativeButton);
				btnNegative = (Button) layout.findViewById(R.id.positiveButton);
			} else {
				viewNegativeDevider = layout.findViewById(R.id.negativeBtnDevider);
				viewNegativeDevider.setVisibility(View.GONE);
				btnPositive = (Button) layout.findViewById(R.id.positiveButton);
				btnNegative = (Button) layout.findViewById(R.id.negativeButton);
			}

			// The icon sits left of the title with 10 dp of padding converted to pixels; for
			// example, a density of 2.0 gives 20 px.
			if (mIconResId > 0) {
				txtTitle.setCompoundDrawablesWithIntrinsicBounds(mIconResId, 0, 0, 0);
				txtTitle.setCompoundDrawablePadding((int) (10 * mContext.getResources().getDisplayMetrics().density));
			} else {
				txtTitle.setCompoundDrawablePadding(0);
			}

			// A divider is shown only when buttons stand on both sides of it. For example, on API
			// 14+ the expend divider appears only when both the expend and negative texts are set.
			if (isVersion14) {
				if (mPositiveButtonText != null && (mNegativeButtonText != null || mExpendButtonText != null)) {
					viewPositiveDevider.setVisibility(View.VISIBLE);
				}
				if (mExpendButtonText != null && mNegativeButtonText != null) {
					viewExpendDevider.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNegativeButtonText != null && (mPositiveButtonText != null || mExpendButtonText != null)) {
					viewNegativeDevider.setVisibility(View.VISIBLE);
				}
				if (mExpendButtonText != null && mPositiveButtonText != null) {
					viewExpendDevider.setVisibility(View.VISIBLE);
				}
			}

			// The stored listener runs first with the dialog and the matching BUTTON_ constant.
			// The dialog is then dismissed if it is still showing, which covers a listener that
			// already dismissed it. A listener given with null text is never attached, because the
			// button is hidden.
			if (mPositiveButtonText != null) {
				btnPositive.setText(mPositiveButtonText);
				btnPositive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (null != mPositiveButtonClickListener) {
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						if (dialog.isShowing()) dialog.dismiss();
					}
				});
			} else {
				btnPositive.setVisibility(View.GONE);
			}

			if (mNegativeButtonText != null) {
				btnNegative.setText(mNegativeButtonText);
				btnNegative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (null != mNegativeButtonClickListener) {
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						if (dialog.isShowing()) dialog.dismiss();
					}
				});
			} else {
				btnNegative.setVisibility(View.GONE);
			}
			if (mExpendButtonText != null) {
				btnExpend.setText(mExpendButtonText);
				btnExpend.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (null != mExpendButtonClickListener) {
							mExpendButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
						if (dialog.isShowing()) dialog.dismiss();
					}
				});
			} else {
				btnExpend.setVisibility(View.GONE);
			}
			// A message wins over a content view: when both are set, the content view and any list
			// are not added, and the adapter never receives the dialog.
			if (mMessage != null) {
				TextView mTxtMessage = (TextView) layout.findViewById(R.id.message);
				mTxtMessage.setText(mMessage);
			} else if (null != mContentView) {
				((FrameLayout) layout.findViewById(R.id.content)).removeAllViews();
				((FrameLayout) layout.findViewById(R.id.content)).addView(mContentView);

				// Only here does the adapter learn the dialog, so until create() runs, item
				// callbacks would receive a null dialog and never dismiss.
				if (mItemsAdapter != null) {
					mItemsAdapter.setDialog(dialog);
					mItemsAdapter.setIsItemClickDismiss(isItemClickDismiss);
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * Renders list rows in one of three styles and keeps one boolean per item for the checks. Row
	 * clicks are handled by listeners on inner views rather than by the ListView.
	 */
	public static class ItemsAdapter extends BaseAdapter {
		private String[] items;
		private boolean[] checked;
		private ItemStyle itemStyle;
		private Context context;
		private int defaultPosition;
		private DialogInterface.OnClickListener mDClickListener;
		private DialogInterface.OnMultiChoiceClickListener mDMultiChoiceListener;
		private DialogInterface dialog;
		private boolean isItemClickDismiss;

		public enum ItemStyle {
			ITEM, SINGLE_CHOICE, MULTI_CHOICE
		};

		/**
		 * The checked array is sized from items, so items must not be null; every entry starts
		 * false.
		 */
		public ItemsAdapter(Context ctx, String[] items, ItemStyle itemStyle, int defaultPosition) {
			this.items = items;
			this.itemStyle = itemStyle;
			this.checked = new boolean[items.length];
			this.context = ctx;
			this.defaultPosition = defaultPosition;
		}

		public void setDialog(DialogInterface dialog) {
			this.dialog = dialog;
		}

		public void setIsItemClickDismiss(boolean isItemClickDismiss) {
			this.isItemClickDismiss = isItemClickDismiss;
		}

		public void setDialogOnclickListener(DialogInterface.OnClickListener listener) {
			mDClickListener = listener;
		}

		public void setDialogMultiChoiceClickListener(DialogInterface.OnMultiChoiceClickListener listener) {
			mDMultiChoiceListener = listener;
		}

		public void setChecked(int position, boolean isChecked) {
			// A position outside 0 to items.length-1 throws. No redraw is triggered here.
			checked[position] = isChecked;
		}

		public void setChecked(boolean[] choices) {
			// Replaces the array by reference; its length must cover every item, or getView fails
			// on later rows.
			checked = choices;
		}

		public boolean isChecked(int position) {
			return checked[position];
		}

		public ItemStyle getItemStyle() {
			return itemStyle;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item_layout, null);
				holder = new Holder();
				holder.mItemView = convertView.findViewById(R.id.layoutItemContent);
				holder.mDevider = convertView.findViewById(R.id.viewItemDevider);
				holder.mTxtText = (TextView) convertView.findViewById(R.id.txtText);

				holder.mChoiceLayout = convertView.findViewById(R.id.layoutChoices);
				holder.mRadioChoice = (RadioButton) convertView.findViewById(R.id.radioChoice);
				holder.mCheckChoice = (CheckBox) convertView.findViewById(R.id.checkBoxChoice);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Only the last row hides its divider; for example, with 5 items only position 4 has
			// none.
			holder.mDevider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			holder.mTxtText.setText(items[position]);
			switch (itemStyle) {
				case ITEM:
					holder.mChoiceLayout.setVisibility(View.GONE);
					holder.mItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mDClickListener) {
								mDClickListener.onClick(dialog, position);
							}
							// Dismissal needs both the dialog set by create() and the dismiss
							// flag.
							if (dialog != null && isItemClickDismiss)
								dialog.dismiss();
						}
					});
					break;
				case MULTI_CHOICE:
					holder.mChoiceLayout.setVisibility(View.VISIBLE);
					holder.mCheckChoice.setVisibility(View.VISIBLE);
					holder.mRadioChoice.setVisibility(View.GONE);
					holder.mCheckChoice.setChecked(checked[position]);
					// Both the checkbox and the whole row toggle the item; multi-choice clicks
					// never dismiss the dialog.
					holder.mCheckChoice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							multiChoiceClick(position);
						}
					});
					holder.mItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							multiChoiceClick(position);
						}
					});
					break;
				case SINGLE_CHOICE:
					holder.mChoiceLayout.setVisibility(View.VISIBLE);
					holder.mCheckChoice.setVisibility(View.GONE);
					holder.mRadioChoice.setVisibility(View.VISIBLE);
					holder.mRadioChoice.setChecked(checked[position]);
					holder.mRadioChoice.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							singleChoiceClick(position);
							if (dialog != null && isItemClickDismiss)
								dialog.dismiss();
						}
					});
					holder.mItemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							singleChoiceClick(position);
							if (dialog != null && isItemClickDismiss)
								dialog.dismiss();
						}
					});
					break;
				default:
					break;
			}
			// The row root is made non-clickable and disabled, so taps are handled only by the
			// inner listeners set above.
			convertView.setLongClickable(false);
			convertView.setClickable(false);
			convertView.setEnabled(false);
			return convertView;
		}

		/**
		 * Every flag is cleared before the chosen one is set, so at most one item is checked; for
		 * example, flags true,false,false become false,false,true after a click on 2. The redraw
		 * happens before the listener runs.
		 */
		private void singleChoiceClick(int position) {
			for (int i = 0; i < checked.length; i++) {
				checked[i] = false;
			}
			checked[position] = true;
			notifyDataSetChanged();
			if (null != mDClickListener) {
				mDClickListener.onClick(dialog, position);
			}
		}

		/**
		 * The new state is passed on; for example, clicking a checked item reports false.
		 */
		private void multiChoiceClick(int position) {
			checked[position] = !checked[position];
			notifyDataSetChanged();
			if (null != mDMultiChoiceListener) {
				mDMultiChoiceListener.onClick(dialog, position, checked[position]);
			}
		}

		private static class Holder {
			View mItemView;
			View mDevider;
			TextView mTxtText;
			View mChoiceLayout;
			RadioButton mRadioChoice;
			CheckBox mCheckChoice;
		}
	}
}
