/*
 * Provides a dialog assembled by a fluent Builder from a title, either a message or a content
 * view, up to three buttons, and optional item lists. create() inflates a fixed layout and hides
 * the title and any button without text. Each visible button calls its listener and then dismisses
 * the dialog, and the message is shown in preference to the content view. The set*Items methods
 * put a ListView backed by ItemsAdapter into the content view. create() later hands the adapter
 * the dialog, which it passes to listeners and dismisses after plain or single-choice taps.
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
import com.fentetix.utility.StringTool;

public class IconDialog extends Dialog
{

	public IconDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public IconDialog(Context context)
	{
		super(context);
	}

	public static class Builder
	{
		private Context mContext;
		private CharSequence mMessage;
		private String mPositiveButtonText;
		private String mNegativeButtonText;
		private String mExpendButtonText;

		private String mTitle;
		private View mContentView;

		private DialogInterface.OnClickListener mPositiveButtonClickListener;
		private DialogInterface.OnClickListener mNegativeButtonClickListener;
		private DialogInterface.OnClickListener mExpendButtonClickListener;
		private ItemsAdapter mItemsAdapter;

		public Builder(Context context)
		{
			this.mContext = context;
		}

		public Builder setMessage(CharSequence message)
		{
			this.mMessage = message;
			return this;
		}

		public Builder setMessage(int message)
		{
			this.mMessage = (String)mContext.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title)
		{
			this.mTitle = (String)mContext.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title)
		{
			this.mTitle = title;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog. If a message is set, the
		 * contentView is not added to the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v)
		{
			this.mContentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			return setPositiveButton((String)mContext.getText(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.mPositiveButtonText = positiveButtonText;
			this.mPositiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			return setNegativeButton((String)mContext.getText(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.mNegativeButtonText = negativeButtonText;
			this.mNegativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the expend button resource and it's listener
		 * 
		 * @param expendButtonText
		 * @return
		 */
		public Builder setExpendButton(int expendButtonText,
				DialogInterface.OnClickListener listener)
		{
			return setExpendButton((String)mContext.getText(expendButtonText), listener);
		}

		public Builder setExpendButton(String expendButtonText,
				DialogInterface.OnClickListener listener)
		{
			this.mExpendButtonText = expendButtonText;
			this.mExpendButtonClickListener = listener;
			return this;
		}

		/**
		 * Set a list ,add singleChoice Click listeners,ListView is selected when builder the
		 * dialog.
		 *
		 * @param items
		 * @param defaultPosition default selected item,if you don't want to set default item,please
		 *            invoke setItems method.
		 * @param listener
		 * @return
		 */
		public Builder setSingleChoiceItems(String[] items, int defaultPosition,
				DialogInterface.OnClickListener listener)
		{
			mItemsAdapter = new ItemsAdapter(mContext, items, ItemsAdapter.ItemStyle.SINGLE_CHOICE,
					defaultPosition);

			// A negative default leaves every row unchecked and the list scrolled to its top.
			if (defaultPosition >= 0)
				mItemsAdapter.setChecked(defaultPosition, true);

			mItemsAdapter.setDialogOnclickListener(listener);

			// This replaces any view given to setContentView, and a later setContentView replaces
			// this list while mItemsAdapter stays set. The layout's root must be a ListView for
			// the cast.
			mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_items_layout, null);
			ListView listView = (ListView)mContentView;
			listView.setAdapter(mItemsAdapter);

			if (defaultPosition >= 0)
				listView.setSelection(defaultPosition);

			return this;
		}

		public Builder setItems(String[] items, int defaultPosition,
				DialogInterface.OnClickListener listener)
		{
			// Rows in this style have no check state; defaultPosition only scrolls the list.
			mItemsAdapter = new ItemsAdapter(mContext, items, ItemsAdapter.ItemStyle.ITEM, defaultPosition);

			mItemsAdapter.setDialogOnclickListener(listener);

			mContentView = LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_items_layout, null);
			ListView listView = (ListView)mContentView;
			listView.setAdapter(mItemsAdapter);

			if (defaultPosition >= 0)
				listView.setSelection(defaultPosition);

			return this;
		}

		/**
		 * Set a list ,add multiChoice Click listeners.
		 * 
		 * @param items
		 * @param defaultPosition the defaultPosition list item to display when initialized
		 * @param checkedItems default check states of list items
		 * @param listener
		 * @return
		 */
		public Builder setMultiChoiceItems(String[] items, int defaultPosition,
				boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener)
		{
			mItemsAdapter = new ItemsAdapter(mContext, items, ItemsAdapter.ItemStyle.MULTI_CHOICE,
					defaultPosition);
			mItemsAdapter.setDialogMultiChoiceClickListener(listener);
			// The adapter keeps this array itself rather than a copy, so toggles write into the
			// caller's array, which must be at least as long as items.
			if (checkedItems != null)
				mItemsAdapter.setChecked(checkedItems);

			mContentView = LayoutInflater.from(mContext)
					.inflate(R.layout.dialog_items_layout, null);
			ListView listView = (ListView)mContentView;
			listView.setAdapter(mItemsAdapter);

			if (defaultPosition >= 0)
				listView.setSelection(defaultPosition);

			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public IconDialog create()
		{

			// Button texts and visibility are fixed when create() runs. Each click, however, reads
			// the builder's listener field at click time, so a later set*Button call changes the
			// listener that runs but not the text shown.
			LayoutInflater inflater = (LayoutInflater)mContext
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final IconDialog dialog = new IconDialog(mContext, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = inflater.inflate(R.layout.icon_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			TextView txtTitle = ((TextView)layout.findViewById(R.id.title));
			// A null or empty title hides the title view.
			if (!StringTool.isEmpty(mTitle))
			{
				txtTitle.setVisibility(View.VISIBLE);
				txtTitle.setText(mTitle);
			}
			else
				txtTitle.setVisibility(View.GONE);
			Button btnPositive, btnNegative, btnExpend;
			btnExpend = ((Button)layout.findViewById(R.id.expendButton));
			// On API level 14 and above the two lookups are swapped: the positive text and
			// listener go on the view with id negativeButton, and the negative ones go on
			// positiveButton.
			boolean isVersion14 = Build.VERSION.SDK_INT >= 14 ? true : false;
			if (isVersion14)
			{
				btnPositive = ((Button)layout.findViewById(R.id.negativeButton));
				btnNegative = ((Button)layout.findViewById(R.id.positiveButton));
			}
			else
			{
				btnPositive = ((Button)layout.findViewById(R.id.positiveButton));
				btnNegative = ((Button)layout.findViewById(R.id.negativeButton));
			}
			// set the positive button
			if (mPositiveButtonText != null)
			{
				btnPositive.setText(mPositiveButtonText);
				btnPositive.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The listener gets the dialog and BUTTON_POSITIVE before dismissal. The
						// isShowing check skips dismiss if the listener already closed the dialog.
						if (mPositiveButtonClickListener != null)
						{
							mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						if (dialog.isShowing()==true)
							dialog.dismiss();
					}
				});
			}
			else
			{
				btnPositive.setVisibility(View.GONE);
			}
			// set the negative button
			if (mNegativeButtonText != null)
			{
				btnNegative.setText(mNegativeButtonText);
				btnNegative.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mNegativeButtonClickListener != null)
						{
							mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						if (dialog.isShowing()==true)
							dialog.dismiss();
					}
				});
			}
			else
			{
				btnNegative.setVisibility(View.GONE);
			}

			// set the expend button
			if (mExpendButtonText != null)
			{
				btnExpend.setText(mExpendButtonText);
				btnExpend.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mExpendButtonClickListener != null)
						{
							// The third button reports BUTTON_NEUTRAL to its listener.
							mExpendButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
						if (dialog.isShowing()==true)
							dialog.dismiss();
					}
				});
			}
			else
			{
				btnExpend.setVisibility(View.GONE);
			}
			// set the content
			if (mMessage != null)
			{
				TextView mTxtMessage = ((TextView)layout.findViewById(R.id.message));
				mTxtMessage.setText(mMessage);
			}
			else if (mContentView != null)
			{
				// if no message set
				// add the contentView to the dialog body
				((FrameLayout)layout.findViewById(R.id.content)).removeAllViews();
				((FrameLayout)layout.findViewById(R.id.content)).addView(mContentView);
				// The adapter receives the dialog only here. When a message is also set, item
				// clicks pass a null dialog and do not dismiss.
				if (mItemsAdapter != null)
				{
					mItemsAdapter.setDialog(dialog);
				}
			}

			dialog.setContentView(layout);
			return dialog;
		}

	}

	/**
	 * Renders list rows in one of three ItemStyle modes and holds one check flag per item.
	 * Dismissal on a row tap depends on setDialog having been called.
	 */
	public static class ItemsAdapter extends BaseAdapter
	{
		private String[] items;
		private boolean[] checked;
		private int defaultPosition;
		private Context context;
		private ItemStyle itemStyle;
		/**
		 * Stays null until setDialog is called. It is passed as-is to the listeners and used to
		 * dismiss only when non-null.
		 */
		private DialogInterface dialog;
		private DialogInterface.OnClickListener mDClickListener;
		private DialogInterface.OnMultiChoiceClickListener mDMultiChoiceListener;

		public ItemsAdapter(Context ctx, String[] items, ItemStyle itemStyle, int defaultPosition)
		{
			this.items = items;
			this.itemStyle = itemStyle;

			// The check flags start all false, one per item.
			checked = new boolean[items.length];

			context = ctx;
			this.defaultPosition = defaultPosition;

		}

		public void setDialog(DialogInterface dialog)
		{
			this.dialog = dialog;
		}

		public void setDialogOnclickListener(DialogInterface.OnClickListener listener)
		{
			mDClickListener = listener;
		}

		public void setDialogMultiChoiceClickListener(DialogInterface.OnMultiChoiceClickListener listener)
		{
			mDMultiChoiceListener = listener;
		}

		public void setChecked(int position, boolean value)
		{
			// position must be within the range of items.
			checked[position] = value;
		}

		public void setChecked(boolean[] isChecked)
		{
			// This swaps in the given array, not a copy; its length must cover every item, or
			// binding the later rows fails.
			checked = isChecked;
		}

		public boolean isChecked(int position)
		{
			return checked[position];
		}

		public ItemStyle getItemStyle()
		{
			return itemStyle;
		}

		@Override
		public int getCount()
		{

			return items.length;
		}

		@Override
		public Object getItem(int position)
		{
			return items[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			Holder holder;
			// Recycled rows reuse the Holder stored as the view tag, so only newly inflated rows
			// look up their child views.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_item_layout,
						null);
				holder = new Holder();
				holder.mItemView = convertView.findViewById(R.id.layoutItemContent);
				holder.mDevider = convertView.findViewById(R.id.viewItemDevider);
				holder.mTxtText = (TextView)convertView.findViewById(R.id.txtText);
				holder.mChoiceLayout = convertView.findViewById(R.id.layoutChoices);
				holder.mRadioChoice = (RadioButton)convertView.findViewById(R.id.radioChoice);
				holder.mCheckChoice = (CheckBox)convertView.findViewById(R.id.checkBoxChoice);
				convertView.setTag(holder);
			}
			else
				holder = (Holder)convertView.getTag();

			// The divider is hidden only on the last row; with three items, position 2 has none.
			holder.mDevider.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
			holder.mTxtText.setText(items[position]);

			switch (itemStyle)
			{
			case ITEM:

				holder.mChoiceLayout.setVisibility(View.GONE);

				// Listeners are set on every bind, because a recycled row would otherwise keep the
				// closure for its previous position.
				holder.mItemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The which argument carries the row position; tapping the third row
						// passes 2.
						if (mDClickListener != null)
							mDClickListener.onClick(dialog, position);
						if (dialog != null)
							dialog.dismiss();
					}
				});
				break;
			case SINGLE_CHOICE:

				holder.mChoiceLayout.setVisibility(View.VISIBLE);

				holder.mCheckChoice.setVisibility(View.GONE);
				holder.mRadioChoice.setVisibility(View.VISIBLE);

				// The check state is reapplied from checked on each bind, so a recycled row does
				// not show another row's state.
				holder.mRadioChoice.setChecked(checked[position]);

				holder.mRadioChoice.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						singleChoiceClick(position);
						if (dialog != null)
							dialog.dismiss();
					}
				});

				// A tap on the row and a tap on the radio button take the same path.
				holder.mItemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						singleChoiceClick(position);
						if (dialog != null)
							dialog.dismiss();
					}
				});

				break;
			case MULTI_CHOICE:

				holder.mChoiceLayout.setVisibility(View.VISIBLE);

				holder.mCheckChoice.setVisibility(View.VISIBLE);
				holder.mRadioChoice.setVisibility(View.GONE);
				// Toggling in this style does not dismiss the dialog, so it closes only through a
				// button.
				holder.mCheckChoice.setChecked(checked[position]);

				holder.mCheckChoice.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						multiChoiceClick(position);
					}
				});

				holder.mItemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						multiChoiceClick(position);
					}
				});
				break;
			}

			// The row root is made non-clickable and disabled, leaving the inner listeners set
			// above as the click handlers.
			convertView.setLongClickable(false);
			convertView.setClickable(false);
			convertView.setEnabled(false);
			return convertView;
		}

		/**
		 * Clears every flag before setting the tapped one, so exactly one row ends checked; with
		 * [false, true, false], a tap on row 2 gives [false, false, true]. The list redraws before
		 * the listener is told.
		 */
		private void singleChoiceClick(int position)
		{
			for (int i = 0; i < checked.length; i++)
			{
				checked[i] = false;
			}
			checked[position] = true;
			notifyDataSetChanged();

			if (mDClickListener != null)
				mDClickListener.onClick(dialog, position);
		}

		/**
		 * Flips the tapped flag and reports the new value, so tapping a checked row reports false.
		 */
		private void multiChoiceClick(int position)
		{
			checked[position] = !checked[position];
			notifyDataSetChanged();
			if (mDMultiChoiceListener != null)
				mDMultiChoiceListener.onClick(dialog, position, checked[position]);
		}

		private static class Holder
		{
			View mItemView;
			View mDevider;
			TextView mTxtText;
			View mChoiceLayout;
			RadioButton mRadioChoice;
			CheckBox mCheckChoice;
		}

		public static enum ItemStyle
		{
			ITEM, SINGLE_CHOICE, MULTI_CHOICE
		}
	}
}
