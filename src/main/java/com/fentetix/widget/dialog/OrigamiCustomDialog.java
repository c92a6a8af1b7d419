/*
 * Builds a one-button dialog from a fixed inflated layout. The Builder collects either a message
 * or a custom content view, an optional title icon, and button text with a click listener.
 * create() then inflates the layout, wires or hides the button, fills the message or the content
 * frame, and moves the top margin onto the icon or the message depending on whether an icon id was
 * set. The dialog uses R.style.Dialog and is not cancelled by a touch outside it. Every setter
 * returns the builder for chaining except setIsMarginTop.
 */
package com.fentetix.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentetix.R;

public class OrigamiCustomDialog extends Dialog {

    public OrigamiCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public OrigamiCustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private String mMessage;
        private View mContentView;
        private int mIconResId;
        private String mPositiveButtonText;
        private android.content.DialogInterface.OnClickListener listener;
        /**
         * Defaults to true and is only read when an icon id greater than zero is set; it controls
         * whether the icon gets the top padding as its margin.
         */
        private boolean isMarginTop = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Resolves the resource at call time through mContext, and toString() drops any styling
         * spans the string resource carried.
         */
        public Builder setMessage(int message) {
            mMessage = mContext.getText(message).toString();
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

        public Builder setPositiveButton(int positiveButtonText,
                OnClickListener listener) {
            return setPositiveButton(
                    mContext.getText(positiveButtonText).toString(), listener);
        }

        public Builder setPositiveButton(String positiveButtonText,
                OnClickListener listener) {
            this.mPositiveButtonText = positiveButtonText;
            this.listener = listener;
            return this;
        }

        /**
         * Returns void, so unlike the other setters it cannot be chained and must be called as a
         * separate statement before create().
         */
        public void setIsMarginTop(boolean isMarginTop) {
            this.isMarginTop = isMarginTop;
        }

        public OrigamiCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OrigamiCustomDialog dialog = new OrigamiCustomDialog(
                    mContext, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater
                    .inflate(R.layout.origami_dialog_layout, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Button button = (Button) layout.findViewById(R.id.btn);
            ImageView imageView = (ImageView) layout
                    .findViewById(R.id.dialog_icon);
            // With no button text the button is GONE and any listener stored by setPositiveButton
            // is never attached.
            if (mPositiveButtonText != null) {
                button.setText(mPositiveButtonText);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener runs first, with BUTTON_POSITIVE as the which value; the
                        // isShowing check then skips dismissal if the listener has already closed
                        // the dialog.
                        if (listener != null) {
                            listener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            TextView mTxtMessage = null;
            // A message takes priority, so a content view is only inserted when no message was
            // set; the content frame is emptied first so only mContentView remains in it.
            if (mMessage != null) {
                mTxtMessage = ((TextView) layout.findViewById(R.id.message));
                mTxtMessage.setText(mMessage);
            } else if (mContentView != null) {
                ((FrameLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((FrameLayout) layout.findViewById(R.id.content)).addView(mContentView);
            }
            // Zero is the unset default, so only positive ids count as an icon.
            if (mIconResId > 0) {
                imageView.setBackgroundResource(mIconResId);
                if (isMarginTop) {
                    // The cast depends on the icon's parent in the layout being a RelativeLayout;
                    // a different parent type would throw ClassCastException here.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView
                            .getLayoutParams();
                    lp.topMargin = (int) mContext.getResources().getDimension(
                            R.dimen.origami_dialog_top_padding);
                    imageView.setLayoutParams(lp);
                }
            } else {
                imageView.setVisibility(View.GONE);
                // Without an icon, the top padding moves to the message so the text does not sit
                // against the dialog edge. mTxtMessage is non-null only when the message branch
                // ran, and the cast requires its parent to be a FrameLayout.
                if (mTxtMessage != null
                        && mTxtMessage.getVisibility() == View.VISIBLE) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTxtMessage
                            .getLayoutParams();
                    layoutParams.topMargin = (int) mContext.getResources()
                            .getDimension(R.dimen.origami_dialog_top_padding);
                    mTxtMessage.setLayoutParams(layoutParams);
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
