/*
 * Starts the Play in-app update flow when the snackbar's Update action is tapped. It uses the
 * activity held by the update listener and the update info captured when the snackbar was made.
 */
package app.feed;

import android.view.View;

import com.evverex.touristchatlite.main.BottomNavActivity;
import com.evverex.touristchatlite.main.BottomNavActivity.UpdateInfoListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

/**
 * The snackbar's Update action: holds the update listener and the update info so the click can start the update flow.
 */
public final class UpdateClickListener implements View.OnClickListener {
    public final UpdateInfoListener owner;
    public final AppUpdateInfo updateInfo;

    @Override
    public final void onClick(View view) {
        try {
            // Update type 1 and request code 953 are the values MainScreenTest expects after
            // tapping Update, so change them together with it.
            BottomNavActivity.getAppUpdateManager(owner.activity).startUpdateFlowForResult(updateInfo, 1, owner.activity, 953);
        } catch (Throwable thrown) {
            // rethrow always throws, so this outer throw never runs. It only lets the compiler
            // treat the catch block as ending the method.
            throw rethrow(thrown);
        }
    }

    public UpdateClickListener(UpdateInfoListener owner, AppUpdateInfo updateInfo) {
        this.owner = owner;
        this.updateInfo = updateInfo;
    }

    // Rethrows checked exceptions from the update flow without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
