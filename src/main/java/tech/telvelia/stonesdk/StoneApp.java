/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * before that call.
 */
package tech.telvelia.stonesdk;

import android.app.Application;

/** Application base of the SDK. */
public class StoneApp extends Application {
    private static StoneApp instance;

    public static StoneApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
