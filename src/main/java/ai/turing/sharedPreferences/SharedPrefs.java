package ai.turing.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. The user id is stored under "userId" by the app's sign-in.
 */
public class SharedPrefs {
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("ai.turing", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }
}
