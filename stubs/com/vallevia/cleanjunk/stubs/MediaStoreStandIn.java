// Stand-in for the system's MediaStore content provider (authority "media"), which Robolectric
// lacks. This is a stand-in: it answers video and audio queries by walking external storage,
// and deletes files by path. Register it with
// Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).
package com.vallevia.cleanjunk.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

    private static final List<String> VIDEO_EXTENSIONS =
            Arrays.asList("mp4", "3gp", "mkv", "webm", "avi");
    private static final List<String> AUDIO_EXTENSIONS =
            Arrays.asList("mp3", "m4a", "wav", "ogg", "aac", "flac");
    private static final String[] ALL_COLUMNS = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.ALBUM
    };

    public MediaStoreStandIn() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Selection and sort order are ignored; rows come in path order. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> extensions;
        if (MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            extensions = VIDEO_EXTENSIONS;
        } else if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            extensions = AUDIO_EXTENSIONS;
        } else {
            return null;
        }
        String[] columns = projection != null ? projection : ALL_COLUMNS;
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), extensions, files);

        MatrixCursor cursor = new MatrixCursor(columns);
        // Ids are renumbered from 1 in path order on every query. Adding or removing a file shifts
        // later ids, whereas the system provider keeps a stable row id for each file.
        long id = 1;
        for (File file : files) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], file, id);
            }
            cursor.addRow(row);
            id++;
        }
        return cursor;
    }

    private static void collect(File dir, List<String> extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extensions, out);
            } else if (extensions.contains(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static Object value(String column, File file, long id) {
        String name = file.getName();
        switch (column) {
            case MediaStore.MediaColumns._ID:
                return id;
            case MediaStore.MediaColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME:
                return name;
            case MediaStore.MediaColumns.TITLE:
                int dot = name.lastIndexOf('.');
                return dot < 0 ? name : name.substring(0, dot);
            case MediaStore.MediaColumns.SIZE:
                return file.length();
            // Album is the parent folder's name here, not the album the system provider reads from
            // the file's own metadata.
            case MediaStore.MediaColumns.ALBUM:
                File parent = file.getParentFile();
                return parent == null ? null : parent.getName();
            default:
                return null;
        }
    }

    /** Deletes the file named by selection "_data=?" and returns 1 if it was deleted, else 0. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean knownUri = MediaStore.Files.getContentUri("external").equals(uri)
                || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)
                || MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri);
        if (!knownUri || selection == null || selectionArgs == null || selectionArgs.length != 1
                || selectionArgs[0] == null) {
            return 0;
        }
        if (!selection.replace(" ", "").equals(MediaStore.MediaColumns.DATA + "=?")) {
            return 0;
        }
        File file = new File(selectionArgs[0]);
        return file.isFile() && file.delete() ? 1 : 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the system provider, which adds rows and changes them, insert and update do
        // nothing here.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The system provider gives MIME types for its content URIs. This stub always gives null.
        return null;
    }
}
