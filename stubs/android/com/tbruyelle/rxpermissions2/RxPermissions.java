/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), written from this app's
 * callers. Asks the platform for runtime permissions through the activity it was made with (or the
 * activity of the fragment it was made with): permissions already granted answer at once (at once
 * on the main thread, when subscribed there); the others go to the system dialog through the
 * activity's ActivityResultRegistry (Activity.requestPermissions), and its answer
 * (onRequestPermissionsResult) is what is emitted, on the main thread.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class RxPermissions {

    private static final AtomicInteger sNextKey = new AtomicInteger();

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    /** Emits once: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return ask(permissions).all(permission -> permission.granted).toObservable();
    }

    /** For each item of the upstream, asks for the permissions and emits one Permission each. */
    public <T> ObservableTransformer<T, Permission> ensureEach(String... permissions) {
        return upstream -> upstream.flatMap(item -> ask(permissions));
    }

    private Observable<Permission> ask(String... permissions) {
        return Observable.create(emitter -> {
            Runnable asking = () -> {
                FragmentActivity activity = mActivity != null ? mActivity : mFragment.requireActivity();
                // Each name is asked once, though a caller may list it twice.
                Set<String> missing = new LinkedHashSet<>();
                for (String name : permissions) {
                    // A permission revoked by policy still goes to the system dialog here.
                    // RxPermissions answers it as denied at once, without asking.
                    if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(name);
                    }
                }
                if (missing.isEmpty()) {
                    for (String name : permissions) {
                        emitter.onNext(new Permission(name, true, false));
                    }
                    emitter.onComplete();
                    return;
                }
                String key = "rxpermissions#" + sNextKey.getAndIncrement();
                AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
                launcher.set(activity.getActivityResultRegistry().register(key,
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        result -> {
                            launcher.get().unregister();
                            for (String name : permissions) {
                                boolean granted = !missing.contains(name) || Boolean.TRUE.equals(result.get(name));
                                emitter.onNext(new Permission(name, granted, !granted && showRationale(activity, name)));
                            }
                            emitter.onComplete();
                        }));
                launcher.get().launch(missing.toArray(new String[0]));
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                asking.run();
            } else {
                new Handler(Looper.getMainLooper()).post(asking);
            }
        });
    }

    private boolean showRationale(FragmentActivity activity, String name) {
        return mFragment != null ? mFragment.shouldShowRequestPermissionRationale(name)
                : ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
    }
}
