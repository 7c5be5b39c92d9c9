/*
 * Holds three string IDs as public static non-final ints in a nested string class.
 */
package test.aompfilemanager.alipay.com.testlibrary;

public final class AompResourceIds {
    public static final class string {
        public static int invalidparam = 2131824707;
        public static int networkbusi = 2131825370;
        public static int h5_upload_file = 2131822742;
    }
}
