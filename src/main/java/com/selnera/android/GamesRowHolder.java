/*
 * Holds the four text views of one games list row, cached as that row's tag.
 */
package com.selnera.android;

import android.widget.TextView;

final class GamesRowHolder {
    TextView playerWhiteView;
    TextView playerBlackView;
    TextView resultView;
    TextView commentView;
}
