import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Canvas whose static tables hold game data; loadResource fills them from bundled resource files
 * and resetState sets their starting values.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private static final int MAX_ACTORS = 70;
    private static final int MAX_ITEMS = 133;
    private static final int MAP_W = 40;
    private static final int MAP_H = 30;
    private static final byte LEVEL_COUNT = 5;
    private static final byte SKILL_POOL = 57;
    private static final byte SKILL_TIMER_COUNT = 17;
    private static final byte BANK_SLOTS = 3;
    private static final byte BANK_SLOT_BYTES = 64;
    private static final byte BANK_LAYOUT_BYTES = 4;
    private static final int SPRITE_SETS = 100;
    private static final int SPRITE_PART_CACHE = 30;
    /**
     * Must hold the largest head plus part plus tail that case 7 of loadResource assembles for one
     * sprite.
     */
    private static final int SPRITE_BUF_LEN = 11264;
    private int bestLayer;
    private int phase = 0;
    private int cursorIndex = 0;
    private static int musicKey;
    private static Image[] icons = new Image[5];
    private static Image backgroundImage;
    private static String message = null;
    private static Image[] sprites = new Image[10];
    private static Image[] spriteImages = new Image[SPRITE_SETS];
    private static byte cameraY;
    private static byte[] flags = new byte[30];
    private static byte[] battleFlags = new byte[6];
    private static byte[] cellState = new byte[SPRITE_SETS];
    private static byte[] pairSlots = new byte[2];
    private static byte[][] cardSlots = new byte[BANK_SLOTS][BANK_SLOT_BYTES];
    private static byte[] bankFlags = new byte[BANK_SLOTS];
    private static byte[][] equipBytes = new byte[4][2];
    private static byte[][] byteRows;
    private static byte[][] auxBlobs = new byte[4][];
    private static byte[][] spriteDefs = new byte[93][5];
    private static byte[] selectedSlots = new byte[3];
    private static byte[][] cellRef = new byte[2][SPRITE_SETS];
    private static byte[][] cellMask = new byte[8][13];
    private static byte[][] dropTable = new byte[LEVEL_COUNT][SKILL_POOL];
    private static byte[][] skillLevels = new byte[LEVEL_COUNT][22];
    static boolean paused;
    private static short activeIndex = -1;
    private static short[] levelCaps = new short[29];
    private static short[] flagTable = new short[30];
    private static short[] collisionLimits = new short[6];
    private static short[] levelFlags = new short[LEVEL_COUNT];
    private static short[] flags2 = new short[17];
    private static short[][] levelGrid;
    private static short[][] clipBounds;
    private static short[][] clipPoints;
    private static short[][] memberInfo = new short[LEVEL_COUNT][13];
    private static short[][] memberExp = new short[LEVEL_COUNT][22];
    private static short[][] playerStats = new short[LEVEL_COUNT][46];
    private static short[][] memberBaseStats = new short[LEVEL_COUNT][29];
    private static short[][] inventory = new short[MAX_ITEMS][2];
    private static short[][] actors = new short[MAX_ACTORS][];
    private static short[][] timers = new short[SKILL_TIMER_COUNT][12];
    private static short[][] pairTable = new short[2][13];
    private static short[][] bankOffsets = new short[3][4];
    private static short[][] skillTable = new short[57][5];
    private static short[][] skillTable2 = new short[22][16];
    private static short[][] itemStats = new short[MAX_ITEMS][39];
    private static short[][] shortGridN = new short[LEVEL_COUNT][13];
    private static short[][] baseStats = new short[LEVEL_COUNT][44];
    private static short[][] incomeRates = new short[LEVEL_COUNT][7];
    private static int cursor;
    private static int gold;
    private static int cooldown;
    private static int baseTurns;
    private static Image commandIcon;
    private static Image background;
    private static Image imageC;
    private static int[] itemPrices = new int[MAX_ITEMS];
    private static int[] expBase = new int[LEVEL_COUNT];
    private static int[] lastSelection = new int[2];
    private static int[] expTable = new int[50];
    private static int[][] intGridA;
    private static int[][] indexMaps = new int[4][];
    private static int[][] effects = new int[110][10];
    private static String[] itemNameStrings;
    private static String[][] dialogTexts = new String[31][];
    private static String[][] textTable = new String[15][];

    /**
     * Loads one resource: kind picks the file prefix and layout, and arg picks the file or
     * variant. Multi-byte values are little-endian, except the map grid and the chunk length,
     * which are big-endian. Kinds with no case here load nothing. Any exception ends the load
     * silently, and tables already filled keep their new contents.
     */
    private void loadResource(int kind, int arg) {
        InputStream stream = null;
        byte[] imageData = null;
        try {
            switch (kind) {
                case 0:
                case 1:
                    stream = getClass().getResourceAsStream("/t." + (arg & 0xff));
                    int imgIndex = 0;
                    // For kind 1, the low byte picks the file and the high byte a variant.
                    // Example: arg 0x0205 gives slot 1 + 2 = 3, and arg 0x0009 gives slot 6 + 2 =
                    // 8. Kind 0 always uses slot 0.
                    if (kind == 1)
                        if ((arg & 0xff) == 5)
                            imgIndex = 1 + (arg >> 8 & 0xff);
                        else if ((arg & 0xff) == 6)
                            imgIndex = 4 + (arg >> 8 & 0xff);
                        else
                            imgIndex = 6 + ((arg & 0xff) - 7);
                    releaseImage(1, imgIndex);
                    if (kind == 0) {
                        levelFlags[0] = (short) arg;
                        // Kind 0 files carry six 16-bit limits ahead of the image size, so these
                        // reads must come first.
                        for (int i = 0; i < 6; i++)
                            collisionLimits[i] = (short) (stream.read() & 0xff | (stream.read() & 0xff) << 8);
                    }
                    // The image length is a 16-bit field, so one image holds at most 65535 bytes.
                    int size = stream.read() & 0xff | (stream.read() & 0xff) << 8;
                    imageData = new byte[size];
                    stream.read(imageData);
                    // A nonzero variant nibble means the image is patched in place before
                    // decoding.
                    if ((arg & 0xf00) != 0) {
                        int rOffset = stream.read() & 0xff | (stream.read() & 0xff) << 8;
                        // Skips variant - 1 length-prefixed records to reach the wanted one. With
                        // variant 3 this loop skips two records.
                        for (int i = arg >> 8; i > 1; i--) {
                            stream.skip(rOffset);
                            rOffset = stream.read() & 0xff | (stream.read() & 0xff) << 8;
                        }
                        // Offset of a chunk inside the image data; its big-endian length comes first
                        int rIndex = stream.read() & 0xff | (stream.read() & 0xff) << 8 | (stream.read() & 0xff) << 16 | (stream.read() & 0xff) << 24;
                        int chunkLength = (imageData[rIndex] & 0xff) << 24 | (imageData[rIndex + 1] & 0xff) << 16 | (imageData[rIndex + 2] & 0xff) << 8 | imageData[rIndex + 3] & 0xff;
                        // Steps over the 8-byte chunk header, so rStart is the first data byte.
                        rIndex += 8;
                        int rStart = rIndex;
                        // Patches are whole 3-byte entries: (n + 1) * 3 bytes written from entry
                        // m. With n = 1 and m = 2, six bytes go to rStart + 6 through rStart + 11.
                        int patchLength = ((stream.read() & 0xff) + 1) * 3;
                        int patchPos = rIndex + (stream.read() & 0xff) * 3;
                        for (int i = 0; i < patchLength; i++, patchPos++)
                            imageData[patchPos] = (byte) stream.read();

                        // The 4 bytes following the chunk data
                        for (int i = 0; i < 4; i++)
                            imageData[rStart + chunkLength + i] = (byte) stream.read();
                    }
                    // Decoded only after all patches, since the image copies nothing back from
                    // imageData.
                    sprites[imgIndex] = Image.createImage(imageData, 0, imageData.length);

                    break;

                case 2:
                    stream = getClass().getResourceAsStream("/s." + arg);
                    imageData = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                    stream.read(imageData);
                    int bOffset = 0;
                    int numBounds = imageData[bOffset] & 0xff;
                    bOffset++;
                    clipPoints = new short[numBounds][];
                    clipBounds = new short[numBounds][4];
                    // Records are stored under their own index byte, not in file order. An index
                    // must be below numBounds, a repeated index overwrites the earlier record, and
                    // an index that never appears leaves that clipPoints entry null.
                    for (int i1 = 0; i1 < numBounds; i1++) {
                        int boundIndex = imageData[bOffset] & 0xff;
                        bOffset++;
                        clipPoints[boundIndex] = null;
                        clipPoints[boundIndex] = new short[4];
                        for (int k2 = 0; k2 < 4; k2++) {
                            // Point bytes are unsigned and scaled by 8, so the range is 0 to 2040.
                            clipPoints[boundIndex][k2] = (short) ((imageData[bOffset] & 0xff) << 3);
                            bOffset++;
                        }

                        // Bound bytes are signed, so a byte of -1 becomes -8. Right and bottom are
                        // made inclusive: bytes 2, 3, 5, 4 give x 16..39 and y 24..31.
                        clipBounds[boundIndex][0] = (short) (imageData[bOffset] << 3);
                        clipBounds[boundIndex][1] = (short) (imageData[bOffset + 1] << 3);
                        clipBounds[boundIndex][2] = (short) ((imageData[bOffset + 2] << 3) - 1);
                        clipBounds[boundIndex][3] = (short) ((imageData[bOffset + 3] << 3) - 1);
                        bOffset += 4;
                        // An empty span such as left = right = 2 would give right 15 below left
                        // 16; clamping keeps at least one unit.
                        if (clipBounds[boundIndex][0] > clipBounds[boundIndex][2])
                            clipBounds[boundIndex][2] = clipBounds[boundIndex][0];
                        if (clipBounds[boundIndex][1] > clipBounds[boundIndex][3])
                            clipBounds[boundIndex][3] = clipBounds[boundIndex][1];
                    }
                    // Slots 0 to 2 come from the s file; slot 3 is filled only by kind 3 from the
                    // b file.
                    for (int i = 0; i <= 2; i++) {
                        // Each entry is 3 bytes (a 1-byte key and a 16-bit value), so the byte
                        // length divided by 3 is the entry count. Every key must be below that
                        // count.
                        indexMaps[i] = new int[(stream.read() & 0xff | (stream.read() & 0xff) << 8) / 3];
                        for (int i3 = 0; i3 < indexMaps[i].length; i3++)
                            indexMaps[i][stream.read() & 0xff] = stream.read() & 0xff | (stream.read() & 0xff) << 8;
                        auxBlobs[i] = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                        stream.read(auxBlobs[i]);
                    }
                    break;
                case 3:
                    stream = getClass().getResourceAsStream("/b." + arg);
                    indexMaps[3] = new int[(stream.read() & 0xff | (stream.read() & 0xff) << 8) / 3];
                    for (int i1 = 0; i1 < indexMaps[3].length; i1++)
                        indexMaps[3][stream.read() & 0xff] = stream.read() & 0xff | (stream.read() & 0xff) << 8;
                    auxBlobs[3] = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];

                    stream.read(auxBlobs[3]);
                    break;

                case 4:
                    stream = getClass().getResourceAsStream("/m." + arg);
                    // The row count is one byte, so there are at most 255 rows.
                    byteRows = new byte[stream.read() & 0xff][];
                    for (int i = 0; i < byteRows.length; i++) {
                        byteRows[i] = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                        stream.read(byteRows[i]);
                    }

                    break;

                case 5:
                    stream = getClass().getResourceAsStream("/n." + arg);
                    // Stored column by column: 40 columns of 30 big-endian shorts, 2400 bytes in
                    // all.
                    levelGrid = new short[MAP_W][MAP_H];
                    byte[] b = new byte[MAP_W * MAP_H * 2];
                    stream.read(b);
                    int c = 0;
                    for (int i1 = 0; i1 < MAP_W; i1++) {
                        for (int j2 = 0; j2 < MAP_H; j2++) {
                            levelGrid[i1][j2] = (short) ((b[c] & 0xff) << 8 | b[c + 1] & 0xff);
                            c += 2;
                        }

                    }

                    break;

                case 7:
                    // Always reads the same file; arg only chooses which rows of cellRef and
                    // cellMask to use.
                    stream = getClass().getResourceAsStream("/c.0");
                    byte[][] partImgs = new byte[SPRITE_PART_CACHE][];
                    // lev0 must be 0 or 1 (rows of cellRef); lev1 must be 0 to 7 (rows of
                    // cellMask).
                    int lev0 = arg & 0xff;
                    int lev1 = arg >> 8 & 0xff;
                    // All 30 parts are read up front because any sprite may reference any part.
                    for (int i = 0; i < SPRITE_PART_CACHE; i++) {
                        partImgs[i] = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                        stream.read(partImgs[i]);
                    }

                    byte[] d = new byte[SPRITE_BUF_LEN];

                    // Each group shares a head and a tail; the cached part is placed between them
                    int spriteIndex = 0;
                    while (spriteIndex < SPRITE_SETS) {
                        // The stored head length is one more than the head byte count.
                        int headLen = (stream.read() & 0xff | (stream.read() & 0xff) << 8) - 1;
                        int repeat = stream.read() & 0xff;
                        stream.read(d, 0, headLen);
                        int tailLen = stream.read() & 0xff | (stream.read() & 0xff) << 8;
                        // The tail is written once per group, after a gap sized for the part of
                        // the group's first sprite. Every sprite in a group must therefore use a
                        // part of that same length.
                        stream.read(d, headLen + partImgs[cellRef[lev0][spriteIndex]].length, tailLen);
                        for (; repeat > 0; repeat--) {
                            // Bit (i & 7) of byte (i >> 3) in the lev1 mask row enables sprite i.
                            // For example, sprite 19 uses byte 2, bit 3. Sprites already loaded
                            // are kept, but spriteIndex still advances.
                            if (spriteImages[spriteIndex] == null && (cellMask[lev1][spriteIndex >> 3] & 1 << (spriteIndex & 7)) != 0) {
                                // cellState records which part each loaded sprite was built from.
                                cellState[spriteIndex] = cellRef[lev0][spriteIndex];
                                System.arraycopy(partImgs[cellState[spriteIndex]], 0, d, headLen, partImgs[cellState[spriteIndex]].length);
                                spriteImages[spriteIndex] = Image.createImage(d, 0, headLen + partImgs[cellState[spriteIndex]].length + tailLen);
                            }
                            spriteIndex++;
                        }
                    }

                    break;

                case 8:
                    stream = getClass().getResourceAsStream("/o." + arg);
                    switch (arg) {
                        case 0:
                            imageData = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                            stream.read(imageData);
                            int index = 0;
                            // Each group is a 32-bit string count followed by 16-bit-length UTF-8
                            // strings.
                            for (int i = 0; i < 15; i++) {
                                int length = imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8 | (imageData[index + 2] & 0xff) << 16 | (imageData[index + 3] & 0xff) << 24;
                                index += 4;
                                textTable[i] = new String[length];
                                for (int j1 = 0; j1 < length; j1++) {

                                    int strLen = imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8;
                                    index += 2;
                                    try {

                                        textTable[i][j1] = new String(imageData, index, strLen, "UTF-8");
                                    } catch (Exception _ex) {
                                    }
                                    // The index advances even when decoding fails, so one bad
                                    // string leaves a null and the rest still line up.
                                    index += strLen;
                                }

                            }

                            // The tables below must be read in exactly this order. Their fixed
                            // part is 13859 bytes before the item names, well under the 16-bit
                            // block length.
                            imageData = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                            stream.read(imageData);
                            index = 0;
                            for (int j = 0; j < 50; j++) {
                                expTable[j] = imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8 | (imageData[index + 2] & 0xff) << 16 | (imageData[index + 3] & 0xff) << 24;
                                index += 4;
                            }

                            for (int k = 0; k < 93; k++) {
                                for (int i2 = 0; i2 < 5; i2++) {
                                    spriteDefs[k][i2] = (byte) imageData[index];
                                    index++;
                                }

                            }

                            for (int l = 0; l < 4; l++) {
                                for (int j3 = 0; j3 < 2; j3++) {
                                    equipBytes[l][j3] = (byte) imageData[index];
                                    index++;
                                }

                            }

                            for (int i1 = 0; i1 < 22; i1++) {
                                for (int k3 = 0; k3 < 16; k3++) {
                                    skillTable2[i1][k3] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                    index += 2;
                                }

                            }

                            for (int j1 = 0; j1 < MAX_ITEMS; j1++) {
                                for (int l3 = 0; l3 < 39; l3++) {
                                    itemStats[j1][l3] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                    index += 2;
                                }

                            }

                            for (int k1 = 0; k1 < SKILL_POOL; k1++) {
                                for (int i4 = 0; i4 < 5; i4++) {
                                    skillTable[k1][i4] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                    index += 2;
                                }

                            }

                            for (int l1 = 0; l1 < MAX_ITEMS; l1++) {
                                itemPrices[l1] = imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8 | (imageData[index + 2] & 0xff) << 16 | (imageData[index + 3] & 0xff) << 24;
                                index += 4;
                            }

                            for (int i2 = 0; i2 < LEVEL_COUNT; i2++) {
                                for (int j4 = 0; j4 < 13; j4++) {
                                    shortGridN[i2][j4] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                    index += 2;
                                }

                            }

                            for (int j2 = 0; j2 < LEVEL_COUNT; j2++) {
                                for (int k4 = 0; k4 < 44; k4++) {
                                    baseStats[j2][k4] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                    index += 2;
                                }

                            }

                            for (int k2 = 0; k2 < LEVEL_COUNT; k2++) {
                                for (int l4 = 0; l4 < 7; l4++) {
                                    incomeRates[k2][l4] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                    index += 2;
                                }

                            }

                            for (int l2 = 0; l2 < 29; l2++) {
                                levelCaps[l2] = (short) (imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8);
                                index += 2;
                            }

                            for (int i3 = 0; i3 < 2; i3++) {
                                for (int i5 = 0; i5 < SPRITE_SETS; i5++) {
                                    cellRef[i3][i5] = (byte) imageData[index];
                                    index++;
                                }

                            }

                            for (int j3 = 0; j3 < 8; j3++) {
                                for (int j5 = 0; j5 < 13; j5++) {
                                    cellMask[j3][j5] = (byte) imageData[index];
                                    index++;
                                }

                            }

                            int l5 = imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8 | (imageData[index + 2] & 0xff) << 16 | (imageData[index + 3] & 0xff) << 24;
                            index += 4;
                            itemNameStrings = new String[l5];
                            for (int k5 = 0; k5 < l5; k5++) {

                                int i6 = imageData[index] & 0xff | (imageData[index + 1] & 0xff) << 8;
                                index += 2;
                                try {
                                    itemNameStrings[k5] = new String(imageData, index, i6, "UTF-8");
                                } catch (Exception _ex) {
                                }
                                index += i6;
                            }

                            break;
                        case 1:
                            imageData = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                            stream.read(imageData);
                            // 83 x 156 ints are 51792 bytes, which fits the 16-bit length field.
                            intGridA = new int[83][156];
                            int index1 = 0;
                            for (int i2 = 0; i2 < 83; i2++) {
                                for (int l2 = 0; l2 < 156; l2++) {
                                    intGridA[i2][l2] = imageData[index1] & 0xff | (imageData[index1 + 1] & 0xff) << 8 | (imageData[index1 + 2] & 0xff) << 16 | (imageData[index1 + 3] & 0xff) << 24;
                                    index1 += 4;
                                }

                            }

                            break;
                        case 2:
                            imageData = new byte[stream.read() & 0xff | (stream.read() & 0xff) << 8];
                            stream.read(imageData);
                            int index2 = 0;
                            // Same layout as the text groups: 31 groups, each a count followed by
                            // length-prefixed UTF-8 strings.
                            for (int j2 = 0; j2 < 31; j2++) {
                                int n = imageData[index2] & 0xff | (imageData[index2 + 1] & 0xff) << 8 | (imageData[index2 + 2] & 0xff) << 16 | (imageData[index2 + 3] & 0xff) << 24;
                                index2 += 4;
                                dialogTexts[j2] = new String[n];
                                for (int i4 = 0; i4 < n; i4++) {

                                    int k4 = imageData[index2] & 0xff | (imageData[index2 + 1] & 0xff) << 8;
                                    index2 += 2;
                                    try {
                                        dialogTexts[j2][i4] = new String(imageData, index2, k4, "UTF-8");
                                    } catch (Exception _ex) {
                                    }
                                    index2 += k4;
                                }

                            }

                            break;
                    }
                    break;
                case 9:
                    // One missing image stops the rest of this list, and those fields keep their
                    // earlier values.
                    try {
                        commandIcon = Image.createImage("/command.png");
                        background = Image.createImage("/title.png");
                        imageC = Image.createImage("/ui_quit_game.png");
                        icons[0] = Image.createImage("/shouImgS.png");
                        icons[1] = Image.createImage("/bg.png");
                        icons[2] = Image.createImage("/logo2.png");
                        icons[3] = Image.createImage("/logo3.png");
                        icons[4] = Image.createImage("/logo5.png");
                        backgroundImage = Image.createImage("/ui_set_music.png");
                    } catch (Exception ignored) {
                    }
                    break;
            }
        } catch (Exception _ex) {
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception _ex) {
            }
        }
        // Run after every load so temporary buffers can be collected before the next allocation.
        System.gc();
    }

    /**
     * Sets the starting values. This needs shortGridN and baseStats already loaded by
     * loadResource(8, 0), because they are copied below.
     */
    private void resetState() {
        for (int i = 0; i < 30; i++)
            flags[i] = 0;

        for (int i = 0; i < 30; i++)
            flagTable[i] = 0;

        activeIndex = -1;
        cooldown = 0;
        baseTurns = 0;
        cursor = 0;
        // Only entry 0 of flags2 is reset.
        flags2[0] = -1;
        for (int i = 0; i < LEVEL_COUNT; i++)
            levelFlags[i] = -1;

        pairSlots[0] = -1;
        pairSlots[1] = -1;
        pairTable[0][1] = 0;
        pairTable[0][2] = 0;
        pairTable[1][1] = 0;
        pairTable[1][2] = 0;
        lastSelection[0] = -1;
        for (int i = 0; i < MAX_ACTORS; i++)
            actors[i] = null;

        // Starting gold.
        gold = 2000;
        for (int i = 0; i < MAX_ITEMS; i++) {
            // -1 in column 0 marks an empty inventory slot.
            inventory[i][0] = -1;
            inventory[i][1] = 0;
        }

        for (int i = 0; i < 3; i++)
            selectedSlots[i] = -1;

        for (int i = 0; i < LEVEL_COUNT; i++) {
            System.arraycopy(shortGridN[i], 0, memberInfo[i], 0, 13);
            System.arraycopy(baseStats[i], 0, playerStats[i], 0, 44);
            // playerStats has 46 columns: 44 copied from baseStats plus two that start at 0.
            for (int j = 44; j < 46; j++)
                playerStats[i][j] = 0;

            for (int j = 0; j < 29; j++)
                memberBaseStats[i][j] = 0;

            // Called after playerStats and memberBaseStats are reset for this member, so it sees
            // the fresh values.
            recalcShipStats(i);
            expBase[i] = 0;
            for (int j = 0; j < SKILL_POOL; j++)
                dropTable[i][j] = -1;

            // Entry 0 starts at level 0; entries 1 to 21 start at -1.
            skillLevels[i][0] = 0;
            memberExp[i][0] = 0;
            for (int j = 1; j < 22; j++) {
                skillLevels[i][j] = -1;
                memberExp[i][j] = 0;
            }

        }

        // Only column 0 is reset; -1 there marks a free effect slot.
        for (int i = 0; i < 110; i++)
            effects[i][0] = -1;

        for (int i = 0; i < SKILL_TIMER_COUNT; i++) {
            // Only columns 2 and 7 get starting values; the other columns keep what they held.
            timers[i][2] = 0;
            timers[i][7] = 1;
        }

        cameraY = 0;
        for (int i = 0; i < BANK_SLOTS; i++) {
            bankFlags[i] = 0;
            for (int j = 0; j < BANK_SLOT_BYTES; j++)
                cardSlots[i][j] = -1;

            for (int j = 0; j < BANK_LAYOUT_BYTES; j++)
                bankOffsets[i][j] = 0;

        }

    }

}
