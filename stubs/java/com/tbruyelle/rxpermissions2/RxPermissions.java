/* Stand-in for RxPermissions 2 (not served by Maven Central): asks the system for runtime permissions
 * through a headless support Fragment and emits the answers. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** true only when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One Permission per name: granted ones at once, the others after the system dialog. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(name, true, false));
                } else {
                    missing.add(name);
                }
            }
            // With no names this completes at once and request gives true; RxPermissions throws
            // IllegalArgumentException instead.
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                manager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(missing.toArray(new String[0]), emitter);
        });
    }

    /** Headless fragment that receives the system's answer. */
    public static class RxPermissionsFragment extends Fragment {
        private String[] pending;
        private ObservableEmitter<Permission> emitter;

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            pending = permissions;
            this.emitter = emitter;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            // An interrupted request answers with empty arrays: those names count as denied.
            for (int i = 0; i < pending.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(pending[i], granted, shouldShowRequestPermissionRationale(pending[i])));
            }
            emitter.onComplete();
            emitter = null;
        }
    }
}
