/*
 * Fills two vectors from storage in onCreate and shows them in a list view. The adapter and the
 * click listener are each handed this activity, whose package-private vectors hold the games and
 * their file names; loading runs before either is attached.
 */
package com.selnera.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.Vector;

import app.games.GameStorage;

/**
 * The saved games, newest first. A tap returns the game's file name as the result's action.
 */
public class GamesListController extends Activity {
    final Vector games = new Vector();
    final Vector fileNames = new Vector();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games);
        GameStorage.loadAllGames(this, games, fileNames);
        ListView listView = (ListView) findViewById(R.id.games_list);
        listView.setAdapter(new GamesListAdapter(this, this));
        listView.setOnItemClickListener(new GamesListItemClickListener(this));
    }
}
