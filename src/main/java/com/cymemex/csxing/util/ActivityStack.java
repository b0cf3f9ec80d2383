/*
 * Tracks open activities in one static stack shared through the single instance from getInstance,
 * with the last pushed entry as the top. Callers push activities, then finish one, the top ones or
 * all of them, and finishAll ends the process.
 */
package com.cymemex.csxing.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activityStack = new Stack<>();
    private static ActivityStack INSTANCE = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }

        if (activity != null) {
            activityStack.add(activity);
        }

    }

    public void finishActivity(Activity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }

    }

    /**
     * index counts from the top starting at 1: with three entries, index 1 removes position 2;
     * values outside 1 to size make Stack.remove throw.
     */
    public boolean finishActivityFromTop(int index) {
        if (activityStack.isEmpty()) {
            return false;
        }
        int position = activityStack.size()-index;
        Activity activity = activityStack.remove(position);

        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        return true;
    }


    /**
     * Exceptions while finishing are swallowed, and the finally block exits the process with
     * status 0 either way.
     */
    public void finishAll() {
        try {
            synchronized (activityStack) {
                if (activityStack != null) {
                    Iterator<Activity> iterator = activityStack.iterator();

                    while (iterator.hasNext()) {
                        Activity activity = iterator.next();
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            System.exit(0);
        }

    }

    public Activity getTopActivity() {
        Activity activity = null;
        if (activityStack.size() > 0) {
            activity = activityStack.get(activityStack.size() - 1);
        }

        return activity;
    }

    /**
     * Only drops the entry; unlike finishActivity it does not finish the activity.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
