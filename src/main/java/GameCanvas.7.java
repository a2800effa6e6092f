import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

// Battle setup, end-of-round cleanup, target selection, drawing helpers, and stat and item
// calculations. Members used here but declared elsewhere in the class:
//   private static void setTextSlot(int i, String s)
//   private static boolean isFlagSet(int i)
//   playTrack(int i, int i1, int i2)
//   private void selectTrack(int i, int i1)
//   private void runScript(int i, int i1)
//   private void updateCellFlags(int i, int i1)
//   private static void releaseImage(int i, int i1)
//   private static int randomInt(int i, int i1)
//   private void loadResource(int i, int i1)
final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private int pendingKey = 0;
    private int heldKey = 0;
    private boolean keyRepeat = false;
    private int viewWidth;
    private int viewHeight;
    private int tickCount = 0;
    private int animFrame = 0;
    private int idleTicks = 0;
    private static byte[] levelOffsets = {0, 28, 57};
    private static String[] slotLabels = {"A", "B", "C", "D"};
    static boolean ready;
    private static int currentLevel;
    private static long lastTickTime;
    private static int randomSeed;
    private static int gold;
    private static boolean soundOn2 = false;
    private static int intP;
    private static int intQ;
    private static short currentIndex;
    private static short[] counters = new short[6];
    private static short[] flags2 = new short[17];
    private static short[][] memberInfo = new short[5][13];
    private static int[] counts = new int[17];
    private static boolean battleOver;
    private static boolean autoBattle;
    private static int cooldown;
    private static int baseTurns;
    private static Image backgroundImage;
    private static String message = null;
    private static short[][] levelGrid;
    private static int dirtyFlags;
    private static byte[] menuState = new byte[3];
    private static byte[] menuTarget = new byte[2];
    private static byte[] menuState2 = new byte[2];
    private static int[][] intGridA;
    private static byte[][] formation;
    private static int[] intArrayC;
    private static byte[][] byteTable2;
    private static int[] costList;
    private static int[] intArrayD;
    private static int[] drawOffset = new int[2];
    private static String[][] textTable = new String[15][];
    private static StringBuffer[] unitNames;
    private static int[][] unitStats;
    private static short[][] skillTable = new short[57][5];
    private static short[][] itemTable = new short[133][4];
    private static StringBuffer messageBuffer;
    private static short[][] memberBaseStats = new short[5][29];
    private static short[][] playerStats = new short[5][46];
    private static byte[][] cellMask = new byte[8][13];
    private static short[][] skillTable2 = new short[22][16];
    private static byte[][] dropTable = new byte[5][57];
    private static short[][] timers = new short[17][12];
    private static short[][] itemStats = new short[133][39];
    private static short[][] baseStats = new short[5][44];
    private static short[][] actionRow;
    private static short[] flagTable = new short[30];
    private static StringBuffer[] textBuffers = new StringBuffer[3];
    private static int[][] effects = new int[110][10];
    private static int[][] indexMaps = new int[4][];
    private static byte[][] auxBlobs = new byte[4][];
    private static short[] levelCaps = new short[29];

    /**
     * Builds the per-battle tables from flags2. Entries 3, 5 and 7 hold playerStats rows and 9..15
     * hold intGridA rows, each followed by a formation cell or a negative value.
     */
    private void initGame() {
        byte[] statBytes = {-8, -28, 0, -24, -26, -36, -26, -18, 0, -16, 12};
        battleOver = true;
        loadResource(8, 1);
        unitNames = new StringBuffer[7];
        unitStats = new int[7][95];
        formation = new byte[3][4];
        byteTable2 = new byte[7][7];
        costList = new int[83];
        intArrayD = new int[133];
        intArrayC = new int[4];
        actionRow = new short[18][15];
        for (int i = 0; i < 7; i++) {
            unitNames[i] = new StringBuffer(16);
            for (int j = 0; j < 95; j++) {
                unitStats[i][j] = 0;
            }
            // [1] = -1 marks an empty unit; target selection skips such units.
            unitStats[i][1] = -1;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                formation[i][j] = -1;
            }
        }
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                byteTable2[i][j] = -1;
            }
        }
        int i;
        // The scan stops at the first empty party slot or the first member with [42] == 0. Only
        // when all three slots are filled and every member has [42] set are they all reset to 0.
        for (i = 3; i <= 7 && (flags2[i] < 0 || playerStats[flags2[i]][42] != 0); i += 2) {
        }
        if (i > 7) {
            for (int j = 3; j <= 7; j += 2) {
                if (flags2[j] >= 0) {
                    playerStats[flags2[j]][42] = 0;
                }
            }
        }
        for (int j = 3; j <= 7; j += 2) {
            if (flags2[j] >= 0) {
                int slot = 0 + (j - 3) / 2;
                unitNames[slot].append(textTable[10][playerStats[flags2[j]][0]]);
                unitStats[slot][1] = playerStats[flags2[j]][1];
                for (int k = 2; k < 46; k++) {
                    unitStats[slot][k] = playerStats[flags2[j]][k];
                }
                unitStats[slot][44] = 0;
                int pos;
                if (flags2[j + 1] >= 0) {
                    pos = flags2[j + 1];
                } else {
                    // Without a stored cell, the member takes row slot offset by [42]: slot 1 with
                    // [42] = 1 gives cell 3.
                    pos = (slot << 1) + unitStats[slot][42];
                }
                // Party units use formation columns 2 and 3, enemies use columns 0 and 1.
                formation[pos / 2][2 + (pos & 1)] = (byte) slot;
                unitStats[slot][51] = unitStats[slot][1];
                // Screen position comes from the cell: cell 3 (row 1, column 1) gives x = 184 - 8
                // + 32 = 208 and y = 72 + 40 = 112.
                unitStats[slot][52] = 184 - (pos / 2 << 3) + ((pos & 1) << 5);
                unitStats[slot][53] = 72 + pos / 2 * 40;
                unitStats[slot][54] = 16;
                if (playerStats[flags2[j]][3] > 0) {
                    unitStats[slot][57] = 0;
                    unitStats[slot][55] = 32;
                } else {
                    unitStats[slot][57] = 2;
                    unitStats[slot][55] = 16;
                }
                unitStats[slot][55] = unitStats[slot][57] != 2 ? 32 : 16;
                unitStats[slot][56] = 0;
                unitStats[slot][88] = 9;
                for (int k = 76; k <= 86; k++) {
                    unitStats[slot][k] = statBytes[k - 76];
                }
            }
        }
        // Enemy cell bits are added to a copy of cellMask[1]. A value v sets bit v & 7 of byte v
        // >> 3, so 19 sets bit 3 of byte 2; negative values are skipped.
        System.arraycopy(cellMask[1], 0, cellMask[2], 0, 13);
        int count = 0;
        for (int k = 9; k <= 15; k += 2) {
            if (flags2[k] >= 0) {
                count++;
            }
        }
        int labelIndex = 0;
        for (int k = 9; k <= 15; k += 2) {
            if (flags2[k] >= 0) {
                int row = 3 + (k - 9) / 2;
                unitStats[row][46] = flags2[k];
                unitStats[row][0] = intGridA[flags2[k]][16];
                unitStats[row][1] = intGridA[flags2[k]][17];
                unitStats[row][2] = intGridA[flags2[k]][18];
                unitNames[row].append(textTable[9][unitStats[row][0]]);
                for (int m = 5; m <= 41; m++) {
                    unitStats[row][m] = intGridA[flags2[k]][19 + (m - 5)];
                }
                // Current values 3 and 4 start at their maxima in 5 and 6.
                unitStats[row][3] = unitStats[row][5];
                unitStats[row][4] = unitStats[row][6];
                int pos;
                // A random cell is drawn until it is free. The chosen cell is written back into
                // flags2 so it stays the same afterwards.
                do {
                    pos = flags2[k + 1] < 0 ? randomInt(0, 5) : (int) flags2[k + 1];
                } while (formation[pos / 2][pos & 1] >= 0);
                flags2[k + 1] = (short) pos;
                formation[pos / 2][pos & 1] = (byte) row;
                // When more than one enemy is present, a base value of 10 or more is raised by the
                // label number. Any result above 10 gets the next letter from slotLabels appended.
                unitStats[row][51] = intGridA[flags2[k]][15] + (intGridA[flags2[k]][15] >= 10 && count != 1 ? labelIndex + 1 : 0);
                // Cell 3 gives x = 58 - 16 + 52 = 94 and y = 80 + 36 = 116.
                unitStats[row][52] = 58 - (pos / 2 << 4) + (pos & 1) * 52;
                unitStats[row][53] = 80 + pos / 2 * 36;
                unitStats[row][54] = intGridA[flags2[k]][2];
                unitStats[row][55] = intGridA[flags2[k]][3];
                unitStats[row][56] = 1;
                unitStats[row][57] = 0;
                unitStats[row][88] = 9;
                for (int col = 76; col <= 86; col++) {
                    unitStats[row][col] = intGridA[flags2[k]][4 + (col - 76)];
                }
                for (int col = 0; col <= 1; col++) {
                    if (intGridA[flags2[k]][col] >= 0) {
                        cellMask[2][intGridA[flags2[k]][col] >> 3] |= 1 << (intGridA[flags2[k]][col] & 7);
                    }
                }
                if (unitStats[row][51] > 10) {
                    unitNames[row].append(slotLabels[labelIndex]);
                    labelIndex++;
                }
            }
        }
        // effects[k][0] = -1 marks an entry as unused.
        for (int k = 0; k < 110; k++) {
            effects[k][0] = -1;
        }
        autoBattle = false;
        intArrayC[3] = 16777216;
        menuState[0] = 5;
        menuState[1] = 0;
    }

    private void finishRound() {
        setTextSlot(1, null);
        for (int i = 3; i <= 7; i += 2) {
            if (flags2[i] >= 0) {
                int slot = 0 + (i - 3) / 2;
                unitStats[slot][44] = 0;
                // This copy must run before unitStats is dropped below. [44] is zeroed first so it
                // is stored as 0.
                for (int k = 2; k < 46; k++) {
                    playerStats[flags2[i]][k] = (short) unitStats[slot][k];
                }
                // Keeps only bits 1 to 4 of [43].
                playerStats[flags2[i]][43] &= 0x1e;
            }
        }
        intGridA = null;
        levelGrid = null;
        unitNames = null;
        unitStats = null;
        intArrayC = null;
        actionRow = null;
        formation = null;
        messageBuffer = null;
        byteTable2 = null;
        costList = null;
        intArrayD = null;
        releaseImage(1, 9);
        indexMaps[3] = null;
        auxBlobs[3] = null;
        updateCellFlags(menuTarget[0], menuTarget[1]);
        int savedDirty = dirtyFlags;
        dirtyFlags = -1;
        menuState[0] = 4;
        menuState[1] = 0;
        menuState[2] = 0;
        for (int i = 2; i < 6; i++) {
            timers[i][2] = 0;
        }
        for (int i = 0; i < 110; i++) {
            effects[i][0] = -1;
        }
        int i;
        // i passes 7 only when no party member has [3] > 0, and that case runs script 2, 1.
        for (i = 3; i <= 7 && (flags2[i] < 0 || playerStats[flags2[i]][3] <= 0); i += 2) {
        }
        flags2[0] = -1;
        if (i > 7) {
            selectTrack(2, 1);
            runScript(2, 1);
        } else if (menuState2[0] == 12) {
            intP = intQ;
            runScript(2, currentIndex);
        } else {
            setTextSlot(0, "\u9009\u9879");
            if (isFlagSet(5) && flagTable[0] == 0) {
                setTextSlot(1, counters[0] == 0 ? "\u56fa\u5b9a" : "\u6d6e\u52a8");
            } else if (flagTable[0] == 1) {
                setTextSlot(1, "\u8239\u5185");
            }
            // playTrack receives the previous cooldown; the next one is drawn afterwards.
            playTrack(0, cooldown, 0);
        }
        // The new cooldown is baseTurns plus randomInt(0, baseTurns / 2); baseTurns 20 adds
        // randomInt(0, 10).
        cooldown = baseTurns + randomInt(0, baseTurns / 2);
        // Requests a collection after the battle arrays have been released.
        System.gc();
    }

    /**
     * Picks the target unit indices for a targeting mode; unused entries stay -1.
     */
    private byte[] buildTargetList(int i, int mode) {
        // Units 0..2 are the party and 3..6 the enemies; even modes aim at enemies and odd modes
        // at the party. Each random pick repeats until it finds a unit that exists ([1] >= 0) and
        // is alive ([3] > 0). The chosen side must hold such a unit, or the call never returns.
        byte[] targets = new byte[7];
        for (int k = 0; k < 7; k++) {
            targets[k] = -1;
        }
        int n = 0;
        switch (mode) {
            case 0: {
                int q1;
                do {
                    q1 = randomInt(3, 6);
                } while (unitStats[q1][1] < 0 || unitStats[q1][3] <= 0);
                targets[0] = (byte) q1;
                break;
            }
            case 1: {
                int q1;
                do {
                    q1 = randomInt(0, 2);
                } while (unitStats[q1][1] < 0 || unitStats[q1][3] <= 0);
                targets[0] = (byte) q1;
                break;
            }
            case 2:
            case 3:
                targets[0] = (byte) i;
                break;
            case 4:
            case 5: {
                // This parses as (mode - 4) << 1, so base is column 0 for enemies and 2 for the
                // party; mode 5 gives 2.
                int base = mode - 4 << 1;
                int q1;
                do {
                    if (mode == 4) {
                        q1 = randomInt(3, 6);
                    } else {
                        q1 = randomInt(0, 2);
                    }
                } while (unitStats[q1][1] < 0 || unitStats[q1][3] <= 0);
                int row;
                // Finds the picked unit's cell among six cells, where row = cell / 2 and column =
                // base + (cell & 1).
                for (row = 0; row < 6 && formation[row / 2][base + (row & 1)] != q1; row++) {
                }
                // Collects every living unit in the picked unit's column, front to back.
                int col = (row & 1) + base;
                for (int r = 0; r < 3; r++) {
                    if (formation[r][col] >= 0 && unitStats[formation[r][col]][3] > 0) {
                        targets[n] = formation[r][col];
                        n++;
                    }
                }
                break;
            }
            case 6:
            case 7: {
                int base = mode - 6 << 1;
                int q1;
                do {
                    if (mode == 6) {
                        q1 = randomInt(3, 6);
                    } else {
                        q1 = randomInt(0, 2);
                    }
                } while (unitStats[q1][1] < 0 || unitStats[q1][3] <= 0);
                int row;
                for (row = 0; row < 6 && formation[row / 2][base + (row & 1)] != q1; row++) {
                }
                // Collects the living units in the picked unit's row, across both columns.
                int r = row / 2;
                for (int c2 = base; c2 < base + 2; c2++) {
                    if (formation[r][c2] >= 0 && unitStats[formation[r][c2]][3] > 0) {
                        targets[n] = formation[r][c2];
                        n++;
                    }
                }
                break;
            }
            case 8:
            case 9: {
                int base = mode - 8 << 1;
                for (int row = 0; row < 6; row++) {
                    if (formation[row / 2][base + (row & 1)] >= 0 && unitStats[formation[row / 2][base + (row & 1)]][3] > 0) {
                        targets[n] = formation[row / 2][base + (row & 1)];
                        n++;
                    }
                }
                break;
            }
            case 10: {
                int q1;
                do {
                    q1 = randomInt(3, 6);
                } while (unitStats[q1][1] < 0 || unitStats[q1][3] <= 0 || q1 == i);
                targets[0] = (byte) q1;
                break;
            }
            case 11: {
                int q1;
                do {
                    q1 = randomInt(0, 2);
                } while (unitStats[q1][1] < 0 || unitStats[q1][3] <= 0 || q1 == i);
                targets[0] = (byte) q1;
                break;
            }
            default:
                break;
        }
        return targets;
    }

    /**
     * These helpers shift only the position by drawOffset; sizes and angles are passed unchanged.
     */
    private static void drawLine(Graphics graphics, int color, int x1, int y1, int x2, int y2) {
        int sx1 = x1 + drawOffset[0];
        int sy1 = y1 + drawOffset[1];
        int sx2 = x2 + drawOffset[0];
        int sy2 = y2 + drawOffset[1];
        graphics.setColor(color);
        graphics.drawLine(sx1, sy1, sx2, sy2);
    }

    private static void drawRectangle(Graphics graphics, int color, int x, int y, int w, int h) {
        int sx = x + drawOffset[0];
        int sy = y + drawOffset[1];
        graphics.setColor(color);
        graphics.drawRect(sx, sy, w, h);
    }

    private static void fillRectangle(Graphics graphics, int color, int x, int y, int w, int h) {
        int sx = x + drawOffset[0];
        int sy = y + drawOffset[1];
        graphics.setColor(color);
        graphics.fillRect(sx, sy, w, h);
    }

    private static void drawArc(Graphics graphics, int color, int x, int y, int w, int h, int startAngle, int arcAngle) {
        int sx = x + drawOffset[0];
        int sy = y + drawOffset[1];
        graphics.setColor(color);
        graphics.drawArc(sx, sy, w, h, startAngle, arcAngle);
    }

    private static void fillCircle(Graphics graphics, int color, int x, int y, int w, int h, int startAngle, int arcAngle) {
        int sx = x + drawOffset[0];
        int sy = y + drawOffset[1];
        graphics.setColor(color);
        // Always fills the whole ellipse inside the w by h box.
        graphics.fillArc(sx, sy, w, h, 0, 360);
    }

    /**
     * Sums columns 36..38 of the items in slots 4 and 5. It then lists each skillTable2 row whose
     * requirements in columns 0..2 are met, writing into itemTable from row 0 (at most 22 rows).
     * The current choice memberInfo[slot][1] is marked 0 and the others 1.
     */
    private static int countFittingItems(int slot) {
        int n = 0;
        int sumA = 0;
        int sumB = 0;
        int sumC = 0;
        for (int k = 4; k <= 5; k++) {
            if (memberInfo[slot][k] >= 0) {
                sumA += itemStats[memberInfo[slot][k]][36];
                sumB += itemStats[memberInfo[slot][k]][37];
                sumC += itemStats[memberInfo[slot][k]][38];
            }
        }
        for (int k = 0; k < 22; k++) {
            if (skillTable2[k][0] <= sumA && skillTable2[k][1] <= sumB && skillTable2[k][2] <= sumC) {
                itemTable[n][1] = (short) (k == memberInfo[slot][1] ? 0 : 1);
                itemTable[n][2] = (short) k;
                n++;
            }
        }
        return n;
    }

    /**
     * Fills itemTable from dropTable until a -1 or 57 entries. Column 0 holds the original
     * position, 2 the entry id, 3 the cost and 1 whether it is usable.
     */
    private static int sortSlotOptions(int slot) {
        int n = 0;
        short[] swap = new short[4];
        for (int k = 0; k < 57 && dropTable[slot][k] >= 0; k++) {
            itemTable[n][0] = (short) k;
            itemTable[n][2] = (short) dropTable[slot][k];
            itemTable[n][3] = skillTable[itemTable[n][2]][0];
            if ((playerStats[slot][34] & 8) != 0) {
                // Bit 8 of [34] cuts the cost to 70 percent, rounded down: 25 becomes 17.
                itemTable[n][3] = (short) (itemTable[n][3] * 7 / 10);
            }
            if (playerStats[slot][3] > 0) {
                // Entries outside levelOffsets[0]..levelOffsets[1]-1 also need bit 8 of [43] clear
                // and [4] at least the cost. Entries inside need only bit 0 of skillTable column
                // 2, and entry 9 also needs gold of 5 or more.
                if (dropTable[slot][k] < levelOffsets[0] || dropTable[slot][k] >= levelOffsets[1]) {
                    if ((playerStats[slot][43] & 8) == 0 && playerStats[slot][4] >= itemTable[n][3]) {
                        itemTable[n][1] = (short) ((skillTable[dropTable[slot][k]][2] & 1) == 0 ? 0 : 1);
                    } else {
                        itemTable[n][1] = 0;
                    }
                } else {
                    itemTable[n][1] = (short) ((skillTable[dropTable[slot][k]][2] & 1) == 0 ? 0 : 1);
                    if (dropTable[slot][k] == 9 && gold / 5 <= 0) {
                        itemTable[n][1] = 0;
                    }
                }
            } else {
                // A member with [3] <= 0 can use nothing.
                itemTable[n][1] = 0;
            }
            n++;
        }
        // usable entries first
        for (int a1 = 0; a1 < n - 1; a1++) {
            // This exchange sort is not stable, so order within each group can change. Column 0
            // keeps the original position.
            for (int b1 = a1 + 1; b1 < n; b1++) {
                if (itemTable[a1][1] < itemTable[b1][1]) {
                    System.arraycopy(itemTable[a1], 0, swap, 0, 4);
                    System.arraycopy(itemTable[b1], 0, itemTable[a1], 0, 4);
                    System.arraycopy(swap, 0, itemTable[b1], 0, 4);
                }
            }
        }
        return n;
    }

    private static void clearTextBuffers() {
        for (int k = 0; k < 3; k++) {
            textBuffers[k].delete(0, textBuffers[k].length());
        }
        // counts[0] and counts[1] are kept, so the typing speed survives a clear.
        for (int k = 2; k < 17; k++) {
            counts[k] = 0;
        }
    }

    /**
     * Reapplies equipment bonuses to a member's stats, capped by levelCaps.
     */
    private static void recalcShipStats(int slot) {
        int k;
        for (k = 0; k < 29; k++) {
            // memberBaseStats holds the bonus applied last time, so it is taken off before
            // anything is re-added. This keeps repeated calls from stacking bonuses.
            playerStats[slot][k + 5] = (short) (playerStats[slot][k + 5] - memberBaseStats[slot][k]);
            memberBaseStats[slot][k] = 0;
        }
        // Stats 34..38 are reset from baseStats instead of adjusted. The item flags OR-ed into
        // column 34 and the overrides from item columns 30..33 therefore start fresh on each call.
        for (; k < 34; k++) {
            playerStats[slot][k + 5] = baseStats[slot][k + 5];
        }
        for (int m = 4; m <= 5; m++) {
            if (memberInfo[slot][m] >= 0) {
                for (int k2 = 0; k2 < 29; k2++) {
                    memberBaseStats[slot][k2] = (short) (memberBaseStats[slot][k2] + itemStats[memberInfo[slot][m]][k2]);
                }
                playerStats[slot][34] |= itemStats[memberInfo[slot][m]][29];
                for (int k2 = 30; k2 < 34; k2++) {
                    if (itemStats[memberInfo[slot][m]][k2] >= 0) {
                        playerStats[slot][k2 + 5] = itemStats[memberInfo[slot][m]][k2];
                    }
                }
            }
        }
        for (int m = 0; m <= 6; m++) {
            // Items in slots 4 and 5 are scaled together with the first seven stats by the
            // percentage in skillTable2 row memberInfo[slot][1], which must be a valid row
            // (0..21). The bonus is stored as the change from the stat: stat 100, bonus 20 and
            // factor 110 give 120*110/100 - 100 = 32.
            memberBaseStats[slot][m] = (short) ((playerStats[slot][m + 5] + memberBaseStats[slot][m]) * (int) skillTable2[memberInfo[slot][1]][m + 3] / 100 - playerStats[slot][m + 5]);
        }
        // Slots 2 and 3 are added after the scaling, so their bonuses are never multiplied.
        for (int m = 2; m <= 3; m++) {
            if (memberInfo[slot][m] >= 0) {
                for (int k2 = 0; k2 < 29; k2++) {
                    memberBaseStats[slot][k2] = (short) (memberBaseStats[slot][k2] + itemStats[memberInfo[slot][m]][k2]);
                }
                playerStats[slot][34] |= itemStats[memberInfo[slot][m]][29];
                for (int k2 = 30; k2 < 34; k2++) {
                    if (itemStats[memberInfo[slot][m]][k2] >= 0) {
                        playerStats[slot][k2 + 5] = itemStats[memberInfo[slot][m]][k2];
                    }
                }
            }
        }
        for (int k2 = 0; k2 < 29; k2++) {
            // The cap applies to the sum, not to the bonus: stat 90, bonus 20 and cap 100 shrink
            // the bonus to 10. A stat already above its cap gets a negative bonus.
            if (playerStats[slot][k2 + 5] + memberBaseStats[slot][k2] > levelCaps[k2]) {
                memberBaseStats[slot][k2] = (short) (levelCaps[k2] - playerStats[slot][k2 + 5]);
            }
            playerStats[slot][k2 + 5] = (short) (playerStats[slot][k2 + 5] + memberBaseStats[slot][k2]);
        }
        // Current values 3 and 4 may not exceed their maxima in 5 and 6 once a bonus has been
        // lowered.
        for (int k2 = 3; k2 <= 4; k2++) {
            if (playerStats[slot][k2] > playerStats[slot][5 + (k2 - 3)]) {
                playerStats[slot][k2] = playerStats[slot][5 + (k2 - 3)];
            }
        }
    }

    /**
     * Advances the typed-out text in textBuffers[0], skipping '#' control codes.
     */
    private static void scrollText() {
        // idx is the counts slot that the next '#w' reads its pause from. It starts at 11 and
        // moves past each b, c, d, f or w code.
        int idx = 11;
        // delay is how many visible characters each step reveals; 0 behaves like 1. Newlines are
        // not counted.
        int delay = counts[0];
        if (counts[2] > 0) {
            counts[2]--;
        }
        // When counts[1] is 0, counts[2] stays 0 and the whole remaining text is revealed in one
        // call.
        if (counts[2] <= 0) {
            counts[2] = counts[1];
            while (counts[3] < textBuffers[0].length()) {
                dirtyFlags |= 0x20000000;
                counts[3]++;
                if (textBuffers[0].charAt(counts[3] - 1) == '\n') {
                    continue;
                }
                // A '#' that is the last character is shown as plain text. So is any code letter
                // not handled below.
                if (textBuffers[0].charAt(counts[3] - 1) == '#' && counts[3] < textBuffers[0].length()) {
                    switch (textBuffers[0].charAt(counts[3])) {
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'f':
                            idx++;
                            counts[3]++;
                            continue;
                        case 'k':
                        case 'n':
                            counts[3]++;
                            continue;
                        // '#w' pauses only while typing is timed (counts[2] > 0). It loads
                        // counts[idx] as the wait and ends this step at once.
                        case 'w':
                            counts[3]++;
                            if (counts[2] > 0) {
                                delay = 0;
                                counts[2] = counts[idx];
                            }
                            idx++;
                            break;
                    }
                }
                if (counts[2] > 0 && (delay <= 0 || --delay <= 0)) {
                    return;
                }
            }
            return;
        }
    }

    /**
     * Collects all living units on one side for a targeting mode; unused entries stay -1.
     */
    private static byte[] buildAdjacentTargets(int slot, int mode) {
        // A unit with bit 0x4000 in [43] is listed three times. One side has at most six cells, so
        // at most 18 of the 21 entries are used.
        byte[] targets = new byte[21];
        for (int k = 0; k < 21; k++) {
            targets[k] = -1;
        }
        int n = 0;
        switch (mode) {
            case 2:
            case 3:
                targets[0] = (byte) slot;
                break;
            case 10:
            case 11: {
                int base = mode - 10 << 1;
                for (int row = 0; row < 6; row++) {
                    // The acting unit itself is left out.
                    if (formation[row / 2][(row & 1) + base] >= 0 && unitStats[formation[row / 2][(row & 1) + base]][3] > 0 && formation[row / 2][(row & 1) + base] != slot) {
                        targets[n] = formation[row / 2][(row & 1) + base];
                        n++;
                    }
                }
                break;
            }
            default: {
                int base = 0;
                switch (mode) {
                    case 0:
                    case 1:
                        base = mode << 1;
                        break;
                    case 4:
                    case 5:
                        base = mode - 4 << 1;
                        break;
                    case 6:
                    case 7:
                        base = mode - 6 << 1;
                        break;
                    case 8:
                    case 9:
                        base = mode - 8 << 1;
                        break;
                    // Any other mode uses base 0, the enemy columns.
                    default:
                        break;
                }
                for (int row = 0; row < 6; row++) {
                    if (formation[row / 2][(row & 1) + base] >= 0 && unitStats[formation[row / 2][(row & 1) + base]][3] > 0) {
                        targets[n] = formation[row / 2][(row & 1) + base];
                        n++;
                        if ((unitStats[formation[row / 2][(row & 1) + base]][43] & 0x4000) != 0) {
                            targets[n] = formation[row / 2][(row & 1) + base];
                            n++;
                            targets[n] = formation[row / 2][(row & 1) + base];
                            n++;
                        }
                    }
                }
                break;
            }
        }
        return targets;
    }
}
