/*
 * Lists saved replay names so one can be picked for playback. onCreate reads the names through the
 * helper and database from AppUtils, copies them into fileList and binds that list to the view,
 * with ReplayItemClickListener handling taps; HOME opens the exit dialog.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ReplayList extends Activity
{

    public void onAttachedToWindow()
    {
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    AlertDialog alertDialog = null;
    public static ProgressDialog progressDialog = null;
    ReplayDatabaseHelper recordStore;
    SQLiteDatabase database;
    String tag = "ReplayList";
    boolean initialized = false;
    private String[] recordFiles = null;
    ArrayList fileList = null;
    ArrayAdapter listAdapter = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.replaylist);
        // A fixed hint title, shown whether or not any replay exists.
        setTitle("Please record file first before playback.");
        ListView myListView = (ListView) findViewById(R.id.MyListView);

        // The helper comes from AppUtils.getHelper with this activity and the database from
        // AppUtils.getDatabase; the names are read once here, so the list does not refresh on
        // resume.
        recordStore = AppUtils.getHelper(this);
        database = AppUtils.getDatabase();
        recordFiles = recordStore.getReplayNames(database);
        fileList = new ArrayList();

        // A null name array leaves fileList empty, so the list shows no rows.
        if (recordFiles != null)
        {
            for (int i = 0; i < recordFiles.length; i++)
            {
                fileList.add(recordFiles[i]);
            }
        }

        // Each name fills the ItemTitle view of a my_listitem row; the adapter holds fileList
        // itself, so later changes to it show after notifyDataSetChanged.
        listAdapter = new ArrayAdapter(this, R.layout.my_listitem, R.id.ItemTitle, fileList);
        myListView.setAdapter(listAdapter);
        myListView.setOnItemClickListener(new ReplayItemClickListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean resultFlag = true;
        // HOME opens the exit dialog and SEARCH is swallowed; both return true.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_HOME:
                AppUtils.showExitDialog(ReplayList.this);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                resultFlag = super.onKeyDown(keyCode, event);
        }

        return resultFlag;
    }
}
