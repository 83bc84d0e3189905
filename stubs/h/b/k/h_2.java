// Adapter: shrinker short name for androidx.appcompat.app.AppCompatActivity; t() hands on to
// getSupportActionBar().
package h.b.k;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class h_2 extends AppCompatActivity {
    public a t() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
