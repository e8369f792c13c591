/*
 * Lists the videos in the device's shared media store that are at least 10 MB, lets the user pick
 * some, deletes the picks and then reloads. loadvideo queries the store off the main thread
 * through getAllMedia. Back on the main thread it either builds the adapter or shows the empty
 * state. deletefile removes the picks and then starts a fresh loadvideo. The selection lives in
 * the shared MyUtils.videodeletefiles collection, together with the MyUtils.Idselect mode; the
 * adapter is handed both callbacks below to report changes, and leaving the screen resets both
 * before opening BigFilesActivity.
 */
package com.vallevia.cleanjunk.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.adapter.VideoListingAdapter;
import com.vallevia.cleanjunk.callback.MySelctedfiles;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.Videosinfo;
import com.vallevia.cleanjunk.util.CleanUtil;
import com.vallevia.cleanjunk.util.MyUtils;
import com.willowtreeapps.spruce.Spruce;
import com.willowtreeapps.spruce.animation.DefaultAnimations;
import com.willowtreeapps.spruce.sort.DefaultSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoListingActivity extends AppCompatActivity {

    private String TAG = VideoListingActivity.class.getSimpleName();
    Context context;

    /**
     * Rows for the adapter, filled by getAllMedia on the background thread. loadvideo swaps in a
     * new list before each load, so code that runs during a load sees the new, partly filled list.
     */
    ArrayList<Videosinfo> downloadedList = new ArrayList<>();

    RecyclerView vidRecycl;
    LinearLayout progresslay, cleardata, emptystag, checkll,sorting;
    ImageView checkBox, backIv;
    VideoListingAdapter videoListingAdapter;
    /**
     * True while the header box shows unchecked. Each tap on checkll flips it, and mySelctedfiles
     * sets it from the selection count.
     */
    private boolean checkit = true;


    private Animator spruceAnimator;

    /**
     * Dims a tapped view from full to half opacity as press feedback; no duration is set for it
     * here.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);


    /**
     * Lets the adapter show or hide the delete button: 0 hides it and any other value shows it.
     */
    ViewListner viewListner = new ViewListner() {
        @Override
        public void IsVisible(int visibility) {
            if (visibility == 0) {

                cleardata.setVisibility(View.GONE);
            } else {

                cleardata.setVisibility(View.VISIBLE);
            }
        }
    };


    MySelctedfiles mySelctedfiles = new MySelctedfiles() {
        @Override
        public void selected(boolean visibility) {
            // The header box becomes checked, with Idselect 1, only when the selected count equals
            // the listed count and the flag is true. For example, 3 of 3 checks it, while 2 of 3,
            // or 3 of 3 with false, unchecks it and resets Idselect to 0.
            if (MyUtils.videodeletefiles.size() == downloadedList.size() && visibility) {
                MyUtils.Idselect = 1;
                checkit = false;
                checkBox.setImageResource(R.drawable.ic_checked);
            } else {
                checkit = true;
                checkBox.setImageResource(R.drawable.ic_unchecked);
                MyUtils.Idselect = 0;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_listing);

        // Starts the ads SDK with the app id from resources, then requests a banner for adView1.
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Kept for the listeners and tasks below, which need a Context but run inside anonymous
        // classes where this is not the activity.
        context = this;

        vidRecycl = findViewById(R.id.videoRecye);
        progresslay = findViewById(R.id.progresslay);
        cleardata = findViewById(R.id.cleardata);
        emptystag = findViewById(R.id.empty);
        checkBox = findViewById(R.id.checkbox);
        checkll = findViewById(R.id.checkboxll);
        backIv = findViewById(R.id.backiv);
        sorting=findViewById(R.id.sorting);


        sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Anchors a popup of sort choices to the sort button. Both choices reorder
                // downloadedList in place and then redraw the rows.
                PopupMenu popup = new PopupMenu(context, sorting);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sort, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();

                        if (id == R.id.alphabet) {
                            Collections.sort(downloadedList, new Comparator<Videosinfo>() {
                                public int compare(Videosinfo s1, Videosinfo s2) {
                                    // Orders by display name ignoring case, so "b.mp4" follows
                                    // "A.mp4".
                                    return s1.getFname().compareToIgnoreCase(s2.getFname());
                                }
                            });

                            videoListingAdapter.notifyDataSetChanged();
                        } else if (id == R.id.size) {
                            // Uses Videosinfo's natural order reversed, the same order loadvideo
                            // applies after each load.
                            Collections.sort(downloadedList);
                            Collections.reverse(downloadedList);
                            videoListingAdapter.notifyDataSetChanged();
                        }
                        return true;
                    }
                });
                popup.show();

            }
        });


        checkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from checked to unchecked sets Idselect 2 and hides the delete button,
                // while going from unchecked to checked sets Idselect 1 and shows it. The
                // selection collection itself is not changed here.
                if (!checkit) {
                    MyUtils.Idselect = 2;
                    cleardata.setVisibility(View.GONE);
                    checkBox.setImageResource(R.drawable.ic_unchecked);
                    checkit = true;
                } else {
                    cleardata.setVisibility(View.VISIBLE);
                    checkBox.setImageResource(R.drawable.ic_checked);
                    MyUtils.Idselect = 1;
                    checkit = false;
                }

                // No adapter exists until a load has found videos.
                if (videoListingAdapter != null) {
                    videoListingAdapter.notifyDataSetChanged();
                }
            }
        });


        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Press feedback runs before the check, so it shows even when nothing is selected.
                v.startAnimation(buttonClick);
                if (MyUtils.videodeletefiles.size() != 0) {
                    // Deletion waits for the dialog's Yes, but rateMe is set as soon as the dialog
                    // opens, whatever the answer.
                    AskOption().show();
                    MyUtils.rateMe=true;
                } else {
                    Toast.makeText(context, "Select atleast one video file.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // First load; its onPreExecute runs right here on the main thread, before onCreate
        // returns.
        new loadvideo().execute();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Clears the shared selection and mode so that nothing stays picked once this screen is
        // left.
        if (MyUtils.videodeletefiles.size() != 0) {
            MyUtils.videodeletefiles.clear();
        }
        MyUtils.Idselect = 0;
        // Opens BigFilesActivity and finishes this one without calling the default back handling.
        startActivity(new Intent(this, BigFilesActivity.class));
        finish();

    }

    /**
     * Builds, but does not show, the delete confirmation; the caller shows it. Yes checks the
     * selection again before starting deletefile, and No only dismisses.
     */
    private AlertDialog AskOption() {
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                .setMessage("Do you want to delete video file ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (MyUtils.videodeletefiles.size() != 0) {
                            new deletefile().execute();
                        }

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        return myQuittingDialogBox;

    }


    private void initSpruce() {
        spruceAnimator = new Spruce.SpruceBuilder(vidRecycl)

                .sortWith(new DefaultSort(100))

                .animateWith(DefaultAnimations.shrinkAnimator(vidRecycl, 800),
                        ObjectAnimator.ofFloat(vidRecycl, "translationX", -vidRecycl.getWidth(), 0).setDuration(800))
                .start();
    }


    public void getAllMedia() {


        // Reads just the path, display name and byte size of every external video, with no filter
        // or order, so all filtering happens in the loop below.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE};
        String[] selectionArgsPdf = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, selectionArgsPdf, null);

        try {
            // Any exception while reading, including one from a cursor with no rows, ends the scan
            // but keeps the rows already added, and finally still closes the cursor.
            cursor.moveToFirst();
            do {
                Videosinfo videosinfoObj = new Videosinfo();

                String fpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String fname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // Two integer divisions turn bytes into whole mebibytes, rounding down. For
                // example, 15,000,000 bytes gives 14648, then 14, and is listed, while 10,000,000
                // gives 9765, then 9, and is skipped.
                long filesize = size / 1024;
                long fsize = filesize / 1024;

                // only videos of at least 10 MB are listed
                if (fsize >= 10) {
                    if (fname != null) {
                        videosinfoObj.setFname(fname);
                    } else {
                        // A missing name is replaced by one built from the current time in
                        // milliseconds.
                        videosinfoObj.setFname("video " + System.currentTimeMillis() + ".mp4");
                    }

                    videosinfoObj.setPath(fpath);
                    // The raw byte count is stored, not the rounded megabytes.
                    videosinfoObj.setFsize(size);

                    Log.i(TAG, "name ++++ " + fname);

                    downloadedList.add(videosinfoObj);
                }


            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }


    /**
     * Runs getAllMedia off the main thread, then rebuilds the list screen from the result on the
     * main thread.
     */
    public class loadvideo extends AsyncTask<Void, String, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // A fresh list keeps a reload, such as the one after a delete, from duplicating
            // entries, and leaves the shown adapter its old list. Sorting stays hidden until the
            // load finishes.
            downloadedList = new ArrayList<>();

            sorting.setVisibility(View.INVISIBLE);

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-empty result is sorted by Videosinfo's natural order reversed. A new layout
            // manager and a new adapter are then set, and the adapter is handed the Idselect value
            // at that moment.
            if (downloadedList.size() != 0) {
                sorting.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                vidRecycl.setVisibility(View.VISIBLE);
                progresslay.setVisibility(View.INVISIBLE);
                emptystag.setVisibility(View.INVISIBLE);

                Collections.sort(downloadedList);
                Collections.reverse(downloadedList);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                vidRecycl.setLayoutManager(linearLayoutManager);
                videoListingAdapter = new VideoListingAdapter(context, viewListner, downloadedList, MyUtils.Idselect, mySelctedfiles);
                vidRecycl.setAdapter(videoListingAdapter);
            } else {
                sorting.setVisibility(View.INVISIBLE);
                cleardata.setVisibility(View.GONE);
                checkBox.setVisibility(View.INVISIBLE);
                vidRecycl.setVisibility(View.INVISIBLE);
                emptystag.setVisibility(View.VISIBLE);
                progresslay.setVisibility(View.INVISIBLE);
                // The old rows go with the old adapter, so "All" selects no file that is gone.
                vidRecycl.setAdapter(null);

            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            getAllMedia();
            return null;
        }
    }


    /**
     * Deletes the selected files through CleanUtil off the main thread, then reloads the list and
     * clears the selection.
     */
    public class deletefile extends AsyncTask<Void, String, Void> {


        @Override
        protected void onPostExecute(Void aVoid) {
            // The reload's onPreExecute runs as soon as execute() is called, so the list is
            // replaced before the selection is cleared below.
            new loadvideo().execute();
            if (MyUtils.videodeletefiles.size() != 0) {
                MyUtils.videodeletefiles.clear();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Any failure during deletion is swallowed, so the reload and clearing in
            // onPostExecute still run, and the list then shows whatever the media store still
            // holds.
            try {

                CleanUtil.delete(context, MyUtils.videodeletefiles);
            } catch (Exception e) {
            }
            return null;
        }
    }


}
