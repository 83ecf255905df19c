/*
 * When run, cancels the toast given at construction, so a delayed post can end it early.
 */
package com.selnera.android;

import android.widget.Toast;

final class ToastCanceller implements Runnable {
    final Toast toast;

    ToastCanceller(Toast m) {
        this.toast = m;
    }

    @Override
    public final void run() {
        toast.cancel();
    }
}
