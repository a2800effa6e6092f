import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Canvas driving the game loop. Nearly all state is static, so it is shared by every instance;
 * only the pointer, scroll and frame fields belong to one canvas.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int pointerX = 0;
    private int pointerY = 0;
    private boolean pointerPressed = false;
    private int scrollX;
    private int frameCounter;
    private int phase = 0;
    private int cursorIndex = 0;
    private static boolean paused2 = false;
    private static boolean soundOn2 = false;
    private static int phaseDelay;
    private static int counter;
    private static long lastTickTime;
    private static int randomSeed;
    private static int tickCount;
    private static Image backgroundImage;
    private static String message = null;
    private static String hintText = null;
    private static String infoText = null;
    private static Soul midlet;
    private static Image[] images = new Image[5];
    /**
     * The four setting values, written out as one 4-byte record.
     */
    private static byte[] settings = new byte[4];
    private static byte[] menuState = new byte[3];
    private static byte[] dataBytes1 = new byte[1];
    private static byte[] menuState2 = new byte[2];
    /**
     * One bit per id 0..132.
     */
    private static byte[] visitedBits = new byte[17];
    private static byte[] selectedSlots = new byte[3];
    private static byte[][] counters2 = new byte[8][7];
    static boolean paused;
    private static boolean battleOver;
    private static short currentIndex;
    private static short activeIndex = -1;
    private static short[] levelFlags = new short[5];
    private static short[] counters = new short[6];
    private static short[] viewOrigin = new short[4];
    private static short[] flags2 = new short[17];
    /**
     * Band boundaries of ids. Band n covers rangeBounds[n] up to but not including rangeBounds[n +
     * 1].
     */
    private static short[] rangeBounds = {0, 19, 85, 87, 133};
    private static short[][] memberInfo = new short[5][13];
    private static short[][] archiveSlots = new short[3][18];
    /**
     * Each entry is an id and a quantity; the first negative id ends the list.
     */
    private static short[][] inventory = new short[133][2];
    private static short[][] itemTable = new short[133][4];
    private static short[][] actors = new short[70][];
    private static short[][] timers = new short[17][12];
    /**
     * Bit set consulted for redrawing; -1 marks every part at once.
     */
    private static int dirtyFlags;
    private static int pressedKeys;
    private static int heldKeys2;
    private static int delayCounter;
    private static int chosenValue;
    private static int gold;
    private static int alertTimer;
    private static int[] argStack;
    private static int[] choiceValues;
    private static int[] itemPrices = new int[133];
    private static int[] counts = new int[17];
    private static int[] loadState = new int[11];
    private static int[] lastSelection = new int[2];
    /**
     * 110 effect slots of 10 ints. [0] is the type (negative means free), [2] and [3] are the
     * position, [8] is the remaining lifetime (negative means no expiry), and [9] - [8] is used as
     * the age.
     */
    private static int[][] effects = new int[110][10];
    private static StringBuffer[] textBuffers = new StringBuffer[3];

    // Per-frame update: moves the effects and handles input for the current UI state.
    private void update() {
        int j;
        // The timer runs only while positive. On the frame it reaches 0 it clears timers[16][2].
        if (alertTimer > 0 && --alertTimer <= 0) {
            timers[16][2] = 0;
        }
        // These are the per-frame x steps of the sway. The eight values sum to 0, so every 8
        // frames the effect is back on the column it started from.
        byte[] monType = {-6, -2, 2, 6, 6, 2, -2, -6};
        // These are the y steps of the type 3 loop. They sum to 0, so the six frames end at the
        // height they began.
        byte[] arcY = {-8, -4, -2, 2, 4, 8};

        for (int i = 0; i < 110; i++) {
            // A negative type marks a free slot.
            if (effects[i][0] < 0) {
                continue;
            }
            // [8] is the remaining lifetime. A negative value is never counted down, so such an
            // effect lasts until something else frees it. On expiry the slot is freed with [0] =
            // -1 and is not moved this frame.
            if (effects[i][8] >= 0 && --effects[i][8] < 0) {
                effects[i][0] = -1;
                continue;
            }
            switch (effects[i][0]) {
                case 2:
                    // Two events are added each frame at the effect's position, with x jittered by
                    // randomInt(-4, 4) and y by randomInt(0, 4).
                    addEvent(i + 1, 110, 4, 0, effects[i][2] + randomInt(-4, 4), effects[i][3] + randomInt(0, 4), 0, 0, 3);
                    addEvent(i + 1, 110, 4, 0, effects[i][2] + randomInt(-4, 4), effects[i][3] + randomInt(0, 4), 0, 0, 3);
                    // `&` binds looser than `-`, so this is (age) & 7, where age is [9] - [8]. The
                    // sway table therefore repeats every 8 frames while y climbs 8 per frame.
                    j = effects[i][9] - effects[i][8] & 7;
                    effects[i][2] += monType[j];
                    effects[i][3] -= 8;
                    break;
                case 3:
                    addEvent(i + 1, 110, 4, 0, effects[i][2] + randomInt(-4, 4), effects[i][3] + randomInt(0, 4), 0, 0, 3);
                    addEvent(i + 1, 110, 4, 0, effects[i][2] + randomInt(-4, 4), effects[i][3] + randomInt(0, 4), 0, 0, 3);
                    // Type 3 sways like type 2, except at ages 24 to 35, where it makes a sideways
                    // loop. Ages 24..29 move left 8 per frame (-48 in all) and ages 30..35 move
                    // right 8 (+48), so x is back where it was at age 36.
                    if (effects[i][9] - effects[i][8] < 24 || effects[i][9] - effects[i][8] >= 36) {
                        int j2 = effects[i][9] - effects[i][8] & 7;
                        effects[i][2] += monType[j2];
                        effects[i][3] -= 8;
                        break;
                    }
                    if (effects[i][9] - effects[i][8] < 30) {
                        // j is 0..5 here because age is 24..29, and arcY has exactly six entries.
                        j = effects[i][9] - effects[i][8] - 24;
                        effects[i][2] -= 8;
                        effects[i][3] += arcY[j];
                        break;
                    }
                    // Reached only for ages 30..35, so j is again 0..5. y runs the same offsets
                    // negated.
                    j = effects[i][9] - effects[i][8] - 30;
                    effects[i][2] += 8;
                    effects[i][3] -= arcY[j];
                    break;
            }
        }

        switch (menuState2[0]) {
            case 0:
                switch (menuState[1]) {
                    case 0:
                        // Entry 22 of the active actor selects the track and the script;
                        // lastSelection[0] is reset first.
                        if (activeIndex >= 0) {
                            lastSelection[0] = -1;
                            selectTrack(2, actors[activeIndex][22]);
                            runScript(2, actors[activeIndex][22]);
                            break;
                        }
                        if (flags2[0] >= 0) {
                            if (loadState[2] == 0) {
                                initGame();
                            }
                            // Returning here skips the actor and platform update at the end of the
                            // method.
                            return;
                        }
                        if (actors[0][26] <= 0) {
                            activeIndex = -1;
                            updateFrame();
                        }
                        break;
                    case 1:
                        updateState();
                        break;
                }
                break;
            case 2:
                // The script resumes on the frame the counter reaches 0.
                if (--delayCounter <= 0) {
                    runScript(2, currentIndex);
                }
                break;
            case 3:
            case 4:
                scrollText();
                handleInputTap();
                // Unlike the choice states, confirm here also accepts heldKeys2.
                if ((pressedKeys & 0x10020) == 0 && (heldKeys2 & 0x10020) == 0) {
                    break;
                }
                // A confirm while the text is still revealing only shows all of it at once. A
                // second confirm is needed to continue.
                if (counts[3] < textBuffers[0].length()) {
                    dirtyFlags |= 0x20000000;
                    counts[3] = textBuffers[0].length();
                    break;
                }
                if (menuState2[0] == 4) {
                    clearTextBuffers();
                    dirtyFlags |= 1;
                }
                // The state is set before the script resumes, so any state the script sets is the
                // one kept.
                menuState2[0] = 1;
                runScript(2, currentIndex);
                break;
            case 5:
            case 6:
                scrollText();
                if (counts[3] >= textBuffers[0].length()) {
                    // delayCounter counts down only once the text is complete. State 6 also clears
                    // the text before resuming.
                    if (delayCounter <= 0) {
                        if (menuState2[0] == 6) {
                            clearTextBuffers();
                            dirtyFlags |= 1;
                        }
                        menuState2[0] = 1;
                        runScript(2, currentIndex);
                    } else {
                        delayCounter--;
                    }
                }
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                scrollText();
                // Choices act only once the text is complete and counts[4] has caught up with
                // counts[3]. Before that, a tap inside the 240x320 view or a confirm only
                // completes the text.
                if (counts[3] >= textBuffers[0].length() && counts[4] >= counts[3]) {
                    if (pointerPressed && pointerX >= (viewOrigin[0] + 6) && pointerX <= (viewOrigin[0] + 235)
                            && pointerY >= (viewOrigin[1] + 257) && pointerY <= (viewOrigin[1] + 279)) {
                        // Zeroing the pointer consumes the tap, so the next box test this frame
                        // sees the origin point instead of it.
                        pointerX = 0;
                        pointerY = 0;
                        counters2[0][0] = 0;
                        advanceScene();
                    }
                    if (pointerPressed && pointerX >= (viewOrigin[0] + 6) && pointerX <= (viewOrigin[0] + 235)
                            && pointerY >= (viewOrigin[1] + 282) && pointerY <= (viewOrigin[1] + 302)) {
                        pointerX = 0;
                        pointerY = 0;
                        counters2[0][0] = 1;
                        advanceScene();
                    }
                    // Movement also tests heldKeys2, so holding a key keeps stepping. Confirm and
                    // cancel test pressedKeys only.
                    if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                        stepAnimationBackward(1, 0);
                        counts[4] = 0;
                        dirtyFlags |= 0x20000001;
                        playTrack(1, 18, 1);
                    } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                        stepAnimationForward(1, 0);
                        counts[4] = 0;
                        dirtyFlags |= 0x20000001;
                        playTrack(1, 18, 1);
                    } else if ((pressedKeys & 0x10020) != 0) {
                        advanceScene();
                    } else if ((pressedKeys & 0x20000) != 0) {
                        System.out.println(" 12");
                        // Cancel acts only in state 10, which takes the preset answer
                        // choiceValues[counters2[0][2]]. choiceValues is dropped afterwards, so
                        // the next such prompt needs a new array.
                        if (menuState2[0] == 0xA) {
                            chosenValue = choiceValues[counters2[0][2]];
                            setTextSlot(0, null);
                            playTrack(1, 19, 1);
                            clearTextBuffers();
                            dirtyFlags |= 1;
                            choiceValues = null;
                            menuState2[0] = 1;
                            runScript(2, currentIndex);
                        }
                    }
                } else {
                    if (pointerPressed && pointerX >= viewOrigin[0] && pointerX <= (viewOrigin[0] + 240)
                            && pointerY >= viewOrigin[1] && pointerY <= (viewOrigin[1] + 320)) {
                        pointerY = 0;
                        pointerX = 0;
                        dirtyFlags |= 0x20000000;
                        counts[3] = textBuffers[0].length();
                    }
                    if ((pressedKeys & 0x10020) != 0) {
                        dirtyFlags |= 0x20000000;
                        counts[3] = textBuffers[0].length();
                    }
                }
                break;
            case 11:
                scrollText();
                // Each confirm adds 1 to argStack[0] and each cancel takes 1 off. Picking row 1 at
                // the top adds 4 instead, and cancel from 4 or 12 removes those 4 again. The cases
                // group by that offset: 1/5/9/13 step list 3 and 2/6/10/14 step list 4.
                switch (argStack[0]) {
                    case 0:
                    case 8:
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            System.out.println(" 13 ");
                            stepAnimationBackward(1, 1);
                            dirtyFlags |= 4;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            System.out.println(" 14 ");
                            stepAnimationForward(1, 1);
                            dirtyFlags |= 4;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x10020) != 0) {
                            System.out.println(" 15 ");
                            switch (counters2[1][0]) {
                                case 0:
                                    int count = 0;
                                    for (int i = 0; i < 133; i++) {
                                        // visitedBits packs one bit per id: id 10 is byte 1, bit
                                        // 2. Its 17 bytes give 136 bits, enough for ids 0..132.
                                        if ((visitedBits[(i / 8)] & (1 << (i & 7))) != 0) {
                                            itemTable[count][2] = (short) i;
                                            itemTable[count][1] = (short) isItemUnlocked(i);
                                            count++;
                                        }
                                    }
                                    initAnimation(3, 0, 0, count, 0, 7);
                                    // With nothing to list, slots 1..3 are hidden and the step
                                    // stays where it is. The sound and the script resume still
                                    // happen.
                                    if (count > 0) {
                                        argStack[0]++;
                                        initSlot(6, 88);
                                        initSlot(7, 3);
                                    } else {
                                        timers[1][2] = 0;
                                        timers[2][2] = 0;
                                        timers[3][2] = 0;
                                        setTextSlot(0, null);
                                    }
                                    break;
                                case 1:
                                    argStack[0] += 4;
                                    initAnimation(2, 0, 0, 3, 0, 0);
                                    initSlot(5, 87);
                                    break;
                            }
                            playTrack(1, 17, 1);
                            clearTextBuffers();
                            dirtyFlags |= 5;
                            runScript(2, currentIndex);
                        } else if ((pressedKeys & 0x20000) != 0) {
                            System.out.println(" 16 ");
                            timers[1][2] = 0;
                            timers[2][2] = 0;
                            timers[3][2] = 0;
                            setTextSlot(0, null);
                            playTrack(1, 19, 1);
                            clearTextBuffers();
                            dirtyFlags |= 0x40000001;
                            runScript(2, currentIndex);
                        }
                        break;
                    case 1:
                    case 5:
                    case 9:
                    case 13:
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            System.out.println(" 21 ");
                            stepAnimationBackward(1, 3);
                            // counters2[n][6] is checked after the step. The redraw and the tick
                            // sound happen only when it is nonzero.
                            if (counters2[3][6] != 0) {
                                dirtyFlags |= 0xd0;
                                playTrack(1, 18, 1);
                            }
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            System.out.println(" 22 ");
                            stepAnimationForward(1, 3);
                            if (counters2[3][6] != 0) {
                                dirtyFlags |= 0xd0;
                                playTrack(1, 18, 1);
                            }
                        } else if ((pressedKeys & 0x10020) != 0) {
                            System.out.println(" 23 ");
                            int count = 0;
                            switch (argStack[0]) {
                                case 1:
                                case 9:
                                    if (itemTable[counters2[3][0]][1] > 0) {
                                        // This is the largest quantity gold allows, then capped so
                                        // the owned stack never passes 99. Example: gold 250 at
                                        // price 30 gives 8, owning 95 leaves room for 4, so count
                                        // is 4.
                                        int i2 = gold / itemPrices[itemTable[counters2[3][0]][2]];
                                        int j2 = 99;
                                        // inventory ends at the first entry with a negative id;
                                        // entries past it are never read.
                                        for (int i = 0; i < 133 && inventory[i][0] >= 0; i++) {
                                            if (inventory[i][0] == itemTable[counters2[3][0]][2]) {
                                                j2 = 99 - inventory[i][1];
                                            }
                                        }
                                        // A zero here (unaffordable or stack full) leaves the step
                                        // unchanged and plays no sound.
                                        count = Math.min(i2, j2);
                                        if (count > 0) {
                                            initAnimation(4, 1, 1, count + 1, 0, 0);
                                        }
                                    }
                                    break;
                                case 5:
                                case 13:
                                    // Here the bound comes from the quantity in the row, and count
                                    // is forced to 1 so this step always advances.
                                    initAnimation(4, 1, 1, itemTable[counters2[3][0]][3] + 1, 0, 0);
                                    count = 1;
                                    break;
                            }
                            if (count > 0) {
                                // Step 9 opens two extra slots; every other step hides slot 7
                                // instead.
                                if (argStack[0] == 9) {
                                    initSlot(7, 91);
                                    initSlot(9, 90);
                                } else {
                                    timers[7][2] = 0;
                                }
                                argStack[0]++;
                                initSlot(8, 89);
                                playTrack(1, 17, 1);
                                clearTextBuffers();
                                dirtyFlags |= 0x41;
                                runScript(2, currentIndex);
                            }
                        } else if ((pressedKeys & 0x20000) != 0) {
                            System.out.println(" 24 ");
                            argStack[0]--;
                            timers[4][2] = 0;
                            timers[6][2] = 0;
                            timers[7][2] = 0;
                            playTrack(1, 19, 1);
                            clearTextBuffers();
                            dirtyFlags |= 0x4000003f;
                            runScript(2, currentIndex);
                        }
                        break;
                    case 2:
                    case 6:
                    case 10:
                    case 14:
                        if ((pressedKeys & 0x2010) != 0 || (heldKeys2 & 0x2010) != 0) {
                            System.out.println(" 25 ");
                            stepAnimationBackward(0, 4);
                            if (counters2[4][6] != 0) {
                                dirtyFlags |= 0x300;
                                playTrack(1, 18, 1);
                            }
                        } else if ((pressedKeys & 0x4040) != 0 || (heldKeys2 & 0x4040) != 0) {
                            System.out.println(" 26 ");
                            stepAnimationForward(0, 4);
                            if (counters2[4][6] != 0) {
                                dirtyFlags |= 0x300;
                                playTrack(1, 18, 1);
                            }
                        } else if ((pressedKeys & 0x10020) != 0) {
                            System.out.println(" 27 ");
                            if (argStack[0] == 10) {
                                timers[7][2] = 0;
                                timers[9][2] = 0;
                                dirtyFlags |= 0x4000003e;
                            }
                            argStack[0]++;
                            playTrack(1, 17, 1);
                            clearTextBuffers();
                            dirtyFlags |= 0x1c1;
                            runScript(2, currentIndex);
                        } else if ((pressedKeys & 0x20000) != 0) {
                            System.out.println(" 28 ");
                            if (argStack[0] == 10) {
                                timers[9][2] = 0;
                                dirtyFlags |= 0x4000003e;
                            }
                            argStack[0]--;
                            initSlot(7, 3);
                            timers[8][2] = 0;
                            playTrack(1, 19, 1);
                            clearTextBuffers();
                            dirtyFlags |= 0xc1;
                            runScript(2, currentIndex);
                        }
                        break;
                    case 4:
                    case 12:
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            System.out.println(" 17 ");
                            stepAnimationBackward(1, 2);
                            dirtyFlags |= 0x20;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            System.out.println(" 18 ");
                            stepAnimationForward(1, 2);
                            dirtyFlags |= 0x20;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x10020) != 0) {
                            System.out.println(" 19 ");
                            // Rows 0 and 1 pick bands 0 and 1, and any later row picks band 3, so
                            // band 2 (ids 85 and 86) is never listed here. With rangeBounds, band
                            // 0 is ids 0..18, band 1 is 19..84 and band 3 is 87..132.
                            byte kind = (counters2[2][0] < 2) ? counters2[2][0] : 3;
                            int count = 0;
                            // Only entries with a positive quantity and a positive price are
                            // listed. [0] keeps the inventory index, [2] the id and [3] the
                            // quantity.
                            for (int i = 0; i < 133 && inventory[i][0] >= 0; i++) {
                                if (inventory[i][0] >= rangeBounds[kind] && inventory[i][0] < rangeBounds[kind + 1]
                                        && inventory[i][1] > 0 && itemPrices[inventory[i][0]] > 0) {
                                    itemTable[count][0] = (short) i;
                                    itemTable[count][2] = inventory[i][0];
                                    itemTable[count][3] = inventory[i][1];
                                    itemTable[count][1] = 1;
                                    count++;
                                }
                            }
                            // Each id found in memberInfo[slot][2..5] of a selected slot takes one
                            // off that row's quantity. A row that reaches 0 is removed by shifting
                            // the later rows up, so the list stays dense. found limits each entry
                            // to a single row. A negative selectedSlots value or a negative id
                            // means there is nothing to take.
                            for (int k = 0; k < 3; k++) {
                                if (selectedSlots[k] >= 0) {
                                    for (int j2 = 2; j2 <= 5; j2++) {
                                        if (memberInfo[selectedSlots[k]][j2] >= 0) {
                                            boolean found = false;
                                            for (int i2 = 0; !found && i2 < count; i2++) {
                                                if (itemTable[i2][2] == memberInfo[selectedSlots[k]][j2]) {
                                                    itemTable[i2][3]--;
                                                    if (itemTable[i2][3] <= 0) {
                                                        for (int k2 = i2; k2 < count - 1; k2++) {
                                                            System.arraycopy(itemTable[k2 + 1], 0, itemTable[k2], 0, 4);
                                                        }
                                                        count--;
                                                    }
                                                    found = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            initAnimation(3, 0, 0, count, 0, 7);
                            // With nothing left to list, slots 1..5 are hidden and the step does
                            // not advance.
                            if (count > 0) {
                                argStack[0]++;
                                initSlot(4, 86);
                                initSlot(6, 88);
                                initSlot(7, 3);
                            } else {
                                for (int i = 1; i <= 5; i++) {
                                    timers[i][2] = 0;
                                }
                                setTextSlot(0, null);
                            }
                            playTrack(1, 17, 1);
                            clearTextBuffers();
                            dirtyFlags |= 0x21;
                            runScript(2, currentIndex);
                        } else if ((pressedKeys & 0x20000) != 0) {
                            System.out.println(" 20 ");
                            argStack[0] -= 4;
                            timers[5][2] = 0;
                            playTrack(1, 19, 1);
                            clearTextBuffers();
                            dirtyFlags |= 0x40000001;
                            runScript(2, currentIndex);
                        }
                        break;
                }
                break;
            case 13:
                // The counter is decremented before the test, so events fire at counts 4, 2 and 0.
                // It then restarts at randomInt(28, 36), giving three events per cycle. `|`
                // evaluates both sides, which changes nothing here.
                if (--delayCounter == 4 || (delayCounter == 2 | delayCounter == 0)) {
                    addEvent(0, 110, 0, 0, randomInt(32, 208), randomInt(74, 100), 0, 0, 11);
                }
                if (delayCounter <= 0) {
                    delayCounter = randomInt(28, 36);
                }
                switch (argStack[0]) {
                    case 0:
                        handleMenuTap2();
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            stepAnimationBackward(1, 0);
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            stepAnimationForward(1, 0);
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x10020) != 0) {
                            playTrack(1, 17, 1);
                            setTextSlot(1, null);
                            switch (counters2[0][0]) {
                                case 0:
                                    argStack[0] = 1;
                                    setTextSlot(0, null);
                                    setTextStyle(20);
                                    break;
                                case 1:
                                    loadResource(1, 517);
                                    argStack[0] = 2;
                                    setTextSlot(0, "\u8fd4\u56de");
                                    initAnimation(1, dataBytes1[0], 0, 3, 0, 0);
                                    initSlot(2, 60);
                                    initSlot(3, 61);
                                    initSlot(4, 62);
                                    initSlot(5, 63);
                                    initSlot(6, 64);
                                    initSlot(7, 65);
                                    initSlot(8, 66);
                                    initSlot(9, 67);
                                    initSlot(10, 68);
                                    initSlot(11, 69);
                                    dirtyFlags |= 0x40000000;
                                    break;
                                case 2:
                                    argStack[0] = 5;
                                    initAnimation(2, 0, 0, 3, 0, 0);
                                    initAnimation(3, settings[0], 0, 6, 0, 0);
                                    setTextSlot(0, "\u8fd4\u56de");
                                    initSlot(2, 92);
                                    dirtyFlags |= 0x40000000;
                                    break;
                                case 3:
                                    argStack[0] = 8;
                                    setTextSlot(0, "\u8fd4\u56de");
                                    initSlot(2, 92);
                                    dirtyFlags |= 0x40000000;
                                    break;
                                case 4:
                                    argStack[0] = 7;
                                    setTextSlot(0, "\u8fd4\u56de");
                                    initSlot(2, 92);
                                    dirtyFlags |= 0x40000000;
                                    break;
                                case 5:
                                    counters2[0][0] = 5;
                                    argStack[0] = 9;
                                    setTextSlot(0, "\u8fd4\u56de");
                                    setTextSlot(1, "\u8fde\u63a5");
                                    initSlot(2, 92);
                                    dirtyFlags |= 0x40000000;
                                    break;
                                case 6:
                                    argStack[0] = 6;
                                    playTrack(1, 17, 1);
                                    initSlot(2, 1);
                                    initAnimation(1, 0, 0, 1, 0, 0);
                                    setTextSlot(1, null);
                                    setTextSlot(0, "\u8fd4\u56de");
                                    dirtyFlags |= 0x40000000;
                                    break;
                            }
                        } else if ((pressedKeys & 0x20000) != 0) {
                            argStack[0] = 6;
                            playTrack(1, 17, 1);
                            initSlot(2, 1);
                            initAnimation(1, 0, 0, 1, 0, 0);
                            setTextSlot(1, null);
                            setTextSlot(0, "\u8fd4\u56de");
                            dirtyFlags |= 0x40000000;
                        }
                        break;
                    case 1:
                        if (loadState[2] == 0) {
                            for (int i = 0; i < 110; i++) {
                                effects[i][0] = -1;
                            }
                            menuState2[0] = 1;
                            runScript(2, currentIndex);
                        }
                        break;
                    case 2:
                        handleLevelTap();
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            // Marked both before and after the step so the row left and the row
                            // entered both redraw. Moving from row 1 to row 2 sets 0x80 and then
                            // 0x100.
                            dirtyFlags |= (64 << counters2[1][0]) | 0x200 | 0x400 | 0x800;
                            stepAnimationBackward(1, 1);
                            dirtyFlags |= (64 << counters2[1][0]) | 0x200 | 0x400 | 0x800;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            dirtyFlags |= (64 << counters2[1][0]) | 0x200 | 0x400 | 0x800;
                            stepAnimationForward(1, 1);
                            dirtyFlags |= (64 << counters2[1][0]) | 0x200 | 0x400 | 0x800;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x10020) != 0) {
                            // Only a slot whose first entry is positive can be opened.
                            if (archiveSlots[counters2[1][0]][0] > 0) {
                                argStack[0] = 3;
                                initAnimation(2, 1, 0, 2, 0, 0);
                                initSlot(12, 70);
                                playTrack(1, 17, 1);
                            }
                        } else if ((pressedKeys & 0x20000) != 0) {
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, "");
                            for (int i = 2; i < 12; i++) {
                                timers[i][2] = 0;
                            }
                            argStack[0] = 0;
                            releaseImage(1, 3);
                            playTrack(1, 19, 1);
                        }
                        break;
                    case 3:
                        if (pointerPressed && pointerX >= (viewOrigin[0] + 56) && pointerX <= (viewOrigin[0] + 105) && pointerY >= (viewOrigin[1] + 117) && pointerY <= (viewOrigin[1] + 139)) {
                            pointerY = 0;
                            pointerX = 0;
                            counters2[2][0] = 0;
                            playTrack(1, 17, 1);
                            setTextStyle(20);
                            argStack[0] = 4;
                            dirtyFlags |= 0x1000;
                            setTextSlot(0, null);
                        } else if (pointerPressed && pointerX >= (viewOrigin[0] + 135) && pointerX <= (viewOrigin[0] + 185) && pointerY >= (viewOrigin[1] + 121) && pointerY <= (viewOrigin[1] + 141)) {
                            pointerY = 0;
                            pointerX = 0;
                            counters2[2][0] = 1;
                            argStack[0] = 2;
                            timers[12][2] = 0;
                            dirtyFlags |= 0xff8;
                        } else if (pointerPressed && pointerX >= (viewOrigin[0]) && pointerX <= (viewOrigin[0] + 20) && pointerY >= (viewOrigin[1] + 301) && pointerY <= (viewOrigin[1] + 319)) {
                            pointerY = 0;
                            pointerX = 0;
                            playTrack(1, 19, 1);
                            argStack[0] = 2;
                            timers[12][2] = 0;
                            dirtyFlags |= 0xff8;
                        }
                        if ((pressedKeys & 0x2010) != 0 || (heldKeys2 & 0x2010) != 0) {
                            stepAnimationBackward(1, 2);
                            playTrack(1, 18, 1);
                            dirtyFlags |= 0x1000;
                        } else if ((pressedKeys & 0x4040) != 0 || (heldKeys2 & 0x4040) != 0) {
                            stepAnimationForward(1, 2);
                            playTrack(1, 18, 1);
                            dirtyFlags |= 0x1000;
                        } else if ((pressedKeys & 0x10020) != 0) {
                            playTrack(1, 17, 1);
                            if (counters2[2][0] == 0) {
                                setTextStyle(20);
                                argStack[0] = 4;
                                setTextSlot(0, null);
                            } else {
                                argStack[0] = 2;
                                timers[12][2] = 0;
                                dirtyFlags |= 0xff8;
                            }
                        } else if ((pressedKeys & 0x20000) != 0) {
                            playTrack(1, 19, 1);
                            argStack[0] = 2;
                            timers[12][2] = 0;
                            dirtyFlags |= 0xff8;
                        }
                        break;
                    case 4:
                        // While loadState[2] is 0, battleOver is held true. A negative
                        // loadState[2] finishes the load, and positive values just wait.
                        if (loadState[2] == 0) {
                            battleOver = true;
                        } else if (loadState[2] < 0) {
                            for (int i2 = 0; i2 < 110; i2++) {
                                effects[i2][0] = -1;
                            }
                            for (int i3 = 0; i3 < 17; i3++) {
                                timers[i3][2] = 0;
                            }
                            releaseImage(1, 3);
                            // parseRecord runs after the effects, slots and image 3 are dropped.
                            // The labels are set only if the record left menuState2[0] at 0.
                            // dirtyFlags = -1 then marks every bit.
                            parseRecord(counters2[1][0], false);
                            if (menuState2[0] == 0) {
                                setTextSlot(0, "\u9009\u9879");
                                if (isFlagSet(5) && getStat(0) == 0) {
                                    setTextSlot(1, (counters[0] == 0) ? "\u56fa\u5b9a" : "\u6d6e\u52a8");
                                } else if (getStat(0) == 1) {
                                    setTextSlot(1, "\u8239\u5185");
                                }
                            }
                            dirtyFlags = -1;
                            battleOver = false;
                        }
                        break;
                    case 5:
                        handleMainTap();
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            stepAnimationBackward(1, 2);
                            // The value list is rebuilt for the new row with that setting's option
                            // count: row 0 has 6, row 1 has 2 and row 2 has 4.
                            switch (counters2[2][0]) {
                                case 0:
                                    initAnimation(3, settings[0], 0, 6, 0, 0);
                                    break;
                                case 1:
                                    initAnimation(3, settings[1], 0, 2, 0, 0);
                                    break;
                                case 2:
                                    initAnimation(3, settings[2], 0, 4, 0, 0);
                                    break;
                            }
                            playTrack(1, 18, 1);
                            dirtyFlags |= 4;
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            stepAnimationForward(1, 2);
                            switch (counters2[2][0]) {
                                case 0:
                                    initAnimation(3, settings[0], 0, 6, 0, 0);
                                    break;
                                case 1:
                                    initAnimation(3, settings[1], 0, 2, 0, 0);
                                    break;
                                case 2:
                                    initAnimation(3, settings[2], 0, 4, 0, 0);
                                    break;
                            }
                            playTrack(1, 18, 1);
                            dirtyFlags |= 4;
                        } else if ((pressedKeys & 0x2010) != 0 || (heldKeys2 & 0x2010) != 0) {
                            stepAnimationBackward(0, 3);
                            if (counters2[3][6] != 0) {
                                setSetting(counters2[2][0], counters2[3][0]);
                                playTrack(1, 18, 1);
                                dirtyFlags |= 4;
                            }
                        } else if ((pressedKeys & 0x4040) != 0 || (heldKeys2 & 0x4040) != 0) {
                            stepAnimationForward(0, 3);
                            if (counters2[3][6] != 0) {
                                setSetting(counters2[2][0], counters2[3][0]);
                                playTrack(1, 18, 1);
                                dirtyFlags |= 4;
                            }
                        } else if ((pressedKeys & 0x20000) != 0) {
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                            // Settings changes are written only here, on leaving this screen, as 4
                            // bytes.
                            saveRecord(2, 0, settings, 0, 4);
                            timers[2][2] = 0;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                        }
                        break;
                    case 6:
                        if (pointerPressed && pointerX >= (viewOrigin[0]) && pointerX <= (viewOrigin[0] + 20) && pointerY >= (viewOrigin[1] + 301) && pointerY <= (viewOrigin[1] + 319)) {
                            pointerY = 0;
                            pointerX = 0;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        } else if (pointerPressed && pointerX >= (viewOrigin[0] + 66) && pointerX <= (viewOrigin[0] + 111) && pointerY >= (viewOrigin[1] + 130) && pointerY <= (viewOrigin[1] + 153)) {
                            pointerY = 0;
                            pointerX = 0;
                            counters2[1][0] = 10;
                            argStack[0] = 10;
                            setTextSlot(1, null);
                            setTextSlot(0, null);
                            dirtyFlags |= 4;
                        } else if (pointerPressed && pointerX >= (viewOrigin[0] + 134) && pointerX <= (viewOrigin[0] + 172) && pointerY >= (viewOrigin[1] + 131) && pointerY <= (viewOrigin[1] + 153)) {
                            pointerY = 0;
                            pointerX = 0;
                            counters2[1][0] = 1;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        }
                        // Any of the four direction bits toggles between rows 0 and 1.
                        if ((pressedKeys & 0x6050) != 0 || (heldKeys2 & 0x6050) != 0) {
                            counters2[1][0] ^= 1;
                            dirtyFlags |= 4;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x30020) != 0) {
                            if (counters2[1][0] == 0 && (pressedKeys & 0x10020) != 0) {
                                counters2[1][0] = 10;
                                argStack[0] = 10;
                                setTextSlot(1, null);
                                setTextSlot(0, null);
                                dirtyFlags |= 4;
                            } else {
                                argStack[0] = 0;
                                playTrack(1, 19, 1);
                                timers[2][2] = 0;
                                setTextSlot(1, null);
                                setTextSlot(0, "\u9000\u51fa");
                                setTextSlot(1, null);
                            }
                        }
                        break;
                    case 7:
                        if (pointerPressed && pointerX >= (viewOrigin[0]) && pointerX <= (viewOrigin[0] + 20) && pointerY >= (viewOrigin[1] + 301) && pointerY <= (viewOrigin[1] + 319)) {
                            pointerY = 0;
                            pointerX = 0;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        }
                        if ((pressedKeys & 0x20000) != 0) {
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        }
                        break;
                    case 8:
                        if (pointerPressed && pointerX >= (viewOrigin[0]) && pointerX <= (viewOrigin[0] + 20) && pointerY >= (viewOrigin[1] + 301) && pointerY <= (viewOrigin[1] + 319)) {
                            pointerY = 0;
                            pointerX = 0;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        }
                        if ((pressedKeys & 0x20000) != 0) {
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        }
                        break;
                    case 9:
                        if ((pressedKeys & 0x20000) != 0) {
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        } else if ((pressedKeys & 0x40000) != 0) {
                            // If platformRequest throws, notifyDestroyed is skipped and the MIDlet
                            // keeps running; the exception is only printed.
                            try {
                                midlet.platformRequest("http://portal.example/go/more");
                                midlet.notifyDestroyed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (pointerPressed && pointerX >= (viewOrigin[0]) && pointerX <= (viewOrigin[0] + 20) && pointerY >= (viewOrigin[1] + 301) && pointerY <= (viewOrigin[1] + 319)) {
                            pointerY = 0;
                            pointerX = 0;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        } else if (pointerPressed && pointerX >= (viewOrigin[0] + 27) && pointerX <= (viewOrigin[0] + 87) && pointerY >= (viewOrigin[1] + 206) && pointerY <= (viewOrigin[1] + 240)) {
                            pointerY = 0;
                            pointerX = 0;
                            argStack[0] = 0;
                            playTrack(1, 19, 1);
                            timers[2][2] = 0;
                            setTextSlot(1, null);
                            setTextSlot(0, "\u9000\u51fa");
                            setTextSlot(1, null);
                        } else if (pointerPressed && pointerX >= (viewOrigin[0] + 146) && pointerX <= (viewOrigin[0] + 213) && pointerY >= (viewOrigin[1] + 206) && pointerY <= (viewOrigin[1] + 240)) {
                            pointerY = 0;
                            pointerX = 0;
                            try {
                                midlet.platformRequest("http://portal.example/go/more");
                                midlet.notifyDestroyed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 10:
                        // In this step the cancel bit makes the request and then exits, while
                        // 0x40000 exits directly. Exceptions from the request are ignored.
                        if ((pressedKeys & 0x20000) != 0) {
                            try {
                                midlet.platformRequest("http://portal.example/go/more");
                                midlet.notifyDestroyed();
                            } catch (Exception e) {
                            }
                        } else if ((pressedKeys & 0x40000) != 0) {
                            try {
                                midlet.notifyDestroyed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (pointerPressed && pointerX >= (viewOrigin[0]) && pointerX <= (viewOrigin[0] + 72) && pointerY >= (viewOrigin[1] + 250) && pointerY <= (viewOrigin[1] + 320)) {
                            pointerY = 0;
                            pointerX = 0;
                            try {
                                midlet.platformRequest("http://portal.example/go/more");
                                midlet.notifyDestroyed();
                            } catch (Exception e) {
                            }
                        } else if (pointerPressed && pointerX >= (viewOrigin[0] + 168) && pointerX <= (viewOrigin[0] + 240) && pointerY >= (viewOrigin[1] + 250) && pointerY <= (viewOrigin[1] + 320)) {
                            pointerY = 0;
                            pointerX = 0;
                            try {
                                midlet.notifyDestroyed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                break;
            case 14:
                // argStack[0] names the level resource and argStack[1] the track and script to
                // start.
                levelFlags[1] = (short) argStack[0];
                loadResource(2, levelFlags[1]);
                selectTrack(2, argStack[1]);
                runScript(2, argStack[1]);
                battleOver = false;
                break;
            case 15:
                // Tested before the decrement. Events fire when the low five bits are 0, 2 or 4,
                // so three per 32 frames while the counter lasts. Example: 36 gives 4 and fires;
                // 35 gives 3 and does not.
                switch (delayCounter & 0x1f) {
                    case 0:
                    case 2:
                    case 4:
                        addEvent(0, 110, 0, 0, randomInt(32, 208), randomInt(74, 100), 0, 0, 11);
                        break;
                }
                if (--delayCounter <= 0) {
                    runScript(2, currentIndex);
                }
                break;
            case 16:
                switch (argStack[0]) {
                    case 0:
                        if ((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                            System.out.println(" 48 ");
                            // Same pattern with base 32: both the old and the new row get their
                            // bit.
                            dirtyFlags |= (32 << counters2[3][0]) | 0x100 | 0x200 | 0x400;
                            stepAnimationBackward(1, 3);
                            dirtyFlags |= (32 << counters2[3][0]) | 0x100 | 0x200 | 0x400;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                            System.out.println(" 49 ");
                            dirtyFlags |= (32 << counters2[3][0]) | 0x100 | 0x200 | 0x400;
                            stepAnimationForward(1, 3);
                            dirtyFlags |= (32 << counters2[3][0]) | 0x100 | 0x200 | 0x400;
                            playTrack(1, 18, 1);
                        } else if ((pressedKeys & 0x10020) != 0) {
                            System.out.println(" 50 ");
                            // A slot whose first entry is 0 skips the confirmation step and goes
                            // straight to step 2.
                            if (archiveSlots[counters2[3][0]][0] == 0) {
                                argStack[0] = 2;
                                setTextSlot(0, null);
                            } else {
                                argStack[0] = 1;
                                initAnimation(4, 0, 0, 2, 0, 0);
                            }
                            initSlot(12, 70);
                            playTrack(1, 17, 1);
                        } else if ((pressedKeys & 0x20000) != 0) {
                            System.out.println(" 51 ");
                            // Slots 2..11 are hidden and both images released before the script
                            // resumes.
                            for (int i3 = 2; i3 < 12; i3++) {
                                timers[i3][2] = 0;
                            }
                            releaseImage(1, 2);
                            releaseImage(1, 3);
                            setTextSlot(0, null);
                            playTrack(1, 19, 1);
                            dirtyFlags = -1;
                            runScript(2, currentIndex);
                        }
                        break;
                    case 1:
                        if ((pressedKeys & 0x2010) != 0 || (heldKeys2 & 0x2010) != 0) {
                            System.out.println(" 52 ");
                            stepAnimationBackward(1, 4);
                            playTrack(1, 18, 1);
                            dirtyFlags |= 0x1000;
                        } else if ((pressedKeys & 0x4040) != 0 || (heldKeys2 & 0x4040) != 0) {
                            System.out.println(" 53 ");
                            stepAnimationForward(1, 4);
                            playTrack(1, 18, 1);
                            dirtyFlags |= 0x1000;
                        } else if ((pressedKeys & 0x10020) != 0) {
                            System.out.println(" 54 ");
                            playTrack(1, 17, 1);
                            // Row 0 goes on to step 2; any other row, or cancel, returns to step
                            // 0.
                            if (counters2[4][0] == 0) {
                                argStack[0] = 2;
                                setTextSlot(0, null);
                                dirtyFlags |= 0x1000;
                            } else {
                                argStack[0] = 0;
                                timers[12][2] = 0;
                                dirtyFlags |= 0x7fc;
                            }
                        } else if ((pressedKeys & 0x20000) != 0) {
                            System.out.println(" 55 ");
                            playTrack(1, 19, 1);
                            argStack[0] = 0;
                            timers[12][2] = 0;
                            dirtyFlags |= 0x7fc;
                        }
                        break;
                    case 2:
                        // snapshotState is skipped when argStack[1] is 1; performAction runs
                        // either way.
                        if (argStack[1] != 1) {
                            snapshotState();
                        }
                        performAction(counters2[3][0], argStack[1], argStack[2]);
                        // Slots 2..12 are hidden; dirtyFlags = -1 below marks every bit.
                        for (int i4 = 2; i4 < 13; i4++) {
                            timers[i4][2] = 0;
                        }
                        releaseImage(1, 2);
                        releaseImage(1, 3);
                        setTextSlot(0, null);
                        dirtyFlags = -1;
                        runScript(2, currentIndex);
                        break;
                }
                break;
        }
        // Actors and platforms move only in this state pair, and not at all on frames where the
        // early return above is taken.
        if (menuState[0] == 4 && menuState[1] == 0) {
            updateActors();
            updatePlatforms();
        }
    }

}
