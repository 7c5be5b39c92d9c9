package com.cytavel.vehicle;

/**
 * 类似runaloop的修改版Task
 */
public abstract class MessageTask implements Runnable {
    private volatile boolean isCancel = false;
    private volatile boolean isPause = false;
    private final Object lock = new Object();

    public abstract void handleMessage();

    public void cancel() {
        isCancel = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isPause() {
        return isPause;
    }

    public void pause() {
        isPause = true;
    }

    /**
     * Clears the flags and wakes a thread waiting on a pause.
     */
    public void restart() {
        isCancel = false;
        isPause = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void resume() {
        if (!isPause) return;
        isPause = false;
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void run() {
        // handleMessage runs back to back until cancel, so any pacing must come from
        // handleMessage.
        while (!isCancel) {
            synchronized (lock) {
                // The flags are checked and waited on under the lock, so the notify in resume,
                // restart or cancel cannot land between the two. A cancelled task stops waiting.
                while (isPause && !isCancel) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (!isCancel) {
                handleMessage();
            }
        }
    }
}
