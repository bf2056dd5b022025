/*
 * Keeps a persistent security error count in the private "security_sp" preferences file, under
 * "key_error_count", reached through a lazily created singleton. A read returns 0 when nothing is
 * stored. A write uses apply, so this process sees the new value at once while the disk write
 * happens in the background.
 */
package app.security;

import android.content.Context;
import android.content.SharedPreferences;

import common.AppContext;

public class SecurityErrorCounter {

    /**
     * volatile plus the double check in getInstance ensure that threads calling at the same time
     * share one instance.
     */
    private volatile static SecurityErrorCounter instance;

    public static SecurityErrorCounter getInstance() {
        if (instance == null) {
            synchronized (SecurityErrorCounter.class) {
                if (instance == null) {
                    instance = new SecurityErrorCounter();
                }
            }
        }
        return instance;
    }

    private SecurityErrorCounter() {
    }

    public int getErrorCount() {
        SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("security_sp", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("key_error_count", 0);
    }

    public void setErrorCount(int count) {
        SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("security_sp", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("key_error_count", count).apply();
    }

}
