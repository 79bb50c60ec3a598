// Stands in for Android's media-store provider (com.android.providers.media.MediaProvider, authority
// "media"), which Robolectric lacks. Only the images table and the calls the app makes: query, insert
// and openFile. Photos already under the external storage when it is created are added the way the
// media scanner would add them. Registered by the start example and the tests with
// Robolectric.setupContentProvider(MediaProvider.class, "media"), never by the app's manifest.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "external/images/media", IMAGES);
        matcher.addURI("media", "external/images/media/#", IMAGE_ID);
        // An in-memory database: the store lives as long as this provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, width INTEGER,"
                        + " height INTEGER, orientation INTEGER, datetaken INTEGER, date_modified INTEGER,"
                        + " bucket_id INTEGER, bucket_display_name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    @Override
    public void shutdown() {
        helper.close();
    }

    /**
     * Like Android's provider, the caller's selection is put inside parentheses (SQLiteQueryBuilder
     * does so), after the item's own _id condition for an item URI.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        String[] args = selectionArgs;
        switch (matcher.match(uri)) {
            case IMAGES:
                break;
            case IMAGE_ID:
                builder.appendWhere("_id = ?");
                int count = selectionArgs == null ? 0 : selectionArgs.length;
                args = new String[count + 1];
                args[0] = String.valueOf(ContentUris.parseId(uri));
                if (count > 0) {
                    System.arraycopy(selectionArgs, 0, args, 1, count);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, args, null, null, sortOrder);
    }

    /**
     * As Android does, the folder of _data gives bucket_id (the hash of its lower-cased path) and
     * bucket_display_name, and the file gives date_modified when the caller has none.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            File folder = file.getParentFile();
            if (folder != null) {
                row.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                row.put("bucket_display_name", folder.getName());
            }
            if (!row.containsKey("date_modified")) {
                row.put("date_modified", file.lastModified() / 1000L);
            }
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != IMAGE_ID) {
            throw new FileNotFoundException("Not an image: " + uri);
        }
        String data = null;
        Cursor cursor = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                data = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (data == null) {
            throw new FileNotFoundException("No image " + uri);
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, unlike the platform media provider, which reports a MIME type
        // for image URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always throw in this stub, whereas the platform media provider changes the
        // matching rows.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes always throw in this stub, whereas the platform media provider removes the
        // matching rows.
        throw new UnsupportedOperationException("delete");
    }

    /**
     * Adds every image file under the folder, as the media scanner does.
     */
    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else {
                addImage(file);
            }
        }
    }

    private void addImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outMimeType == null) {
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        int orientation = 0;
        long taken = file.lastModified();
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            orientation = exif.getRotationDegrees();
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (dateTime == null) {
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (dateTime != null) {
                taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
            }
        } catch (IOException | ParseException e) {
            // No readable EXIF: upright, taken when last modified.
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("mime_type", options.outMimeType);
        values.put("_size", file.length());
        values.put("width", options.outWidth);
        values.put("height", options.outHeight);
        values.put("orientation", orientation);
        values.put("datetaken", taken);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
