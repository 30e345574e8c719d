/*
 * Stores named replays and the two saved angles in SQLite. The replay table keys rows by name and
 * keeps each command list as a JSON object whose "uniqueArrays" entry holds the list; the initial
 * table holds one row of x and y angles seeded with 8 and 8. The instance only creates or rebuilds
 * the schema, while the static helpers work on a database passed in by callers and print failures,
 * returning 0, null or false instead of throwing.
 */
package com.talsarix.android.iSuperTank2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReplayDatabaseHelper extends SQLiteOpenHelper {
    private static String TAG = "SQLiteHelper";
    private boolean debug = false;

    public ReplayDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Both updates have no WHERE clause, so they change every row; onCreate inserts a single row,
     * which keeps the angles one pair.
     */
    public static void saveAngles(SQLiteDatabase dataBase, int xAngle, int yAngle) {
        try {
            dataBase.execSQL("update initial set xAngel='" + xAngle + "'");
            dataBase.execSQL("update initial set yAngel='" + yAngle + "'");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Example: the list [3, "F", 1, "B"] is stored as {"uniqueArrays":[3,"F",1,"B"]}. Because name
     * is the primary key, saving an existing name makes the insert fail; the exception is printed
     * and the old row stays.
     */
    public static void saveReplay(SQLiteDatabase dataBase, String replayName, ArrayList array) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray jsonarray = new JSONArray(array);

            obj.put("uniqueArrays", jsonarray);
            dataBase.execSQL("INSERT INTO REPLAY (name,code) VALUES (?,?)",
                    new Object[]{String.valueOf(replayName), obj.toString()});
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Returns true whenever the statement ran, including when no row had that name; a null name is
     * bound as the text "null".
     */
    public static boolean deleteReplay(SQLiteDatabase dataBase, String replayName) {
        boolean isDeleted = false;
        try {
            dataBase.execSQL("delete from REPLAY where name= ?", new Object[]{String.valueOf(replayName)});
            isDeleted = true;
        } catch (SQLException sqlExp) {
            sqlExp.printStackTrace();
        }
        return isDeleted;
    }

    /**
     * Returns the names in cursor order in an array sized by the row count, or null when the table
     * is empty or the query fails, never an empty array.
     */
    public static String[] getReplayNames(SQLiteDatabase dataBase) {
        try {
            Cursor cursor = dataBase.query("replay", new String[]{"name"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                String[] names = new String[cursor.getCount()];
                names[0] = cursor.getString(0);
                int index = 1;
                while (cursor.moveToNext()) {
                    names[index] = cursor.getString(0);
                    index++;
                }
                cursor.close();
                return names;
            }
            cursor.close();
            return null;
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the first row of initial; returns 0 when there is no row or the read fails, which
     * differs from the seeded 8.
     */
    public static int getXAngle(SQLiteDatabase dataBase) {
        try {
            Cursor cursor = dataBase.query("initial", new String[]{"xAngel"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int angle = cursor.getInt(0);
                cursor.close();
                return angle;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return 0;
    }

    /**
     * True when at least one row has this name.
     */
    public static boolean hasReplay(SQLiteDatabase dataBase, String replayName) {
        Cursor cursor = null;
        boolean hasReplay = false;
        try {
            cursor = dataBase.query("replay", new String[]{"name"}, "name=?", new String[]{String.valueOf(replayName)}, null, null, null);
            hasReplay = cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return hasReplay;
    }

    /**
     * Same as getXAngle, for the y column.
     */
    public static int getYAngle(SQLiteDatabase dataBase) {
        try {
            Cursor cursor = dataBase.query("initial", new String[]{"yAngel"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int angle = cursor.getInt(0);
                cursor.close();
                return angle;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the stored elements in order, as the JSON values they parsed to, for callers to read
     * as count and command pairs. A row without "uniqueArrays" gives an empty list; a missing row
     * or code that is not a JSON object gives null.
     */
    public static ArrayList loadReplay(SQLiteDatabase dataBase, String replayName) {
        Cursor cursor = null;
        try {
            cursor = dataBase.query("replay", new String[]{"name", "code"}, "name=?", new String[]{String.valueOf(replayName)}, null, null, null);
            if (cursor.moveToFirst()) {
                String replayCode = cursor.getString(1);
                JSONArray jsonArray = new JSONObject(replayCode).optJSONArray("uniqueArrays");
                ArrayList list = new ArrayList();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.get(i));
                    }
                }
                Log.d(TAG, "list.size()   " + list.size());
                cursor.close();
                Log.d(TAG, "list.size()   " + list.size());
                return list;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public final void onCreate(SQLiteDatabase dataBase) {
        if (this.debug) {
            Log.d(TAG, "on create database");
        }
        try {
            // The three statements run in order inside one try, so a failure in any one of them
            // skips the ones after it.
            dataBase.execSQL("CREATE TABLE IF NOT EXISTS replay  (name varchar(10) primary key not null,code TEXT)");
            dataBase.execSQL("CREATE TABLE initial(xAngel integer, yAngel integer)");
            dataBase.execSQL("INSERT INTO initial (xAngel,yAngel) VALUES (" + 8 + "," + 8 + ")");
        } catch (SQLException sqlExp) {
            sqlExp.printStackTrace();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase dataBase, int oldVersion, int newVersion) {
        // An upgrade discards every replay and the saved angles, then rebuilds both tables with
        // the 8, 8 seed.
        dataBase.execSQL("DROP TABLE IF EXISTS replay");
        dataBase.execSQL("DROP TABLE IF EXISTS initial");
        onCreate(dataBase);
    }
}
