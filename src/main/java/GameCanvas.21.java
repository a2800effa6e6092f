import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Every touch handler tests pointerPressed and a rectangle offset from viewOrigin[0] and
 * viewOrigin[1]. It then zeroes the pointer coordinates so one tap acts only once.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {

    private int pointerX;                           // 触摸X坐标
    private int pointerY;                           // 触摸Y坐标
    private boolean pointerPressed;                 // 触摸按下标志
    private int phase;                              // 当前场景阶段
    private int cursorIndex;                        // 菜单光标索引
    private static Image[] sprites                  // 精灵图片数组
            = new Image[10];
    private static Image[] spriteImages             // 各类图片资源
            = new Image[100];
    private static Graphics[] bufferGraphics        // 离屏绘图缓冲区
            = new Graphics[5];
    private static Random random                    // 随机数生成器
            = new Random();
    private static byte[] menuState                 // 菜单状态数组
            = new byte[3];
    /**
     * These are the boundaries between equipment slots in category numbers, with one more entry
     * than there are slots.
     */
    private static byte[] levelBounds               // 各装备栏对应的物品类别起止
            = new byte[]{0, 6, 9};
    private static byte[] selectedSlots             // 已选槽位数据
            = new byte[3];
    private static byte[][] counters2               // 列表选择状态（[][0]当前项，[][2]项数，[][6]变化标志）
            = new byte[8][7];
    private static byte[][] skillLevels             // 技能等级数据
            = new byte[5][22];
    static boolean paused;                          // 暂停标志
    private static short[] viewOrigin               // 视图原点坐标
            = new short[4];
    /**
     * Ten boundaries close nine categories, 0 to 8, which matches the highest category reached
     * through levelBounds.
     */
    private static short[] itemTypeStarts           // 装备类型起始索引
            = new short[]{19, 28, 36, 43, 50, 57, 64, 71, 79, 85};
    private static short[][] memberInfo             // 队员信息二维数组
            = new short[5][13];
    private static short[][] playerStats            // 玩家属性数据
            = new short[5][46];
    private static short[][] inventory              // 物品库存数据
            = new short[133][2];
    private static short[][] itemTable              // 物品表数据
            = new short[133][4];
    private static short[][] timers                 // 计时器数据
            = new short[17][12];
    private static short[][] skillTable2            // 职业数据（[][10]为可装备类别位掩码）
            = new short[22][16];
    private static int dirtyFlags;                  // 脏矩形/重绘标志位

    /** 队员选择界面的触摸处理：返回按钮，以及选择队员与切换选项 */
    private void handleStartTouch() {
        if (pointerPressed && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 20 && pointerY >= viewOrigin[1] + 301 && pointerY <= viewOrigin[1] + 319) {
            pointerY = 0;
            pointerX = 0;
            int var1 = 0;

            // Find the first party slot that is filled, has column 3 above 0 and has column 42
            // equal to 0. The body ends in return, so it runs once, and continue only advances
            // var1. The selectedSlots test comes first so a negative slot never indexes
            // playerStats.
            while (true) {
                if (var1 < 3) {
                    if (selectedSlots[var1] < 0 || playerStats[selectedSlots[var1]][3] <= 0
                            || playerStats[selectedSlots[var1]][42] != 0) {
                        ++var1;
                        continue;
                    }
                }

                // With no such member, text slot 0 is cleared and the scene goes to 14. Otherwise
                // timers 8 to 13 are reset and the scene returns to 0 with a full redraw, because
                // -1 sets every flag bit.
                if (var1 == 3) {
                    this.setTextSlot(0, null);
                    menuState[2] = 14;
                    initSlot(14, 40);
                } else {
                    for (var1 = 8; var1 < 14; ++var1) {
                        timers[var1][2] = 0;
                    }

                    this.menuState[2] = 0;
                    dirtyFlags = -1;
                    this.setTextSlot(1, "\u6807\u9898");
                }
                playTrack(1, 19, 1);
                return;
            }
        }
        // Member rows start at y offsets 83, 153 and 223, 70 apart. A row picks member index 0, 1
        // or 2 only when the list count in counters2[2][2] exceeds that index. The left button (x
        // 10 to 40) sets option 0 and the right button (x 44 to 74) sets option 1.
        if (pointerPressed
                && pointerX >= viewOrigin[0] + 10
                && pointerX <= viewOrigin[0] + 40
                && pointerY >= viewOrigin[1] + 83
                && pointerY <= viewOrigin[1] + 106) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[2][2] > 0) {
                counters2[2][0] = 0;
                if (counters2[2][6] != 0) {
                    initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2, 0, 0);
                    // Shift binds before |, so this marks 256 << index plus 4096. Member 1 gives
                    // 512 | 4096 = 4608.
                    dirtyFlags |= 256 << counters2[2][0] | 4096;
                    playTrack(1, 18, 1);
                }
            }
            // The change flag is forced to -1, so the block below always writes the chosen option
            // into column 42 of the member.
            counters2[3][0] = 0;
            counters2[3][6] = -1;
            if (counters2[3][6] != 0) {
                playerStats[selectedSlots[counters2[2][0]]][42] = (short) counters2[3][0];
                playTrack(1, 18, 1);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 44
                && pointerX <= viewOrigin[0] + 74
                && pointerY >= viewOrigin[1] + 83
                && pointerY <= viewOrigin[1] + 106) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[2][2] > 0) {
                counters2[2][0] = 0;
            }
            if (counters2[2][6] != 0) {
                initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2, 0, 0);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
                playTrack(1, 18, 1);
            }
            counters2[3][0] = 1;
            counters2[3][6] = -1;
            if (counters2[3][6] != 0) {
                playerStats[selectedSlots[counters2[2][0]]][42] = (short) counters2[3][0];
                playTrack(1, 18, 1);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 10
                && pointerX <= viewOrigin[0] + 40
                && pointerY >= viewOrigin[1] + 153
                && pointerY <= viewOrigin[1] + 176) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[2][2] >= 2) {
                counters2[2][0] = 1;
            }
            if (counters2[2][6] != 0) {
                initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2, 0, 0);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
                playTrack(1, 18, 1);
            }
            counters2[3][0] = 0;
            counters2[3][6] = -1;
            if (counters2[3][6] != 0) {
                playerStats[selectedSlots[counters2[2][0]]][42] = (short) counters2[3][0];
                playTrack(1, 18, 1);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 44
                && pointerX <= viewOrigin[0] + 74
                && pointerY >= viewOrigin[1] + 153
                && pointerY <= viewOrigin[1] + 176) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[2][2] >= 2) {
                counters2[2][0] = 1;
            }
            if (counters2[2][6] != 0) {
                initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2, 0, 0);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
                playTrack(1, 18, 1);
            }
            counters2[3][0] = 1;
            counters2[3][6] = -1;
            if (counters2[3][6] != 0) {
                playerStats[selectedSlots[counters2[2][0]]][42] = (short) counters2[3][0];
                playTrack(1, 18, 1);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 10
                && pointerX <= viewOrigin[0] + 40
                && pointerY >= viewOrigin[1] + 223
                && pointerY <= viewOrigin[1] + 246) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[2][2] >= 3) {
                counters2[2][0] = 2;
            }
            if (counters2[2][6] != 0) {
                initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2, 0, 0);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
                playTrack(1, 18, 1);
            }
            counters2[3][0] = 0;
            counters2[3][6] = -1;
            if (counters2[3][6] != 0) {
                playerStats[selectedSlots[counters2[2][0]]][42] = (short) counters2[3][0];
                playTrack(1, 18, 1);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 44
                && pointerX <= viewOrigin[0] + 74
                && pointerY >= viewOrigin[1] + 223
                && pointerY <= viewOrigin[1] + 246) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[2][2] >= 3) {
                counters2[2][0] = 2;
            }
            if (counters2[2][6] != 0) {
                initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2, 0, 0);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
                playTrack(1, 18, 1);
            }
            counters2[3][0] = 1;
            counters2[3][6] = -1;
            if (counters2[3][6] != 0) {
                playerStats[selectedSlots[counters2[2][0]]][42] = (short) counters2[3][0];
                playTrack(1, 18, 1);
                dirtyFlags |= 256 << counters2[2][0] | 4096;
            }
        }
    }

    /** 技能列表界面的触摸处理：返回按钮，以及切换队员并重建技能列表 */
    private void handleItemListTouch() {
        if (pointerPressed
                && pointerX >= viewOrigin[0]
                && pointerX <= viewOrigin[0] + 20
                && pointerY >= viewOrigin[1] + 301
                && pointerY <= viewOrigin[1] + 319) {
            pointerY = 0;
            pointerX = 0;
            // Slots 2 to 7 are reset to 5 to 10, each slot k getting k + 3, before the scene goes
            // to 10.
            initSlot(2, 5);
            initSlot(3, 6);
            initSlot(4, 7);
            initSlot(5, 8);
            initSlot(6, 9);
            initSlot(7, 10);
            menuState[2] = 10;
            playTrack(1, 19, 1);
            dirtyFlags = -1;
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 4
                && pointerX <= viewOrigin[0] + 27
                && pointerY >= viewOrigin[1] + 9
                && pointerY <= viewOrigin[1] + 35) {
            pointerY = 0;
            pointerX = 0;
            // The list is rebuilt only when the step changed the member, as reported by
            // counters2[2][6].
            stepAnimationBackward(1, 2);
            if (counters2[2][6] != 0) {
                // Every row is reset to -1 first so rows past the collected skills read as empty.
                for (int var4 = 0; var4 < 133; ++var4) {
                    itemTable[var4][0] = -1;
                }

                int var3 = 0;

                // 从1开始遍历技能，收集当前队员skillLevels中非负的技能编号
                for (int var5 = 1; var5 < 22; ++var5) {
                    // Skill 0 is never listed, and at most 21 entries are written, well inside the
                    // 133 rows.
                    if (skillLevels[selectedSlots[counters2[2][0]]][var5] >= 0) {
                        itemTable[var3][0] = (short) var5;
                        ++var3;
                    }
                }

                // The argument is max(0, count - 9). For example, 14 skills give 5, and 9 or fewer
                // give 0.
                initAnimation(3, 0, 0, Math.max(0, var3 - 10 + 1), 0, 1);
                playTrack(1, 18, 1);
                // 120 sets flag bits 3 to 6.
                dirtyFlags |= 120;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 54
                && pointerX <= viewOrigin[0] + 79
                && pointerY >= viewOrigin[1] + 9
                && pointerY <= viewOrigin[1] + 35) {
            pointerY = 0;
            pointerX = 0;
            stepAnimationForward(1, 2);
            if (counters2[2][6] != 0) {
                for (int var4 = 0; var4 < 133; ++var4) {
                    itemTable[var4][0] = -1;
                }

                int var3 = 0;

                // 从1开始遍历技能，收集当前队员skillLevels中非负的技能编号
                for (int var5 = 1; var5 < 22; ++var5) {
                    if (skillLevels[selectedSlots[counters2[2][0]]][var5] >= 0) {
                        itemTable[var3][0] = (short) var5;
                        ++var3;
                    }
                }

                initAnimation(3, 0, 0, Math.max(0, var3 - 10 + 1), 0, 1);
                playTrack(1, 18, 1);
                dirtyFlags |= 120;
            }
        }
    }

    /** 装备候选列表界面的触摸处理：返回按钮，以及点选列表中的物品装备到当前队员 */
    private void handleGearTouch() {
        if (pointerPressed
                && pointerX >= viewOrigin[0]
                && pointerX <= viewOrigin[0] + 20
                && pointerY >= viewOrigin[1] + 301
                && pointerY <= viewOrigin[1] + 319) {
            // 按返回按钮
            pointerY = 0;
            pointerX = 0;
            timers[9][2] = 0;
            menuState[2] = 8;
            playTrack(1, 19, 1);
            // 496 sets flag bits 4 to 8.
            dirtyFlags |= 496;
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 5
                && pointerX <= viewOrigin[0] + 138
                && pointerY >= viewOrigin[1] + 91
                && pointerY <= viewOrigin[1] + 102) {
            // Rows sit at y offsets 91, 112, 133 and 156. Row k is used only when the list count
            // in counters2[4][2] exceeds k, so taps on empty rows do nothing.
            pointerY = 0;
            pointerX = 0;
            if (counters2[4][2] > 0) {
                counters2[4][0] = 0;
                if (counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    // 816 is 512 | 256 | 32 | 16.
                    dirtyFlags |= 816;
                }
                if (counters2[4][2] > 0) {
                    // The picked id goes into memberInfo column 2 plus the slot index from
                    // counters2[3][0]. An id of -1 from the unequip entry clears the slot. Stats
                    // are refreshed before the scene returns to 8.
                    memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] = itemTable[counters2[4][0]][2];
                    refreshMemberStats(selectedSlots[counters2[2][0]]);
                    timers[9][2] = 0;
                    menuState[2] = 8;
                    playTrack(1, 17, 1);
                    dirtyFlags |= 496;
                }
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 5
                && pointerX <= viewOrigin[0] + 138
                && pointerY >= viewOrigin[1] + 112
                && pointerY <= viewOrigin[1] + 124) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[4][2] >= 2) {
                counters2[4][0] = 1;
                if (counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 816;
                }
                if (counters2[4][2] > 0) {
                    memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] = itemTable[counters2[4][0]][2];
                    refreshMemberStats(selectedSlots[counters2[2][0]]);
                    timers[9][2] = 0;
                    menuState[2] = 8;
                    playTrack(1, 17, 1);
                    dirtyFlags |= 496;
                }
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 5
                && pointerX <= viewOrigin[0] + 138
                && pointerY >= viewOrigin[1] + 133
                && pointerY <= viewOrigin[1] + 146) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[4][2] >= 3) {
                counters2[4][0] = 2;
                if (counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 816;
                }
                if (counters2[4][2] > 0) {
                    memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] = itemTable[counters2[4][0]][2];
                    refreshMemberStats(selectedSlots[counters2[2][0]]);
                    timers[9][2] = 0;
                    menuState[2] = 8;
                    playTrack(1, 17, 1);
                    dirtyFlags |= 496;
                }
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 5
                && pointerX <= viewOrigin[0] + 138
                && pointerY >= viewOrigin[1] + 156
                && pointerY <= viewOrigin[1] + 167) {
            pointerY = 0;
            pointerX = 0;
            if (counters2[4][2] >= 4) {
                counters2[4][0] = 3;
                if (counters2[4][6] != 0) {
                    playTrack(1, 18, 1);
                    dirtyFlags |= 816;
                }
                if (counters2[4][2] > 0) {
                    memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] = itemTable[counters2[4][0]][2];
                    refreshMemberStats(selectedSlots[counters2[2][0]]);
                    timers[9][2] = 0;
                    menuState[2] = 8;
                    playTrack(1, 17, 1);
                    dirtyFlags |= 496;
                }
            }
        }
    }

    /** 装备界面的触摸处理：返回、切换队员、打开装备栏的候选物品列表 */
    private void handleEquipTouch() {
        if (pointerPressed
                && pointerX >= viewOrigin[0]
                && pointerX <= viewOrigin[0] + 20
                && pointerY >= viewOrigin[1] + 301
                && pointerY <= viewOrigin[1] + 319) {
            // 按返回按钮
            pointerY = 0;
            pointerX = 0;
            // Slots 2 to 7 are reset to 5 to 10 before the scene goes back to 7.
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
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 4
                && pointerX <= viewOrigin[0] + 27
                && pointerY >= viewOrigin[1] + 11
                && pointerY <= viewOrigin[1] + 35) {
            // 点击左侧按钮，切换队员
            pointerY = 0;
            pointerX = 0;
            stepAnimationBackward(1, 2);
            if (counters2[2][6] != 0) {
                playTrack(1, 18, 1);
                // 504 sets flag bits 3 to 8.
                dirtyFlags |= 504;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 76
                && pointerX <= viewOrigin[0] + 101
                && pointerY >= viewOrigin[1] + 11
                && pointerY <= viewOrigin[1] + 35) {
            // 点击右侧按钮，切换队员
            pointerY = 0;
            pointerX = 0;
            stepAnimationForward(1, 2);
            if (counters2[2][6] != 0) {
                playTrack(1, 18, 1);
                dirtyFlags |= 504;
            }
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 9
                && pointerX <= viewOrigin[0] + 132
                && pointerY >= viewOrigin[1] + 116
                && pointerY <= viewOrigin[1] + 173) {
            // 点击第一个装备栏，列出可装备的物品
            pointerY = 0;
            pointerX = 0;
            counters2[3][0] = 0;
            int var3 = 0;
            // 已有装备时，列表首项为卸下（-1）
            if (memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] >= 0) {
                // Only column 2 is set for the unequip entry, so its -1 id is what handleGearTouch
                // stores when it is picked. Its other columns keep earlier contents. Party members
                // are matched only on ids of 0 or more, so this entry is never decremented.
                itemTable[0][2] = -1;
                ++var3;
            }

            // Slot k draws on categories levelBounds[k] up to levelBounds[k+1] minus one, so slot
            // 0 scans categories 0 to 5 and slot 1 scans 6 to 8. A category counts only when bit k
            // of column 10 in the member's class row is set. Because << binds before &, category 7
            // tests the mask against 128.
            int var4;
            // 遍历该装备栏对应的物品类别
            for (var4 = levelBounds[counters2[3][0]]; var4 < levelBounds[counters2[3][0] + 1]; ++var4) {
                // 队员职业允许装备该类别时
                if ((skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][10] & 1 << var4) != 0) {
                    // 在库存中查找属于该类别且非当前装备的物品
                    for (int var5 = 0; var5 < 133 && inventory[var5][0] >= 0; ++var5) {
                        // Category k holds item ids from itemTypeStarts[k] up to
                        // itemTypeStarts[k+1] minus one, so category 0 covers ids 19 to 27. The
                        // inventory scan stops at the first negative id, so stock must stay packed
                        // from row 0. The item the member already wears in this slot is left out.
                        if (inventory[var5][0] >= itemTypeStarts[var4]
                                && inventory[var5][0] < itemTypeStarts[var4 + 1]
                                && memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] != inventory[var5][0]) {
                            // Each candidate row holds the inventory row index, 0, the item id and
                            // the stock count. handleGearTouch equips the id from column 2.
                            itemTable[var3][0] = (short) var5;
                            itemTable[var3][1] = 0;
                            itemTable[var3][2] = inventory[var5][0];
                            itemTable[var3][3] = inventory[var5][1];
                            ++var3;
                        }
                    }
                }
            }

            // Each party member who already holds an item in this slot uses up one copy. The first
            // candidate with that id loses one from its count, and the search then stops for that
            // member. The selected member's own item was excluded above, so it finds no candidate
            // here.
            for (var4 = 0; var4 < 3; ++var4) {
                // 遍历队伍，扣除队员在该栏已装备的物品数量
                if (selectedSlots[var4] >= 0 && memberInfo[selectedSlots[var4]][2 + counters2[3][0]] >= 0) {
                    // 遍历候选物品
                    int var5 = 0;

                    // The body runs at most once per member. Continue only advances var5 while
                    // searching.
                    while (true) {
                        if (var5 < var3) {
                            // 找到与该队员装备相同的候选物品
                            if (itemTable[var5][2] != memberInfo[selectedSlots[var4]][2 + counters2[3][0]]) {
                                ++var5;
                                continue;
                            }

                            // 减少可用数量
                            itemTable[var5][3]--;

                            // 数量为0时从列表中移除
                            if (itemTable[var5][3] <= 0) {
                                // A row whose count drops to zero is removed by shifting every
                                // later row up by one. arraycopy copies the four values, so each
                                // row stays its own array. The list length then shrinks by one.
                                while (var5 < var3 - 1) {
                                    System.arraycopy(itemTable[var5 + 1], 0, itemTable[var5], 0, 4);
                                    ++var5;
                                }

                                // 列表长度减一
                                --var3;
                            }
                        }
                        // 处理下一个队员
                        break;
                    }
                }
            }

            // var3 is the final candidate count, unequip entry included. The scene then switches
            // to 9, which handleGearTouch serves.
            initAnimation(4, 0, 0, var3, 0, 4);
            menuState[2] = 9;
            initSlot(9, 28);
            playTrack(1, 17, 1);
            dirtyFlags |= 816;
        } else if (pointerPressed
                && pointerX >= viewOrigin[0] + 9
                && pointerX <= viewOrigin[0] + 132
                && pointerY >= viewOrigin[1] + 188
                && pointerY <= viewOrigin[1] + 244) {
            // 点击第二个装备栏，列出可装备的物品
            pointerY = 0;
            pointerX = 0;
            // This is the second slot, covering categories 6 to 8. The rest repeats the first
            // slot.
            counters2[3][0] = 1;
            int var3 = 0;
            // 已有装备时，列表首项为卸下（-1）
            if (memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] >= 0) {
                itemTable[0][2] = -1;
                ++var3;
            }

            int var4;
            // 遍历该装备栏对应的物品类别
            for (var4 = levelBounds[counters2[3][0]]; var4 < levelBounds[counters2[3][0] + 1]; ++var4) {
                // 队员职业允许装备该类别时
                if ((skillTable2[memberInfo[selectedSlots[counters2[2][0]]][1]][10] & 1 << var4) != 0) {
                    // 在库存中查找属于该类别且非当前装备的物品
                    for (int var5 = 0; var5 < 133 && inventory[var5][0] >= 0; ++var5) {
                        if (inventory[var5][0] >= itemTypeStarts[var4]
                                && inventory[var5][0] < itemTypeStarts[var4 + 1]
                                && memberInfo[selectedSlots[counters2[2][0]]][2 + counters2[3][0]] != inventory[var5][0]) {
                            itemTable[var3][0] = (short) var5;
                            itemTable[var3][1] = 0;
                            itemTable[var3][2] = inventory[var5][0];
                            itemTable[var3][3] = inventory[var5][1];
                            ++var3;
                        }
                    }
                }
            }

            for (var4 = 0; var4 < 3; ++var4) {
                // 遍历队伍，扣除队员在该栏已装备的物品数量
                if (selectedSlots[var4] >= 0 && memberInfo[selectedSlots[var4]][2 + counters2[3][0]] >= 0) {
                    // 遍历候选物品
                    int var5 = 0;

                    while (true) {
                        if (var5 < var3) {
                            // 找到与该队员装备相同的候选物品
                            if (itemTable[var5][2] != memberInfo[selectedSlots[var4]][2 + counters2[3][0]]) {
                                ++var5;
                                continue;
                            }

                            // 减少可用数量
                            itemTable[var5][3]--;

                            // 数量为0时从列表中移除
                            if (itemTable[var5][3] <= 0) {
                                while (var5 < var3 - 1) {
                                    System.arraycopy(itemTable[var5 + 1], 0, itemTable[var5], 0, 4);
                                    ++var5;
                                }

                                // 列表长度减一
                                --var3;
                            }
                        }
                        // 处理下一个队员
                        break;
                    }
                }
            }

            initAnimation(4, 0, 0, var3, 0, 4);
            menuState[2] = 9;
            initSlot(9, 28);
            playTrack(1, 17, 1);
            dirtyFlags |= 816;
        }
    }
}
