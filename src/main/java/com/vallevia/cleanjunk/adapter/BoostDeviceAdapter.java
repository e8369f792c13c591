package com.vallevia.cleanjunk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.ISremovePack;
import com.vallevia.cleanjunk.model.Batteryinfo;

import java.util.ArrayList;

public class BoostDeviceAdapter extends BaseAdapter {

    ArrayList<Batteryinfo> batinfosList = new ArrayList<>();
    private static LayoutInflater inflater;
    ISremovePack iSremovePack;
    Context context;

    public BoostDeviceAdapter(Context context,
                              ArrayList<Batteryinfo> batinfosList, ISremovePack iSremovePack) {
        this.batinfosList = batinfosList;
        this.context = context;
        this.iSremovePack = iSremovePack;
        // Set once per construction and used only when getView has to create a new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return batinfosList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView = view;
        // A null view means no recycled row is available, so a fresh boost_item row is inflated.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.boost_item, null);
        }

        final ImageView icon = rowView.findViewById(R.id.icon);
        final TextView junkType = rowView.findViewById(R.id.junk_type);
        final TextView junkSize = rowView.findViewById(R.id.junk_size);
        final ImageView check = rowView
                .findViewById(R.id.childcheck);

        final Batteryinfo batteryinfo = batinfosList.get(position);
        // The image is redrawn from the entry on each bind so that reused rows match their current
        // entry.
        if (batteryinfo.isIscheck()) {
            check.setImageResource(R.drawable.ic_unchecked);
        } else {
            check.setImageResource(R.drawable.ic_checked);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle happens first and the branch tests the result, so a tap on an entry
                // whose flag is false leads to removepackgId.
                batteryinfo.setIscheck(!batteryinfo.isIscheck());
                if (batteryinfo.isIscheck()) {
                    iSremovePack.removepackgId(batteryinfo.getmPackageName(), batteryinfo.getName(),
                            batteryinfo.getmSize(), batteryinfo.getDrawable());
                    check.setImageResource(R.drawable.ic_unchecked);
                } else {
                    iSremovePack.addpackgId(batteryinfo.getmPackageName(), batteryinfo.getName(),
                            batteryinfo.getmSize(), batteryinfo.getDrawable());
                    check.setImageResource(R.drawable.ic_checked);
                }
            }
        });


        icon.setImageDrawable(batteryinfo.getDrawable());
        junkType.setText(batteryinfo.getName());
        return rowView;
    }

}
