package com.vallevia.cleanjunk.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.model.JunkApps;
import com.vallevia.cleanjunk.notification.DatabaseHelper;

import java.util.ArrayList;

public class PackageListingAdapter extends RecyclerView.Adapter<PackageListingAdapter.ViewHolder> {
    Context context;
    ArrayList<JunkApps> list;
    String TAG = "PackageListingAdapter";
    DatabaseHelper databaseHelper;

    public PackageListingAdapter(Context context,
                                 ArrayList<JunkApps> list) {
        this.context = context;
        this.list = list;
        // Each adapter creates its own DatabaseHelper for the table reads on bind and the writes
        // on tap.
        this.databaseHelper = new DatabaseHelper(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_apps_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final JunkApps model = list.get(position);
        Log.i(TAG, "Size:: " + list.size());
        viewHolder.tv_name.setText(model.getAppname());
        viewHolder.thumbIv.setImageDrawable(model.getIcon());
        if (model.isIsenable()) {
            viewHolder.aSwitch.setChecked(true);
            Log.i(TAG, " Switch true ");
        } else {
            viewHolder.aSwitch.setChecked(false);
            Log.i(TAG, " Switch false ");
        }
        // Packages stored in the table are switched off
        Cursor cursor = databaseHelper.getPackageTablelist();
        while (cursor.moveToNext()) {
            String s = cursor.getString(cursor.getColumnIndex("Package"));
            Log.i(TAG, " pack " + s);
            // Package names are compared ignoring case. A match forces the model's flag to false,
            // and nothing in this loop sets it back to true.
            if (model.getPackagename().equalsIgnoreCase(s)) {
                viewHolder.aSwitch.setChecked(false);
                model.setIsenable(false);
            }
        }
        // The cursor is closed after the full scan so that each bind releases its query.
        cursor.close();

        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is toggled before the check, so an app that was enabled becomes
                // disabled and its package is inserted into the table.
                model.setIsenable(!model.isIsenable());
                if (model.isIsenable()) {
                    viewHolder.aSwitch.setChecked(true);
                    // Deleting the package from the table is what lets the next bind leave the
                    // switch on.
                    databaseHelper.deletepackage(model.getPackagename());
                } else {
                    viewHolder.aSwitch.setChecked(false);
                    databaseHelper.insertInPackage(model.getPackagename());
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbIv;
        TextView tv_name;
        Switch aSwitch;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbIv = itemView.findViewById(R.id.icon);
            tv_name = itemView.findViewById(R.id.notification_name);
            aSwitch = itemView.findViewById(R.id.switchid);
            linearLayout = itemView.findViewById(R.id.switchll);

        }
    }
}
