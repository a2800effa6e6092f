import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Game screen that also runs the script interpreter. Nearly all state is static, so it is shared
 * by every instance and outlives the instance that set it.
 */
final class GameCanvas
        extends Canvas implements Runnable, PlayerListener
{

    private int pointerY = 0;

    private int frameCounter;

    private int pointerX = 0;

    private static boolean paused = false;

    private static boolean menuOpen = false;

    private static int frameDelay;

    private static long lastTickTime;

    private static int tickCount;

    private static boolean loading = false;

    private static Image[] images = new Image[5];

    private static Image backBuffer;

    private static String pendingMessage = null;

    private static byte portraitSide;

    private static byte portraitIndex;

    private static byte bankCount;

    private static byte[] keyStates = new byte[6];

    private static byte[] menuState = new byte[3];

    private static byte[] cellParams = new byte[2];

    private static byte[] indexTable;

    private static byte[] menuState2 = new byte[2];

    /**
     * 17 bytes give 136 bits. Game command 8 sets them by bit number, so bit numbers must stay
     * below 136.
     */
    private static byte[] visitedBits = new byte[17];

    /**
     * Each bank holds up to 8 groups of 4 pairs. Group g, pair p lands in slots 8g+2p and 8g+2p+1,
     * and unused slots are -1.
     */
    private static byte[][] cardSlots = new byte[3][64];

    private static byte[] bankFlags = new byte[3];

    private static byte[][] tilePatterns;

    private static byte[][] auxBlobs = new byte[4][];

    private static byte[] selectedSlots = new byte[3];

    private static byte[][] counters2 = new byte[8][7];

    private static byte[][] dropTable = new byte[5][57];

    private static byte[][] skillLevels = new byte[5][22];

    static boolean initialized;

    private static boolean battleOver;

    private static boolean autoBattle;

    /**
     * -1 means no active actor. Script target 255 resolves to this index only while it is not
     * negative.
     */
    private static short activeIndex = -1;

    private static short mapWidth;

    private static short mapHeight;

    private static short[] itemIndexes;

    private static short[] levelFlags = new short[5];

    private static short[] counters = new short[6];

    /**
     * Item ids from rangeBounds[3] up to but excluding rangeBounds[4] (87 to 132 here) keep their
     * inventory row when the count reaches zero. Other items have the row removed.
     */
    private static short[] rangeBounds = {0, 19, 85, 87, 133};

    private static short[][] tileMap;

    private static short[][] clipPoints;

    private static short[][] actionRow;

    private static short[][] memberInfo = new short[5][13];

    private static short[][] memberExp = new short[5][22];

    private static short[][] playerStats = new short[5][46];

    private static short[][] archiveSlots = new short[3][18];

    /**
     * Rows are {item id, count}, packed from the top. Removing a row shifts later rows up and
     * marks the freed last row with id -1.
     */
    private static short[][] inventory = new short[133][2];

    /**
     * Rows hold {inventory row, unlock result, item id, count}. Field 0 points into inventory, so
     * removing an inventory row must decrement it in every later row.
     */
    private static short[][] itemTable = new short[133][4];

    /**
     * Up to 70 actors, and a slot is null when empty. Spawned rows hold 27 shorts, and field 24
     * keeps the actor's script position.
     */
    private static short[][] actors = new short[70][];

    private static short[][] timers = new short[17][12];

    /**
     * Two cameras of 13 shorts each. Fields 1 and 2 hold the view offset and 3 and 4 the extent,
     * in pixels. Fields 5 and 6 are per-step speeds and 11 the step count.
     */
    private static short[][] pairTable = new short[2][13];

    private static short[][] bankOffsets = new short[3][4];

    private static short[][] skillTable2 = new short[22][16];

    private static int dirtyFlags;

    private static int delayCounter;

    private static int scriptPc;

    private static int savedScriptPc;

    /**
     * Every script command here that adds gold caps it at 9999999.
     */
    private static int gold;

    private static int alertTimer;

    private static int cooldown;

    private static int baseTurns;

    private static int[] argStack;

    private static int[] choiceTargets;

    private static int[] itemPrices = new int[133];

    private static int[] cooldowns = new int[2];

    /**
     * Slots 11 to 16 receive the numeric arguments of text markup, so one text block can carry at
     * most six.
     */
    private static int[] counts = new int[17];

    private static int[] progressValues = new int[11];

    private static int[] lastSelection = new int[2];

    private static StringBuffer[] itemNames;

    private static StringBuffer[] textBuffers = new StringBuffer[3];

    private static String[][] textTable = new String[15][];

    private static int screenWidth;

    private static int screenHeight;

    /**
     * Interprets bytecode from script bank {@code scriptType} until it yields. Bank 0 holds actor
     * scripts whose position is kept in slot 24 of the actor; the other banks share one counter.
     */
    private void runScript(int scriptType, int actorIndex) {
        // Cleared by any opcode that yields. The loop then exits and the position is saved for the
        // next call.
        int running = 1;
        int collectingChoices = 0;
        byte choiceIndex = 0;
        int pc;
        // Bank 0 reads the position from actor field 24 as unsigned, so positions up to 65535
        // survive the trip through a short. For example, 40000 is stored as -25536 and read back
        // as 40000.
        if (scriptType == 0) {
            pc = actors[actorIndex][24] & 0xffff;
        }
        else {
            pc = scriptPc;
        }

        while (running != 0) {
            byte op;
            // The high nibble picks the opcode family and the low nibble its variant. Once this
            // line has run, pc points at the first operand.
            switch ((op = auxBlobs[scriptType][pc++]) & 0xf0) {
                // Flag opcodes. With bit 1 clear, the flag is set (bit 0 clear) or cleared (bit 0
                // set). With bit 1 set, a second flag is copied into it, inverted when bit 0 is
                // set, and this costs one extra operand byte.
                case 0: {
                    int flag = readLittleEndian(auxBlobs[scriptType], pc, 1);
                    pc++;
                    if ((op & 2) == 0) {
                        if ((op & 1) == 0) {
                            setFlag(flag, true);
                        }
                        else {
                            setFlag(flag, false);
                        }
                    }
                    else if ((op & 1) == 0) {
                        setFlag(flag, isFlagSet(readLittleEndian(auxBlobs[scriptType], pc, 1)));
                        pc++;
                    }
                    else {
                        setFlag(flag, !isFlagSet(readLittleEndian(auxBlobs[scriptType], pc, 1)));
                        pc++;
                    }
                    continue;
                }
                // Stat opcodes. With bits 2 and 3 clear, bit 1 clear assigns a 2-byte literal (bit
                // 0 clear) or another stat (bit 0 set). Bit 1 set increments or decrements by one
                // with no further operand.
                case 16: {
                    int stat = readLittleEndian(auxBlobs[scriptType], pc, 1);
                    pc++;
                    // Bit 2 alone is stat plus or minus an operand. Bit 3 alone is another stat
                    // plus or minus an operand. Both together use a 3-byte evalOpcode expression,
                    // assigned when bits 0 and 1 are clear. Bit 0 set means subtract.
                    if ((op & 0xc) != 0) {
                        if ((op & 8) == 0) {
                            int current = getStat(stat);
                            int operand;
                            // Bit 1 chooses the operand: clear reads a 2-byte literal, set reads
                            // one byte naming a stat.
                            if ((op & 2) == 0) {
                                operand = readLittleEndian(auxBlobs[scriptType], pc, 2);
                                pc += 2;
                            } else {
                                operand = getStat(readLittleEndian(auxBlobs[scriptType], pc, 1));
                                pc++;
                            }
                            if ((op & 1) == 0) {
                                setStat(stat, current + operand);
                                continue;
                            }
                            setStat(stat, current - operand);
                            continue;
                        }
                        if ((op & 4) == 0) {
                            int current = getStat(readLittleEndian(auxBlobs[scriptType], pc, 1));
                            pc++;
                            int operand;
                            if ((op & 2) == 0) {
                                operand = readLittleEndian(auxBlobs[scriptType], pc, 2);
                                pc += 2;
                            } else {
                                operand = getStat(readLittleEndian(auxBlobs[scriptType], pc, 1));
                                pc++;
                            }
                            if ((op & 1) == 0) {
                                setStat(stat, current + operand);
                                continue;
                            }
                            setStat(stat, current - operand);
                            continue;
                        }
                        // evalOpcode receives pc by value and cannot move it, so pc is advanced by
                        // the expression's 3 bytes here.
                        if ((op & 3) == 0) {
                            setStat(stat, evalOpcode(scriptType, pc));
                            pc += 3;
                            continue;
                        }
                        if ((op & 1) == 0) {
                            setStat(stat, getStat(stat) + evalOpcode(scriptType, pc));
                            pc += 3;
                            continue;
                        }
                        setStat(stat, getStat(stat) - evalOpcode(scriptType, pc));
                        pc += 3;
                        continue;
                    }
                    if ((op & 2) == 0) {
                        if ((op & 1) == 0) {
                            setStat(stat, readLittleEndian(auxBlobs[scriptType], pc, 2));
                            pc += 2;
                            continue;
                        }
                        setStat(stat, getStat(readLittleEndian(auxBlobs[scriptType], pc, 1)));
                        pc++;
                        continue;
                    }
                    if ((op & 1) == 0) {
                        setStat(stat, getStat(stat) + 1);
                        continue;
                    }
                    setStat(stat, getStat(stat) - 1);
                    continue;
                }
                // Absolute jump to a 2-byte address in the same bank. The whole instruction is 3
                // bytes, which is exactly what the conditional opcodes skip.
                case 32: {
                    pc = readLittleEndian(auxBlobs[scriptType], pc, 2);
                    continue;
                }
                // The meaning depends on the bank. Banks without a case treat it as a no-op that
                // reads no operands.
                case 48:
                    switch (scriptType) {
                        case 0:
                            // Bit 3 set stores one byte in actor field 1. Bit 2 set places the
                            // actor at a tile position facing op&3. Bit 1 set snaps it onto
                            // another actor. Otherwise bit 0 sets field 4 to 1 or 0.
                            if ((op & 8) == 0) {
                                if ((op & 4) == 0) {
                                    if ((op & 2) == 0) {
                                        if ((op & 1) == 0) {
                                            actors[actorIndex][4] = 1;
                                            continue;
                                        }
                                        actors[actorIndex][4] = 0;
                                        continue;
                                    }
                                    int target;
                                    // The clip-point difference puts both actors' clip origins on
                                    // the same pixel even when their clip rectangles differ. A
                                    // missing target leaves the actor in place but still consumes
                                    // the byte.
                                    if ((target = readLittleEndian(auxBlobs[scriptType], pc++, 1)) >= 0 && actors[target] != null) {
                                        actors[actorIndex][2] = (short)(actors[target][2] + clipPoints[actors[target][0]][0] - clipPoints[actors[actorIndex][0]][0]);
                                        actors[actorIndex][3] = (short)(actors[target][3] + clipPoints[actors[target][0]][1] - clipPoints[actors[actorIndex][0]][1]);
                                        // Field 17 is zeroed after every placement, here and in
                                        // the other placement opcodes.
                                        actors[actorIndex][17] = 0;
                                    }
                                    continue;
                                }
                                actors[actorIndex][8] = (short)(op & 3);
                                // Tile coordinates are shifted by 3 into pixels, so tile 5 becomes
                                // pixel 40. The mask keeps bytes above 127 positive.
                                actors[actorIndex][2] = (short)((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff) << 3);
                                actors[actorIndex][3] = (short)((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff) << 3);
                                actors[actorIndex][17] = 0;
                                continue;
                            }
                            actors[actorIndex][1] = (short)(readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff);
                            continue;
                        case 1: {
                            // The map id is two bytes, low byte first. Bytes 0x34 then 0x02 give
                            // 0x234.
                            int lowByte = readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff;
                            int mapId = lowByte | readLittleEndian(auxBlobs[scriptType], pc++, 1) << 8;
                            // A map is reloaded only when the id changes. While flag 2 is set, the
                            // id is recorded without loading.
                            if (levelFlags[0] != mapId) {
                                if (!isFlagSet(2)) {
                                    loadResource(0, mapId);
                                } else {
                                    levelFlags[0] = (short)mapId;
                                }
                            }
                            loadResource(4, readLittleEndian(auxBlobs[scriptType], pc++, 1));
                            levelFlags[2] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            levelFlags[3] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            mapWidth = (short)(readLittleEndian(auxBlobs[scriptType], pc++, 1) << 3);
                            mapHeight = (short)(readLittleEndian(auxBlobs[scriptType], pc++, 1) << 3);
                            // A 240 by 240 map at origin 0,0 is given a height of 320 pixels.
                            if (levelFlags[2] == 0 && levelFlags[3] == 0 && mapWidth == 240 && mapHeight == 240) {
                                mapHeight = 320;
                            }
                            // One short per 8-pixel cell, so a 240 by 320 map gives 40 rows of 30
                            // columns.
                            tileMap = new short[mapHeight / 8][mapWidth / 8];
                            // Stamp tile patterns onto the map at the listed cell positions.
                            for (int patternCount = readLittleEndian(auxBlobs[scriptType], pc++, 1); patternCount > 0; patternCount--) {
                                int pattern = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                for (int placements = readLittleEndian(auxBlobs[scriptType], pc++, 1); placements > 0; placements--) {
                                    int column = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int row = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    // Pattern data is width, height, then two bytes per cell, high
                                    // byte first, row by row. In a width-3 pattern, cell x=2, y=1
                                    // starts at 2 + 3*1*2 + 2*2 = 12. The pattern must fit inside
                                    // the map from column and row, or the array bounds are
                                    // exceeded.
                                    for (int y = 0; y < tilePatterns[pattern][1]; y++) {
                                        for (int x = 0; x < tilePatterns[pattern][0]; x++) {
                                            tileMap[row + y][column + x] = (short)((tilePatterns[pattern][2 + (tilePatterns[pattern][0] * y << 1)
                                                    + (x << 1)] & 0xff) << 8
                                                    | tilePatterns[pattern][2 + (tilePatterns[pattern][0] * y << 1) + (x << 1) + 1] & 0xff);
                                        }
                                    }
                                }
                            }
                            // The patterns are dropped once stamped, so they must be present again
                            // before this opcode next runs.
                            tilePatterns = null;
                            int previousFlags = dirtyFlags;
                            dirtyFlags = -1;
                            alertTimer = 0;
                            timers[9][2] = 0;
                            continue;
                        }
                        case 2: {
                            int target;
                            // 255 stands for the active actor, but only while activeIndex is not
                            // negative.
                            if ((target = readLittleEndian(auxBlobs[scriptType], pc++, 1)) == 255 && activeIndex >= 0) {
                                target = activeIndex;
                            }
                            actors[target][23] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            actors[target][25] = 0;
                            actors[target][26] = 0;
                            // The target's script runs now, up to its first yield, before this
                            // script goes on. Its position is then kept in its field 24.
                            selectTrack(0, target);
                            runScript(0, target);
                            continue;
                        }
                        default:
                            continue;
                    }
                // In bank 0, family 64 starts moves or sets motion parameters, and family 80
                // changes facing or posture. Bank 1 sets camera bounds. Bank 2 opens a choice menu
                // for both families.
                case 64:
                case 80: {
                    switch (scriptType) {
                        case 0:
                            if ((op & 0xf0) == 64) {
                                // Walk in direction op&3 for a byte-count of steps, then yield.
                                // Directions 0 and 1 move on x and 2 and 3 on y, and even
                                // directions move negatively.
                                if ((op & 12) == 0) {
                                    actors[actorIndex][25] = 0;
                                    actors[actorIndex][8] = (short)(op & 3);
                                    actors[actorIndex][9] = actors[actorIndex][8];
                                    actors[actorIndex][5] = 0;
                                    actors[actorIndex][6] = 0;
                                    // Index 5 + dir/2 picks field 5 for x or 6 for y. Direction 2
                                    // at speed 4 sets field 6 to -4 and leaves field 5 at 0.
                                    actors[actorIndex][5 + actors[actorIndex][9] / 2] = (short)((actors[actorIndex][9] & 1) == 0 ? -actors[actorIndex][7] : actors[actorIndex][7]);
                                    actors[actorIndex][26] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    running = 0;
                                } else if ((op & 8) == 0) {
                                    actors[actorIndex][25] = 0;
                                    actors[actorIndex][8] = (short)(op & 3);
                                    actors[actorIndex][9] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][5] = 0;
                                    actors[actorIndex][6] = 0;
                                    actors[actorIndex][5 + actors[actorIndex][9] / 2] = (short)((actors[actorIndex][9] & 1) == 0 ? -actors[actorIndex][7] : actors[actorIndex][7]);
                                    actors[actorIndex][26] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    running = 0;
                                } else if ((op & 4) == 0) {
                                    int target = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int deltaX = actors[actorIndex][2] + clipPoints[actors[actorIndex][0]][0] + clipPoints[actors[actorIndex][0]][2] / 2 - (actors[target][2] + clipPoints[actors[target][0]][0] + clipPoints[actors[target][0]][2] / 2);
                                    int deltaY = actors[actorIndex][3] + clipPoints[actors[actorIndex][0]][1] + clipPoints[actors[actorIndex][0]][3] / 2 - (actors[target][3] + clipPoints[actors[target][0]][1] + clipPoints[actors[target][0]][3] / 2);
                                    int direction;
                                    if ((op & 1) == 0) {
                                        // The delta is self minus target, so a negative delta
                                        // means the target lies in the positive direction.
                                        direction = deltaX < 0 ? 1 : 0;
                                    } else {
                                        direction = deltaY < 0 ? 3 : 2;
                                    }

                                    int distance;
                                    if ((direction & 2) == 0) {
                                        distance = Math.abs(deltaX);
                                    } else {
                                        distance = Math.abs(deltaY);
                                    }

                                    int steps;
                                    // Integer division drops the remainder: a distance of 37 at
                                    // speed 4 gives 9 steps and stops 1 pixel short. Below one
                                    // step nothing moves and the script does not yield. Field 7
                                    // must be nonzero here.
                                    if ((steps = distance / actors[actorIndex][7]) > 0) {
                                        actors[actorIndex][25] = 0;
                                        actors[actorIndex][8] = (short)direction;
                                        actors[actorIndex][9] = actors[actorIndex][8];
                                        actors[actorIndex][5] = 0;
                                        actors[actorIndex][6] = 0;
                                        actors[actorIndex][5 + actors[actorIndex][9] / 2] = (short)((actors[actorIndex][9] & 1) == 0 ? -actors[actorIndex][7] : actors[actorIndex][7]);
                                        actors[actorIndex][26] = (short)steps;
                                        actors[actorIndex][20] = actors[actorIndex][21];
                                        actors[actorIndex][8] = actors[actorIndex][9];
                                        running = 0;
                                    }
                                } else if ((op & 3) == 0) {
                                    // Fields 13 and 14 are read as signed bytes, field 15 as
                                    // unsigned.
                                    actors[actorIndex][13] = (short)(byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][14] = (short)(byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][15] = (short)(readLittleEndian(auxBlobs[scriptType], pc++, 1) & 255);
                                } else if ((op & 2) == 0) {
                                    // Setting field 21 also copies it into field 20.
                                    actors[actorIndex][7] = (short)(readLittleEndian(auxBlobs[scriptType], pc++, 1) & 255);
                                    actors[actorIndex][21] = (short)(readLittleEndian(auxBlobs[scriptType], pc++, 1) & 255);
                                    actors[actorIndex][20] = actors[actorIndex][21];
                                } else if ((op & 1) == 0) {
                                    // Field 17 starts at the value given for field 18.
                                    actors[actorIndex][16] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][18] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][19] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][17] = actors[actorIndex][18];
                                } else {
                                    actors[actorIndex][11] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                }
                            } else if ((op & 12) == 0) {
                                actors[actorIndex][8] = (short)(op & 3);
                            } else if ((op & 12) == 4) {
                                switch (actors[actorIndex][10]) {
                                    case 3:
                                        actors[actorIndex][2] = (short)(actors[actorIndex][2] + 16);
                                        // falls through
                                    case 1:
                                        actors[actorIndex][3] = (short)(actors[actorIndex][3] - 16);
                                        break;
                                    case 2:
                                        actors[actorIndex][3] = (short)(actors[actorIndex][3] - 24);
                                        break;
                                    default:
                                        break;
                                }

                                actors[actorIndex][10] = (short)(op & 3);
                                actors[actorIndex][0] = (short)(actors[actorIndex][10] & 1);
                                // The new offsets mirror the ones undone above. Value 1 adds 16 to
                                // y and 2 adds 24. Value 3 subtracts 16 from x and adds 16 to y.
                                // Value 0 adds nothing.
                                switch (actors[actorIndex][10]) {
                                    case 1:
                                        break;
                                    case 2:
                                        actors[actorIndex][3] = (short)(actors[actorIndex][3] + 24);
                                        continue;
                                    case 3:
                                        actors[actorIndex][2] = (short)(actors[actorIndex][2] - 16);
                                        break;
                                    default:
                                        continue;
                                }
                                actors[actorIndex][3] = (short)(actors[actorIndex][3] + 16);
                            } else if ((op & 12) == 8) {
                                int target = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                int deltaX = actors[target][2] - actors[actorIndex][2];
                                int deltaY = actors[target][3] - actors[actorIndex][3];
                                actors[actorIndex][8] = (short)(actors[actorIndex][8] & 12);
                                if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                                    actors[actorIndex][8] = (short)(actors[actorIndex][8] | (deltaY < 0 ? 2 : 3));
                                } else {
                                    actors[actorIndex][8] = (short)(actors[actorIndex][8] | (deltaX < 0 ? 0 : 1));
                                }

                                actors[actorIndex][17] = 0;
                            }
                            continue;
                        case 1:
                            if ((op & 0xf0) == 64) {
                                // Bit 0 applies to camera 0 and bit 1 to camera 1. Both read the
                                // same four bytes without moving pc, so pc moves by 4 once, even
                                // when neither bit is set.
                                for (int camera = 0; camera < 2; camera++) {
                                    if ((op & 1 << camera) != 0) {
                                        pairTable[camera][1] = (short)(readLittleEndian(auxBlobs[scriptType], pc, 1) << 3);
                                        pairTable[camera][2] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 1, 1) << 3);
                                        pairTable[camera][3] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 2, 1) << 3);
                                        pairTable[camera][4] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 3, 1) << 3);
                                        pairTable[camera][5] = 0;
                                        pairTable[camera][6] = 0;
                                        pairTable[camera][11] = 0;
                                    }
                                }

                                pc += 4;
                            }
                            continue;
                        // Opens a choice menu sized by counters2[0][2]. Each following text block
                        // fills one choice, and the script yields only after the last one.
                        case 2:
                            openWindow(0, 0, 0, op & 0xf, 0, 0);
                            collectingChoices = 1;
                            choiceIndex = 0;
                            choiceTargets = new int[counters2[0][2]];
                            itemNames = new StringBuffer[counters2[0][2]];

                            for (int choice = 0; choice < counters2[0][2]; choice++) {
                                itemNames[choice] = new StringBuffer(40);
                            }

                            // Variant 64 uses menu state 7 and keeps the written order. Variant 80
                            // uses state 8 with a shuffled order.
                            if ((op & 0x10) == 0) {
                                menuState2[0] = 7;
                            } else {
                                menuState2[0] = 8;
                                // Build a random order of the choices without repeats.
                                indexTable = new byte[counters2[0][2]];
                                int filled = 0;
                                // Rejection sampling: a candidate already taken is drawn again.
                                // The loop ends only if randomInt can return every index from 0 to
                                // length-1. An empty list skips it.
                                while (filled < indexTable.length) {
                                    int candidate = randomInt(0, indexTable.length - 1);
                                    int existing;
                                    for (existing = 0; existing < filled && candidate != indexTable[existing]; existing++) {
                                    }
                                    if (existing == filled) {
                                        indexTable[filled] = (byte)candidate;
                                        filled++;
                                    }
                                }
                            }

                            dirtyFlags |= 0x20000001;
                            continue;
                        default:
                            continue;
                    }
                }
                case 96:
                case 112: {
                    switch (scriptType) {
                        case 0:
                            // Bank 0 skips one operand byte for family 96 and reads none for 112.
                            if ((op & 0xf0) == 96) {
                                pc++;
                            }
                            continue;
                        // Item-list menu. Each entry is one item byte plus a 2-byte target, 3
                        // bytes in all. Family 112 adds one more target for an extra trailing
                        // entry, so both arrays get a spare slot.
                        case 2: {
                            openWindow(0, 0, 0, op & 0xf, 0, 0);
                            if ((op & 0xf0) == 96) {
                                menuState2[0] = 9;
                                itemIndexes = new short[counters2[0][2]];
                                choiceTargets = new int[counters2[0][2]];
                            } else {
                                menuState2[0] = 10;
                                itemIndexes = new short[counters2[0][2] + 1];
                                choiceTargets = new int[counters2[0][2] + 1];
                            }

                            int entry;
                            for (entry = 0; entry < counters2[0][2]; entry++) {
                                itemIndexes[entry] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                choiceTargets[entry] = readLittleEndian(auxBlobs[scriptType], pc, 2);
                                pc += 2;
                            }

                            if ((op & 0xf0) == 112) {
                                choiceTargets[entry] = readLittleEndian(auxBlobs[scriptType], pc, 2);
                                pc += 2;
                                setTextSlot(0, "\u8fd4\u56de");
                            }

                            running = 0;
                            dirtyFlags = (dirtyFlags |= 1) | 0x20000000;
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // Conditional skip: when the test holds, the next 3 bytes are stepped over, which
                // is exactly one jump. A test followed by a jump therefore jumps only when the
                // test fails.
                case 128: {
                    int skip = 0;
                    // Bits 2 and 3 nonzero compare a stat with a 2-byte literal (bit 3 clear) or
                    // with another stat (bit 3 set). Bits 0 and 1 pick the test: 0 less, 1
                    // greater, 2 equal, 3 not equal.
                    if ((op & 0xc) != 0) {
                        int left = getStat(readLittleEndian(auxBlobs[scriptType], pc, 1));
                        pc++;
                        int right;
                        if ((op & 8) == 0) {
                            right = readLittleEndian(auxBlobs[scriptType], pc, 2);
                            pc += 2;
                        } else {
                            right = getStat(readLittleEndian(auxBlobs[scriptType], pc, 1));
                            pc++;
                        }
                        switch (op & 3) {
                            case 0:
                                skip = left < right ? 1 : 0;
                                break;
                            case 1:
                                skip = left > right ? 1 : 0;
                                break;
                            case 2:
                                skip = left == right ? 1 : 0;
                                break;
                            case 3:
                                skip = left != right ? 1 : 0;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Flag tests. Variant 0 skips when the flag is set and 1 when it is clear.
                        // Variants 2 and 3 compare it with a second flag for equality or
                        // difference.
                        int left = isFlagSet(readLittleEndian(auxBlobs[scriptType], pc, 1)) ? 1 : 0;
                        pc++;
                        switch (op & 3) {
                            case 0:
                                skip = left != 0 ? 1 : 0;
                                break;
                            case 1:
                                skip = left == 0 ? 1 : 0;
                                break;
                            case 2: {
                                int right = isFlagSet(readLittleEndian(auxBlobs[scriptType], pc, 1)) ? 1 : 0;
                                pc++;
                                skip = left == right ? 1 : 0;
                                break;
                            }
                            case 3: {
                                int right = isFlagSet(readLittleEndian(auxBlobs[scriptType], pc, 1)) ? 1 : 0;
                                pc++;
                                skip = left != right ? 1 : 0;
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    if (skip != 0) {
                        pc += 3;
                    }
                    continue;
                }
                case 144: {
                    int skip = 0;
                    // The left side is a 3-byte evalOpcode expression. The right side, chosen by
                    // bits 2 and 3, is a 2-byte literal, a stat, or another expression. For 12 it
                    // is zero with no operand.
                    int left = evalOpcode(scriptType, pc);
                    int right = 0;
                    pc += 3;
                    switch (op & 12) {
                        case 0:
                            right = readLittleEndian(auxBlobs[scriptType], pc, 2);
                            pc += 2;
                            break;
                        case 4:
                            right = getStat(readLittleEndian(auxBlobs[scriptType], pc, 1));
                            pc++;
                            break;
                        case 8:
                            right = evalOpcode(scriptType, pc);
                            pc += 3;
                            break;
                        default:
                            break;
                    }

                    switch (op & 3) {
                        case 0:
                            skip = left < right ? 1 : 0;
                            break;
                        case 1:
                            skip = left > right ? 1 : 0;
                            break;
                        case 2:
                            skip = left == right ? 1 : 0;
                            break;
                        case 3:
                            skip = left != right ? 1 : 0;
                            break;
                        default:
                            break;
                    }

                    if (skip != 0) {
                        pc += 3;
                    }
                    continue;
                }
                // With bits 1 to 3 clear, play a track. Bit 0 clear uses channel 0 and skips the
                // call when cooldowns[0] already equals the track. Bit 0 set always plays on
                // channel 1.
                case 160:
                    if ((op & 8) == 0) {
                        if ((op & 4) == 0) {
                            if ((op & 2) == 0) {
                                byte track = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                int mode = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                if ((op & 1) == 0) {
                                    if (cooldowns[0] != track) {
                                        playTrack(0, track, mode);
                                    }
                                    continue;
                                }
                                playTrack(1, track, mode);
                                continue;
                            }
                            // Bit 0 clear passes one byte to vibrate2. Bit 0 set consumes two
                            // bytes and does nothing.
                            if ((op & 1) == 0) {
                                vibrate2(readLittleEndian(auxBlobs[scriptType], pc++, 1));
                                continue;
                            }
                            pc++;
                            pc++;
                            continue;
                        }
                        // The upper seven bits of the byte are the text style, and bit 0 requests
                        // a pause: value 7 gives style 3 with a pause. The pause applies only
                        // while progressValues[0] is at most 21. It sets delayCounter to 16 below
                        // 21 and to 12 at exactly 21.
                        if ((op & 2) == 0) {
                            int value = readLittleEndian(auxBlobs[scriptType], pc++, 1) & 255;
                            setTextStyle(value / 2);
                            if (progressValues[0] <= 21 && (value & 1) != 0) {
                                running = 0;
                                menuState2[0] = 2;
                                if (progressValues[0] < 21) {
                                    delayCounter = 16;
                                    continue;
                                }
                                delayCounter = 12;
                            }
                            continue;
                        }
                        // The area lives in bits 8 to 11 of levelFlags[0], and the low byte is
                        // kept: area 3 over 0x0105 gives 0x0305. Loading is skipped while flag 2
                        // is set, as with the map opcode.
                        int area = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        int cell = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        if (area >= 0 && (levelFlags[0] & 0xf00) != area << 8) {
                            int previousFlags = dirtyFlags;
                            dirtyFlags = -1;
                            if (!isFlagSet(2)) {
                                loadResource(0, levelFlags[0] & 0xff | area << 8);
                            } else {
                                levelFlags[0] = (short)(levelFlags[0] & 0xff | area << 8);
                            }
                        }

                        // A changed cell is stored in cellParams[0]. Unless flag 2 is set, it is
                        // then applied together with the stored cellParams[1].
                        if (cell >= 0 && cellParams[0] != cell) {
                            cellParams[0] = (byte)cell;
                            if (!isFlagSet(2)) {
                                updateCellFlags(cellParams[0], cellParams[1]);
                            }
                        }
                        continue;
                    }
                    // Spawn an actor into the slot named by the first byte, replacing any actor
                    // there. Only banks 1 and 2 do this, and other banks read no operands.
                    if ((op & 4) == 0) {
                        if (scriptType != 1 && scriptType != 2) {
                            continue;
                        }

                        int spawned = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        actors[spawned] = new short[27];
                        actors[spawned][0] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        actors[spawned][1] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        // Positions here are 2-byte pixel values, not tile numbers.
                        actors[spawned][2] = (short)readLittleEndian(auxBlobs[scriptType], pc, 2);
                        pc += 2;
                        actors[spawned][3] = (short)readLittleEndian(auxBlobs[scriptType], pc, 2);
                        pc += 2;
                        actors[spawned][4] = 1;
                        actors[spawned][17] = 0;
                        actors[spawned][25] = -1;
                        // Bit 0 clear spawns an actor without a script, with fields 22 and 23 at
                        // -1. Bit 0 set reads a byte packing direction in bits 0 and 1 and field
                        // 10 in bits 2 and 3, so 0x0E gives field 10 = 3 and direction 2. It then
                        // reads script fields 23 and 22 and runs the new script at once. Field 10
                        // is set directly, without the posture offsets.
                        if ((op & 1) == 0) {
                            actors[spawned][8] = 0;
                            actors[spawned][10] = 0;
                            actors[spawned][23] = -1;
                            actors[spawned][22] = -1;
                            continue;
                        }
                        actors[spawned][8] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        actors[spawned][10] = (short)(actors[spawned][8] >> 2 & 3);
                        actors[spawned][8] = (short)(actors[spawned][8] & 3);
                        actors[spawned][23] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        actors[spawned][22] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        selectTrack(0, spawned);
                        runScript(0, spawned);
                        continue;
                    }
                    if ((op & 2) == 0) {
                        // Seventeen operand bytes go to initAnimation. savedScriptPc records the
                        // position just after them, and the script yields.
                        if (scriptType == 2) {
                            menuState2[0] = 12;
                            initAnimation((byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1));
                            initGame();
                            savedScriptPc = pc;
                            running = 0;
                        }
                        continue;
                    }
                    if ((op & 1) == 0) {
                        if (scriptType == 2) {
                            int track = readLittleEndian(auxBlobs[scriptType], pc++, 1);

                            // Every actor except slot 0 is cleared before the bank 1 script runs
                            // for the selected track.
                            for (int slot = 0; slot < 70; slot++) {
                                if (slot != 0) {
                                    actors[slot] = null;
                                }
                            }

                            levelFlags[4] = (short)track;
                            selectTrack(1, track);
                            runScript(1, 0);
                        }
                        continue;
                    }
                    // Remaining variant: bank 2 sets battleOver, keeps two argument bytes in
                    // argStack and yields.
                    if (scriptType == 2) {
                        menuState2[0] = 14;
                        battleOver = true;
                        (argStack = new int[2])[0] = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        argStack[1] = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        running = 0;
                    }
                    continue;
                // Banks 2 and 3 only. Bit 3 clear runs a camera command for the cameras in bits 0
                // and 1. Bit 3 set runs the game command whose number follows.
                case 176:
                    switch (scriptType) {
                        case 2:
                        case 3: {
                            if ((op & 8) == 0) {
                                for (int camera = 0; camera < 2; camera++) {
                                    if ((op & 1 << camera) != 0) {
                                        // The command byte and its operands are read at fixed
                                        // offsets from pc, so both selected cameras get the same
                                        // values. pc moves once, after the loop.
                                        pairTable[camera][0] = (short)readLittleEndian(auxBlobs[scriptType], pc, 1);
                                        switch (pairTable[camera][0]) {
                                            case 0:
                                                // Command 0 stores per-step speeds as signed bytes
                                                // and a step count.
                                                pairTable[camera][5] = (byte)readLittleEndian(auxBlobs[scriptType], pc + 1, 1);
                                                pairTable[camera][6] = (byte)readLittleEndian(auxBlobs[scriptType], pc + 2, 1);
                                                pairTable[camera][11] = (short)readLittleEndian(auxBlobs[scriptType], pc + 3, 1);
                                                break;
                                            case 1:
                                                // Command 1 keeps the current offset in fields 7 and
                                                // 8 and the destination, converted from tiles to
                                                // pixels, in fields 9 and 10. The step count goes
                                                // into both 12 and 11.
                                                pairTable[camera][7] = pairTable[camera][1];
                                                pairTable[camera][8] = pairTable[camera][2];
                                                pairTable[camera][9] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 1, 1) << 3);
                                                pairTable[camera][10] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 2, 1) << 3);
                                                pairTable[camera][12] = (short)readLittleEndian(auxBlobs[scriptType], pc + 3, 1);
                                                pairTable[camera][11] = pairTable[camera][12];
                                                break;
                                            case 2: {
                                                // Command 2 moves to a tile destination at the given
                                                // speeds. Steps round up per axis and the larger
                                                // count wins. 100 pixels at speed 8 needs 13 steps
                                                // and 40 at speed 16 needs 3, so field 11 is 13. A
                                                // speed of 0 leaves that axis still. Speeds are
                                                // stored as magnitudes, then negated when the
                                                // destination lies below the current offset.
                                                pairTable[camera][9] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 1, 1) << 3);
                                                pairTable[camera][10] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 2, 1) << 3);
                                                pairTable[camera][5] = (short)Math.abs((byte)readLittleEndian(auxBlobs[scriptType], pc + 3, 1));
                                                pairTable[camera][6] = (short)Math.abs((byte)readLittleEndian(auxBlobs[scriptType], pc + 4, 1));
                                                int distanceX = Math.abs(pairTable[camera][9] - pairTable[camera][1]);
                                                int distanceY = Math.abs(pairTable[camera][10] - pairTable[camera][2]);
                                                int stepsX = 0;
                                                int stepsY = 0;
                                                if (pairTable[camera][5] > 0) {
                                                    stepsX = distanceX / pairTable[camera][5] + (distanceX % pairTable[camera][5] == 0 ? 0 : 1);
                                                    if (pairTable[camera][9] - pairTable[camera][1] < 0) {
                                                        pairTable[camera][5] = (short)(-pairTable[camera][5]);
                                                    }
                                                }

                                                if (pairTable[camera][6] > 0) {
                                                    stepsY = distanceY / pairTable[camera][6] + (distanceY % pairTable[camera][6] == 0 ? 0 : 1);
                                                    if (pairTable[camera][10] - pairTable[camera][2] < 0) {
                                                        pairTable[camera][6] = (short)(-pairTable[camera][6]);
                                                    }
                                                }

                                                pairTable[camera][11] = (short)Math.max(stepsX, stepsY);
                                                break;
                                            }
                                            case 3:
                                            case 4: {
                                                // Commands 3 and 4 do nothing when the actor slot is
                                                // empty, but their operands are still skipped below.
                                                // Command 4 uses the destination already in fields 9
                                                // and 10.
                                                int target = readLittleEndian(auxBlobs[scriptType], pc + 1, 1);
                                                if (actors[target] != null) {
                                                    switch (pairTable[camera][0]) {
                                                        case 3:
                                                            pairTable[camera][7] = pairTable[camera][1];
                                                            pairTable[camera][8] = pairTable[camera][2];
                                                            pairTable[camera][12] = (short)readLittleEndian(auxBlobs[scriptType], pc + 2, 1);
                                                            pairTable[camera][11] = pairTable[camera][12];
                                                            break;
                                                        case 4: {
                                                            pairTable[camera][5] = (short)Math.abs((byte)readLittleEndian(auxBlobs[scriptType], pc + 2, 1));
                                                            pairTable[camera][6] = (short)Math.abs((byte)readLittleEndian(auxBlobs[scriptType], pc + 3, 1));
                                                            int distanceX = Math.abs(pairTable[camera][9] - pairTable[camera][1]);
                                                            int distanceY = Math.abs(pairTable[camera][10] - pairTable[camera][2]);
                                                            int stepsX = 0;
                                                            int stepsY = 0;
                                                            if (pairTable[camera][5] > 0) {
                                                                stepsX = distanceX / pairTable[camera][5] + (distanceX % pairTable[camera][5] == 0 ? 0 : 1);
                                                                if (pairTable[camera][9] - pairTable[camera][1] < 0) {
                                                                    pairTable[camera][5] = (short)(-pairTable[camera][5]);
                                                                }
                                                            }

                                                            if (pairTable[camera][6] > 0) {
                                                                stepsY = distanceY / pairTable[camera][6] + (distanceY % pairTable[camera][6] == 0 ? 0 : 1);
                                                                if (pairTable[camera][10] - pairTable[camera][2] < 0) {
                                                                    pairTable[camera][6] = (short)(-pairTable[camera][6]);
                                                                }
                                                            }

                                                            pairTable[camera][11] = (short)Math.max(stepsX, stepsY);
                                                            break;
                                                        }
                                                        default:
                                                            break;
                                                    }
                                                }
                                                break;
                                            }
                                            case 5: {
                                                // Center the view on an actor, clamped to the map edges.
                                                int target = readLittleEndian(auxBlobs[scriptType], pc + 1, 1);
                                                // Stat 0 at 0 clamps the view to the map, and at 1
                                                // wraps it. With a 240-pixel screen and an extent of
                                                // 480, an actor centre of 100 gives offset 0, 400
                                                // gives 240, and 200 gives 80.
                                                if (getStat(0) == 0) {
                                                    if (actors[target][2] + clipPoints[actors[target][0]][2] / 2 < screenWidth / 2) {
                                                        pairTable[camera][1] = 0;
                                                    } else if (actors[target][2] + clipPoints[actors[target][0]][2] / 2 >= pairTable[camera][3] - screenWidth / 2) {
                                                        pairTable[camera][1] = (short)(pairTable[camera][3] - screenWidth);
                                                    } else {
                                                        pairTable[camera][1] = (short)(actors[target][2] + clipPoints[actors[target][0]][2] / 2 - screenWidth / 2);
                                                    }

                                                    if (actors[target][3] + clipPoints[actors[target][0]][3] / 2 < screenHeight / 2) {
                                                        pairTable[camera][2] = 0;
                                                    } else if (actors[target][3] + clipPoints[actors[target][0]][3] / 2 >= pairTable[camera][4] - screenHeight / 2) {
                                                        pairTable[camera][2] = (short)(pairTable[camera][4] - screenHeight);
                                                    } else {
                                                        pairTable[camera][2] = (short)(actors[target][3] + clipPoints[actors[target][0]][3] / 2 - screenHeight / 2);
                                                    }

                                                    // With counters[0] at 0, a 64-pixel box is placed 8
                                                    // pixels from the screen edge on the side away from
                                                    // the actor. On a 240-pixel screen that is 240 - 64
                                                    // - 8 = 168 when the actor is in the left half, and
                                                    // 8 otherwise.
                                                    if (counters[0] == 0) {
                                                        if (actors[target][2] + clipPoints[actors[target][0]][2] / 2 - pairTable[camera][1] < screenWidth / 2) {
                                                            counters[1] = (short)(screenWidth - 64 - 8);
                                                        } else {
                                                            counters[1] = 8;
                                                        }

                                                        if (actors[target][3] + clipPoints[actors[target][0]][3] / 2 - pairTable[camera][2] < screenHeight / 2) {
                                                            counters[2] = (short)(screenHeight - 64 - 8);
                                                        } else {
                                                            counters[2] = 8;
                                                        }
                                                    }
                                                } else if (getStat(0) == 1) {
                                                    // Wrapping adds the extent once, so a centre less
                                                    // than half a screen from the left wraps to the far
                                                    // side. Offsets beyond the extent are not reduced.
                                                    pairTable[camera][1] = (short)(actors[target][2] + clipPoints[actors[target][0]][2] / 2 - screenWidth / 2);
                                                    if (pairTable[camera][1] < 0) {
                                                        pairTable[camera][1] = (short)(pairTable[camera][1] + pairTable[camera][3]);
                                                    }

                                                    pairTable[camera][2] = (short)(actors[target][3] + clipPoints[actors[target][0]][3] / 2 - screenHeight / 2);
                                                    if (pairTable[camera][2] < 0) {
                                                        pairTable[camera][2] = (short)(pairTable[camera][2] + pairTable[camera][4]);
                                                    }

                                                    if (counters[0] == 0) {
                                                        counters[1] = (short)(screenWidth - 64 - 8);
                                                        counters[2] = (short)(screenHeight - 64 - 8);
                                                    }
                                                }

                                                int previousFlags = dirtyFlags;
                                                dirtyFlags = -1;
                                                break;
                                            }
                                            case 6: {
                                                // Command 6 jumps straight to a tile position and
                                                // stops any camera motion.
                                                pairTable[camera][1] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 1, 1) << 3);
                                                pairTable[camera][2] = (short)(readLittleEndian(auxBlobs[scriptType], pc + 2, 1) << 3);
                                                pairTable[camera][5] = 0;
                                                pairTable[camera][6] = 0;
                                                pairTable[camera][11] = 0;
                                                int previousFlags = dirtyFlags;
                                                dirtyFlags = -1;
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                    }
                                }

                                // Skip the operands of the camera command just applied.
                                switch (readLittleEndian(auxBlobs[scriptType], pc, 1)) {
                                    case 0:
                                        pc += 4;
                                        continue;
                                    case 1:
                                        pc += 4;
                                        continue;
                                    case 2:
                                        pc += 5;
                                        continue;
                                    case 3:
                                        pc += 3;
                                        continue;
                                    case 4:
                                        pc += 4;
                                        continue;
                                    case 5:
                                        pc += 2;
                                        continue;
                                    case 6:
                                        pc += 3;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                            // The byte after the opcode selects the game command. Unknown commands
                            // read no further operands.
                            switch (readLittleEndian(auxBlobs[scriptType], pc++, 1)) {
                                case 0: {
                                    // Writes a stat into any field of any actor. The field is a
                                    // raw index into the 27-short row.
                                    int target = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int field = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int value = getStat(readLittleEndian(auxBlobs[scriptType], pc++, 1));
                                    actors[target][field] = (short)value;
                                    continue;
                                }
                                case 1:
                                    addItem(readLittleEndian(auxBlobs[scriptType], pc++, 1), 1);
                                    continue;
                                case 5: {
                                    // The operand counts in tens, and the total caps at 9999999. A
                                    // byte of 25 adds 250.
                                    int amount = readLittleEndian(auxBlobs[scriptType], pc++, 1) * 10;
                                    if (gold + amount < 9999999) {
                                        gold += amount;
                                        continue;
                                    }
                                    gold = 9999999;
                                    continue;
                                }
                                case 6:
                                    switch (readLittleEndian(auxBlobs[scriptType], pc++, 1)) {
                                        // Sub-command 0 refills fields 3 and 4 from 5 and 6 and
                                        // zeroes field 43 for all five members. Other sub-commands
                                        // only consume their byte.
                                        case 0:
                                            for (int member = 0; member < 5; member++) {
                                                playerStats[member][3] = playerStats[member][5];
                                                playerStats[member][4] = playerStats[member][6];
                                                playerStats[member][43] = 0;
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                case 7:
                                    baseTurns = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    // The halving truncates: a base of 5 passes 2 as the upper
                                    // bound to randomInt.
                                    cooldown = baseTurns + randomInt(0, baseTurns / 2);
                                    continue;
                                case 8: {
                                    // All 136 bits are cleared before the listed ones are set. Bit
                                    // 13 lands in byte 1 as mask 0x20.
                                    for (int index = 0; index < 17; index++) {
                                        visitedBits[index] = 0;
                                    }

                                    int count = readLittleEndian(auxBlobs[scriptType], pc++, 1);

                                    for (int index = 0; index < count; index++) {
                                        int bit = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                        visitedBits[bit / 8] |= 1 << (bit & 7);
                                    }
                                    continue;
                                }
                                case 9: {
                                    // Adds the member to the first empty (negative) party slot and
                                    // puts their equipped items, fields 2 to 5, into the
                                    // inventory. With no empty slot nothing changes.
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);

                                    for (int slot = 0; slot < 3; slot++) {
                                        if (selectedSlots[slot] < 0) {
                                            selectedSlots[slot] = (byte)member;

                                            for (int equip = 2; equip <= 5; equip++) {
                                                if (memberInfo[member][equip] >= 0) {
                                                    addItem(memberInfo[member][equip], 1);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                case 10: {
                                    // Removes the member. Their equipped items leave the
                                    // inventory, the later party slots shift up, and the last slot
                                    // becomes -1.
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);

                                    for (int slot = 0; slot < 3; slot++) {
                                        if (selectedSlots[slot] == member) {
                                            // Take the member's equipment back out of the inventory.
                                            for (int equip = 2; equip <= 5; equip++) {
                                                if (memberInfo[member][equip] >= 0) {
                                                    for (int row = 0; row < 133; row++) {
                                                        // Only the first row holding the item is touched.
                                                        // Rows in the rangeBounds[3] to rangeBounds[4] range
                                                        // stay at zero count. Other rows are removed by
                                                        // shifting later rows up and marking row 132 free.
                                                        if (inventory[row][0] == memberInfo[member][equip]) {
                                                            inventory[row][1]--;
                                                            if (inventory[row][1] <= 0) {
                                                                if (inventory[row][0] >= rangeBounds[3] && inventory[row][0] < rangeBounds[4]) {
                                                                    break;
                                                                }
                                                                int shifted;
                                                                for (shifted = row; shifted < 132; shifted++) {
                                                                    System.arraycopy(inventory[shifted + 1], 0, inventory[shifted], 0, 2);
                                                                }
                                                                inventory[shifted][0] = -1;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            int shifted;
                                            for (shifted = slot; shifted < 2; shifted++) {
                                                selectedSlots[shifted] = selectedSlots[shifted + 1];
                                            }
                                            selectedSlots[shifted] = -1;

                                            // If every remaining member has field 42 set, field 42
                                            // is cleared for all of them, so it is never left set
                                            // on the whole party. With no members left nothing
                                            // changes.
                                            int checked;
                                            for (checked = 0; checked < 3 && (selectedSlots[checked] < 0 || playerStats[selectedSlots[checked]][42] != 0); checked++) {
                                            }

                                            if (checked == 3) {
                                                for (int remaining = 0; remaining < 3; remaining++) {
                                                    if (selectedSlots[remaining] >= 0) {
                                                        playerStats[selectedSlots[remaining]][42] = 0;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                case 11: {
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    // Equip slots 0 to 3 map to memberInfo fields 2 to 5.
                                    int equipSlot = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int item = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    memberInfo[member][equipSlot + 2] = (short)item;
                                    recalcShipStats(member);
                                    // The refill runs after recalcShipStats, so it copies fields 5
                                    // and 6 as they stand after the recalculation.
                                    playerStats[member][3] = playerStats[member][5];
                                    playerStats[member][4] = playerStats[member][6];
                                    continue;
                                }
                                case 12: {
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    // The operand is the target value of field 2, and advanceClock
                                    // gets the difference. An operand of 10 over a current 7
                                    // passes 3.
                                    advanceClock(member, readLittleEndian(auxBlobs[scriptType], pc++, 1) - playerStats[member][2]);
                                    playerStats[member][3] = playerStats[member][5];
                                    playerStats[member][4] = playerStats[member][6];
                                    continue;
                                }
                                case 13: {
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int skill = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    // Field 1 takes the skill, and that skill's level resets to 0.
                                    memberInfo[member][1] = (short)skill;
                                    skillLevels[member][skill] = 0;
                                    recalcShipStats(member);
                                    playerStats[member][3] = playerStats[member][5];
                                    playerStats[member][4] = playerStats[member][6];
                                    continue;
                                }
                                case 14: {
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    int skill = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    // The target level is the operand minus one, capped at 2. An
                                    // operand of 3 gives 2, 9 also gives 2, and 1 gives 0, which
                                    // raises nothing.
                                    int targetLevel = Math.min(readLittleEndian(auxBlobs[scriptType], pc++, 1) - 1, 2);

                                    while (skillLevels[member][skill] < targetLevel) {
                                        // Levels at or below 0 jump straight to 1, so negative
                                        // levels never step through 0.
                                        if (skillLevels[member][skill] <= 0) {
                                            skillLevels[member][skill] = 1;
                                        } else {
                                            skillLevels[member][skill]++;
                                        }

                                        if (skillLevels[member][skill] < 2) {
                                            memberExp[member][skill] = 0;
                                        } else {
                                            // From level 2 on, memberExp takes the table value at
                                            // 13 + level. Level 1 resets it to 0.
                                            memberExp[member][skill] = skillTable2[skill][13 + skillLevels[member][skill]];
                                        }

                                        if (skillLevels[member][skill] < 3) {
                                            int level = skillLevels[member][skill] - 1;
                                            // Levels 1 and 2 may each grant an entry from
                                            // skillTable2 fields 11 and 12. The entry goes into
                                            // the first negative dropTable slot unless it is
                                            // already listed. A full table of 57 is left as it is.
                                            if (skillTable2[skill][level + 11] >= 0) {
                                                int entry;
                                                for (entry = 0; entry < 57 && dropTable[member][entry] >= 0
                                                        && dropTable[member][entry] != skillTable2[skill][level + 11]; entry++) {
                                                }

                                                if (entry < 57 && dropTable[member][entry] != skillTable2[skill][level + 11]) {
                                                    dropTable[member][entry] = (byte)skillTable2[skill][level + 11];
                                                }
                                            }
                                        }
                                    }
                                    continue;
                                }
                                case 15: {
                                    int member = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    memberInfo[member][0] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    playerStats[member][0] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    playerStats[member][1] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    continue;
                                }
                                case 16:
                                    actionRow[0][0] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actionRow[0][2] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actionRow[0][3] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actionRow[0][4] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    continue;
                                default:
                                    continue;
                            }
                        }
                        default:
                            continue;
                    }
                // Bank 2 places an event at a tile position. Only types 1, 2, 3 and 5 create one,
                // but the two coordinate bytes are consumed for every type.
                case 208:
                    if (scriptType == 2) {
                        int eventX = readLittleEndian(auxBlobs[scriptType], pc++, 1) << 3;
                        int eventY = readLittleEndian(auxBlobs[scriptType], pc++, 1) << 3;
                        switch (op & 15) {
                            case 1:
                                addEvent(0, 110, op & 15, 0, eventX, eventY, 0, 0, 8);
                                continue;
                            case 2:
                                addEvent(0, 110, op & 15, 0, eventX, eventY, 0, 0, 34);
                                continue;
                            case 3:
                                addEvent(0, 110, op & 15, 0, eventX, eventY, 0, 0, 46);
                                continue;
                            case 5:
                                addEvent(0, 110, op & 15, 0, eventX, eventY, 0, 0, 3);
                                continue;
                            default:
                                continue;
                        }
                    }
                    continue;
                case 224:
                    // Banks 2 and 3 only. Bit 3 clear initialises a slot. Bit 3 set with bit 2
                    // clear is a text block. Bit 2 set sets the portrait (bit 1 clear) or resets
                    // timers[0] (bit 1 set).
                    if (scriptType >= 2) {
                        if ((op & 8) == 0) {
                            if (scriptType == 2) {
                                switch (op & 7) {
                                    case 0:
                                        initSlot(0, 3);
                                        continue;
                                    case 1:
                                        initSlot(0, 2);
                                        continue;
                                    case 2:
                                        initSlot(16, 4);
                                        alertTimer = 40;
                                        continue;
                                    default:
                                        continue;
                                }
                            }
                            if (scriptType == 3) {
                                initSlot(0, 79);
                            }
                            continue;
                        }
                        if ((op & 4) == 0) {
                            // Text block: plain UTF-8 runs mixed with markup tokens.
                            int remaining = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            // Markup arguments go into counts from slot 11 on, restarting for each
                            // block. counts has 17 slots, so a block holds at most six.
                            int argIndex = 11;
                            // The length byte counts every following byte of the block, tokens and
                            // operands alike. remaining reaches 0 exactly at the block's end.
                            while (remaining > 0) {
                                byte token = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                remaining--;
                                // Tokens below 0x80 are runs of that many UTF-8 bytes, so 0x05 is
                                // followed by 5 bytes. If the decoder throws, the run is dropped,
                                // but pc still moves past it.
                                if ((token & 0x80) == 0) {
                                    if (collectingChoices == 0) {
                                        try {
                                            textBuffers[0].append(new String(auxBlobs[scriptType], pc, token & 0x7f, "UTF-8"));
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        try {
                                            itemNames[choiceIndex].append(new String(auxBlobs[scriptType], pc, token & 0x7f, "UTF-8"));
                                        } catch (Exception e) {
                                        }
                                    }
                                    pc += token & 0x7f;
                                    remaining -= token & 0x7f;
                                    continue;
                                }
                                // In 0x80 to 0x8F, low nibble 0 is "#c" and bit 1 clear is "#b",
                                // each with a 3-byte value read high byte first. Otherwise the
                                // token is "#d" with one byte.
                                if ((token & 0x70) == 0) {
                                    if ((token & 0xf) == 0) {
                                        if (collectingChoices == 0) {
                                            textBuffers[0].append("#c");
                                        } else {
                                            itemNames[choiceIndex].append("#c");
                                        }
                                        // Bytes 0x12, 0x34, 0x56 give 0x123456.
                                        counts[argIndex++] = ((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff) << 16)
                                                + ((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff) << 8) + (readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff);
                                        remaining -= 3;
                                        continue;
                                    }
                                    if ((token & 2) == 0) {
                                        if (collectingChoices == 0) {
                                            textBuffers[0].append("#b");
                                        } else {
                                            itemNames[choiceIndex].append("#b");
                                        }
                                        counts[argIndex++] = ((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff) << 16)
                                                + ((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff) << 8) + (readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff);
                                        remaining -= 3;
                                        continue;
                                    }
                                    if (collectingChoices == 0) {
                                        textBuffers[0].append("#d");
                                    } else {
                                        itemNames[choiceIndex].append("#d");
                                    }
                                    counts[argIndex++] = readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff;
                                    remaining--;
                                    continue;
                                }
                                // In 0x90 to 0xBF, a token without bit 5 is "#f" with one byte.
                                // With bit 5 but not bit 4, one byte is skipped. With both bits,
                                // nothing is read.
                                if ((token & 0x40) == 0) {
                                    if ((token & 0x20) == 0) {
                                        if (collectingChoices == 0) {
                                            textBuffers[0].append("#f");
                                        } else {
                                            itemNames[choiceIndex].append("#f");
                                        }
                                        counts[argIndex++] = readLittleEndian(auxBlobs[scriptType], pc++, 1) & 0xff;
                                        remaining--;
                                        continue;
                                    }
                                    if ((token & 0x10) == 0) {
                                        pc++;
                                        remaining--;
                                    }
                                    continue;
                                }
                                // 0xC0 to 0xCF add a newline, and 0xD0 to 0xDF do nothing.
                                if ((token & 0x20) == 0) {
                                    if ((token & 0x10) == 0) {
                                        if (collectingChoices == 0) {
                                            textBuffers[0].append("\n");
                                            continue;
                                        }
                                        itemNames[choiceIndex].append("\n");
                                    }
                                    continue;
                                }
                                // 0xE0 to 0xEF insert word n of textTable[10] when n is below 29,
                                // and a larger n is consumed and ignored. 0xF0 to 0xFF add "#w"
                                // with one unmasked byte.
                                if ((token & 0x10) == 0) {
                                    int word = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    remaining--;
                                    if (word < 29) {
                                        if (collectingChoices == 0) {
                                            textBuffers[0].append(textTable[10][word]);
                                            continue;
                                        }
                                        itemNames[choiceIndex].append(textTable[10][word]);
                                    }
                                    continue;
                                }
                                if (collectingChoices == 0) {
                                    textBuffers[0].append("#w");
                                } else {
                                    itemNames[choiceIndex].append("#w");
                                }
                                counts[argIndex++] = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                remaining--;
                            }
                            // In choice mode every block is followed by a 2-byte target, and the
                            // script yields after the last choice.
                            if (collectingChoices != 0) {
                                choiceTargets[choiceIndex++] = readLittleEndian(auxBlobs[scriptType], pc, 2);
                                pc += 2;
                                if (choiceIndex >= counters2[0][2]) {
                                    collectingChoices = 0;
                                    running = 0;
                                }
                                continue;
                            }
                            clearTextBuffers();
                            continue;
                        }
                        if ((op & 2) == 0) {
                            if ((op & 1) == 0) {
                                portraitIndex = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                portraitSide = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                continue;
                            }
                            portraitIndex = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            portraitSide = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            continue;
                        }
                        // Bank 3 also sets the top dirty bit.
                        timers[0][2] = 0;
                        if (scriptType == 3) {
                            dirtyFlags |= 0x80000000;
                        }
                        continue;
                    }
                    // Bank 1 with bit 3 set reads area and cell bytes. Nothing happens when both
                    // match cellParams. Otherwise they are stored and applied, unless flag 2 is
                    // set.
                    if (scriptType == 1 && (op & 8) != 0) {
                        int area = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        int cell = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        if (cellParams[0] == area && cellParams[1] == cell) {
                            continue;
                        }
                        if (cellParams[0] != area) {
                            cellParams[0] = (byte)area;
                        }
                        if (cellParams[1] != cell) {
                            cellParams[1] = (byte)cell;
                        }
                        if (!isFlagSet(2)) {
                            updateCellFlags(cellParams[0], cellParams[1]);
                        }
                    }
                    continue;
                case 240: {
                    // With bit 3 clear, banks 2 and 3 yield and set their menu state, index 0 for
                    // bank 2 and 1 for bank 3. States 5 and 6 also read a delay byte.
                    if ((op & 8) == 0) {
                        if (scriptType >= 2) {
                            running = 0;
                            if ((op & 2) == 0) {
                                if ((op & 1) == 0) {
                                    menuState2[scriptType - 2] = 3;
                                    continue;
                                }
                                menuState2[scriptType - 2] = 5;
                                delayCounter = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                continue;
                            }
                            if ((op & 1) == 0) {
                                menuState2[scriptType - 2] = 4;
                                continue;
                            }
                            menuState2[scriptType - 2] = 6;
                            delayCounter = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                        }
                        continue;
                    }
                    if ((op & 4) == 0) {
                        // Wait. Bank 0 sets the actor's countdown in field 26, bank 2 sets
                        // delayCounter, and both yield. With bit 0 set the opcode reads nothing
                        // and does nothing.
                        if ((op & 1) == 0) {
                            switch (scriptType) {
                                case 0:
                                    actors[actorIndex][25] = 0;
                                    actors[actorIndex][26] = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    actors[actorIndex][17] = 0;
                                    break;
                                case 2:
                                    menuState2[0] = 2;
                                    delayCounter = (short)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    break;
                                default:
                                    break;
                            }

                            running = 0;
                        }
                        continue;
                    }
                    if ((op & 2) != 0) {
                        running = 0;
                        switch (scriptType) {
                            case 0:
                                // Field 25 = -1 ends the actor's script. Bit 0 clear also frees
                                // the slot, and then the position is not saved.
                                actors[actorIndex][25] = -1;
                                if ((op & 1) == 0) {
                                    actors[actorIndex] = null;
                                }
                                continue;
                            case 2:
                                menuState2[0] = 0;
                                switch (menuState[0]) {
                                    case 4:
                                        activeIndex = -1;
                                        setTextSlot(0, "\u9009\u9879");
                                        if (isFlagSet(5) && getStat(0) == 0) {
                                            setTextSlot(1, counters[0] == 0 ? "\u56fa\u5b9a" : "\u6d6e\u52a8");
                                        } else if (getStat(0) == 1) {
                                            setTextSlot(1, "\u8239\u5185");
                                        }

                                        if (lastSelection[0] >= 0 && actors[lastSelection[0]] != null && actors[lastSelection[0]][10] == 0) {
                                            actors[lastSelection[0]][8] = (short)(lastSelection[1] & 3);
                                            lastSelection[0] = -1;
                                        }
                                        continue;
                                    default:
                                        continue;
                                }
                            case 3:
                                menuState2[1] = 0;
                                setTextSlot(0, "");
                                setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
                                continue;
                            default:
                                continue;
                        }
                    }
                    // System commands yield unless the command sets running back to 1.
                    running = 0;
                    switch (readLittleEndian(auxBlobs[scriptType], pc++, 1)) {
                        case 0:
                            running = 1;
                            resetState();
                            menuState[0] = 4;
                            menuState[1] = 0;
                            menuState[2] = 0;
                            continue;
                        case 1: {
                            menuState2[0] = 13;
                            argStack = new int[1];
                            argStack[0] = 0;
                            openWindow(0, 0, 0, 7, 0, 0);

                            int record;
                            // counters2[0][0] becomes 1 when any record has a positive
                            // archiveSlots field 0. Every record is parsed.
                            for (record = 0; record < 3; record++) {
                                parseRecord(record, true);
                                if (archiveSlots[record][0] > 0) {
                                    counters2[0][0] = 1;
                                    break;
                                }
                            }

                            for (; record < 3; record++) {
                                parseRecord(record, true);
                            }

                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                            continue;
                        }
                        case 2:
                            running = 1;
                            // Clears all three banks: counts to 0 and every card slot to -1.
                            bankCount = 0;

                            for (int bank = 0; bank < 3; bank++) {
                                bankFlags[bank] = 0;

                                for (int slot = 0; slot < 64; slot++) {
                                    cardSlots[bank][slot] = -1;
                                }
                            }
                            continue;
                        case 3: {
                            running = 1;
                            // Only the first two banks are ever filled here, though the arrays
                            // have room for three. The layout is four corner bytes (tiles to
                            // pixels), a group count, then for each group a pair count and two
                            // bytes per pair. Group 2, pair 1 writes slots 18 and 19.
                            if (bankCount < 2) {
                                for (int corner = 0; corner < 4; corner++) {
                                    bankOffsets[bankCount][corner] = (short)((readLittleEndian(auxBlobs[scriptType], pc++, 1) & 255) << 3);
                                }

                                bankFlags[bankCount] = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);

                                for (int group = 0; group < bankFlags[bankCount]; group++) {
                                    int pairCount = readLittleEndian(auxBlobs[scriptType], pc++, 1);

                                    for (int pair = 0; pair < pairCount; pair++) {
                                        cardSlots[bankCount][(group << 3) + (pair << 1)] = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                        cardSlots[bankCount][(group << 3) + (pair << 1) + 1] = (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1);
                                    }
                                }

                                bankCount++;
                                continue;
                            }
                            // Once two banks exist, the definition is stepped over: 4 bytes, then
                            // twice the following byte.
                            pc += 4;
                            int skipped = readLittleEndian(auxBlobs[scriptType], pc++, 1) << 1;
                            pc += skipped;
                            continue;
                        }
                        case 4:
                            // argStack[0] starts at 0 when the operand is zero and at 8 otherwise.
                            // Command 5 later steps it down.
                            running = 1;
                            (argStack = new int[1])[0] = readLittleEndian(auxBlobs[scriptType], pc++, 1) == 0 ? 0 : 8;
                            openWindow(1, 0, 0, 2, 0, 0);
                            initSlot(1, 83);
                            initSlot(2, 84);
                            initSlot(3, 85);
                            setTextSlot(0, "\u8fd4\u56de");
                            continue;
                        case 5:
                            menuState2[0] = 11;
                            // argStack[0] is the menu step. Values 0 and 8 only set dirty bits. 3,
                            // 7 and 15 step back by one. 4 and 12 rebuild the slots. 11 adds two
                            // slots and steps back. Other values change nothing, and every case
                            // yields.
                            switch (argStack[0]) {
                                case 0:
                                case 8:
                                    dirtyFlags |= 0x4000001e;
                                    continue;
                                case 3:
                                case 7:
                                case 15:
                                    break;
                                case 4:
                                case 12:
                                    setTextSlot(0, "\u8fd4\u56de");
                                    initSlot(1, 83);
                                    initSlot(2, 84);
                                    initSlot(3, 85);
                                    initSlot(5, 87);
                                    continue;
                                case 11:
                                    initSlot(7, 91);
                                    initSlot(9, 90);
                                    dirtyFlags |= 0x100;
                                    break;
                                default:
                                    continue;
                            }
                            argStack[0]--;
                            setTextSlot(0, "\u8fd4\u56de");
                            continue;
                        case 6:
                            running = 1;
                            // Buys counters2[4][0] units of the selected row's item at price times
                            // quantity, then refreshes every row's unlock field.
                            addItem(itemTable[counters2[3][0]][2], counters2[4][0]);
                            gold -= itemPrices[itemTable[counters2[3][0]][2]] * counters2[4][0];

                            for (int row = 0; row < counters2[3][2]; row++) {
                                itemTable[row][1] = (short)isItemUnlocked(itemTable[row][2]);
                            }

                            argStack[0] -= 2;
                            initSlot(7, 3);
                            timers[8][2] = 0;
                            setTextSlot(0, "\u8fd4\u56de");
                            dirtyFlags |= 0x58;
                            continue;
                        case 7:
                            running = 1;
                            // The sell price is half the price per unit, rounded down before
                            // multiplying. Price 15 at quantity 3 returns 7 * 3 = 21. The total
                            // caps at 9999999.
                            if (gold + itemPrices[itemTable[counters2[3][0]][2]] / 2 * counters2[4][0] > 9999999) {
                                gold = 9999999;
                            } else {
                                gold += itemPrices[itemTable[counters2[3][0]][2]] / 2 * counters2[4][0];
                            }

                            // itemTable field 0 is the item's inventory row, so both counts drop
                            // by the quantity sold.
                            inventory[itemTable[counters2[3][0]][0]][1] -= counters2[4][0];
                            itemTable[counters2[3][0]][3] -= counters2[4][0];
                            if (itemTable[counters2[3][0]][3] <= 0) {
                                int inventoryRowKept = 1;
                                // The inventory row is removed only when empty and outside the
                                // kept range. In that case every later itemTable row's inventory
                                // index drops by one, hence the decrement while shifting.
                                if (inventory[itemTable[counters2[3][0]][0]][1] <= 0
                                        && (inventory[itemTable[counters2[3][0]][0]][0] < rangeBounds[3] || inventory[itemTable[counters2[3][0]][0]][0] >= rangeBounds[4])) {
                                    int row;
                                    for (row = itemTable[counters2[3][0]][0]; row < 132; row++) {
                                        System.arraycopy(inventory[row + 1], 0, inventory[row], 0, 2);
                                    }

                                    inventory[row][0] = -1;
                                    inventoryRowKept = 0;
                                }

                                int row;
                                for (row = counters2[3][0]; row < counters2[3][2] - 1; row++) {
                                    System.arraycopy(itemTable[row + 1], 0, itemTable[row], 0, 4);
                                    if (inventoryRowKept == 0) {
                                        itemTable[row][0]--;
                                    }
                                }

                                // The freed last row is marked with item id -1, and the list
                                // shrinks by one.
                                itemTable[row][2] = -1;
                                counters2[3][2]--;
                                // Keeps cursor and scroll valid. When scrolled and the list no
                                // longer fills the counters2[3][4] visible rows, it scrolls up and
                                // moves the cursor with it. When not scrolled and the cursor sat
                                // on the removed last row, the cursor moves up.
                                if (counters2[3][3] > 0) {
                                    if (counters2[3][3] + counters2[3][4] > counters2[3][2]) {
                                        counters2[3][3]--;
                                        counters2[3][0]--;
                                    }
                                } else if (counters2[3][0] == counters2[3][2]) {
                                    counters2[3][0]--;
                                }
                            }

                            timers[8][2] = 0;
                            // An emptied list steps the menu back three instead of two and clears
                            // its timers.
                            if (counters2[3][2] > 0) {
                                dirtyFlags |= 0x58;
                                argStack[0] -= 2;
                                initSlot(7, 3);
                            } else {
                                argStack[0] -= 3;
                                timers[4][2] = 0;
                                timers[6][2] = 0;
                                timers[7][2] = 0;
                                dirtyFlags |= 0x4000002e;
                            }

                            setTextSlot(0, "\u8fd4\u56de");
                            continue;
                        case 8:
                            menuState2[0] = 15;
                            delayCounter = 1124;
                            continue;
                        case 9:
                            menuState2[0] = 16;
                            (argStack = new int[3])[0] = 0;
                            argStack[1] = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            argStack[2] = readLittleEndian(auxBlobs[scriptType], pc++, 1);
                            loadResource(1, 261);
                            openWindow(3, 0, 0, 3, 0, 0);
                            initSlot(2, 50);
                            initSlot(3, 51);
                            initSlot(4, 52);
                            initSlot(5, 54);
                            initSlot(6, 55);
                            initSlot(7, 56);
                            initSlot(8, 57);
                            initSlot(9, 58);
                            initSlot(10, 59);
                            initSlot(11, 53);
                            setTextSlot(0, "\u8fd4\u56de");
                            continue;
                        case 10:
                            menuState2[0] = 12;
                            // As the bank 2 animation opcode, but the three party slots fill the
                            // fourth, sixth and eighth arguments, with -1 between them.
                            initAnimation((byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), selectedSlots[0],
                                    -1, selectedSlots[1], -1, selectedSlots[2], -1, (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1),
                                    (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1), (byte)readLittleEndian(auxBlobs[scriptType], pc++, 1));
                            initGame();
                            savedScriptPc = pc;
                            continue;
                        default:
                            continue;
                    }
                }
                default:
                    continue;
            }
        }

        // Bank 0 stores the position in the actor unless the actor was freed during the run. The
        // other banks share scriptPc, so the outer run's final position replaces whatever a nested
        // bank 1 run left there.
        if (scriptType == 0) {
            if (actors[actorIndex] != null) {
                actors[actorIndex][24] = (short)pc;
                return;
            }
        } else {
            scriptPc = pc;
        }
    }
}
