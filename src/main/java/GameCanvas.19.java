import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas
implements Runnable, PlayerListener {

private int pointerX = 0, pointerY = 0;
private boolean pointerPressed = false;

private int frameCounter, frameCounter2 = 0;
private int phase = 0, cursorIndex = 0;

private static boolean paused2 = false, soundOn2 = false;
private static int currentLevel, lastSelection2;
private static Image backgroundImage;
private static String message = null;
private static Image[] sprites = new Image[10];
private static Image[] spriteImages = new Image[100];
private static Graphics[] bufferGraphics = new Graphics[5];
private static Random random = new Random();
private static byte activeUnit, cursorX, cameraX, cameraY,
                    activeLayer, imageIndex;
private static byte[] settings = new byte[4];
private static byte[] menuState = new byte[3],
                dataBytes1 = new byte[1], menuState2 = new byte[2],
                levelBounds = {};
private static byte[] selectedSlots = new byte[3];
private static byte[][] counters2 = new byte[8][7],
                                      skillLevels = new byte[5][22];
static boolean paused;
private static boolean battleOver;
private static short[] counters = new short[6],
                       viewOrigin = new short[4],
                       rangeBounds = {0,19, 85,87, 133};
private static short[] itemTypeStarts = {}, attrBounds = {};
private static short[][] memberInfo = new short[5][13],
                                        playerStats = new short[5][46],
                                        archiveSlots = new short[3][18],
                                        inventory = new short[133][2],
                                        itemTable = new short[133][4],
                                        timers = new short[17][12],
                                        skillTable = new short[57][5],
                                        skillTable2 = new short[22][16],
                                        itemStats = new short[133][39];
private static int dirtyFlags, pressedKeys, heldKeys2, gold;
private static int[] battleResults = new int[11];
private static String[][] dialogTexts = new String[31][];

private void updateState() {
    switch(menuState[2]) {
        case 0:
            handleMainMenuTap();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 1);
                playTrack(1, 18, 1);
                dirtyFlags |= 8;
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 1);
                playTrack(1, 18, 1);
                dirtyFlags |= 8;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                playTrack(1, 17, 1);
                setTextSlot(1, null);

                int i = 2;
                while(i >= 0 && selectedSlots[i] < 0) {
                    --i;
                }

                switch(counters2[1][0]) {
                    case 0:
                        menuState[2] = 1;
                        initAnimation(2, 0,0, 4, 0, 0);
                        initSlot(8, 11);
                        initSlot(9, 12);
                        dirtyFlags |= 0xE0;
                        break;
                    case 1:
                        menuState[2] = 4;
                        initAnimation(2, 0,0, i+1, 0, 0);
                        dirtyFlags |= 0xC0;
                        break;
                    case 2:
                        menuState[2] = 7;
                        initAnimation(2, 0,0, i+1, 0, 0);
                        dirtyFlags |= 0xC0;
                        break;
                    case 3:
                        menuState[2] = 10;
                        initAnimation(2, 0,0, i+1, 0, 0);
                        dirtyFlags |= 0xC0;
                        break;
                    case 4:
                        menuState[2] = 13;
                        initAnimation(2, 0,0, i+1, 0, 0);
                        initAnimation(3,
                                playerStats[selectedSlots[counters2[2][0]]]
                                          [42],
                                0, 2, 0, 0);
                        initSlot(8, 36);
                        initSlot(9, 37);
                        initSlot(10, 38);
                        initSlot(11, 35);
                        initSlot(12, 39);
                        initSlot(13, 12);
                        dirtyFlags |= 0x80;
                        break;
                    case 5:
                        menuState[2] = 15;
                        initAnimation(2, 0,0, i+1, 0, 0);
                        dirtyFlags |= 0xC0;
                        break;
                    case 6:
                        menuState[2] = 19;
                        initAnimation(2, 0,0, i+1, 0, 0);
                        dirtyFlags |= 0xC0;
                        break;
                    case 7:
                        menuState[2] = 24;
                        initAnimation(2, 0,0, 2, 0, 0);
                        initSlot(8, 49);
                        dirtyFlags |= 0xE0;
                        break;
                    case 8:
                        menuState[2] = 31;
                        initAnimation(2, 0,0, 3, 0, 0);
                        initAnimation(3, settings[0], 0, 6, 0, 0);
                        initSlot(5, 29);
                        initSlot(6, 30);
                        initSlot(7, 71);
                        break;
                    case 9:
                        loadResource(8, 2);
                        loadResource(1, 10);
                        menuState[2] = 32;
                        initAnimation(2, 0,0, getStat(1)==0 ? 3 : 4, 0,3);
                        initSlot(2, 35);
                        initSlot(3, 72);
                        initSlot(4, 73);
                        initSlot(5, 74);
                        timers[6][2] = 0;
                        timers[7][2] = 0;
                        break;
                }
                dirtyFlags |= 8;
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                for(int i = 2; i < 8; ++i) {
                    timers[i][2] = 0;
                }
                setTextSlot(1, null);
                setTextSlot(0, "");
                if(isFlagSet(5) && getStat(0) == 0) {
                    setTextSlot(1, counters[0] == 0 ? "" : "");
                }
                else if(getStat(0) == 1) {
                    setTextSlot(1, "");
                }
                menuState[1] = 0;
                releaseImage(1, 5);
                playTrack(1, 19, 1);
                dirtyFlags = -1;
                break;
            }
            if((pressedKeys & 0x40000) != 0) {
                initAnimation(2, 1,0, 2, 0, 0);
                menuState[2] = 35;
                initSlot(8, 75);
                setTextSlot(1, null);
                setTextSlot(0, "");
                setTextSlot(1, "");
                playTrack(1, 17, 1);
                dirtyFlags |= 0xE8;
                break;
            }
            break;
        case 1:
            handleUpgradeTap();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 2);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x300;
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 2);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x300;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                initAnimation(3, 0,0,
                    fillInventoryView(0, counters2[2][0]),
                    0, 7);
                menuState[2] = 2;
                initSlot(10, 13);
                playTrack(1, 17, 1);
                dirtyFlags |= 0x200;
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                for(int i = 8; i < 10; ++i) {
                    timers[i][2] = 0;
                }
                menuState[2] = 0;
                playTrack(1, 19, 1);
                dirtyFlags = -1;
                setTextSlot(1, "");
                break;
            }
            break;
        case 2:
            handleSlotTap();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 3);
                if(counters2[3][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x600;
                }
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 3);
                if(counters2[3][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x600;
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                    for(int j = 0; j < 3; ++j) {
                        if(selectedSlots[j] >= 0) {
                            playerStats[selectedSlots[j]][44] = 0;
                        }
                    }

                    int i;
                    switch(itemStats[itemTable[counters2[3][0]][2]][35]) {
                        case 1:
                            i = 2;
                            while(i >= 0 && selectedSlots[i] < 0) {
                                --i;
                            }

                            initAnimation(4, 0,0, i+1, 0, 0);
                            playerStats[selectedSlots[0]][44] = 1;
                            break;
                        case 9:
                            for(int j = 0; j < 3; ++j) {
                                if(selectedSlots[j] >= 0) {
                                    playerStats[selectedSlots[j]][44] = 1;
                                }
                            }
                            initAnimation(4, 0,0, 1, 0, 0);
                            break;
                    }

                    menuState[2] = 3;
                    initSlot(12, 14);
                    initSlot(13, 15);
                    initSlot(14, 16);
                    initSlot(15, 17);
                    playTrack(1, 17, 1);
                    break;
                }
            }
            else if((pressedKeys & 0x20000) != 0) {
                timers[10][2] = 0;
                menuState[2] = 1;
                playTrack(1, 19, 1);
                dirtyFlags = -1;
            }
            break;
        case 3:
        case 6:
            if((pressedKeys & 0x9104) != 0 || (heldKeys2 & 0x9104) != 0) {
                System.out.println(" 96 ");
                short s;
                if(menuState[2] == 3) {
                    s = itemStats[itemTable[counters2[3][0]][2]][35];
                }
                else {
                    s = skillTable[itemTable[counters2[3][0]][2]][4];
                }

                switch(s) {
                    case 1:
                        dirtyFlags |= 0x2000 << counters2[4][0];
                        playerStats[selectedSlots[counters2[4][0]]][44] = 0;

                        byte b = counters2[4][0];
                        int j = 0;
                        do {
                            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                                System.out.println(" 97 ");
                                stepAnimationBackward(1, 4);
                            }
                            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                                System.out.println(" 98 ");
                                stepAnimationForward(1, 4);
                            }

                            if(selectedSlots[counters2[4][0]] >= 0) {
                                playerStats[selectedSlots[counters2[4][0]]][44] = 1;
                                break;
                            }
                        } while(++j < 3);

                        if(b != counters2[4][0]) {
                            dirtyFlags |= 0x2000 << counters2[4][0];
                            playTrack(1, 18, 1);
                        }
                        break;
                }
                break;
            }

            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                System.out.println(" 99 ");
                int i = 0;
                switch(menuState[2]) {
                    case 3:
                        for(int j = 0; j < 3; ++j) {
                            if(selectedSlots[j] >= 0 && playerStats[selectedSlots[j]][44]>0) {
                                switch(itemTable[counters2[3][0]][2]) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        if(playerStats[selectedSlots[j]][3] > 0 && playerStats[selectedSlots[j]][3] < playerStats[selectedSlots[j]][5]) {
                                            int k;
                                            switch(itemTable[counters2[3][0]][2]) {
                                                case 0: k = 300; break;
                                                case 1: k = 1000; break;
                                                case 2: k = 300; break;
                                                default: k = 750; break;
                                            }
                                            if(playerStats[selectedSlots[j]][3] + k > playerStats[selectedSlots[j]][5]) {
                                                k = playerStats[selectedSlots[j]][5] - playerStats[selectedSlots[j]][3];
                                            }
                                            playerStats[selectedSlots[j]][3] += k;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 4:
                                    case 5:
                                        if(playerStats[selectedSlots[j]][3] <= 0) {
                                            int k;
                                            switch(itemTable[counters2[3][0]][2]) {
                                                case 4: k = 300; break;
                                                default: k = 1000; break;
                                            }
                                            if(playerStats[selectedSlots[j]][3] + k > playerStats[selectedSlots[j]][5]) {
                                                k = playerStats[selectedSlots[j]][5] - playerStats[selectedSlots[j]][3];
                                            }
                                            playerStats[selectedSlots[j]][3] += k;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 6:
                                    case 7:
                                        if(playerStats[selectedSlots[j]][4] < playerStats[selectedSlots[j]][6]) {
                                            int k;
                                            switch(itemTable[counters2[3][0]][2]) {
                                                case 6: k = 50; break;
                                                default: k = 120; break;
                                            }
                                            if(playerStats[selectedSlots[j]][4] + k > playerStats[selectedSlots[j]][6]) {
                                                k = playerStats[selectedSlots[j]][6] - playerStats[selectedSlots[j]][4];
                                            }
                                            playerStats[selectedSlots[j]][4] += k;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 8:
                                        if((playerStats[selectedSlots[j]][43] & 2) != 0) {
                                            playerStats[selectedSlots[j]][43] &= ~2;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 9:
                                        if((playerStats[selectedSlots[j]][43] & (0x1 | 0x10)) != 0) {
                                            playerStats[selectedSlots[j]][43] &= ~(0x1 | 0x10);
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                    case 10:
                                        if((playerStats[selectedSlots[j]][43] & (0x4 | 0x8)) != 0) {
                                            playerStats[selectedSlots[j]][43] &= ~(0x4 | 0x8);
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                }
                            }
                        }

                        if(i > 0) {
                            --inventory[itemTable[counters2[3][0]][0]][1];
                            --itemTable[counters2[3][0]][3];

                            if(inventory[itemTable[counters2[3][0]][0]][1] <= 0) {
                                int j = itemTable[counters2[3][0]][0];
                                while(j < 132) {
                                    System.arraycopy(inventory[j+1], 0, inventory[j], 0, 2);
                                    ++j;
                                }
                                inventory[j][0] = -1;

                                --counters2[3][2];
                                if(counters2[3][3] > 0) {
                                    if(counters2[3][3] + counters2[3][4] > counters2[3][2]) {
                                        --counters2[3][3];
                                        --counters2[3][0];
                                    }
                                }
                                else if(counters2[3][0] == counters2[3][2]) {
                                    --counters2[3][0];
                                }

                                for(int q = 12; q < 16; ++q) {
                                    timers[q][2] = 0;
                                }

                                fillInventoryView(0, counters2[2][0]);
                                menuState[2] = 2;
                                dirtyFlags = -1;
                            }
                            playTrack(1, 25, 1);
                        }

                        break;
                    case 6:
                        for(int j = 0; j < 3; ++j) {
                            if(selectedSlots[j] >= 0 && playerStats[selectedSlots[j]][44]>0) {
                                switch(itemTable[counters2[3][0]][2]) {
                                    case 9:
                                        if(playerStats[selectedSlots[j]][4] < playerStats[selectedSlots[j]][6] && (gold / 5) > 0) {
                                            int k = gold / 5;
                                            if(playerStats[selectedSlots[j]][4] + k > playerStats[selectedSlots[j]][6]) {
                                                k = playerStats[selectedSlots[j]][6] - playerStats[selectedSlots[j]][4];
                                            }
                                            playerStats[selectedSlots[j]][4] += k;
                                            gold -= k * 5;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 41:
                                    case 42:
                                        if(playerStats[selectedSlots[j]][3] > 0 && playerStats[selectedSlots[j]][3] < playerStats[selectedSlots[j]][5]) {
                                            int k;
                                            switch(itemTable[counters2[3][0]][2]) {
                                                case 41: k = -100 - playerStats[selectedSlots[counters2[2][0]]][10] * 10; break;
                                                default: k = -200 - playerStats[selectedSlots[counters2[2][0]]][10] * 5; break;
                                            }
                                            if(playerStats[selectedSlots[j]][3] - k > playerStats[selectedSlots[j]][5]) {
                                                k = -(playerStats[selectedSlots[j]][5] - playerStats[selectedSlots[j]][3]);
                                            }
                                            playerStats[selectedSlots[j]][3] -= k;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 43:
                                        if((playerStats[selectedSlots[j]][43] & (0x1 | 0x2 | 0x4 | 0x8 | 0x10)) != 0) {
                                            playerStats[selectedSlots[j]][43] &= ~(0x1 | 0x2 | 0x4 | 0x8 | 0x10);
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                    case 44:
                                        if(playerStats[selectedSlots[j]][3] <= 0) {
                                            int k = -50 - playerStats[selectedSlots[counters2[2][0]]][10] * 10;
                                            if(playerStats[selectedSlots[j]][3] - k > playerStats[selectedSlots[j]][5]) {
                                                k = -(playerStats[selectedSlots[j]][5] - playerStats[selectedSlots[j]][3]);
                                            }
                                            playerStats[selectedSlots[j]][3] -= k;
                                            dirtyFlags |= 0x2000 << j;
                                            i = 1;
                                        }
                                        break;
                                }
                            }
                        }

                        if(i > 0) {
                            switch(itemTable[counters2[3][0]][2]) {
                                case 9:
                                    i = 0;
                                    break;
                                default:
                                    if(skillTable[itemTable[counters2[3][0]][2]][0]>0) {
                                        int j = skillTable[itemTable[counters2[3][0]][2]][0] * ((playerStats[selectedSlots[counters2[2][0]]][34]&8)==0 ? 10 : 7) / 10;

                                        playerStats[selectedSlots[counters2[2][0]]][4] -= j;
                                        if(playerStats[selectedSlots[counters2[2][0]]][4] < j) {
                                            i = 0;
                                        }
                                    }
                                    break;
                            }

                            if(i == 0) {
                                for(int q = 12; q < 16; ++q) {
                                    timers[q][2] = 0;
                                }

                                sortSlotOptions(selectedSlots[counters2[2][0]]);
                                menuState[2] = 5;
                                dirtyFlags = -1;
                            }

                            dirtyFlags |= 0x2000 << counters2[2][0];
                            playTrack(1, 25, 1);
                        }
                        break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                System.out.println(" 100 ");
                for(int i = 12; i < 16; ++i) {
                    timers[i][2] = 0;
                }

                switch(menuState[2]) {
                    case 3:
                        fillInventoryView(0, counters2[2][0]);
                        menuState[2] = 2;
                        break;
                    case 6:
                        menuState[2] = 5;
                        break;
                }

                playTrack(1, 19, 1);
                dirtyFlags = -1;
                break;
            }
            break;
        case 4:
        case 7:
        case 10:
        case 15:
        case 19:
            handleSelectionTap();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                dirtyFlags |= 0x20 << counters2[2][0];
                stepAnimationBackward(1, 2);
                if(counters2[2][6] != 0) {
                    dirtyFlags |= 0x20 << counters2[2][0];
                    playTrack(1, 18, 1);
                }
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                dirtyFlags |= 0x20 << counters2[2][0];
                stepAnimationForward(1, 2);
                if(counters2[2][6] != 0) {
                    dirtyFlags |= 0x20 << counters2[2][0];
                    playTrack(1, 18, 1);
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                switch(menuState[2]) {
                    case 4:
                        initAnimation(3, 0,0,
                            sortSlotOptions(selectedSlots[counters2[2][0]]),
                            0, 10);
                        menuState[2] = 5;
                        initSlot(8, 18);
                        initSlot(9, 19);
                        initSlot(10, 20);
                        initSlot(11, 21);
                        break;
                    case 7:
                        menuState[2] = 8;
                        initAnimation(3, 0,0, 2, 0, 0);
                        initSlot(2, 22);
                        initSlot(3, 23);
                        initSlot(4, 24);
                        initSlot(5, 25);
                        initSlot(6, 26);
                        initSlot(7, 27);
                        initSlot(8, 12);
                        break;
                    case 10:
                        for(int i = 0; i < 133; ++i) {
                            itemTable[i][0] = -1;
                        }

                        int j = 0;
                        for(int i = 1; i < 22; ++i) {
                            if(skillLevels[selectedSlots[counters2[2][0]]][i]>=0) {
                                itemTable[j][0] = (short)i;
                                ++j;
                            }
                        }
                        initAnimation(3, 0,0, Math.max(0,j-10+1), 0,1);
                        menuState[2] = 11;
                        initSlot(2, 29);
                        initSlot(3, 30);
                        initSlot(4, 31);
                        initSlot(5, 32);
                        initSlot(6, 33);
                        timers[7][2] = 0;
                        break;
                    case 15:
                        menuState[2] = 16;
                        initAnimation(3, 0,0, 2, 0, 0);
                        initSlot(2, 22);
                        initSlot(3, 23);
                        initSlot(4, 41);
                        initSlot(5, 25);
                        initSlot(6, 42);
                        initSlot(7, 43);
                        initSlot(8, 12);
                        break;
                    case 19:
                        initAnimation(3, 0,0,
                            countFittingItems(selectedSlots[counters2[2][0]]),
                            0, 5);
                        menuState[2] = 20;
                        initSlot(2, 22);
                        initSlot(3, 23);
                        initSlot(4, 24);
                        initSlot(5, 44);
                        initSlot(6, 45);
                        initSlot(7, 46);
                        initSlot(8, 47);
                        break;
                }
                playTrack(1, 17, 1);
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                menuState[2] = 0;
                playTrack(1, 19, 1);
                dirtyFlags |= 0xE8;
                setTextSlot(1, "");
                break;
            }
            break;
        case 5:
            handleGearTouch();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 3);
                if(counters2[3][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0xF00;
                }
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 3);
                if(counters2[3][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0xF00;
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                    for(int j = 0; j < 3; ++j) {
                        if(selectedSlots[j] >= 0) {
                            playerStats[selectedSlots[j]][44] = 0;
                        }
                    }

                    int i;
                    switch(skillTable[itemTable[counters2[3][0]][2]][4]) {
                        case 1:
                            i = 2;
                            while(i >= 0 && selectedSlots[i] < 0) {
                                --i;
                            }

                            initAnimation(4, 0,0, i+1, 0, 0);
                            playerStats[selectedSlots[0]][44] = 1;
                            break;
                        case 3:
                            initAnimation(4, counters2[2][0],counters2[2][0], counters2[2][0]+1, 0, 0);
                            playerStats[selectedSlots[counters2[2][0]]][44] = 1;
                            break;
                        case 9:
                            for(int j = 0; j < 3; ++j) {
                                if(selectedSlots[j] >= 0) {
                                    playerStats[selectedSlots[j]][44] = 1;
                                }
                            }
                            initAnimation(4, 0,0, 1, 0, 0);
                            break;
                    }

                    menuState[2] = 6;
                    initSlot(12, 14);
                    initSlot(13, 15);
                    initSlot(14, 16);
                    initSlot(15, 17);
                    playTrack(1, 17, 1);
                }
                if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                    int i = 2;
                    while(i >= 0 && selectedSlots[i] < 0) {
                        --i;
                    }

                    initAnimation(4, 0,0, i+1, 0, 0);
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                for(int i = 8; i < 12; ++i) {
                    timers[i][2] = 0;
                }

                menuState[2] = 4;
                playTrack(1, 19, 1);
                dirtyFlags = -1;
                break;
            }
            break;
        case 8:
            handleEquipTouch();

            if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                stepAnimationBackward(1, 2);
                if(counters2[2][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x1F8;
                }
                break;
            }
            if((pressedKeys & (0x4000 | 0x40)) != 0 || (heldKeys2 & (0x4000 | 0x40)) != 0) {
                stepAnimationForward(1, 2);
                if(counters2[2][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x1F8;
                }
                break;
            }
            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 3);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x1C0;
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 3);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x1C0;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                int i = 0;

                if(memberInfo[selectedSlots[counters2[2][0]]][2+counters2[3][0]]>=0) {
                    itemTable[0][2] = -1;
                    ++i;
                }

                for(int j = levelBounds[counters2[3][0]]; j < levelBounds[counters2[3][0]+1]; ++j) {
                    if((skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][10]&(1<<j))!=0) {
                        for(int k = 0; k < 133; ++k) {
                            if(inventory[k][0] < 0) {
                                break;
                            }
                            if(inventory[k][0] >= itemTypeStarts[j] && inventory[k][0] < itemTypeStarts[j+1]) {
                                if(memberInfo[selectedSlots[counters2[2][0]]][2+counters2[3][0]]!=inventory[k][0]) {
                                    itemTable[i][0] = (short)k;
                                    itemTable[i][1] = 0;
                                    itemTable[i][2] = inventory[k][0];
                                    itemTable[i][3] = inventory[k][1];
                                    ++i;
                                }
                            }
                        }
                    }
                }

                for(int j = 0; j < 3; ++j) {
                    if(selectedSlots[j]<0 || memberInfo[selectedSlots[j]][2+counters2[3][0]]<0) {
                        continue;
                    }

                    for(int k = 0; k < i; ++k) {
                        if(itemTable[k][2] == memberInfo[selectedSlots[j]][2+counters2[3][0]]) {
                            --itemTable[k][3];
                            if(itemTable[k][3] <= 0) {
                                for(; k < i-1; ++k) {
                                    System.arraycopy(itemTable[k+1], 0, itemTable[k], 0, 4);
                                }
                                --i;
                            }
                            break;
                        }
                    }
                }

                initAnimation(4, 0,0, i, 0, 4);
                menuState[2] = 9;
                initSlot(9, 28);
                playTrack(1, 17, 1);
                dirtyFlags |= 0x330;
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                timers[8][2] = 0;

                menuState[2] = 7;
                playTrack(1, 19, 1);
                dirtyFlags = -1;
                break;
            }
            break;
        case 9:
            handleItemListTouch();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 4);
                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x330;
                }
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 4);
                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x330;
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                if(counters2[4][2] > 0) {
                    memberInfo[selectedSlots[counters2[2][0]]][2+counters2[3][0]] = itemTable[counters2[4][0]][2];
                    recalcShipStats(selectedSlots[counters2[2][0]]);
                    timers[9][2] = 0;
                    menuState[2] = 8;
                    playTrack(1, 17, 1);
                    dirtyFlags |= 0x1F0;
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                timers[9][2] = 0;
                menuState[2] = 8;
                playTrack(1, 19, 1);
                dirtyFlags |= 0x1F0;
                break;
            }
            break;
        case 11:
        case 12:
            handleBackTap();

            if((pressedKeys & (0x4000 | 0x40 | 0x2000 | 0x10)) != 0 || (heldKeys2 & (0x4000 | 0x40 | 0x2000 | 0x10)) != 0) {
                if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                    stepAnimationBackward(1, 2);
                }
                else {
                    stepAnimationForward(1, 2);
                }
                if(counters2[2][6] != 0) {
                    for(int i = 0; i < 133; ++i) {
                        itemTable[i][0] = -1;
                    }

                    int j = 0;
                    for(int i = 1; i < 22; ++i) {
                        if(skillLevels[selectedSlots[counters2[2][0]]][i]>=0) {
                            itemTable[j][0] = (short)i;
                            ++j;
                        }
                    }
                    initAnimation(3, 0,0, Math.max(0,j-10+1), 0,1);

                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x78;
                }
                break;
            }
            if((pressedKeys & 0x9104) != 0 || (heldKeys2 & 0x9104) != 0) {
                if(menuState[2] == 12) {
                    if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                        stepAnimationBackward(0, 3);
                    }
                    else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                        stepAnimationForward(0, 3);
                    }
                    if(counters2[3][6] != 0) {
                        playTrack(1, 18, 1);
                        dirtyFlags |= 0x10;
                    }
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                switch(menuState[2]) {
                    case 11:
                        menuState[2] = 12;
                        initSlot(4, 34);
                        timers[5][2] = 0;
                        timers[6][2] = 0;
                        break;
                    case 12:
                        menuState[2] = 11;
                        initSlot(4, 31);
                        initSlot(5, 32);
                        initSlot(6, 33);
                        break;
                }

                playTrack(1, 17, 1);
                dirtyFlags |= 0xC;
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                menuState[2] = 10;
                playTrack(1, 19, 1);
                dirtyFlags = -1;
                break;
            }
            break;
        case 13:
            handleStartTouch();

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                dirtyFlags |= 0x100 << counters2[2][0];
                stepAnimationBackward(1, 2);

                if(counters2[2][6] != 0) {
                    initAnimation(3,
                            playerStats[selectedSlots[counters2[2][0]]][42],
                            0, 2, 0, 0);

                    dirtyFlags |= (0x100 << counters2[2][0]) | 0x1000;
                    playTrack(1, 18, 1);
                    break;
                }
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                dirtyFlags |= 0x100 << counters2[2][0];
                stepAnimationForward(1, 2);

                if(counters2[2][6] != 0) {
                    initAnimation(3,
                            playerStats[selectedSlots[counters2[2][0]]][42],
                            0, 2, 0, 0);

                    dirtyFlags |= (0x100 << counters2[2][0]) | 0x1000;
                    playTrack(1, 18, 1);
                    break;
                }
                break;
            }
            if((pressedKeys & (0x4000 | 0x40 | 0x2000 | 0x10)) != 0 || (heldKeys2 & (0x4000 | 0x40 | 0x2000 | 0x10)) != 0) {
                if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                    stepAnimationBackward(0, 3);
                }
                else {
                    stepAnimationForward(0, 3);
                }
                if(counters2[3][6] != 0) {
                    playerStats[selectedSlots[counters2[2][0]]][42] = (short)counters2[3][0];
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x100 << counters2[2][0];
                    dirtyFlags |= 0x1000;
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                int i = 0;
                while(i < 3) {
                    if(selectedSlots[i] >= 0 && playerStats[selectedSlots[i]][3] > 0 && playerStats[selectedSlots[i]][42] == 0) {
                        break;
                    }
                    ++i;
                }

                if(i == 3) {
                    setTextSlot(0, null);
                    menuState[2] = 14;
                    initSlot(14, 40);
                    playTrack(1, 19, 1);
                    break;
                }

                for(int j = 8; j < 14; ++j) {
                    timers[j][2] = 0;
                }

                menuState[2] = 0;
                dirtyFlags = -1;
                setTextSlot(1, "");
                playTrack(1, 19, 1);
                break;
            }
            break;
        case 14:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 240
                    && pointerY >= viewOrigin[1] && pointerY <= viewOrigin[1] + 320)
                || (pressedKeys & (0x10000 | 0x20)) != 0) {
                pointerY = pointerX = 0;
                timers[14][2] = 0;
                menuState[2] = 13;
                playTrack(1, 17, 1);
                dirtyFlags |= 0x1700;
                setTextSlot(0, "");
                break;
            }
            break;
        case 16:
            if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319) {
                pointerY = pointerX = 0;
                    int i = 0, weaponSum = 0, armorSum = 0;
                for(int j = 4; j <= 5; ++j) {
                    if(memberInfo[selectedSlots[counters2[2][0]]][j] >= 0) {
                        i += itemStats[memberInfo[selectedSlots[counters2[2][0]]][j]][36];
                        weaponSum += itemStats[memberInfo[selectedSlots[counters2[2][0]]][j]][37];
                        armorSum += itemStats[memberInfo[selectedSlots[counters2[2][0]]][j]][38];
                    }
                }

                if(skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][0] > i
                        || skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][1] > weaponSum
                        || skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][2] > armorSum) {
                    menuState[2] = 18;
                    initSlot(10, 40);
                    setTextSlot(0, null);
                }
                else {
                    initSlot(2, 5);
                    initSlot(3, 6);
                    initSlot(4, 7);
                    initSlot(5, 8);
                    initSlot(6, 9);
                    initSlot(7, 10);
                    timers[8][2] = 0;
                    menuState[2] = 15;
                    dirtyFlags = -1;
                }

                playTrack(1, 19, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+6 && pointerX <= viewOrigin[0]+131
                    && pointerY >= viewOrigin[1]+121 && pointerY <= viewOrigin[1]+176) {
                pointerY = pointerX = 0;
                counters2[3][0] = 0;
                int j = 0;
                if(memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]]>=0) {
                    itemTable[0][2] = -1;
                    ++j;
                }
                for(int i = 0; i < 133; ++i) {
                    if(inventory[i][0] < 0) {
                        break;
                    }
                    if(inventory[i][0] >= rangeBounds[3] && inventory[i][0] < rangeBounds[4]) {
                        if(inventory[i][1] > 0 && memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] != inventory[i][0]) {
                            itemTable[j][0] = (short)i;
                            itemTable[j][1] = 0;
                            itemTable[j][2] = inventory[i][0];
                            itemTable[j][3] = inventory[i][1];
                            ++j;
                        }
                    }
                }

                for(int i = 0; i < 3; ++i) {
                    if(selectedSlots[i] < 0) {
                        continue;
                    }
                    for(int l = 0; l < 2; ++l) {
                        if(memberInfo[selectedSlots[i]][l+4] < 0) {
                            continue;
                        }
                        for(int k = 0; k < j; ++k) {
                            if(itemTable[k][2] == memberInfo[selectedSlots[i]][l+4]) {
                                --itemTable[k][3];
                                if(itemTable[k][3] <= 0) {
                                    for(; k < j-1; ++k) {
                                        System.arraycopy(itemTable[k+1], 0, itemTable[k], 0, 4);
                                    }
                                    --j;
                                }
                                break;
                            }
                        }
                    }
                }
                if(memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]>=0) {
                    int i = 0;
                    while(i < 13) {
                        if(memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]>=attrBounds[i]&&memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]<attrBounds[i+1]) {
                            break;
                        }
                    ++i;
                    }
                    for(int k = j-1; k>=0; --k) {
                        if(itemTable[k][2]>=attrBounds[i] && itemTable[k][2]<attrBounds[i+1]) {
                            for(int m = k; m < j-1; ++m) {
                                System.arraycopy(itemTable[m+1], 0, itemTable[m], 0, 4);
                            }
                        --j;
                        }
                    }
                }
                initAnimation(4, 0,0, j, 0, 4);
                menuState[2] = 17;
                initSlot(9, 28);

                playTrack(1, 17, 1);
                dirtyFlags |= 0x130;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+6 && pointerX <= viewOrigin[0]+131
                    && pointerY >= viewOrigin[1]+189 && pointerY <= viewOrigin[1]+246) {
                pointerY = pointerX = 0;
                counters2[3][0] = 1;
                int j = 0;
                if(memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]]>=0) {
                    itemTable[0][2] = -1;
                    ++j;
                }
                for(int i = 0; i < 133; ++i) {
                    if(inventory[i][0] < 0) {
                        break;
                    }
                    if(inventory[i][0] >= rangeBounds[3] && inventory[i][0] < rangeBounds[4]) {
                        if(inventory[i][1] > 0 && memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] != inventory[i][0]) {
                            itemTable[j][0] = (short)i;
                            itemTable[j][1] = 0;
                            itemTable[j][2] = inventory[i][0];
                            itemTable[j][3] = inventory[i][1];
                            ++j;
                        }
                    }
                }
                for(int i = 0; i < 3; ++i) {
                    if(selectedSlots[i] < 0) {
                        continue;
                    }
                    for(int l = 0; l < 2; ++l) {
                        if(memberInfo[selectedSlots[i]][l+4] < 0) {
                            continue;
                        }
                        for(int k = 0; k < j; ++k) {
                            if(itemTable[k][2] == memberInfo[selectedSlots[i]][l+4]) {
                                --itemTable[k][3];
                                if(itemTable[k][3] <= 0) {
                                    for(; k < j-1; ++k) {
                                        System.arraycopy(itemTable[k+1], 0, itemTable[k], 0, 4);
                                    }
                                    --j;
                                }
                                break;
                            }
                        }
                    }
                }
                if(memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]>=0) {
                    int i = 0;
                    while(i < 13) {
                        if(memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]>=attrBounds[i]&&memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]<attrBounds[i+1]) {
                            break;
                        }
                    ++i;
                    }
                    for(int k = j-1; k>=0; --k) {
                        if(itemTable[k][2]>=attrBounds[i] && itemTable[k][2]<attrBounds[i+1]) {
                            for(int m = k; m < j-1; ++m) {
                                System.arraycopy(itemTable[m+1], 0, itemTable[m], 0, 4);
                            }
                        --j;
                        }
                    }
                }
                initAnimation(4, 0,0, j, 0, 4);
                menuState[2] = 17;
                initSlot(9, 28);

                playTrack(1, 17, 1);
                dirtyFlags |= 0x130;
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 3);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x1F0;
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 3);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x1F0;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                int i = 0;
                if(memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]]>=0) {
                    itemTable[0][2] = -1;
                    ++i;
                }
                for(int j = 0; j < 133; ++j) {
                    if(inventory[j][0] < 0) {
                        break;
                    }
                    if(inventory[j][0]>=rangeBounds[3]&&inventory[j][0]<rangeBounds[4]) {
                        if(inventory[j][1]>0&&memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]]!=inventory[j][0]) {
                            itemTable[i][0] = (short)j;
                            itemTable[i][1] = 0;
                            itemTable[i][2] = inventory[j][0];
                            itemTable[i][3] = inventory[j][1];
                            ++i;
                        }
                    }
                }
                for(int j = 0; j < 3; ++j) {
                    if(selectedSlots[j]<0) {
                        continue;
                    }
                    for(int l = 0; l < 2; ++l) {
                        if(memberInfo[selectedSlots[j]][l+4]<0) {
                            continue;
                        }
                        for(int k = 0; k < i; ++k) {
                            if(itemTable[k][2] == memberInfo[selectedSlots[j]][l+4]) {
                                --itemTable[k][3];
                                if(itemTable[k][3]<=0) {
                                    for(; k<i-1; ++k) {
                                        System.arraycopy(itemTable[k+1], 0, itemTable[k], 0, 4);
                                    }
                                    --i;
                                }
                                break;
                            }
                        }
                    }
                }
                if(memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]>=0) {
                    int j = 0;
                    while(j < 13) {
                        if(memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]>=attrBounds[j]&&memberInfo[selectedSlots[counters2[2][0]]][4+(counters2[3][0]^1)]<attrBounds[j+1]) {
                            break;
                        }
                        ++j;
                    }
                    for(int l = i-1; l>=0; --l) {
                        if(itemTable[l][2]>=attrBounds[j] && itemTable[l][2]<attrBounds[j+1]) {
                            for(int k = l; k<i-1; ++k) {
                                System.arraycopy(itemTable[k+1], 0, itemTable[k], 0, 4);
                            }
                            --i;
                        }
                    }
                }
                initAnimation(4, 0,0, i, 0, 4);
                menuState[2] = 17;
                initSlot(9, 28);

                playTrack(1, 17, 1);
                dirtyFlags |= 0x130;
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                int i = 0, j = 0, l = 0;
                for(int k = 4; k <= 5; ++k) {
                    if(memberInfo[selectedSlots[counters2[2][0]]][k] >= 0) {
                        i += itemStats[memberInfo[selectedSlots[counters2[2][0]]][k]][36];
                        j += itemStats[memberInfo[selectedSlots[counters2[2][0]]][k]][37];
                        l += itemStats[memberInfo[selectedSlots[counters2[2][0]]][k]][38];
                    }
                }

                if(skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][0] > i
                        || skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][1] > j
                        || skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][2] > l) {
                    menuState[2] = 18;
                    initSlot(10, 40);
                    setTextSlot(0, null);
                }
                else {
                    initSlot(2, 5);
                    initSlot(3, 6);
                    initSlot(4, 7);
                    initSlot(5, 8);
                    initSlot(6, 9);
                    initSlot(7, 10);
                    timers[8][2] = 0;
                    menuState[2] = 15;
                    dirtyFlags = -1;
                }

                playTrack(1, 19, 1);
                break;
            }
            break;
        case 17:
            if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319) {
                pointerY = pointerX = 0;
                timers[9][2] = 0;
                menuState[2] = 16;

                playTrack(1, 19, 1);
                dirtyFlags |= 0x1F0;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+6 && pointerX <= viewOrigin[0]+135
                    && pointerY >= viewOrigin[1]+89 && pointerY <= viewOrigin[1]+102) {
                pointerY = pointerX = 0;
                if(counters2[4][2] > 0) {
                    counters2[4][0] = 0;

                    if(counters2[4][2] > 0) {
                        memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] = itemTable[counters2[4][0]][2];
                        recalcShipStats(selectedSlots[counters2[2][0]]);
                        timers[9][2] = 0;
                        menuState[2] = 16;

                        playTrack(1, 17, 1);
                        dirtyFlags |= 0x1F0;
                    }
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+6 && pointerX <= viewOrigin[0]+135
                    && pointerY >= viewOrigin[1]+111 && pointerY <= viewOrigin[1]+123) {
                pointerY = pointerX = 0;
                if(counters2[4][2] >= 2) {
                    counters2[4][0] = 1;

                    if(counters2[4][2] > 0) {
                        memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] = itemTable[counters2[4][0]][2];
                        recalcShipStats(selectedSlots[counters2[2][0]]);
                        timers[9][2] = 0;
                        menuState[2] = 16;

                        playTrack(1, 17, 1);
                        dirtyFlags |= 0x1F0;
                    }
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+6 && pointerX <= viewOrigin[0]+135
                    && pointerY >= viewOrigin[1]+130 && pointerY <= viewOrigin[1]+143) {
                pointerY = pointerX = 0;
                if(counters2[4][2] >= 3) {
                    counters2[4][0] = 2;

                    if(counters2[4][2] > 0) {
                        memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] = itemTable[counters2[4][0]][2];
                        recalcShipStats(selectedSlots[counters2[2][0]]);
                        timers[9][2] = 0;
                        menuState[2] = 16;

                        playTrack(1, 17, 1);
                        dirtyFlags |= 0x1F0;
                    }
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+6 && pointerX <= viewOrigin[0]+135
                    && pointerY >= viewOrigin[1]+152 && pointerY <= viewOrigin[1]+164) {
                pointerY = pointerX = 0;
                if(counters2[4][2] >= 4) {
                    counters2[4][0] = 3;

                    if(counters2[4][2] > 0) {
                        memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] = itemTable[counters2[4][0]][2];
                        recalcShipStats(selectedSlots[counters2[2][0]]);
                        timers[9][2] = 0;
                        menuState[2] = 16;

                        playTrack(1, 17, 1);
                        dirtyFlags |= 0x1F0;
                    }
                }
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 4);

                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x330;
                    break;
                }
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 4);

                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x330;
                    break;
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                if(counters2[4][2] > 0) {
                    memberInfo[selectedSlots[counters2[2][0]]][4+counters2[3][0]] = itemTable[counters2[4][0]][2];
                    recalcShipStats(selectedSlots[counters2[2][0]]);
                    timers[9][2] = 0;
                    menuState[2] = 16;

                    playTrack(1, 17, 1);
                    dirtyFlags |= 0x1F0;
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                timers[9][2] = 0;
                menuState[2] = 16;
                playTrack(1, 19, 1);
                dirtyFlags |= 0x1F0;
                break;
            }
            break;
        case 18:
            if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 240
                    && pointerY >= viewOrigin[1] && pointerY <= viewOrigin[1] + 320) {
                pointerY = pointerX = 0;
                memberInfo[selectedSlots[counters2[2][0]]][1] = 0;
                recalcShipStats(selectedSlots[counters2[2][0]]);

                initAnimation(3, 0,0,
                    countFittingItems(selectedSlots[counters2[2][0]]),
                    0, 5);
                menuState[2] = 20;
                counters2[1][0] = 6;
                initSlot(2, 22);
                initSlot(3, 23);
                initSlot(4, 24);
                initSlot(5, 44);
                initSlot(6, 45);
                initSlot(7, 46);
                initSlot(8, 47);
                timers[9][2] = 0;
                timers[10][2] = 0;

                setTextSlot(0, "");
                playTrack(1, 17, 1);
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                memberInfo[selectedSlots[counters2[2][0]]][1] = 0;
                recalcShipStats(selectedSlots[counters2[2][0]]);

                initAnimation(3, 0,0,
                    countFittingItems(selectedSlots[counters2[2][0]]),
                    0, 5);
                menuState[2] = 20;
                counters2[1][0] = 6;
                initSlot(2, 22);
                initSlot(3, 23);
                initSlot(4, 24);
                initSlot(5, 44);
                initSlot(6, 45);
                initSlot(7, 46);
                initSlot(8, 47);
                timers[9][2] = 0;
                timers[10][2] = 0;

                setTextSlot(0, "");
                playTrack(1, 17, 1);
                break;
            }
            break;
        case 20:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                pointerY = pointerX = 0;

                boolean flag = false;
                for(int j = 0; j < 2; ++j) {
                    if(memberInfo[selectedSlots[counters2[2][0]]][j+2] >= 0) {
                        for(int i = 0; i < 9; ++i) {
                        if(memberInfo[selectedSlots[counters2[2][0]]][j+2] >= itemTypeStarts[i] && memberInfo[selectedSlots[counters2[2][0]]][j+2] < itemTypeStarts[i+1]) {
                            if((skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][10]&(1<<i))==0) {
                                flag = true;
                                memberInfo[selectedSlots[counters2[2][0]]][j+2] = -1;
                            }
                            break;
                        }
                    }
                    }
                }
            if(flag) {
                setTextSlot(0, null);
                recalcShipStats(selectedSlots[counters2[2][0]]);

                menuState[2] = 23;
                initSlot(9, 48);
            }
            else {
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                timers[8][2] = 0;
                menuState[2] = 19;
                dirtyFlags = -1;
            }

            playTrack(1, 19, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+9 && pointerX <= viewOrigin[0]+132
                    && pointerY >= viewOrigin[1]+121 && pointerY <= viewOrigin[1]+141) {
                pointerY = pointerX = 0;
                counters2[3][0] = 0;
                if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                    menuState[2] = 21;
                    initAnimation(4, 0, 0, 2, 0, 0);
                        initSlot(9, 48);
                        playTrack(1, 17, 1);
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+9 && pointerX <= viewOrigin[0]+132
                    && pointerY >= viewOrigin[1]+143 && pointerY <= viewOrigin[1]+159) {
                pointerY = pointerX = 0;
                if(counters2[3][2] >= 2) {
                    counters2[3][0] = 1;
                    if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                        menuState[2] = 21;
                        initAnimation(4, 0, 0, 2, 0, 0);
                            initSlot(9, 48);
                            playTrack(1, 17, 1);
                    }
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+9 && pointerX <= viewOrigin[0]+132
                    && pointerY >= viewOrigin[1]+162 && pointerY <= viewOrigin[1]+178) {
                pointerY = pointerX = 0;
                if(counters2[3][2] >= 3) {
                    counters2[3][0] = 2;
                    if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                        menuState[2] = 21;
                        initAnimation(4, 0, 0, 2, 0, 0);
                            initSlot(9, 48);
                            playTrack(1, 17, 1);
                    }
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+9 && pointerX <= viewOrigin[0]+132
                    && pointerY >= viewOrigin[1]+182 && pointerY <= viewOrigin[1]+198) {
                pointerY = pointerX = 0;
                if(counters2[3][2] >= 4) {
                    counters2[3][0] = 3;
                    if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                        menuState[2] = 21;
                        initAnimation(4, 0, 0, 2, 0, 0);
                            initSlot(9, 48);
                            playTrack(1, 17, 1);
                    }
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+9 && pointerX <= viewOrigin[0]+132
                    && pointerY >= viewOrigin[1]+204 && pointerY <= viewOrigin[1]+220) {
                pointerY = pointerX = 0;
                if(counters2[3][2] >= 5) {
                    counters2[3][0] = 4;
                    if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                        menuState[2] = 21;
                        initAnimation(4, 0, 0, 2, 0, 0);
                            initSlot(9, 48);
                            playTrack(1, 17, 1);
                    }
                }
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 3);
                if(counters2[3][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x1F0;
                    break;
                }
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 3);
                if(counters2[3][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x1F0;
                    break;
                }
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                if(counters2[3][2] > 0 && itemTable[counters2[3][0]][1] > 0) {
                    menuState[2] = 21;
                    initAnimation(4, 0,0, 2, 0,0);
                    initSlot(9, 48);

                    playTrack(1, 17, 1);
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                boolean flag = false;
                for(int j = 0; j < 2; ++j) {
                    if(memberInfo[selectedSlots[counters2[2][0]]][j+2] >= 0) {
                        for(int i = 0; i < 9; ++i) {
                            if(memberInfo[selectedSlots[counters2[2][0]]][j+2] >= itemTypeStarts[i] && memberInfo[selectedSlots[counters2[2][0]]][j+2] < itemTypeStarts[i+1]) {
                                if((skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][10]&(1<<i))==0) {
                                    flag = true;
                                    memberInfo[selectedSlots[counters2[2][0]]][j+2] = -1;
                                }
                                break;
                            }
                        }
                    }
                }
                if(flag) {
                    setTextSlot(0, null);
                    recalcShipStats(selectedSlots[counters2[2][0]]);

                    menuState[2] = 23;
                    initSlot(9, 48);
                }
                else {
                    initSlot(2, 5);
                    initSlot(3, 6);
                    initSlot(4, 7);
                    initSlot(5, 8);
                    initSlot(6, 9);
                    initSlot(7, 10);
                    timers[8][2] = 0;
                    menuState[2] = 19;
                    dirtyFlags = -1;
                }

                playTrack(1, 19, 1);
                break;
            }
            break;
        case 21:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                pointerY = pointerX = 0;
                menuState[2] = 20;
                timers[9][2] = 0;
                playTrack(1, 19, 1);
                dirtyFlags |= 0x70;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+52 && pointerX <= viewOrigin[0]+52+56
                    && pointerY >= viewOrigin[1]+52+51 && pointerY <= viewOrigin[1]+52+51+33) {
                pointerY = pointerX = 0;
                counters2[4][0] = 0;
                setTextSlot(0, null);

                if(skillLevels[
                    selectedSlots[counters2[2][0]]][
                    itemTable[counters2[3][0]][2]]<0) {
                    skillLevels[
                        selectedSlots[counters2[2][0]]][
                        itemTable[counters2[3][0]][2]] = 0;
                }
                memberInfo[
                    selectedSlots[counters2[2][0]]][
                    1] = itemTable[counters2[3][0]][2];
                recalcShipStats(selectedSlots[counters2[2][0]]);

                for(int i = 0; i < counters2[3][2]; ++i) {
                    itemTable[i][1] = (byte)(itemTable[i][2]==memberInfo[selectedSlots[counters2[2][0]]][1] ? 0 : 1);
                }

                menuState[2] = 22;
                dirtyFlags |= 0x3F0;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+131 && pointerX <= viewOrigin[0]+131+58
                    && pointerY >= viewOrigin[1]+52+51 && pointerY <= viewOrigin[1]+52+51+33) {
                pointerY = pointerX = 0;
                counters2[4][0] = 1;
                menuState[2] = 20;
                timers[9][2] = 0;
                dirtyFlags |= 0x70;
            }

            if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                stepAnimationBackward(1, 4);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x200;
                break;
            }
            else if((pressedKeys & (0x4000 | 0x40)) != 0 || (heldKeys2 & (0x4000 | 0x40)) != 0) {
                stepAnimationForward(1, 4);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x200;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                playTrack(1, 17, 1);

                if(counters2[4][0] == 0) {
                    setTextSlot(0, null);

                    if(skillLevels[
                        selectedSlots[counters2[2][0]]][
                        itemTable[counters2[3][0]][2]]<0) {
                        skillLevels[
                            selectedSlots[counters2[2][0]]][
                            itemTable[counters2[3][0]][2]] = 0;
                    }
                    memberInfo[
                        selectedSlots[counters2[2][0]]][
                        1] = itemTable[counters2[3][0]][2];
                    recalcShipStats(selectedSlots[counters2[2][0]]);

                    for(int i = 0; i < counters2[3][2]; ++i) {
                        itemTable[i][1] = (byte)(itemTable[i][2]==memberInfo[selectedSlots[counters2[2][0]]][1] ? 0 : 1);
                    }

                    menuState[2] = 22;
                    dirtyFlags |= 0x3F0;
                    break;
                }
                else {
                    menuState[2] = 20;
                    timers[9][2] = 0;
                    dirtyFlags |= 0x70;
                    break;
                }
            }
            if((pressedKeys & 0x20000) != 0) {
                menuState[2] = 20;
                timers[9][2] = 0;
                playTrack(1, 19, 1);
                dirtyFlags |= 0x70;
                break;
            }
            break;
        case 22:
            if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 240
                    && pointerY >= viewOrigin[1] && pointerY <= viewOrigin[1] + 320) {
                pointerY = pointerX = 0;
                menuState[2] = 20;
                timers[9][2] = 0;
                playTrack(1, 17, 1);
                dirtyFlags |= 0x70;
                setTextSlot(0, "");
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                menuState[2] = 20;
                timers[9][2] = 0;
                playTrack(1, 17, 1);
                dirtyFlags |= 0x70;
                setTextSlot(0, "");
                break;
            }
            break;
        case 23:
            handleTitleTap();

            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                menuState[2] = 8;
                counters2[1][0] = 2;
                initAnimation(3, 0,0, 2, 0, 0);
                initSlot(2, 22);
                initSlot(3, 23);
                initSlot(4, 24);
                initSlot(5, 25);
                initSlot(6, 26);
                initSlot(7, 27);
                initSlot(8, 12);
                timers[9][2] = 0;

                setTextSlot(0, "");
                playTrack(1, 17, 1);
                break;
            }
            break;
        case 24:
            if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319) {
                pointerY = pointerX = 0;
                timers[8][2] = 0;
                menuState[2] = 0;
                playTrack(1, 19, 1);
                dirtyFlags |= 0xE8;
                setTextSlot(1, "");
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+25 && pointerX <= viewOrigin[0]+25+47
                    && pointerY >= viewOrigin[1]+135 && pointerY <= viewOrigin[1]+152) {
                pointerY = pointerX = 0;
                counters2[2][0] = 0;

                playTrack(1, 17, 1);
                loadResource(1, 5 | (256 << counters2[2][0]));
                menuState[2] = (byte)(25 + (counters2[2][0] << 1));

                initAnimation(3, dataBytes1[0],0, 3, 0, 0);
                int i = 10*counters2[2][0];
                initSlot(2, 50 + i);
                initSlot(3, 51 + i);
                initSlot(4, 52 + i);
                initSlot(5, 54 + i);
                initSlot(6, 55 + i);
                initSlot(7, 56 + i);
                initSlot(8, 57 + i);
                initSlot(9, 58 + i);
                initSlot(10, 59 + i);
                initSlot(11, 53 + i);
                dirtyFlags |= 0x100;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+25 && pointerX <= viewOrigin[0]+25+47
                    && pointerY >= viewOrigin[1]+157 && pointerY <= viewOrigin[1]+170) {
                pointerY = pointerX = 0;
                counters2[2][0] = 1;

                playTrack(1, 17, 1);
                loadResource(1, 5 | (256 << counters2[2][0]));
                menuState[2] = (byte)(25 + (counters2[2][0] << 1));

                initAnimation(3, dataBytes1[0],0, 3, 0, 0);
                int i = 10*counters2[2][0];
                initSlot(2, 50 + i);
                initSlot(3, 51 + i);
                initSlot(4, 52 + i);
                initSlot(5, 54 + i);
                initSlot(6, 55 + i);
                initSlot(7, 56 + i);
                initSlot(8, 57 + i);
                initSlot(9, 58 + i);
                initSlot(10, 59 + i);
                initSlot(11, 53 + i);
                dirtyFlags |= 0x100;
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 2);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x100;
                break;
            }
            if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 2);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x100;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                playTrack(1, 17, 1);

                loadResource(1, 5 | (256 << counters2[2][0]));
                menuState[2] = (byte)(25 + (counters2[2][0] << 1));

                initAnimation(3, dataBytes1[0],0, 3, 0, 0);
                int i = 10*counters2[2][0];
                initSlot(2, 50 + i);
                initSlot(3, 51 + i);
                initSlot(4, 52 + i);
                initSlot(5, 54 + i);
                initSlot(6, 55 + i);
                initSlot(7, 56 + i);
                initSlot(8, 57 + i);
                initSlot(9, 58 + i);
                initSlot(10, 59 + i);
                initSlot(11, 53 + i);
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                timers[8][2] = 0;
                menuState[2] = 0;
                playTrack(1, 19, 1);
                dirtyFlags |= 0xE8;
                setTextSlot(1, "");
                break;
            }
            break;
        case 25:
        case 27:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                pointerY = pointerX = 0;

                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                initSlot(8, 49);

                for(int i = 9; i < 12; ++i) {
                    timers[i][2] = 0;
                }

                menuState[2] = 24;
                releaseImage(1, 2);
                releaseImage(1, 3);
                playTrack(1, 19, 1);
                dirtyFlags = -1;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+4 && pointerX <= viewOrigin[0]+4+235
                    && pointerY >= viewOrigin[1]+42 && pointerY <= viewOrigin[1]+42+86) {
                pointerY = pointerX = 0;
                counters2[3][0] = 0;

                if(menuState[2]==25) {
                    if(archiveSlots[counters2[3][0]][0] == 0) {
                        menuState[2] = 29;
                        setTextSlot(0, null);
                    }
                    else {
                        menuState[2] = 26;
                        initAnimation(4, 1,0, 2, 0, 0);
                    }
                    initSlot(12, 70);

                    playTrack(1, 17, 1);

                }
                else {
                    if(archiveSlots[counters2[3][0]][0] > 0) {
                        menuState[2] = 28;
                        initAnimation(4, 1,0, 2, 0, 0);
                        initSlot(12, 70);

                        playTrack(1, 17, 1);
                    }
                }

                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+4 && pointerX <= viewOrigin[0]+4+235
                    && pointerY >= viewOrigin[1]+137 && pointerY <= viewOrigin[1]+137+83) {
                pointerY = pointerX = 0;
                counters2[3][0] = 1;


                if(menuState[2]==25) {
                    if(archiveSlots[counters2[3][0]][0] == 0) {
                        menuState[2] = 29;
                        setTextSlot(0, null);
                    }
                    else {
                        menuState[2] = 26;
                        initAnimation(4, 1,0, 2, 0, 0);
                    }
                    initSlot(12, 70);

                    playTrack(1, 17, 1);

                }
                else {
                    if(archiveSlots[counters2[3][0]][0] > 0) {
                        menuState[2] = 28;
                        initAnimation(4, 1,0, 2, 0, 0);
                        initSlot(12, 70);

                        playTrack(1, 17, 1);
                    }
                }
                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+4 && pointerX <= viewOrigin[0]+4+235
                    && pointerY >= viewOrigin[1]+230 && pointerY <= viewOrigin[1]+230+68) {
                pointerY = pointerX = 0;
                counters2[3][0] = 2;

                if(menuState[2]==25) {
                    if(archiveSlots[counters2[3][0]][0] == 0) {
                        menuState[2] = 29;
                        setTextSlot(0, null);
                    }
                    else {
                        menuState[2] = 26;
                        initAnimation(4, 1,0, 2, 0, 0);
                    }
                    initSlot(12, 70);

                    playTrack(1, 17, 1);

                }
                else {
                    if(archiveSlots[counters2[3][0]][0] > 0) {
                        menuState[2] = 28;
                        initAnimation(4, 1,0, 2, 0, 0);
                        initSlot(12, 70);

                        playTrack(1, 17, 1);
                    }
                }
                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
                stepAnimationBackward(1, 3);

                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
                playTrack(1, 18, 1);
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
                stepAnimationForward(1, 3);

                dirtyFlags |= (0x20<<counters2[3][0]) | 0x100 | 0x200 | 0x400;
                playTrack(1, 18, 1);
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                if(menuState[2]==25) {
                    if(archiveSlots[counters2[3][0]][0] == 0) {
                        menuState[2] = 29;
                        setTextSlot(0, null);
                    }
                    else {
                        menuState[2] = 26;
                        initAnimation(4, 1,0, 2, 0, 0);
                    }
                    initSlot(12, 70);

                    playTrack(1, 17, 1);

                    break;
                }
                else {
                    if(archiveSlots[counters2[3][0]][0] > 0) {
                        menuState[2] = 28;
                        initAnimation(4, 1,0, 2, 0, 0);
                        initSlot(12, 70);

                        playTrack(1, 17, 1);

                        break;
                    }
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);
                initSlot(8, 49);

                for(int i = 9; i < 12; ++i) {
                    timers[i][2] = 0;
                }

                menuState[2] = 24;
                releaseImage(1, 2);
                releaseImage(1, 3);

                playTrack(1, 19, 1);
                dirtyFlags = -1;
                break;
            }
            break;
        case 26:
        case 28:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                pointerY = pointerX = 0;
                if(menuState[2]==26) {
                    menuState[2] = 25;
                }
                else {
                    menuState[2] = 27;
                }
                timers[12][2] = 0;

                dirtyFlags |= 0x7FC;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+44 && pointerX <= viewOrigin[0]+112
                    && pointerY >= viewOrigin[1]+129 && pointerY <= viewOrigin[1]+149) {
                pointerY = pointerX = 0;
                counters2[4][0] = 0;

                if(menuState[2]==26) {
                    menuState[2] = 29;
                    setTextSlot(0, null);
                    dirtyFlags |= 0x1000;
                }
                else {
                    setTextStyle(19 + 1);
                    menuState[2] = 30;
                    setTextSlot(0, null);
                    dirtyFlags |= 0x1000;
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+130 && pointerX <= viewOrigin[0]+130+65
                    && pointerY >= viewOrigin[1]+129 && pointerY <= viewOrigin[1]+149) {
                pointerY = pointerX = 0;
                counters2[4][0] = 1;

                if(menuState[2]==26) {
                    menuState[2] = 25;
                }
                else {
                    menuState[2] = 27;
                }
                timers[12][2] = 0;

                dirtyFlags |= 0x7FC;
            }

            if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                stepAnimationBackward(1, 4);

                playTrack(1, 18, 1);
                dirtyFlags |= 0x1000;
                break;
            }
            else if((pressedKeys & (0x4000 | 0x40)) != 0 || (heldKeys2 & (0x4000 | 0x40)) != 0) {
                stepAnimationForward(1, 4);

                playTrack(1, 18, 1);
                dirtyFlags |= 0x1000;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0 || (pressedKeys & 0x20000) != 0) {
                if((pressedKeys & (0x10000 | 0x20)) != 0) {
                    playTrack(1, 17, 1);
                }
                else {
                    playTrack(1, 19, 1);
                }

                if(counters2[4][0] == 0 && (pressedKeys & (0x10000 | 0x20)) != 0) {
                    if(menuState[2]==26) {
                        menuState[2] = 29;
                        setTextSlot(0, null);
                        dirtyFlags |= 0x1000;
                        break;
                    }
                    else {
                        setTextStyle(19 + 1);
                        menuState[2] = 30;
                        setTextSlot(0, null);
                        break;
                    }
                }
                else {
                    if(menuState[2]==26) {
                        menuState[2] = 25;
                    }
                    else {
                        menuState[2] = 27;
                    }
                    timers[12][2] = 0;

                    dirtyFlags |= 0x7FC;
                    break;
                }
            }
            break;
        case 29:
            saveState(counters2[3][0], 1, -1);
            menuState[2] = 25;

            timers[12][2] = 0;
            setTextSlot(0, "");
            dirtyFlags |= 0x7FC;
            break;
        case 30:
            if(battleResults[2]==0) {
                battleOver = true;
                return;
            }
            else {
                if(battleResults[2]<0) {
                    releaseImage(1, 5);
                    releaseImage(1, 2);
                    releaseImage(1, 3);

                    for(int i = 0; i < 17; ++i) {
                        timers[i][2] = 0;
                    }

                    parseRecord(counters2[3][0], false);

                    menuState[0] = 4;
                    menuState[1] = 0;
                    menuState[2] = 0;

                    if(menuState2[0]==0) {
                        setTextSlot(0, "");
                        if(isFlagSet(5) && getStat(0) == 0) {
                            setTextSlot(1, counters[0] == 0 ? "" : "");
                        }
                        else if(getStat(0) == 1) {
                            setTextSlot(1, "");
                        }
                    }

                    dirtyFlags = -1;
                    battleOver = false;
                }
            }
            break;
        case 31:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                pointerY = pointerX = 0;
                playTrack(1, 19, 1);
                saveRecord(2, 0, settings, 0, 4);
                initSlot(2, 5);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);

                menuState[2] = 0;
                dirtyFlags = -1;
                setTextSlot(1, "");
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+45 && pointerX <= viewOrigin[0]+101
                    && pointerY >= viewOrigin[1]+74 && pointerY <= viewOrigin[1]+109) {
                pointerY = pointerX = 0;
                counters2[2][0] = 0;

                initAnimation(3, settings[0],0, 6, 0, 0);
                dirtyFlags |= 0x80;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+45 && pointerX <= viewOrigin[0]+101
                    && pointerY >= viewOrigin[1]+119 && pointerY <= viewOrigin[1]+155) {
                pointerY = pointerX = 0;
                counters2[2][0] = 1;

                initAnimation(3, settings[1],0, 2, 0, 0);
                dirtyFlags |= 0x80;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+45 && pointerX <= viewOrigin[0]+101
                    && pointerY >= viewOrigin[1]+169 && pointerY <= viewOrigin[1]+202) {
                pointerY = pointerX = 0;
                counters2[2][0] = 2;

                initAnimation(3, settings[2],0, 4, 0, 0);
                dirtyFlags |= 0x80;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+110 && pointerX <= viewOrigin[0]+134
                    && pointerY >= viewOrigin[1]+74 && pointerY <= viewOrigin[1]+98) {
                pointerY = pointerX = 0;
                stepAnimationBackward(0, 3);

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+212 && pointerX <= viewOrigin[0]+236
                    && pointerY >= viewOrigin[1]+74 && pointerY <= viewOrigin[1]+98) {
                pointerY = pointerX = 0;
                stepAnimationForward(0, 3);

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+125 && pointerX <= viewOrigin[0]+160
                    && pointerY >= viewOrigin[1]+121 && pointerY <= viewOrigin[1]+148) {
                pointerY = pointerX = 0;
                stepAnimationBackward(0, 3);

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+184 && pointerX <= viewOrigin[0]+224
                    && pointerY >= viewOrigin[1]+119 && pointerY <= viewOrigin[1]+153) {
                pointerY = pointerX = 0;
                stepAnimationForward(0, 3);

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                }
            }


            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+123 && pointerX <= viewOrigin[0]+159
                    && pointerY >= viewOrigin[1]+165 && pointerY <= viewOrigin[1]+199) {
                pointerY = pointerX = 0;
                stepAnimationBackward(0, 3);

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+184 && pointerX <= viewOrigin[0]+224
                    && pointerY >= viewOrigin[1]+165 && pointerY <= viewOrigin[1]+199) {
                pointerY = pointerX = 0;
                stepAnimationForward(0, 3);

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                }
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 2);

                switch(counters2[2][0]) {
                    case 0:
                        initAnimation(3, settings[0],0, 6, 0, 0);
                        break;
                    case 1:
                        initAnimation(3, settings[1],0, 2, 0, 0);
                        break;
                    case 2:
                        initAnimation(3, settings[2],0, 4, 0, 0);
                        break;
                }

                playTrack(1, 18, 1);
                dirtyFlags |= 0x80;
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 2);

                switch(counters2[2][0]) {
                    case 0:
                        initAnimation(3, settings[0],0, 6, 0, 0);
                        break;
                    case 1:
                        initAnimation(3, settings[1],0, 2, 0, 0);
                        break;
                    case 2:
                        initAnimation(3, settings[2],0, 4, 0, 0);
                        break;
                }

                playTrack(1, 18, 1);
                dirtyFlags |= 0x80;
                break;
            }
            if((pressedKeys & (0x4000 | 0x40 | 0x2000 | 0x10)) != 0 || (heldKeys2 & (0x4000 | 0x40 | 0x2000 | 0x10)) != 0) {
                if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                    stepAnimationBackward(0, 3);
                }
                else {
                    stepAnimationForward(0, 3);
                }

                if(counters2[3][6] != 0) {
                    setSetting(counters2[2][0], counters2[3][0]);
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x80;
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                playTrack(1, 19, 1);
                saveRecord(2, 0, settings, 0, 4);
                initSlot(2, 5);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);

                menuState[2] = 0;
                dirtyFlags = -1;
                setTextSlot(1, "");
                break;
            }
            break;
        case 32:
            if((pointerPressed
                    && pointerX >= viewOrigin[0]+0 && pointerX <= viewOrigin[0]+20
                    && pointerY >= viewOrigin[1]+301 && pointerY <= viewOrigin[1]+319)) {
                pointerY = pointerX = 0;
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);

                for(int i = 0; i < 31; ++i) {
                    dialogTexts[i] = null;
                }
                releaseImage(1, 9);

                menuState[2] = 0;
                setTextSlot(1, "");
                playTrack(1, 19, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+3 && pointerX <= viewOrigin[0]+89
                    && pointerY >= viewOrigin[1]+50 && pointerY <= viewOrigin[1]+73) {
                pointerY = pointerX = 0;
                byte[] itemCounts = {};
                counters2[2][0] = 0;

                initAnimation(3, 0,0, itemCounts[counters2[2][0]],0, 4);
                menuState[2] = 33;

                playTrack(1, 17, 1);
                dirtyFlags |= 0x10 | 0x8;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+3 && pointerX <= viewOrigin[0]+89
                    && pointerY >= viewOrigin[1]+78 && pointerY <= viewOrigin[1]+100) {
                pointerY = pointerX = 0;
                byte[] itemCounts = {};
                counters2[2][0] = 1;

                initAnimation(3, 0,0, itemCounts[counters2[2][0]],0, 4);
                menuState[2] = 33;

                playTrack(1, 17, 1);
                dirtyFlags |= 0x10 | 0x8;
            }

            else if(pointerPressed
                && pointerX >= viewOrigin[0]+3 && pointerX <= viewOrigin[0]+89
                    && pointerY >= viewOrigin[1]+106 && pointerY <= viewOrigin[1]+129) {
                pointerY = pointerX = 0;
                byte[] itemCounts = {};
                counters2[2][0] = 2;

                initAnimation(3, 0,0, itemCounts[counters2[2][0]],0, 4);
                menuState[2] = 33;

                playTrack(1, 17, 1);
                dirtyFlags |= 0x10 | 0x8;
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 2);
                playTrack(1, 18, 1);
                dirtyFlags |= 8;
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 2);
                playTrack(1, 18, 1);
                dirtyFlags |= 8;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                initAnimation(3, 0,0, (new byte[]{})[counters2[2][0]],0, 4);
                menuState[2] = 33;

                playTrack(1, 17, 1);
                dirtyFlags |= 0x10 | 0x8;
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                initSlot(2, 5);
                initSlot(3, 6);
                initSlot(4, 7);
                initSlot(5, 8);
                initSlot(6, 9);
                initSlot(7, 10);

                for(int i = 0; i < 31; ++i) {
                    dialogTexts[i] = null;
                }
                releaseImage(1, 9);

                menuState[2] = 0;
                setTextSlot(1, "");
                playTrack(1, 19, 1);
                break;
            }
            break;
        case 33:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                pointerY = pointerX = 0;
                menuState[2] = 32;

                dirtyFlags |= 0x10 | 0x8;
                playTrack(1, 19, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+101 && pointerX <= viewOrigin[0]+230
                    && pointerY >= viewOrigin[1]+53 && pointerY <= viewOrigin[1]+74) {
                pointerY = pointerX = 0;
                counters2[3][0] = 0;

                initAnimation(4, 0,0, (new byte[]{})[counters2[2][0]*14+counters2[3][0]],0, 1);
                menuState[2] = 34;
                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 17, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+101 && pointerX <= viewOrigin[0]+230
                    && pointerY >= viewOrigin[1]+77 && pointerY <= viewOrigin[1]+97) {
                pointerY = pointerX = 0;
                counters2[3][0] = 1;

                initAnimation(4, 0,0, (new byte[]{})[counters2[2][0]*14+counters2[3][0]],0, 1);
                menuState[2] = 34;
                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 17, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+101 && pointerX <= viewOrigin[0]+230
                    && pointerY >= viewOrigin[1]+100 && pointerY <= viewOrigin[1]+115) {
                pointerY = pointerX = 0;
                counters2[3][0] = 2;

                initAnimation(4, 0,0, (new byte[]{})[counters2[2][0]*14+counters2[3][0]],0, 1);
                menuState[2] = 34;
                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 17, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+101 && pointerX <= viewOrigin[0]+230
                    && pointerY >= viewOrigin[1]+120 && pointerY <= viewOrigin[1]+135) {
                pointerY = pointerX = 0;
                counters2[3][0] = 3;

                initAnimation(4, 0,0, (new byte[]{})[counters2[2][0]*14+counters2[3][0]],0, 1);
                menuState[2] = 34;
                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 17, 1);
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(1, 3);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x10;
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(1, 3);
                playTrack(1, 18, 1);
                dirtyFlags |= 0x10;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0) {
                initAnimation(4, 0,0, (new byte[]{})[counters2[2][0]*14+counters2[3][0]],0, 1);
                menuState[2] = 34;
                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 17, 1);
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                menuState[2] = 32;

                dirtyFlags |= 0x10 | 0x8;
                playTrack(1, 19, 1);
                break;
            }
            break;
        case 34:
            if((pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20
                    && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319)) {
                menuState[2] = 33;

                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 19, 1);
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 240
                    && pointerY >= viewOrigin[1] + 146 && pointerY <= viewOrigin[1] + 206) {
                stepAnimationBackward(0, 4);

                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x20;
                }
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 240
                    && pointerY >= viewOrigin[1] + 252 && pointerY <= viewOrigin[1] + 295) {
                pointerY = pointerX = 0;
                stepAnimationForward(0, 4);

                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x20;
                }
            }

            if((pressedKeys & 0x1004) != 0 || (heldKeys2 & 0x1004) != 0) {
                stepAnimationBackward(0, 4);

                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x20;
                    break;
                }
                break;
            }
            else if((pressedKeys & 0x8100) != 0 || (heldKeys2 & 0x8100) != 0) {
                stepAnimationForward(0, 4);

                if(counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 0x20;
                    break;
                }
                break;
            }
            if((pressedKeys & 0x20000) != 0) {
                menuState[2] = 33;

                dirtyFlags |= 0x20 | 0x10;
                playTrack(1, 19, 1);
                break;
            }
            break;
        case 35:
            if((pointerPressed
                    && pointerX >= viewOrigin[0]+59 && pointerX <= viewOrigin[0]+59+47
                    && pointerY >= viewOrigin[1]+8+112 && pointerY <= viewOrigin[1]+8+112+29)) {
                pointerY = pointerX = 0;
                counters2[2][0] = 0;
                setTextStyle(19 + 1);
                menuState[2] = 36;
                setTextSlot(0, null);
                timers[8][2] = 0;

                dirtyFlags |= 0xE8;
            }

            else if(pointerPressed
                    && pointerX >= viewOrigin[0]+126 && pointerX <= viewOrigin[0]+126+60
                    && pointerY >= viewOrigin[1]+121 && pointerY <= viewOrigin[1]+148) {
                pointerY = pointerX = 0;
                counters2[2][0] = 0;
                menuState[2] = 0;
                setTextSlot(0, "");
                setTextSlot(1, "");
                timers[8][2] = 0;

                dirtyFlags |= 0xE8;
            }

            if((pressedKeys & (0x2000 | 0x10)) != 0 || (heldKeys2 & (0x2000 | 0x10)) != 0) {
                stepAnimationBackward(1, 2);

                playTrack(1, 18, 1);
                dirtyFlags |= 0x100;
                break;
            }
            else if((pressedKeys & (0x4000 | 0x40)) != 0 || (heldKeys2 & (0x4000 | 0x40)) != 0) {
                stepAnimationForward(1, 2);

                playTrack(1, 18, 1);
                dirtyFlags |= 0x100;
                break;
            }
            if((pressedKeys & (0x10000 | 0x20)) != 0 || (pressedKeys & 0x40000) != 0) {
                if((pressedKeys & (0x10000 | 0x20)) != 0) {
                    playTrack(1, 17, 1);
                }
                else {
                    playTrack(1, 19, 1);
                }

                setTextSlot(1, null);
                if((pressedKeys & (0x10000 | 0x20)) != 0 && counters2[2][0] == 0) {
                    setTextStyle(19 + 1);
                    menuState[2] = 36;
                    setTextSlot(0, null);
                }
                else {
                    menuState[2] = 0;
                    setTextSlot(0, "");
                    setTextSlot(1, "");
                }
                timers[8][2] = 0;

                dirtyFlags |= 0xE8;
                break;
            }
            break;
        case 36:
            if(battleResults[2]==0) {
                battleOver = true;
                return;
            }
            else {
                if(battleResults[2]<0) {
                    releaseImage(1, 5);
                    loadResource(2, 0);
                    selectTrack(2, 0);
                    runScript(2, 0);

                    battleOver = false;
                }
            }
    }
}
}
