/*
 * Shows a storage summary and the total size of large video, audio and document files on external
 * storage, and opens a listing for each category once storage permission is held. onResume starts
 * the background scan task and fills the disk summary. The task fills three lists of byte sizes
 * from two MediaStore queries and a recursive directory walk, and onPostExecute sums those lists
 * to set the labels. The lists are read only after a scan has finished. The value field records
 * which button asked for permission, so the permission callback can open the matching listing.
 */
package com.vallevia.cleanjunk.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.model.SDCardInfo;
import com.vallevia.cleanjunk.util.AppUtil;
import com.vallevia.cleanjunk.util.StorageUtil;
import com.ramijemli.percentagechartview.PercentageChartView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

public class BigFilesActivity extends AppCompatActivity {
    ImageView back;
    TextView totaledisk, freedisk, otherdisk, viddisk, mucisk, docdisk, progresstxt;
    Button vid_btn, muc_btn, doc_btn;
    PercentageChartView storage;
    private FrameLayout progressview;
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Category of the last button pressed: 1 is videos, 2 is music and 3 is documents. Each click
     * sets it before the permission check, so onRequestPermissionsResult knows which listing to
     * open after a grant.
     */
    private int value;
    Context mContext;
    String TAG = "BigFilesActivity";
    private Timer timer;
    DecoView decoView;
    private Timer timer2;
    int[] color;
    private int colorOne;
    private int colorTwo;
    private int colorThree;
    private int mSeries1Index;
    private int mSeries2Index;
    private int mSeries3Index;
    final float mSeriesMax = 100f;
    private int mBack1Index;
    /**
     * Byte sizes of the videos above the size limit found by the last scan. The list's length is
     * the file count shown, and its sum is the size shown.
     */
    ArrayList<Long> videototal = new ArrayList();
    ArrayList<Long> musictotal = new ArrayList();
    ArrayList<Long> doctotal = new ArrayList();
    /**
     * Sum in bytes of the three category totals from the last finished scan.
     */
    public long totalbigfile;
    /** True from a scan's onPreExecute to its onPostExecute. */
    private boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_files);
        // Kept so the anonymous listeners and the scan task can use the activity as a Context for
        // intents, queries and formatting.
        mContext = this;
        colorOne = getResources().getColor(R.color.drakyellow);
        colorTwo = getResources().getColor(R.color.drakblue);
        // Gradient colours for the used-space chart set up in fillData.
        color = new int[]{colorOne, colorTwo};
        vid_btn = findViewById(R.id.videolist);
        storage = findViewById(R.id.stoarge);
        muc_btn = findViewById(R.id.musiclist);
        doc_btn = findViewById(R.id.documentlist);
        back = findViewById(R.id.back);
        totaledisk = findViewById(R.id.totalsize);
        freedisk = findViewById(R.id.freesize);
        otherdisk = findViewById(R.id.othersize);
        progressview = findViewById(R.id.progressview);
        progresstxt = findViewById(R.id.progresstxt);
        viddisk = findViewById(R.id.totalfsize);
        mucisk = findViewById(R.id.totalfsize2);
        docdisk = findViewById(R.id.totalfsize3);
        decoView = findViewById(R.id.dynamicArcView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        vid_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = 1;
                // The listing opens only when both read and write external storage are granted.
                // Otherwise the request is made, and the permission result callback opens the
                // listing after a grant.
                if (checkPermission()) {
                    Intent intent = new Intent(mContext, VideoListingActivity.class);
                    startActivity(intent);
                } else {
                    requestPermission();
                }
            }
        });

        muc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = 2;
                if (checkPermission()) {
                    Intent intent = new Intent(mContext, MusicListingActivity.class);
                    startActivity(intent);
                } else {
                    requestPermission();

                }
            }
        });

        doc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = 3;
                if (checkPermission()) {
                    Intent intent = new Intent(mContext, DocListingActivity.class);
                    startActivity(intent);
                } else {
                    requestPermission();
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan runs on a worker thread while the storage summary is filled in right away on
        // the main thread. Any exception from the summary is swallowed. A scan still running goes
        // on, since a second one would clear and refill the same lists.
        if (!scanning) {
            new loaddata().execute();
        }
        try {
            fillData();
        } catch (Exception e) {

        }

    }

    /**
     * Returns false if either the write or the read permission is missing.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    private void fillData() {
        // Cancels the timers from an earlier resume before replacing them. timer2 is only checked
        // through timer, because both are always set together below.
        if (timer != null) {
            timer.cancel();
            timer2.cancel();
        }
        timer = null;
        timer2 = null;
        timer = new Timer();
        timer2 = new Timer();
        AppUtil.getAvailMemory(mContext);
        AppUtil.getTotalMemory(mContext);
        long available = 0;
        long total = 0;
        SDCardInfo sdCardInfo = StorageUtil.getSystemSpaceInfo(mContext);
        // free and total are byte counts, which is what Formatter.formatShortFileSize expects
        // below.
        if (sdCardInfo != null) {
            available = sdCardInfo.free;
            total = sdCardInfo.total;
        } else {
            available = sdCardInfo.free;
            total = sdCardInfo.total;
        }
        freedisk.setText("Free " + Formatter.formatShortFileSize(this, available) + "/" + Formatter.formatShortFileSize(this, total));
        // "Others" is the used space, found as total minus free.
        otherdisk.setText("Others " + Formatter.formatShortFileSize(this, total - available) + "/" + Formatter.formatShortFileSize(this, total));
        double usedBytes = total - available;
        double totalBytes = total;
        // Example: a total of 64 GB with 16 GB free gives 48/64 = 0.75, which is shown as 75 on
        // the chart. If total is 0 the double division gives NaN, and the int cast below turns
        // that into 0.
        double usedFraction = usedBytes / totalBytes;

        storage.setGradientColors(2, color, null, 90);

        storage.setProgress((int) (usedFraction * 100), false);

        // Both arcs span 0 to total bytes, so animating a series to a byte count fills it in
        // proportion to the disk size.
        SeriesItem seriesItem = new SeriesItem.Builder(getResources().getColor(R.color.drakblue))
                .setRange(0, total, 0)
                .setLineWidth(25f)
                .build();

        mSeries2Index = decoView.addSeries(seriesItem);

        SeriesItem seriesItem1 = new SeriesItem.Builder(getResources().getColor(R.color.drakyellow))
                .setRange(0, total, 0)
                .setLineWidth(25f)
                .build();

        mSeries1Index = decoView.addSeries(seriesItem1);


        // The yellow series moves to the used bytes and the blue series to the full total. Blue
        // then covers the whole disk, and yellow marks the used part.
        addAnimation(decoView, mSeries1Index, total - available, 0, getResources().getColor(R.color.drakyellow));
        addAnimation(decoView, mSeries2Index, total, 0, getResources().getColor(R.color.drakblue));

    }

    /**
     * Queues a DecoEvent that animates the given series to seriesMax over 2000 ms, after delay ms.
     */
    private void addAnimation(final DecoView arcView, final int series, float seriesMax, int delay, int color) {
        final int time = 2000;
        arcView.addEvent(new DecoEvent.Builder(seriesMax)
                .setIndex(series)
                .setDelay(delay)
                .setDuration(time)
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is checked, and that is WRITE_EXTERNAL_STORAGE because
                // requestPermission lists it first. An empty result array, as with a cancelled
                // request, opens nothing.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (value == 1) {
                            Intent intent = new Intent(mContext, VideoListingActivity.class);
                            startActivity(intent);
                        } else if (value == 2) {
                            Intent intent = new Intent(mContext, MusicListingActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, DocListingActivity.class);
                            startActivity(intent);
                        }

                    }
                }
                break;
        }
    }

    /**
     * Scans for big files off the main thread and writes the results into the three lists.
     */
    class loaddata extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The lists are emptied at the start because the task is started again on a resume
            // once the last scan has ended. Without this, sizes from earlier scans would be
            // counted again.
            scanning = true;
            if (videototal.size() != 0) {
                videototal.clear();
            }
            if (musictotal.size() != 0) {
                musictotal.clear();
            }
            if (doctotal.size() != 0) {
                doctotal.clear();
            }
            viddisk.setText("Processing...");
            mucisk.setText("Processing...");
            docdisk.setText("Processing...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            scanning = false;
            Log.i(TAG, "getVideosSize " + getVideosSize());
            Log.i(TAG, "getMusicsSize() " + getMusicsSize());
            Log.i(TAG, "getDocsSize()  " + getDocsSize());

            // Each label shows the list's count and its formatted byte sum, or "No big files" when
            // the sum is 0.
            if (getVideosSize() > 0) {
                viddisk.setText(videototal.size() + " Files" + " / " + Formatter.formatShortFileSize(mContext, getVideosSize()));
            } else {
                viddisk.setText("No big files");
            }

            if (getMusicsSize() > 0) {
                mucisk.setText(musictotal.size() + " Files" + " / " + Formatter.formatShortFileSize(mContext, getMusicsSize()));
            } else {
                mucisk.setText("No big files");
            }

            if (getDocsSize() > 0) {
                docdisk.setText(doctotal.size() + " Files" + " / " + Formatter.formatShortFileSize(mContext, getDocsSize()));
            } else {
                docdisk.setText("No big files");
            }

            try {
                // Sums the three lists again after the labels above. The same sum sets both the
                // progress text and the total label.
                totalbigfile = getVideosSize() + getMusicsSize() + getDocsSize();

                // No big files at all hides the progress view.
                if (totalbigfile != 0) {
                    progresstxt.setText(Formatter.formatShortFileSize(mContext, totalbigfile));
                    totaledisk.setText(Formatter.formatShortFileSize(mContext, totalbigfile));
                } else {
                    progressview.setVisibility(View.GONE);
                    totaledisk.setText("No big files.");
                }

            } catch (Exception e) {

            }


            super.onPostExecute(result);
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                getAllvideo();
                getAllMusic();
                getfile(f);
            } catch (Exception e) {

            }
            return null;
        }
    }

    /**
     * Adds the byte size of each external video above 10 MiB to videototal. The projection also
     * asks for path and name, but only the size column is read.
     */
    public void getAllvideo() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // If the result is empty, moveToFirst returns false and getLong throws. The catch
            // below logs this, and nothing is added.
            cursor.moveToFirst();
            do {
                Long bytes = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // Integer division truncates, so "size > 10" needs at least 11 MiB. For example,
                // 10.9 MiB truncates to 10 and is skipped, while exactly 11 MiB becomes 11 and is
                // kept.
                long size = bytes / 1024l / 1024l;
                if (size > 10) {
                    videototal.add(bytes);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // query may return null. In that case moveToFirst throws inside the try, and this
            // check stops close from throwing a second time.
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Same as getAllvideo for external audio, with the same 11 MiB cutoff after truncation, adding
     * to musictotal.
     */
    public void getAllMusic() {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            cursor.moveToFirst();

            do {
                Long bytes = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                long size = bytes / 1024l / 1024l;
                if (size > 10) {
                    musictotal.add(bytes);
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
     * Walks depth-first from dir and adds the length of each matching document above the size
     * limit to doctotal. Suffixes are matched exactly and case-sensitively, so a file named
     * report.PDF is not counted.
     */
    public void getfile(File dir) {

        // listFiles returns null for a directory that cannot be read, so that branch is skipped.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".pdf")
                            || listFile[i].getName().endsWith(".doc")
                            || listFile[i].getName().endsWith(".xls")
                            || listFile[i].getName().endsWith(".txt")
                            || listFile[i].getName().endsWith(".xlsx")) {
                        // Uses the same truncating MiB cutoff as the media queries, so a document
                        // needs at least 11 MiB.
                        long cal = listFile[i].length() / 1024 / 1024;
                        if (cal > 10) {
                            doctotal.add(listFile[i].length());
                        }

                    }
                }
            }
        }


    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Sums the byte sizes of the videos kept by the last scan, giving 0 for an empty list.
     */
    private long getVideosSize() {
        long size = 0;
        for (Long videoSize : videototal) {
            size += videoSize;
        }
        return size;
    }

    private long getMusicsSize() {
        long size = 0;
        for (Long s : musictotal) {
            size += s;
        }
        return size;
    }

    private long getDocsSize() {
        long size = 0;
        for (Long f : doctotal) {
            size += f;
        }
        return size;
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount counts as unavailable.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Total size of the data partition, found as block count times block size and formatted by
     * formatSize.
     */
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Same calculation for the external storage root, returning the literal "error" when it is not
     * mounted.
     */
    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return formatSize(totalBlocks * blockSize);
        } else {
            return "error";
        }
    }

    /**
     * Divides by 1024 at most twice, truncating each time, then adds a comma every three digits
     * from the right. For example, 1,500,000,000 becomes 1464843, then 1430, giving "1,430MB". A
     * value under 1024 gets no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // For "1430" the offset starts at 1, giving "1,430". The next offset is -2, which ends the
        // loop.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
}
