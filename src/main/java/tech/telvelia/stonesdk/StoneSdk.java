/*
 * Abstract holder for one process-wide SDK instance that exposes a shared DataKeeper and Toastor;
 * a subclass must assign instance and both fields, because getInstance and the getters only return
 * what was set, or null.
 */
package tech.telvelia.stonesdk;

import com.litesuits.common.assist.Toastor;
import com.litesuits.common.data.DataKeeper;

/**
 * StoneSdk 主类
 */
public abstract class StoneSdk {
    protected static final String TAG = StoneSdk.class.getSimpleName();
    protected static StoneSdk instance;

    public static synchronized StoneSdk getInstance() {
        return instance;
    }


    protected DataKeeper dataKeeper;
    protected Toastor toastor;

    public DataKeeper getDataKeeper() {
        return dataKeeper;
    }

    public Toastor getToastor() {
        return toastor;
    }
}
