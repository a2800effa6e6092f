import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that draws the game's menu windows into bufferGraphics[imageIndex]. All state it draws
 * from is held in static arrays, so every instance shows the same data.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int pointerX = 0, pointerY = 0, pointerId = 0;

    private static Image[] sprites = new Image[10];
    private static Graphics[] bufferGraphics = new Graphics[5];
    /**
     * Selects which entry of bufferGraphics every draw call in drawWindows targets.
     */
    private static byte imageIndex;
    /**
     * Index 2 holds the current menu screen state, and it picks what every window draws.
     */
    private static byte[] menuState = new byte[3];
    /**
     * Splits the categoryNames indices by equipment slot: slot 0 uses kinds 0 to 5 and slot 1 uses
     * kinds 6 to 8.
     */
    private static byte[] levelBounds = {0, 6, 9};
    /**
     * Skill ids in [0, 28) get the first type icon and ids in [28, 57) the second. Ids from 57 on
     * get none.
     */
    private static byte[] levelOffsets = {0, 28, 57};
    private static byte[] selectedSlots = new byte[3];
    /**
     * Each row here is the state of one list level. [n][0] is the cursor, [n][2] the entry count,
     * [n][3] the first visible row and [n][4] the rows per page. Row 1 holds only the main menu
     * cursor, 0 to 9.
     */
    private static byte[][] counters2 = new byte[8][7];
    private static byte[][] skillLevels = new byte[5][22];
    static boolean active;
    /**
     * Item id b is of kind k when itemTypeStarts[k] <= b < itemTypeStarts[k + 1]. Ten bounds give
     * nine kinds, one per categoryNames entry. Id 30 falls in [28, 36), which is kind 1.
     */
    private static short[] itemTypeStarts = {19, 28, 36, 43, 50, 57, 64, 71, 79, 85};
    /**
     * Soul id b has attribute n when attrBounds[n] <= b < attrBounds[n + 1]. Fourteen bounds give
     * thirteen attributes, covering ids 87 to 132. Id 95 falls in [93, 97), which is attribute 2.
     */
    private static short[] attrBounds = {87, 90, 93, 97, 100, 104, 107, 111, 116, 122, 125, 129, 132, 133};
    private static short[][] memberInfo = new short[5][13];
    private static short[][] memberExp = new short[5][22];
    private static short[][] playerStats = new short[5][46];
    private static short[][] archiveSlots = new short[3][18];
    /**
     * Rows of the list currently shown. Column 2 holds the entry id and column 3 a quantity or MP
     * cost. A 0 in column 1 draws the entry in the dim colour. The job list reads its id from
     * column 0 instead.
     */
    private static short[][] itemTable = new short[133][4];
    private static short[][] timers = new short[17][12];
    private static short[][] skillTable2 = new short[22][16];
    private static short[][] itemStats = new short[133][39];
    private static int dirtyFlags;
    private static int gold;
    private static int[] expBase = new int[5];
    private static int[] expTable = new int[50];
    private static String[] itemCategories = {"消耗品", "装备  ", "贵重品", "灵魂"};
    private static String[] categoryNames = {"剑", "短刃", "枪", "弓", "手套", "杖", "衣服", "轻铠", "重铠"};
    private static String[] rowNames = {"前锋", "后卫"};
    private static String[] statNames = {"攻击", "防御", "速度  ", "精神", "魔力  ", "CRT   ", "闪躲"};
    private static String[] elementNames = {"火", "冰", "雷", "--"};
    private static String[][] dialogTexts = new String[31][];
    private static String[][] textTable = new String[15][];

    /**
     * Draws the contents of every visible menu window, ids 2 to 15, on top of its frame. Inside
     * the switch, continue ends the current window and moves to the next one. Break leaves only
     * the inner switch and runs whatever follows it for the same window. Window 4 is the only
     * window with shared code after its inner switch.
     */
    private void drawWindows() {
        for (int ww = 2; ww < 16; ww++) {
            // A window is drawn only when its bit in dirtyFlags is set and timers[ww][2] is
            // nonzero. Both must hold. Bits 0, 1 and 16 and up are never read here.
            if ((dirtyFlags & (1 << ww)) == 0 || timers[ww][2] == 0) {
                continue;
            }

            // timers[ww][8] to [11] give the window rectangle as left, top, width and height.
            // Every position below is an offset from this rectangle.
            short x = timers[ww][8], y = timers[ww][9], w = timers[ww][10], h = timers[ww][11];

            // The frame is drawn first so the text and icons that follow land on top of it.
            drawTweenSprite(bufferGraphics[imageIndex], ww, 0, 0);

            switch (ww) {
                case 2:
                    // The title text depends on the screen state. States not listed leave the
                    // window with only its frame.
                    switch (menuState[2]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 10:
                        case 15:
                        case 19:
                        case 24:
                        case 35:
                        case 36:
                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0, 32, 36, 10, 0, x + (int) (w / 2), y + (int) (h / 2), 3);
                            break;
                        case 8:
                        case 9:
                            // Anchor numbers are sums of MIDP Graphics flags: 3 is
                            // HCENTER|VCENTER, 6 LEFT|VCENTER, 10 RIGHT|VCENTER, 17 HCENTER|TOP,
                            // 20 LEFT|TOP, 24 RIGHT|TOP and 36 LEFT|BOTTOM.
                            drawShadowedText(bufferGraphics[imageIndex], "装备", x + (int) (w / 2), y + (int) (h / 2) + (int) 2, 3, 16772543, -1, 0);
                            break;
                        case 11:
                            drawShadowedText(bufferGraphics[imageIndex], "状态", x + (int) (w / 2), y + (int) (h / 2) + (int) 2, 3, 16772543, -1, 0);
                            break;
                        case 12:
                            drawShadowedText(bufferGraphics[imageIndex], "职业", x + (int) (w / 2), y + (int) (h / 2) + (int) 2, 3, 16772543, -1, 0);
                            break;
                        case 16:
                        case 17:
                        case 18:
                            drawShadowedText(bufferGraphics[imageIndex], "更换灵魂", x + (int) (w / 2), y + (int) (h / 2) + (int) 2, 3, 16772543, -1, 0);
                            break;
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            drawShadowedText(bufferGraphics[imageIndex], "更换职业", x + (int) (w / 2), y + (int) (h / 2) + (int) 2, 3, 16772543, -1, 0);
                            break;
                        case 25:
                        case 26:
                        case 29:
                            drawShadowedText(bufferGraphics[imageIndex], "保存", x + (int) 8, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                            break;
                        case 27:
                        case 28:
                        case 30:
                            drawShadowedText(bufferGraphics[imageIndex], "读取", x + (int) 8, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                            break;
                        case 32:
                        case 33:
                        case 34:
                            drawShadowedText(bufferGraphics[imageIndex], "帮助", x + (int) 16, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                            break;
                    }
                    break;
                case 3:
                    switch (menuState[2]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 10:
                        case 13:
                        case 14:
                        case 15:
                        case 19:
                        case 24:
                        case 31:
                        case 35:
                        case 36: {
                            // The cursor row sits at y + 22 + 23 * cursor, the same 23 px step as
                            // the labels (18 + 5). Cursor 2 puts it at y + 68, the row of the
                            // third label.
                            drawTrack(bufferGraphics[imageIndex], x + (int) 8, y + (int) (20) + ((int) (counters2[1][0] * 18 + 2)) + ((counters2[1][0] * 5)), 48);
                            int a3;
                            int a4;
                            // State 0 means the main menu itself has focus. Any other state listed
                            // here is a submenu opened from it, so the list switches to the dimmer
                            // pair while the current entry keeps the brighter of the two.
                            if (menuState[2] == 0) {
                                // 16772543 marks the focused or selected entry, 16627017 an
                                // unselected one, and 11238975 an entry of a list that has lost
                                // focus.
                                a3 = 16772543;
                                a4 = 16627017;
                            } else {
                                a3 = 16627017;
                                a4 = 11238975;
                            }
                            drawShadowedText(bufferGraphics[imageIndex], "道具", x + w / 2, y + 20 + 2, 3, counters2[1][0] == 0 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "技能", x + w / 2, y + 20 + 18 + 7, 3, counters2[1][0] == 1 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "装备", x + w / 2, y + 20 + 36 + 12, 3, counters2[1][0] == 2 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "状态", x + w / 2, y + 20 + 54 + 17, 3, counters2[1][0] == 3 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "队列", x + w / 2, y + 20 + 72 + 22, 3, counters2[1][0] == 4 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "灵魂", x + w / 2, y + 20 + 90 + 27, 3, counters2[1][0] == 5 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "职业", x + w / 2, y + 20 + 108 + 32, 3, counters2[1][0] == 6 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "记录", x + w / 2, y + 20 + 126 + 37, 3, counters2[1][0] == 7 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "设置", x + w / 2, y + 20 + 144 + 42, 3, counters2[1][0] == 8 ? a3 : a4, 0, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "帮助", x + w / 2, y + 20 + 162 + 47, 3, counters2[1][0] == 9 ? a3 : a4, 0, 0);
                            break;
                        }
                        case 8:
                        case 9:
                        case 11:
                        case 16:
                        case 17:
                        case 18:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            // selectedSlots[counters2[2][0]] turns the party cursor into a member
                            // index. That index must be 0 to 4 to fit playerStats and memberInfo.
                            // Field 0 picks the name in textTable[10], and field 2 is the level.
                            drawShadowedText(bufferGraphics[imageIndex], textTable[10][playerStats[selectedSlots[counters2[2][0]]][0]], x + 9, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "LV:", x + 64 + 18, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[selectedSlots[counters2[2][0]]][2], x + 64 + 58, y + (int) (h / 2) + (int) 2, 10, 16772543, -1, 0);
                            break;
                        case 12:
                            drawShadowedText(bufferGraphics[imageIndex], "" + textTable[10][playerStats[selectedSlots[counters2[2][0]]][0]] + "详情", x + (int) (8 + 4), y + (int) (h / 2) - (int) 1, 6, 16772543, -1, 0);
                            break;
                        case 32:
                        case 33:
                        case 34: {
                            // Help topic rows are 27 px apart (2 + 21 + 4), counted from the first
                            // visible row counters2[2][3]. The cursor row is the cursor minus that
                            // top row.
                            drawTrack(bufferGraphics[imageIndex], x + (int) 8, y + (int) (22) + (int) (((counters2[2][0] - counters2[2][3]) * (2 + 21 + 4))), 72);
                            // d is one past the last visible row. With 12 entries, top row 3 and a
                            // page of 4, rows 3 to 6 are drawn. When the count fits in one page
                            // the rows run from top up to count - 1, so top is expected to be 0
                            // then.
                            int d = counters2[2][2] > counters2[2][4] ? counters2[2][3] + counters2[2][4] : counters2[2][2], a, b;
                            if (menuState[2] == 32) {
                                a = 16772543;
                                b = 16627017;
                            } else {
                                a = 16627017;
                                b = 11238975;
                            }
                            for (int n = counters2[2][3]; n < d; n++) {
                                drawShadowedText(bufferGraphics[imageIndex], textTable[13][n], x + (int) 8, y + (int) (22) + (int) ((n - counters2[2][3]) * (2 + 21 + 4)), 6, counters2[2][0] == n ? a : b, -1, 0);
                            }
                            break;
                        }
                    }
                    break;
                // Window 4. States 8 and 9 break out of the inner switch and reach the member
                // summary below it. Every other state ends with continue. A new state here that
                // breaks instead of continuing will also draw that summary.
                case 4: {
                    switch (menuState[2]) {
                        case 0:
                        case 4:
                        case 7:
                        case 10:
                        case 15:
                        case 19:
                        case 24:
                        case 31:
                        case 35:
                        case 36:
                            // The listed states show the gold window: two labels from sprites[8]
                            // at x + 25 and x + 146, with the amount right-aligned at x + 213.
                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 54, 32, 22, 10, 0, timers[ww][8] + 25, timers[ww][9] + timers[ww][11] / 2 - 5, 20);
                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 34, 32, 20, 10, 0, timers[ww][8] + 48 + 98, timers[ww][9] + timers[ww][11] / 2 - 5, 20);
                            drawShadowedText(bufferGraphics[imageIndex], "" + gold, timers[ww][8] + (48) + (int) (55 * 3), timers[ww][9] + (int) (timers[ww][11] / 2), 10, 16772543, -1, 0);
                            continue;
                        case 8:
                            break;
                        case 9:
                            // counters2[4][2] is the number of entries in the candidate list. With
                            // none, nothing is compared.
                            if (counters2[4][2] > 0) {
                                for (int u = 0; u <= 1; u++) {
                                    int stat;
                                    // 5 + u asks for stat rows 5 and 6, the maximum HP and MP
                                    // shown after the slash elsewhere. A zero result draws
                                    // nothing. A positive result uses the arrow at sprite x 80 and
                                    // colour 8952061, a negative one the arrow at 88 and colour
                                    // 16615560, and the magnitude is printed in both cases.
                                    if ((stat = computeStatGain(selectedSlots[counters2[2][0]], 5 + u, 1 + counters2[3][0], itemTable[counters2[4][0]][2])) != 0) {
                                        int col;
                                        if (stat > 0) {
                                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + 102, y + (int) 28 + u * (int) ((12) + (int) (2)), 6);
                                            col = 8952061;
                                        } else {
                                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + 102, y + (int) 28 + u * (int) ((12) + (int) (2)), 6);
                                            col = 16615560;
                                        }
                                        if (u == 0) {
                                            drawShadowedText(bufferGraphics[imageIndex], "HP", x + 75, y + 12, 10, col, -1, 0);
                                        } else {
                                            drawShadowedText(bufferGraphics[imageIndex], "MP", x + 75, y + 12, 10, col, -1, 0);
                                        }
                                        drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 102 + 8 + 18, y + (int) 28 + u * (int) ((12) + (int) (2)), 10, col, -1, 0);
                                    }
                                }
                            }
                            break;
                        case 11: {
                            byte member = selectedSlots[counters2[2][0]];

                            // Portraits sit in sprites[4] as a grid six cells wide, each cell 40 x
                            // 56 px. Portrait p is at column p % 6, row p / 6, so portrait 8 is
                            // read from (80, 56).
                            drawRegionAt(bufferGraphics[imageIndex], sprites[4], 0 + memberInfo[member][0] % 6 * 40, 0 + memberInfo[member][0] / 6 * 56, 40, 56, 0, x + (int) 8, y + (int) 8, 20);

                            int k = x + 4;
                            // Status icons come from playerStats[member][43]: mask 2 first, then
                            // mask 4, or mask 8 only when 4 is clear, then mask 16. The x position
                            // advances only after an icon is drawn, so the icons pack left with no
                            // gaps. Mask 1 and higher bits get no icon.
                            if ((playerStats[member][43] & 2) != 0) {
                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0 * 16, 0 * 16, 16, 16, 0, k, y + 54, 20);
                                k += 16;
                            }
                            if ((playerStats[member][43] & 4) != 0) {
                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 1 * 16, 0 * 16, 16, 16, 0, k, y + 54, 20);
                                k += 16;
                            } else if ((playerStats[member][43] & 8) != 0) {
                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 2 * 16, 0 * 16, 16, 16, 0, k, y + 54, 20);
                                k += 16;
                            }
                            if ((playerStats[member][43] & 16) != 0) {
                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0 * 16, 1 * 16, 16, 16, 0, k, y + 54, 20);
                            }

                            drawShadowedText(bufferGraphics[imageIndex], "职业: " + textTable[6][memberInfo[member][1]], x + (int) (8 + 40 + 4), y + 17, 6, 16772543, -1, 0);
                            // Job 0 shows no level. A job level of 2 or more reads MASTER, so
                            // levels 0 and 1 show as Lv1 and Lv2.
                            if (memberInfo[member][1] != 0) {
                                if (skillLevels[member][memberInfo[member][1]] < 2) {
                                    drawShadowedText(bufferGraphics[imageIndex], "Lv" + (skillLevels[member][memberInfo[member][1]] + 1), x + 172, y + 17, 6, 16772543, -1, 0);
                                    for (int j = 0; j <= skillLevels[member][memberInfo[member][1]]; j++) {
                                    }
                                } else {
                                    drawShadowedText(bufferGraphics[imageIndex], "MASTER", x + 172, y + 17, 6, 16772543, -1, 0);
                                }
                            }

                            drawShadowedText(bufferGraphics[imageIndex], "HP:", x + 56, y + 38, 6, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][3] + "/", x + 125, y + 38, 10, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][5], x + 161, y + 38, 10, 16772543, -1, 0);

                            drawShadowedText(bufferGraphics[imageIndex], "MP:", x + 56, y + 57, 6, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][4] + "/", x + 125, y + 57, 10, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][6], x + 161, y + 57, 10, 16772543, -1, 0);

                            // Field 42 is the formation row and indexes rowNames, so it must be 0
                            // or 1.
                            drawShadowedText(bufferGraphics[imageIndex], "队列:" + rowNames[playerStats[member][42]], x + 56, y + 76, 6, 16772543, -1, 0);

                            // t sums the member's first level entries of expTable, and m drops the
                            // last of them. So m is the total needed to reach the current level
                            // and t the total for the next one. At level 3 with entries 10, 20 and
                            // 30, t is 60 and m is 30, and the line reads (30 + expBase)/60. Level
                            // 0 leaves both at 0. k is reused here as the loop index and ends
                            // equal to the level.
                            int t = 0, m = 0;
                            for (k = 0; k < playerStats[member][2]; k++) {
                                m += expTable[k];
                                t += expTable[k];
                            }

                            if (k > 0) {
                                m -= expTable[k - 1];
                            }

                            drawShadowedText(bufferGraphics[imageIndex], "EXP:", x + 86, y + 95 - 1, 10, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + (m + expBase[member]) + "/", x + w - 8 - 42 - 30, y + 95 - 1, 10, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + t, x + w - 8 - 10, y + 95 - 1, 10, 16772543, -1, 0);

                            // Meters 1 and 2 compare current HP and MP (fields 3 and 4) against
                            // their maximums (fields 5 and 6).
                            drawMeter(bufferGraphics[imageIndex], 1, x + 174, y + 32, 56, playerStats[member][3], playerStats[member][5]);
                            drawMeter(bufferGraphics[imageIndex], 2, x + 174, y + 51, 56, playerStats[member][4], playerStats[member][6]);
                            continue;
                        }
                        case 12: {
                            byte member = selectedSlots[counters2[2][0]];

                            // A negative itemTable[0][0] means the job list is empty. Up to ten
                            // rows are drawn from counters2[3][3], stopping at the first row whose
                            // column 0 is negative. The list must therefore end with such a row,
                            // or the loop reads past the last row of the table.
                            if (itemTable[0][0] >= 0) {
                                for (int j = counters2[3][3]; j < counters2[3][3] + 10 && itemTable[j][0] >= 0; j++) {
                                    // Rows are 19 px apart (2 + 12 + 5).
                                    drawShadowedText(bufferGraphics[imageIndex], textTable[6][itemTable[j][0]], x + (int) 12, y + (int) (22) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], ":", x + (int) (12 + 52 + 8), y + (int) (22) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 6, 16772543, -1, 0);

                                    if (skillLevels[member][itemTable[j][0]] < 2) {
                                        // This is the same cumulative sum as the member level,
                                        // over the job's cost columns 13 + level. The & 0xFFFF
                                        // reads each short as unsigned, so a stored -25536 counts
                                        // as 40000. At job level 1 with costs 100 and 300, t is
                                        // 400 and m is 100.
                                        int m = 0, t = 0;
                                        int k;
                                        for (k = 0; k <= skillLevels[member][itemTable[j][0]]; k++) {
                                            m += skillTable2[itemTable[j][0]][13 + k] & 0xFFFF;
                                            t += skillTable2[itemTable[j][0]][13 + k] & 0xFFFF;
                                        }
                                        if (k > 0) {
                                            m -= skillTable2[itemTable[j][0]][13 + k - 1] & 0xFFFF;
                                        }

                                        drawShadowedText(bufferGraphics[imageIndex], "" + (m + memberExp[member][itemTable[j][0]]) + "/", x + w - 16 - 28, y + (int) (22) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 10, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], "" + t, x + w - 16 - 4 + 3, y + (int) (22) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 10, 16772543, -1, 0);

                                        drawMeter(bufferGraphics[imageIndex], 0, x + 112, y + (int) (22) - (int) (4) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 48, m + memberExp[member][itemTable[j][0]], t);
                                    } else {
                                        drawShadowedText(bufferGraphics[imageIndex], "MASTER", x + 112, y + (int) (22) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 6, 16772543, -1, 0);
                                    }

                                    // One 16 px icon is drawn for each job level earned, taken
                                    // from sprites[8] at (112, 0) and starting at x + 78.
                                    for (int c = 0; c < skillLevels[member][itemTable[j][0]]; c++) {
                                        drawRegionAt(bufferGraphics[imageIndex], sprites[8], 7 * 16, 0 * 16, 16, 16, 0, x + 78 + (c << 4), y + (int) (22) + (int) ((j - counters2[3][3]) * (2 + 12 + 5)), 6);
                                    }
                                }

                                // The scroll bar appears only when more than one job is listed.
                                if (counters2[3][2] > 1) {
                                    drawScrollBar(bufferGraphics[imageIndex], x + (int) (w - 16), y + (int) 8, h - (int) (8 + 8), counters2[3][3], counters2[3][2], counters2[3][4], 12);
                                }
                                continue;
                            }
                            drawShadowedText(bufferGraphics[imageIndex], "没有任何职业", x + 20, y + 20, 6, 16772543, -1, 0);
                            continue;
                        }
                        case 16:
                        case 17:
                        case 18:
                        case 20:
                        case 21:
                        case 22:
                        case 23: {
                            byte member = selectedSlots[counters2[2][0]];
                            // Draws the member's sprite, whose id is in field 1 of playerStats.
                            drawEntity(bufferGraphics[imageIndex], playerStats[member][1], x + (int) 8, y + (int) 8, 0, 0, 0, 0, 0, 0, 24, 16, 32);

                            switch (menuState[2]) {
                                case 16:
                                    for (int u = 0; u <= 1; u++) {
                                        int stat;
                                        // State 16 passes -1 as the item. Its arrow and colour
                                        // choice is the reverse of state 17's: a positive result
                                        // gets arrow 88 and colour 16615560.
                                        if ((stat = computeStatGain(member, 5 + u, 3 + counters2[3][0], -1)) != 0) {
                                            int col;
                                            if (stat > 0) {
                                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + 83 + (int) 2, y + (int) (11 + 1), 6);
                                                col = 16615560;
                                            } else {
                                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + 83 + (int) 2, y + (int) (11 + 1), 6);
                                                col = 8952061;
                                            }
                                            drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 102 + 8 + 18, y + 12, 10, col, -1, 0);
                                        }
                                    }
                                    // fall through
                                case 17:
                                    // State 16 falls into this block, so the state check keeps the
                                    // candidate comparison to state 17 only. Both states then fall
                                    // into the HP and MP lines of case 18.
                                    if (menuState[2] == 17 && counters2[4][2] > 0) {
                                        for (int u = 0; u <= 1; u++) {
                                            int stat;
                                            if ((stat = computeStatGain(member, 5 + u, 3 + counters2[3][0], itemTable[counters2[4][0]][2])) != 0) {
                                                int col;
                                                if (stat > 0) {
                                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + 83 + (int) 2, y + (int) (11 + 1), 6);
                                                    col = 8952061;
                                                } else {
                                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + 83 + (int) 2, y + (int) (11 + 1), 6);
                                                    col = 16615560;
                                                }
                                                if (u == 0) {
                                                    drawShadowedText(bufferGraphics[imageIndex], "HP", x + 75, y + 12, 10, col, -1, 0);
                                                } else {
                                                    drawShadowedText(bufferGraphics[imageIndex], "MP", x + 75, y + 12, 10, col, -1, 0);
                                                }
                                                drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 102 + 8 + 18, y + 12, 10, col, -1, 0);
                                            }
                                        }
                                    }
                                    // fall through
                                case 18:
                                    drawShadowedText(bufferGraphics[imageIndex], "HP:", x + 25, y + 24, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][3] + "/", x + (int) (28 + 4 * 16), y + (int) 24, 10, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][5], x + 28 + 48 + 54, y + (int) 24, 10, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "MP:", x + 25, y + (int) (24 + (12 + 2)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][4] + "/", x + (int) (28 + 4 * 16), y + (int) (24 + (12 + 2)), 10, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][6], x + 28 + 48 + 54, y + (int) (24 + (12 + 2)), 10, 16772543, -1, 0);
                                    break;
                                default:
                                    // States 20 to 23 show the current job name. When the list is
                                    // not empty they also show the highlighted job after "> ".
                                    drawShadowedText(bufferGraphics[imageIndex], textTable[6][memberInfo[member][1]], x + 28, y + (int) 8, 20, 16772543, -1, 0);
                                    if (counters2[3][2] > 0) {
                                        drawShadowedText(bufferGraphics[imageIndex], "> " + textTable[6][itemTable[counters2[3][0]][2]], x + 28 + (int) (8 + 4), y + 20 + 8, 20, 16772543, -1, 0);
                                    }
                                    break;
                            }

                            // For each element column 36 to 38 of itemStats, sums the values of
                            // both soul slots, memberInfo fields 4 and 5, and skips a negative
                            // (empty) slot. Each total is shown beside its 8 px icon from
                            // sprites[8] at x 48 + 8u, with groups 34 px apart.
                            for (int u = 0; u < 3; u++) {
                                int v = 0;
                                for (int k = 0; k < 2; k++) {
                                    if (memberInfo[member][k + 4] >= 0) {
                                        v += itemStats[memberInfo[member][k + 4]][u + 36];
                                    }
                                }

                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 48 + (u << 3), 2 * 8, 8, 8, 0, x + (int) 30 + (int) (u * (2 * 8 + 18)), y + (int) (38 + 16), 20);
                                drawShadowedText(bufferGraphics[imageIndex], "*" + v, x + (int) 28 + 12 + (int) (u * (2 * 8 + 18)), y + 38 + 4 + 16, 6, 16772543, -1, 0);
                            }
                            continue;
                        }
                        case 33:
                        case 34: {
                            drawTrack(bufferGraphics[imageIndex], x + (int) 16, y + 22 + (counters2[3][0] - counters2[3][3]) * 20 + 4, 112);
                            int d = counters2[3][2] > counters2[3][4] ? counters2[3][3] + counters2[3][4] : counters2[3][2];
                            int a, b;
                            if (menuState[2] == 33) {
                                a = 16772543;
                                b = 16627017;
                            } else {
                                a = 16627017;
                                b = 11238975;
                            }
                            for (int j = counters2[3][3]; j < d; j++) {
                                // textTable[14] is laid out in blocks of 14 topics per help
                                // category. Category 2, row 3 reads entry 31.
                                drawShadowedText(bufferGraphics[imageIndex], textTable[14][counters2[2][0] * 14 + j], x + 8, y + 22 + (j - counters2[3][3]) * 20 + 4, 6, counters2[3][0] == j ? a : b, -1, 0);
                            }
                            continue;
                        }
                        default:
                            continue;
                    }

                    // Reached only from states 8 and 9 of window 4. Draws the portrait, job name,
                    // current HP and MP, and row of the selected member.
                    byte member = selectedSlots[counters2[2][0]];
                    drawRegionAt(bufferGraphics[imageIndex], sprites[4], 0 + memberInfo[member][0] % 6 * 40, 0 + memberInfo[member][0] / 6 * 56, 40, 56, 0, x + 8, y + 8, 20);
                    drawShadowedText(bufferGraphics[imageIndex], textTable[6][memberInfo[member][1]], x + 51, y + 16, 6, 16772543, -1, 0);
                    drawShadowedText(bufferGraphics[imageIndex], "HP:", x + 51, y + 32, 6, 16772543, -1, 0);
                    drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][3], x + 123, y + 32, 10, 16772543, -1, 0);
                    drawShadowedText(bufferGraphics[imageIndex], "MP:", x + 51, y + 46, 6, 16772543, -1, 0);
                    drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][4], x + 123, y + 46, 10, 16772543, -1, 0);
                    drawShadowedText(bufferGraphics[imageIndex], "队列:" + rowNames[playerStats[member][42]], x + 51, y + 61, 6, 16772543, -1, 0);
                    break;
                }
                case 5:
                case 6:
                case 7:
                    switch (menuState[2]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 10:
                        case 13:
                        case 14:
                        case 15:
                        case 19:
                        case 24:
                        case 35:
                        case 36: {
                            byte member;
                            // Windows 5, 6 and 7 show party slots 0, 1 and 2. A negative slot is
                            // empty and draws nothing.
                            if ((member = selectedSlots[ww - 5]) >= 0) {
                                int a, bm;
                                // State 0 draws every slot bright with the normal portrait sheet.
                                // States 4, 7, 10, 15 and 19 brighten only the slot under
                                // counters2[2][0]. Every other state dims all slots. bm 1 switches
                                // the portrait source from sprites[4] to sprites[5].
                                switch (menuState[2]) {
                                    case 0:
                                        a = 16772543;
                                        bm = 0;
                                        break;
                                    case 4:
                                    case 7:
                                    case 10:
                                    case 15:
                                    case 19:
                                        if (counters2[2][0] == ww - 5) {
                                            a = 16772543;
                                            bm = 0;
                                        } else {
                                            a = 16627017;
                                            bm = 1;
                                        }
                                        break;
                                    default:
                                        a = 16627017;
                                        bm = 1;
                                        break;
                                }

                                drawShadowedText(bufferGraphics[imageIndex], textTable[10][playerStats[member][0]], x + 53, y + (int) 6, 20, a, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "LV:", x + w - 50, y + (int) 6, 20, a, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][2], x + w - 11, y + (int) 6, 24, a, -1, 0);

                                drawShadowedText(bufferGraphics[imageIndex], textTable[6][memberInfo[member][1]], x + 53, y + (int) 24, 20, a, -1, 0);
                                if (memberInfo[member][1] != 0) {
                                    if (skillLevels[member][memberInfo[member][1]] < 2) {
                                        drawShadowedText(bufferGraphics[imageIndex], ":" + (skillLevels[member][memberInfo[member][1]] + 1), x + 53 + 54, y + (int) 24, 20, a, -1, 0);
                                        drawMeter(bufferGraphics[imageIndex], 0, x + 136, y + 30, 32, memberExp[member][memberInfo[member][1]], skillTable2[memberInfo[member][1]][13 + skillLevels[member][memberInfo[member][1]]]);
                                    } else {
                                        drawShadowedText(bufferGraphics[imageIndex], ":MASTER", x + 53 + 54, y + (int) 24, 20, a, -1, 0);
                                    }
                                }

                                drawShadowedText(bufferGraphics[imageIndex], "HP:", x + 53, y + (int) 40, 20, a, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][3], x + 110, y + (int) 40, 24, a, -1, 0);

                                drawShadowedText(bufferGraphics[imageIndex], "MP:", x + 53, y + (int) 40 + (int) (16 + 0), 20, a, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][4], x + 110, y + (int) 40 + (int) (16 + 0), 24, a, -1, 0);

                                drawShadowedText(bufferGraphics[imageIndex], "EXP:", x + 72, y + 72, 20, a, -1, 0);
                                drawMeter(bufferGraphics[imageIndex], 1, x + 112, y + 44, 56, playerStats[member][3], playerStats[member][5]);
                                drawMeter(bufferGraphics[imageIndex], 2, x + 112, y + 60, 56, playerStats[member][4], playerStats[member][6]);

                                // expTable holds 50 entries, and levels below 50 read the
                                // requirement at index level - 1. At level 50 or more the meter is
                                // drawn full, as 1 of 1.
                                if (playerStats[member][2] < 50) {
                                    drawMeter(bufferGraphics[imageIndex], 3, x + 112, y + 76, 56, expBase[member], expTable[playerStats[member][2] - 1]);
                                } else {
                                    drawMeter(bufferGraphics[imageIndex], 3, x + 112, y + 76, 56, 1, 1);
                                }

                                // For row 1 the portrait is drawn at (x + 12, y + 10) after
                                // filling the box at (x + 3, y + 6). For row 0 the two positions
                                // swap. Any other row value draws no portrait.
                                if ((playerStats[member][42] ^ 1) == 0) {
                                    fillRectangle(bufferGraphics[imageIndex], 0, x + (int) 3, y + (int) 6, 40, 56);
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[bm + 4], 0 + memberInfo[member][0] % 6 * 40, 0 + memberInfo[member][0] / 6 * 56, 40, 56, 0, x + 12, y + 6 + 4, 20);
                                } else if ((playerStats[member][42] ^ 1) == 1) {
                                    fillRectangle(bufferGraphics[imageIndex], 0, x + (int) 12, y + (int) 6 + 4, 40, 56);
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[bm + 4], 0 + memberInfo[member][0] % 6 * 40, 0 + memberInfo[member][0] / 6 * 56, 40, 56, 0, x + 3, y + 6, 20);
                                }

                                int k = x + 4;
                                if ((playerStats[member][43] & 2) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0 * 16, 0 * 16, 16, 16, 0, k, y + 54, 20);
                                    k += 16;
                                }
                                if ((playerStats[member][43] & 4) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 1 * 16, 0 * 16, 16, 16, 0, k, y + 54, 20);
                                    k += 16;
                                } else if ((playerStats[member][43] & 8) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 2 * 16, 0 * 16, 16, 16, 0, k, y + 54, 20);
                                    k += 16;
                                }
                                if ((playerStats[member][43] & 16) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0 * 16, 1 * 16, 16, 16, 0, k, y + 54, 20);
                                }
                            }
                            continue;
                        }
                        case 8:
                        case 9: {
                            byte member = selectedSlots[counters2[2][0]];

                            switch (ww) {
                                case 5: {
                                    // Stat rows 7 to 13 of playerStats line up with statNames 0 to
                                    // 6, 26 px apart (2 + 12 + 12).
                                    for (int k = 7; k <= 13; k++) {
                                        drawShadowedText(bufferGraphics[imageIndex], statNames[k - 7], x + (int) 6, y + (int) 16 + (int) ((k - 7) * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][k], x + (int) (8 + 48 + 14 - 2), y + (int) 16 + (int) ((k - 7) * (2 + 12 + 12)), 10, 16772543, -1, 0);
                                    }

                                    int atr;
                                    // Finds the first of rows 31 to 33 whose value is below 100.
                                    // If all three are 100 or more, atr ends at 34 and the last
                                    // entry of elementNames is shown. With values 120, 80 and 90
                                    // the loop stops at 32 and shows elementNames[1].
                                    for (atr = 31; atr <= 33 && playerStats[member][atr] >= 100; atr++) {
                                    }

                                    drawShadowedText(bufferGraphics[imageIndex], "属性", x + (int) 6, y + (int) 16 + (int) ((7) * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], elementNames[atr - 31], x + 10 + 59, y + (int) 16 + (int) ((7) * (2 + 12 + 12)), 10, 16772543, -1, 0);

                                    if (menuState[2] == 9 && counters2[4][2] > 0) {
                                        // k from 2 to 8 asks for stat rows 7 to 13, the same rows
                                        // listed above, and places each arrow on row k - 2.
                                        for (int k = 2; k <= 8; k++) {
                                            int stat;
                                            if ((stat = computeStatGain(member, 5 + k, 1 + counters2[3][0], itemTable[counters2[4][0]][2])) != 0) {
                                                int col;
                                                if (stat > 0) {
                                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + (8 + 48 + 14 - 2), y + (int) 16 + (int) ((k - 2) * (2 + 12 + 12)), 6);
                                                    col = 8952061;
                                                } else {
                                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + (8 + 48 + 14 - 2), y + (int) 16 + (int) ((k - 2) * (2 + 12 + 12)), 6);
                                                    col = 16615560;
                                                }
                                                drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 10 + 62 + 8 + 12, y + (int) 16 + (int) ((k - 2) * (2 + 12 + 12)), 10, col, -1, 0);
                                            }
                                        }
                                    }
                                    continue;
                                }
                                case 6:
                                case 7: {
                                    // Window 6 is slot 0 and window 7 is slot 1 of
                                    // counters2[3][0]. memberInfo fields 2 and 3 hold the equipped
                                    // ids, negative for none.
                                    int k = ww - 6;
                                    if (counters2[3][0] == k) {
                                        drawTrack(bufferGraphics[imageIndex], x + (int) (w / 2) - (int) (32 / 2), y + 17, 32);
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], ww == 6 ? "武器" : "防具", x + (int) (w / 2), y + 17, 3, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], (memberInfo[member][k + 2] >= 0) ? textTable[0][memberInfo[member][k + 2]] : "无", x + (int) (w / 2), y + 36, 3, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                                    continue;
                                }
                                default:
                                    continue;
                            }
                        }
                        case 11: {
                            byte member = selectedSlots[counters2[2][0]];
                            switch (ww) {
                                case 5:
                                    drawShadowedText(bufferGraphics[imageIndex], "武器", x + (int) 12, y + (int) 18, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "防具", x + (int) 12, y + (int) 18 + 40, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "灵魂1", x + (int) 12, y + (int) 18 + 80, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "灵魂2", x + (int) 12, y + (int) 18 + 120, 6, 16772543, -1, 0);

                                    // memberInfo fields 2 to 5 are the four slots in the order of
                                    // the labels above, 40 px apart. A negative value means the
                                    // slot is empty.
                                    for (int k = 2; k <= 5; k++) {
                                        drawShadowedText(bufferGraphics[imageIndex], memberInfo[member][k] >= 0 ? textTable[0][memberInfo[member][k]] : "没有", x + 18, y + (int) 37 + (int) ((k - 2) * (8 + 32)), 6, 16772543, -1, 0);
                                    }
                                    continue;
                                case 6: {
                                    for (int k = 7; k <= 13; k++) {
                                        drawShadowedText(bufferGraphics[imageIndex], statNames[k - 7] + "", x + (int) 15, y + (int) 16 + (int) ((k - 7) * (2 + 12 + 6)), 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][k], x + 85, y + (int) 16 + (int) ((k - 7) * (2 + 12 + 6)), 10, 16772543, -1, 0);
                                    }

                                    int atr;
                                    for (atr = 31; atr <= 33 && playerStats[member][atr] >= 100; atr++) {
                                    }

                                    drawShadowedText(bufferGraphics[imageIndex], "属性", x + (int) 15, y + (int) 16 + (int) ((7) * (2 + 12 + 6)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], elementNames[atr - 31], x + (int) (8 + 48 - 4) + (int) ((2 + 12 + 6 + 8) * (2 - 1)), y + (int) 16 + (int) ((7) * (2 + 12 + 6)), 10, 16772543, -1, 0);
                                    continue;
                                }
                                default:
                                    continue;
                            }
                        }
                        case 16:
                        case 17:
                        case 18: {
                            byte member = selectedSlots[counters2[2][0]];
                            switch (ww) {
                                case 5: {
                                    for (int k = 7; k <= 13; k++) {
                                        drawShadowedText(bufferGraphics[imageIndex], statNames[k - 7], x + (int) 6, y + (int) 16 + (int) ((k - 7) * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][k], x + 10 + 58, y + (int) 16 + (int) ((k - 7) * (2 + 12 + 12)), 10, 16772543, -1, 0);
                                    }

                                    int atr;
                                    for (atr = 31; atr <= 33 && playerStats[member][atr] >= 100; atr++) {
                                    }

                                    drawShadowedText(bufferGraphics[imageIndex], "属性  :", x + 6, y + 16 + (int) (7 * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], elementNames[atr - 31], x + 10 + 58, y + (int) 16 + (int) ((7) * (2 + 12 + 12)), 10, 16772543, -1, 0);

                                    switch (menuState[2]) {
                                        case 16:
                                            // Same stat rows as the state 9 list, but with -1 as
                                            // the item, and with the sign-to-colour mapping
                                            // reversed as in the HP and MP window.
                                            for (int k = 2; k <= 8; k++) {
                                                int stat;
                                                if ((stat = computeStatGain(member, 5 + k, 3 + counters2[3][0], -1)) != 0) {
                                                    int col;
                                                    if (stat > 0) {
                                                        drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + 10 + 55, y + 16 - 130, 6);
                                                        col = 16615560;
                                                    } else {
                                                        drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + 10 + 55, y + 16 - 130, 6);
                                                        col = 8952061;
                                                    }
                                                    drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 10 + 62 + 8 + 12, y + 16 - 130, 10, col, -1, 0);
                                                }
                                            }
                                            continue;
                                        case 17:
                                            if (counters2[4][2] > 0) {
                                                for (int k = 2; k <= 8; k++) {
                                                    int stat;
                                                    if ((stat = computeStatGain(member, 5 + k, 3 + counters2[3][0], itemTable[counters2[4][0]][2])) != 0) {
                                                        int col;
                                                        if (stat > 0) {
                                                            // k + 5 - 7 is the row offset k - 2, so each arrow
                                                            // lines up with stat row k + 5.
                                                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + 10 + 62, y + (int) 16 + (int) ((k + 5 - 7) * (2 + 12 + 12)), 6);
                                                            col = 8952061;
                                                        } else {
                                                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + 10 + 62, y + (int) 16 + (int) ((k + 5 - 7) * (2 + 12 + 12)), 6);
                                                            col = 16615560;
                                                        }
                                                        drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 10 + 62 + 8 + 12, y + (int) 16 + (int) ((k + 5 - 7) * (2 + 12 + 12)), 10, col, -1, 0);
                                                    }
                                                }
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                }
                                case 6:
                                case 7: {
                                    int k = ww - 6;
                                    if (counters2[3][0] == k) {
                                        drawTrack(bufferGraphics[imageIndex], x + 8, y + 10 + 4, 52);
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "灵魂" + (k + 1), x + 12, y + 16 + 8, 36, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                                    if (memberInfo[member][k + 4] >= 0) {
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[0][memberInfo[member][k + 4]], x + 12, y + 24 + 12, 6, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                                        for (int n = 0; n < 13; n++) {
                                            // The soul's attribute name comes from the attrBounds
                                            // range its id falls in. An id outside 87 to 132 shows
                                            // no attribute.
                                            if (memberInfo[member][k + 4] >= attrBounds[n] && memberInfo[member][k + 4] < attrBounds[n + 1]) {
                                                drawShadowedText(bufferGraphics[imageIndex], "属性:" + textTable[8][n], x + 36, y + 32 + 13, 20, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                                                break;
                                            }
                                        }
                                        int m = 0;
                                        for (int n = 36; n <= 38; n++) {
                                            // One 8 px icon is drawn per point in each element
                                            // column 36 to 38 in turn, 11 px apart.
                                            for (int v = 0; v < itemStats[memberInfo[member][k + 4]][n]; v++) {
                                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 48 + (n - 36 << 3), 16, 8, 8, 0, x + 64 + m, y + 6 + 8, 20);
                                                m += 11;
                                            }
                                        }
                                        continue;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "没有配备", x + 12, y + 24 + 12, 6, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                                    continue;
                                }
                                default:
                                    continue;
                            }
                        }
                        case 20:
                        case 21:
                        case 22:
                        case 23: {
                            byte member = selectedSlots[counters2[2][0]];
                            switch (ww) {
                                case 5:
                                    switch (menuState[2]) {
                                        case 20:
                                        case 21:
                                            if (counters2[3][2] > 0) {
                                                // u from 3 to 9 asks for stat rows 5 to 11, with 0
                                                // as the third argument. These match the seven
                                                // labels below and the values printed from fields 5
                                                // to 11.
                                                for (int u = 3; u <= 9; u++) {
                                                    int stat;
                                                    if ((stat = computeStatGain(member, 5 + (u - 3), 0, itemTable[counters2[3][0]][2])) != 0) {
                                                        int col;
                                                        if (stat > 0) {
                                                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 80, 32, 8, 8, 0, x + 10 + 62, y + (int) 16 + (int) ((u - 3) * (2 + 12 + 12)), 6);
                                                            col = 8952061;
                                                        } else {
                                                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 88, 32, 8, 8, 0, x + 10 + 62, y + (int) 16 + (int) ((u - 3) * (2 + 12 + 12)), 6);
                                                            col = 16615560;
                                                        }
                                                        drawShadowedText(bufferGraphics[imageIndex], "" + Math.abs(stat), x + 10 + 62 + 8 + 18, y + (int) 16 + (int) ((u - 3) * (2 + 12 + 12)), 10, col, -1, 0);
                                                    }
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "HP", x + (int) 6, y + (int) 16, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "MP", x + (int) 6, y + (int) 16 + (int) ((2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "攻击", x + (int) 6, y + (int) 16 + (int) (2 * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "防御", x + (int) 6, y + (int) 16 + (int) (3 * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "速度", x + (int) 6, y + (int) 16 + (int) (4 * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "精神", x + (int) 6, y + (int) 16 + (int) (5 * (2 + 12 + 12)), 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "魔力", x + (int) 6, y + (int) 16 + (int) (6 * (2 + 12 + 12)), 6, 16772543, -1, 0);

                                    for (int k = 5; k <= 11; k++) {
                                        drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][k], x + 10 + 60, y + (int) 16 + (int) ((k - 5) * (2 + 12 + 12)), 10, 16772543, -1, 0);
                                    }
                                    continue;
                                case 6:
                                    if (counters2[3][2] > 0) {
                                        drawTrack(bufferGraphics[imageIndex], x + 8, y + (int) (18) + (int) (((counters2[3][0] - counters2[3][3]) * (2 + 12 + 7))), 120);
                                        int d = counters2[3][2] > counters2[3][4] ? counters2[3][3] + counters2[3][4] : counters2[3][2];
                                        for (int k2 = counters2[3][3]; k2 < d; k2++) {
                                            // Entries whose column 1 is 0 are drawn in the dim
                                            // colour.
                                            int a3 = itemTable[k2][1] == 0 ? 16627017 : 16772543;
                                            drawShadowedText(bufferGraphics[imageIndex], textTable[6][itemTable[k2][2]], x + (int) 12, y + (int) 18 + (int) ((k2 - counters2[3][3]) * (2 + 12 + 7)), 6, a3, -1, 0);
                                            // Job 0 gets no level. A negative job level displays
                                            // as Lv1.
                                            if (itemTable[k2][2] != 0) {
                                                if (skillLevels[member][itemTable[k2][2]] < 2) {
                                                    drawShadowedText(bufferGraphics[imageIndex], "Lv" + (skillLevels[member][itemTable[k2][2]] >= 0 ? skillLevels[member][itemTable[k2][2]] + 1 : 1), x + (int) 66, y + (int) 18 + (int) ((k2 - counters2[3][3]) * (2 + 12 + 7)), 6, a3, -1, 0);
                                                    drawMeter(bufferGraphics[imageIndex], 0, x + (int) 12 + (int) (64 + 8 + 6), y + (int) 18 - (int) (8 - 4) + (int) ((k2 - counters2[3][3]) * (2 + 12 + 7)), 32, memberExp[member][itemTable[k2][2]], skillTable2[itemTable[k2][2]][13 + skillLevels[member][itemTable[k2][2]]]);
                                                } else {
                                                    drawShadowedText(bufferGraphics[imageIndex], "MASTER", x + (int) 66, y + (int) (18) + (int) ((k2 - counters2[3][3]) * (2 + 12 + 7)), 6, a3, -1, 0);
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "什么都没有", x + (int) 12 + (int) (8 + 0), y + (int) 20, 6, 16772543, -1, 0);
                                    continue;
                                case 7:
                                    if (counters2[3][2] > 0) {
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[6][itemTable[counters2[3][0]][2]], x + 12, y + 12 + 5, 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], "必须的灵魂:", x + 80, y + 12 + 5, 6, 16772543, -1, 0);
                                        int m = 0;
                                        for (int n = 0; n <= 2; n++) {
                                            // skillTable2[job][0] to [2] give how many souls of
                                            // each of three elements the job needs. Each one is
                                            // drawn as an icon, 11 px apart, from the same icon
                                            // strip as the soul counts.
                                            for (int v = 0; v < skillTable2[itemTable[counters2[3][0]][2]][n]; v++) {
                                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 48 + (n << 3), 16, 8, 8, 0, x + 80 + 100 + m, y + 12 + 5, 6);
                                                m += 11;
                                            }
                                        }
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[7][itemTable[counters2[3][0]][2]], x + 24, y + 30 + 8, 6, 16772543, -1, 0);
                                    }
                                    continue;
                                default:
                                    continue;
                            }
                        }
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                            drawArchiveSlot(bufferGraphics[imageIndex], ww - 5, x, y, counters2[3][0]);
                            continue;
                        case 31:
                            switch (ww) {
                                case 5:
                                    drawShadowedText(bufferGraphics[imageIndex], "设置", x + (int) 16, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                                    continue;
                                case 7:
                                    drawSettings(bufferGraphics[imageIndex], x, y, counters2[2][0]);
                                    continue;
                                default:
                                    continue;
                            }
                        case 34: {
                            int v = counters2[2][0] * 14 + counters2[3][0];

                            // map the help page index onto the dialog text table
                            if (v >= 11) {
                                // Examples: page 5 stays 5, 12 becomes 9, 16 becomes 13, and 30
                                // becomes 27, then 16. The result indexes dialogTexts, so it must
                                // stay below 31.
                                v -= 3;
                                if (v >= 14) {
                                    v -= 11;
                                    if (v >= 17) {
                                        v -= 11;
                                    }
                                }
                            }

                            // Nine lines are drawn from the scroll offset counters2[4][3], 19 px
                            // apart. Offsets past the page's last line draw nothing, so a short
                            // page needs no padding.
                            for (int k = counters2[4][3]; k < counters2[4][3] + 9; k++) {
                                if (k < dialogTexts[v].length) {
                                    drawShadowedText(bufferGraphics[imageIndex], dialogTexts[v][k], x + (int) 16, y + (int) 10 + (int) ((k - counters2[4][3]) * (2 + 12 + 5)), 20, 16772543, -1, 0);
                                }
                            }

                            // This switch uses the page index before remapping, not v.
                            switch (counters2[2][0] * 14 + counters2[3][0]) {
                                case 2:
                                    for (int l = 0; l < 4; l++) {
                                    }
                                    break;
                                case 3:
                                    for (int l = 0; l < 5; l++) {
                                    }
                                    break;
                                case 8: {
                                    // Skills are listed under nine groups, and bbb holds each
                                    // group's vertical start. A skill belongs to group t when bit
                                    // t of skillTable2[u][10] is set. Entries run three to a row,
                                    // 60 px apart, with rows 16 px apart. With a = 4 the entry
                                    // lands in column 1, row 1: x + 76, and 16 px below the
                                    // group's start.
                                    short[] bbb = {69, 176, 270, 400, 496, 592, 720, 880, 1024};
                                    for (int t = 0; t < 9; t++) {
                                        int a = 0;
                                        for (int u = 0; u < 22; u++) {
                                            if ((skillTable2[u][10] & (1 << t)) != 0) {
                                                int yy;
                                                // Scrolling moves the list 16 px per step of
                                                // counters2[4][3]. An entry is drawn only when it
                                                // fits between y + 12 and y + h - 8. a is still
                                                // counted for a clipped entry, so the entries that
                                                // stay visible keep their column while scrolling.
                                                if ((yy = y + 12 + bbb[t] + (a / 3 << 4) - (counters2[4][3] << 4)) >= y + 12 && yy + 12 <= y + h - 8) {
                                                    int holder;
                                                    // The skill name shows once any of the five members
                                                    // has a level of 0 or more in it. If none has,
                                                    // "----" shows in its place.
                                                    for (holder = 0; holder < 5 && skillLevels[holder][u] < 0; holder++) {
                                                    }

                                                    drawShadowedText(bufferGraphics[imageIndex], holder < 5 ? textTable[6][u] : "----", x + (int) 16 + (int) (20 * 3) * (a % 3), yy, 20, 16772543, -1, 0);
                                                    a++;
                                                } else {
                                                    a++;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }

                            // The scroll bar appears only when the page has more than one scroll
                            // step.
                            if (counters2[4][2] > 1) {
                                drawScrollBar(bufferGraphics[imageIndex], x + (int) (w - 16), y + (int) 8, h - (int) (8 + 8), counters2[4][3], counters2[4][2], counters2[4][4], 7);
                            }
                            continue;
                        }
                        default:
                            continue;
                    }
                case 8:
                case 9:
                case 10:
                    switch (menuState[2]) {
                        case 1:
                        case 2:
                        case 3:
                            switch (ww) {
                                case 8:
                                    // The four categories sit on 21 px rows, with the cursor on
                                    // row counters2[2][0].
                                    drawTrack(bufferGraphics[imageIndex], x + (int) 8, y + 16 + counters2[2][0] * 21 + 3, 48);
                                    for (int k = 0; k < 4; k++) {
                                        drawShadowedText(bufferGraphics[imageIndex], itemCategories[k], x + (int) (w / 2), y + 16 + k * 21 + 3, 3, counters2[2][0] == k ? 16772543 : 16627017, -1, 0);
                                    }
                                    continue;
                                case 9:
                                    switch (menuState[2]) {
                                        case 1:
                                            drawShadowedText(bufferGraphics[imageIndex], "" + (counters2[2][0] == 0 ? "使用" : "浏览") + "持有的" + itemCategories[counters2[2][0]], x + 8 + (int) (8 + 0), y + 15 + (int) 6, 6, 16772543, -1, 0);
                                            continue;
                                        case 2:
                                        case 3: {
                                            short b;
                                            // b is the highlighted item id. A negative id shows
                                            // nothing.
                                            if (counters2[3][2] > 0 && (b = itemTable[counters2[3][0]][2]) >= 0) {
                                                drawShadowedText(bufferGraphics[imageIndex], textTable[0][b], x + (int) 16, y + (int) (12 + 2) + 3, 6, 16772543, -1, 0);
                                                drawShadowedText(bufferGraphics[imageIndex], textTable[1][b], x + (int) 16, y + 34 + 3, 6, 16772543, -1, 0);

                                                // Ids below 87, the first attrBounds entry, have a
                                                // third description line in textTable[2].
                                                if (b < 87) {
                                                    drawShadowedText(bufferGraphics[imageIndex], textTable[2][b], x + (int) 16, y + 54, 6, 16772543, -1, 0);
                                                }
                                                // counters2[2][0] is the category, in itemCategories
                                                // order.
                                                switch (counters2[2][0]) {
                                                    case 0:
                                                        drawShadowedText(bufferGraphics[imageIndex], "消耗品", x + 208, y + 14 + 3, 3, 16772543, -1, 0);
                                                        break;
                                                    case 1:
                                                        for (int k = 0; k < 9; k++) {
                                                            // The kind is found by the itemTypeStarts range. Ids
                                                            // outside 19 to 84 show no kind.
                                                            if (b >= itemTypeStarts[k] && b < itemTypeStarts[k + 1]) {
                                                                drawShadowedText(bufferGraphics[imageIndex], "种类:" + categoryNames[k], x + 150, y + 14 + 3, 6, 16772543, -1, 0);
                                                                break;
                                                            }
                                                        }
                                                        break;
                                                    case 2:
                                                        drawShadowedText(bufferGraphics[imageIndex], "贵重品", x + 208, y + 14, 3, 16772543, -1, 0);
                                                        break;
                                                    case 3: {
                                                        for (int k = 0; k < 13; k++) {
                                                            if (b >= attrBounds[k] && b < attrBounds[k + 1]) {
                                                                drawShadowedText(bufferGraphics[imageIndex], "属性:" + textTable[8][k], x + 142, y + 14 + 3, 6, 16772543, -1, 0);
                                                                break;
                                                            }
                                                        }

                                                        drawShadowedText(bufferGraphics[imageIndex], "灵魂:", x + 16, y + 55, 6, 16772543, -1, 0);
                                                        int m = 0;
                                                        for (int k = 36; k <= 38; k++) {
                                                            for (int v = 0; v < itemStats[b][k]; v++) {
                                                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 6 * 8 + ((k - 36) << 3), 2 * 8, 8, 8, 0, x + 17 + 66 + m, y + 55, 6);
                                                                m += 8 + 3;
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                            }
                                            continue;
                                        }
                                        default:
                                            continue;
                                    }
                                case 10:
                                    if (counters2[3][2] > 0) {
                                        drawTrack(bufferGraphics[imageIndex], x + (int) 16, y + 16 + (counters2[3][0] - counters2[3][3]) * 21, 160);

                                        int d = counters2[3][2] > counters2[3][4] ? counters2[3][3] + counters2[3][4] : counters2[3][2];

                                        for (int j = counters2[3][3]; j < d; j++) {
                                            int a = itemTable[j][1] == 0 ? 16627017 : 16772543;
                                            // In category 3 each row gets a two-digit, 1-based
                                            // number: row 0 reads "01:" and row 11 reads "12:". A
                                            // negative id shows a row of dashes instead of a name.
                                            drawShadowedText(bufferGraphics[imageIndex], "" + (counters2[2][0] < 3 ? "" : "" + ((j + 1) / 10) + "" + ((j + 1) % 10) + ":") + (itemTable[j][2] >= 0 ? textTable[0][itemTable[j][2]] : "----------------"), x + 20, y + 19 + (j - counters2[3][3]) * 21, 6, a, -1, 0);
                                            drawShadowedText(bufferGraphics[imageIndex], ":", x + 148, y + 19 + (j - counters2[3][3]) * 21, 6, a, -1, 0);
                                            drawShadowedText(bufferGraphics[imageIndex], "" + itemTable[j][3], x + 172, y + 19 + (j - counters2[3][3]) * 21, 10, a, -1, 0);
                                        }
                                        continue;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "什么都没有持有", x + 20, y + (int) (21), 6, 16772543, -1, 0);
                                    continue;
                                default:
                                    continue;
                            }
                        case 5:
                        case 6:
                            switch (ww) {
                                case 8:
                                    if (counters2[3][2] > 0) {
                                        drawTrack(bufferGraphics[imageIndex], x + (int) 8, y + (int) 16 + (int) (((counters2[3][0] - counters2[3][3]) * (2 + 12 + 6))), 152);
                                        int d = counters2[3][2] > counters2[3][4] ? counters2[3][3] + counters2[3][4] : counters2[3][2];
                                        for (int j = counters2[3][3]; j < d; j++) {
                                            int a = itemTable[j][1] == 0 ? 16627017 : 16772543;
                                            // Names come from textTable[3]. The MP cost in column
                                            // 3 is shown only when it is above zero.
                                            drawShadowedText(bufferGraphics[imageIndex], textTable[3][itemTable[j][2]], x + 12, y + 16 + (int) ((j - counters2[3][3]) * (2 + 12 + 6)), 6, a, -1, 0);
                                            if (itemTable[j][3] > 0) {
                                                drawShadowedText(bufferGraphics[imageIndex], "MP:", x + (int) (12 + 94), y + (int) 16 + (int) ((j - counters2[3][3]) * (2 + 12 + 6)), 6, a, -1, 0);
                                                drawShadowedText(bufferGraphics[imageIndex], "" + itemTable[j][3], x + 148, y + (int) 16 + (int) ((j - counters2[3][3]) * (2 + 12 + 6)), 10, a, -1, 0);
                                            }
                                        }
                                        continue;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "什么都没有取得", x + 16, y + (int) 21, 6, 16772543, -1, 0);
                                    continue;
                                case 9:
                                    if (counters2[3][2] > 0) {
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[3][itemTable[counters2[3][0]][2]], x + (int) 16, y + (int) 16, 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[4][itemTable[counters2[3][0]][2]], x + (int) 16, y + (int) 16 + (int) ((16) + 4), 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[5][itemTable[counters2[3][0]][2]], x + (int) 16, y + (int) 16 + (int) ((16) + 4) + 20, 6, 16772543, -1, 0);
                                    }
                                    continue;
                                case 10:
                                    drawShadowedText(bufferGraphics[imageIndex], textTable[10][playerStats[selectedSlots[counters2[2][0]]][0]], x + (int) (w / 2), y + (int) (h / 2), 3, 16772543, -1, 0);
                                    continue;
                                default:
                                    continue;
                            }
                        case 8:
                            if (ww == 8) {
                                byte member = selectedSlots[counters2[2][0]];
                                short b;

                                if ((b = memberInfo[member][2 + counters2[3][0]]) >= 0) {
                                    drawShadowedText(bufferGraphics[imageIndex], textTable[0][b], x + 12, y + 19, 6, 16772543, -1, 0);
                                    // levelBounds narrows the kind search by slot: slot 0 tries
                                    // kinds 0 to 5 and slot 1 kinds 6 to 8. counters2[3][0] must
                                    // be 0 or 1.
                                    for (int k = levelBounds[counters2[3][0]]; k < levelBounds[counters2[3][0] + 1]; k++) {
                                        if (b >= itemTypeStarts[k] && b < itemTypeStarts[k + 1]) {
                                            drawShadowedText(bufferGraphics[imageIndex], "种类:" + categoryNames[k], x + 140, y + 19, 6, 16772543, -1, 0);
                                            break;
                                        }
                                    }

                                    drawShadowedText(bufferGraphics[imageIndex], textTable[1][b], x + (int) 32, y + (int) 39, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], textTable[2][b], x + (int) 32, y + 55, 6, 16772543, -1, 0);
                                }
                            }
                            continue;
                        case 9:
                            switch (ww) {
                                case 8: {
                                    short b;
                                    // The item shown is the one under the candidate list cursor,
                                    // counters2[4][0].
                                    if (counters2[4][2] > 0 && (b = itemTable[counters2[4][0]][2]) >= 0) {
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[0][b], x + 12, y + 19, 6, 16772543, -1, 0);
                                        for (int k = levelBounds[counters2[3][0]]; k < levelBounds[counters2[3][0] + 1]; k++) {
                                            if (b >= itemTypeStarts[k] && b < itemTypeStarts[k + 1]) {
                                                drawShadowedText(bufferGraphics[imageIndex], "种类:" + categoryNames[k], x + 140, y + 19, 6, 16772543, -1, 0);
                                                break;
                                            }
                                        }
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[1][b], x + 32, y + 39, 6, 16772543, -1, 0);
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[2][b], x + 32, y + 55, 6, 16772543, -1, 0);
                                    }
                                    continue;
                                }
                                case 9:
                                    if (counters2[4][2] > 0) {
                                        drawTrack(bufferGraphics[imageIndex], x + 8, y + 18 + (counters2[4][0] - counters2[4][3]) * 21, 96);
                                        int d = counters2[4][2] > counters2[4][4] ? counters2[4][3] + counters2[4][4] : counters2[4][2];

                                        for (int j = counters2[4][3]; j < d; j++) {
                                            // A row with a negative id is the unequip entry.
                                            if (itemTable[j][2] >= 0) {
                                                drawShadowedText(bufferGraphics[imageIndex], textTable[0][itemTable[j][2]], x + 10, y + 18 + (j - counters2[4][3]) * 21, 6, 16772543, -1, 0);
                                                drawShadowedText(bufferGraphics[imageIndex], ":", x + 124 - 18, y + 18 + (j - counters2[4][3]) * 21, 6, 16772543, -1, 0);
                                                drawShadowedText(bufferGraphics[imageIndex], "" + itemTable[j][3], x + 124, y + 18 + (j - counters2[4][3]) * 21, 10, 16772543, -1, 0);
                                            } else {
                                                drawShadowedText(bufferGraphics[imageIndex], "卸下", x + 10, y + 18 + (j - counters2[4][3]) * 21, 6, 16772543, -1, 0);
                                            }
                                        }
                                        continue;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "什么都没有", x + 20, y + 20, 6, 16772543, -1, 0);
                                    continue;
                                default:
                                    continue;
                            }
                        case 13: {
                            byte member;
                            // In state 13, windows 8, 9 and 10 show party slots 0, 1 and 2.
                            if ((member = selectedSlots[ww - 8]) >= 0) {
                                if (counters2[2][0] == ww - 8) {
                                    drawTrack(bufferGraphics[imageIndex], x + (int) 16, y + 16, 56);
                                    // The row cursor lands at x + 16 for row 0 and x + 52 for row
                                    // 1, over the two row labels.
                                    drawTrack(bufferGraphics[imageIndex], x + (int) (20 + playerStats[member][42] * 36 - 4), y + 52, 32);
                                }

                                drawShadowedText(bufferGraphics[imageIndex], textTable[10][playerStats[member][0]], x + 16, y + (int) 16, 6, counters2[2][0] == ww - 8 ? 16772543 : 16627017, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "HP:", x + (int) 16, y + (int) (34), 6, counters2[2][0] == ww - 8 ? 16772543 : 16627017, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][3] + "/", x + (int) (64 + 6) + (int) 20, y + (int) (34), 10, counters2[2][0] == ww - 8 ? 16772543 : 16627017, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][5], x + (int) (64 + 6) + (int) (8 + 40) + (int) 11, y + (int) (34), 10, counters2[2][0] == ww - 8 ? 16772543 : 16627017, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], rowNames[0], x + (int) 16, y + (int) (39 + 16), 6, playerStats[member][42] == 0 ? 16772543 : 16627017, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], rowNames[1], x + (int) ((16 + 40 - 4)), y + (int) (39 + 16), 6, playerStats[member][42] == 1 ? 16772543 : 16627017, -1, 0);
                                drawMeter(bufferGraphics[imageIndex], 1, x + 64 + (int) 24, y + 11, 56, playerStats[member][3], playerStats[member][5]);
                            }
                            continue;
                        }
                        case 16: {
                            short b;
                            // The soul slot shown is memberInfo field 4 + counters2[3][0]. A
                            // negative id draws nothing.
                            if ((b = memberInfo[selectedSlots[counters2[2][0]]][4 + counters2[3][0]]) >= 0) {
                                drawShadowedText(bufferGraphics[imageIndex], textTable[0][b], x + 14, y + (int) 20, 6, 16772543, -1, 0);
                                for (int k = 0; k < 13; k++) {
                                    if (b >= attrBounds[k] && b < attrBounds[k + 1]) {
                                        drawShadowedText(bufferGraphics[imageIndex], "属性:" + textTable[8][k], x + (int) (14 + 128), y + (int) 20, 6, 16772543, -1, 0);
                                        break;
                                    }
                                }
                                drawShadowedText(bufferGraphics[imageIndex], textTable[1][b], x + 14 + 2, y + (int) 42, 6, 16772543, -1, 0);

                                drawShadowedText(bufferGraphics[imageIndex], "灵魂:", x + 80, y + (int) 60, 6, 16772543, -1, 0);

                                int m = 0;
                                for (int k = 36; k <= 38; k++) {
                                    for (int v = 0; v < itemStats[b][k]; v++) {
                                        drawRegionAt(bufferGraphics[imageIndex], sprites[8], 6 * 8 + ((k - 36) << 3), 2 * 8, 8, 8, 0, x + 80 + 66 + m, y + 60, 6);
                                        m += 8 + 3;
                                    }
                                }
                            }
                            continue;
                        }
                        case 17:
                        case 18:
                            switch (ww) {
                                case 8: {
                                    short b;
                                    if (counters2[4][2] > 0 && (b = itemTable[counters2[4][0]][2]) >= 0) {
                                        drawShadowedText(bufferGraphics[imageIndex], textTable[0][b], x + 14, y + (int) 20, 6, 16772543, -1, 0);
                                        for (int k = 0; k < 13; k++) {
                                            if (b >= attrBounds[k] && b < attrBounds[k + 1]) {
                                                drawShadowedText(bufferGraphics[imageIndex], "属性:" + textTable[8][k], x + (int) (14 + 128), y + (int) 20, 6, 16772543, -1, 0);
                                                break;
                                            }
                                        }

                                        drawShadowedText(bufferGraphics[imageIndex], textTable[1][b], x + 14 + 2, y + (int) 42, 6, 16772543, -1, 0);

                                        drawShadowedText(bufferGraphics[imageIndex], "灵魂:", x + 80, y + (int) 60, 6, 16772543, -1, 0);

                                        int m = 0;
                                        for (int k = 36; k <= 38; k++) {
                                            for (int v = 0; v < itemStats[b][k]; v++) {
                                                drawRegionAt(bufferGraphics[imageIndex], sprites[8], 6 * 8 + ((k - 36) << 3), 2 * 8, 8, 8, 0, x + 80 + 66 + m, y + 60, 6);
                                                m += 8 + 3;
                                            }
                                        }
                                    }
                                    continue;
                                }
                                case 9:
                                    if (counters2[4][2] > 0) {
                                        drawTrack(bufferGraphics[imageIndex], x + 8, y + 18 + (counters2[4][0] - counters2[4][3]) * 21, 96);
                                        int d = counters2[4][2] > counters2[4][4] ? counters2[4][3] + counters2[4][4] : counters2[4][2];

                                        for (int j = counters2[4][3]; j < d; j++) {
                                            if (itemTable[j][2] >= 0) {
                                                drawShadowedText(bufferGraphics[imageIndex], textTable[0][itemTable[j][2]], x + 10, y + 18 + (j - counters2[4][3]) * 21, 6, 16772543, -1, 0);
                                                drawShadowedText(bufferGraphics[imageIndex], ":", x + 124 - 18, y + 18 + (j - counters2[4][3]) * 21, 6, 16772543, -1, 0);
                                                drawShadowedText(bufferGraphics[imageIndex], "" + itemTable[j][3], x + 124, y + 18 + (j - counters2[4][3]) * 21, 10, 16772543, -1, 0);
                                            } else {
                                                drawShadowedText(bufferGraphics[imageIndex], "卸下", x + 10, y + 18 + (j - counters2[4][3]) * 21, 6, 16772543, -1, 0);
                                            }
                                        }
                                        continue;
                                    }
                                    drawShadowedText(bufferGraphics[imageIndex], "什么都没有", x + 20, y + 20, 6, 16772543, -1, 0);
                                    continue;
                                case 10:
                                    drawShadowedText(bufferGraphics[imageIndex], "因为更换了灵魂", x + 32, y + (int) 24, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "职业自动初始化", x + 32 + (int) 60, y + (int) (44), 6, 16772543, -1, 0);
                                    continue;
                                default:
                                    continue;
                            }
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            switch (ww) {
                                case 8:
                                    if (counters2[3][2] > 0) {
                                        // f is the highlighted job id. Columns 11 and 12 of its
                                        // skillTable2 row hold the two skills it teaches, negative
                                        // for none, drawn 18 px apart.
                                        short f = itemTable[counters2[3][0]][2];

                                        drawShadowedText(bufferGraphics[imageIndex], "所学会的技能:", x + (int) 8, 278, 20, 16772543, -1, 0);

                                        for (int k = 11; k <= 12; k++) {
                                            if (skillTable2[f][k] >= 0) {
                                                drawShadowedText(bufferGraphics[imageIndex], textTable[3][skillTable2[f][k]], x + 48 * 2 + 26 - 4, y + (int) (2 + 3) + (int) ((k - 11) * (16 + 2)), 20, 16772543, -1, 0);
                                                for (int v = 0; v < 2; v++) {
                                                    // The icon is chosen by the levelOffsets range: the
                                                    // first range uses sprite x 16, the second x 32.
                                                    if (skillTable2[f][k] >= levelOffsets[v] && skillTable2[f][k] < levelOffsets[v + 1]) {
                                                        drawRegionAt(bufferGraphics[imageIndex], sprites[8], 16 + (v << 4), 16, 16, 16, 0, x + 192, y + (int) (5 + 3) + (int) ((k - 11) * (16 + 2)), 20);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    continue;
                                case 9:
                                    switch (menuState[2]) {
                                        case 21:
                                            // The cursor x is w/2 - 60 + 80 * choice, a 40 px bar
                                            // centred on the left label at -40 or the right label
                                            // at +40.
                                            drawTrack(bufferGraphics[imageIndex], x + w / 2 - 40 - 20 + counters2[4][0] * 80, y + (int) (44), 40);
                                            drawShadowedText(bufferGraphics[imageIndex], "更换成这个职业可以吗", x + (int) (w / 2), y + (int) 20, 3, 16772543, -1, 0);
                                            drawShadowedText(bufferGraphics[imageIndex], "是", x + (int) (w / 2) - (int) 40, y + (int) (44), 3, 16772543, -1, 0);
                                            drawShadowedText(bufferGraphics[imageIndex], "否", x + (int) (w / 2) + (int) 40, y + (int) (44), 3, 16772543, -1, 0);
                                            continue;
                                        case 22:
                                            drawShadowedText(bufferGraphics[imageIndex], textTable[10][playerStats[selectedSlots[counters2[2][0]]][0]] + "[" + textTable[6][memberInfo[selectedSlots[counters2[2][0]]][1]] + "]", x + (int) (w / 2), y + (int) 20, 3, 16772543, -1, 0);
                                            drawShadowedText(bufferGraphics[imageIndex], "职业更换成功", x + (int) (w / 2), y + (int) 42, 3, 16772543, -1, 0);
                                            continue;
                                        case 23:
                                            drawShadowedText(bufferGraphics[imageIndex], "新的职业已经更改", x + (int) (w / 2), y + (int) 20, 3, 16772543, -1, 0);
                                            drawShadowedText(bufferGraphics[imageIndex], "请重新装备相应的武器", x + (int) (w / 2), y + (int) 42, 3, 16772543, -1, 0);
                                            continue;
                                        default:
                                            continue;
                                    }
                                default:
                                    continue;
                            }
                        case 24:
                            // The cursor sits at h/3 for choice 0 and 2h/3 for choice 1, under
                            // each label.
                            drawTrack(bufferGraphics[imageIndex], x + (int) (w / 2) - (int) (48 / 2), y + (int) (h * (counters2[2][0] + 1) / 3), 48);
                            drawShadowedText(bufferGraphics[imageIndex], "存储", x + (int) (w / 2), y + (int) (h / 3), 3, counters2[2][0] == 0 ? 16772543 : 16627017, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "读取", x + (int) (w / 2), y + (int) ((h << 1) / 3), 3, counters2[2][0] == 1 ? 16772543 : 16627017, -1, 0);
                            continue;
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30: {
                            // Windows 8 to 10 are save slots 0 to 2. Only a slot whose field 0
                            // equals 1 shows a label, taken from textTable[11] through field 2.
                            int k = ww - 8;

                            if (archiveSlots[k][0] == 1) {
                                drawShadowedText(bufferGraphics[imageIndex], textTable[11][archiveSlots[k][2]], x + (int) (w / 2), y + (int) (h / 2), 3, counters2[3][0] == k ? 16772543 : 16627017, -1, 0);
                            }
                            continue;
                        }
                        case 35:
                            if (ww == 8) {
                                drawShadowedText(bufferGraphics[imageIndex], "是否回到初始环境", x + 20, y + 8, 20, 16772543, -1, 0);

                                // A 48 px cursor centred on the label at -40 or +40, chosen by
                                // counters2[2][0].
                                drawTrack(bufferGraphics[imageIndex], x + w / 2 - 40 + counters2[2][0] * 80 - 24, y + (int) 44, 48);
                                drawShadowedText(bufferGraphics[imageIndex], "是", x + w / 2 - 40, y + (int) (44 - 6), 17, 16772543, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "否", x + w / 2 + 40, y + (int) (44 - 6), 17, 16772543, -1, 0);
                            }
                            continue;
                        default:
                            continue;
                    }
                case 11:
                    switch (menuState[2]) {
                        case 5:
                            drawShadowedText(bufferGraphics[imageIndex], "MP:", x + 12, y + (int) 16, 6, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[selectedSlots[counters2[2][0]]][4], x + (int) (6 * 8 + 4), y + (int) 16 + (int) (16 + 4), 10, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "/" + playerStats[selectedSlots[counters2[2][0]]][6], x + (int) (6 * 8 + 4), y + (int) 16 + (int) (16 + 4) + (int) ((12 + 8)), 10, 16772543, -1, 0);
                            continue;
                        case 13:
                            drawShadowedText(bufferGraphics[imageIndex], "队列变更", x + (int) 16, y + (int) (h / 2) + (int) 2, 6, 16772543, -1, 0);
                            continue;
                        default:
                            continue;
                    }
                case 12:
                    switch (menuState[2]) {
                        case 3:
                        case 6:
                            drawShadowedText(bufferGraphics[imageIndex], "请选择目标角色", x + (int) (w / 2), y + (int) (h / 2), 3, 16772543, -1, 0);
                            continue;
                        case 13:
                            for (int k = 0; k < 3; k++) {
                                if (selectedSlots[k] >= 0) {
                                    // Formation preview: a back-row member is shifted 32 px right
                                    // (row << 5), and party slots are 48 px apart.
                                    drawEntity(bufferGraphics[imageIndex], playerStats[selectedSlots[k]][1], 32 + x + (playerStats[selectedSlots[k]][42] << 5), (k * 24 * 2 + 24) + y - (int) 16, 0, 0, 0, 0, 0, 0, 24, 16, 32);
                                }
                            }
                            // The pointer is taken from sprites[8] at (80, 0) and stepped 48 px
                            // per party slot to match the preview rows.
                            drawRegionAt(bufferGraphics[imageIndex], sprites[8], 5 * (12 + 4), 0 * 16, 16, 16, 0, x + (int) 12, y + (int) 24 + (int) (counters2[2][0] * 24 * 2), 6);
                            continue;
                        case 26:
                        case 28:
                            drawShadowedText(bufferGraphics[imageIndex], menuState[2] == 26 ? "覆盖此进度吗" : "读取该进度吗", x + (int) (w / 2), y + (int) 20, 3, 16772543, -1, 0);
                            drawTrack(bufferGraphics[imageIndex], x + w / 2 - 40 - 20 + counters2[4][0] * 80, y + (int) 44, 40);
                            drawShadowedText(bufferGraphics[imageIndex], "是", x + w / 2 - 40, y + (int) 44, 3, 16772543, -1, 0);
                            drawShadowedText(bufferGraphics[imageIndex], "否", x + w / 2 + 40, y + (int) 44, 3, 16772543, -1, 0);
                            continue;
                        case 29:
                            drawShadowedText(bufferGraphics[imageIndex], "保存中...", x + (int) (w / 2), y + (int) (h / 2), 3, 16772543, -1, 0);
                            continue;
                        default:
                            continue;
                    }
                case 13:
                case 14:
                case 15:
                    switch (menuState[2]) {
                        case 3:
                        case 6: {
                            byte member;
                            if ((member = selectedSlots[ww - 13]) >= 0) {
                                int a3;
                                // Only members whose field 44 is above zero get the cursor track
                                // and the bright colour. Others are drawn dim.
                                if (selectedSlots[ww - 13] >= 0 && playerStats[selectedSlots[ww - 13]][44] > 0) {
                                    drawTrack(bufferGraphics[imageIndex], x + (int) 20, y + 16, 56);
                                    a3 = 16772543;
                                } else {
                                    a3 = 16627017;
                                }
                                drawShadowedText(bufferGraphics[imageIndex], textTable[10][playerStats[member][0]], x + 9, y + 16, 6, a3, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "HP:", x + 85, y + 11, 20, a3, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][3] + "/", x + 152, y + 11, 24, a3, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][5], x + 154 + 35, y + 11, 24, a3, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "MP:", x + 85, y + 25, 20, a3, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][4] + "/", x + 152, y + 25, 24, a3, -1, 0);
                                drawShadowedText(bufferGraphics[imageIndex], "" + playerStats[member][6], x + 154 + 29, y + 25, 24, a3, -1, 0);

                                // Here the status icons step 24 px instead of 16, with the same
                                // mask order as the other windows.
                                int k2 = x + (int) 24;

                                if ((playerStats[member][43] & 2) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0 * 16, 0 * 16, 16, 16, 0, k2, y + (int) 24, 20);
                                    k2 += 24;
                                }

                                if ((playerStats[member][43] & 4) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 1 * 16, 0 * 16, 16, 16, 0, k2, y + (int) 24, 20);
                                    k2 += 24;
                                } else if ((playerStats[member][43] & 8) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 2 * 16, 0 * 16, 16, 16, 0, k2, y + (int) 24, 20);
                                    k2 += 24;
                                }

                                if ((playerStats[member][43] & 16) != 0) {
                                    drawRegionAt(bufferGraphics[imageIndex], sprites[8], 0 * 16, 1 * 16, 16, 16, 0, k2, y + (int) 24, 20);
                                }
                            }
                            continue;
                        }
                        case 13:
                        case 14:
                            switch (ww) {
                                case 13:
                                    drawShadowedText(bufferGraphics[imageIndex], "使用上下键选择角色", x + 16, y + 21, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "左右键变更配置", x + 16, y + 21 + 18, 6, 16772543, -1, 0);
                                    drawShadowedText(bufferGraphics[imageIndex], "(必须至少有一人担当前锋)", x + 16, y + 21 + 36, 6, 16772543, -1, 0);
                                    continue;
                                case 14:
                                    drawShadowedText(bufferGraphics[imageIndex], "请选择前锋", x + 36, y + 29, 6, 16772543, -1, 0);
                                    continue;
                                default:
                                    continue;
                            }
                        default:
                            continue;
                    }
                default:
                    break;
            }
        }
    }

}
