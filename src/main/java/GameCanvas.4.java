import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that composes the game screen into off-screen layers and draws the battle menus, the
 * party status rows and the help line. Almost all state is static, so every instance shares it.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private int pointerX = 0;
    private int pointerY = 0;
    private boolean pointerPressed = false;

    private int cursorIndex = 0;

    private static String message = null;
    private static String hintText = null;
    private static Soul midlet;

    private static Font[] fonts = new Font[2];

    private static Image[] sprites = new Image[10];
    private static Graphics[] bufferGraphics = new Graphics[5];

    private static byte activeUnit;
    private static byte activeLayer;

    private static byte[] settings = new byte[4];

    private static byte[] menuState = new byte[3];
    private static byte[] menuState2 = new byte[2];
    /**
     * Row 1 holds the command cursor in [0]. Row 2 is the scrolling list: [0] selected index, [2]
     * entry count, [3] first visible entry, [4] visible rows. Row 3 holds the tab in [0] and the
     * tab count in [2].
     */
    private static byte[][] counters2 = new byte[8][7];
    static boolean paused;

    private static short[] flags2 = new short[17];
    private static short[][] levelGrid;
    private static short[][] itemTable = new short[133][4];
    /**
     * One row per panel. Panel content is drawn only when [2] reaches 8 (for panel 0, when [2]
     * equals [7]). [8]..[11] are read as the panel's x, y, width and height.
     */
    private static short[][] timers = new short[17][12];

    /**
     * Bit 31 redraws the tile map. Bits 0, 2, 3, 4 and 5 enable panels 0, 2, 3, 4 and 5, and bit
     * 29 enables the wrapped text.
     */
    private static int dirtyFlags;

    private static int[][] unitStats;

    private static StringBuffer messageBuffer;
    private static StringBuffer[] unitNames;
    private static StringBuffer[] textBuffers = new StringBuffer[3];

    private static String[][] textTable = new String[15][];

    /**
     * Draws every enabled panel into layer 1. Later panels paint over earlier ones, so the order
     * of the blocks below sets the stacking.
     */
    private void drawPanels() {
        activeLayer = 1;

        // Tile map: low 12 bits pick the tile, bits 12-14 the transform
        if ((dirtyFlags & 0x80000000) != 0) {
            // levelGrid needs at least 28 rows of 30 cells. Rows 0-26 are full 8x8 tiles; row 27
            // is cut to 4 px high at y 216 (27 * 8).
            for (int row = 0; row < 27; row++) {
                for (int col = 0; col < 30; col++) {
                    // The tile sheet is 30 tiles wide, so tile 65 comes from column 5, row 2,
                    // which is source pixel (40, 16).
                    drawRegionAt(bufferGraphics[activeLayer], sprites[0], (levelGrid[row][col] & 0xFFF) % 30 << 3, (levelGrid[row][col] & 0xFFF) / 30 << 3, 8, 8, levelGrid[row][col] >> 12 & 7, col << 3, row << 3, 20);
                }
            }
            for (int index = 0; index < 30; index++) {
                drawRegionAt(bufferGraphics[activeLayer], sprites[0], (levelGrid[27][index] & 0xFFF) % 30 << 3, (levelGrid[27][index] & 0xFFF) / 30 << 3, 8, 4, levelGrid[27][index] >> 12 & 7, index << 3, 216, 20);
            }
        }

        if ((dirtyFlags & 4) != 0 && timers[2][2] == 8) {
            drawTweenSprite(bufferGraphics[activeLayer], 2, 0, 0);

            short x0 = timers[2][8];
            short y0 = timers[2][9];
            short w = timers[2][10];

            switch (menuState[1]) {
            case 4:
            case 5:
                int dimColor = 16627017;

                switch (menuState[1]) {
                case 5:
                    dimColor = 11238975;
                    break;

                default:
                    break;
                }

                // The five commands sit 18 px apart, and the track follows counters2[1][0].
                drawTrack(bufferGraphics[activeLayer], x0 + 8, y0 + 16 + counters2[1][0] * 18, 56);
                // The first command is shown as available only when stat 37 exceeds twice stat 42.
                // For example, stat 42 = 10 and stat 37 = 25 gives 20 - 25 < 0, so it is
                // available.
                drawShadowedText(bufferGraphics[activeLayer], "攻击", x0 + w / 2, y0 + 16, 3, (unitStats[activeUnit][42] << 1) - unitStats[activeUnit][37] < 0 ? counters2[1][0] == 0 ? 16772543 : dimColor : 11238975, -1, 0);
                drawShadowedText(bufferGraphics[activeLayer], "技能", x0 + w / 2, y0 + 16 + 18, 3, counters2[1][0] == 1 ? 16772543 : dimColor, -1, 0);
                drawShadowedText(bufferGraphics[activeLayer], "道具", x0 + w / 2, y0 + 16 + 36, 3, counters2[1][0] == 2 ? 16772543 : dimColor, -1, 0);
                drawShadowedText(bufferGraphics[activeLayer], "防御", x0 + w / 2, y0 + 16 + 54, 3, counters2[1][0] == 3 ? 16772543 : dimColor, -1, 0);
                // The last command is greyed whenever flags2[0] is nonzero, even if it is
                // selected.
                drawShadowedText(bufferGraphics[activeLayer], "逃跑", x0 + w / 2, y0 + 16 + 72, 3, flags2[0] != 0 ? 11238975 : counters2[1][0] == 4 ? 16772543 : dimColor, -1, 0);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
                if (counters2[2][2] > 0) {
                    drawTrack(bufferGraphics[activeLayer], x0 + 8, y0 + 16 + (counters2[2][0] - counters2[2][3] << 4), 128);
                    // When all entries fit, end is the count itself and ignores the scroll offset.
                    // Otherwise it is first visible + visible rows.
                    int end = counters2[2][2] <= counters2[2][4] ? counters2[2][2] : counters2[2][3] + counters2[2][4];
                    int tableIndex;
                    switch (menuState[1]) {
                    case 8:
                    case 9:
                        tableIndex = 0;
                        break;

                    default:
                        tableIndex = 3;
                        break;
                    }
                    int selColor;
                    int idleColor;
                    switch (menuState[1]) {
                    case 6:
                    case 8:
                        selColor = 16772543;
                        idleColor = 16627017;
                        break;

                    case 7:
                    case 9:
                    default:
                        selColor = 16627017;
                        idleColor = 11238975;
                        break;
                    }
                    // List indices address itemTable rows directly, so the entry count must not
                    // exceed its 133 rows.
                    for (int itemIndex = counters2[2][3]; itemIndex < end; itemIndex++) {
                        // Entries whose [1] is zero or below always use the greyed colour, even
                        // when selected.
                        drawShadowedText(bufferGraphics[activeLayer], textTable[tableIndex][itemTable[itemIndex][2]], x0 + 14, y0 + 16 + (itemIndex - counters2[2][3]) * 18, 6, itemTable[itemIndex][1] > 0 ? counters2[2][0] == itemIndex ? selColor : idleColor : 11238975, -1, 0);
                        drawShadowedText(bufferGraphics[activeLayer], (new StringBuffer()).append("").append(itemTable[itemIndex][3]).toString(), x0 + 132, y0 + 16 + (itemIndex - counters2[2][3]) * 18, 10, itemTable[itemIndex][1] > 0 ? counters2[2][0] == itemIndex ? selColor : idleColor : 11238975, -1, 0);
                    }

                    // This break leaves the outer switch, so the "nothing" text below is reached
                    // only for an empty list.
                    break;
                }
                switch (menuState[1]) {
                case 6:
                case 7:
                    drawShadowedText(bufferGraphics[activeLayer], "什么也没有学会", x0 + 14, y0 + 18, 6, 16772543, -1, 0);
                    break;

                case 8:
                case 9:
                default:
                    drawShadowedText(bufferGraphics[activeLayer], "什么也没有持有", x0 + 14, y0 + 18, 6, 16772543, -1, 0);
                    break;
                }
                break;

            default:
                break;
            }
        }

        if ((dirtyFlags & 8) != 0 && timers[3][2] == 8) {
            drawTweenSprite(bufferGraphics[activeLayer], 3, 0, 0);

            short x0 = timers[3][8];
            short y0 = timers[3][9];
            short w = timers[3][10];
            short h = timers[3][11];

            switch (menuState[1]) {
            case 6:
            case 7:
                Graphics graphics;
                String label;
                switch (counters2[3][0]) {
                case 0:
                    drawRegionAt(bufferGraphics[activeLayer], sprites[8], 16, 16, 16, 16, 0, x0 + 8, y0 + h / 2, 6);
                    graphics = bufferGraphics[activeLayer];
                    label = "\u6280\u80FD";
                    drawShadowedText(graphics, label, x0 + 8 + 16 + 28, y0 + h / 2, 3, 16772543, -1, 0);
                    break;

                case 1:
                case 2:
                    drawRegionAt(bufferGraphics[activeLayer], sprites[8], 32, 16, 16, 16, 0, x0 + 8, y0 + h / 2, 6);
                    graphics = bufferGraphics[activeLayer];
                    label = counters2[3][0] != 1 ? "\u8F85\u52A9" : "\u653B\u51FB";
                    drawShadowedText(graphics, label, x0 + 8 + 16 + 28, y0 + h / 2, 3, 16772543, -1, 0);
                    break;
                }

                // The tab arrows are hidden while bit 8 of the active unit's stat 43 is set. Each
                // arrow appears only when there is a tab in its direction.
                if ((unitStats[activeUnit][43] & 8) == 0) {
                    if (counters2[3][0] < counters2[3][2] - 1) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 40, 40, 8, 8, 0, x0 + 8 + 16 + 1, y0 + h / 2, 6);
                    }
                    if (counters2[3][0] > 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 40, 40, 8, 8, 2, x0 + 8 + 16 + 10 + 36 + 1, y0 + h / 2, 6);
                    }
                }
                break;

            case 8:
            case 9:
                drawShadowedText(bufferGraphics[activeLayer], "\u9053\u5177", x0 + w / 2, y0 + h / 2 + 2, 3, 16772543, -1, 0);
                break;

            default:
                // Five ticks 32 px apart (x 7 to 135) over a 131 px bar, split into four coloured
                // 32 px segments.
                fillRectangle(bufferGraphics[activeLayer], 0, x0 + 7, y0 + 18, 3, 6);
                fillRectangle(bufferGraphics[activeLayer], 0, x0 + 39, y0 + 18, 3, 6);
                fillRectangle(bufferGraphics[activeLayer], 0, x0 + 71, y0 + 18, 3, 6);
                fillRectangle(bufferGraphics[activeLayer], 0, x0 + 103, y0 + 18, 3, 6);
                fillRectangle(bufferGraphics[activeLayer], 0, x0 + 135, y0 + 18, 3, 6);
                fillRectangle(bufferGraphics[activeLayer], 0, x0 + 7, y0 + 20, 131, 3);
                drawLine(bufferGraphics[activeLayer], 9014265, x0 + 8, y0 + 19, x0 + 8, y0 + 22);
                drawLine(bufferGraphics[activeLayer], 9014265, x0 + 9, y0 + 21, x0 + 40, y0 + 21);
                drawLine(bufferGraphics[activeLayer], 9014265, x0 + 40, y0 + 21, x0 + 40, y0 + 22);
                drawLine(bufferGraphics[activeLayer], 6614462, x0 + 40, y0 + 19, x0 + 40, y0 + 20);
                drawLine(bufferGraphics[activeLayer], 6614462, x0 + 41, y0 + 21, x0 + 72, y0 + 21);
                drawLine(bufferGraphics[activeLayer], 6614462, x0 + 72, y0 + 21, x0 + 72, y0 + 22);
                drawLine(bufferGraphics[activeLayer], 12845039, x0 + 72, y0 + 19, x0 + 72, y0 + 20);
                drawLine(bufferGraphics[activeLayer], 12845039, x0 + 73, y0 + 21, x0 + 104, y0 + 21);
                drawLine(bufferGraphics[activeLayer], 12845039, x0 + 104, y0 + 21, x0 + 104, y0 + 22);
                drawLine(bufferGraphics[activeLayer], 16185343, x0 + 104, y0 + 19, x0 + 104, y0 + 20);
                drawLine(bufferGraphics[activeLayer], 16185343, x0 + 105, y0 + 21, x0 + 136, y0 + 21);
                drawLine(bufferGraphics[activeLayer], 16185343, x0 + 136, y0 + 19, x0 + 136, y0 + 22);
                break;
            }
        }

        if ((dirtyFlags & 0x10) != 0 && timers[4][2] == 8) {
            drawTweenSprite(bufferGraphics[activeLayer], 4, 0, 0);

            int baseX = timers[4][8] - 4;
            int baseY = timers[4][9] + 4;

            switch (menuState[1]) {
            case 6:
            case 7:
            case 8:
            case 9:
                // Only units 0-2 are shown, 16 px apart. A unit whose [1] is negative leaves its
                // row empty.
                for (int unit = 0; unit <= 2; unit++) {
                    if (unitStats[unit][1] >= 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 44, 0, 12, 6, 0, baseX + 8, baseY + 6 + (unit << 4), 20);
                        drawNumber(bufferGraphics[activeLayer], 0, unitStats[unit][3], baseX + 48, baseY + 3 + (unit << 4), 24);
                        drawMeter(bufferGraphics[activeLayer], 4, baseX + 8, baseY + 13 + (unit << 4), 40, unitStats[unit][3], unitStats[unit][5]);

                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 44, 8, 12, 6, 0, baseX + 50, baseY + 6 + (unit << 4), 20);
                        drawNumber(bufferGraphics[activeLayer], 0, unitStats[unit][4], baseX + 83, baseY + 3 + (unit << 4), 24);
                        drawMeter(bufferGraphics[activeLayer], 5, baseX + 50, baseY + 13 + (unit << 4), 32, unitStats[unit][4], unitStats[unit][6]);
                    }
                }

                break;

            default:
                for (int unit = 0; unit <= 2; unit++) {
                    if (unitStats[unit][1] >= 0) {
                        int nameColor = 11238975;

                        switch (menuState[1]) {
                        case 4:
                        case 5:
                            // In states 4 and 5 only the active unit is highlighted. In state 10,
                            // every unit whose stat 90 is non-negative is highlighted.
                            if (unit == activeUnit) {
                                drawTrack(bufferGraphics[activeLayer], baseX + 8, baseY + 12 + (unit << 4), 48);
                                nameColor = 16772543;
                            }
                            break;

                        case 10:
                            if (unitStats[unit][90] >= 0) {
                                drawTrack(bufferGraphics[activeLayer], baseX + 8, baseY + 12 + (unit << 4), 48);
                                nameColor = 16772543;
                            }
                            break;

                        default:
                            break;
                        }
                        drawShadowedText(bufferGraphics[activeLayer], unitNames[unit].toString(), baseX + 8, baseY + 12 + (unit << 4), 6, nameColor, -1, 0);

                        // Five slots, three per row: slots 0-2 sit at y + 0 and slots 3-4 at y +
                        // 6, with 9 px between columns.
                        for (int pip = 0; pip < 5; pip++) {
                            drawRegionAt(bufferGraphics[activeLayer], sprites[9], 24, 34, 9, 6, 0, baseX + 56 + pip % 3 * 9, baseY + 6 + (unit << 4) + pip / 3 * 6, 20);
                        }
                        // Each two-bit group in stat 43 picks one icon. Its low bit chooses
                        // transform 0 over 1, so that bit wins when both bits are set.
                        if ((unitStats[unit][43] & 0x60) != 0) {
                            drawRegionAt(bufferGraphics[activeLayer], sprites[9], 34, 35, 7, 4, (unitStats[unit][43] & 0x20) != 0 ? 0 : 1, baseX + 56 + 1, baseY + 6 + (unit << 4) + 1, 20);
                        }
                        if ((unitStats[unit][43] & 0x180) != 0) {
                            drawRegionAt(bufferGraphics[activeLayer], sprites[9], 43, 35, 7, 4, (unitStats[unit][43] & 0x80) != 0 ? 0 : 1, baseX + 56 + 9 + 1, baseY + 6 + (unit << 4) + 1, 20);
                        }
                        if ((unitStats[unit][43] & 0x600) != 0) {
                            drawRegionAt(bufferGraphics[activeLayer], sprites[9], 52, 35, 7, 4, (unitStats[unit][43] & 0x200) != 0 ? 0 : 1, baseX + 56 + 18 + 1, baseY + 6 + (unit << 4) + 1, 20);
                        }
                        if ((unitStats[unit][43] & 0x800) != 0) {
                            drawRegionAt(bufferGraphics[activeLayer], sprites[9], 70, 35, 7, 5, 0, baseX + 56 + 1, baseY + 6 + (unit << 4) + 6 + 1, 20);
                        }
                        if ((unitStats[unit][43] & 0x1000) != 0) {
                            drawRegionAt(bufferGraphics[activeLayer], sprites[9], 61, 35, 7, 5, 0, baseX + 56 + 9 + 1, baseY + 6 + (unit << 4) + 6 + 1, 20);
                        }

                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 44, 0, 12, 6, 0, baseX + 88, baseY + 6 + (unit << 4), 20);
                        drawNumber(bufferGraphics[activeLayer], 0, unitStats[unit][3], baseX + 128, baseY + 3 + (unit << 4), 24);
                        drawMeter(bufferGraphics[activeLayer], 4, baseX + 88, baseY + 13 + (unit << 4), 40, unitStats[unit][3], unitStats[unit][5]);
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 44, 8, 12, 6, 0, baseX + 130, baseY + 6 + (unit << 4), 20);
                        drawNumber(bufferGraphics[activeLayer], 0, unitStats[unit][4], baseX + 163, baseY + 3 + (unit << 4), 24);
                        drawMeter(bufferGraphics[activeLayer], 5, baseX + 130, baseY + 13 + (unit << 4), 32, unitStats[unit][4], unitStats[unit][6]);
                    }
                }
                break;
            }
        }

        if ((dirtyFlags & 0x20) != 0 && timers[5][2] == 8) {
            drawTweenSprite(bufferGraphics[activeLayer], 5, 0, 0);

            short x0 = timers[5][8];
            short y0 = timers[5][9];
            short h = timers[5][11];

            switch (menuState[1]) {
            case 6:
                if (counters2[2][2] > 0) {
                    // Guarded by the count so that itemTable is never read through an empty list's
                    // selection.
                    drawShadowedText(bufferGraphics[activeLayer], textTable[4][itemTable[counters2[2][0]][2]], x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                }
                break;

            case 8:
                if (counters2[2][2] > 0) {
                    drawShadowedText(bufferGraphics[activeLayer], textTable[2][itemTable[counters2[2][0]][2]], x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                }
                break;

            case 1:
            case 2:
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                drawShadowedText(bufferGraphics[activeLayer], messageBuffer.toString(), x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                break;

            case 4:
                switch (counters2[1][0]) {
                case 0:
                    drawShadowedText(bufferGraphics[activeLayer], "进行攻击", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;

                case 1:
                    drawShadowedText(bufferGraphics[activeLayer], "使用魔法/技能", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;

                case 2:
                    drawShadowedText(bufferGraphics[activeLayer], "使用道具", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;

                case 3:
                    drawShadowedText(bufferGraphics[activeLayer], "进行防御", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;

                case 4:
                    drawShadowedText(bufferGraphics[activeLayer], "脱离战斗", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;
                }
                break;

            case 5:
            case 7:
            case 9:
                switch (menuState[2]) {
                case 4:
                case 5:
                case 6:
                case 7:
                    // Counts flagged targets (stat 44 nonzero) among units 0-6, so unitStats needs
                    // at least 7 rows here.
                    int count = 0;

                    for (int i = 0; i < 7; i++) {
                        if (unitStats[i][1] >= 0 && unitStats[i][44] != 0) {
                            count++;
                        }
                    }

                    if (count > 1) {
                        switch (menuState[2]) {
                        case 4:
                        case 5:
                            drawShadowedText(bufferGraphics[activeLayer], "纵向范围", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                            break;

                        default:
                            drawShadowedText(bufferGraphics[activeLayer], "横向范围", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                            break;
                        }
                        // This break leaves only the target switch. With one target, control falls
                        // through to show it by name.
                        break;
                    }
                    // a single target: show it like the cases below

                case 0:
                case 1:
                case 2:
                case 3:
                case 10:
                case 11:
                    int unit;
                    // Expects a flagged unit. If there is none, the loop leaves unit at 7 and row
                    // 7 is read.
                    for (unit = 0; unit < 7; unit++) {
                        if (unitStats[unit][1] >= 0 && unitStats[unit][44] != 0) {
                            break;
                        }
                    }

                    drawShadowedText(bufferGraphics[activeLayer], unitNames[unit].toString(), x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);

                    // Icons start 16 px after the name and step 8 px each. A name 36 px wide puts
                    // the first icon at x0 + 64.
                    int iconX = 12 + fonts[0].stringWidth(unitNames[unit].toString()) + 16;

                    if ((unitStats[unit][43] & 0x60) != 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 34, 35, 7, 4, (unitStats[unit][43] & 0x20) != 0 ? 0 : 1, x0 + iconX, y0 + h / 2, 6);
                        iconX += 8;
                    }
                    if ((unitStats[unit][43] & 0x180) != 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 43, 35, 7, 4, (unitStats[unit][43] & 0x80) != 0 ? 0 : 1, x0 + iconX, y0 + h / 2, 6);
                        iconX += 8;
                    }
                    if ((unitStats[unit][43] & 0x600) != 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 52, 35, 7, 4, (unitStats[unit][43] & 0x200) != 0 ? 0 : 1, x0 + iconX, y0 + h / 2, 6);
                        iconX += 8;
                    }
                    if ((unitStats[unit][43] & 0x800) != 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 70, 35, 7, 5, 0, x0 + iconX, y0 + h / 2, 6);
                        iconX += 8;
                    }
                    if ((unitStats[unit][43] & 0x1000) != 0) {
                        drawRegionAt(bufferGraphics[activeLayer], sprites[9], 61, 35, 7, 5, 0, x0 + iconX, y0 + h / 2, 6);
                    }
                    break;

                case 8:
                    drawShadowedText(bufferGraphics[activeLayer], "敌方全体", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;

                case 9:
                    drawShadowedText(bufferGraphics[activeLayer], "我方全体", x0 + 12, y0 + h / 2 + 2, 6, 16772543, -1, 0);
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }

        }

        switch (menuState2[1]) {
        case 3:
        case 4:
            if ((dirtyFlags & 1) != 0 && timers[0][2] == timers[0][7]) {
                drawTweenSprite(bufferGraphics[activeLayer], 0, 0, 0);
            }
            if ((dirtyFlags & 0x20000000) != 0 && timers[0][2] == timers[0][7]) {
                drawWrappedText(bufferGraphics[activeLayer], 0, textBuffers[0].toString(), 8, 6, 16772543, 0);
            }
            break;
        }
    }

    /**
     * An empty string is stored as null, so readers only need a null check. Slot 0 sets message;
     * any other slot sets hintText.
     */
    private static void setTextSlot(int slot, String value) {
        if ("".equals(value)) {
            value = null;
        }
        if (slot == 0) {
            message = value;
        } else {
            hintText = value;
        }
    }

    /**
     * Runs only while settings[1] is 0. The duration is in units of 100 ms, so 3 gives 300 ms.
     * Failures are swallowed and never reach the caller.
     */
    private static void vibrate2(int durationUnits) {
        if (settings[1] == 0) {
            try {
                Display.getDisplay(midlet).vibrate(durationUnits * 100);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads "/" + name + ".MID" from the jar; the extension case must match the resource. Returns
     * null on any failure. The collection is requested after every attempt, whether or not the
     * load succeeded.
     */
    private Player loadMidi(String name) {
        Player player = null;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).append(".MID").toString()), "audio/midi");
        } catch (Exception e) {
        }
        System.gc();
        return player;
    }

    public final void playerUpdate(Player player, String event, Object data) {
    }
}
