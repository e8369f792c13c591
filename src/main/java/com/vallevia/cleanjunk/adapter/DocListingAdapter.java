package com.vallevia.cleanjunk.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.MySelctedfiles;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.Docinfo;
import com.vallevia.cleanjunk.util.MyUtils;

import java.util.ArrayList;

public class DocListingAdapter extends RecyclerView.Adapter<DocListingAdapter.ViewHolder> {
    Context context;
    ArrayList<Docinfo> list;
    MySelctedfiles mySelctedfiles;
    int idvalue;
    ViewListner viewListner;


    public DocListingAdapter(Context context,
                             ViewListner viewListner, ArrayList<Docinfo> list, int idvalue,
                             MySelctedfiles mySelctedfiles) {
        this.context = context;
        this.list = list;
        this.idvalue = idvalue;
        this.mySelctedfiles = mySelctedfiles;
        this.viewListner = viewListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.docitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Rows are bound straight from the caller's list, so the check flags set here change the
        // caller's Docinfo objects.
        Docinfo model = list.get(position);

        viewHolder.tv_name.setText(model.getFname());
        viewHolder.tv_size.setText("" + Formatter.formatShortFileSize(context, model.getFsize()));

        if (model.isIscheck()) {
            viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
        }

        // Paths are matched ignoring case. A match only ever sets the item to checked; this loop
        // never unchecks one.
        for (String path : MyUtils.documentdeletefiles) {
            if (path.equalsIgnoreCase(model.getPath())) {
                model.setIscheck(true);
                viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
            }
        }

        // Idselect is shared through MyUtils, so a bulk command stays active for every bind until
        // a row tap sets it back to 0.
        if (MyUtils.Idselect == 1) {
            for (Docinfo docinfo : list) {
                // Removing each path before adding it keeps this loop from adding the same path
                // twice when the list already holds it.
                MyUtils.documentdeletefiles.remove(docinfo.getPath());
                docinfo.setIscheck(true);
                MyUtils.documentdeletefiles.add(docinfo.getPath());
            }
            viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
        } else if (MyUtils.Idselect == 2) {
            for (Docinfo docinfo : list) {
                docinfo.setIscheck(false);
            }
            // Clearing empties the whole shared list, not just the paths of this adapter's items.
            MyUtils.documentdeletefiles.clear();
            viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
        }

        try {
            // The count is the size of the shared path list. Exceptions from the listener are
            // ignored so that binding still finishes.
            viewListner.IsVisible(MyUtils.documentdeletefiles.size());
        } catch (Exception ignored) {

        }


        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setIscheck(!model.isIscheck());
                if (model.isIscheck()) {
                    // Resetting to 0 stops a later rebind from applying select-all or clear-all
                    // again over this single change.
                    MyUtils.Idselect = 0;
                    viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
                    MyUtils.documentdeletefiles.add(model.getPath());
                    mySelctedfiles.selected(true);
                } else {
                    MyUtils.Idselect = 0;
                    viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
                    MyUtils.documentdeletefiles.remove(model.getPath());
                    mySelctedfiles.selected(false);
                }
                try {
                    viewListner.IsVisible(MyUtils.documentdeletefiles.size());
                } catch (Exception ignored) {
                }

                // Every row is rebound, so the count sent to ViewListner and the images of other
                // rows are refreshed from the shared list.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbIv, checkBox;
        TextView tv_name, tv_size;
        LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbIv = itemView.findViewById(R.id.thumb);
            tv_name = itemView.findViewById(R.id.fname);
            tv_size = itemView.findViewById(R.id.fsize);
            checkBox = itemView.findViewById(R.id.dcheck);
            linearLayout = itemView.findViewById(R.id.dcheckll);

        }
    }
}
