/*
 * Shows two summaries from two stores, one text view each, and wires two reset buttons to the same
 * listener class, told apart by 0 and 1. Both text views are filled once in onCreate; showRating
 * and showScore can be run again to refresh them.
 */
package com.selnera.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.games.RatingStore;
import app.games.TacticsStore;

/**
 * Shows the rating from rated games against the engine and the tactics score; each has a reset
 * button that asks first.
 */
public class RatingController extends Activity {
    /**
     * Both stores get this activity at construction, before onCreate has run.
     */
    final RatingStore rating = new RatingStore(this);
    final TacticsStore score = new TacticsStore(this);
    private TextView ratingView;
    private TextView scoreView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating);
        ratingView = (TextView) findViewById(R.id.rating_view);
        scoreView = (TextView) findViewById(R.id.score_view);
        findViewById(R.id.rating_reset_button).setOnClickListener(new RatingResetClickListener(this, 0));
        findViewById(R.id.score_reset_button).setOnClickListener(new RatingResetClickListener(this, 1));
        showRating();
        showScore();
    }

    /** The estimate is over the last 50 games, as on the play screen. */
    final void showRating() {
        // The estimate is taken before the count check; with no rated games it is not shown.
        int elo = rating.estimateRating(50);
        // With no games the estimate is 0, which is no rating.
        if (rating.count() == 0)
            ratingView.setText(R.string.rating_no_rated_games);
        else
            ratingView.setText(getString(R.string.rating_x_elo_y_games, elo, RatingStore.strengthName(getResources(), elo), rating.count()));
    }

    final void showScore() {
        // The solved count covers every record, while the points come only from the most recent
        // 50.
        scoreView.setText(getString(R.string.score_x_solved_y_points, score.getRecordCount(), score.sumRecentPoints(50)));
    }
}
