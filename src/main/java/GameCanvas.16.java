import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

/**
 * Battle state is held in static arrays indexed by unit number. unitStats rows 0..2 and rows 3..6
 * (summons) follow different rules throughout.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private boolean pointerPressed = false;
    private boolean running = true;
    private static boolean paused2 = false;
    private static long lastTickTime;
    private static int randomSeed;
    private static byte[] menuState = new byte[3];
    /**
     * Read two ways: formation[slot / 4][slot & 3] over a 3x4 grid, and formation[n / 2][n & 1]
     * over the six cells in columns 0..1, where summons are placed and removed.
     */
    private static byte[][] formation;
    /**
     * Per unit, seven target unit numbers, with a negative value marking an empty slot.
     */
    private static byte[][] byteTable2;
    private static byte[][] cellMask = new byte[8][13];
    static boolean paused;
    private static short[][] actionRow; // 18 个回合参战角色
    private static short[][] timers = new short[17][12];
    private static short[][] skillTable = new short[57][5];
    private static int dirtyFlags;
    private static int[] intArrayC;
    private static int[] costList;
    private static int[][] intGridA;
    private static int[][] unitStats;
    /**
     * 110 rows. A row with column 0 below zero is treated as free by the slot searches, and
     * columns 2 and 3 are read back as a position.
     */
    private static int[][] effects = new int[110][10];
    private static StringBuffer messageBuffer;
    private static StringBuffer[] unitNames;
    /**
     * One label per summon row 3..6.
     */
    private static String[] slotLabels = {"A", "B", "C", "D"};
    private static String[][] textTable = new String[15][];
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Runs one frame of an action for every filled target slot of unit. The animation depends on
     * action and skill, and values are applied at [93] == 16. Some branches return early and skip
     * the closing switch on [90].
     */
    private void com_formation_processAction(int unit, int action, int skill) {
        byte[] targetRows = new byte[7];
        int[] ringSizes = {8, 20, 30, 34, 42, 44};
        // locate the acting unit in the formation grid
        int slot;
        // A unit not in the 3x4 grid leaves slot at 12, so unitRow becomes 3. Row 3 is also the
        // value many effects below pass directly.
        for (slot = 0; slot < 12 && formation[slot / 4][slot & 3] != unit; slot++) {}
        byte unitRow = (byte) (slot / 4);
        // frame counts up from 0 as [93] counts down: with [94] = 40, [93] = 40 gives frame 0 and
        // [93] = 16 gives frame 24. It is computed once per call. Branches below that rewrite [93]
        // change later [93] checks for the remaining targets but do not change frame. Tests on
        // frame are measured from the start of the countdown, tests on [93] from its end.
        int frame = unitStats[unit][94] - unitStats[unit][93];
        for (int target = 0; target < 7; target++) {
            // Each unit has 7 target slots in byteTable2, and a negative entry marks an empty
            // slot.
            if (byteTable2[unit][target] >= 0) {
                int targetSlot;
                // Same search for each target. A target missing from the grid gets row 3.
                for (targetSlot = 0; targetSlot < 12 && formation[targetSlot / 4][targetSlot & 3] != byteTable2[unit][target]; targetSlot++) {}
                targetRows[target] = (byte) (targetSlot / 4);
                int targetX = unitStats[byteTable2[unit][target]][52];
                // targetY is the vertical middle of the target: [53] = 116 with [55] = 32 gives
                // 100. [55] is rewritten to 16 or 32 elsewhere in this method, which moves this
                // point.
                int targetY = unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55] / 2;
                // Every path through this labeled block ends in "break actionBlock" except actions
                // 0, 1, 2, 9 and 10 (every target) and actions 3 to 7 (target 0 only). Only those
                // fall through to the plain hit switch, the on-hit rolls and the action 2 hand-off
                // below. Every other action jumps straight to the [93] <= 16 value and number
                // handling further down. A new case that uses a plain "break" inside this switch
                // joins the fall-through group.
                actionBlock: {
                    switch (action) {
                        case 0:
                        case 1:
                        case 2:
                        case 9:
                        case 10:
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            // For actions 3 to 7 only target 0 reaches the plain hit switch. Later
                            // targets skip straight to the value handling, so the attack animation
                            // plays once.
                            if (target <= 0) {
                                break;
                            }
                            break actionBlock;
                        case 11:
                            // The escape roll happens once, at frame 20. A pass stores 1 in [62]
                            // and selects the first message. messageBuffer is emptied first so
                            // only one message is held.
                            if (frame == 20) {
                                messageBuffer.delete(0, messageBuffer.length());
                                if (randomInt(0, 99) < 65) {
                                    unitStats[unit][62] = 1;
                                    messageBuffer.append("\u9003\u8dd1\u6210\u529f");
                                } else {
                                    messageBuffer.append("\u4f46\u662f\uff0c\u9003\u8dd1\u5931\u8d25");
                                }
                                dirtyFlags |= 0x20;
                                break actionBlock;
                            }
                            // [62] is read again 20 frames later. Only a successful roll changes
                            // menuState[1] and the text style. The return skips the remaining
                            // targets and the closing [90] switch.
                            if (frame == 40 && unitStats[unit][62] != 0) {
                                menuState[1] = 17;
                                setTextStyle(21);
                                return;
                            }
                            break actionBlock;
                        case 12:
                            switch (skill) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    if (frame >= 16 && frame <= 19) {
                                        int step = frame - 16;
                                        for (int n = 0; n < 2; n++) {
                                            // Each target owns ten fixed event ids: target * 10 +
                                            // step * 2 + n gives 0..7, and the extra burst for
                                            // skills 2 and 3 uses 8 and 9. Target 2, step 3, n 1
                                            // gives id 27, and its extra burst gives 29.
                                            addEvent(target * 10 + (step << 1) + n, target * 10 + (step << 1) + n, 1, targetRows[target],
                                                    targetX + ((step << 2) + randomInt(4, 12)) * ((n & 1) == 0 ? 1 : -1),
                                                    targetY + randomInt(4, 12) * ((n & 1) == (step & 1) ? 1 : -1), 0, 0, 2);
                                        }
                                        switch (skill) {
                                            case 2:
                                            case 3:
                                                if ((step & 1) == 1) {
                                                    // The extra burst fires only on steps 1 and 3 (ids 8
                                                    // and 9). It goes to one side for step 1 and the
                                                    // other for step 3.
                                                    addEvent(target * 10 + 8 + step / 2, target * 10 + 8 + step / 2, 4, targetRows[target],
                                                            targetX + randomInt(8, 16) * ((step & 2) == 0 ? 1 : -1),
                                                            targetY + randomInt(4, 12) * ((step & 2) == 0 ? 1 : -1), 0, 0, 3);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        // Sounds and whole-screen effects are gated on target == 0
                                        // so they run once per frame however many targets there
                                        // are.
                                        if (frame == 16 && target == 0) {
                                            playTrack(1, 25, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 4:
                                case 5:
                                    if (frame == 16) {
                                        addEvent(0, 0, 0, targetRows[target], targetX, unitStats[byteTable2[unit][target]][53], 0, 0, 13);
                                        break actionBlock;
                                    }
                                    if (frame >= 21 && frame <= 24) {
                                        int step = frame - 21;
                                        // Offsets alternate 18 and 10 px, and the sign flips every
                                        // two steps. The y value rises 12 px on odd steps.
                                        addEvent(0, 110, 2, targetRows[target], targetX + (18 - ((step & 1) << 3)) * ((step & 2) == 0 ? 1 : -1),
                                                unitStats[byteTable2[unit][target]][53] - 8 - (step & 1) * 12, 0, 0, 2);
                                        if (frame == 21) {
                                            playTrack(1, 25, 1);
                                        }
                                        break actionBlock;
                                    }
                                    // Skills 4 and 5 (and 44, 27 below) rewrite the target's [89]
                                    // to 1000 - randomInt(0, 300) and rebuild the turn order
                                    // straight afterwards. Only targets in rows 0..2 also get [55]
                                    // = 32 and [57] = 0.
                                    if (unitStats[unit][93] == 14 && unitStats[byteTable2[unit][target]][49] != 0) {
                                        if (byteTable2[unit][target] <= 2) {
                                            unitStats[byteTable2[unit][target]][55] = 32;
                                            unitStats[byteTable2[unit][target]][57] = 0;
                                        }
                                        // Any other value [89] held is overwritten, not adjusted.
                                        unitStats[byteTable2[unit][target]][89] = 1000 - randomInt(0, 300);
                                        com_formation_buildTurnOrder();
                                    }
                                    break actionBlock;
                                case 8:
                                case 9:
                                case 10:
                                    if (frame >= 16 && frame <= 18) {
                                        int step = frame - 16;
                                        addEvent(step, step, 5, targetRows[target], targetX + randomInt(8, 16) * ((step & 1) == 0 ? 1 : -1),
                                                targetY - (step << 3), 0, 0, 3);
                                        if (frame == 16) {
                                            switch (skill) {
                                                case 8:
                                                    // Skills 8, 9 and 10 each clear a fixed subset of
                                                    // the low status bits: 2, then 0x11, then 0xc (4 and
                                                    // 8).
                                                    unitStats[byteTable2[unit][target]][43] &= ~2;
                                                    break;
                                                case 9:
                                                    unitStats[byteTable2[unit][target]][43] &= ~0x11;
                                                    break;
                                                case 10:
                                                    unitStats[byteTable2[unit][target]][43] &= ~0xc;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            playTrack(1, 25, 1);
                                        }
                                    }
                                    if (frame >= 19 && frame <= 21) {
                                        int step = frame - 19;
                                        // Reads back the positions stored in effects rows 0..2.
                                        // The frame 16..18 calls above gave those ids (step,
                                        // step). This relies on those rows not being reused in
                                        // between.
                                        addEvent(step + 3, step + 3, 6, targetRows[target], effects[step][2], effects[step][3] + 8, 0, 0, 2);
                                    }
                                    break actionBlock;
                                case 11:
                                    if (frame >= 16 && frame <= 27) {
                                        if ((frame - 16) % 3 == 0) {
                                            addEvent(0, 110, 64, targetRows[target], targetX, targetY, 0, 0, 3);
                                        }
                                        if ((frame - 17) % 3 == 0) {
                                            addEvent(0, 110, 62, targetRows[target], targetX, targetY, 0, 0, 2);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 29 && frame <= 33) {
                                        addEvent(0, 110, 40, targetRows[target], targetX, targetY, 0, 0, 6);
                                        if (frame == 29) {
                                            // Status bits come in exclusive pairs, each pair
                                            // sharing one counter: 0x20/0x40 use [63], 0x80/0x100
                                            // use [64], 0x200/0x400 use [65]. Setting one bit of a
                                            // pair clears its partner and sets the counter to 5.
                                            unitStats[byteTable2[unit][target]][43] &= ~0x40;
                                            unitStats[byteTable2[unit][target]][43] |= 0x20;
                                            unitStats[byteTable2[unit][target]][63] = 5;
                                            // [73] takes the attacker's [10] at the moment of
                                            // application. Skill 12 stores into [74] and skill 54
                                            // into [75] the same way.
                                            unitStats[byteTable2[unit][target]][73] = unitStats[unit][10];
                                            playTrack(1, 25, 1);
                                            dirtyFlags |= 0x10;
                                        }
                                    }
                                    break actionBlock;
                                case 12:
                                    if (frame >= 16 && frame <= 22 && (frame & 1) == 0) {
                                        for (int n = 0; n < 3; n++) {
                                            addEvent(40, 110, 66, targetRows[target], targetX + randomInt(-24, 24), targetY + randomInt(-24, 24), 0, 0, 5);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 26 && frame <= 30) {
                                        addEvent(target * 5 + (frame - 26), target * 5 + (frame - 26), 41, targetRows[target], targetX, targetY, 0, 0, 6);
                                        if (frame == 26) {
                                            unitStats[byteTable2[unit][target]][43] &= ~0x100;
                                            unitStats[byteTable2[unit][target]][43] |= 0x80;
                                            unitStats[byteTable2[unit][target]][64] = 5;
                                            unitStats[byteTable2[unit][target]][74] = unitStats[unit][10];
                                            playTrack(1, 25, 1);
                                            dirtyFlags |= 0x10;
                                        }
                                    }
                                    break actionBlock;
                                case 13:
                                    if (frame >= 16 && frame <= 21 && (frame & 1) == 0) {
                                        int step = (frame - 16) / 2;
                                        addEvent(step, step, 9, targetRows[target],
                                                targetX + (step < 2 ? 16 - (step << 5) : 0) * (unitStats[unit][56] == 0 ? 1 : -1),
                                                unitStats[byteTable2[unit][target]][53] + ((step & 1) == 0 ? -4 : 0), 0, 0, 7);
                                    }
                                    if (frame != 20 && frame != 22 && frame != 24) {
                                        break actionBlock;
                                    }
                                    if (byteTable2[unit][target] <= 2) {
                                        vibrate2(4);
                                    }
                                    playTrack(1, 23, 1);
                                    break actionBlock;
                                case 14:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            addEvent(0, 0, 108 + unitStats[unit][56], 3, unitStats[unit][56] == 0 ? 72 : 168, 88, 0, 0, 5);
                                        } else if (frame >= 23 && frame <= 30) {
                                            int step = frame - 23;
                                            addEvent(step, step, 88 + unitStats[unit][56], targetRows[target],
                                                    120 + step * (unitStats[unit][56] == 0 ? -16 : 16),
                                                    unitStats[byteTable2[unit][target]][53] + ((step & 1) == 0 ? randomInt(0, 2) : randomInt(4, 8)), 0, 0, 4);
                                            if (frame == 26 && byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                            playTrack(1, 23, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 15:
                                    if (target == 0) {
                                        int pos;
                                        for (pos = 0; pos < 12 && formation[pos / 4][pos & 3] != byteTable2[unit][target]; pos++) {}
                                        int column = pos & 3;
                                        if (frame == 16) {
                                            addEvent(0, 0, 84 + unitStats[unit][56], 3,
                                                    byteTable2[unit][target] <= 2 ? 176 + ((column & 1) << 5) : 42 + (column & 1) * 52, 91,
                                                    0, 0, 6);
                                        } else if (frame >= 23 && frame <= 25) {
                                            int step = frame - 23;
                                            for (int n = 0; n < 6; n++) {
                                                int baseX = byteTable2[unit][target] <= 2 ? 176 + ((column & 1) << 5) : 42 + (column & 1) * 52;
                                                int x;
                                                if ((n & 1) == (step & 1)) {
                                                    x = baseX + randomInt(-12 - (step << 3), -8);
                                                } else {
                                                    x = baseX + randomInt(8, 12 + (step << 3));
                                                }
                                                addEvent(1 + step * 6 + n, 1 + step * 6 + n, 7, 3, x,
                                                        36 + n * 22 + randomInt(-4, 4), 0, 0, 1);
                                            }
                                            if (frame == 23) {
                                                if (byteTable2[unit][target] <= 2) {
                                                    vibrate2(4);
                                                }
                                                playTrack(1, 14, 1);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 16:
                                    if (target == 0 && frame >= 16 && frame <= 40 && (frame - 16) % 3 == 0) {
                                        for (int n = 0; n < 4; n++) {
                                            addEvent(0, 110, 110 + unitStats[unit][56], 3, unitStats[unit][56] == 0 ? randomInt(12, 136) : randomInt(104, 228),
                                                    randomInt(24, 144), 0, 0, 14);
                                        }
                                    }
                                    if (frame == 43) {
                                        for (int n = 0; n < 6; n++) {
                                            addEvent(0, 110, 72, 3, unitStats[unit][56] == 0 ? randomInt(12, 136) : randomInt(104, 228), randomInt(24, 144), targetX,
                                                    targetY, 13);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 57) {
                                        addEvent(0, 110, 114, targetRows[target], targetX, targetY, 0, 0, 6);
                                        playTrack(1, 14, 1);
                                        break actionBlock;
                                    }
                                    if (frame == 64) {
                                        intArrayC[3] = 16777215;
                                        if (byteTable2[unit][target] <= 2) {
                                            vibrate2(4);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 65 && frame <= 66) {
                                        for (int n = 0; n < 8; n++) {
                                            addEvent(0, 110, 7, targetRows[target], targetX + randomInt(0, 28) * ((n & 1) == 0 ? -1 : 1),
                                                    targetY + randomInt(0, 28) * ((n & 2) == 0 ? -1 : 1), 0, 0, 1);
                                        }
                                        if (frame == 65) {
                                            intArrayC[3] = 16777216;
                                            for (int n = 0; n < 8; n++) {
                                                addEvent(0, 110, 112 + unitStats[unit][56], targetRows[target],
                                                        targetX + randomInt(0, 28) * ((n & 1) == 0 ? -1 : 1),
                                                        targetY + randomInt(0, 28) * ((n & 2) == 0 ? -1 : 1), randomInt(-4, 4), randomInt(-4, 4), 1);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 17:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            addEvent(0, 0, 82 + unitStats[unit][56], targetRows[target], screenWidth / 2, targetY, 0, 0, 8);
                                            playTrack(1, 24, 2);
                                        } else if (frame == 18 && byteTable2[unit][target] <= 2) {
                                            vibrate2(4);
                                        }
                                    }
                                    break actionBlock;
                                case 18:
                                    if (target == 0 && frame >= 16 && frame <= 25) {
                                        // pick a free effect slot; the random y doubles as its index
                                        int y;
                                        do {
                                            y = randomInt(64, 152);
                                        } while (effects[y - 63][0] >= 0);
                                        addEvent(y - 63, y - 63, 86 + unitStats[unit][56], 3,
                                                unitStats[unit][56] == 0 ? randomInt(24, 120) : randomInt(120, 216), y, 0, 0, 4);
                                        // Frames 17, 22 and 24 also add the centred event 76 that
                                        // other hits add when [62] > 0.
                                        if (frame == 17 || frame == 22 || frame == 24) {
                                            addEvent(0, 0, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                        }
                                        if (byteTable2[unit][target] <= 2) {
                                            vibrate2(8);
                                        }
                                        playTrack(1, 24, 1);
                                    }
                                    break actionBlock;
                                default:
                                    break actionBlock;
                            }
                        case 13:
                            switch (skill) {
                                case 0:
                                    if (unitStats[unit][93] == 16) {
                                        unitStats[unit][93] = 0;
                                        // Dropping [93] to 0 sends the rest of this call down the
                                        // [93] == 0 paths: knockout checks and the closing switch
                                        // run now.
                                        com_formation_setMemberMove(unit, 2, unitStats[unit][35], unitStats[unit][92]);
                                    }
                                    break actionBlock;
                                case 1:
                                    if (frame == 24) {
                                        loadMessage(5, 79);
                                        messageBuffer.append("[").append(textTable[3][skill]).append("]");
                                        addEvent(0, 0, 18, targetRows[target], targetX, targetY, 0, 0, 4);
                                        playTrack(1, 11, 1);
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 16) {
                                        // Clears bit 0x8000, the one the closing [90] == 17 case
                                        // sets on the actor, then ends the countdown by zeroing
                                        // [93].
                                        unitStats[byteTable2[unit][target]][43] &= ~0x8000;
                                        unitStats[unit][93] = 0;
                                    }
                                    break actionBlock;
                                case 2:
                                    if (frame == 24) {
                                        loadMessage(5, 79);
                                        messageBuffer.append("[").append(textTable[3][skill]).append("]");
                                        addEvent(0, 0, 17, unitRow, unitStats[unit][52], unitStats[unit][53] - unitStats[unit][55] / 2, 0, 0, 4);
                                        playTrack(1, 11, 1);
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 17) {
                                        // [93] == 17 is caught one tick before the usual 16.
                                        // Setting it to -1 skips every [93]-based step for the
                                        // rest of this call, including the closing switch.
                                        unitStats[unit][93] = -1;
                                        com_formation_setMemberMove(unit, 9, unitStats[unit][35], unitStats[unit][92]);
                                    }
                                    break actionBlock;
                                case 3:
                                case 26:
                                    if (frame >= 16 && frame <= 18) {
                                        int step = frame - 16;
                                        addEvent(step, step, 10, targetRows[target],
                                                targetX + (step - 1 << 4) * (unitStats[byteTable2[unit][target]][56] == 0 ? 1 : -1),
                                                targetY + ((step & 1) == 0 ? 12 : -12), 0, 0, 3);
                                        playTrack(1, 20, 1);
                                        if (frame == 16) {
                                            if (unitStats[unit][62] > 0) {
                                                addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                            }
                                            if (target == 0 && byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(4);
                                            }
                                        } else if (frame == 17) {
                                            // The roll value is min(base + ([10] diff) / 3 + ([2]
                                            // diff), 100) - (100 - target resistance). With base
                                            // 30, a [10] lead of 30 (+10), a [2] lead of 5 and
                                            // resistance 80, that is min(45, 100) - 20 = 25, and
                                            // the roll must come in below 25. Because the cap is
                                            // applied before the resistance is subtracted, the
                                            // result never exceeds the resistance value. A
                                            // resistance of 0 leaves it at or below zero.
                                            int chance = Math.min(30 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][21]);
                                            if (randomInt(0, 99) < chance) {
                                                unitStats[byteTable2[unit][target]][89] += 1000;
                                                // If the target's [88] is 10, it is dropped to 9.
                                                // The first actionRow entry owned by that target
                                                // with kind 13 or 15 is blanked to -1. Only one row
                                                // is cleared, and the search covers all 18 rows.
                                                // This same block appears wherever a roll adds 1000
                                                // to [89] or sets bit 1 or bit 8.
                                                if (unitStats[byteTable2[unit][target]][88] == 10) {
                                                    unitStats[byteTable2[unit][target]][88] = 9;
                                                    for (int n = 0; n < 18; n++) {
                                                        if (actionRow[n][0] == byteTable2[unit][target]
                                                                && (actionRow[n][2] == 13 || actionRow[n][2] == 15)) {
                                                            actionRow[n][2] = -1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                addEvent(3, 3, 154, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0, 0, 13);
                                            }
                                        }
                                    }
                                    if (frame >= 17 && frame <= 21) {
                                        if (unitStats[byteTable2[unit][target]][49] > 0) {
                                            // [60] swings between -2 and +2 with the parity of
                                            // [93] while the target's [49] is positive. It is set
                                            // back to 0 one frame after the swing ends, and every
                                            // swing in this method follows that rule.
                                            unitStats[byteTable2[unit][target]][60] = (unitStats[unit][93] & 1) == 0 ? -2 : 2;
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 22) {
                                        // Frame 22 resets [60] for every target, including those
                                        // whose [49] never allowed the swing.
                                        unitStats[byteTable2[unit][target]][60] = 0;
                                    }
                                    break actionBlock;
                                case 4:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            // For targets in rows 0..2 this is 184 - row * 8 + 16,
                                            // otherwise 58 - row * 16 + 26. Row 1 gives 192 and
                                            // 68.
                                            addEvent(0, 0, 118 + unitStats[unit][56], targetRows[target],
                                                    byteTable2[unit][target] <= 2 ? 184 - (targetRows[target] << 3) + 16
                                                    : 58 - (targetRows[target] << 4) + 26, targetY, 0, 0, 7);
                                        }
                                        if (frame == 16 || frame == 18 || frame == 20) {
                                            playTrack(1, 21, 1);
                                        } else if (frame == 23) {
                                            if (unitStats[unit][62] > 0) {
                                                addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                            }
                                            if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(4);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 5:
                                    if (frame == 16) {
                                        messageBuffer.delete(0, messageBuffer.length());
                                        // This variant rolls below 90 instead of 65 and checks 20
                                        // frames later, at frame 36.
                                        if (randomInt(0, 99) < 90) {
                                            unitStats[unit][62] = 1;
                                            messageBuffer.append("\u9003\u8dd1\u6210\u529f");
                                        } else {
                                            messageBuffer.append("\u4f46\u662f\uff0c\u9003\u8dd1\u5931\u8d25");
                                        }
                                        dirtyFlags |= 0x20;
                                        break actionBlock;
                                    }
                                    if (frame == 36 && unitStats[unit][62] != 0) {
                                        menuState[1] = 17;
                                        setTextStyle(21);
                                        return;
                                    }
                                    break actionBlock;
                                case 6:
                                case 25:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            int pos;
                                            for (pos = 0; pos < 12 && formation[pos / 4][pos & 3] != byteTable2[unit][target]; pos++) {}
                                            int column = pos & 3;
                                            addEvent(0, 0, 116 + unitStats[unit][56], 3,
                                                    byteTable2[unit][target] <= 2 ? 176 + ((column & 1) << 5) : 42 + (column & 1) * 52, 91,
                                                    0, 0, 5);
                                            if (unitStats[unit][62] > 0) {
                                                addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                            }
                                        }
                                        if (frame == 16 || frame == 19) {
                                            if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(4);
                                            }
                                            playTrack(1, 21, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 7:
                                    if (target == 0 && frame >= 16) {
                                        if (frame <= 17) {
                                            unitStats[unit][57] = 0;
                                            // The actor moves 8 px per frame for two frames, then
                                            // back by the same amount on frames 47 and 48. Both
                                            // halves must stay matched or the actor ends off its
                                            // spot.
                                            unitStats[unit][52] += unitStats[unit][56] == 0 ? 8 : -8;
                                            // "+" binds before "&", so this is ([58] + 1) & 3 and
                                            // cycles 0, 1, 2, 3, 0.
                                            unitStats[unit][58] = unitStats[unit][58] + 1 & 3;
                                        } else if (frame == 20) {
                                            unitStats[unit][57] = 1;
                                        } else if (frame == 26) {
                                            addEvent(0, 110, 16, unitRow, unitStats[unit][52], unitStats[unit][53] - unitStats[unit][55] / 2, 0, 0, 11);
                                        } else if (frame == 38) {
                                            // Bit 0x4000 is set together with [72] = 3 on the
                                            // actor itself.
                                            unitStats[unit][43] |= 0x4000;
                                            unitStats[unit][72] = 3;
                                            playTrack(1, 22, 1);
                                        } else if (frame == 44) {
                                            unitStats[unit][57] = 0;
                                        } else if (frame >= 47 && frame <= 48) {
                                            unitStats[unit][52] -= unitStats[unit][56] == 0 ? 8 : -8;
                                            unitStats[unit][58] = unitStats[unit][58] + 1 & 3;
                                        }
                                    }
                                    break actionBlock;
                                case 8:
                                    if (frame >= 19 && frame <= 21) {
                                        // Precedence makes this -6 - (((frame - 19) & 1) << 1):
                                        // frame 19 gives -6, frame 20 gives -8, frame 21 gives -6.
                                        // The second burst repeats the pattern from frame 23.
                                        // Frames 22 and 26 restore [59] to 0.
                                        unitStats[byteTable2[unit][target]][59] = -6 - ((unitStats[unit][94] - 19 - unitStats[unit][93] & 1) << 1);
                                        if (unitStats[unit][93] == unitStats[unit][94] - 19) {
                                            playTrack(1, 21, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 23 && frame <= 25) {
                                        unitStats[byteTable2[unit][target]][59] = -6 - ((unitStats[unit][94] - 23 - unitStats[unit][93] & 1) << 1);
                                        if (unitStats[unit][93] == unitStats[unit][94] - 23) {
                                            playTrack(1, 21, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame != 22 && frame != 26) {
                                        if (frame >= 28 && frame <= 30) {
                                            for (int n = 0; n < 2; n++) {
                                                addEvent(0, 110, 21, targetRows[target], targetX + randomInt(0, 12) * (n == 0 ? 1 : -1),
                                                        targetY + randomInt(-12, 4), 0, 0, 2);
                                            }
                                            if (frame == 28) {
                                                unitStats[byteTable2[unit][target]][43] &= ~0x400;
                                                unitStats[byteTable2[unit][target]][43] |= 0x200;
                                                unitStats[byteTable2[unit][target]][65] = 5;
                                                // The turn order is rebuilt as soon as the 0x200 bit
                                                // is applied, like skill 51 below.
                                                com_formation_buildTurnOrder();
                                                dirtyFlags |= 0x10;
                                            }
                                        }
                                        break actionBlock;
                                    }
                                    unitStats[byteTable2[unit][target]][59] = 0;
                                    break actionBlock;
                                case 10:
                                    if (frame == 16) {
                                        unitStats[unit][57] = 0;
                                        addEvent(0, 0, 132 + unitStats[unit][56], unitRow, unitStats[unit][52] + (unitStats[unit][56] == 0 ? -8 : 8),
                                                unitStats[unit][53] - unitStats[unit][55] / 2 + 1, 0, 0, 23);
                                        break actionBlock;
                                    }
                                    if (frame == 17) {
                                        unitStats[unit][57] = 1;
                                        break actionBlock;
                                    }
                                    if (frame == 18) {
                                        addEvent(1, 1, 14, targetRows[target], targetX + randomInt(16, 20) * (unitStats[unit][56] == 0 ? 1 : -1), targetY - randomInt(8, 12),
                                                0, 0, 4);
                                        break actionBlock;
                                    }
                                    if (frame == 19) {
                                        addEvent(2, 2, 14, targetRows[target], targetX + randomInt(16, 20) * (unitStats[unit][56] == 0 ? -1 : 1), targetY + randomInt(8, 12),
                                                0, 0, 4);
                                        break actionBlock;
                                    }
                                    if (frame == 21) {
                                        addEvent(3, 3, 14, targetRows[target], targetX + randomInt(24, 28) * (unitStats[unit][56] == 0 ? -1 : 1), targetY - randomInt(16, 20),
                                                0, 0, 4);
                                        break actionBlock;
                                    }
                                    if (frame == 22) {
                                        addEvent(4, 4, 15, targetRows[target], targetX, targetY, 0, 0, 8);
                                        break actionBlock;
                                    }
                                    if (frame == 31) {
                                        // From frame 31 the effect reads its own position from
                                        // effects[0], the row the frame-16 call gave ids 0, 0.
                                        addEvent(1, 1, 78 + unitStats[unit][56], unitRow, effects[0][2] + (unitStats[unit][56] == 0 ? -4 : 4), effects[0][3] - 8,
                                                0, 0, 3);
                                        break actionBlock;
                                    }
                                    if (frame == 36) {
                                        addEvent(1, 1, 142 + unitStats[unit][56], 3, effects[0][2], effects[0][3], targetX, targetY, 2);
                                        break actionBlock;
                                    }
                                    if (frame == 38) {
                                        addEvent(2, 2, 25, targetRows[target], effects[0][2], effects[0][3], targetX, targetY, 2);
                                        addEvent(3, 3, 128 + unitStats[unit][56], targetRows[target], targetX + (unitStats[unit][56] == 0 ? -12 : 12), targetY, 0, 0, 1);
                                        if (unitStats[unit][62] > 0) {
                                            addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                        }
                                        if (target == 0 && byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                            vibrate2(4);
                                        }
                                        playTrack(1, 20, 1);
                                    }
                                    break actionBlock;
                                case 11:
                                    if (unitStats[unit][93] == 16 && target == 0) {
                                        unitStats[unit][93] = 0;
                                        // Units 0..2 use skillTable[skill][4] as given, every
                                        // other unit gets it with the low bit flipped. The cast
                                        // keeps both branches as int.
                                        com_formation_setMemberMove(unit, 3 + randomInt(3, 5), unitStats[unit][35], unit <= 2 ? (int) skillTable[skill][4] : skillTable[skill][4] ^ 1);
                                    }
                                    break actionBlock;
                                case 12:
                                    if (frame >= 16 && frame <= 19) {
                                        if (frame == 16) {
                                            addEvent(target * 5 + 4, target * 5 + 4, 74, targetRows[target], targetX, targetY, 0, 0, 24);
                                        }
                                        int id = target * 5 + (frame - 16);
                                        addEvent(id, id, 39, targetRows[target], targetX, targetY, 0, 0, 6);
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 16) {
                                        // The target's [89] is set to exactly one more than the
                                        // actor's, relative to the actor's current value.
                                        unitStats[byteTable2[unit][target]][89] = unitStats[unit][89] + 1;
                                    }
                                    break actionBlock;
                                case 13:
                                    if (frame >= 16 && frame <= 22) {
                                        // Seven start/end pairs for frames 16..22. The first and
                                        // last entries are equal, so the trail ends where it
                                        // began.
                                        byte[][] offsets = {{-19, -11, -7, -4}, {0, -22, 0, -8}, {19, -11, 7, -4},
                                                {19, 11, 7, 4}, {0, 22, 0, 8}, {-19, 11, -7, 4}, {-19, -11, -7, -4}};
                                        int step = frame - 16;
                                        if (frame == 16) {
                                            // Bit 0x2000 marks the target. When the actor's
                                            // countdown ends, a first target carrying it with [47]
                                            // == 2 is handed a move of its own (see the [93] == 0
                                            // test below).
                                            unitStats[byteTable2[unit][target]][43] |= 0x2000;
                                        }
                                        addEvent(0, 110, 23, targetRows[target], targetX + offsets[step][0], targetY + offsets[step][1], targetX + offsets[step][2],
                                                targetY + offsets[step][3], 4);
                                    }
                                    break actionBlock;
                                case 14:
                                    if (frame >= 16) {
                                        if (frame <= 24) {
                                            int step = frame - 16;
                                            // Ids 1, 3, 5, ... come from the first burst and 2, 4,
                                            // 6, ... from the second, so the two streams never
                                            // share a slot. The second burst starts one frame
                                            // later.
                                            addEvent(1 + (step << 1), 1 + (step << 1), 11, targetRows[target], targetX + randomInt(-32, 32),
                                                    targetY + ((step & 1) == 0 ? randomInt(16, 24) : randomInt(-24, -16)), 0, 0, 3);
                                            if (frame >= 17) {
                                                addEvent(2 + (step << 1), 2 + (step << 1), 13, targetRows[target], targetX + randomInt(-32, 32),
                                                        targetY + ((step & 1) == 0 ? randomInt(-24, -16) : randomInt(16, 24)), 0, 0, 3);
                                            }
                                            playTrack(1, 20, 1);
                                            if (unitStats[byteTable2[unit][target]][47] == 1) {
                                                if (frame == 16 && target == 0 && byteTable2[unit][target] <= 2) {
                                                    vibrate2(8);
                                                }
                                                unitStats[byteTable2[unit][target]][60] = (unitStats[unit][93] & 1) == 0 ? -2 : 2;
                                            }
                                        } else if (frame == 25) {
                                            unitStats[byteTable2[unit][target]][60] = 0;
                                            // The shake is reset at frame 25 before the roll. This
                                            // roll uses base 50 and resistance [21].
                                            int chance = Math.min(50 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][21]);
                                            if (randomInt(0, 99) < chance) {
                                                unitStats[byteTable2[unit][target]][89] += 1000;
                                                if (unitStats[byteTable2[unit][target]][88] == 10) {
                                                    unitStats[byteTable2[unit][target]][88] = 9;
                                                    for (int n = 0; n < 18; n++) {
                                                        if (actionRow[n][0] == byteTable2[unit][target]
                                                                && (actionRow[n][2] == 13 || actionRow[n][2] == 15)) {
                                                            actionRow[n][2] = -1;
                                                            break;
                                                        }
                                                    }
                                                }
                                                addEvent(1, 110, 154, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0, 0, 13);
                                            }
                                        }
                                        if (frame <= 25 && (frame - 16) % 3 == 0) {
                                            addEvent(0, 0, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                        }
                                    }
                                    break actionBlock;
                                case 15:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            unitStats[unit][57] = 0;
                                            addEvent(0, 0, 136 + unitStats[unit][56], unitRow, unitStats[unit][52] + (unitStats[unit][56] == 0 ? -8 : 8),
                                                    unitStats[unit][53] - unitStats[unit][55] / 2 + 1, 0, 0, 20);
                                        } else if (frame == 17) {
                                            unitStats[unit][57] = 1;
                                        } else if (frame == 23) {
                                            // The end point is 140 px across and 140 px up from
                                            // the start, direction set by [56].
                                            addEvent(1, 1, 144 + unitStats[unit][56], 3, effects[0][2], effects[0][3],
                                                    effects[0][2] + (unitStats[unit][56] == 0 ? -140 : 140), effects[0][3] - 140, 3);
                                        } else if (frame >= 29 && frame <= 35) {
                                            for (int n = 0; n < 3; n++) {
                                                int x = unitStats[unit][56] == 0 ? randomInt(12, 120) : randomInt(120, 228);
                                                int y = randomInt(36, 148);
                                                // Each particle starts 148 px up and across from its
                                                // landing point and is given that point as its end.
                                                addEvent(1, 110, 146 + unitStats[unit][56], 3, x + (unitStats[unit][56] == 0 ? 148 : -148),
                                                        y - 148, x, y, 4);
                                            }
                                        }
                                        if (frame >= 33 && frame <= 39) {
                                            if (frame == 33 && unitStats[unit][62] > 0) {
                                                addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                            }
                                            if (frame == 33 && byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(6);
                                            }
                                            playTrack(1, 20, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 16:
                                    if (frame == 16) {
                                        unitStats[unit][57] = 0;
                                        addEvent(0, 0, 134 + unitStats[unit][56], unitRow, unitStats[unit][52] + (unitStats[unit][56] == 0 ? -8 : 8),
                                                unitStats[unit][53] - unitStats[unit][55] / 2 + 1, 0, 0, 13);
                                        break actionBlock;
                                    }
                                    if (frame == 17) {
                                        unitStats[unit][57] = 1;
                                        break actionBlock;
                                    }
                                    if (frame == 19) {
                                        addEvent(1, 1, 24, 3, effects[0][2], effects[0][3], 0, 0, 2);
                                        break actionBlock;
                                    }
                                    if (frame == 24) {
                                        addEvent(1, 1, 140 + unitStats[unit][56], 3, effects[0][2], effects[0][3], targetX, targetY, 2);
                                        break actionBlock;
                                    }
                                    if (frame == 26) {
                                        addEvent(2, 2, 26, targetRows[target], effects[0][2], effects[0][3], targetX, targetY, 2);
                                        addEvent(3, 3, 70, targetRows[target], targetX, targetY, 0, 0, 2);
                                        if (unitStats[unit][62] > 0) {
                                            addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                        }
                                        if (target == 0 && byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                            vibrate2(4);
                                        }
                                        // A success here sets the target's [3] to 0 outright, so
                                        // the closing knockout check treats it as defeated. Skill
                                        // 17 does the same with base 100, so only the [10] and [2]
                                        // terms and resistance [22] can bring it below 100.
                                        int chance = Math.min(30 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][22]);
                                        if (randomInt(0, 99) < chance) {
                                            unitStats[byteTable2[unit][target]][3] = 0;
                                            addEvent(0, 110, 155, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0, 0, 8);
                                        }
                                        playTrack(1, 20, 1);
                                    }
                                    break actionBlock;
                                case 17:
                                    if (frame == 16) {
                                        addEvent(0, 110, 53, targetRows[target], targetX, targetY, 0, 0, 2);
                                        break actionBlock;
                                    }
                                    if (frame == 19) {
                                        addEvent(0, 110, 71, targetRows[target], targetX, targetY, 0, 0, 2);
                                        int chance = Math.min(100 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][22]);
                                        if (randomInt(0, 99) < chance) {
                                            unitStats[byteTable2[unit][target]][3] = 0;
                                            addEvent(0, 110, 155, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0, 0, 8);
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                            playTrack(1, 20, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 18:
                                    if (target == 0) {
                                        if (frame >= 16 && frame <= 20) {
                                            int[][] points = {{80, 108}, {39, 73}, {86, 46}, {28, 136}, {96, 144}};
                                            int step = frame - 16;
                                            addEvent(0, 110, 45, -1, screenWidth / 2 + points[step][0] * (unitStats[unit][56] == 0 ? -1 : 1),
                                                    points[step][1], 0, 0, unitStats[unit][93] - 16 - step);
                                        } else if (frame >= 24 && frame <= 27) {
                                            int[][] points = {{64, 39}, {81, 69}, {27, 99}, {66, 118}};
                                            int step = frame - 24;
                                            // Precedence gives ([56] + step) & 1, so the sprite
                                            // alternates between 152 and 153, offset by the
                                            // facing.
                                            addEvent(0, 110, 152 + (unitStats[unit][56] + step & 1), 3,
                                                    screenWidth / 2 + points[step][0] * (unitStats[unit][56] == 0 ? -1 : 1), points[step][1],
                                                    (step & 1) << 3, (step & 1) << 3, 18 - step);
                                        }
                                    }
                                    // All three rolls at [93] == 20 are independent. Each is
                                    // skipped when its bit is already set, and each uses base 30
                                    // against its own resistance: [24], [25] or [27].
                                    if (unitStats[unit][93] == 20) {
                                        if (target == 0) {
                                            if (unitStats[unit][62] > 0) {
                                                addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                            }
                                            if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(4);
                                            }
                                        }
                                        if ((unitStats[byteTable2[unit][target]][43] & 2) == 0) {
                                            int chance = Math.min(30 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][24]);
                                            if (randomInt(0, 99) < chance) {
                                                unitStats[byteTable2[unit][target]][43] |= 2;
                                            }
                                        }
                                        if ((unitStats[byteTable2[unit][target]][43] & 4) == 0) {
                                            int chance = Math.min(30 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][25]);
                                            if (randomInt(0, 99) < chance) {
                                                unitStats[byteTable2[unit][target]][43] &= ~8;
                                                unitStats[byteTable2[unit][target]][43] |= 4;
                                            }
                                        }
                                        if ((unitStats[byteTable2[unit][target]][43] & 0x10) == 0) {
                                            int chance = Math.min(30 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][27]);
                                            if (randomInt(0, 99) < chance) {
                                                unitStats[byteTable2[unit][target]][43] |= 0x10;
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 20:
                                case 21:
                                    if (frame == 16) {
                                        messageBuffer.delete(0, messageBuffer.length());
                                        // fill the first free summon row (3..6)
                                        int summon = 3;
                                        // A row in 3..6 is free when [1] < 0 or [3] <= 0. Rows are
                                        // freed by setting [1] to -1 when a summon is knocked out
                                        // or removed.
                                        while (summon <= 6) {
                                            if (unitStats[summon][1] >= 0 && unitStats[summon][3] > 0) {
                                                summon++;
                                                continue;
                                            }
                                            if (skill == 20) {
                                                // Skill 20 takes the new kind from column 59 of the
                                                // caller's kind. Skill 21 copies the caller's own
                                                // kind.
                                                unitStats[summon][46] = intGridA[unitStats[unit][46]][59];
                                                for (int n = 0; n <= 1; n++) {
                                                    if (intGridA[unitStats[summon][46]][n] >= 0) {
                                                        // Columns 0 and 1 of the kind hold bit numbers into
                                                        // cellMask[2]: byte value >> 3, bit value & 7. A
                                                        // value of 19 sets bit 3 of byte 2. A negative value
                                                        // is skipped.
                                                        cellMask[2][intGridA[unitStats[summon][46]][n] >> 3] |= 1
                                                                << (intGridA[unitStats[summon][46]][n] & 7);
                                                    }
                                                }
                                                updateCellFlags(0, 2);
                                            } else {
                                                unitStats[summon][46] = unitStats[unit][46];
                                            }
                                            unitNames[summon].delete(0, unitNames[summon].length());
                                            // slotLabels has four entries, one per summon row
                                            // 3..6, so the row number picks the suffix.
                                            unitNames[summon].append(textTable[9][unitStats[summon][46]]).append(slotLabels[summon - 3]);
                                            unitStats[summon][0] = intGridA[unitStats[summon][46]][16];
                                            unitStats[summon][1] = intGridA[unitStats[summon][46]][17];
                                            unitStats[summon][2] = intGridA[unitStats[summon][46]][18];
                                            // Stats 5..41 come from kind columns 19..55, in step.
                                            // Stats 76..86 below come from columns 4..14.
                                            for (int n = 5; n <= 41; n++) {
                                                unitStats[summon][n] = intGridA[unitStats[summon][46]][19 + (n - 5)];
                                            }
                                            // A new summon starts with [3] and [4] at their caps
                                            // [5] and [6].
                                            unitStats[summon][3] = unitStats[summon][5];
                                            unitStats[summon][4] = unitStats[summon][6];
                                            int freeSlot;
                                            // Only the six cells formation[0..2][0..1] are tried.
                                            // If all six are taken this loop never ends.
                                            do {
                                                freeSlot = randomInt(0, 5);
                                            } while (formation[freeSlot / 2][freeSlot & 1] >= 0);
                                            formation[freeSlot / 2][freeSlot & 1] = (byte) summon;
                                            // [51] takes the kind's column 15 plus 1 plus the
                                            // summon row offset, so summons in rows 3 and 4 never
                                            // share a value.
                                            unitStats[summon][51] = intGridA[unitStats[summon][46]][15] + 1 + (summon - 3);
                                            // freeSlot 3 (row 1, column 1) gives x = 58 - 16 + 52
                                            // = 94 and y = 80 + 36 = 116. freeSlot 0 gives 58, 80.
                                            unitStats[summon][52] = 58 - (freeSlot / 2 << 4) + (freeSlot & 1) * 52;
                                            unitStats[summon][53] = 80 + freeSlot / 2 * 36;
                                            unitStats[summon][54] = intGridA[unitStats[summon][46]][2];
                                            unitStats[summon][55] = intGridA[unitStats[summon][46]][3];
                                            unitStats[summon][56] = 1;
                                            unitStats[summon][57] = 0;
                                            // [88] starts at 9, the same value written whenever a
                                            // queued entry is cancelled.
                                            unitStats[summon][88] = 9;
                                            for (int n = 76; n <= 86; n++) {
                                                unitStats[summon][n] = intGridA[unitStats[summon][46]][4 + (n - 76)];
                                            }
                                            messageBuffer.append("").append((Object) unitNames[summon]).append("\u51fa\u73b0\u4e86");
                                            break;
                                        }
                                        // summon is 7 only when all four rows are busy. The
                                        // message then depends on which skill was used.
                                        if (summon > 6) {
                                            if (skill == 20) {
                                                messageBuffer.append("\u4f46\u662f\u6ca1\u6709\u5f97\u5230\u63f4\u52a9");
                                            } else {
                                                messageBuffer.append("\u4f46\u662f\u6ca1\u6709\u5206\u88c2\u6210\u529f");
                                            }
                                        }
                                        dirtyFlags |= 0x20;
                                    }
                                    break actionBlock;
                                case 22:
                                    if (frame >= 16 && frame <= 26) {
                                        if (target == 0) {
                                            int step = frame - 16;
                                            for (int n = 0; n < 2; n++) {
                                                // Precedence gives (step + n) & 1 and (step + n) &
                                                // 2. Each pair of particles lands in opposite
                                                // quadrants around the actor, and the pattern
                                                // rotates each frame.
                                                int x = unitStats[unit][52] + ((step + n & 1) == 0 ? randomInt(-28, 0) : randomInt(0, 28));
                                                int y = unitStats[unit][53] - unitStats[unit][55] / 2
                                                        + ((step + n & 2) == 0 ? randomInt(-36, 0) : randomInt(0, 36));
                                                addEvent(0, 110, 28, unitRow, x, y, x, y - 14, 4);
                                            }
                                            if (frame == 26) {
                                                // The actor's own [3] drops to 0 at frame 26. The
                                                // closing switch then removes a summon actor (unit
                                                // >= 3) from the grid for skills 22, 23 and 27.
                                                unitStats[unit][3] = 0;
                                                if (unit <= 2) {
                                                    unitStats[unit][55] = 16;
                                                    unitStats[unit][57] = 2;
                                                    unitStats[unit][88] = 9;
                                                    unitStats[unit][43] = 0;
                                                }
                                            }
                                            playTrack(1, 23, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 30 && frame <= 32) {
                                        int step = frame - 30;
                                        int x = targetX + ((step & 1) == 0 ? randomInt(-8, 0) : randomInt(0, 8));
                                        int y = targetY + 8 - (step << 3);
                                        addEvent(0, 110, 28, targetRows[target], x, y, x, y - 14, 4);
                                        if (frame == 30 && target == 0 && byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                            vibrate2(4);
                                        }
                                        playTrack(1, 23, 1);
                                    }
                                    break actionBlock;
                                case 23:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            addEvent(0, 110, 35, unitRow, unitStats[unit][52], unitStats[unit][53] - unitStats[unit][55] / 2, 0, 0, 2);
                                        } else if (frame == 20) {
                                            intArrayC[3] = 16777215;
                                        } else if (frame == 21) {
                                            intArrayC[3] = 16777216;
                                            addEvent(0, 0, 33, unitRow, unitStats[unit][52], unitStats[unit][53] - unitStats[unit][55] / 2, 0, 0, 3);
                                            if (target == 0) {
                                                playTrack(1, 23, 1);
                                            }
                                        } else if (frame == 22) {
                                            addEvent(0, 110, 28, unitRow, effects[0][2], effects[0][3] - 28, effects[0][2], effects[0][3] - 38, 4);
                                            // Six events evenly spread on a ring 28 px from
                                            // effects[0], each pushed about a third further out.
                                            // Frame 24 repeats the pattern at 40 px with the ring
                                            // turned.
                                            addEvent(0, 110, 28, unitRow, effects[0][2] + 24, effects[0][3] - 14, effects[0][2] + 33, effects[0][3] - 19,
                                                    4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] + 24, effects[0][3] + 14, effects[0][2] + 33, effects[0][3] + 19,
                                                    4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2], effects[0][3] + 28, effects[0][2], effects[0][3] + 38, 4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] - 24, effects[0][3] + 14, effects[0][2] - 33, effects[0][3] + 19,
                                                    4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] - 24, effects[0][3] - 14, effects[0][2] - 33, effects[0][3] - 19,
                                                    4);
                                            unitStats[unit][3] = 0;
                                            if (unit <= 2) {
                                                unitStats[unit][55] = 16;
                                                unitStats[unit][57] = 2;
                                                unitStats[unit][88] = 9;
                                                unitStats[unit][43] = 0;
                                            }
                                        } else if (frame == 24) {
                                            addEvent(0, 110, 28, unitRow, effects[0][2] - 40, effects[0][3], effects[0][2] - 50, effects[0][3], 4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] - 20, effects[0][3] + 35, effects[0][2] - 25, effects[0][3] + 44,
                                                    4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] + 20, effects[0][3] + 35, effects[0][2] + 25, effects[0][3] + 44,
                                                    4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] + 40, effects[0][3], effects[0][2] + 50, effects[0][3], 4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] + 20, effects[0][3] - 35, effects[0][2] + 25, effects[0][3] - 44,
                                                    4);
                                            addEvent(0, 110, 28, unitRow, effects[0][2] - 20, effects[0][3] - 35, effects[0][2] - 25, effects[0][3] - 44,
                                                    4);
                                        }
                                    }
                                    if (frame >= 28 && frame <= 30) {
                                        int step = frame - 28;
                                        int x = targetX + ((step & 1) == 0 ? randomInt(-8, 0) : randomInt(0, 8));
                                        int y = targetY + 8 - (step << 3);
                                        addEvent(0, 110, 28, targetRows[target], x, y, x, y - 14, 4);
                                        if (target == 0) {
                                            if (frame == 28 && byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(4);
                                            }
                                            playTrack(1, 23, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 24:
                                    if (frame >= 16 && frame <= 24 && (frame - 16 & 1) == 0) {
                                        int step = frame - 16;
                                        addEvent(step, step, 124 + unitStats[unit][56], targetRows[target],
                                                screenWidth / 2 + (unitStats[unit][56] == 0 ? -40 : 40) + randomInt(-16, 16), randomInt(52, 136), 0, 0, 1);
                                        if (target == 0 && frame == 16) {
                                            if (unitStats[unit][62] > 0) {
                                                addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                            }
                                            if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                                vibrate2(4);
                                            }
                                        }
                                        playTrack(1, 21, 1);
                                    }
                                    if (frame >= 18 && frame <= 26 && (frame - 18 & 1) == 0) {
                                        int step = frame - 18;
                                        // Odd-id partners on frames 18..26 read the row written
                                        // two frames earlier: at frame 20, step 2 reads effects[2]
                                        // and writes id 3.
                                        addEvent(step + 1, step + 1, 126 + unitStats[unit][56], targetRows[target],
                                                effects[step][2] + (unitStats[unit][56] == 0 ? -37 : 37), effects[step][3], 0, 0, 1);
                                    }
                                    break actionBlock;
                                case 27:
                                    if (frame == 16) {
                                        if (target == 0) {
                                            addEvent(0, 0, 92 + (unitStats[unit][56] ^ 1), 3, unitStats[unit][56] == 0 ? 34 : 196, 80, 0, 0, 6);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 22) {
                                        addEvent(0, 110, 0, targetRows[target], targetX, unitStats[byteTable2[unit][target]][53], 0, 0, 13);
                                        break actionBlock;
                                    }
                                    if (frame >= 27 && frame <= 30) {
                                        int step = frame - 27;
                                        addEvent(0, 110, 2, targetRows[target], targetX + (18 - ((step & 1) << 3)) * ((step & 2) == 0 ? 1 : -1),
                                                unitStats[byteTable2[unit][target]][53] - 8 - (step & 1) * 12, 0, 0, 2);
                                        if (frame == 27) {
                                            playTrack(1, 25, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 38 && unitStats[byteTable2[unit][target]][3] <= 0) {
                                        if (byteTable2[unit][target] <= 2) {
                                            unitStats[byteTable2[unit][target]][55] = 32;
                                            unitStats[byteTable2[unit][target]][57] = 0;
                                        }
                                        unitStats[byteTable2[unit][target]][89] = 1000 - randomInt(0, 300);
                                        com_formation_buildTurnOrder();
                                    }
                                    break actionBlock;
                                case 28:
                                    if (frame >= 16 && frame <= 21 && (frame - 16 & 1) == 0) {
                                        int step = (frame - 16) / 2;
                                        addEvent(step, step, 9, targetRows[target],
                                                targetX + (step < 2 ? 16 - (step << 5) : 0) * (unitStats[unit][56] == 0 ? 1 : -1),
                                                unitStats[byteTable2[unit][target]][53] + ((step & 1) == 0 ? -4 : 0), 0, 0, 7);
                                    }
                                    if (frame != 20 && frame != 22 && frame != 24) {
                                        break actionBlock;
                                    }
                                    if (byteTable2[unit][target] <= 2) {
                                        vibrate2(4);
                                    }
                                    playTrack(1, 23, 1);
                                    break actionBlock;
                                case 29:
                                    if (target == 0) {
                                        int pos;
                                        for (pos = 0; pos < 12 && formation[pos / 4][pos & 3] != byteTable2[unit][target]; pos++) {}
                                        int column = pos & 3;
                                        if (frame == 16) {
                                            addEvent(0, 0, 84 + unitStats[unit][56], 3,
                                                    byteTable2[unit][target] <= 2 ? 176 + ((column & 1) << 5) : 42 + (column & 1) * 52, 91,
                                                    0, 0, 6);
                                        } else if (frame >= 23 && frame <= 25) {
                                            int step = frame - 23;
                                            for (int n = 0; n < 6; n++) {
                                                int baseX = byteTable2[unit][target] <= 2 ? 176 + ((column & 1) << 5) : 42 + (column & 1) * 52;
                                                int x;
                                                // Same test as in skill 15 above, written out in
                                                // full. The particles left or right of baseX
                                                // alternate with step parity.
                                                if ((n & 1) == ((step & 1) == 0 ? 0 : 1)) {
                                                    x = baseX + randomInt(-12 - (step << 3), -8);
                                                } else {
                                                    x = baseX + randomInt(8, 12 + (step << 3));
                                                }
                                                addEvent(1 + step * 6 + n, 1 + step * 6 + n, 7, 3, x,
                                                        36 + n * 22 + randomInt(-4, 4), 0, 0, 1);
                                            }
                                            if (frame == 23) {
                                                if (byteTable2[unit][target] <= 2) {
                                                    vibrate2(4);
                                                }
                                                playTrack(1, 14, 1);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 30:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            addEvent(0, 0, 82 + unitStats[unit][56], targetRows[target], screenWidth / 2, targetY, 0, 0, 8);
                                            playTrack(1, 24, 2);
                                        } else if (frame == 18 && byteTable2[unit][target] <= 2) {
                                            vibrate2(4);
                                        }
                                    }
                                    break actionBlock;
                                case 31:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            addEvent(0, 0, 108 + unitStats[unit][56], 3, unitStats[unit][56] == 0 ? 72 : 168, 88, 0, 0, 5);
                                        } else if (frame == 22) {
                                            intArrayC[3] = 16777215;
                                        } else if (frame >= 23 && frame <= 30) {
                                            intArrayC[3] = 16777216;
                                            int step = frame - 23;
                                            addEvent(step, step, 88 + unitStats[unit][56], targetRows[target],
                                                    120 + step * (unitStats[unit][56] == 0 ? -16 : 16),
                                                    unitStats[byteTable2[unit][target]][53] + ((step & 1) == 0 ? randomInt(0, 2) : randomInt(4, 8)), 0, 0, 4);
                                            if (frame == 26 && byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                            playTrack(1, 23, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 32:
                                    if (target == 0 && frame >= 16 && frame <= 40 && (frame - 16) % 3 == 0) {
                                        for (int n = 0; n < 4; n++) {
                                            addEvent(0, 110, 110 + unitStats[unit][56], 3, unitStats[unit][56] == 0 ? randomInt(12, 136) : randomInt(104, 228),
                                                    randomInt(24, 144), 0, 0, 14);
                                        }
                                    }
                                    if (frame == 43) {
                                        for (int n = 0; n < 6; n++) {
                                            addEvent(0, 110, 72, 3, unitStats[unit][56] == 0 ? randomInt(12, 136) : randomInt(104, 228), randomInt(24, 144), targetX,
                                                    targetY, 13);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 57) {
                                        addEvent(0, 110, 114, targetRows[target], targetX, targetY, 0, 0, 6);
                                        playTrack(1, 14, 1);
                                        break actionBlock;
                                    }
                                    if (frame == 64) {
                                        intArrayC[3] = 16777215;
                                        if (byteTable2[unit][target] <= 2) {
                                            vibrate2(4);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 65 && frame <= 66) {
                                        for (int n = 0; n < 8; n++) {
                                            addEvent(0, 110, 7, targetRows[target], targetX + randomInt(0, 36) * ((n & 1) == 0 ? -1 : 1),
                                                    targetY + randomInt(0, 36) * ((n & 2) == 0 ? -1 : 1), 0, 0, 1);
                                        }
                                        if (frame == 65) {
                                            intArrayC[3] = 16777216;
                                            for (int n = 0; n < 8; n++) {
                                                addEvent(0, 110, 112 + unitStats[unit][56], targetRows[target],
                                                        targetX + randomInt(0, 36) * ((n & 1) == 0 ? -1 : 1),
                                                        targetY + randomInt(0, 36) * ((n & 2) == 0 ? -1 : 1), randomInt(-4, 4), randomInt(-4, 4), 1);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 33:
                                    if (target == 0 && frame >= 16 && frame <= 25) {
                                        int y;
                                        do {
                                            y = randomInt(64, 152);
                                        } while (effects[y - 63][0] >= 0);
                                        addEvent(y - 63, y - 63, 86 + unitStats[unit][56], 3,
                                                unitStats[unit][56] == 0 ? randomInt(24, 120) : randomInt(120, 216), y, 0, 0, 4);
                                        if (frame == 17 || frame == 22 || frame == 24) {
                                            addEvent(0, 0, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                        }
                                        if (byteTable2[unit][target] <= 2) {
                                            vibrate2(4);
                                        }
                                        playTrack(1, 24, 1);
                                    }
                                    break actionBlock;
                                case 34:
                                case 35:
                                case 47:
                                    if (frame >= 16 && frame <= 25 && (frame - 16) % 3 == 0) {
                                        int step = (frame - 16) / 3;
                                        int sprite;
                                        switch (skill) {
                                            case 34:
                                                sprite = 96;
                                                break;
                                            case 47:
                                                sprite = 98;
                                                break;
                                            default:
                                                sprite = 100;
                                                break;
                                        }
                                        // Four ids per target: (target << 2) + step, steps 0..3 on
                                        // frames 16, 19, 22 and 25. Steps 0 and 3 go one way, 1
                                        // and 2 the other, then the facing mirrors both.
                                        addEvent((target << 2) + step, (target << 2) + step, sprite + unitStats[unit][56], targetRows[target],
                                                targetX
                                                + randomInt(8, 20) * (step != 0 && step != 3 ? 1 : -1) * (unitStats[unit][56] == 0 ? 1 : -1),
                                                targetY + randomInt(4, 16) * ((step & 1) == 0 ? -1 : 1), 0, 0, 36);
                                        if (target == 0) {
                                            playTrack(1, 15, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 53 && frame <= 62 && (frame - 53) % 3 == 0) {
                                        int sprite;
                                        switch (skill) {
                                            case 34:
                                                sprite = 102;
                                                break;
                                            case 47:
                                                sprite = 104;
                                                break;
                                            default:
                                                sprite = 106;
                                                break;
                                        }
                                        for (int n = 0; n < 6; n++) {
                                            // Six particles across the target from -30 to +30 px
                                            // in 12 px steps, with jitter.
                                            addEvent(0, 110, sprite + unitStats[unit][56], targetRows[target], targetX - 30 + n * 12 + randomInt(-8, 8),
                                                    targetY + randomInt(-28, 28), 0, 0, 8);
                                        }
                                        break actionBlock;
                                    }
                                    // All three variants settle at [93] == 16, the same tick the
                                    // queued values land.
                                    if (unitStats[unit][93] == 16) {
                                        switch (skill) {
                                            case 34:
                                                if ((unitStats[byteTable2[unit][target]][43] & 2) == 0) {
                                                    int chance = Math.min(50 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                            + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100)
                                                            - (100 - unitStats[byteTable2[unit][target]][24]);
                                                    if (randomInt(0, 99) < chance) {
                                                        unitStats[byteTable2[unit][target]][43] |= 2;
                                                    }
                                                }
                                                if (byteTable2[unit][target] <= 2) {
                                                    vibrate2(4);
                                                }
                                                break;
                                            case 35:
                                                {
                                                    int chance = Math.min(45 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                            + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100)
                                                            - (100 - unitStats[byteTable2[unit][target]][22]);
                                                    if (randomInt(0, 99) < chance) {
                                                        unitStats[byteTable2[unit][target]][3] = 0;
                                                        addEvent(0, 110, 155, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0,
                                                                0, 8);
                                                        if (byteTable2[unit][target] <= 2) {
                                                            vibrate2(4);
                                                        }
                                                    }
                                                    break;
                                                }
                                            case 47:
                                                {
                                                    int chance = Math.min(60 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                            + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100)
                                                            - (100 - unitStats[byteTable2[unit][target]][23]);
                                                    if (randomInt(0, 99) < chance) {
                                                        unitStats[byteTable2[unit][target]][43] |= 1;
                                                        // Bit 1 comes with a fresh [68] of randomInt(2, 3),
                                                        // like the on-hit stat 16 below.
                                                        unitStats[byteTable2[unit][target]][68] = randomInt(2, 3);
                                                        if (unitStats[byteTable2[unit][target]][88] == 10) {
                                                            unitStats[byteTable2[unit][target]][88] = 9;
                                                            for (int n = 0; n < 18; n++) {
                                                                if (actionRow[n][0] == byteTable2[unit][target]
                                                                        && (actionRow[n][2] == 13 || actionRow[n][2] == 15)) {
                                                                    actionRow[n][2] = -1;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        if (byteTable2[unit][target] <= 2) {
                                                            vibrate2(4);
                                                        }
                                                    }
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    break actionBlock;
                                case 36:
                                    if (frame >= 16 && frame <= 28 && (frame - 16) % 6 == 0) {
                                        // Twelve streaks start on a ring around the target and end
                                        // on it. Three repeats on frames 16, 22 and 28 reuse ids
                                        // 0..11.
                                        addEvent(0, 0, 27, targetRows[target], targetX, targetY - screenHeight, targetX, targetY, 4);
                                        addEvent(1, 1, 27, targetRows[target], targetX + 120, targetY - screenHeight * 6 / 7, targetX, targetY, 4);
                                        addEvent(2, 2, 27, targetRows[target], targetX + screenWidth * 6 / 7, targetY - 120, targetX, targetY, 4);
                                        addEvent(3, 3, 27, targetRows[target], targetX + screenWidth, targetY, targetX, targetY, 4);
                                        addEvent(4, 4, 27, targetRows[target], targetX + screenWidth * 6 / 7, targetY + 120, targetX, targetY, 4);
                                        addEvent(5, 5, 27, targetRows[target], targetX + 120, targetY + screenHeight * 6 / 7, targetX, targetY, 4);
                                        addEvent(6, 6, 27, targetRows[target], targetX, targetY + screenHeight, targetX, targetY, 4);
                                        addEvent(7, 7, 27, targetRows[target], targetX - 120, targetY + screenHeight * 6 / 7, targetX, targetY, 4);
                                        addEvent(8, 8, 27, targetRows[target], targetX - screenWidth * 6 / 7, targetY + 120, targetX, targetY, 4);
                                        addEvent(9, 9, 27, targetRows[target], targetX - screenWidth, targetY, targetX, targetY, 4);
                                        addEvent(10, 10, 27, targetRows[target], targetX - screenWidth * 6 / 7, targetY - 120, targetX, targetY, 4);
                                        addEvent(11, 11, 27, targetRows[target], targetX - 120, targetY - screenHeight * 6 / 7, targetX, targetY, 4);
                                    }
                                    if (frame >= 18 && frame <= 30) {
                                        for (int n = 0; n < 2; n++) {
                                            int x = targetX + randomInt(-32, 32);
                                            int y = targetY + randomInt(-32, 32);
                                            addEvent(0, 110, 29, targetRows[target], x, y, x, y - 13, 4);
                                            addEvent(0, 110, 32, targetRows[target], targetX + randomInt(-32, 32), targetY + randomInt(-32, 32), 0, 0, 3);
                                        }
                                        if (byteTable2[unit][target] <= 2) {
                                            vibrate2(4);
                                        }
                                        playTrack(1, 23, 1);
                                        break actionBlock;
                                    }
                                    if (frame == 31) {
                                        addEvent(0, 110, 34, targetRows[target], targetX, targetY, 0, 0, 3);
                                        playTrack(1, 23, 1);
                                        break actionBlock;
                                    }
                                    if (frame == 32) {
                                        addEvent(0, 110, 29, targetRows[target], targetX, targetY - 28, targetX, targetY - 38, 4);
                                        addEvent(0, 110, 29, targetRows[target], targetX + 24, targetY - 14, targetX + 32, targetY - 19, 4);
                                        addEvent(0, 110, 29, targetRows[target], targetX + 24, targetY + 14, targetX + 32, targetY + 19, 4);
                                        addEvent(0, 110, 29, targetRows[target], targetX, targetY + 28, targetX, targetY + 38, 4);
                                        addEvent(0, 110, 29, targetRows[target], targetX - 24, targetY + 14, targetX - 32, targetY + 19, 4);
                                        addEvent(0, 110, 29, targetRows[target], targetX - 24, targetY - 14, targetX - 32, targetY - 19, 4);
                                    }
                                    break actionBlock;
                                case 37:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            intArrayC[3] = 16777215;
                                            playTrack(1, 16, 1);
                                        } else if (frame == 17) {
                                            intArrayC[3] = 16777216;
                                            addEvent(0, 0, 37, 3, unitStats[unit][56] == 0 ? 76 : 164, 92, 0, 0, 18);
                                        } else if (frame == 35) {
                                            addEvent(1, 1, 38, 3, unitStats[unit][56] == 0 ? 76 : 164, 96, 0, 0, 6);
                                            playTrack(1, 23, 1);
                                        } else if (frame >= 38 && frame <= 47) {
                                            for (int n = 0; n < 3; n++) {
                                                addEvent(0, 110, 36, 3, unitStats[unit][56] == 0 ? randomInt(12, 136) : randomInt(104, 228), randomInt(24, 144),
                                                        0, 0, 3);
                                            }
                                            playTrack(1, 23, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 38:
                                    if (target == 0) {
                                        if (frame == 16) {
                                            addEvent(0, 0, 60, -1, screenWidth / 2, 92, 0, 0, unitStats[unit][93] - 16);
                                            playTrack(1, 16, 1);
                                        }
                                        if (frame >= 24 && frame <= 47 && (frame - 24 & 1) == 0) {
                                            int y;
                                            do {
                                                y = randomInt(64, 152);
                                            } while (effects[y - 63][0] >= 0);
                                            addEvent(y - 63, y - 63, 61, 3, unitStats[unit][56] == 0 ? randomInt(24, 120) : randomInt(120, 216), y, 0,
                                                    0, 5);
                                        }
                                        if (frame >= 26 && frame <= 49) {
                                            addEvent(0, 110, 31, 3, unitStats[unit][56] == 0 ? randomInt(24, 120) : randomInt(120, 216), randomInt(24, 144), 0,
                                                    0, 3);
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                            playTrack(1, 23, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 39:
                                case 40:
                                    {
                                        int variant = skill - 39;
                                        if (frame >= 16 && frame <= 22 && (frame - 16) % 3 == 0) {
                                            int step = (frame - 16) / 3;
                                            addEvent(step, step, variant + 54, unitRow, unitStats[unit][52],
                                                    unitStats[unit][53] - unitStats[unit][55] / 2, 0, 0, 3);
                                            break actionBlock;
                                        }
                                        if (frame == 28) {
                                            addEvent(0, 0, variant + 56, 3, unitStats[unit][52], unitStats[unit][53] - unitStats[unit][55] / 2, targetX, targetY, 3);
                                            break actionBlock;
                                        }
                                        if (frame == 32) {
                                            addEvent(0, 0, variant + 58, targetRows[target], targetX, targetY, 0, 0, 8);
                                            break actionBlock;
                                        }
                                        if (unitStats[unit][93] == 16) {
                                            // From here on, slot 1 of this unit's target list
                                            // holds the actor itself. Any later pass through the
                                            // target loop at index 1 acts on the actor.
                                            byteTable2[unit][1] = (byte) unit;
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                        }
                                        break actionBlock;
                                    }
                                case 41:
                                case 42:
                                    if (frame >= 16 && frame <= 19) {
                                        int step = frame - 16;
                                        for (int n = 0; n < 2; n++) {
                                            addEvent(target * 10 + (step << 1) + n, target * 10 + (step << 1) + n, 1, targetRows[target],
                                                    targetX + ((step << 2) + randomInt(4, 12)) * ((n & 1) == 0 ? 1 : -1),
                                                    targetY + randomInt(4, 12) * ((n & 1) == (step & 1) ? 1 : -1), 0, 0, 2);
                                        }
                                        switch (skill) {
                                            case 42:
                                                if ((step & 1) == 1) {
                                                    addEvent(target * 10 + 8 + step / 2, target * 10 + 8 + step / 2, 4, targetRows[target],
                                                            targetX + randomInt(8, 16) * ((step & 2) == 0 ? 1 : -1),
                                                            targetY + randomInt(4, 12) * ((step & 2) == 0 ? 1 : -1), 0, 0, 3);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        if (target == 0 && frame == 16) {
                                            playTrack(1, 25, 1);
                                        }
                                    }
                                    break actionBlock;
                                case 43:
                                    if (frame >= 16 && frame <= 18) {
                                        int step = frame - 16;
                                        addEvent(step, step, 5, targetRows[target], targetX + randomInt(8, 16) * ((step & 1) == 0 ? 1 : -1),
                                                targetY - (step << 3), 0, 0, 3);
                                        if (frame == 16) {
                                            // 0x55f = 0x400 + 0x100 + 0x40 + 0x10 + 8 + 4 + 2 + 1.
                                            // It clears the five low status bits and the upper bit
                                            // of each of the three pairs. Bits 0x20, 0x80 and
                                            // 0x200 survive.
                                            unitStats[byteTable2[unit][target]][43] &= ~0x55f;
                                            playTrack(1, 25, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 19 && frame <= 21) {
                                        int step = frame - 19;
                                        addEvent(step + 3, step + 3, 6, targetRows[target], effects[step][2], effects[step][3] + 8, 0, 0, 2);
                                    }
                                    break actionBlock;
                                case 44:
                                    if (frame == 16) {
                                        addEvent(0, 0, 0, targetRows[target], targetX, unitStats[byteTable2[unit][target]][53], 0, 0, 13);
                                        break actionBlock;
                                    }
                                    if (frame >= 21 && frame <= 24) {
                                        int step = frame - 21;
                                        addEvent(0, 110, 2, targetRows[target], targetX + (18 - ((step & 1) << 3)) * ((step & 2) == 0 ? 1 : -1),
                                                unitStats[byteTable2[unit][target]][53] - 8 - (step & 1) * 12, 0, 0, 2);
                                        if (target == 0 && frame == 21) {
                                            playTrack(1, 25, 1);
                                        }
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 14 && unitStats[byteTable2[unit][target]][49] != 0) {
                                        if (byteTable2[unit][target] <= 2) {
                                            unitStats[byteTable2[unit][target]][55] = 32;
                                            unitStats[byteTable2[unit][target]][57] = 0;
                                        }
                                        unitStats[byteTable2[unit][target]][89] = 1000 - randomInt(0, 300);
                                        com_formation_buildTurnOrder();
                                    }
                                    break actionBlock;
                                case 45:
                                    if (frame == 16) {
                                        addEvent(0, 0, 80 + unitStats[unit][56], targetRows[target], targetX, targetY, 0, 0, 10);
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 16 && (unitStats[byteTable2[unit][target]][43] & 0x10) == 0) {
                                        int chance = Math.min(60 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][27]);
                                        if (randomInt(0, 99) < chance) {
                                            unitStats[byteTable2[unit][target]][43] |= 0x10;
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 46:
                                    if (frame == 16) {
                                        addEvent(0, 0, 8, targetRows[target], targetX, targetY, 0, 0, 36);
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 16 && (unitStats[byteTable2[unit][target]][43] & 8) == 0) {
                                        int chance = Math.min(60 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][26]);
                                        if (randomInt(0, 99) < chance) {
                                            unitStats[byteTable2[unit][target]][43] &= ~4;
                                            unitStats[byteTable2[unit][target]][43] |= 8;
                                            if (unitStats[byteTable2[unit][target]][88] == 10) {
                                                unitStats[byteTable2[unit][target]][88] = 9;
                                                for (int n = 0; n < 18; n++) {
                                                    if (actionRow[n][0] == byteTable2[unit][target]
                                                            && (actionRow[n][2] == 13 || actionRow[n][2] == 15)) {
                                                        actionRow[n][2] = -1;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 48:
                                    if (target == 0 && frame >= 16 && frame <= 30) {
                                        int step = frame - 16;
                                        // One id per frame, 0..14, each 8 px further from centre
                                        // toward the facing side.
                                        addEvent(step, step, 77, 3, screenWidth / 2 + (step << 3) * (unitStats[unit][56] == 0 ? -1 : 1), 92,
                                                0, 0, unitStats[unit][93] - 16);
                                    }
                                    if (unitStats[unit][93] == 16 && (unitStats[byteTable2[unit][target]][43] & 4) == 0) {
                                        int chance = Math.min(60 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][25]);
                                        if (randomInt(0, 99) < chance) {
                                            unitStats[byteTable2[unit][target]][43] &= ~8;
                                            unitStats[byteTable2[unit][target]][43] |= 4;
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                        }
                                    }
                                    break actionBlock;
                                case 49:
                                    if (frame >= 16 && frame <= 21) {
                                        int step = frame - 16;
                                        // Rings shrink into the target. The widest ring (44) takes
                                        // the lowest id of the target's block of six and the
                                        // narrowest (8) the highest: target * 6 + (5 - step).
                                        addEvent(target * 6 + (5 - step), target * 6 + (5 - step), 44, targetRows[target], targetX, targetY, ringSizes[step], ringSizes[step],
                                                unitStats[unit][93] - 16 - step);
                                    }
                                    // Bursts land on a fixed 3, 4, 3, 4 frame rhythm.
                                    if (frame == 21 || frame == 24 || frame == 28 || frame == 31 || frame == 35 || frame == 38) {
                                        for (int n = 0; n < 5; n++) {
                                            addEvent(0, 110, 73, targetRows[target], targetX - 22 + n * 11 + randomInt(-10, 10),
                                                    targetY + ((n & 1) == 0 ? randomInt(-22, -11) : randomInt(-10, 4)),
                                                    randomInt(n - 2 << 1, n - 2 + 1 << 1), 0, 4);
                                        }
                                    }
                                    if (frame >= 50 && frame <= 54) {
                                        if (frame == 50) {
                                            int chance = Math.min(70 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][28]);
                                            if (randomInt(0, 99) < chance) {
                                                // Skills 49, 50 and 51 also set the target's [62] to
                                                // 1 on success. That is the value that turns on the
                                                // swing below and the extra centred event on the
                                                // target's own hits.
                                                unitStats[byteTable2[unit][target]][62] = 1;
                                                unitStats[byteTable2[unit][target]][43] &= ~0x20;
                                                unitStats[byteTable2[unit][target]][43] |= 0x40;
                                                unitStats[byteTable2[unit][target]][63] = 5;
                                                if (byteTable2[unit][target] <= 2) {
                                                    vibrate2(4);
                                                }
                                                dirtyFlags |= 0x10;
                                            }
                                        }
                                        if (unitStats[byteTable2[unit][target]][62] > 0) {
                                            // The swing runs only if the roll set [62]. Frame 55
                                            // always resets [60].
                                            unitStats[byteTable2[unit][target]][60] = (frame & 1) == 0 ? -2 : 2;
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 55) {
                                        unitStats[byteTable2[unit][target]][60] = 0;
                                    }
                                    break actionBlock;
                                case 50:
                                    if (frame >= 16 && frame <= 21) {
                                        int step = frame - 16;
                                        addEvent(target * 6 + (5 - step), target * 6 + (5 - step), 43, targetRows[target], targetX, targetY, ringSizes[step], ringSizes[step],
                                                unitStats[unit][93] - 16 - step);
                                    }
                                    if (frame == 21 || frame == 24 || frame == 28 || frame == 31 || frame == 35 || frame == 38) {
                                        addEvent(0, 110, 67, targetRows[target], targetX + randomInt(-4, 4), targetY + randomInt(8, 12), randomInt(-1, 1), randomInt(-8, -6), 4);
                                        addEvent(0, 110, 67, targetRows[target], targetX + randomInt(8, 12), targetY + randomInt(-8, -4), randomInt(3, 6), randomInt(-6, -3), 4);
                                        addEvent(0, 110, 67, targetRows[target], targetX + randomInt(8, 12), targetY + randomInt(4, 8), randomInt(3, 6), randomInt(3, 6), 4);
                                        addEvent(0, 110, 67, targetRows[target], targetX + randomInt(-12, -8), targetY + randomInt(4, 8), randomInt(-6, -3), randomInt(3, 6), 4);
                                        addEvent(0, 110, 67, targetRows[target], targetX + randomInt(-12, -8), targetY + randomInt(-8, -4), randomInt(-6, -3), randomInt(-6, -3), 4);
                                    }
                                    if (frame >= 50 && frame <= 54) {
                                        if (frame == 50) {
                                            int chance = Math.min(70 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][29]);
                                            if (randomInt(0, 99) < chance) {
                                                unitStats[byteTable2[unit][target]][62] = 1;
                                                unitStats[byteTable2[unit][target]][43] &= ~0x80;
                                                unitStats[byteTable2[unit][target]][43] |= 0x100;
                                                unitStats[byteTable2[unit][target]][64] = 5;
                                                if (byteTable2[unit][target] <= 2) {
                                                    vibrate2(4);
                                                }
                                                dirtyFlags |= 0x10;
                                            }
                                        }
                                        if (unitStats[byteTable2[unit][target]][62] > 0) {
                                            unitStats[byteTable2[unit][target]][60] = (frame & 1) == 0 ? -2 : 2;
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 55) {
                                        unitStats[byteTable2[unit][target]][60] = 0;
                                    }
                                    break actionBlock;
                                case 51:
                                    if (frame >= 16 && frame <= 21) {
                                        int step = frame - 16;
                                        // Seven ids per target here: six rings at target * 7 + (5
                                        // - step) and one extra at target * 7 + 6 on frame 18.
                                        addEvent(target * 7 + (5 - step), target * 7 + (5 - step), 42, targetRows[target], targetX, targetY, ringSizes[step], ringSizes[step],
                                                unitStats[unit][93] - 16 - step);
                                        if (frame == 18) {
                                            addEvent(target * 7 + 6, target * 7 + 6, 75, targetRows[target], targetX, targetY, 0, 0, 39);
                                        }
                                    } else if (frame == 56) {
                                        int chance = Math.min(70 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][30]);
                                        if (randomInt(0, 99) < chance) {
                                            unitStats[byteTable2[unit][target]][62] = 1;
                                            unitStats[byteTable2[unit][target]][43] &= ~0x200;
                                            unitStats[byteTable2[unit][target]][43] |= 0x400;
                                            unitStats[byteTable2[unit][target]][65] = 5;
                                            if (byteTable2[unit][target] <= 2) {
                                                vibrate2(4);
                                            }
                                            dirtyFlags |= 0x10;
                                            com_formation_buildTurnOrder();
                                        }
                                    }
                                    if (frame >= 56 && frame <= 60) {
                                        if (unitStats[byteTable2[unit][target]][62] > 0) {
                                            unitStats[byteTable2[unit][target]][60] = (frame & 1) == 0 ? -2 : 2;
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 61) {
                                        unitStats[byteTable2[unit][target]][60] = 0;
                                    }
                                    break actionBlock;
                                case 52:
                                    if (frame >= 16 && frame <= 27) {
                                        if ((frame - 16) % 3 == 0) {
                                            addEvent(0, 110, 64, targetRows[target], targetX, targetY, 0, 0, 3);
                                        }
                                        if ((frame - 17) % 3 == 0) {
                                            addEvent(0, 110, 62, targetRows[target], targetX, targetY, 0, 0, 2);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 29 && frame <= 33) {
                                        addEvent(0, 110, 40, targetRows[target], targetX, targetY, 0, 0, 6);
                                        if (frame == 29) {
                                            unitStats[byteTable2[unit][target]][43] &= ~0x40;
                                            unitStats[byteTable2[unit][target]][43] |= 0x20;
                                            unitStats[byteTable2[unit][target]][63] = 5;
                                            unitStats[byteTable2[unit][target]][73] = unitStats[unit][10];
                                            playTrack(1, 25, 1);
                                            dirtyFlags |= 0x10;
                                        }
                                    }
                                    break actionBlock;
                                case 53:
                                    if (frame >= 16 && frame <= 22 && (frame - 16 & 1) == 0) {
                                        for (int n = 0; n < 3; n++) {
                                            addEvent(40, 110, 66, targetRows[target], targetX + randomInt(-24, 24), targetY + randomInt(-24, 24), 0, 0, 5);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame >= 26 && frame <= 30) {
                                        int id = target * 5 + (frame - 26);
                                        addEvent(id, id, 41, targetRows[target], targetX, targetY, 0, 0, 6);
                                        if (frame == 26) {
                                            unitStats[byteTable2[unit][target]][43] &= ~0x100;
                                            unitStats[byteTable2[unit][target]][43] |= 0x80;
                                            unitStats[byteTable2[unit][target]][64] = 5;
                                            unitStats[byteTable2[unit][target]][74] = unitStats[unit][10];
                                            playTrack(1, 25, 1);
                                            dirtyFlags |= 0x10;
                                        }
                                    }
                                    break actionBlock;
                                case 54:
                                    if (frame >= 16 && frame <= 19) {
                                        int step = frame - 16;
                                        int id = (target << 3) + step;
                                        // The first layer goes one row up (targetRows - 1). For a
                                        // target in row 0 that gives -1, the value the screen-wide
                                        // events use.
                                        addEvent(id, id, 68, targetRows[target] - 1, targetX,
                                                unitStats[byteTable2[unit][target]][53] - 8 - 160 - (step << 3), 0, 0, unitStats[unit][93] - 16 - step);
                                        addEvent(id + 4, id + 4, 69, targetRows[target], targetX, unitStats[byteTable2[unit][target]][53] - 8 - 160 - (step << 3), 0,
                                                0, unitStats[unit][93] - 16 - step);
                                        break actionBlock;
                                    }
                                    if (unitStats[unit][93] == 24) {
                                        unitStats[byteTable2[unit][target]][43] |= 0x800;
                                        unitStats[byteTable2[unit][target]][66] = 5;
                                        unitStats[byteTable2[unit][target]][75] = unitStats[unit][10];
                                        playTrack(1, 25, 1);
                                        dirtyFlags |= 0x10;
                                    }
                                    break actionBlock;
                                case 55:
                                    if (frame == 16) {
                                        if (target == 0) {
                                            addEvent(0, 0, 90 + unitStats[unit][56], 3, unitStats[unit][56] == 0 ? 196 : 34, 80, 0, 0, 6);
                                        }
                                        break actionBlock;
                                    }
                                    if (frame == 22) {
                                        addEvent(target, target, 94 + unitStats[unit][56], targetRows[target], targetX, targetY, 0, 0, 3);
                                        // Bit 0x1000 is set once. The sound and dirty flag fire
                                        // only when it was clear, and any later hit with [49] >= 0
                                        // clears it again.
                                        if ((unitStats[byteTable2[unit][target]][43] & 0x1000) == 0) {
                                            unitStats[byteTable2[unit][target]][43] |= 0x1000;
                                            playTrack(1, 25, 1);
                                            dirtyFlags |= 0x10;
                                        }
                                    }
                                    break actionBlock;
                                case 56:
                                    if (frame == 16) {
                                        addEvent(0, 0, 46, targetRows[target] - 1, targetX, targetY, 0, 0, unitStats[unit][93] - 16);
                                        break actionBlock;
                                    }
                                    if (frame >= 18 && frame <= 26) {
                                        int step = (frame - 18) % 3;
                                        // The two sprites cycle through 47, 48 and 49, always one
                                        // apart.
                                        addEvent(0, 110, step + 47, targetRows[target], targetX + randomInt(-32, 32), targetY + randomInt(-32, 32), 0, 0, 3);
                                        addEvent(0, 110, 48 + (step + 1) % 3, targetRows[target], targetX + randomInt(-32, 32), targetY + randomInt(-32, 32), 0, 0, 3);
                                        if (frame == 22) {
                                            int chance = Math.min(60 + (unitStats[unit][10] - unitStats[byteTable2[unit][target]][10]) / 3
                                                    + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100) - (100 - unitStats[byteTable2[unit][target]][28]);
                                            if (randomInt(0, 99) < chance) {
                                                // 0x2a0 = 0x200 + 0x80 + 0x20 and 0x540 = 0x400 +
                                                // 0x100 + 0x40. This switches all three pairs to
                                                // their upper bit at once and arms all three
                                                // counters, which matches what skills 49, 50 and 51
                                                // do one pair at a time.
                                                unitStats[byteTable2[unit][target]][43] &= ~0x2a0;
                                                unitStats[byteTable2[unit][target]][43] |= 0x540;
                                                unitStats[byteTable2[unit][target]][63] = 5;
                                                unitStats[byteTable2[unit][target]][64] = 5;
                                                unitStats[byteTable2[unit][target]][65] = 5;
                                                if (byteTable2[unit][target] <= 2) {
                                                    vibrate2(4);
                                                }
                                                playTrack(1, 22, 1);
                                                dirtyFlags |= 0x10;
                                            }
                                        }
                                    }
                                    break actionBlock;
                                default:
                                    break actionBlock;
                            }
                        case 23:
                            if ((frame & 1) != 0) {
                                // The walk frame advances only on odd frames, so [58] cycles at
                                // half the rate of the 4 px slide.
                                unitStats[byteTable2[unit][target]][58] = unitStats[byteTable2[unit][target]][58] + 1 & 3;
                            }
                            unitStats[byteTable2[unit][target]][52] -= 4;
                            // Frame 7 sets [57] to 1 only for targets carrying bit 0x8000. Others
                            // keep their current value while the target slides back 4 px per
                            // frame.
                            if (frame == 7 && (unitStats[byteTable2[unit][target]][43] & 0x8000) != 0) {
                                unitStats[byteTable2[unit][target]][57] = 1;
                            }
                            break actionBlock;
                        case 24:
                            // Only targets with index 2 or more are removed, and only at the end
                            // of the countdown. The first matching cell of the six is cleared.
                            if (unitStats[unit][93] == 0 && byteTable2[unit][target] >= 2) {
                                for (int n = 0; n < 6; n++) {
                                    if (formation[n / 2][n & 1] == byteTable2[unit][target]) {
                                        formation[n / 2][n & 1] = -1;
                                        break;
                                    }
                                }
                            }
                            break actionBlock;
                        default:
                            break actionBlock;
                    }
                    // For plain actions the skill number picks one of seven hit animations keyed
                    // to frames 2..8. The extra centred event 76 is added only when the actor's
                    // [62] > 0.
                    switch (skill) {
                        case 0:
                            if (frame == 2) {
                                unitStats[unit][57] = 1;
                                addEvent(0, 0, 120 + unitStats[unit][56], targetRows[target], targetX, targetY, 0, 0, 2);
                                if (unitStats[unit][62] > 0) {
                                    addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                }
                                if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                    vibrate2(4);
                                }
                                playTrack(1, 21, 1);
                            }
                            break;
                        case 1:
                            if (frame == 2) {
                                unitStats[unit][57] = 1;
                                addEvent(0, 0, 122 + unitStats[unit][56], targetRows[target], targetX + (unitStats[unit][56] == 0 ? 8 : -8), targetY, 0, 0, 1);
                                if (unitStats[unit][62] > 0) {
                                    addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                }
                                if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                    vibrate2(4);
                                }
                                playTrack(1, 21, 1);
                            }
                            break;
                        case 2:
                            if (frame == 2) {
                                unitStats[unit][57] = 1;
                                addEvent(0, 0, 124 + unitStats[unit][56], targetRows[target], targetX, targetY, 0, 0, 1);
                                if (unitStats[unit][62] > 0) {
                                    addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                }
                                if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                    vibrate2(4);
                                }
                                playTrack(1, 21, 1);
                                break;
                            }
                            if (frame == 4) {
                                addEvent(0, 0, 126 + unitStats[unit][56], targetRows[target], targetX + (unitStats[unit][56] == 0 ? -37 : 37), targetY, 0, 0, 1);
                            }
                            break;
                        case 3:
                            if (frame == 2) {
                                addEvent(0, 0, 130 + unitStats[unit][56], unitRow, unitStats[unit][52] + (unitStats[unit][56] == 0 ? -8 : 8),
                                        unitStats[unit][53] - unitStats[unit][55] / 2 + 1, 0, 0, 4);
                                break;
                            }
                            if (frame == 3) {
                                unitStats[unit][57] = 1;
                                break;
                            }
                            if (frame == 4) {
                                addEvent(1, 1, 138 + unitStats[unit][56], 3, unitStats[unit][52] + (unitStats[unit][56] == 0 ? -8 : 8),
                                        unitStats[unit][53] - unitStats[unit][55] / 2 + 1, targetX, targetY, 2);
                                break;
                            }
                            if (frame == 6) {
                                addEvent(2, 2, 148 + unitStats[unit][56], targetRows[target], targetX + (unitStats[unit][56] == 0 ? -12 : 12), targetY, 0, 0, 1);
                                if (unitStats[unit][62] > 0) {
                                    addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                }
                                if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                    vibrate2(4);
                                }
                                playTrack(1, 20, 1);
                                break;
                            }
                            if (frame == 8) {
                                unitStats[unit][57] = 0;
                            }
                            break;
                        case 4:
                            if (frame >= 2 && frame <= 4) {
                                unitStats[unit][57] = 1;
                                int step = frame - 2;
                                addEvent(step, step, 12, targetRows[target],
                                        targetX + (step < 2 ? 16 - (step << 5) : 0) * (unitStats[unit][56] == 0 ? 1 : -1),
                                        targetY + (step < 2 ? 12 : -12), 0, 0, 3);
                                if (frame == 2) {
                                    if (unitStats[unit][62] > 0) {
                                        addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                    }
                                    if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                        vibrate2(4);
                                    }
                                }
                                playTrack(1, 20, 1);
                            }
                            // The swing here is gated on the target's [47] == 1, not on [49] as in
                            // skill 3, and is reset on frame 8.
                            if (frame >= 3 && frame <= 7) {
                                if (unitStats[byteTable2[unit][target]][47] == 1) {
                                    unitStats[byteTable2[unit][target]][60] = (unitStats[unit][93] & 1) == 0 ? -2 : 2;
                                }
                                break;
                            }
                            if (frame == 8) {
                                unitStats[byteTable2[unit][target]][60] = 0;
                            }
                            break;
                        case 5:
                            if (frame == 2) {
                                unitStats[unit][57] = 1;
                                addEvent(0, 0, 150 + unitStats[unit][56], targetRows[target], targetX + (unitStats[unit][56] == 0 ? 18 : -18), targetY, 0, 0, 2);
                                break;
                            }
                            if (frame == 3) {
                                addEvent(1, 1, 148 + unitStats[unit][56], targetRows[target], targetX + (unitStats[unit][56] == 0 ? -12 : 12), targetY, 0, 0, 1);
                                if (unitStats[unit][62] > 0) {
                                    addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                }
                                if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                    vibrate2(4);
                                }
                                playTrack(1, 20, 1);
                            }
                            break;
                        case 6:
                            if (frame == 2) {
                                unitStats[unit][57] = 1;
                                for (int n = 0; n < 3; n++) {
                                    // Three copies along a diagonal, 4 px apart, centred on the
                                    // target.
                                    addEvent(n, n, 120 + unitStats[unit][56], targetRows[target], targetX + (n - 1) * (unitStats[unit][56] == 0 ? 4 : -4),
                                            targetY + (n - 1 << 2), 0, 0, 2);
                                }
                                if (unitStats[unit][62] > 0) {
                                    addEvent(0, 110, 76, -1, screenWidth / 2, 92, 0, 0, 0);
                                }
                                if (byteTable2[unit][target] <= 2 && unitStats[byteTable2[unit][target]][47] == 1) {
                                    vibrate2(4);
                                }
                                playTrack(1, 21, 1);
                            }
                            break;
                        default:
                            break;
                    }
                    if (unitStats[unit][93] == 15) {
                        // on-hit status rolls for physical attacks (stats 14..20 against resistances 21..27)
                        if (unitStats[byteTable2[unit][target]][47] == 1 && unitStats[byteTable2[unit][target]][3] > 0) {
                            switch (action) {
                                case 0:
                                case 1:
                                case 2:
                                case 9:
                                case 10:
                                    for (int stat = 14; stat <= 20; stat++) {
                                        if (unitStats[unit][stat] > 0) {
                                            // Unlike the skill rolls, this value has no [10] term.
                                            // The attacker's stat itself is the base, for example
                                            // stat 40 with a [2] lead of 10 and resistance 70
                                            // gives min(50, 100) - 30 = 20.
                                            int chance = Math.min(unitStats[unit][stat] + (unitStats[unit][2] - unitStats[byteTable2[unit][target]][2]), 100)
                                                    - (100 - unitStats[byteTable2[unit][target]][21 + (stat - 14)]);
                                            if (randomInt(0, 99) < chance) {
                                                switch (stat) {
                                                    case 14:
                                                        unitStats[byteTable2[unit][target]][89] += 1000;
                                                        addEvent(0, 110, 154, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0,
                                                                0, 13);
                                                        break;
                                                    case 15:
                                                        unitStats[byteTable2[unit][target]][3] = 0;
                                                        addEvent(0, 110, 155, 3, targetX, unitStats[byteTable2[unit][target]][53] - unitStats[byteTable2[unit][target]][55], 0,
                                                                0, 8);
                                                        break;
                                                    case 16:
                                                        // A second success while bit 1 is already set leaves
                                                        // [68] alone, so the existing countdown is not
                                                        // re-rolled.
                                                        if ((unitStats[byteTable2[unit][target]][43] & 1) == 0) {
                                                            unitStats[byteTable2[unit][target]][43] |= 1;
                                                            unitStats[byteTable2[unit][target]][68] = randomInt(2, 3);
                                                        }
                                                        break;
                                                    case 17:
                                                        unitStats[byteTable2[unit][target]][43] |= 2;
                                                        break;
                                                    case 18:
                                                        // Bits 4 and 8 exclude each other. Setting one
                                                        // always clears the other first, here and in skills
                                                        // 18, 46 and 48.
                                                        unitStats[byteTable2[unit][target]][43] &= ~8;
                                                        unitStats[byteTable2[unit][target]][43] |= 4;
                                                        break;
                                                    case 19:
                                                        unitStats[byteTable2[unit][target]][43] &= ~4;
                                                        unitStats[byteTable2[unit][target]][43] |= 8;
                                                        break;
                                                    case 20:
                                                        unitStats[byteTable2[unit][target]][43] |= 0x10;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                // Only stats 14, 16 and 19 (bit 1 or bit 8, and the
                                                // +1000 to [89]) cancel a queued actionRow entry.
                                                // The other on-hit results leave the queue alone.
                                                if ((stat == 14 || stat == 16 || stat == 19) && unitStats[byteTable2[unit][target]][88] == 10) {
                                                    unitStats[byteTable2[unit][target]][88] = 9;
                                                    for (int n = 0; n < 18; n++) {
                                                        if (actionRow[n][0] == byteTable2[unit][target]
                                                                && (actionRow[n][2] == 13 || actionRow[n][2] == 15)) {
                                                            actionRow[n][2] = -1;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (unitStats[unit][93] == 0 && (unitStats[byteTable2[unit][0]][43] & 0x2000) != 0 && unitStats[byteTable2[unit][0]][47] == 2) {
                        com_formation_setMemberMove(byteTable2[unit][0], 10, unitStats[byteTable2[unit][0]][35], unit);
                    }
                    switch (action) {
                        case 2:
                            if (unitStats[unit][93] == 0) {
                                com_formation_setMemberMove(unit, 1, unitStats[unit][35], unitStats[unit][92]);
                                // Setting [93] to -1 on the first target means the [93] == 0 test
                                // fails for the later targets in this call. It also skips the
                                // knockout handling below for this target and the closing [90]
                                // switch, so the move hand-off happens once per action.
                                unitStats[unit][93] = -1;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // [93] == 16 is the tick where queued values land on the target. Everything above
                // only animated or rolled chances. [93] == 0 is the closing tick that checks for a
                // knockout. Every tick at or below 16 may also add one damage digit.
                if (unitStats[unit][93] <= 16) {
                    if (unitStats[unit][93] == 16) {
                        if (unitStats[byteTable2[unit][target]][47] == 1) {
                            if (unitStats[byteTable2[unit][target]][49] != 0) {
                                // [3] minus [49] is clamped to the range 0..[5]. With [3] = 50,
                                // [5] = 80 and [49] = -40 the raw value is 90, which is capped at
                                // 80. A positive [49] lowers [3], a negative one raises it.
                                if (unitStats[byteTable2[unit][target]][3] - unitStats[byteTable2[unit][target]][49] <= 0) {
                                    unitStats[byteTable2[unit][target]][3] = 0;
                                } else if (unitStats[byteTable2[unit][target]][3] - unitStats[byteTable2[unit][target]][49] >= unitStats[byteTable2[unit][target]][5]) {
                                    unitStats[byteTable2[unit][target]][3] = unitStats[byteTable2[unit][target]][5];
                                } else {
                                    unitStats[byteTable2[unit][target]][3] -= unitStats[byteTable2[unit][target]][49];
                                }
                            }
                            // Any hit with [49] >= 0, except action 21, clears bit 1 of [43]
                            // together with its counter [68], and clears bit 0x1000. A status roll
                            // made earlier on this same [93] == 16 tick runs before this block.
                            if (unitStats[byteTable2[unit][target]][49] >= 0 && action != 21) {
                                if ((unitStats[byteTable2[unit][target]][43] & 1) != 0) {
                                    // Bit 1 and [68] are always set and cleared together here.
                                    // [68] gets randomInt(2, 3) when the bit is set.
                                    unitStats[byteTable2[unit][target]][43] &= ~1;
                                    unitStats[byteTable2[unit][target]][68] = 0;
                                }
                                if ((unitStats[byteTable2[unit][target]][43] & 0x1000) != 0) {
                                    unitStats[byteTable2[unit][target]][43] &= ~0x1000;
                                }
                            }
                            // Bit 0x10 of dirtyFlags is raised only when the changed target is one
                            // of rows 0..2. Throughout this method 0x10 goes with value or status
                            // changes, and 0x20 goes with each rewrite of messageBuffer.
                            if (byteTable2[unit][target] <= 2) {
                                dirtyFlags |= 0x10;
                            }
                        } else if (unitStats[byteTable2[unit][target]][47] == 2) {
                            // Targets whose [47] is 2 get sprite 156 instead of a value change.
                            addEvent(0, 110, 156, 3, unitStats[byteTable2[unit][target]][52], unitStats[byteTable2[unit][target]][53] - 12, 0, 0, unitStats[unit][93] - 1);
                        }
                        if (unitStats[byteTable2[unit][target]][48] == 1) {
                            if (unitStats[byteTable2[unit][target]][50] != 0) {
                                // Same clamp for the second pair: [4] minus [50], kept within
                                // 0..[6].
                                if (unitStats[byteTable2[unit][target]][4] - unitStats[byteTable2[unit][target]][50] <= 0) {
                                    unitStats[byteTable2[unit][target]][4] = 0;
                                } else if (unitStats[byteTable2[unit][target]][4] - unitStats[byteTable2[unit][target]][50] >= unitStats[byteTable2[unit][target]][6]) {
                                    unitStats[byteTable2[unit][target]][4] = unitStats[byteTable2[unit][target]][6];
                                } else {
                                    unitStats[byteTable2[unit][target]][4] -= unitStats[byteTable2[unit][target]][50];
                                }
                            }
                            if (byteTable2[unit][target] <= 2) {
                                dirtyFlags |= 0x10;
                            }
                        }
                    } else if (unitStats[unit][93] == 0 && unitStats[byteTable2[unit][target]][3] <= 0) {
                        // Freeing a summon clears its [1] so the summon search can reuse the row,
                        // and adds 1 to costList for its kind, but only if it was found in the
                        // six-cell grid.
                        if (byteTable2[unit][target] > 2) { // 释放召唤成员
                            unitStats[byteTable2[unit][target]][1] = -1;
                            for (int n = 0; n < 6; n++) {
                                if (formation[n / 2][n & 1] == byteTable2[unit][target]) {
                                    formation[n / 2][n & 1] = -1;
                                    costList[unitStats[byteTable2[unit][target]][46]]++;
                                    break;
                                }
                            }
                        } else {
                            int member;
                            // Finds the first unit in 0..2 that exists, is alive and has [42] ==
                            // 0. If none qualifies, every living unit in 0..2 with [42] set gets
                            // move 23.
                            for (member = 0; member <= 2 && (unitStats[member][1] < 0 || unitStats[member][3] <= 0 || unitStats[member][42] != 0); member++) {}
                            if (member > 2) {
                                for (int n = 0; n <= 2; n++) {
                                    if (unitStats[n][1] >= 0 && unitStats[n][3] > 0 && unitStats[n][42] != 0) {
                                        com_formation_setMemberMove(n, 23, 0, 0);
                                    }
                                }
                            }
                            // A knocked-out unit in rows 0..2 is reset: [90] to -1, [93] to 0,
                            // [88] to 9 and every status bit in [43] cleared.
                            unitStats[byteTable2[unit][target]][55] = 16;
                            unitStats[byteTable2[unit][target]][57] = 2;
                            unitStats[byteTable2[unit][target]][90] = -1;
                            unitStats[byteTable2[unit][target]][93] = 0;
                            unitStats[byteTable2[unit][target]][88] = 9;
                            unitStats[byteTable2[unit][target]][43] = 0;
                            dirtyFlags |= 0x10;
                        }
                    }
                    // damage numbers appear one digit per frame
                    if (unitStats[byteTable2[unit][target]][48] != 0) {
                        int rest = Math.abs(unitStats[byteTable2[unit][target]][50]);
                        // The do/while counts 0 as one digit, so a zero value still draws a single
                        // "0".
                        int digits = 0;
                        do {
                            rest /= 10;
                            digits++;
                        } while (rest > 0);
                        // Digits are laid out 8 px apart and centred on [52]. For 345 (3 digits)
                        // the start is x = [52] + 8. At [93] = 16 all 3 digits count, the loop
                        // divides twice and moves x left twice: digit 3 at [52] - 8. At [93] = 15
                        // it draws digit 4 at [52]. At [93] = 14 it draws digit 5 at [52] + 8.
                        // Once [93] <= 16 - digits, shown is <= 0 and nothing is added.
                        int x = unitStats[byteTable2[unit][target]][52] + (digits - 1 << 2);
                        int shown = digits - (16 - unitStats[unit][93]);
                        if (shown > 0) {
                            int value = Math.abs(unitStats[byteTable2[unit][target]][50]);
                            while (shown > 1) {
                                value /= 10;
                                shown--;
                                x -= 8;
                            }
                            // Digit sprites start at 157, and 10 is added for the second set. For
                            // this row the second set is used when [50] is 0 or negative. The [49]
                            // row below switches only on a negative value, so a zero there uses
                            // the first set.
                            addEvent(0, 110, 157 + value % 10 + (unitStats[byteTable2[unit][target]][50] > 0 ? 0 : 10), 3, x, unitStats[byteTable2[unit][target]][53] - 8,
                                    0, 0, unitStats[unit][93] - 1);
                        }
                    }
                    if (unitStats[byteTable2[unit][target]][47] == 1) {
                        int rest = Math.abs(unitStats[byteTable2[unit][target]][49]);
                        int digits = 0;
                        do {
                            rest /= 10;
                            digits++;
                        } while (rest > 0);
                        int x = unitStats[byteTable2[unit][target]][52] + (digits - 1 << 2);
                        int shown = digits - (16 - unitStats[unit][93]);
                        if (shown > 0) {
                            int value = Math.abs(unitStats[byteTable2[unit][target]][49]);
                            while (shown > 1) {
                                value /= 10;
                                shown--;
                                x -= 8;
                            }
                            // When the target also shows a [48] number, this row is raised 12 px
                            // so the two stacks of digits do not overlap.
                            addEvent(0, 110, 157 + value % 10 + (unitStats[byteTable2[unit][target]][49] >= 0 ? 0 : 10), 3, x,
                                    unitStats[byteTable2[unit][target]][53] - 8 - (unitStats[byteTable2[unit][target]][48] == 0 ? 0 : 12), 0, 0, unitStats[unit][93] - 1);
                        }
                    }
                }
            }
        }
        // The closing switch runs once, when the actor's countdown hits 0, and is keyed by [90],
        // not by action.
        if (unitStats[unit][93] == 0) {
            switch (unitStats[unit][90]) {
                case 0:
                case 1:
                case 3:
                case 11:
                case 12:
                case 18:
                case 19:
                case 24:
                    unitStats[unit][57] = 0;
                    // These outcomes add 1500 to the actor's [89]. The ones that add 1000 or
                    // nothing leave it nearer.
                    unitStats[unit][89] += 1500;
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    {
                        for (int member = 0; member < 7; member++) {
                            if (byteTable2[unit][member] >= 0) {
                                unitStats[byteTable2[unit][member]][47] = 0;
                            }
                        }
                        // Every target's [47] has just been reset to 0 above. This scan only looks
                        // at [3], so dead targets and empty slots (negative index) are passed
                        // over.
                        int member;
                        for (member = 0; member < 7 && (byteTable2[unit][member] < 0 || unitStats[byteTable2[unit][member]][3] <= 0); member++) {}
                        if (member < 7) {
                            // At least one target is still alive (index >= 0 and [3] > 0). [90]
                            // steps down by one and the method returns, which skips the trailing
                            // "[90] = -1" that would undo the decrement. [90] then walks 8, 7, ...
                            // until it reaches 3, which takes the +1500 path.
                            unitStats[unit][90]--;
                            return;
                        }
                        // No target is alive, so the sequence ends here. The explicit return
                        // matches the live branch and leaves [90] at -1.
                        unitStats[unit][90] = -1;
                        return;
                    }
                case 9:
                case 10:
                    unitStats[unit][57] = 0;
                    break;
                case 13:
                    switch (skill) {
                        case 0:
                        case 1:
                        case 2:
                            break;
                        case 22:
                        case 23:
                        case 27:
                            // After self-destructing skills, a summon actor (unit >= 3) frees its
                            // row and grid cell. Units 0..2 stay in place, and the cost counter is
                            // not returned here.
                            if (unit >= 3) {
                                unitStats[unit][1] = -1;
                                for (int n = 0; n < 6; n++) {
                                    if (formation[n / 2][n & 1] == unit) {
                                        formation[n / 2][n & 1] = -1;
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            unitStats[unit][89] += 1500;
                            break;
                    }
                    unitStats[unit][57] = 0;
                    break;
                case 14:
                    // Cases 14, 15 and 16 give [90] a new value and return at once. Falling
                    // through to the shared "[90] = -1" at the end would overwrite it. Each also
                    // zeroes timers[5][2]. Cases 14 and 20 also raise bit 0x80000000 of
                    // dirtyFlags.
                    unitStats[unit][90] = 0;
                    timers[5][2] = 0;
                    dirtyFlags |= 0x80000000;
                    return;
                case 15:
                    unitStats[unit][90] = 13;
                    timers[5][2] = 0;
                    return;
                case 16:
                    unitStats[unit][90] = 12;
                    timers[5][2] = 0;
                    return;
                case 17:
                    // The actor carries bit 0x8000 out of this action. Action 13 with skill 1
                    // clears it on a target, and action 23 reads it.
                    unitStats[unit][43] |= 0x8000;
                    unitStats[unit][89] += 1000;
                    break;
                // This case resets [90] to -1 itself before returning, because the return skips
                // the shared reset.
                case 20:
                    unitStats[unit][57] = 0;
                    unitStats[unit][89] += 1500;
                    unitStats[unit][90] = -1;
                    timers[5][2] = 0;
                    dirtyFlags |= 0x80000000;
                    return;
                case 21:
                case 22:
                case 23:
                    break;
                default:
                    // An unlisted [90] value returns with [90] unchanged. Only the cases that
                    // reach the closing assignment reset it to -1.
                    return;
            }
            unitStats[unit][90] = -1;
        }
    }

}
