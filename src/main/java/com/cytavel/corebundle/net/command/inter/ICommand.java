package com.cytavel.corebundle.net.command.inter;

/** A piece of work that runs off the main thread. */
public interface ICommand {

    void execute();

    void start();
}
