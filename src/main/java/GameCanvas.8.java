import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int pointerX = 0;
    private int pointerY = 0;
    private boolean pointerPressed = false;
    private int frameCounter;
    private int frameCounter2 = 0;
    private int phase = 0;
    private int cursorIndex = 0;
    private boolean running = true;
    private static boolean paused2 = false;
    private boolean dirty = false;
    private static int counter;
    private static int randomSeed;
    private static byte[] menuState = new byte[3];   // 状态
    private static byte[][] counters2 = new byte[8][7];
    private static byte[][] dropTable = new byte[5][57];  // 逐码已习得技能
    private static byte[][] skillLevels = new byte[5][22];  // 逐码职业等级
    static boolean paused;
    private static short[] levelCaps = new short[29];    // 能力上限表
    private static short[] flagTable = new short[30];   // 标志
    private static short[] viewOrigin = new short[4];    // 画面偏移位置
    private static short[] flags2 = new short[17];    // 布局信息
    private static short[] RANGE_BOUNDS = {
            0, 19, 85, 87, 133
    };
    private static short[][] clipPoints;  // 脚色画像范围（偏移、宽、高）
    private static short[][] actionRow;  // 战斗行动清单
    private static short[][] memberInfo = new short[5][13];  // 行动队员信息
    private static short[][] memberExp = new short[5][22];  // 逐码职业经验值
    private static short[][] playerStats = new short[5][46];  // 逐码队员能力
    private static short[][] memberBaseStats = new short[5][29];  // 逐码脚色固有值
    /**
     * The list ends at the first negative id and is kept ascending by id.
     */
    private static short[][] inventory = new short[133][2];     // 道具所持状态（道具ID，所持个数）
    private static short[][] itemTable = new short[133][4];    // 道具列表（所持位置，可用标志，道具ID，所持个数）
    private static short[][] actors = new short[70][];     // 角色信息
    private static short[][] pairTable = new short[2][13];  // 画面视点范围信息
    private static short[][] skillTable2 = new short[22][16]; // 职业信息
    private static short[][] itemStats = new short[133][39];  // 道具信息
    private static int dirtyFlags;        // 画面更新位标志
    private static int pressedKeys;         // 按键标志
    private static int gold;
    private static int expGain;
    private static int cpGain;
    private static int[] itemPrices = new int[133];     // 道具价格
    private static int[] expBase = new int[5];      // 逐码经验值
    private static int[] expTable = new int[50];      // 逐级升级经验值
    private static int[][] unitStats;    // 战斗unit信息
    private static int[][] effects = new int[110][10];
    private static StringBuffer messageBuffer;      // 信息
    private static StringBuffer[] unitNames; // 队员名
    private static String[][] textTable = new String[15][];
    private int computeSkillEffect(int skillIndex, int level, int[] unitStats, int[] flags) {
        int effect = 0;
        // {基础值, 耐性索引(3:不判定耐性)}
        final int[][] skillEffects = {
                {120, 0}, {60, 1}, {90, 2}, {320, 0}, {210, 1}, {240, 2},
                {120, 3}, {0, 3}, {650, 3}, {3, 3}, {1500, 3},
                {300, 3}, {30, 3}, {-100, 3}, {-200, 3}, {0, 3},
                {-50, 3}
        };
        // Only skill numbers 28 to 44 have table rows; lower numbers give 0.
        skillIndex -= 28;
        if (skillIndex >= 0) {
            if (skillEffects[skillIndex][0] > 0) {
                if ((flags[43] & 0x1000) != 0)
                    return 0;

                // Skill 37 ignores level and resistance: its base is multiplied by unitStats[4].
                if (skillIndex + 28 == 37)
                    effect = skillEffects[skillIndex][0] * unitStats[4];
                else {
                    // Example: base 120, level 20, flags[10] of 40 and bit 0x0800 clear give (120
                    // + 35 - 60) / 2 = 47.
                    int base = ((skillEffects[skillIndex][0] + level * 175 / 100
                            - ((3 * flags[10]) / 2 + ((flags[43] & 0x0800) == 0 ? 0 : (5 * flags[75]) / 2)))
                            / 2);
                    effect = Math.max(0, base);
                    // Column 1 picks a resistance in flags[31..33]. At 0 or less the effect is
                    // cancelled, below 100 it is quartered, above 100 it is multiplied by 2.5, and
                    // at exactly 100 it is left as is. The scaled cases start from base, which may
                    // be negative, so the clamp below is needed.
                    if (skillEffects[skillIndex][1] != 3)
                        if (flags[31 + skillEffects[skillIndex][1]] <= 0)
                            effect = 0;
                        else if (flags[31 + skillEffects[skillIndex][1]] < 100)
                            effect = base / 4;
                        else if (flags[31 + skillEffects[skillIndex][1]] > 100)
                            effect = (base * 5) / 2;
                    effect += randomInt(-(effect / 20), effect / 20);
                }
                if (effect < 0)
                    effect = 0;
                else if (effect > 9999)
                    effect = 9999;
            } else if (skillEffects[skillIndex][0] < 0)
                effect = skillEffects[skillIndex][0] - unitStats[10] * ((skillIndex + 28 == 42) ? 5 : 10);
        }
        return effect;
    }
    private int computeAttackDamage(int attacker, int target, int slot, int power, int hitBonus) {
        if ((unitStats[target][43] & 0x1000) != 0)
            return 0;
        // Example: attacker column 7 of 80 and power 100 give 140, or 240 after the 100 added
        // below. Against a column 8 of 60, diff is 180 and third is 60.
        int raw = (unitStats[attacker][7] * 175 / 100) * power / 100;
        if ((unitStats[attacker][43] & 0x0040) != 0)
            raw = raw * 5 / 10;
        raw += 100;
        if ((unitStats[attacker][43] & 0x0020) != 0)
            raw += unitStats[attacker][73];
        int diff = raw - (unitStats[target][8] - ((unitStats[target][43] & 0x0100) != 0 ? (unitStats[attacker][7] * 75 / 100) : 0));
        if ((unitStats[target][43] & 0x0080) != 0)
            diff -= 3 * unitStats[target][74] / 2;
        int third, dmg;
        dmg = third = diff / 3;

        if (unitStats[target][slot + 39] <= 0)
            dmg = 0;
        else if (unitStats[target][slot + 39] < 100)
            dmg /= 2;
        else if (unitStats[target][slot + 39] > 100)
            dmg = (dmg * 150) / 100;

        // 暴击判定
        if (randomInt(0, 99) < (hitBonus + 3 + ((unitStats[attacker][2] - unitStats[target][2]) / 3) + unitStats[attacker][12])) {
            // Chance in percent: hitBonus plus 3, plus a third of the column 2 difference, plus
            // attacker column 12. Column 62 records the hit.
            unitStats[attacker][62] = 1;
            // The bonus is a third of the value before resistance, so it is added even when
            // resistance set the damage to 0.
            dmg += third;
        }
        // For units 0 to 2 with column 42 above 0, an attacker scales by max(column 37 - 2 *
        // column 42, 1) / 2, and a target takes 70 percent.
        if (attacker <= 2 && unitStats[attacker][42] > 0)
            dmg = (dmg * Math.max(unitStats[attacker][37] - (unitStats[attacker][42] << 1), 1) / 2);
        if (target <= 2 && unitStats[target][42] > 0)
            dmg = dmg * 7 / 10;
        if ((unitStats[target][43] & 0x8000) != 0)
            dmg /= 2;
        int result;
        // A random spread of about a twentieth either way is applied, then the result is clamped
        // to 0..9999.
        if ((result = (dmg + randomInt(-(dmg / 20), dmg / 20))) < 0)
            result = 0;
        else if (result > 9999)
            result = 9999;
        return result;
    }

    private static void setMemberMove(int member, int x, int y, int z) {
        unitStats[member][90] = x;
        unitStats[member][91] = y;
        unitStats[member][92] = z;
    }

    private static void buildTurnOrder() {
        short[][] order = new short[18][15];
        short[][] saved = new short[18][15];
        short[] nextTick = new short[7];
        byte[] counts = new byte[7];
        byte[] haste = new byte[7]; // 加速(正)/减速(负)剩余次数
        byte[] action = new byte[7];

        for (int row = 0; row < 18; row++) {
            System.arraycopy(actionRow[row], 0, saved[row], 0, 15); // 备份当前行动清单
            // Marking every row free lets the last loop find the rows that no saved entry claimed.
            actionRow[row][0] = -1;
        }
        for (int u = 0; u < 7; u++) {
            nextTick[u] = (short) unitStats[u][89]; // 行动进度初值
            counts[u] = 0;
            action[u] = (byte) unitStats[u][88];
            if ((unitStats[u][43] & 0x0200) != 0)
                haste[u] = (byte) unitStats[u][65];
            else if ((unitStats[u][43] & 0x0400) != 0)
                haste[u] = (byte) -unitStats[u][65];
            else
                haste[u] = 0;
        }
        // Each pass of this loop is one round. Every living unit whose progress is at or below
        // zero takes the next slot, then every living unit advances by half its cost plus 100. At
        // least one unit must pass the living check, or slot never reaches 18.
        for (int slot = 0, round = 0; slot < 18; round++) {
            for (int unit = 0; unit < 7; unit++) {
                if (unitStats[unit][1] >= 0 && unitStats[unit][3] > 0) {
                    if (slot < 18 && nextTick[unit] <= 0) {
                        order[slot][0] = (short) unit;
                        order[slot][1] = (short) (unitStats[unit][51]);
                        order[slot][2] = (short) (-1);
                        order[slot][3] = 0;
                        order[slot][4] = 0;
                        order[slot][5] = (short) (action[unit] == 9 ? 0 : 1);
                        order[slot][6] = (short) round;
                        order[slot][7] = (short) (nextTick[unit]); // 排序键
                        slot++;
                        nextTick[unit] += 1500;
                        if (haste[unit] > 0)
                            haste[unit]--;
                        else if (haste[unit] < 0)
                            haste[unit]++;
                        if (action[unit] == 10)
                            action[unit] = 9;
                    }
                    int cost = unitStats[unit][action[unit]];
                    if (action[unit] == 9) {
                        // Only action 9 is scaled by haste. A positive count raises the cost by
                        // half and a negative one cuts it to 70 percent; a higher cost makes the
                        // unit act sooner.
                        if (haste[unit] > 0)
                            cost = (cost * 150) / 100;
                        else if (haste[unit] < 0)
                            cost = (cost * 70) / 100;
                    }
                    int half = (cost / 2);
                    // Example: a cost of 200 lowers the progress by 200 per round, so after the
                    // 1500 added per turn the unit acts again about eight rounds later.
                    nextTick[unit] -= (half + 100);
                }
            }
        }

        // 同一回合内按行动进度排序
        for (int row = 0; row < 17; row++) {
            for (int other = row + 1; other < 18; other++) {
                if (order[row][6] == order[other][6]) {
                    if (order[row][7] > order[other][7]) {
                        for (int col = 0; col <= 7; col++) {
                            short tmp = order[row][col];
                            order[row][col] = order[other][col];
                            order[other][col] = (short) tmp;
                        }
                    }
                }
            }
        }
        // 已有成员沿用原来的显示位置
        for (int row = 0; row < 18; row++) {
            if (saved[row][0] >= 0) {
                // The k-th old row of a unit is matched to its k-th new row. counts tracks how
                // many of its new rows are already claimed, so earlier occurrences are skipped;
                // old rows beyond the new count are dropped.
                int remaining = counts[saved[row][0]];
                for (int j2 = 0; j2 < 18; j2++) {
                    if (saved[row][0] == order[j2][0]) {
                        if (--remaining < 0) {
                            System.arraycopy(saved[row], 0, actionRow[j2], 0, 5);
                            System.arraycopy(order[j2], 5, actionRow[j2], 5, 3);
                            actionRow[j2][8] = saved[row][8];
                            actionRow[j2][9] = saved[row][9];
                            actionRow[j2][10] = actionRow[j2][8];
                            actionRow[j2][11] = actionRow[j2][9];
                            // Target height is 215 for row 0, then 16 apart from 191, so row 3
                            // gets 159.
                            actionRow[j2][12] = (short) (j2 == 0 ? 215 : 191 - ((j2 - 1) << 4));
                            actionRow[j2][13] = actionRow[j2][9];
                            actionRow[j2][14] = 4;
                            counts[order[j2][0]]++;
                            break;
                        }
                    }
                }
            }
        }

        // 其余行从初始位置开始
        for (int row = 0; row < 18; row++) {
            if (actionRow[row][0] < 0) {
                System.arraycopy(order[row], 0, actionRow[row], 0, 8);
                actionRow[row][8] = 63;
                actionRow[row][9] = 160;
                actionRow[row][10] = actionRow[row][8];
                actionRow[row][11] = actionRow[row][9];
                actionRow[row][12] = (short) (row == 0 ? 215 : 191 - ((row - 1) << 4));
                actionRow[row][13] = actionRow[row][9];
                actionRow[row][14] = 4;
            }
        }
    }
    private static void addEvent(int start, int end, int type, int x, int y, int w, int h, int cost, int time) {
        // When start is below end, the first free entry (column 0 negative) in start..end is used.
        // If none is free, start ends at end + 1 and that entry is written. Otherwise start is
        // written directly.
        if (start < end) {
            for (; start <= end; start++) {
                if (effects[start][0] < 0) {
                    break;
                }
            }
        }
        effects[start][0] = type;
        effects[start][1] = x;
        effects[start][4] = y;
        effects[start][5] = w;
        effects[start][6] = h;
        effects[start][7] = cost;
        // Columns 2 and 3 start from y and w, and column 8 from time; the originals stay in 4, 5
        // and 9.
        effects[start][2] = effects[start][4];
        effects[start][3] = effects[start][5];
        effects[start][9] = time;
        effects[start][8] = effects[start][9];
    }

    private static void setLayout(int leftX, int topY, int width, int alignX, int alignY, int rowHeight,
                                  int cols, int rows, int pageRows, int cellW, int cellH, int hSpace, int vSpace,
                                  int pageW, int titleH, int statusH, int statusY) {
        flags2[0] = (short) leftX;
        flags2[1] = (short) topY;
        flags2[2] = (short) width;
        flags2[3] = (short) alignX;
        flags2[4] = (short) alignY;
        flags2[5] = (short) rowHeight;
        flags2[6] = (short) cols;
        flags2[7] = (short) rows;
        flags2[8] = (short) pageRows;
        flags2[9] = (short) cellW;
        flags2[10] = (short) cellH;
        flags2[11] = (short) hSpace;
        flags2[12] = (short) vSpace;
        flags2[13] = (short) pageW;
        flags2[14] = (short) titleH;
        flags2[15] = (short) statusH;
        flags2[16] = (short) statusY;
    }

    private void handlePointer() {
        // A press inside the 240 by 320 area at viewOrigin advances the events. The coordinates
        // are cleared, but pointerPressed is not.
        if (pointerPressed
                && pointerX >= viewOrigin[0]
                && pointerX <= viewOrigin[0] + 240
                && pointerY >= viewOrigin[1]
                && pointerY <= viewOrigin[1] + 320) {
            pointerY = 0;
            pointerX = 0;
            updateMemberEvents();
        }
        // Key bits 0x10020 also advance the events.
        if ((pressedKeys & 0x10020) != 0)
            updateMemberEvents();
    }

    private void updateMemberEvents() {
        pressedKeys = 0;
        // Only one message is shown per call. Each stage breaks out after writing messageBuffer,
        // and menuState[1] is advanced first, so the next call resumes at the following stage.
        // menuState[2] walks through units 0 to 2.
        while (menuState[2] < 3) {
            byte unit = menuState[2];
            // The member slot for unit u is read from flags2[3 + 2u], that is entries 3, 5 and 7,
            // which setLayout also writes.
            short slot = flags2[3 + (unit << 1)];
            if (unitStats[unit][1] >= 0 && unitStats[unit][3] > 0) {
                // 经验值加算，等级上升处理
                if (menuState[1] == 13) {
                    int gained = 0, budget; // 上升级数，经验残量
                    // The bit in column 34 makes this 1.5 times the gain (100 becomes 150);
                    // otherwise it stays at 100.
                    budget = expGain * (((unitStats[unit][34] & 0x0001) == 0) ? 2 : 3) / 2;
                    for (menuState[1] = 14; budget > 0 && unitStats[unit][2] + gained < 50; ) {
                        int spent;
                        // expTable is indexed by level minus one, and expBase holds progress into
                        // the current level. Levelling stops at 50, and any leftover budget is
                        // dropped.
                        if ((spent = expTable[unitStats[unit][2] + gained - 1] - expBase[slot]) > budget) {
                            expBase[slot] += budget;
                            budget = 0;
                        } else {
                            gained++;
                            expBase[slot] = 0;
                            budget -= spent;
                        }
                    }
                    if (gained > 0) {
                        // Stats pass through playerStats so advanceClock works on the member's
                        // copy; they are then copied back to the battle unit.
                        for (int idx = 2; idx < 46; idx++)
                            playerStats[slot][idx] = (short) (unitStats[unit][idx]);
                        advanceClock(slot, gained);
                        for (int idx = 2; idx < 46; idx++)
                            unitStats[unit][idx] = playerStats[slot][idx];
                        messageBuffer.delete(0, messageBuffer.length());
                        messageBuffer.append(unitNames[unit]).append("等级上升");
                        dirtyFlags |= 0x24;
                        break;
                    }
                }
                // 职业经验加算处理
                if (menuState[1] == 14) {
                    menuState[1] = 15;
                    // Job 0 earns no job experience.
                    if (memberInfo[slot][1] != 0) {
                        short skill = memberInfo[slot][1];
                        byte prevLevel = skillLevels[slot][skill];
                        int budget = cpGain * (((unitStats[unit][34] & 0x0002) == 0) ? 2 : 3) / 2;
                        // Job level tops out at 2. Reaching it fills memberExp to that level's
                        // threshold and discards the rest.
                        for (; budget > 0 && skillLevels[slot][skill] < 2; ) {
                            int cost;
                            if ((cost = skillTable2[skill][13 + skillLevels[slot][skill]] - memberExp[slot][skill]) > budget) {
                                memberExp[slot][skill] += budget;
                                budget = 0;
                            } else {
                                skillLevels[slot][skill]++;
                                if (skillLevels[slot][skill] < 2)
                                    memberExp[slot][skill] = 0;
                                else {
                                    memberExp[slot][skill] = skillTable2[skill][13 + skillLevels[slot][skill]];
                                    break;
                                }
                                budget -= cost;
                            }
                        }
                        if (prevLevel < skillLevels[slot][skill]) {
                            messageBuffer.delete(0, messageBuffer.length());
                            messageBuffer.append(unitNames[unit]).append("职业等级上升");
                            dirtyFlags |= 0x20;
                            break;
                        }
                    }
                }
                // 职业技能习得处理
                if (menuState[1] == 15) {
                    short skill = memberInfo[slot][1];
                    // Levels 1 and 2 unlock the skills in skillTable2 columns 11 and 12; negative
                    // entries mean none.
                    byte maxLevel = ((skillLevels[slot][skill] < 2) ? skillLevels[slot][skill] : 2);
                    int idx;
                    for (idx = 0; idx < maxLevel; idx++) {
                        if (skillTable2[skill][idx + 11] < 0) {
                            continue;
                        }
                        int pos;
                        // The learned list ends at the first negative entry, and a full list of 57
                        // learns nothing.
                        for (pos = 0; pos < 57 && dropTable[slot][pos] >= 0; pos++) {
                            if (dropTable[slot][pos] == skillTable2[skill][idx + 11]) {
                                break; // 已习得
                            }
                        }
                        if (pos < 57 && dropTable[slot][pos] != skillTable2[skill][idx + 11]) {
                            dropTable[slot][pos] = (byte) (skillTable2[skill][idx + 11]); // 习得新技能
                            messageBuffer.delete(0, messageBuffer.length());
                            messageBuffer.append("学会[").append(textTable[3][dropTable[slot][pos]]).append("]");
                            dirtyFlags |= 0x20;
                            break;
                        }
                    }
                    // A skill was learned in this call, so the stage is kept to check the next
                    // skill on the following call.
                    if (idx < maxLevel) {
                        break;
                    }
                    menuState[1] = 13;
                    menuState[2]++;
                }
                continue;
            }
            // Units with a negative column 1 or with column 3 at zero are skipped.
            menuState[2]++;
        }
        if (menuState[2] == 3) {
            menuState[1] = 17;
            setTextStyle(21);
        }
    }
    private static int isItemUnlocked(int id) {
        if (gold < itemPrices[id])
            return 0;
        // The list ends at the first negative id. A stack already at 99 blocks the purchase.
        for (int j = 0; j < 133 && inventory[j][0] >= 0; j++) // 选定道具是否已达上限
            if (inventory[j][0] == id && inventory[j][1] >= 99)
                return 0;
        return 1;
    }

    private static void addItem(int id, int count) {
        short[] pair = new short[2];
        // Stacks are capped at 99.
        int amount = Math.min(count, 99);
        int idx = 0;
        while (idx < 133) {
            if (inventory[idx][0] >= 0) {
                if (inventory[idx][0] == id) {
                    if (inventory[idx][1] + amount < 99) {
                        inventory[idx][1] += amount;
                        return;
                    }
                    inventory[idx][1] = (short) (99);
                    return;
                }
                idx++;
                continue;
            }
            inventory[idx][0] = (short) id;
            inventory[idx][1] = (short) amount;
            // A new id goes into the first free entry, and the list is re-sorted ascending by id.
            // If all 133 entries are taken, the item is dropped.
            for (int x = 0; x < 132 && inventory[x][0] >= 0; x++) {
                for (int y = x + 1; y < 133 && inventory[y][0] >= 0; y++) {
                    if (inventory[x][0] > inventory[y][0]) {
                        System.arraycopy(inventory[x], 0, pair, 0, 2);
                        System.arraycopy(inventory[y], 0, inventory[x], 0, 2);
                        System.arraycopy(pair, 0, inventory[y], 0, 2);
                    }
                }
            }
            break;
        }
    }

    private static int computeStatGain(int member, int stat, int slot, int value) {
        short[] mods = new short[6];
        int[] gains = new int[2];
        // stat must be at least 5, because every table here is indexed by stat - 5.
        int statIndex = 0 + (stat - 5);
        System.arraycopy(memberInfo[member], 0, mods, 0, 6);
        int diff = playerStats[member][stat] - memberBaseStats[member][statIndex];
        // Pass 0 uses the current equipment and pass 1 the same with mods[slot + 1] replaced by
        // value; slot 0 swaps the job.
        for (int pass = 0; pass < 2; pass++) {
            for (int s = 4; s <= 5; s++) {
                if (mods[s] >= 0)
                    gains[pass] += itemStats[mods[s]][statIndex];
            }
            // Items in mods 4 and 5 are scaled by the job percentage, and items in 2 and 3 are
            // added after. Example: diff 30, items 10, job 120: (30 + 10) * 120 / 100 - 30 = 18.
            if (statIndex <= 6)
                gains[pass] = ((diff + gains[pass]) * skillTable2[mods[1]][statIndex + 3] / 100 - diff);
            for (int s = 2; s <= 3; s++) {
                if (mods[s] >= 0)
                    gains[pass] += itemStats[mods[s]][statIndex];
            }
            if (playerStats[member][stat] + gains[pass] > levelCaps[statIndex])
                gains[pass] = levelCaps[statIndex] - diff;
            mods[slot + 1] = (short) value;
        }
        return gains[1] - gains[0];
    }

    private void computeSpriteBounds(short[] bounds, int actor) {
        // Bounds are left, top, right and bottom in view coordinates: actor position plus clip
        // offset, minus the view origin in pairTable[1][1..2].
        bounds[0] = (short) (actors[actor][2] + clipPoints[actors[actor][0]][0] - pairTable[1][1]);   // 脚色显示范围
        bounds[1] = (short) (actors[actor][3] + clipPoints[actors[actor][0]][1] - pairTable[1][2]);
        bounds[2] = (short) (actors[actor][2] + clipPoints[actors[actor][0]][0] + clipPoints[actors[actor][0]][2] - pairTable[1][1]);
        bounds[3] = (short) (actors[actor][3] + clipPoints[actors[actor][0]][1] + clipPoints[actors[actor][0]][3] - pairTable[1][2]);
        // 环绕处理
        if (flagTable[0] == 1) {
            // 横向环绕
            if (bounds[2] < 0) { // 脚色全体超越左端
                // The shift is the width pairTable[1][3] or the height pairTable[1][4], so a
                // sprite leaving one edge reappears at the other.
                bounds[0] += pairTable[1][3];
                bounds[2] += pairTable[1][3];
            } else if (bounds[0] > pairTable[1][3]
                    || bounds[2] > pairTable[1][3]) { // 脚色超越右端
                bounds[0] -= pairTable[1][3];
                bounds[2] -= pairTable[1][3];
            }
            // 纵向环绕
            if (bounds[3] < 0) { // 脚色全体超越上端
                bounds[1] += pairTable[1][4];
                bounds[3] += pairTable[1][4];
            } else if (bounds[1] > pairTable[1][4]
                    || bounds[3] > pairTable[1][4]) { // 脚色超越下端
                bounds[1] -= pairTable[1][4];
                bounds[3] -= pairTable[1][4];
            }
        }
    }
    private static int fillInventoryView(int mode, int range) {
        int count = 0;
        // Mode 0 tests bit 1 of itemStats column 34 and any other mode tests bit 2; the result
        // fills itemTable column 1.
        int mask = (mode == 0 ? 1 : 2);
        // Ranges 0 to 2 list owned ids in 0..18, 19..84 and 85..86. Any higher range gives a fixed
        // 46 rows for ids 87 to 132, with -1 rows for ones not owned.
        if (range < 3)
            for (int n = 0; n < 133 && inventory[n][0] >= 0; n++) {
                if (inventory[n][0] >= RANGE_BOUNDS[range] && inventory[n][0] < RANGE_BOUNDS[range + 1]) {
                    // Column 0 holds the index into inventory, not the id.
                    itemTable[count][0] = (short) n;
                    itemTable[count][1] = (short) (((itemStats[inventory[n][0]][34] & mask) == 0) ? 0 : 1);
                    itemTable[count][2] = inventory[n][0];
                    itemTable[count][3] = inventory[n][1];
                    count++;
                }
            }
        else {
            for (int n = 0; n < 46; n++) {
                int slot;
                for (slot = 0; slot < 133 && inventory[slot][0] >= 0 && inventory[slot][0] != n + 87; slot++) ;
                if (slot < 133 && inventory[slot][0] == n + 87) {
                    itemTable[count][0] = (short) slot;
                    itemTable[count][1] = (short) (((itemStats[inventory[slot][0]][34] & mask) == 0) ? 0 : 1);
                    itemTable[count][2] = inventory[slot][0];
                    itemTable[count][3] = inventory[slot][1];
                } else {
                    itemTable[count][0] = -1;
                    itemTable[count][1] = 0;
                    itemTable[count][2] = -1;
                    itemTable[count][3] = 0;
                }
                count++;
            }
        }
        return count;
    }
    private static void initAnimation(int anim, int current, int min, int max, int offset, int speed) {
        // Values are stored as bytes, so each must fit in -128..127.
        counters2[anim][0] = (byte) (current);
        counters2[anim][1] = (byte) (min);     // 下限
        counters2[anim][2] = (byte) (max);     // 上限
        counters2[anim][3] = 0;               // 显示起点
        counters2[anim][4] = (byte) (speed);     // 显示个数
        counters2[anim][6] = 0;                 // 变动标志
    }
    private static void stepAnimationForward(int mode, int anim) {
        byte prev = counters2[anim][0];
        // Column 2 is an exclusive upper bound. The first visible index follows the cursor so it
        // stays within the column 4 rows shown.
        if (counters2[anim][0] < counters2[anim][2] - 1) {
            counters2[anim][0]++;
            if (counters2[anim][0] >= counters2[anim][3] + counters2[anim][4])
                counters2[anim][3]++;      // 显示起点跟随
        } else if (mode == 1) {
            // Mode 1 wraps to the lower bound and scrolls back to the top; other modes stop at the
            // end.
            counters2[anim][0] = counters2[anim][1];
            counters2[anim][3] = 0;
        }
        if (counters2[anim][0] != prev)
            counters2[anim][6] = 1;              // 标志变动
    }
    private static void stepAnimationBackward(int mode, int anim) {
        byte prev = counters2[anim][0];
        if (counters2[anim][0] > counters2[anim][1]) {
            counters2[anim][0]--;
            if (counters2[anim][0] < counters2[anim][3])
                counters2[anim][3]--;      // 显示起点跟随
        } else if (mode == 1) {
            // Mode 1 wraps to the last entry and shows the final page, or shows from 0 when there
            // are fewer entries than fit.
            counters2[anim][0] = (byte) (Math.max(counters2[anim][1], counters2[anim][2] - 1));
            if (counters2[anim][2] < counters2[anim][4])
                counters2[anim][3] = 0;
            else
                counters2[anim][3] = (byte) (counters2[anim][2] - counters2[anim][4]);
        }
        if (counters2[anim][0] != prev)
            counters2[anim][6] = -1;             // 标志变动
    }
}
