/*
 * Lists document files of at least 10 MB found anywhere under external storage and lets the user
 * delete a chosen set. Each onResume starts a loaddocs task: its background pass fills
 * downloadedList through the recursive getfile, and its main-thread finish sorts the list and
 * binds a new DocListingAdapter or shows the empty view. Selection state lives in static MyUtils
 * fields. documentdeletefiles is the list handed to CleanUtil.ClearFiles, and Idselect holds the
 * select-all state shared by the header checkbox, the adapter and the two callbacks below.
 * Deleting goes through a confirm dialog to the deletefile task, which removes the files off the
 * main thread, then rescans and clears the selection.
 */
package com.vallevia.cleanjunk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.vallevia.cleanjunk.adapter.DocListingAdapter;
import com.vallevia.cleanjunk.callback.MySelctedfiles;
import com.vallevia.cleanjunk.callback.ViewListner;
import com.vallevia.cleanjunk.model.Docinfo;
import com.vallevia.cleanjunk.util.CleanUtil;
import com.vallevia.cleanjunk.util.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DocListingActivity extends AppCompatActivity {

    RecyclerView docRecycl;
    Context context;
    private String TAG = "DocListingActivity";
    /**
     * Each load's onPreExecute replaces this with a fresh list, so a reference taken earlier keeps
     * the old contents.
     */
    ArrayList<Docinfo> downloadedList = new ArrayList<>();
    DocListingAdapter docListingAdapter;
    ImageView checkBox,backIv;
    /**
     * True means the next tap on the header checkbox selects all. It becomes false once everything
     * is selected, either from the header or from the myfile callback.
     */
    private boolean checkit=true;
    /** True from a load's onPreExecute to its onPostExecute. */
    private boolean loading;
    LinearLayout checkll;
    LinearLayout Progresslay,sorting;
    LinearLayout cleardata;
    LinearLayout emptystag;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
    /**
     * The adapter reports a count through this callback. Zero hides the delete button, and any
     * other value shows it.
     */
    ViewListner viewListner = new ViewListner() {
        @Override
        public void IsVisible(int isvisible) {
            Log.i(TAG, "size++++++ "+isvisible);
            if (isvisible==0) {
                cleardata.setVisibility(View.GONE);
            }else {
                cleardata.setVisibility(View.VISIBLE);
            }
        }
    };
    MySelctedfiles mySelctedfiles;
    /**
     * The adapter calls this after a selection change. The header turns checked only when the
     * selected count equals the listed count and isselect is true. For example, with 3 listed and
     * 3 selected, Idselect becomes 1 and checkit becomes false. With 2 of 3 selected, it falls
     * back to unchecked and Idselect becomes 0.
     */
    MySelctedfiles myfile = new MySelctedfiles() {
        @Override
        public void selected(boolean isselect) {
            Log.i(TAG, MyUtils.documentdeletefiles.size()+" : "+downloadedList.size());
            if (MyUtils.documentdeletefiles.size()==downloadedList.size() && isselect) {
                MyUtils.Idselect=1;
                checkit=false;
                checkBox.setImageResource(R.drawable.ic_checked);
            }else {
                checkit=true;
                checkBox.setImageResource(R.drawable.ic_unchecked);
                MyUtils.Idselect=0;
            }
        }
    };

    /**
     * Runs the deletion off the main thread so a large batch of files does not block the UI.
     */
    public class deletefile extends AsyncTask<Void,String,Void>{
        @Override
        protected void onPostExecute(Void aVoid) {
            // Starting the reload runs its onPreExecute at once, giving downloadedList a fresh
            // list. A load still running was queued behind this deletion, so it needs no second
            // one. The selection is cleared only after ClearFiles has finished with it.
            if (!loading){
                new loaddocs().execute();
            }
            if (MyUtils.documentdeletefiles.size()!=0){
                MyUtils.documentdeletefiles.clear();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the shared static selection list. That list is cleared only in onPostExecute,
            // after this call has returned.
            CleanUtil.ClearFiles(MyUtils.documentdeletefiles);
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_listing);

        // The ad banner is set up before the views, and it does not depend on the document list.
        MobileAds.initialize(this,getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = this;
        docRecycl = findViewById(R.id.docRecye);
        checkBox = findViewById(R.id.checkbox);
        checkll = findViewById(R.id.checkboxll);
        Progresslay = findViewById(R.id.progresslay);
        cleardata = findViewById(R.id.cleardata);
        emptystag = findViewById(R.id.empty);
        backIv = findViewById(R.id.backiv);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both outcomes play the fade animation. An empty selection shows a toast instead of the
        // dialog.
        cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonClick);
                if (MyUtils.documentdeletefiles.size()!=0){
                    AskOption().show();
                    // rateMe is set as soon as the dialog opens, before the user answers, so it is
                    // set even when they choose No.
                    MyUtils.rateMe = true;
                }else {
                    Toast.makeText(context, "Select atleast one document file.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sorting = findViewById(R.id.sorting);
        // The sort button stays hidden from a load's onPreExecute until that load finds documents,
        // and the adapter is created at that same point.
        sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, sorting);
                popup.getMenuInflater().inflate(R.menu.sort, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.alphabet:
                                // Sorts the list in place by file name, ignoring case, so "b.pdf"
                                // comes before "C.pdf".
                                Collections.sort(downloadedList, new Comparator<Docinfo>() {
                                    @Override
                                    public int compare(Docinfo o1, Docinfo o2) {
                                        return o1.getFname().compareToIgnoreCase(o2.getFname());
                                    }
                                });
                                docListingAdapter.notifyDataSetChanged();
                                break;

                            case R.id.size:
                                // Uses Docinfo's own ordering reversed, which is the same order a
                                // finished load applies.
                                Collections.sort(downloadedList);
                                Collections.reverse(downloadedList);
                                docListingAdapter.notifyDataSetChanged();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The toggle changes only Idselect, the delete button and the icon. It does not touch
        // documentdeletefiles itself.
        checkll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (!checkit){
                   // Deselecting sets Idselect to 2, not 0, which is the value the myfile callback
                   // uses for a partial selection.
                   MyUtils.Idselect=2;
                   cleardata.setVisibility(View.GONE);
                   checkBox.setImageResource(R.drawable.ic_unchecked);
                   checkit=true;
                }else {
                   MyUtils.Idselect=1;
                   cleardata.setVisibility(View.VISIBLE);
                   checkBox.setImageResource(R.drawable.ic_checked);
                   checkit=false;
               }
               // No adapter exists until a load has found documents.
               if (docListingAdapter != null){
                   docListingAdapter.notifyDataSetChanged();
               }
            }
        });
    }

    /**
     * Builds a new dialog on each call, so its buttons always act on the selection at the moment
     * they are pressed.
     */
    private AlertDialog AskOption() {
        return new AlertDialog.Builder(this)
                .setMessage("Do you want to delete document file ?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The selection is checked again when Yes is pressed, not only when the
                        // dialog opened.
                        if (MyUtils.documentdeletefiles.size()!=0){
                            new deletefile().execute();
                        }
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rescanned on every resume, not in onCreate, so it reflects deletions made
        // elsewhere. A load still running goes on instead of a second one filling the same list.
        if (!loading){
            new loaddocs().execute();
        }
    }

    public class loaddocs extends AsyncTask<Void,String,Void>{

        @Override
        protected void onPreExecute() {
            // A fresh list on the main thread before the scan starts, so each load rebuilds the
            // list instead of appending duplicates, and the shown adapter keeps the old one.
            loading = true;
            downloadedList = new ArrayList<>();
            sorting.setVisibility(View.INVISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clearing this before the views update lets the next onResume or deletion start a new
            // scan.
            loading = false;
            if (downloadedList.size() != 0) {
                sorting.setVisibility(View.VISIBLE);
                Progresslay.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                docRecycl.setVisibility(View.VISIBLE);
                emptystag.setVisibility(View.INVISIBLE);

                // Largest-first by Docinfo's ordering, matching the "size" menu choice.
                Collections.sort(downloadedList);
                Collections.reverse(downloadedList);

                LinearLayoutManager lnlManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                docRecycl.setLayoutManager(lnlManager);
                // A new layout manager and adapter are made on each non-empty load, and the
                // current Idselect value is handed to the adapter.
                docListingAdapter = new DocListingAdapter(context, viewListner, downloadedList, MyUtils.Idselect, myfile);
                docRecycl.setAdapter(docListingAdapter);

            } else {
                sorting.setVisibility(View.INVISIBLE);
                Progresslay.setVisibility(View.INVISIBLE);
                cleardata.setVisibility(View.GONE);
                checkBox.setVisibility(View.INVISIBLE);
                docRecycl.setVisibility(View.INVISIBLE);
                emptystag.setVisibility(View.VISIBLE);
                // The old rows go with the old adapter, so "All" selects no file that is gone.
                docRecycl.setAdapter(null);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The scan starts at the external storage root, so it walks every readable folder
            // below it.
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            try {
                // An exception ends the scan early, but the files added before it stay in
                // downloadedList and are shown.
                getfile(root);
            } catch (Exception e) {
            }
            return null;
        }
    }

    // Recursively collects document files of at least 10 MB into downloadedList.
    public ArrayList<Docinfo> getfile(File root) {
        // listFiles returns null for a folder that cannot be read, and the check skips it instead
        // of failing.
        File[] f=root.listFiles();
        if (f!=null && f.length>0){
            for (int i=0; i< f.length; i++) {
                // The extension match is case-sensitive, so "Report.PDF" is not listed.
                if (f[i].isDirectory()) {
                    getfile(f[i]);
                }else if ((f[i].getName().endsWith(".pdf")) || (f[i].getName().endsWith(".doc")) || (f[i].getName().endsWith(".xls")) ||
                        (f[i].getName().endsWith(".txt"))|| (f[i].getName().endsWith(".xlsx"))) {
                    // Two integer divisions floor the size to whole MB. The limit is therefore 10
                    // × 1024 × 1024 = 10,485,760 bytes: a file one byte smaller gives 9 and is
                    // skipped.
                    Long file_size = ((f[i].length() / 1024) / 1024);
                    if (file_size>=10) {
                        Docinfo Docinfo = new Docinfo();
                        Docinfo.setFname(f[i].getName());
                        Docinfo.setPath(String.valueOf(f[i]));
                        // The exact byte length is stored, not the floored MB value used for the
                        // check.
                        Docinfo.setFsize(f[i].length());
                        downloadedList.add(Docinfo);
                    }
                }
            }
        }
        // Returns the shared field. The recursive calls ignore this value because they add to the
        // same list.
        return downloadedList;
    }

    @Override
    public void onBackPressed() {
        // The selection is static in MyUtils, so it is cleared here; otherwise it would still be
        // present the next time this screen opens.
        if (MyUtils.documentdeletefiles.size()!=0){
            MyUtils.documentdeletefiles.clear();
        }
        MyUtils.Idselect=0;
        // Back always goes to BigFilesActivity and finishes this screen, whether triggered by the
        // system back key or by backIv.
        Intent ii = new Intent(this, BigFilesActivity.class);
        startActivity(ii);
        finish();
    }
}
