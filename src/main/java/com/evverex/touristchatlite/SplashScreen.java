/*
 * Acts as the launch screen in three steps. It first initializes the mobile ads SDK inline, then
 * checks an incoming share intent for an image Uri, and after a one-second delay starts a
 * SplashLocationTask on a background thread. The ads setup is guarded by flags under a lock: it
 * runs only while neither flag is set, and it sets one of them itself. Everything after the delay
 * is handed to SplashLocationTask, which receives this activity.
 */
package com.evverex.touristchatlite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.RemoteException;

import app.session.SplashLocationTask;

import com.google.android.gms.ads.RequestConfiguration;
import com.evverex.she.hire.tbf.R;

import d.g.b.c.f.d_2;
import d.g.b.c.h.a.a0;
import d.g.b.c.h.a.db;
import d.g.b.c.h.a.fn;
import d.g.b.c.h.a.ko2;
import d.g.b.c.h.a.lo2;
import d.g.b.c.h.a.mo2;
import d.g.b.c.h.a.ua;
import d.g.b.c.h.a.yl2;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SplashScreen extends AppCompatActivity {

    /**
     * Starts the task on a fresh thread so its work stays off the main thread; a null activity
     * throws a NullPointerException.
     */
    public static final void startWorker(SplashScreen splashScreen) {
        if (splashScreen != null) {
            new Thread(new SplashLocationTask(splashScreen)).start();
        } else {
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Uri uri;
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);

        // Start AdMob
        lo2 settingManager = lo2.c();
        // The flags are checked and set while holding the lock, so two activities starting
        // together cannot both run the setup.
        synchronized (settingManager.b) {
            if (!settingManager.d_5 && !settingManager.e_3) {
                settingManager.d_5 = true;
                try {
                    if (ua.b == null) {
                        ua.b = new ua();
                    }
                    ua.b.b(this, null);
                    settingManager.b(this);
                    settingManager.c.r1(new db());
                    settingManager.c.b0();
                    settingManager.c.m8(null, new d_2<>(new ko2(settingManager, this)));
                    // A value of -1 in both fields means no request configuration was set, so the
                    // configuration is passed on only otherwise. A RemoteException at that step is
                    // logged without aborting the rest of the setup.
                    if (!(settingManager.g.a == -1 && settingManager.g.b == -1)) {
                        RequestConfiguration configuration = settingManager.g;
                        try {
                            settingManager.c.U1(new d.g.b.c.h.a.f_2(configuration));
                        } catch (RemoteException e) {
                            fn.b5("Unable to set request configuration parcel.", e);
                        }
                    }
                    a0.a(this);
                    if (!((Boolean) yl2.j.f.a(a0.y2)).booleanValue() && !settingManager.a().endsWith("0")) {
                        fn.D5("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.h = new mo2(settingManager);
                    }
                } catch (RemoteException e) {
                    // A RemoteException from the setup is logged and the splash continues, but the
                    // flag set above stays set, so a later onCreate does not retry the setup.
                    fn.k5("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
        // End AdMob

        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        String action = intent.getAction();
        String type = intent.getType();

        // Only an ACTION_SEND share with an image MIME type is examined, and the stream extra is
        // kept only if it is a Uri; otherwise it is treated as null.
        if (Intrinsics.areEqual("android.intent.action.SEND", action) ) {
            if (type != null && StringsKt.startsWith(type, "image/", false)) {
                Parcelable parcelableExtra = getIntent().getParcelableExtra("android.intent.extra.STREAM");
                if (!(parcelableExtra instanceof Uri)) {
                    parcelableExtra = null;
                }
                uri = (Uri) parcelableExtra;
            }
        }

        // wait 1000 milliseconds and then start work
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The Handler was created on the main thread in onCreate, so this runs there one
                // second later and then hands off to a worker thread.
                startWorker(SplashScreen.this);
            }
        }, 1000);
    }
}
