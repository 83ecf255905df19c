/*
 * Runs after a global layout of a game screen view and hides optional info views that do not fit
 * its height. It unregisters itself after the first pass in which both info views are found.
 */
package com.selnera.android;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GameController controller;
    final View view;

    LayoutListener(GameController gameController, View view) {
        this.controller = gameController;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        GameController gameController = this.controller;
        View statusView = gameController.findViewById(R.id.gamestatus_view);
        View engineInfoView = gameController.findViewById(R.id.engineinfo_view);
        // If either view is missing, the listener stays registered and tries again on the next
        // layout.
        if (statusView == null || engineInfoView == null) {
            return;
        }
        float availableHeight = this.view.getHeight();
        float capturedHeight = gameController.capturedPieces.getHeight();
        float buttonSize = gameController.getResources().getDimension(R.dimen.play_naviButton_size);
        float statusHeight = statusView.getHeight();
        float engineInfoHeight = engineInfoView.getHeight();
        // Worked case: a height of 500 with captured 100, buttons 60 and status 40 gives 200
        // required. An engine info view of 350 makes 550 > 500, so engine info is hidden while
        // status stays.
        float requiredHeight = capturedHeight + buttonSize + statusHeight;
        // hide the optional views that do not fit
        if (engineInfoHeight + requiredHeight > availableHeight) {
            engineInfoView.setVisibility(View.GONE);
            if (requiredHeight > availableHeight) {
                statusView.setVisibility(View.GONE);
            }
        }
        // removeOnGlobalLayoutListener exists from API 16, and earlier versions use the older
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= 16) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
