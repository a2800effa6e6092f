import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    static boolean paused;
    private static Image[] sprites = new Image[10];
    private static Image[] spriteImages = new Image[100];

    private static final int ELEMENT_COMBO_LEVEL1 = 0;
    private static final int ELEMENT_COMBO_LEVEL2 = 1;
    private static final int ELEMENT_COMBO_LEVEL3 = 2;
    private static final int ELEMENT_COMBO_LEVEL4 = 3;
    private static final int ELEMENT_ENERGY_BALL = 4;
    private static final int ELEMENT_SHIELD = 5;

    private int pointerX = 0;

    // Draws one frame (step) of the animated effect of the given kind around (x, y).
    private void drawIndicator(Graphics g, int what, int x, int y, int d, int mirrored, int step) {
        int flip, dir;
        // Any nonzero value mirrors; dir negates every horizontal offset.
        if (mirrored == 0) { flip = Sprite.TRANS_NONE; dir = 1; }
        else { flip = Sprite.TRANS_MIRROR; dir = -1; }

        switch (what) {
            case ELEMENT_COMBO_LEVEL1:
                // Four sparks, each starting one step later; only each one's last frame uses
                // source x 32. Nothing is drawn after step 7.
                if (step == 0)
                    drawRegionAt(g, sprites[9], 32, 48, 8, 8, Sprite.TRANS_NONE, x + (-1) * dir, y, 33);
                else if (step <= 4)
                    drawRegionAt(g, sprites[9], (step <= 3) ? 24 : 32, 48, 8, 8, Sprite.TRANS_NONE, x + (-1) * dir, y - 1 + ((step <= 3) ? 0 : 1), 33);
                if (step >= 2 && step <= 5)
                    drawRegionAt(g, sprites[9], (step <= 4) ? 24 : 32, 48, 8, 8, Sprite.TRANS_NONE, x + 1 * dir, y - 3, 33);
                if (step >= 3 && step <= 6)
                    drawRegionAt(g, sprites[9], (step <= 5) ? 24 : 32, 48, 8, 8, Sprite.TRANS_NONE, x + (-2) * dir, y - 6, 33);
                if (step >= 4 && step <= 7)
                    drawRegionAt(g, sprites[9], (step <= 6) ? 24 : 32, 48, 8, 8, Sprite.TRANS_NONE, x + 1 * dir, y - 10 - ((step <= 6) ? 0 : 1), 33);
                break;

            case ELEMENT_COMBO_LEVEL2:
                // Three sparks, each starting one step later and rising 3 px per step; source x is
                // 72 minus 8 per frame (72, 64, 56), and the fourth frame reuses 64. For example,
                // step 3 draws the first spark from x 64 at y - 9. Nothing is drawn after step 5.
                if (step >= 0 && step < 4)
                    drawRegionAt(g, sprites[9], 72 - (((step < 3) ? step : 1) << 3), 0, 8, 8, flip, x + (-4) * dir, y - step * 3, 33);
                if (step > 0 && step < 5)
                    drawRegionAt(g, sprites[9], 72 - (((step < 4) ? step - 1 : 1) << 3), 0, 8, 8, flip, x + 5 * dir, y - 4 - (step - 1) * 3, 33);
                if (step >= 2 && step < 6)
                    drawRegionAt(g, sprites[9], 72 - (((step < 5) ? step - 2 : 1) << 3), 0, 8, 8, flip, x + 2 * dir, y - 6 - (step - 2) * 3, 33);
                break;

            case ELEMENT_COMBO_LEVEL3:
            case ELEMENT_COMBO_LEVEL4:
                drawRegionAt(g, sprites[9], 0, 0, 20, 16, flip, x, y, 3);
                // Level 3 takes source x 20 and level 4 takes 32, so LEVEL4 must stay LEVEL3 + 1.
                drawRegionAt(g, sprites[9], 20 + (what - ELEMENT_COMBO_LEVEL3) * 12, 0, 12, 12, flip, x + (-2) * dir, y, 3);
                break;

            case ELEMENT_ENERGY_BALL:
                // Source x is 1 + 8 * step, and step 3 reuses the step-1 frame; the two copies sit
                // d either side of x.
                drawRegionAt(g, sprites[9], 1 + (((step != 3) ? step : 1) << 3), 34, 6, 20, Sprite.TRANS_NONE, x - d, y, 3);
                drawRegionAt(g, sprites[9], 1 + (((step != 3) ? step : 1) << 3), 34, 6, 20, Sprite.TRANS_NONE, x + d, y, 3);
                break;

            // The anchors 40, 36, 20 and 24 are Graphics BOTTOM|RIGHT, BOTTOM|LEFT, TOP|LEFT and
            // TOP|RIGHT, so all four tiles meet at (x, y).
            case ELEMENT_SHIELD:
                // the same tile rotated into the four quarters around (x, y)
                drawRegionAt(g, spriteImages[23], 16 + (step << 4), 72, 16, 16, Sprite.TRANS_NONE, x, y, 40);
                drawRegionAt(g, spriteImages[23], 16 + (step << 4), 72, 16, 16, Sprite.TRANS_ROT90, x, y, 36);
                drawRegionAt(g, spriteImages[23], 16 + (step << 4), 72, 16, 16, Sprite.TRANS_ROT180, x, y, 20);
                drawRegionAt(g, spriteImages[23], 16 + (step << 4), 72, 16, 16, Sprite.TRANS_ROT270, x, y, 24);
                break;

            default:
                break;
        }
    }
}
