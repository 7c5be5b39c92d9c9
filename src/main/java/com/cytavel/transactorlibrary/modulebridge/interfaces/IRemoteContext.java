package com.cytavel.transactorlibrary.modulebridge.interfaces;

/** A remote part of another module, prepared by RemoteFactory. */
public interface IRemoteContext {
}
