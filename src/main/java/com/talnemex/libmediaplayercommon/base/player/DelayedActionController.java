/*
 * Coalesces and spaces out actions run on an Android Handler: while a run is pending, a newly
 * posted action replaces the stored one, and a post soon after the last scheduled one waits out
 * the rest of the period. The controller is itself the Runnable given to the Handler; run executes
 * the latest stored action and clears the pending state, while clearTasks drops the queued run and
 * resets the timestamp so the next post uses the first delay.
 */
package com.talnemex.libmediaplayercommon.base.player;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

public class DelayedActionController implements Runnable {

    private Runnable mLastTask;
    private final Handler mHandler;
    private final long mFirstDelayMs;
    private final long mPeriodDelayMs;
    private long mLastTaskTimeStamp;
    private volatile boolean mIsTaskPending;

    public DelayedActionController(long firstDelay, long delay, TimeUnit timeUnit) {
        mFirstDelayMs = TimeUnit.MILLISECONDS.convert(firstDelay, timeUnit);
        mPeriodDelayMs = TimeUnit.MILLISECONDS.convert(delay, timeUnit);
        // new Handler() binds to the Looper of the constructing thread, so the controller must be
        // built on a thread that has one, and actions run on that thread.
        mHandler = new Handler();
    }

    public synchronized void clearTasks() {
        mHandler.removeCallbacks(this);
        mIsTaskPending = false;
        mLastTask = null;
        mLastTaskTimeStamp = 0;
    }

    public synchronized void postTask(Runnable action) {
        // This is the time since the last scheduled post. With a 1000 ms period and a post 300 ms
        // ago, the new action is scheduled 700 ms from now.
        long delay = System.currentTimeMillis() - mLastTaskTimeStamp;
        // A replacement keeps the existing schedule; with a 100 ms first delay, posts at 0 ms and
        // 40 ms run only the second action, at 100 ms.
        if (mIsTaskPending) {
            updatePendingTask(action);
        } else if (delay > mPeriodDelayMs) {
            postFirstTask(action);
        } else {
            postPeriodTaskInternal(action, mPeriodDelayMs - delay);
        }
    }

    private void postFirstTask(Runnable action) {
        mIsTaskPending = true;
        mLastTask = action;
        mLastTaskTimeStamp = System.currentTimeMillis();
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mFirstDelayMs);
    }

    private void postPeriodTaskInternal(Runnable action, long delay) {
        mIsTaskPending = true;
        mLastTask = action;
        mLastTaskTimeStamp = System.currentTimeMillis();
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, delay);
    }

    private void updatePendingTask(Runnable action) {
        mLastTask = action;
    }

    @Override
    public void run() {
        execLastTask();
    }

    /**
     * Runs the action while holding the lock, so postTask calls from other threads wait until it
     * finishes.
     */
    private synchronized void execLastTask() {
        if (mLastTask != null) {
            mLastTask.run();
            mLastTask = null;
            mIsTaskPending = false;
        }
    }
}
