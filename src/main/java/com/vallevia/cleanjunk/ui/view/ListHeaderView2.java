/*
 * Inflates the list_header_view2 layout, using the given parent only for layout params, and adds
 * it as this RelativeLayout's child. It then exposes the total_size and progress_msg text views as
 * public fields for the caller to set.
 */
package com.vallevia.cleanjunk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;

public class ListHeaderView2 extends RelativeLayout {

    private Context mContext;
    public TextView mSize;
    public TextView mProgress;

    public ListHeaderView2(Context context, ViewGroup viewGroup) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_header_view2, viewGroup, false);
        addView(view);
        mSize = findViewById(R.id.total_size);
        mProgress = findViewById(R.id.progress_msg);
    }
}
