package com.velrara.draw.coloring.ui;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A lifecycle-aware observable that sends only new updates after subscription.
 * <p>
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observer after a new
 * value has been set explicitly.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Tag used for the warning about registering more than one observer.
     */
    private static final String TAG = "SingleLiveEvent";
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<T> observer) {

        // Only one observer gets each value: the first wrapper to see the pending flag clears it,
        // so the rest skip that value.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // compareAndSet consumes the flag atomically, so a value redelivered on
                // resubscription, such as after rotation, is dropped unless a new value was set.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is raised before the parent dispatches, so the wrapping observer sees it during
        // this same call.
        pending.set(true);
        super.setValue(t);
    }
}
