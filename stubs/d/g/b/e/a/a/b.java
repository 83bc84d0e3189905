// Stand-in for Play Core AppUpdateManager under its shrinker short name (app store; not served):
// a() is completeUpdate, b() is getAppUpdateInfo, c(..) is startUpdateFlowForResult.
package d.g.b.e.a.a;

import android.app.Activity;
import android.content.IntentSender;

import d.g.b.e.a.h.o_2;

public interface b {
    void a();

    o_2<a> b();

    boolean c(a appUpdateInfo, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
