/*
 * Receives each posted notification and extracts its package, ticker, title, text and large icon.
 * It reloads the package table, which serves as an exclusion list. If the package is not listed
 * and the "key" preference is ON, it broadcasts a local "Msg" intent, stores a row through
 * DatabaseHelper and keeps a Model in memory. Any exception while handling one notification is
 * logged, and that notification is dropped.
 */
package com.vallevia.cleanjunk.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallevia.cleanjunk.R;
import com.vallevia.cleanjunk.model.Model;
import com.vallevia.cleanjunk.ui.NotificationCleaner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NotificationService extends NotificationListenerService {
	String TAG = "NotificationService";
	Context context;
	/**
	 * Grows by one Model per recorded notification for the service's lifetime; nothing here clears
	 * it.
	 */
	ArrayList<Model> ModelArrayList = new ArrayList<Model>();
	DatabaseHelper databaseHelper;
	ArrayList<String> packge;
	ArrayList<String> storedTitles;
	SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		databaseHelper = new DatabaseHelper(context);
		Log.i(TAG, "NotificationService onCreate ");

		// The same preference file NotificationCleaner names, which is where the "key" on/off
		// value is read from.
		prefs = getSharedPreferences(NotificationCleaner.MY_PREFS_NAME,
				MODE_PRIVATE);

	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		try {

			String packagename = sbn.getPackageName();
			Log.i(TAG, "Notification added " + packagename);
			String tickerText = "";
			if (sbn.getNotification().tickerText != null) {
				tickerText = sbn.getNotification().tickerText.toString();
			}
			Bundle bundle = null;
			// Extras exist only from KitKat on; below that the bundle stays null, the next line
			// throws, and the catch drops the notification.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				bundle = sbn.getNotification().extras;

			}
			String title = bundle.getString("android.title");
			// A notification without "android.text" makes toString throw on null, so it is caught
			// and not recorded.
			String text = (bundle.getCharSequence("android.text"))
					.toString();

			Bitmap iconBitmap = sbn.getNotification().largeIcon;
			Model _model = new Model();
			Log.i(TAG, "id " + iconBitmap);
			Log.i(TAG, "Title " + title);
			Log.i(TAG, "Text " + text);

			// Rebuilt on every notification, so packages added or deleted elsewhere take effect
			// from the next one.
			packge = new ArrayList<>();
			storedTitles = new ArrayList<>();
			Cursor packageCursor = databaseHelper.getPackageTablelist();
			while (packageCursor.moveToNext()) {
				// These column names must match DatabaseHelper's "Package" and "Title" strings, or
				// getColumnIndex returns -1.
				String storedPackage = packageCursor.getString(packageCursor.getColumnIndex("Package"));
				packge.add(storedPackage);
			}
			packageCursor.close();
			
			Cursor notificationCursor = databaseHelper.getNotificationTablelist();
			while (notificationCursor.moveToNext()) {
				String storedTitle = notificationCursor.getString(notificationCursor.getColumnIndex("Title"));
				storedTitles.add(storedTitle);
			}
			notificationCursor.close();
			
			Log.i(TAG, "packge.contains(pack):: " + packge.contains(packagename));
			Log.i(TAG, "storedTitles.contains(text):: " + storedTitles.contains(text));

			// Defaults to "ON" when unset, and the case-insensitive compare also accepts "on".
			String onoff = prefs.getString("key", "ON");
			Log.i(TAG, "ONOFF:::: " + onoff);
			if (!packge.contains(packagename)
					&& onoff.equalsIgnoreCase("ON")) {

				Log.i(TAG, "Enterrrr:: ");
				Intent msgrcv = new Intent("Msg");
				msgrcv.putExtra("package", packagename);
				msgrcv.putExtra("ticker", tickerText);
				msgrcv.putExtra("title", title);
				msgrcv.putExtra("text", text);
				msgrcv.putExtra("pack", packagename);

				// Only a real large icon goes into the intent as PNG bytes; fallback icons below
				// are used just for the database row and the Model.
				if (iconBitmap != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					msgrcv.putExtra("icon", byteArray);
  
				} else {
					try {
						// Falls back to the app's own icon, then to the bundled apkicon when the
						// package cannot be found.
						Drawable icon = getPackageManager().getApplicationIcon(
								packagename);
						iconBitmap = drawableToBitmap(icon);
					} catch (PackageManager.NameNotFoundException e) {

						iconBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.apkicon);
						e.printStackTrace();
					}
				}
				// An open NotificationActivity adds the notification to its list.
				LocalBroadcastManager.getInstance(context).sendBroadcast(msgrcv);
				if (iconBitmap != null) {
					// The notification title lands in the AppName column and the body text in the
					// Title column.
					databaseHelper
							.insertInTable(packagename, title, iconBitmap, text);

				}

				_model.setImage(iconBitmap);
				_model.setName(title);
				_model.setText(text);
				_model.setPackagename(packagename);

				ModelArrayList.add(_model);

			}
		} catch (Exception e) {
			Log.e(TAG, "Notification not recorded", e);
		}

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

	}

	/**
	 * Returns a BitmapDrawable's own bitmap unchanged; any other drawable is rendered into a new
	 * ARGB_8888 bitmap at its intrinsic size, for example 48x48 gives 48x48. A drawable with no
	 * intrinsic size, which reports -1, gets 1x1.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			// Single color bitmap will be created of 1x1 pixel
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// A drawable draws within its bounds, so they are set to the whole canvas; without this it
		// would paint nothing.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

}
