package com.cytavel.apm.matrix.crash;

/**
 * An exception the app caught and wants on record: a key, the module it came from and its content.
 */
public class CatchException {

    private String ekey;
    private String emodule;
    private String exceptionContent;

    public CatchException setEkey(String ekey) {
        this.ekey = ekey;
        return this;
    }

    public CatchException setEmodule(String emodule) {
        this.emodule = emodule;
        return this;
    }

    public CatchException setExceptionContent(String exceptionContent) {
        this.exceptionContent = exceptionContent;
        return this;
    }

    public String getEkey() {
        return ekey;
    }

    public String getEmodule() {
        return emodule;
    }

    public String getExceptionContent() {
        return exceptionContent;
    }
}
