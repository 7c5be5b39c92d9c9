/*
 * Holds the default timeouts that the no-timeout overloads of BleLockSearcher and BleOperator read
 * at the moment they are called, so a setter changes only calls made after it.
 */
package com.syvoro.blelibrary;

/**
 * 单例类,保存蓝牙操作全局超时参数
 *
 * @see BleLockSearcher
 * @see BleOperator
 */
public class BLEMangerGlobalConfig {

    /**
     * Defaults are 10 * 1000 for search and 3500 for connect, read and command; the write Javadoc
     * in BleOperator gives its timeout in ms.
     */
    private long searchTimeout = 10 * 1000;
    private long connectTimeout = 3500;
    private long readTimeout = 3500;
    private long commandTimeout = 3500;

    private BLEMangerGlobalConfig() {
    }

    /**
     * 获取单例的对象
     *
     * @return 该类的单例对象
     */
    public static BLEMangerGlobalConfig getInstance() {
        return InstanceHolder.instance;
    }

    public void setSearchTimeout(long n) {
        searchTimeout = n;
    }

    public long getSearchTimeout() {
        return searchTimeout;
    }

    public void setReadTimeout(long n) {
        readTimeout = n;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setCommandTimeout(long n) {
        commandTimeout = n;
    }

    public long getCommandTimeout() {
        return commandTimeout;
    }

    public void setConnectTimeout(long n) {
        connectTimeout = n;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 单例的 holder
     */
    private static class InstanceHolder {
        /**
         * Created once, when getInstance first touches this holder class.
         */
        private static final BLEMangerGlobalConfig instance = new BLEMangerGlobalConfig();
    }
}
