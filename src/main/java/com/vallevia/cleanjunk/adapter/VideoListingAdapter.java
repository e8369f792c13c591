/*
 * Binds a RecyclerView of video files, each row showing a Glide-loaded thumbnail, the file name
 * and a short formatted size, with a checkbox image that marks it for deletion. Selection is kept
 * in two places: each Videosinfo's check flag and the file paths in the shared static
 * MyUtils.videodeletefiles list. The shared MyUtils.Idselect value sets bulk behaviour during
 * binding: 1 checks every item and fills the path list, 2 unchecks all and clears it, and a row
 * tap sets it back to 0. Counts go to ViewListner.IsVisible, and each tap is reported to
 * MySelctedfiles.selected.
 */
package com.vallevia.cleanjunk.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.callback.MySelctedfiles;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.Videosinfo;
import com.vallevia.cleanjunk.util.MyUtils;

import java.util.ArrayList;

public class VideoListingAdapter extends RecyclerView.Adapter<VideoListingAdapter.ViewHolder> {
    Context context;
    ArrayList<Videosinfo> list;
    String TAG = "VideoListingAdapter";
    int idvalue;
    MySelctedfiles mySelctedfiles;
    ViewListner viewListner;

    public VideoListingAdapter(Context context , ViewListner viewListner, ArrayList<Videosinfo> videoList,int idvalue , MySelctedfiles mySelctedfiles) {
        this.context = context;
        // The caller's list is kept by reference; the bulk modes below change its items in place.
        this.list = videoList;
        this.idvalue = idvalue;
        this.mySelctedfiles = mySelctedfiles;
        this.viewListner = viewListner;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videoitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Videosinfo videosinfo = list.get(position);
        // Any exception thrown while binding is caught and dropped, which can leave the row partly
        // bound.
        try {


            holder.tv_name.setText(videosinfo.getFname());
            // formatShortFileSize turns the byte count into a short, locale-formatted size string.
            holder.tv_size.setText(""+ Formatter.formatShortFileSize(context, videosinfo.getFsize()));
            Glide.with(context).load(videosinfo.getPath()).into(holder.thumbIv);

            Log.i(TAG , "videosinfo.isIscheck() "+ videosinfo.getPath());


                // Starts from the item's own flag; the path check below can still turn it to
                // checked.
                if(videosinfo.isIscheck()){
                    holder.checkBox.setImageResource(R.drawable.ic_checked);
                }else{
                    holder.checkBox.setImageResource(R.drawable.ic_unchecked);
                }

            // A path already in the delete list marks the item checked, compared ignoring case, so
            // a rebound row matches selections made earlier.
            for (String path: MyUtils.videodeletefiles) {
                if(path.equalsIgnoreCase(videosinfo.getPath())){
                    videosinfo.setIscheck(true);
                    holder.checkBox.setImageResource(R.drawable.ic_checked);
                }
            }

            Log.i(TAG , "Idselect " + MyUtils.Idselect);
            // Select-all mode runs for every bound row: each path is removed and then added, so a
            // path listed once stays listed once and a missing path is added once; e.g. binding
            // three rows does not triple the list.
            if(MyUtils.Idselect == 1){
                for (Videosinfo video: list) {
                    MyUtils.videodeletefiles.remove(video.getPath());
                    video.setIscheck(true);
                    MyUtils.videodeletefiles.add(video.getPath());
                }
                holder.checkBox.setImageResource(R.drawable.ic_checked);
            }else  if(MyUtils.Idselect == 2){
                for (Videosinfo video:list) {
                    video.setIscheck(false);
                }
                holder.checkBox.setImageResource(R.drawable.ic_unchecked);
                MyUtils.videodeletefiles.clear();
            }


            // Passes the current count of selected paths; listener exceptions are ignored.
            try {
                viewListner.IsVisible(MyUtils.videodeletefiles.size());
            } catch (Exception e){}


            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag, then uses the new state to add or remove the path and to
                    // tell MySelctedfiles; setting Idselect to 0 keeps the next rebind from
                    // applying select-all or deselect-all over this single change.
                    videosinfo.setIscheck(!videosinfo.isIscheck());
                    if(videosinfo.isIscheck()){
                        Log.i(TAG, "add:: " + videosinfo.getPath());
                        holder.checkBox.setImageResource(R.drawable.ic_checked);
                        MyUtils.Idselect = 0;
                        MyUtils.videodeletefiles.add(videosinfo.getPath());
                        mySelctedfiles.selected(true);
                    }else{
                        Log.i(TAG, "remove:: " + videosinfo.getPath());
                        holder.checkBox.setImageResource(R.drawable.ic_unchecked);
                        MyUtils.Idselect = 0;
                        MyUtils.videodeletefiles.remove(videosinfo.getPath());
                        mySelctedfiles.selected(false);


                    }


                    try {
                        viewListner.IsVisible(MyUtils.videodeletefiles.size());
                    } catch (Exception e){}
                    // Rebinds every row so the shared state is applied again and IsVisible reports
                    // the new count.
                    notifyDataSetChanged();

                }
            });

        }catch (Exception e){

        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }



    /**
     * Looks up the row's child views once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbIv,checkBox;
        TextView tv_name ,tv_size;
        LinearLayout linearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbIv = itemView.findViewById(R.id.thumb);
            tv_name = itemView.findViewById(R.id.fname);
            tv_size = itemView.findViewById(R.id.fsize);
            checkBox  = itemView.findViewById(R.id.vcheck);
            // The whole container takes the click, not just the checkbox image.
            linearLayout = itemView.findViewById(R.id.vcheckll);
        }
    }

}
