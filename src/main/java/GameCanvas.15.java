import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Canvas for the map scene. All game state sits in static fields, so every instance reads and
 * writes the same values.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int pointerX = 0;
    private int pointerY = 0;
    private boolean pointerPressed = false;
    private static boolean paused = false;
    private boolean finished = false;
    private static boolean soundOn = false;
    private static int randomSeed;
    private static Image backgroundImage;
    private static String message = null;
    /**
     * Number of encounter zones in use. It indexes towns, encounterCounts and glog, so it must not
     * exceed 3.
     */
    private static byte cur_symbo;
    private static byte[] gact_state = new byte[3];
    /**
     * Encounter table with 8 entries of 8 bytes per zone. Entry e of zone z starts at glog[z][e *
     * 8].
     */
    private static byte[][] glog = new byte[3][64];
    /**
     * Entries per zone, at most 8. The entry index is packed into 3 bits, and the candidate list
     * below holds only 3 * 8.
     */
    private static byte[] encounterCounts = new byte[3];
    /**
     * Three party slots. A negative value is an empty slot; any other value indexes playerStats.
     */
    private static byte[] selectedSlots = new byte[3];
    private static boolean encountersEnabled = true;
    static boolean running;
    /**
     * Entity the player is talking to or standing on; -1 means none. Random encounters are rolled
     * only while it is negative.
     */
    private static short activeIndex = -1;
    private static short mapWidth;
    private static short mapHeight;
    /**
     * Only [0] is read here: tile values below it are solid.
     */
    private static short[] collisionLimits = new short[6];
    /**
     * [0] is the camera mode toggled by key 0x40000. [1] and [2] are set while the floating mode
     * follows. [3] and [4] hold the last player step, and [5] counts frames before the floating
     * mode reacts.
     */
    private static short[] cameraState = new short[6];
    /**
     * Screen origin of the play area. Every touch rectangle is tested relative to [0] and [1].
     */
    private static short[] offsets = new short[4];
    private static short[][] clipBounds;
    private static short[][] clipPoints;
    private static short[][] playerStats = new short[5][46];
    /**
     * Entity records, 70 at most. Index 0 is the player, and null entries are unused.
     */
    private static short[][] playerData = new short[70][];
    /**
     * Scroll records. [1] is built this frame and then copied whole into [0]. In it, [1] and [2]
     * are the view origin, [3] and [4] the wrap size, [5] and [6] the scroll step, and [11] is set
     * when a scroll is pending.
     */
    private static short[][] rooms = new short[2][13];
    /**
     * Encounter zones as map rectangles: x0, y0, x1, y1.
     */
    private static short[][] towns = new short[3][4];
    private static int keyDown;
    private static int keyPressed;
    /**
     * Steps left before the next encounter roll. Here it is decremented only while no party slot
     * has flag 0x10.
     */
    private static int startTurn;
    private static int currentTurn;
    private static int[] encounterIntervals = new int[2];
    /**
     * [0] is the entity last talked to; [1] is its facing before it was turned toward the player.
     */
    private static int[] gact_latestpack = new int[2];
    private static int screenWidth;
    private static int screenHeight;

    // Per-frame player update: touch and key movement with wall sliding, talking to
    // nearby entities, camera scrolling and random encounters.
    // playerData[0] is the player: [2],[3] position, [5],[6] step, [7] speed,
    // [8] facing (0 left, 1 right, 2 up, 3 down), [26] moving flag.
    private void updateFrame() {
        // Scratch rectangle, rewritten before each use. It holds in turn the player's screen box,
        // its collision box, each entity's screen box and a zone's box.
        short[] bounds = new short[4];
        int blocked = 0;
        // The player's screen box anchors the touch pads around the sprite. The left pad is 60 px
        // wide and ends at its left edge; the right pad runs from +15 to +75. The up pad is 60 px
        // tall and ends at its top; the down pad runs from +30 to +90.
        computeSpriteBounds(bounds, 0);
        // State 0 is a map with hard edges. Touch buttons are tested first, then direction keys.
        if (gact_getState(0) == 0) {
            // Menu button at the bottom-left of the play area, 25 by 19 px. It runs the same
            // opening sequence as key 0x20000 and the state 1 button, so the three copies must
            // stay in step.
            if (pointerPressed && pointerX >= offsets[0] && pointerX <= offsets[0] + 24 && pointerY >= offsets[1] + 301 && pointerY <= offsets[1] + 319) {
                pointerY = 0;
                pointerX = 0;
                loadResource(1, 262);
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                gact_state[1] = 1;
                gact_state[2] = 0;
                initAnimation(1, 0, 0, 10, 0, 0);
                playTrack(1, 17, 1);
                setTextSlot(1, null);
                setTextSlot(0, "\u8fd4\u56de");
                setTextSlot(1, "\u6807\u9898");
            } else if (pointerPressed && pointerX >= offsets[0] + 203 && pointerX <= offsets[0] + 239 && pointerY >= offsets[1] + 295 && pointerY <= offsets[1] + 319) {
                // Talk button at the bottom-right, the touch twin of key 0x10020. The target
                // search below is repeated there and must match.
                pointerY = 0;
                pointerX = 0;
                // Probe offset: facings 0 and 2 give -8 and facings 1 and 3 give +8. Bit 1 of the
                // facing picks the y axis.
                int reach = (playerData[0][8] & 1) == 0 ? -8 : 8;
                int id;
                for (id = 0; id < 70; id++) {
                    // Talk targets must be present ([4] != 0) and have a script ([22] >= 0). Kinds
                    // 50 to 57, 90 and 100 are excluded because they are walked over instead.
                    if (playerData[id] != null && id != 0 && playerData[id][4] != 0 && playerData[id][22] >= 0
                            && (playerData[id][1] < 50 || playerData[id][1] > 57) && playerData[id][1] != 90 && playerData[id][1] != 100) {
                        computeSpriteBounds(bounds, id);
                        // Only entities whose screen box touches the screen count. The player's
                        // collision box is shifted 8 px the way it faces; facing 3, for example,
                        // tests y + 8.
                        if (bounds[2] >= 0 && bounds[0] <= screenWidth && bounds[3] >= 0 && bounds[1] <= screenHeight && rectsOverlap(playerData[0][2]
                                + ((playerData[0][8] & 2) == 0 ? reach : 0), playerData[0][3] + ((playerData[0][8] & 2) != 0 ? reach : 0),
                                clipBounds[playerData[0][0]], playerData[id][2], playerData[id][3], clipBounds[playerData[id][0]])) {
                            // Kind 126 passes the talk on to the entity whose index it keeps in
                            // [22]. From here on, id is that entity.
                            if (playerData[id][1] == 126) {
                                id = playerData[id][22];
                            }
                            gact_latestpack[0] = (short) id;
                            // Entities with [10] == 0 turn to face the player, since facing ^ 1
                            // swaps left with right and up with down. A player facing 2 makes the
                            // entity face 3. Its old facing, masked to 0..3, is kept in
                            // gact_latestpack[1].
                            if (playerData[id][10] == 0) {
                                gact_latestpack[1] = playerData[id][8] &= 3;
                                playerData[id][8] = (short) (playerData[0][8] ^ 1);
                            }
                            activeIndex = (short) id;
                            // Both calls take the script number from [22] of the entity, after any
                            // kind 126 redirect.
                            selectTrack(2, playerData[id][22]);
                            runScript(2, playerData[id][22]);
                            break;
                        }
                    }
                }
                // id < 70 holds only after the break. A talk therefore ends the frame with no
                // step, scroll or encounter; with no target, the frame goes on.
                if (id < 70) {
                    return;
                }
            } else if (pointerPressed && pointerX >= offsets[0] + bounds[0] - 60 && pointerX <= offsets[0] + bounds[0] && pointerY >= offsets[1] + bounds[1]
                    && pointerY <= offsets[1] + bounds[1] + 30) {
                // Touch left of the sprite, with the same slide rules as the left key. Facing and
                // step are set before the wall test, so a blocked press still turns the player.
                playerData[0][5] = 0;
                playerData[0][6] = 0;
                short offxbase = playerData[0][2];
                short offybase = playerData[0][3];
                for (int corner = 0; corner < 4; corner++) {
                    bounds[corner] = clipBounds[playerData[0][0]][corner];
                }
                playerData[0][8] = 0;
                playerData[0][5] = (short) -playerData[0][7];
                playerData[0][26] = 1;
                if (offxbase + bounds[0] - playerData[0][7] < 0) {
                    blocked = 1;
                } else if (lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1]) / 8) < collisionLimits[0]) {
                    if (offybase + bounds[1] - playerData[0][7] >= 0
                            && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                            && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                        if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                            playerData[0][8] = 2;
                            playerData[0][5] = 0;
                            playerData[0][6] = (short) -playerData[0][7];
                        }
                    } else if (offybase + bounds[3] + playerData[0][7] < mapHeight
                            && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                            && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                        if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                            playerData[0][8] = 3;
                            playerData[0][5] = 0;
                            playerData[0][6] = playerData[0][7];
                        }
                    } else {
                        blocked = 1;
                    }
                }
            } else if (pointerPressed && pointerX >= offsets[0] + bounds[0] + 15 && pointerX <= offsets[0] + bounds[0] + 75 && pointerY >= offsets[1] + bounds[1] + 1
                    && pointerY <= offsets[1] + bounds[1] + 30) {
                // Touch right of the sprite. It mirrors the left branch, with the map limit taken
                // from mapWidth.
                playerData[0][5] = 0;
                playerData[0][6] = 0;
                short offxbase = playerData[0][2];
                short offybase = playerData[0][3];
                for (int corner = 0; corner < 4; corner++) {
                    bounds[corner] = clipBounds[playerData[0][0]][corner];
                }
                playerData[0][8] = 1;
                playerData[0][5] = playerData[0][7];
                playerData[0][26] = 1;
                if (offxbase + bounds[2] + playerData[0][7] >= mapWidth) {
                    blocked = 1;
                } else if (lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1]) / 8) < collisionLimits[0]) {
                    if (offybase + bounds[1] - playerData[0][7] >= 0
                            && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                            && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                        if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                            playerData[0][8] = 2;
                            playerData[0][5] = 0;
                            playerData[0][6] = (short) -playerData[0][7];
                        }
                    } else if (offybase + bounds[3] + playerData[0][7] < mapHeight
                            && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                            && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                        if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                            playerData[0][8] = 3;
                            playerData[0][5] = 0;
                            playerData[0][6] = playerData[0][7];
                        }
                    } else {
                        blocked = 1;
                    }
                }
            } else if (pointerPressed && pointerX >= offsets[0] + bounds[0] && pointerX <= offsets[0] + bounds[0] + 30 && pointerY >= offsets[1] + bounds[1] - 60
                    && pointerY <= offsets[1] + bounds[1]) {
                // Touch above the sprite; it mirrors the up key.
                playerData[0][5] = 0;
                playerData[0][6] = 0;
                short offxbase = playerData[0][2];
                short offybase = playerData[0][3];
                for (int corner = 0; corner < 4; corner++) {
                    bounds[corner] = clipBounds[playerData[0][0]][corner];
                }
                playerData[0][8] = 2;
                playerData[0][6] = (short) -playerData[0][7];
                playerData[0][26] = 1;
                if (offybase + bounds[1] - playerData[0][7] < 0) {
                    blocked = 1;
                } else if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) < collisionLimits[0]
                        || lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) < collisionLimits[0]) {
                    if (offxbase + bounds[0] - playerData[0][7] >= 0
                            && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                            && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                        if (lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]) {
                            playerData[0][8] = 0;
                            playerData[0][5] = (short) -playerData[0][7];
                            playerData[0][6] = 0;
                        }
                    } else if (offxbase + bounds[2] + playerData[0][7] < mapWidth
                            && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                            && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                        if (lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]) {
                            playerData[0][8] = 1;
                            playerData[0][5] = playerData[0][7];
                            playerData[0][6] = 0;
                        }
                    } else {
                        blocked = 1;
                    }
                }
            } else if (pointerPressed && pointerX >= offsets[0] + bounds[0] && pointerX <= offsets[0] + bounds[0] + 30 && pointerY >= offsets[1] + bounds[1] + 30
                    && pointerY <= offsets[1] + bounds[1] + 90) {
                // Touch below the sprite. It mirrors the down key and also records the final
                // facing in [9].
                playerData[0][5] = 0;
                playerData[0][6] = 0;
                short offxbase = playerData[0][2];
                short offybase = playerData[0][3];
                for (int corner = 0; corner < 4; corner++) {
                    bounds[corner] = clipBounds[playerData[0][0]][corner];
                }
                playerData[0][8] = 3;
                playerData[0][6] = playerData[0][7];
                playerData[0][26] = 1;
                if (offybase + bounds[3] + playerData[0][7] < mapHeight) {
                    if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) < collisionLimits[0]
                            || lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) < collisionLimits[0]) {
                        if (offxbase + bounds[0] - playerData[0][7] >= 0
                                && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                            if (lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]) {
                                playerData[0][8] = 0;
                                playerData[0][5] = (short) -playerData[0][7];
                                playerData[0][6] = 0;
                            }
                        } else if (offxbase + bounds[2] + playerData[0][7] < mapWidth
                                && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                            if (lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]) {
                                playerData[0][8] = 1;
                                playerData[0][5] = playerData[0][7];
                                playerData[0][6] = 0;
                            }
                        } else {
                            blocked = 1;
                        }
                    }
                } else {
                    blocked = 1;
                }
                playerData[0][9] = playerData[0][8];
            }
            // Direction keys are tested after the touch pads, not instead of them, so a held key
            // replaces a touch step in the same frame. blocked is not reset here, so a block found
            // by a touch branch also stops the key move.
            if ((keyDown & 0xf154) != 0) {
                playerData[0][5] = 0;
                playerData[0][6] = 0;
                short offxbase = playerData[0][2];
                short offybase = playerData[0][3];
                for (int corner = 0; corner < 4; corner++) {
                    bounds[corner] = clipBounds[playerData[0][0]][corner];
                }
                // Priority is left, right, up, down. Only one axis moves per frame.
                if ((keyDown & 0x2010) != 0) {
                    playerData[0][8] = 0;
                    playerData[0][5] = (short) -playerData[0][7];
                    playerData[0][26] = 1;
                    // Leaving the map on the left counts as a block.
                    if (offxbase + bounds[0] - playerData[0][7] >= 0) {
                        // Tiles are 8 px, so pixel positions are divided by 8 before lookupSlot.
                        // With speed 4, box left 10 and x 100, the column is (110 - 4) / 8 = 13.
                        // The forward test samples only the top leading corner.
                        if (lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1]) / 8) < collisionLimits[0]) {
                            // Wall slide: when the way ahead is solid, the player turns up if both
                            // top corners are clear diagonally ahead and directly above. Otherwise
                            // the same test runs at the bottom edge to turn down. If neither side
                            // is open, the move is blocked.
                            if (offybase + bounds[1] - playerData[0][7] >= 0
                                    && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 2;
                                    playerData[0][5] = 0;
                                    playerData[0][6] = (short) -playerData[0][7];
                                }
                            } else if (offybase + bounds[3] + playerData[0][7] < mapHeight
                                    && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 3;
                                    playerData[0][5] = 0;
                                    playerData[0][6] = playerData[0][7];
                                }
                            } else {
                                blocked = 1;
                            }
                        }
                    } else {
                        blocked = 1;
                    }
                } else if ((keyDown & 0x4040) != 0) {
                    playerData[0][8] = 1;
                    playerData[0][5] = playerData[0][7];
                    playerData[0][26] = 1;
                    // The right edge plus speed must stay below mapWidth.
                    if (offxbase + bounds[2] + playerData[0][7] < mapWidth) {
                        if (lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1]) / 8) < collisionLimits[0]) {
                            if (offybase + bounds[1] - playerData[0][7] >= 0
                                    && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 2;
                                    playerData[0][5] = 0;
                                    playerData[0][6] = (short) -playerData[0][7];
                                }
                            } else if (offybase + bounds[3] + playerData[0][7] < mapHeight
                                    && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 3;
                                    playerData[0][5] = 0;
                                    playerData[0][6] = playerData[0][7];
                                }
                            } else {
                                blocked = 1;
                            }
                        }
                    } else {
                        blocked = 1;
                    }
                } else if ((keyDown & 0x1004) != 0) {
                    playerData[0][8] = 2;
                    playerData[0][6] = (short) -playerData[0][7];
                    playerData[0][26] = 1;
                    if (offybase + bounds[1] - playerData[0][7] >= 0) {
                        // Vertical moves test both leading corners, so either one being solid
                        // starts the sideways slide, left before right.
                        if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) < collisionLimits[0]
                                || lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) < collisionLimits[0]) {
                            if (offxbase + bounds[0] - playerData[0][7] >= 0
                                    && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 0;
                                    playerData[0][5] = (short) -playerData[0][7];
                                    playerData[0][6] = 0;
                                }
                            } else if (offxbase + bounds[2] + playerData[0][7] < mapWidth
                                    && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1] - playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[1]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 1;
                                    playerData[0][5] = playerData[0][7];
                                    playerData[0][6] = 0;
                                }
                            } else {
                                blocked = 1;
                            }
                        }
                    } else {
                        blocked = 1;
                    }
                } else if ((keyDown & 0x8100) != 0) {
                    playerData[0][8] = 3;
                    playerData[0][6] = playerData[0][7];
                    playerData[0][26] = 1;
                    if (offybase + bounds[3] + playerData[0][7] < mapHeight) {
                        if (lookupSlot((offxbase + bounds[0]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) < collisionLimits[0]
                                || lookupSlot((offxbase + bounds[2]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) < collisionLimits[0]) {
                            if (offxbase + bounds[0] - playerData[0][7] >= 0
                                    && lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0] - playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2] - playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 0;
                                    playerData[0][5] = (short) -playerData[0][7];
                                    playerData[0][6] = 0;
                                }
                            } else if (offxbase + bounds[2] + playerData[0][7] < mapWidth
                                    && lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]
                                    && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[3] + playerData[0][7]) / 8) >= collisionLimits[0]) {
                                if (lookupSlot((offxbase + bounds[0] + playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]
                                        && lookupSlot((offxbase + bounds[2] + playerData[0][7]) / 8, (offybase + bounds[3]) / 8) >= collisionLimits[0]) {
                                    playerData[0][8] = 1;
                                    playerData[0][5] = playerData[0][7];
                                    playerData[0][6] = 0;
                                }
                            } else {
                                blocked = 1;
                            }
                        }
                    } else {
                        blocked = 1;
                    }
                }
                // [9] keeps the facing left after any slide.
                playerData[0][9] = playerData[0][8];
            } else if ((keyPressed & 0x10020) != 0) {
                // Talk key, with the same search as the touch talk button.
                int reach = (playerData[0][8] & 1) == 0 ? -8 : 8;
                int id;
                for (id = 0; id < 70; id++) {
                    if (playerData[id] != null && id != 0 && playerData[id][4] != 0 && playerData[id][22] >= 0
                            && (playerData[id][1] < 50 || playerData[id][1] > 57) && playerData[id][1] != 90 && playerData[id][1] != 100) {
                        computeSpriteBounds(bounds, id);
                        if (bounds[2] >= 0 && bounds[0] <= screenWidth && bounds[3] >= 0 && bounds[1] <= screenHeight && rectsOverlap(playerData[0][2]
                                + ((playerData[0][8] & 2) == 0 ? reach : 0), playerData[0][3] + ((playerData[0][8] & 2) != 0 ? reach : 0),
                                clipBounds[playerData[0][0]], playerData[id][2], playerData[id][3], clipBounds[playerData[id][0]])) {
                            if (playerData[id][1] == 126) {
                                id = playerData[id][22];
                            }
                            gact_latestpack[0] = (short) id;
                            if (playerData[id][10] == 0) {
                                gact_latestpack[1] = playerData[id][8] &= 3;
                                playerData[id][8] = (short) (playerData[0][8] ^ 1);
                            }
                            activeIndex = (short) id;
                            selectTrack(2, playerData[id][22]);
                            runScript(2, playerData[id][22]);
                            break;
                        }
                    }
                }
                if (id < 70) {
                    return;
                }
            } else if ((keyPressed & 0x20000) != 0) {
                // Menu key; the sequence must match the touch copies.
                loadResource(1, 262);
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                gact_state[1] = 1;
                gact_state[2] = 0;
                initAnimation(1, 0, 0, 10, 0, 0);
                playTrack(1, 17, 1);
                setTextSlot(1, null);
                setTextSlot(0, "\u8fd4\u56de");
                setTextSlot(1, "\u6807\u9898");
            } else if ((keyPressed & 0x40000) != 0 && isFlagSet(5) && gact_getState(0) == 0) {
                // toggle between fixed and floating camera
                cameraState[0] ^= 1;
                // The label follows cameraState[0], one text for each mode. The toggle is only
                // offered when flag 5 is set.
                setTextSlot(1, cameraState[0] == 0 ? "\u56fa\u5b9a" : "\u6d6e\u52a8");
            }
        } else if (gact_getState(0) == 1) {
            // State 1 is the wrapping map. With no direction key and no touch inside the 240 by
            // 280 play area, only the menu button is checked. That button is 21 px wide here,
            // against 25 in state 0.
            if ((keyDown & 0xf154) == 0 && (!pointerPressed || pointerX < offsets[0] || pointerX > offsets[0] + 240 || pointerY < offsets[1] || pointerY > offsets[1] + 280)) {
                if ((keyPressed & 0x20000) != 0
                        || pointerPressed && pointerX >= offsets[0] && pointerX <= offsets[0] + 20 && pointerY >= offsets[1] + 301 && pointerY <= offsets[1] + 319) {
                    pointerX = 0;
                    pointerY = 0;
                    loadResource(1, 262);
                    initSlot(2, 5);
                    initSlot(3, 6);
                    initSlot(4, 7);
                    initSlot(5, 8);
                    initSlot(6, 9);
                    initSlot(7, 10);
                    gact_state[1] = 1;
                    gact_state[2] = 0;
                    initAnimation(1, 0, 0, 10, 0, 0);
                    playTrack(1, 17, 1);
                    setTextSlot(1, null);
                    setTextSlot(0, "\u8fd4\u56de");
                    setTextSlot(1, "\u6807\u9898");
                }
            } else {
                // [23] climbs to 3 while input is given and drops back to 2 once the player stops,
                // running script 0 on each change. From 0, three input frames run it three times,
                // and the first idle frame afterwards runs it once more.
                if (playerData[0][23] < 3) {
                    playerData[0][23]++;
                    selectTrack(0, 0);
                    runScript(0, 0);
                }
                // Fixed on-screen pad, tested left, right, up, down. Only a down press clears the
                // touch point.
                if ((keyDown & 0x2010) == 0
                        && (!pointerPressed || pointerX < offsets[0] + 10 || pointerX > offsets[0] + 99 || pointerY < offsets[1] + 151 || pointerY > offsets[1] + 177)) {
                    if ((keyDown & 0x4040) == 0 && (!pointerPressed || pointerX < offsets[0] + 139 || pointerX > offsets[0] + 233 || pointerY < offsets[1] + 150
                            || pointerY > offsets[1] + 178)) {
                        if ((keyDown & 0x1004) == 0 && (!pointerPressed || pointerX < offsets[0] + 98 || pointerX > offsets[0] + 137 || pointerY < offsets[1] + 36
                                || pointerY > offsets[1] + 146)) {
                            if ((keyDown & 0x8100) != 0 || pointerPressed && pointerX >= offsets[0] + 101 && pointerX <= offsets[0] + 137
                                    && pointerY >= offsets[1] + 177 && pointerY <= offsets[1] + 257) {
                                pointerX = 0;
                                pointerY = 0;
                                playerData[0][8] = 3;
                                // Steps are added to here, not set after a reset as in state 0.
                                playerData[0][6] += playerData[0][7];
                            }
                        } else {
                            playerData[0][8] = 2;
                            playerData[0][6] -= playerData[0][7];
                        }
                    } else {
                        playerData[0][8] = 1;
                        playerData[0][5] += playerData[0][7];
                    }
                } else {
                    playerData[0][8] = 0;
                    playerData[0][5] -= playerData[0][7];
                }
                // The facing is copied to [9] and the moving flag raised only when some step
                // remains.
                if (playerData[0][5] != 0 || playerData[0][6] != 0) {
                    playerData[0][9] = playerData[0][8];
                    playerData[0][26] = 1;
                }
            }
            if (playerData[0][26] == 0 && playerData[0][23] > 2) {
                playerData[0][23]--;
                selectTrack(0, 0);
                runScript(0, 0);
            }
        }
        // A block cancels the move, but the entity scan below still runs, so activeIndex can still
        // be set.
        if (playerData[0][26] > 0) {
            if (blocked > 0) {
                playerData[0][26] = 0;
            }
            // stop when the next step runs into a solid entity; pass-through kinds only become active
            for (int id = 0; id < 70; id++) {
                if (playerData[id] != null && id != 0) {
                    computeSpriteBounds(bounds, id);
                    // Only on-screen entities with [4] > 0 are tested, against the player's box
                    // after the step.
                    if (bounds[2] >= 0 && bounds[0] <= screenWidth && bounds[3] >= 0 && bounds[1] <= screenHeight && playerData[id][4] > 0 && rectsOverlap(playerData[0][2] + playerData[0][5],
                            playerData[0][3] + playerData[0][6], clipBounds[playerData[0][0]], playerData[id][2], playerData[id][3], clipBounds[playerData[id][0]])) {
                        // Solid kinds stop the step and end the scan. Pass-through kinds set
                        // activeIndex and the scan continues, so the last overlapping one wins.
                        if ((playerData[id][1] < 50 || playerData[id][1] > 57) && playerData[id][1] != 90 && playerData[id][1] != 100) {
                            playerData[0][26] = 0;
                            break;
                        }
                        activeIndex = (short) id;
                    }
                }
            }
            if (playerData[0][26] > 0) {
                // Fixed map: the view scrolls by the player's own step on one axis per frame,
                // vertical first. It scrolls only while the player's centre is past half a screen
                // from the map edge and the view is not already at that edge. With screenHeight
                // 320 and mapHeight 640, moving down scrolls once the centre passes y 160 and
                // while rooms[1][2] < 320.
                if (gact_getState(0) == 0) {
                    rooms[1][0] = 0;
                    rooms[1][5] = 0;
                    rooms[1][6] = 0;
                    if (playerData[0][6] < 0) {
                        if (playerData[0][3] + clipPoints[playerData[0][0]][3] / 2 + playerData[0][6] < mapHeight - screenHeight / 2 && rooms[1][2] > 0) {
                            rooms[1][6] = playerData[0][6];
                            rooms[1][11] = 1;
                        }
                    } else if (playerData[0][6] > 0) {
                        if (playerData[0][3] + clipPoints[playerData[0][0]][3] / 2 + playerData[0][6] > screenHeight / 2 && rooms[1][2] < mapHeight - screenHeight) {
                            rooms[1][6] = playerData[0][6];
                            rooms[1][11] = 1;
                        }
                    } else if (playerData[0][5] < 0) {
                        if (playerData[0][2] + clipPoints[playerData[0][0]][2] / 2 + playerData[0][5] < mapWidth - screenWidth / 2 && rooms[1][1] > 0) {
                            rooms[1][5] = playerData[0][5];
                            rooms[1][11] = 1;
                        }
                    } else if (playerData[0][5] > 0 && playerData[0][2] + clipPoints[playerData[0][0]][2] / 2 + playerData[0][5] > screenWidth / 2 && rooms[1][1] < mapWidth - screenWidth) {
                        rooms[1][5] = playerData[0][5];
                        rooms[1][11] = 1;
                    }
                    // rooms[0] receives all 13 entries only after rooms[1] is final for this
                    // frame.
                    for (int n = 0; n < 13; n++) {
                        rooms[0][n] = rooms[1][n];
                    }
                    // Floating mode: cameraState[5] counts down from 5 while the step stays the
                    // same and restarts on any change.
                    if (isFlagSet(5) && cameraState[0] == 0) {
                        if (cameraState[3] == playerData[0][5] && cameraState[4] == playerData[0][6]) {
                            if (cameraState[5] > 0) {
                                cameraState[5]--;
                            }
                        } else {
                            cameraState[3] = playerData[0][5];
                            cameraState[4] = playerData[0][6];
                            cameraState[5] = 5;
                        }
                        // Moving up sets cameraState[2] to screenHeight - 72, moving down sets it
                        // to 8, and cameraState[1] follows the same rule for x; screenWidth 240
                        // gives 168 when moving left. A value changes when the centre, measured
                        // against the scrolled view, passes the screen middle. It also changes
                        // once the countdown has run out while the view can scroll that way.
                        if (playerData[0][6] < 0) {
                            if (playerData[0][3] + clipPoints[playerData[0][0]][3] / 2 + playerData[0][6] - (rooms[1][2] + rooms[1][6]) < screenHeight / 2 || playerData[0][3]
                                    + clipPoints[playerData[0][0]][3] / 2 + playerData[0][6] < mapHeight - screenHeight / 2 && rooms[1][2] > 0 && cameraState[5] <= 0) {
                                cameraState[2] = (short) (screenHeight - 64 - 8);
                            }
                        } else if (playerData[0][6] > 0) {
                            if (playerData[0][3] + clipPoints[playerData[0][0]][3] / 2 + playerData[0][6] - (rooms[1][2] + rooms[1][6]) > screenHeight / 2 || playerData[0][3]
                                    + clipPoints[playerData[0][0]][3] / 2 + playerData[0][6] > screenHeight / 2 && rooms[1][2] < mapHeight - screenHeight && cameraState[5] <= 0) {
                                cameraState[2] = 8;
                            }
                        } else if (playerData[0][5] < 0) {
                            if (playerData[0][2] + clipPoints[playerData[0][0]][2] / 2 + playerData[0][5] - (rooms[1][1] + rooms[1][5]) < screenWidth / 2 || playerData[0][2]
                                    + clipPoints[playerData[0][0]][2] / 2 + playerData[0][5] < mapWidth - screenWidth / 2 && rooms[1][1] > 0 && cameraState[5] <= 0) {
                                cameraState[1] = (short) (screenWidth - 64 - 8);
                            }
                        } else if (playerData[0][5] > 0 && (playerData[0][2] + clipPoints[playerData[0][0]][2] / 2 + playerData[0][5] - (rooms[1][1] + rooms[1][5])
                                > screenWidth / 2 || playerData[0][2] + clipPoints[playerData[0][0]][2] / 2 + playerData[0][5] > screenWidth / 2 && rooms[1][1] < mapWidth - screenWidth
                                && cameraState[5] <= 0)) {
                            cameraState[1] = 8;
                        }
                    }
                } else if (gact_getState(0) == 1) {
                    // wrapping map: scroll with the player and wrap the view around
                    rooms[1][0] = 0;
                    rooms[1][5] = playerData[0][5];
                    rooms[1][6] = playerData[0][6];
                    rooms[1][11] = 1;
                    // The view origin is wrapped by the map size so that origin plus step stays
                    // within [-screen/2, size - screen/2). With width 480 and screenWidth 240,
                    // origin 355 plus step 6 reaches 361 >= 360, so the origin becomes -125.
                    if (rooms[1][1] + rooms[1][5] < -(screenWidth / 2)) {
                        rooms[1][1] += rooms[1][3];
                    } else if (rooms[1][1] + rooms[1][5] >= rooms[1][3] - screenWidth / 2) {
                        rooms[1][1] -= rooms[1][3];
                    }
                    if (rooms[1][2] + rooms[1][6] < -(screenHeight / 2)) {
                        rooms[1][2] += rooms[1][4];
                    } else if (rooms[1][2] + rooms[1][6] >= rooms[1][4] - screenHeight / 2) {
                        rooms[1][2] -= rooms[1][4];
                    }
                }
                // Random encounters are rolled only when no entity became active this frame.
                if (activeIndex < 0) {
                    int slot;
                    // The loop stops at the first filled slot whose playerStats[..][34] has bit
                    // 0x10. slot reaches 3 only when no slot has that bit.
                    for (slot = 0; slot < 3 && (selectedSlots[slot] < 0 || (playerStats[selectedSlots[slot]][34] & 0x10) == 0); slot++) {}
                    // With encounters disabled, slot is forced to 0, so the countdown below is
                    // left untouched.
                    if (!encountersEnabled) {
                        slot = 0;
                    }
                    // Because && short-circuits, --startTurn runs only when slot == 3.
                    if (slot == 3 && --startTurn <= 0) {
                        // collect the encounters of every zone the player is stepping into
                        byte[] candidates = new byte[24];
                        int count = 0;
                        for (int zone = 0; zone < cur_symbo; zone++) {
                            bounds[0] = 0;
                            bounds[1] = 0;
                            bounds[2] = (short) (towns[zone][2] - towns[zone][0]);
                            bounds[3] = (short) (towns[zone][3] - towns[zone][1]);
                            // The zone's box is its size at origin 0, placed at x0, y0. It is
                            // tested against the player's box after the step.
                            if (rectsOverlap(playerData[0][2] + playerData[0][5], playerData[0][3] + playerData[0][6], clipBounds[playerData[0][0]], towns[zone][0], towns[zone][1], bounds)) {
                                for (int entry = 0; entry < encounterCounts[zone]; entry++) {
                                    // Zone and entry are packed as zone * 8 + entry, so the entry
                                    // must stay below 8. Zone 2, entry 5 gives 21, read back as
                                    // glog[21 / 8] starting at (21 & 7) * 8 = 40.
                                    candidates[count] = (byte) ((zone << 3) + entry);
                                    count++;
                                }
                            }
                        }
                        if (count > 0) {
                            byte xbase = candidates[randomInt(0, count - 1)];
                            setTextStyle(21);
                            // Passes the three party slots and the chosen entry's 8 bytes.
                            setLayout(0, -1, -1, selectedSlots[0], -1, selectedSlots[1], -1, selectedSlots[2], -1, glog[xbase / 8][(xbase & 7) << 3],
                                    glog[xbase / 8][((xbase & 7) << 3) + 1], glog[xbase / 8][((xbase & 7) << 3) + 2],
                                    glog[xbase / 8][((xbase & 7) << 3) + 3], glog[xbase / 8][((xbase & 7) << 3) + 4],
                                    glog[xbase / 8][((xbase & 7) << 3) + 5], glog[xbase / 8][((xbase & 7) << 3) + 6],
                                    glog[xbase / 8][((xbase & 7) << 3) + 7]);
                            // After an encounter the countdown restarts at encounterIntervals[0].
                            // The frame then ends without clearing the step.
                            startTurn = encounterIntervals[0];
                            setTextSlot(1, null);
                            setTextSlot(0, null);
                            playTrack(0, 7, 1);
                            return;
                        }
                        // Outside every zone, the countdown restarts at currentTurn plus a random
                        // share of up to half of it; 20 becomes 20 + randomInt(0, 10).
                        startTurn = currentTurn + randomInt(0, currentTurn / 2);
                        return;
                    }
                }
                // A step that went through returns with [5] and [6] intact.
                return;
            }
            // Reached when the move was blocked or stopped by an entity. The step is cleared but
            // the facing is kept, so the player turns in place.
            playerData[0][5] = 0;
            playerData[0][6] = 0;
            return;
        }
    }
}
