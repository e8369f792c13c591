/*
 * Lists large music files from the device's media store so the user can select and delete them.
 * onResume starts loadmusic, whose background step runs getAllMedia to fill downloadedList; its
 * onPostExecute sorts that list and gives it to a new MusicListingAdapter, or shows the empty
 * view. Selection state lives in static MyUtils fields: the select-all box sets MyUtils.Idselect,
 * and MyUtils.mucicdeletlist is what deletefile passes to CleanUtil.delete. The listeners
 * viewListner and mySelctedfiles go to the adapter so it can update the delete button and the
 * select-all box. Deleting is confirmed through AskOption, and deletefile then starts a reload.
 */
package com.vallevia.cleanjunk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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
import com.vallevia.cleanjunk.adapter.MusicListingAdapter;
import com.vallevia.cleanjunk.callback.MySelctedfiles;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.Musicinfo;
import com.vallevia.cleanjunk.util.CleanUtil;
import com.vallevia.cleanjunk.util.MyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MusicListingActivity extends AppCompatActivity {

    RecyclerView musicRecycl;
    LinearLayout progresslay,sorting;
    LinearLayout cleardata, emptystag;
    ImageView backIv;
    LinearLayout checkll;
    ImageView checkBox;

    Context context;
    MusicListingAdapter musicListingAdapter;
    private String TAG = "MusicListingActivity";
    String MEDIA_PATH ;
    ArrayList<Musicinfo> downloadedList = new ArrayList<>();

    /**
     * True while the select-all box shows its unchecked icon, so the next tap selects all;
     * mySelctedfiles also resets it.
     */
    private boolean checkit = true;
    /** True from a load's onPreExecute to its onPostExecute. */
    private boolean loading;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_listing);

        MobileAds.initialize(this,
                getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = MusicListingActivity.this;
        MEDIA_PATH = Environment.getExternalStorageDirectory() + "";

        musicRecycl = findViewById(R.id.musicRecye);
        cleardata = findViewById(R.id.cleardata);
        emptystag = findViewById(R.id.empty);
        backIv = findViewById(R.id.backiv);

        checkll = findViewById(R.id.checkboxll);
        checkBox = findViewById(R.id.checkbox);
        progresslay = findViewById(R.id.progresslay);
        // Tapping the box flips between two states: from unchecked it sets Idselect to 1, shows
        // the delete button and the checked icon; from checked it sets Idselect to 2 and hides the
        // button. The adapter is then told to redraw so its rows can reflect the new Idselect.
        checkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (!checkit) {
                    MyUtils.Idselect = 2;
                    cleardata.setVisibility(View.GONE);
                    checkBox.setImageResource(R.drawable.ic_unchecked);
                    checkit = true;

                } else {
                    MyUtils.Idselect = 1;
                    cleardata.setVisibility(View.VISIBLE);
                    checkBox.setImageResource(R.drawable.ic_checked);
                    checkit = false;
                }
                // No adapter exists until a load has found music.
                if (musicListingAdapter != null) {
                    musicListingAdapter.notifyDataSetChanged();
                }
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        sorting = findViewById(R.id.sorting);
        sorting.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // The sort menu acts on downloadedList in place. The sorting view is hidden in
                // loadmusic.onPreExecute and shown again only in the same onPostExecute call that
                // builds the adapter, so a menu click always finds an adapter holding this same
                // list.
                PopupMenu popup = new PopupMenu(context, sorting);
                popup.getMenuInflater().inflate(R.menu.sort, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.alphabet:
                                Collections.sort(downloadedList, new Comparator<Musicinfo>() {

                                    @Override
                                    public int compare(Musicinfo o1, Musicinfo o2) {
                                        return o1.getFname().compareToIgnoreCase(o2.getFname());
                                    }
                                });

                                musicListingAdapter.notifyDataSetChanged();
                                return true;

                            case R.id.size:
                                // Reversing after the sort gives the list in descending order of
                                // Musicinfo's own comparison, the same order loadmusic uses after
                                // each load.
                                Collections.sort(downloadedList);
                                Collections.reverse(downloadedList);
                                musicListingAdapter.notifyDataSetChanged();
                                return true;


                            default:
                                return true;
                        }

                    }
                });
                popup.show();
            }
        });
        cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);

                // The dialog opens only when at least one file is in the shared delete list;
                // otherwise a toast asks for a selection.
                if (MyUtils.mucicdeletlist.size() != 0) {
                    AskOption().show();
                    MyUtils.rateMe = true;
                } else {
                    Toast.makeText(context, "Select atleast one music file.", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    @Override
    protected void onResume() {
        // The list reloads on every resume, so files changed while away are picked up. A load
        // still running goes on instead of a second one filling the same list.
        if (!loading) {
            new loadmusic().execute();
        }

        super.onResume();
    }

    /**
     * Passed to the adapter, which reports a count through it; zero hides the delete button and
     * any other value shows it.
     */
    ViewListner viewListner = new ViewListner() {
        @Override
        public void IsVisible(int isvisible) {

            Log.i(TAG, "size++++ " + isvisible);
            if (isvisible == 0) {
                Log.i(TAG, "ifff  " + isvisible);
                cleardata.setVisibility(View.GONE);
            } else {
                Log.i(TAG, "else  " + isvisible);
                cleardata.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Passed to the adapter. The box turns checked only when the delete list holds as many entries
     * as are listed and the report is a selection; any other report sets Idselect to 0 and shows
     * the box unchecked. For example, with 5 files listed and 4 in the delete list, a fifth
     * selection checks it and the next deselection unchecks it.
     */
    MySelctedfiles mySelctedfiles = new MySelctedfiles() {
        @Override
        public void selected(boolean isSelected) {

            if (MyUtils.mucicdeletlist.size() == downloadedList.size() && isSelected) {
                MyUtils.Idselect = 1;
                checkit = false;
                checkBox.setImageResource(R.drawable.ic_checked);
            } else {
                MyUtils.Idselect = 0;
                checkit = true;
                checkBox.setImageResource(R.drawable.ic_unchecked);
            }

        }
    };

    /**
     * Builds a new confirmation dialog on each call; only "Yes" starts a deletion.
     */
    private AlertDialog AskOption() {
        AlertDialog myQuittingDialogBox =
                new AlertDialog.Builder(this)
                        .setMessage("Do you want to delete music file ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The shared list is checked again when "Yes" is tapped, so an
                                // empty list starts no deletion.
                                if (MyUtils.mucicdeletlist.size() != 0) {
                                    new deletefile().execute();
                                }

                            }

                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
        return myQuittingDialogBox;
    }
    /**
     * Deletes the selected files off the UI thread, then refreshes the list on the UI thread.
     */
    public class deletefile extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            // The reload's onPostExecute runs only after this method returns, so its new adapter
            // is built after the delete list below has been cleared. A load still running was
            // queued behind this deletion, so it needs no second one.
            if (!loading) {
                new loadmusic().execute();
            }
            // The delete list is cleared only here, after the background deletion has finished
            // reading it.
            if (MyUtils.mucicdeletlist.size() != 0) {
                MyUtils.mucicdeletlist.clear();
            }

            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {


            // CleanUtil.delete gets the shared list itself, so the list must not change until
            // onPostExecute.
            CleanUtil.delete(MusicListingActivity.this, MyUtils.mucicdeletlist);

            return null;
        }
    }
    /**
     * Loads the music list in the background and then switches the screen between the list and the
     * empty view.
     */
    public class loadmusic extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so each load starts from a fresh
            // list instead of adding to the previous one, and the shown adapter keeps the old one.
            loading = true;
            downloadedList = new ArrayList<>();
            sorting.setVisibility(View.INVISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading = false;
            // A non-empty result shows the list, the sort button and the select-all box, and hides
            // the progress and empty views.
            if (downloadedList.size() != 0) {
                sorting.setVisibility(View.VISIBLE);
                progresslay.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                emptystag.setVisibility(View.INVISIBLE);
                musicRecycl.setVisibility(View.VISIBLE);
                // The first order shown is the reverse of Musicinfo's natural order, matching the
                // "size" menu choice.
                Collections.sort(downloadedList);
                Collections.reverse(downloadedList);

                // A new layout manager and adapter are made on each load, so the adapter holds the
                // list this load filled.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                musicRecycl.setLayoutManager(layoutManager);
                musicListingAdapter = new MusicListingAdapter(context, viewListner, downloadedList, mySelctedfiles);
                musicRecycl.setAdapter(musicListingAdapter);
            } else {
                sorting.setVisibility(View.INVISIBLE);
                progresslay.setVisibility(View.INVISIBLE);
                cleardata.setVisibility(View.GONE);
                checkBox.setVisibility(View.INVISIBLE);
                emptystag.setVisibility(View.VISIBLE);
                musicRecycl.setVisibility(View.INVISIBLE);
                // The old rows go with the old adapter, so "All" selects no file that is gone.
                musicRecycl.setAdapter(null);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {


            // Runs only getAllMedia; it adds to downloadedList, which onPreExecute has just
            // replaced.
            getAllMedia();


            return null;
        }
    }

    /**
     * Leaving this screen clears the shared delete list and resets Idselect to 0, so no selection
     * carries over; BigFilesActivity is started and this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (MyUtils.mucicdeletlist.size() != 0) {
            MyUtils.mucicdeletlist.clear();
        }
        MyUtils.Idselect = 0;
        Intent intent = new Intent(this, BigFilesActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Walks rootPath depth first and adds each file whose name ends in ".mp3" (case-sensitive) to
     * downloadedList, with no size limit. Each call has its own catch, so a folder whose listFiles
     * returns null, or any other failure, ends only that call, and the parent goes on with its
     * next entry.
     */
    public void getPlayList(String rootPath) {
        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles(); // null for unreadable folders; the outer catch covers it
            for (File file : files) {
                if (file.isDirectory()) {

                    getPlayList(file.getAbsolutePath());
                } else {
                    if (file.getName().endsWith(".mp3")) {


                        Musicinfo musicinfo = new Musicinfo();
                        musicinfo.setFname(file.getName());
                        musicinfo.setPath(file.getAbsolutePath());
                        musicinfo.setFsize(file.length());
                        try {
                            // A file whose album art cannot be read is still added, with no
                            // thumbnail set.
                            musicinfo.setThumbnail(getAlbumImage(file.getAbsolutePath()));
                        } catch (Exception r) {

                        }
                        downloadedList.add(musicinfo);

                    }
                }
            }
        } catch (Exception g) {
        }
    }

    /**
     * Fills downloadedList from the media store's external audio table, keeping only entries of at
     * least 10 MB. It runs on loadmusic's background thread and only adds to the list; ordering
     * and display are left to onPostExecute.
     */
    public void getAllMedia() {

        final String[] projection = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ALBUM
        };

        Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                , projection, null, null, null);

        // An empty cursor makes moveToFirst return false, and the first getString then throws. A
        // null cursor throws at moveToFirst. Either way the catch leaves the list empty. A file
        // whose art cannot be read is listed without it. Any other exception inside the loop
        // stops the scan, and rows already added stay listed. The cursor is closed either way.
        try {
            cur.moveToFirst();
            Musicinfo musicinfo;
            do {
                musicinfo = new Musicinfo();
                // DATA gives the file path, which is used for the entry's path and to read its
                // art; TITLE, not the file name, becomes the shown name.
                String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                String name = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                long size = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                // Integer division rounds down to whole mebibytes: 10,485,760 bytes gives 10 and
                // is listed, while 10,485,759 bytes gives 9 and is skipped.
                long sizeinmb = (size / 1024 / 1024);
                // only files of 10 MB or more are listed
                if (sizeinmb >= 10) {
                Log.i(TAG, "name ++++ " + size);
                    musicinfo.setFname(name);
                    musicinfo.setPath(path);
                    musicinfo.setFsize(size);
                    try {
                        musicinfo.setThumbnail(getAlbumImage(path));
                    } catch (Exception r) {

                    }
                    downloadedList.add(musicinfo);
                }

            } while (cur.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }


    }

    /**
     * Reads the picture embedded in the file at path and decodes it, returning null when there is
     * none. The retriever is released before decoding, since the raw bytes are already held.
     * Failures from setDataSource reach the caller, which catches them.
     */
    private Bitmap getAlbumImage(String path) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        byte[] rawArt;
        Bitmap art = null;

        rawArt = mmr.getEmbeddedPicture();
        mmr.release();
        if (null != rawArt)
            art = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.length);
        return art;
    }
}
