package com.vallevia.cleanjunk.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.Refreshlistview;
import com.vallevia.cleanjunk.model.Model;
import com.vallevia.cleanjunk.notification.DatabaseHelper;

import java.util.ArrayList;

public class NotificationlistAdapeter extends RecyclerView.Adapter<NotificationlistAdapeter.ViewHolder> {

    ArrayList<Model> notificationList = new ArrayList<>();
    private LayoutInflater inflater;
    Context context;
    DatabaseHelper databaseHelper;
Refreshlistview refreshlistview;
    public NotificationlistAdapeter(Context context,
                                    ArrayList<Model> notificationList,Refreshlistview refreshlistview) {
        this.notificationList = notificationList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each adapter opens its own DatabaseHelper, which the click handler uses to delete rows.
        this.databaseHelper = new DatabaseHelper(context);
        this.refreshlistview=refreshlistview;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final Model model = notificationList.get(position);
        holder.text.setText(model.getText());
        holder.name.setText(model.getName());
        if (model != null) {
            // Rows whose Model has no bitmap keep whatever icon the inflated or recycled view
            // already shows.
            if (model.getImage() != null) {
                holder.icon.setImageBitmap(model.getImage());
            }
        }

        // The position is captured when the row is bound and used later, when the row is tapped,
        // to remove the entry.
        holder.lly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.i("Notificationlist"," try deleteRow pos "+position+model.getName()+model.getText());
                    // The in-memory removal happens before the database delete, so if the delete
                    // throws, the entry is gone from the list but remains stored.
                    notificationList.remove(position);
                    // One database row is matched on package, name and notification text.
                    databaseHelper.deleteRow(model.getPackagename(),
                            model.getName(), String.valueOf(model.getImage()), model.getText());
                    // The callback gets the count after removal; for example, one entry left
                    // before a tap reports 0.
                    refreshlistview.clickfire(notificationList.size());
                    new Intent(Intent.ACTION_MAIN);
                    // The package manager gives a null intent for a package with no launcher
                    // activity. The addCategory call then throws, the catch logs it, and the
                    // removal and delete already done stay in effect.
                    Intent Appintent = context.getPackageManager()
                            .getLaunchIntentForPackage(model.getPackagename());
                    Appintent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(Appintent);
                }catch (Exception e){
                    Log.i("Notificationlist"," catch deleteRow pos "+position+model.getName()+model.getText());
                }
                // Runs whether or not the launch succeeded, so the removed row disappears in both
                // cases.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView name,text;
        LinearLayout lly;
        public ViewHolder(View itemView){
            super(itemView);
            icon =  itemView.findViewById(R.id.icon);
            name =  itemView.findViewById(R.id.notification_name);
            lly = itemView.findViewById(R.id.lly);
            text = itemView.findViewById(R.id.notification_text);

        }
    }
}
