/*
 * Feeds the saved games of GamesListController into a list view, one row per game info entry. Rows
 * are inflated once and then reused. A GamesRowHolder stored as the view tag saves looking up the
 * four text views again. The adapter keeps no data of its own and reads the controller's games
 * list on every call.
 */
package com.selnera.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import chess.GameInfo;

final class GamesListAdapter
extends BaseAdapter {
    final GamesListController controller;
    private final LayoutInflater inflater;

    public GamesListAdapter(GamesListController gamesListController, Context context) {
        this.controller = gamesListController;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.controller.games.size();
    }

    @Override
    public final Object getItem(int position) {
        // Items are identified by their position, so getItem returns the boxed index rather than
        // the game info.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        GamesRowHolder gamesRowHolder;
        // A null view means no recycled row is available, so a new row is inflated and its holder
        // is attached. A recycled row must carry a GamesRowHolder tag for the cast below to work.
        if (view == null) {
            view = this.inflater.inflate(R.layout.list_games, parent, false);
            gamesRowHolder = new GamesRowHolder();
            gamesRowHolder.playerWhiteView = (TextView) view.findViewById(R.id.gamelist_playerwhite);
            gamesRowHolder.playerBlackView = (TextView) view.findViewById(R.id.gamelist_playerblack);
            gamesRowHolder.resultView = (TextView) view.findViewById(R.id.gamelist_result);
            gamesRowHolder.commentView = (TextView) view.findViewById(R.id.gamelist_comment);
            view.setTag(gamesRowHolder);
        } else {
            gamesRowHolder = (GamesRowHolder) view.getTag();
        }
        GamesListController controller = this.controller;
        GameInfo gameInfo = (GameInfo) controller.games.get(position);
        String white = gameInfo.getWhitePlayer();
        // A zero Elo counts as unknown and is left out. For example, white "W" with 1800 gives "W
        // (1800 Elo)", and with 0 gives just "W".
        String whiteText = gameInfo.getWhiteElo() != 0
                ? white + " (" + gameInfo.getWhiteElo() + " Elo)" : white;
        gamesRowHolder.playerWhiteView.setText(whiteText);
        // The black name gets the " - " prefix so that the two views read as one pairing, with the
        // same zero-Elo rule as white.
        String black = " - " + gameInfo.getBlackPlayer();
        String blackText = gameInfo.getBlackElo() != 0 ? black + " (" + gameInfo.getBlackElo() + " Elo)" : black;
        gamesRowHolder.playerBlackView.setText(blackText);
        gamesRowHolder.resultView.setText(
                androidx.activity.result.GameResults.resultText(gameInfo.getResult()));
        String date = androidx.activity.result.Utils.formatDate(view.getContext(), gameInfo.getDate());
        // Non-empty text from getComment is appended after two spaces; otherwise only the date shows.
        String commentText = gameInfo.getComment().length() > 0 ? date + "  " + gameInfo.getComment() : date;
        gamesRowHolder.commentView.setText(commentText);
        return view;
    }
}
