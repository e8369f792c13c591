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
import com.vallevia.cleanjunk.model.Musicinfo;
import com.vallevia.cleanjunk.util.MyUtils;

import java.util.ArrayList;

public class
MusicListingAdapter extends RecyclerView.Adapter<MusicListingAdapter.ViewHolder> {
    Context context;
    ArrayList<Musicinfo> list;
    MySelctedfiles mySelctedfiles;
    ViewListner viewListner;

    public MusicListingAdapter(Context context,
                               ViewListner viewListner, ArrayList<Musicinfo> list
            , MySelctedfiles mySelctedfiles) {
        this.context = context;
        this.list = list;
        this.mySelctedfiles = mySelctedfiles;
        this.viewListner = viewListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.musicitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // The Musicinfo objects belong to the caller's list, so check flags changed here persist
        // outside the adapter.
        Musicinfo model = list.get(position);

        viewHolder.tv_name.setText(model.getFname());
        viewHolder.tv_size.setText("" + Formatter.formatShortFileSize(context, model.getFsize()));

        // Items without an extracted thumbnail bitmap fall back to the generic music drawable.
        if (model.getThumbnail() != null) {
            viewHolder.thumbIv.setImageBitmap(model.getThumbnail());
        } else {
            viewHolder.thumbIv.setImageResource(R.drawable.ic_music);
        }

        if (model.isIscheck()) {
            viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
        }

        // Paths are compared ignoring case. A path found in the shared list forces the item to
        // checked, but a missing path does not uncheck it.
        for (String path : MyUtils.mucicdeletlist) {
            if (path.equalsIgnoreCase(model.getPath())) {
                model.setIscheck(true);
                viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
            }
        }

        // Idselect lives in MyUtils and is shared with other adapters. A value of 1 or 2 is
        // reapplied on every bind until a row tap sets it to 0.
        if (MyUtils.Idselect == 1) {
            for (Musicinfo musicinfo : list) {
                // Each path is removed first and then added, so this pass leaves it in the list
                // once even if it was already there.
                MyUtils.mucicdeletlist.remove(musicinfo.getPath());
                musicinfo.setIscheck(true);
                MyUtils.mucicdeletlist.add(musicinfo.getPath());
            }
            viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
        } else if (MyUtils.Idselect == 2) {
            for (Musicinfo musicinfo : list) {
                musicinfo.setIscheck(false);
            }
            viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
            // The whole shared list is emptied, including any paths not held by this adapter.
            MyUtils.mucicdeletlist.clear();
        }

        try {
            // Reports the size of the shared list. Exceptions from the listener are caught and
            // ignored so the bind continues.
            viewListner.IsVisible(MyUtils.mucicdeletlist.size());
        } catch (Exception ignored) {

        }


        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setIscheck(!model.isIscheck());
                if (model.isIscheck()) {
                    // Setting 0 here ends any bulk mode, so the rebind below keeps this single
                    // toggle instead of reselecting or clearing everything.
                    MyUtils.Idselect = 0;
                    viewHolder.checkBox.setImageResource(R.drawable.ic_checked);
                    MyUtils.mucicdeletlist.add(model.getPath());
                    mySelctedfiles.selected(true);
                } else {
                    MyUtils.Idselect = 0;
                    viewHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
                    MyUtils.mucicdeletlist.remove(model.getPath());
                    mySelctedfiles.selected(false);
                }
                try {
                    viewListner.IsVisible(MyUtils.mucicdeletlist.size());
                } catch (Exception ignored) {

                }

                // Rebinding all rows updates the other rows' images and the count passed to
                // ViewListner.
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
            checkBox = itemView.findViewById(R.id.mcheck);
            linearLayout = itemView.findViewById(R.id.mcheckll);

        }
    }
}
