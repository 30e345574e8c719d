/*
 * Holds the activities each screen adds in its onCreate, in order, so exitApp can finish every one
 * and then end the process with System.exit(0); getInstance creates the single instance on first
 * use.
 */
package com.talsarix.android.iSuperTank2;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application
{
    private List<Activity> activities = new LinkedList<>();
    private static MyApplication instance;

    private MyApplication()
    {
    }

    public static MyApplication getInstance()
    {
        if (instance == null)
        {
            instance = new MyApplication();
        }
        return instance;
    }

    public final void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    public final void exitApp()
    {
        for (Activity activity : activities)
        {
            activity.finish();
        }
        System.exit(0);
    }
}
