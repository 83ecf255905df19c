/*
 * Stores each rated game as a fixed binary record appended to the private file rating.dat. The
 * records are read back lazily into a cached Vector of SavedGame. A rating is then estimated from
 * the most recent games using the logistic Elo relation. Both save and clear drop the cache, so
 * the next count or estimate rereads the file.
 */
package app.games;

import android.content.Context;
import android.content.res.Resources;

import com.selnera.android.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;

// persistent storage of rated games

public final class RatingStore {
    private final Context context;

    /**
     * Null means the games are not loaded yet, or the cache was invalidated by save or clear.
     */
    private Vector ratings = null;


    /**
     * A 400-point gap corresponds to 10-to-1 odds in the score ratio. The same value also caps an
     * all-win or all-loss estimate at ±400 from the average opponent.
     */
    final static float RATING_SPREAD = 400.0f;


    /**
     * @param context application context
     */
    public RatingStore(Context context) {
        this.context = context;
    }


    /**
     * convert numerical rating to equivalent strength name
     * @param resources resources access
     * @param rating numerical rating
     * @return human readable strength name
     */
    public static String strengthName(Resources resources, int rating) {
        // Rating 0 is its own category, and anything below it counts as beginner. For example,
        // 1420 falls in 1300 < r ≤ 1450 and gives advanced player.
        int strength_name_id;
        if (rating == 0) {
            strength_name_id = R.string.strength_shredder;
        } else if (rating <= 1000) {
            strength_name_id = R.string.strength_beginner;
        } else if (rating <= 1150) {
            strength_name_id = R.string.strength_intermediate_player;
        } else if (rating <= 1300) {
            strength_name_id = R.string.strength_casual_player;
        } else if (rating <= 1450) {
            strength_name_id = R.string.strength_advanced_player;
        } else if (rating <= 1600) {
            strength_name_id = R.string.strength_experienced_player;
        } else if (rating <= 1750) {
            strength_name_id = R.string.strength_club_player;
        } else if (rating <= 1900) {
            strength_name_id = R.string.strength_strong_club_player;
        } else if (rating <= 2050) {
            strength_name_id = R.string.strength_tournament_player;
        } else if (rating <= 2250) {
            strength_name_id = R.string.strength_expert;
        } else if (rating <= 2400) {
            strength_name_id = R.string.strength_master;
        } else if (rating <= 2500) {
            strength_name_id = R.string.strength_international_master;
        } else {
            strength_name_id = R.string.strength_grandmaster;
        }
        return resources.getString(strength_name_id);
    }


    /**
     * Any exception ends the read, including end of file or a missing file. Records read before
     * that point are kept, so a missing file yields an empty vector.
     */
    private Vector loadRatings() {
        if (ratings == null) {
            ratings = new Vector(64);
        } else {
            return ratings;
        }
        DataInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = context.openFileInput("rating.dat");
            in = new DataInputStream(fin);
            // read saved games until EOF exception
            while(true) {
                // A record is added only after readFrom returns, so a truncated final record is
                // not kept.
                SavedGame savedGame = new SavedGame();
                savedGame.readFrom(in);
                ratings.add(savedGame);
            }
        } catch(Exception e) {
        } finally {
            // close input stream
            try {
                if (in != null) in.close();
                if (fin != null) fin.close();
            } catch(Exception e2) { }
        }
        return ratings;
    }


    /**
     * save game to rating storage
     * @param score game result score
     */
    public final void save(float score, boolean is_engine_white, int opponent_elo, boolean is_full_strength) {
        // The cache is dropped first, so the next load rereads the file and sees this record.
        ratings = null;
        // Milliseconds since the epoch.
        long date = (new Date()).getTime();
        DataOutputStream out = null;
        FileOutputStream fout = null;
        try {
            // MODE_APPEND adds this record to the end of the file and keeps earlier games.
            fout = context.openFileOutput("rating.dat", Context.MODE_APPEND | Context.MODE_PRIVATE);
            out = new DataOutputStream(fout);
            // This write order defines the on-disk record: float, boolean, int, boolean, long.
            // Changing it changes the layout that earlier records already use.
            out.writeFloat(score);
            out.writeBoolean(is_engine_white);
            out.writeInt(opponent_elo);
            out.writeBoolean(is_full_strength);
            out.writeLong(date);
        } catch(Exception e) {
        } finally {
            try {
                if (out != null) out.close();
                if (fout != null) fout.close();
            } catch(Exception e2) { }
        }
    }


    /**
     * estimate rating
     * @param match_size last n games to be considered for rating estimation
     * @return estimated rating
     */
    public final int estimateRating(int match_size) {
        Vector ratings = loadRatings();
        float total_points = 0;
        int total_games = 0;
        int total_opponent_elo = 0;
        // Selects the last match_size games. For example, with 10 stored and match_size 4, indices
        // 6 to 9 are used. A match_size of 0 or below leaves no games, so the method returns 0.
        int start = ratings.size() - match_size;
        if (start < 0) start = 0;
        for(int i = start; i < ratings.size(); i++) {
            total_games++;
            total_points += ((SavedGame)ratings.get(i)).score;
            total_opponent_elo += ((SavedGame)ratings.get(i)).opponentElo;
        }
        if (total_games > 0) {
            int avg_opponent_elo = total_opponent_elo / total_games;
            float avg_points = (float)total_points / (float)total_games;
            int strength;
            // An all-win or all-loss average would make log10 infinite, so these cases are clamped
            // to ±RATING_SPREAD.
            if (avg_points == 1.0f)
                strength = (int)RATING_SPREAD;
            else if (avg_points == 0.0f)
                strength = -(int)RATING_SPREAD;
            else {
                // rating difference from the average score
                double x = avg_points / (1.0 - avg_points);
                // For example, an average score of 0.75 gives x = 3 and 400 × 0.477 ≈ 190.8, which
                // the int cast truncates to 190. Against opponents averaging 1500, the result is
                // 1690.
                strength = (int)(RATING_SPREAD * Math.log10(x));
            }
            // The score difference is applied around the average opponent Elo of the games used.
            return strength + avg_opponent_elo;
        }
        // With no games stored the result is 0, the same value strengthName reports by its own
        // name.
        return 0;
    }


    /**
     * Triggers the lazy load if needed, so the count reflects the file.
     */
    public final int count() {
        Vector games = loadRatings();
        return games.size();
    }


    /**
     * clear rating storage
     */
    public final void clear() {
        // Once the file is deleted, the next load hits the read exception at once and produces an
        // empty list.
        context.deleteFile("rating.dat");
        ratings = null;
    }
}
