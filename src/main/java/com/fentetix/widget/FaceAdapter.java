/*
 * Supplies one page of face icons to an adapter view, and each cell shows a face's image and its
 * name. The constructor copies up to SIZE names for the given page from FaceUtil.faceNames.
 * getView looks each name up in FaceUtil.faceMap to get its drawable resource.
 */
package com.fentetix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentetix.R;
import com.fentetix.utility.FaceUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceAdapter extends BaseAdapter {

	private Context context;
	public static final int SIZE = 11;
	private List<String> fnames;

	public FaceAdapter(Context mContext, int page) {
		this.context = mContext;
		fnames = new ArrayList<String>();

		// Page p covers indices p*11 up to p*11+10, cut short at the end of the array. For
		// example, page 2 takes indices 22 to 32, and a page past the end is empty.
		int i = page * SIZE;
		int iEnd = i + SIZE;
		while (i < FaceUtil.faceNames.length && i < iEnd) {
			fnames.add(FaceUtil.faceNames[i]);
			i++;
		}
	}

	@Override
	public int getCount() {
		return fnames.size();
	}

	@Override
	public Object getItem(int position) {
		return fnames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new face_view layout is inflated on every call.
		View view = LayoutInflater.from(context).inflate(R.layout.face_view, null);
		String fname = fnames.get(position);
		TextView txtName = (TextView) view.findViewById(R.id.textView_name);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		Drawable drawable = context.getResources().getDrawable(FaceUtil.faceMap.get(fname));
		imageView.setImageDrawable(drawable);
		txtName.setText(fname);
		return view;
	}

}
