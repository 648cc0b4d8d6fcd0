/*
 * Copies a database file bundled in the app's assets into the app's databases directory and opens
 * that copy read-only. createDataBase must run before openDataBase, because opening reads the file
 * at getDatabasePath(name) and cannot build it. close() shuts the handle from openDataBase and
 * then anything the SQLiteOpenHelper base holds. The empty onCreate and onUpgrade leave the schema
 * to the copied file.
 */
package com.dorrelix.toolappszone_db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives toolappszone_DataAdapter the database bundled in the app's assets: on first use the asset of
 * the given name is copied into the app's databases directory, where SQLiteOpenHelper opens it.
 */
public class toolappszone_DataHelper extends SQLiteOpenHelper
{
    private final Context mContext;
    private final String mName;
    /**
     * The read-only handle from openDataBase; null until that runs.
     */
    private SQLiteDatabase mDataBase;

    public toolappszone_DataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
        this.mContext = context;
        this.mName = name;
    }

    /**
     * Copies the bundled database into place unless a copy is already there.
     */
    public void createDataBase() throws IOException
    {
        File dbFile = mContext.getDatabasePath(mName);
        // An existing file is kept as it is, so a later asset does not replace a copy made
        // earlier.
        if (dbFile.exists())
        {
            return;
        }
        // On a fresh install the databases directory may not exist yet, and FileOutputStream needs
        // it.
        dbFile.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(mName);
        OutputStream out = new FileOutputStream(dbFile);
        try
        {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; each pass copies up
            // to 8192 bytes.
            while ((length = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, length);
            }
        }
        finally
        {
            // Runs even when a read or write throws, so both streams are released.
            out.close();
            in.close();
        }
    }

    public boolean openDataBase() throws SQLException
    {
        mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(mName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close()
    {
        // Null when openDataBase never ran.
        if (mDataBase != null)
        {
            mDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
