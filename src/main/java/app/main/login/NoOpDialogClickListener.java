/*
 * Shared singleton dialog click listener whose onClick ignores its arguments and does nothing.
 */
package app.main.login;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
