/*
 * Turns the router's completion callbacks into a blocking result. onSuccess, onError or
 * startActivity sets done and success under this object's monitor and calls notifyAll. await,
 * awaitTimeout and the Future get methods wait on that same monitor until done is set or the time
 * runs out. Only the first outcome matters to a waiter, but a later callback overwrites success.
 */
package com.cytavel.router.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RouterFuture implements StartActivityAction, OnCompleteListener, Future {

    /**
     * Set by whichever callback fires first; waiters loop on it, so it is written before
     * notifyAll.
     */
    private boolean done = false;
    private boolean success; // 仅当done为true时有效

    private synchronized Boolean awaitDone(Long timeout) throws InterruptedException {
        if (isDone()) {
            return success;
        } else {
            if (timeout == null) {
                while (!isDone()) {
                    // A zero wait has no time limit; the loop re-checks done after every wake-up,
                    // including spurious ones.
                    wait(0L);
                }
            } else {
                long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout);
                long remaining = timeout;
                while (!isDone() && remaining > 0L) {
                    wait(remaining);
                    // Recomputed from the fixed deadline so repeated wake-ups never stretch the
                    // total wait: a timeout of 100 woken after 30 ms leaves 70.
                    remaining = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
                }
            }
            // A wait that runs out reports false, the same as a failed request.
            return isDone() && success;
        }
    }

    /**
     * 同步阻塞，等待该Future返回结果
     * @return 如果执行成功，返回true，否则返回false
     */
    public Boolean await() throws InterruptedException {
        return awaitDone(null);
    }

    /**
     * 同步阻塞，等待该Future返回结果
     * @param mills 等待时长，单位由unit指定
     * @return 如果执行成功，返回true，否则返回false
     */
    public Boolean awaitTimeout(long mills, TimeUnit unit) throws InterruptedException {
        // Sub-millisecond waits truncate to 0, e.g. 500 microseconds, which skips the wait loop
        // and returns the current state.
        long timeout = TimeUnit.MILLISECONDS.convert(mills, unit);
        return awaitDone(timeout);
    }

    // -- OnCompleteListener / StartActivityAction --

    @Override
    public synchronized void onSuccess(UriRequest request) {
        done = true;
        success = true;
        notifyAll();
    }

    @Override
    public synchronized void onError(UriRequest request, int errorCode) {
        done = true;
        success = false;
        notifyAll();
    }

    @Override
    public synchronized boolean startActivity(UriRequest request, Intent intent) throws ActivityNotFoundException, SecurityException {
        done = true;
        // Resolves the intent against the package manager without launching it; success and the
        // return value both mean a matching activity exists.
        boolean result = intent.resolveActivity(request.getContext().getPackageManager()) != null;
        success = result;
        notifyAll();
        return result;
    }

    // -- Future --

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public Object get() throws ExecutionException, InterruptedException {
        return await();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        awaitTimeout(timeout, unit);
        // An unfinished future with a zero or negative timeout reaches here at once.
        if (!isDone()) {
            throw new TimeoutException();
        }
        return await();
    }
}
