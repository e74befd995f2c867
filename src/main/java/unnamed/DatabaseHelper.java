/*
 * Opens the launcher's SQLite database. On a fresh database it creates eleven tables. On upgrade
 * it adds the tables and columns that older schemas lacked, choosing the steps by the stored old
 * version. A downgrade goes through the same upgrade path. Every migration statement runs through
 * executeSafely, so a statement that fails, for example because the column already exists, is
 * logged and the remaining steps still run.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public static boolean initialized = false;

    public static String lastError = "";

    /**
     * Catching SQLException here keeps one failed ALTER or CREATE from aborting the whole
     * migration; only the statement text is logged, not the cause.
     */
    public static void executeSafely(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            Log.e("Lynx Launcher", "Unable to upgrade database: " + sql);
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // getClass on db throws NullPointerException when db is null, which rejects a null
        // database before any SQL runs.
        db.getClass();
        // onCreate builds the final schema directly, so every column that onUpgrade adds, such as
        // User, Profile and CustomIcon, must also be declared here, or fresh installs and upgraded
        // installs will differ.
        db.execSQL("CREATE TABLE Dash (_id INTEGER PRIMARY KEY," + "Position INT," + "Profile BIGINT," + "Data TEXT)");
        db.execSQL("CREATE TABLE Search (_id INTEGER PRIMARY KEY," + "Query TEXT," + "Selected TEXT," + "Selected_Type TEXT," + "User BIGINT," + "Date BIGINT" + ")");
        db.execSQL("CREATE TABLE HiddenApplications (_id INTEGER PRIMARY KEY," + "Application TEXT," +
                "Profile BIGINT)");
        db.execSQL("CREATE TABLE FavoriteApps (_id INTEGER PRIMARY KEY," + "SCORE INT," + "APPLICATION_NAME TEXT," + "CANDIDATE TINYINT," + "NEXT TEXT," + "PINNED TINYINT," + "DATE BIGINT," + "PROFILE BIGINT)");
        db.execSQL("CREATE TABLE FavoriteContacts (_id INTEGER PRIMARY KEY," + "POSITION INT," + "LOOKUP TEXT," + "CALL TEXT," + "MESSAGE TEXT," + "EXCLUDED TINYINT," + "PROFILE BIGINT)");
        db.execSQL("CREATE TABLE Folders (_id INTEGER PRIMARY KEY," + "FolderID INT," + "FolderName TEXT, " + "IconTheme TEXT, " + "IconName TEXT, " + "IconColor TEXT, " + "Data TEXT)");
        db.execSQL("CREATE TABLE CustomApplication (_id INTEGER PRIMARY KEY," + "Name TEXT,User BIGINT," + "Label TEXT," + "Icon_Theme TEXT," + "Icon_Name TEXT," + "CustomIcon INTEGER" + ")");
        db.execSQL("CREATE TABLE Desktop (_id INTEGER PRIMARY KEY," + "Left_P FLOAT," + "Top_P FLOAT," + "Right_P FLOAT," + "Bottom_P FLOAT," + "Page INT," + "Board BIGINT," + "Data TEXT)");
        db.execSQL("CREATE TABLE Shortcuts (_id INTEGER PRIMARY KEY," + "ShortcutLabel TEXT, " + "PackageName TEXT, " + "ShortcutID TEXT, " + "ShortcutUser BIGINT, " + "Label TEXT, " + "Icon_Theme TEXT, " + "Icon_Name TEXT, " + "LastUpdate BIGINT)");
        db.execSQL("CREATE TABLE Widgets (_id INTEGER PRIMARY KEY," + "WidgetID INTEGER," + "WidgetMinWidth INTEGER," + "WidgetMinHeight INTEGER," + "WidgetMaxWidth INTEGER," + "WidgetMaxHeight INTEGER," + "Configured INTEGER)");
        db.execSQL("CREATE TABLE ApplicationCache (_id INTEGER PRIMARY KEY," + "ComponentName TEXT,Label TEXT,Time BIGINT,Icon TEXT" + ")");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.getClass();
        // Routing a downgrade through onUpgrade avoids the SQLiteException that SQLiteOpenHelper's
        // default onDowngrade throws. For an old version of 38 or higher, none of the version
        // checks match and no SQL runs.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.getClass();
        // The blocks add up in order: an old version of 31 runs all four blocks, while 35 runs
        // only the blocks for versions below 36 and below 38.
        if (oldVersion < 32) {
            // This is the same statement as in onCreate; on a database that already has the table,
            // the error is logged and ignored.
            executeSafely(db, "CREATE TABLE ApplicationCache (_id INTEGER PRIMARY KEY," + "ComponentName TEXT,Label TEXT,Time BIGINT,Icon TEXT" + ")");
        }

        // Adds the user or profile column to seven tables; the column names match those declared
        // in onCreate.
        if (oldVersion < 33) {
            executeSafely(db, "ALTER TABLE CustomApplication ADD COLUMN User BIGINT;");
            executeSafely(db, "ALTER TABLE Search ADD COLUMN User BIGINT;");
            executeSafely(db, "ALTER TABLE Shortcuts ADD COLUMN ShortcutUser BIGINT;");
            executeSafely(db, "ALTER TABLE Dash ADD COLUMN Profile BIGINT;");
            executeSafely(db, "ALTER TABLE FavoriteContacts ADD COLUMN PROFILE BIGINT;");
            executeSafely(db, "ALTER TABLE FavoriteApps ADD COLUMN PROFILE BIGINT;");
            executeSafely(db, "ALTER TABLE HiddenApplications ADD COLUMN Profile BIGINT;");
        }

        if (oldVersion < 36) {
            executeSafely(db, "ALTER TABLE Shortcuts ADD COLUMN Label TEXT;");
            executeSafely(db, "ALTER TABLE Shortcuts ADD COLUMN Icon_Theme TEXT;");
            executeSafely(db, "ALTER TABLE Shortcuts ADD COLUMN Icon_Name TEXT;");
        }

        if (oldVersion < 38) {
            executeSafely(db, "ALTER TABLE CustomApplication ADD COLUMN CustomIcon INTEGER;");
        }
    }

    /**
     * The version passed here is what SQLiteOpenHelper compares with the stored version when it
     * decides whether to call onCreate, onUpgrade or onDowngrade.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
