/*
 * Picks one pre-drawn board bitmap by style number and target size and decodes it once, in the
 * constructor. Each style offers a small fixed set of resolutions. The size is checked against the
 * thresholds 30, 40 and 60, and for some styles also 135. The first threshold not exceeded decides
 * the resource. No resizing happens here, so the bitmap can be larger or smaller than the size
 * asked for.
 */
package app.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnera.android.R;

public final class BoardImage {
    private final Bitmap bitmap;

    /**
     * board_style values 1 to 9 select named styles, and 0, negative numbers or anything above 9
     * fall to the default blue set. Each threshold test uses <=, so a size exactly on a threshold
     * gets the smaller image: 40 gives the _40 resource and 41 gives the _60 one.
     */
    public BoardImage(Context context, int target_size, int board_style) {
        int resource_id;
        switch(board_style) {
            case 1:
                // Styles 1, 7 and 9 have a fifth, larger image above 135. For example, 100 picks
                // classicwood_96 and 136 picks classicwood_192.
                if (target_size <= 30) resource_id = R.drawable.board_classicwood_30;
                else if (target_size <= 40) resource_id = R.drawable.board_classicwood_40;
                else if (target_size <= 60) resource_id = R.drawable.board_classicwood_60;
                else if (target_size <= 135) resource_id = R.drawable.board_classicwood_96;
                else resource_id = R.drawable.board_classicwood_192;
                // Each case decodes right after choosing the id, so the final bitmap field is
                // assigned exactly once on every path through the switch.
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 2:
                // Styles 2 to 6 and 8 stop at the _96 image, so any size above 60, even 500,
                // returns that one.
                if (target_size <= 30) resource_id = R.drawable.board_darkwood_30;
                else if (target_size <= 40) resource_id = R.drawable.board_darkwood_40;
                else if (target_size <= 60) resource_id = R.drawable.board_darkwood_60;
                else resource_id = R.drawable.board_darkwood_96;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 3:
                if (target_size <= 30) resource_id = R.drawable.board_lightwood_30;
                else if (target_size <= 40) resource_id = R.drawable.board_lightwood_40;
                else if (target_size <= 60) resource_id = R.drawable.board_lightwood_60;
                else resource_id = R.drawable.board_lightwood_96;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 4:
                if (target_size <= 30) resource_id = R.drawable.board_marble_30;
                else if (target_size <= 40) resource_id = R.drawable.board_marble_40;
                else if (target_size <= 60) resource_id = R.drawable.board_marble_60;
                else resource_id = R.drawable.board_marble_96;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 5:
                if (target_size <= 30) resource_id = R.drawable.board_metal_30;
                else if (target_size <= 40) resource_id = R.drawable.board_metal_40;
                else if (target_size <= 60) resource_id = R.drawable.board_metal_60;
                else resource_id = R.drawable.board_metal_96;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 6:
                if (target_size <= 30) resource_id = R.drawable.board_newwood1_30;
                else if (target_size <= 40) resource_id = R.drawable.board_newwood1_40;
                else if (target_size <= 60) resource_id = R.drawable.board_newwood1_60;
                else resource_id = R.drawable.board_newwood1_96;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 7:
                if (target_size <= 30) resource_id = R.drawable.board_newwood2_30;
                else if (target_size <= 40) resource_id = R.drawable.board_newwood2_40;
                else if (target_size <= 60) resource_id = R.drawable.board_newwood2_60;
                else if (target_size <= 135) resource_id = R.drawable.board_newwood2_96;
                else resource_id = R.drawable.board_newwood2_192;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 8:
                if (target_size <= 30) resource_id = R.drawable.board_simplewood_30;
                else if (target_size <= 40) resource_id = R.drawable.board_simplewood_40;
                else if (target_size <= 60) resource_id = R.drawable.board_simplewood_60;
                else resource_id = R.drawable.board_simplewood_96;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            case 9:
                if (target_size <= 30) resource_id = R.drawable.board_stone_30;
                else if (target_size <= 40) resource_id = R.drawable.board_stone_40;
                else if (target_size <= 60) resource_id = R.drawable.board_stone_60;
                else if (target_size <= 135) resource_id = R.drawable.board_stone_96;
                else resource_id = R.drawable.board_stone_192;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
                break;
            default:
                // The default blue set has only three sizes, so anything above 40 gets blue_60; a
                // size of 96 still yields blue_60.
                if (target_size <= 30) resource_id = R.drawable.board_blue_30;
                else if (target_size <= 40) resource_id = R.drawable.board_blue_40;
                else resource_id = R.drawable.board_blue_60;
                bitmap = BitmapFactory.decodeResource(context.getResources(), resource_id);
        }
    }

    /**
     * Returns the same decoded instance on every call, so all callers share one bitmap.
     */
    public final Bitmap getBitmap() {
        return bitmap;
    }
}
