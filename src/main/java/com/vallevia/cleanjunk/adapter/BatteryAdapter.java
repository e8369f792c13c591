/*
 * Shows Batteryinfo entries as rows with an icon, a name and a check image, and reports each row
 * tap to an ISremovePack callback. getView reuses a recycled row when one is given, binds the
 * entry at that position, and attaches a click listener that flips the entry's ischeck flag. A
 * flag that becomes true sends the entry to removepackgId and shows the unchecked image. A flag
 * that becomes false sends it to addpackgId and shows the checked image. The list is stored as
 * passed in, so the caller sees the flag changes.
 */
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

public class BatteryAdapter extends BaseAdapter {

    ArrayList<Batteryinfo> batinfosList = new ArrayList<>();
    private static LayoutInflater inflater;
    ISremovePack iSremovePack;
    Context context;

    public BatteryAdapter(Context context,
                          ArrayList<Batteryinfo> batinfosList,ISremovePack iSremovePack) {
        this.batinfosList = batinfosList;
        this.context = context;
        this.iSremovePack =iSremovePack;
        // The inflater is fetched here and used by getView only when it has no recycled row to
        // fill.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.battey_item, null);

        }
        final ImageView icon = rowView.findViewById(R.id.icon);
        final TextView junkType = (TextView) rowView
                .findViewById(R.id.junk_type);
        final TextView junkSize = (TextView) rowView
                .findViewById(R.id.junk_size);
        final ImageView check = (ImageView) rowView
                .findViewById(R.id.childcheck);

        final Batteryinfo batteryinfo=batinfosList.get(position);
        // The image is set from the stored flag on every bind, so a recycled row never keeps the
        // previous entry's image.
        if(batteryinfo.isIscheck()){
            check.setImageResource(R.drawable.ic_unchecked);
        }else {
            check.setImageResource(R.drawable.ic_checked);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the test, so the branch below sees the new state. For
                // example, an entry at false becomes true and is passed to removepackgId with its
                // package name, name, size and drawable.
                batteryinfo.setIscheck(!batteryinfo.isIscheck());
                if(batteryinfo.isIscheck()){
                    iSremovePack.removepackgId(batteryinfo.getmPackageName(),batteryinfo.getName(),
                            batteryinfo.getmSize(),batteryinfo.getDrawable());
                    check.setImageResource(R.drawable.ic_unchecked);
                }else {
                    iSremovePack.addpackgId(batteryinfo.getmPackageName(),batteryinfo.getName(),
                            batteryinfo.getmSize(),batteryinfo.getDrawable());
                        check.setImageResource(R.drawable.ic_checked);
                }
            }
        });


        icon.setImageDrawable(batteryinfo.getDrawable());
        junkType.setText(batteryinfo.getName());
        return rowView;
    }

}
