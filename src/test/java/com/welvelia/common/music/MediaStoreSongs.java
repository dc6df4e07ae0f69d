/*
 * install has Robolectric create this provider, run onCreate and register it under MediaStore's
 * authority. onCreate makes an in-memory SQLite table whose columns carry the
 * MediaStore.Audio.Media names that add fills. query serves that table only for the external audio
 * URI, so a resolver query sees exactly the songs a test has added. Writes through the resolver
 * throw.
 */
package com.welvelia.common.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvelia.mobile.music.MobileMusicMgr;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The host's part in the music tests: the device's media store, holding the songs a test adds.
 * Registered for MediaStore's authority, it answers audio queries from an in-memory table.
 */
public class MediaStoreSongs extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the media store for this test and returns it. */
    public static MediaStoreSongs install() {
        return Robolectric.setupContentProvider(MediaStoreSongs.class, MediaStore.AUTHORITY);
    }

    /**
     * Returns this so that calls can be chained. TITLE_KEY here is just the lowercased title.
     */
    public MediaStoreSongs add(String title, String path, long durationMs, String artist, boolean isMusic) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put(MediaStore.Audio.Media.DURATION, durationMs);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        // Stored as 1 or 0, so a test can add rows with the music flag cleared.
        v.put(MediaStore.Audio.Media.IS_MUSIC, isMusic ? 1 : 0);
        db.insert("audio", null, v);
        return this;
    }

    public MediaStoreSongs add(String title, String path, long durationMs, String artist) {
        // Gives the shadow MediaPlayer the path's duration, with a preparation delay of 0, so that
        // a player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return add(title, path, durationMs, artist, true);
    }

    /**
     * Raises the music list's refresh flag (prefs "save", "123"), so that the next play reads the
     * media store again. It goes to the context the music manager was set up with: under
     * Robolectric, the application of the first test that started the hub.
     */
    public static void listChanged() throws Exception {
        // Reflection reads the private mContext of the manager singleton.
        Field managerContext = MobileMusicMgr.class.getDeclaredField("mContext");
        managerContext.setAccessible(true);
        ((Context) managerContext.get(MobileMusicMgr.getInstance())).getSharedPreferences("save", 0).edit()
                .putString("123", "update").commit();
    }

    @Override
    public boolean onCreate() {
        // create(null) opens a database in memory, which lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT,"
                + " _data TEXT, duration INTEGER, artist TEXT, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Every other URI gets null.
        if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        // Projection, selection and sort order pass straight through, so the caller's column names
        // must match this table.
        return db.query("audio", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are added only through add(); resolver writes are refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
