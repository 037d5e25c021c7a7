/*
 * Wraps one private SharedPreferences file that holds a single username string.
 */
package norverio.onam.pookalamdesigns.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the poster's name between posts; "0" stands for no name yet.
 */
public class SharedPreference {
    private static final String PREFS_NAME = "pookalam";
    private static final String KEY_USERNAME = "username";
    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getUsername() {
        return preferences.getString(KEY_USERNAME, "0");
    }

    public void saveUsername(String username) {
        // apply() writes to disk in the background, but getUsername sees the new value at once.
        preferences.edit().putString(KEY_USERNAME, username).apply();
    }
}
