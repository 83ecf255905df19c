package com.selnera.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class GamesListItemClickListener implements AdapterView.OnItemClickListener {
    final GamesListController controller;

    GamesListItemClickListener(GamesListController gamesListController) {
        this.controller = gamesListController;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        GamesListController controller = this.controller;
        // The chosen file name travels back as the intent action. fileNames must
        // stay parallel to the adapter's games list.
        controller.setResult(Activity.RESULT_OK, intent.setAction((String) controller.fileNames.get(position)));
        controller.finish();
    }
}
