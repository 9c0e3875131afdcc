package s2;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * The app's native storage: the "HomeWidgetPreferences" file that the home-screen widgets read.
 */
public final class StorageHelper {
    private final SharedPreferences sharedPreferences;

    public StorageHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.sharedPreferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE);
    }

    public final void saveData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never saved.
     */
    public final String getData(String key) {
        return sharedPreferences.getString(key, null);
    }
}
