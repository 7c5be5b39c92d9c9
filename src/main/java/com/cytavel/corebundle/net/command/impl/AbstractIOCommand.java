package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.net.command.inter.ICommand;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A command whose run() goes to an IO thread; handler posts back to the main thread. */
public abstract class AbstractIOCommand implements ICommand, Runnable {

    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "io-command");
        thread.setDaemon(true);
        return thread;
    });

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public AbstractIOCommand(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        IO.execute(this);
    }

    @Override
    public void start() {
        execute();
    }
}
