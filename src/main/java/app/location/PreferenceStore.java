package app.location;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public SharedPreferences preferences;
    public static PreferenceStore instance;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static PreferenceStore getInstance(Context context) {
        // The first caller's context builds the instance; contexts passed later are ignored.
        if (PreferenceStore.instance==null)
            PreferenceStore.instance = new PreferenceStore(context);
        return PreferenceStore.instance;
    }

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("com.example.app",
                Context.MODE_PRIVATE);
    }


    // Stores the value, or removes the key when the value is null
    public void setValue(String key,String value){
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        if (value==null)
            editor.remove(key);
        else
            editor.putString(key,value);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
