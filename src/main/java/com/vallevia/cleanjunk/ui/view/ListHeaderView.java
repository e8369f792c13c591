/*
 * Wraps the list_header_view layout in a RelativeLayout and exposes its text views, image and
 * scene group as public fields for the caller to fill. The layout is inflated against the given
 * parent only for its layout params, without attaching to it. It is added as this view's only
 * child, and the lookups then search it.
 */
package com.vallevia.cleanjunk.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;

public class ListHeaderView extends RelativeLayout {

    private Context mContext;
    public TextView mSize;
    public TextView selectd_size;
    public TextView mProgress,scaning;
    public ImageView plane;
    public ViewGroup sceneRoot;

    public ListHeaderView(Context context,ViewGroup viewGroup) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_header_view, viewGroup, false);
        addView(view);
        mSize = findViewById(R.id.total_size);
        selectd_size=findViewById(R.id.selected_total_size);
        mProgress = findViewById(R.id.progress_msg);
        scaning=findViewById(R.id.scaning);
        plane=findViewById(R.id.planejunk);
        sceneRoot=findViewById(R.id.sceneRoot);
    }
}
