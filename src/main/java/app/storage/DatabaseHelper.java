/*
 * Provides a prebuilt SQLite database shipped in the app's assets. createDatabase copies the asset
 * into the databases directory when no readable file is there. openDatabase and getDatabase then
 * open that file read-write directly, apart from SQLiteOpenHelper's own handle. close shuts both
 * handles. createDatabase has to run before the first open, or the open fails and leaves the
 * handle null.
 */
package app.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.cart.model.AppResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Fixed when the class loads, from AppResources.bundleId; the check, the copy and the open all
     * use this path.
     */
    private static String DB_PATH = "/data/data/" + AppResources.bundleId + "/databases";
    private static String DB_NAME = "batman1";
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Version 5 goes to the helper, but onUpgrade is empty, so a version change runs no
        // migration.
        super(context, DB_NAME, null, 5);
        this.context = context;
    }

    /**
     * Returns true only when the path holds a file, not a directory, that opens read-only.
     */
    private boolean checkDatabase() {
        String dbPath = DB_PATH + "/" + DB_NAME;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            File dbFile = new File(dbPath);
            if (dbFile.exists() && !dbFile.isDirectory()) {
                sqLiteDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        } catch (SQLiteException e) {
            // an unreadable database counts as missing
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handle was closed above, but the variable still refers to it, so a successful open
        // still returns true.
        return sqLiteDatabase != null;
    }

    /**
     * mkdir creates only the last directory level. FileOutputStream overwrites any existing file
     * at the path, and the copy runs in 1 KB chunks until read reports no more bytes.
     */
    private void copyDatabase() throws IOException {
        InputStream is = context.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + "/" + DB_NAME;

        File file = new File(DB_PATH);
        if (!file.exists()) {
            file.mkdir();
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0)
                os.write(buffer, 0, length);

            os.flush();
        } finally {
            // Both streams are closed even when a read or write throws.
            if (os != null)
                os.close();
            is.close();
        }
    }

    /**
     * Copy failures are printed here and not rethrown, so callers learn whether the file exists
     * only from openDatabase's result.
     */
    public void createDatabase() throws IOException {
        if (!checkDatabase()) {
            try {
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean openDatabase() {
        try {
            // OPEN_READWRITE without a create flag fails on a missing file. That failure returns
            // false and leaves database null.
            database = SQLiteDatabase.openDatabase(DB_PATH + "/" + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (SQLException e) {
            database = null;
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            database = null;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The directly opened database, opened on first use.
     */
    public SQLiteDatabase getDatabase() {
        // The open is retried on each call while it keeps failing, so this can return null.
        if (database == null) {
            openDatabase();
        }
        return database;
    }

    /**
     * The directly opened handle is closed first, then the helper's own handle.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            database = sqLiteDatabase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
