/*
 * Feeds a ListView with one row per AppInfo, showing icon, name and formatted package size, plus a
 * checkbox image that marks the app for uninstall. Tapping a row flips the item's selected flag
 * and adds or removes its package name in the shared static MyUtils.unistallPacklist, so the
 * selection lives outside the adapter. After each bind and each tap, the size of that list goes to
 * ViewListner.IsVisible, so the host can react to the count. Creating an adapter empties that
 * shared list, so a new adapter always starts with no apps selected.
 */
package com.vallevia.cleanjunk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.AppInfo;
import com.vallevia.cleanjunk.util.MyUtils;
import com.vallevia.cleanjunk.util.RippleView;
import com.vallevia.cleanjunk.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public class SoftwareAdapter extends BaseAdapter {
    LayoutInflater infater = null;
    /**
     * Static, so each constructor call replaces it with a new empty list for every user of the
     * class.
     */
    public static List<Integer> clearIds;
    private Context mContext;

    ViewListner viewListner;
    /**
     * Kept by reference, not copied: getCount and getItem read the caller's list directly.
     */
    public List<AppInfo> mlistAppInfo ;


    public SoftwareAdapter(Context c, ViewListner mviewListner, List<AppInfo> mlst) {
        infater = LayoutInflater.from(c);
        mContext = c;
        this.viewListner = mviewListner;
        clearIds = new ArrayList<>();
        mlistAppInfo = mlst;

        // Clears the shared uninstall selection so marks from an earlier adapter don't carry over;
        // the size check only skips clearing an already empty list.
        if(MyUtils.unistallPacklist.size() != 0)
            MyUtils.unistallPacklist.clear();
    }

    @Override
    public int getCount() {
        return mlistAppInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mlistAppInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated and their child lookups cached in a ViewHolder tag; recycled rows
        // reuse the holder from their tag, so every shown field must be set again below.
        if (convertView == null) {
            convertView = infater.inflate(R.layout.listview_software, null);
            holder = new ViewHolder();
            holder.appIcon = convertView.findViewById(R.id.app_icon);
            holder.appName = convertView.findViewById(R.id.app_name);
            holder.size = convertView.findViewById(R.id.app_size);
            holder.checkbox = convertView.findViewById(R.id.check);
            holder.checkboxll = convertView.findViewById(R.id.checkll);
            holder.ripleUninstall = convertView.findViewById(R.id.riple_uninstall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final AppInfo item = (AppInfo) getItem(position);

        if (item != null) {
            holder.appIcon.setImageDrawable(item.getAppIcon());
            holder.appName.setText(item.getAppName());

            // The size text is the package size passed through StorageUtil.convertStorage whether
            // or not the app is in ROM.
            if (item.isInRom()) {
                holder.size.setText(StorageUtil.convertStorage(item.getPkgSize()));
            } else {
                holder.size.setText(StorageUtil.convertStorage(item.getPkgSize()));
            }

        }

        // Reports the current selected-package count on each bind; any exception from the
        // listener, such as one from a null listener, is caught so binding goes on.
        try {
            viewListner.IsVisible(MyUtils.unistallPacklist.size());
        } catch (Exception e) {
        }


        // Set on every bind from the item's own flag, so a recycled row doesn't keep the previous
        // item's mark.
        if (item.isSelectd()) {
            holder.checkbox.setImageResource(R.drawable.ic_checked);
        } else {
            holder.checkbox.setImageResource(R.drawable.ic_unchecked);
        }

        // Final copy so the click listener can change this row's checkbox image.
        final ViewHolder finalHolder = holder;
        holder.checkboxll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips first, then the new state decides add or remove; e.g. tapping an
                // unselected app makes it selected and appends its package name to the shared
                // list.
                item.setSelectd(!item.isSelectd());

                Log.i("SoftwareAdapter", item.getPackname());
                if (item.isSelectd()) {

                    MyUtils.unistallPacklist.add(item.getPackname());
                    finalHolder.checkbox.setImageResource(R.drawable.ic_checked);

                } else {
                    MyUtils.unistallPacklist.remove(item.getPackname());
                    finalHolder.checkbox.setImageResource(R.drawable.ic_unchecked);

                }


                try {
                    viewListner.IsVisible(MyUtils.unistallPacklist.size());
                } catch (Exception e) {
                }

                try {
                    viewListner.IsVisible(MyUtils.unistallPacklist.size());
                } catch (Exception e) {
                }

                // Redraws all rows, which also runs the IsVisible report in getView again.
                notifyDataSetChanged();

            }
        });



        return convertView;
    }




    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        ImageView appIcon;
        TextView appName;
        TextView size;
        ImageView checkbox;
        String packageName;
        RippleView ripleUninstall;
        LinearLayout checkboxll;
    }
}
