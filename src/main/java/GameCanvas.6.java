import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas
implements Runnable, PlayerListener
{
  private int counter = 0;

  private int delay = 0;

  private boolean running = false;

  private int scrollX;

  private int menuIndex = 0;

  private static int turnCount;

  private static byte activeUnit;

  private static byte[] battleState = new byte[3];

  private static byte[] tierRange = new byte[]{0, 6, 9};

  /**
   * Consecutive entries bound skill ids per type: type 0 is 3 to 27, type 1 is 28 to 40 and type 2
   * is 41 to 56.
   */
  private static byte[] skillGroupBounds = new byte[]{3, 28, 41, 57};

  /**
   * Indexed [row][column], 3 rows by 4 columns. Slot numbers map as row = slot / 4 and column =
   * slot & 3, so slot 6 is row 1, column 2. Negative cells are skipped as empty.
   */
  private static byte[][] formation;

  private static byte[][] selection = new byte[8][7];

  private static byte[][] skillLists = new byte[5][57];

  static boolean active;

  private static short[] statusFlags = new short[17];

  private static short[] levelThresholds = new short[]{19, 28, 36, 43, 50, 57, 64, 71, 79, 85};

  private static short[][] actionQueue;

  private static short[][] partyStats = new short[5][13];

  private static short[][] skillMenu = new short[133][4];

  private static short[][] skillTable = new short[57][5];

  private static short[][] itemTable = new short[133][39];

  private static int screenState;

  private static int nextScreenState;

  /**
   * A unit's field 46 selects the row. Columns 60 to 64 weight the five action categories, 65 +
   * skill weights skills 0 to 56 (65 to 121), and 122 + item weights the 19 items (122 to 140).
   */
  private static int[][] aiWeights;

  private static int[][] units;

  /**
   * Picks a weighted random action for an AI unit and queues it. Categories 0, 3 and 4 always
   * queue a move. Categories 1 and 2 queue one only if some skill or item still has a target,
   * otherwise the loop rolls again. With no positive category weight, nothing is queued.
   */
  private void chooseAction(int unitIdx)
  {
    byte[][] categoryWeights = new byte[5][2];
    int done = 0;
    int weightSum = 0;
    int categoryCount = 0;

    for(int i = 0; i < 5; ++i)
    {
      if(aiWeights[units[unitIdx][46]][i + 60] > 0)
      {
        categoryWeights[categoryCount][0] = (byte)i;
        weightSum += aiWeights[units[unitIdx][46]][i + 60];
        categoryWeights[categoryCount][1] = (byte)weightSum;
        ++categoryCount;
      }
    }

    if(categoryCount > 0)
    {
      // 按权重随机选择行动类别，直到选出可执行的行动
      do
      {
        int roll = getRandByRange(0,weightSum - 1);
        int i;
        // Finds the first cumulative bound above the roll. With weights 3, 0 and 5, the entries
        // are (0,3) and (2,8) and the roll is 0 to 7. Rolls 0 to 2 pick category 0 and rolls 3 to
        // 7 pick category 2.
        for(i = 0; i < categoryCount && roll >= categoryWeights[i][1]; ++i);

        if(i < categoryCount)
        {
          switch(categoryWeights[i][0])
          {
            case 0:
            {
              byte[] targets = buildAdjacentTargets(unitIdx,units[unitIdx][38]);
              int targetCount;
              for(targetCount = 0; targetCount < 21 && targets[targetCount] >= 0; ++targetCount);

              // The queued target is a unit id for single-target kinds, a column for 4 and 5, a
              // row for 6 and 7, and 0 for 8 and 9.
              switch(units[unitIdx][38])
              {
                case 0:
                case 1:
                case 2:
                case 3:
                case 10:
                case 11:
                  actionQueue[0][4] = (short)targets[getRandByRange(0,targetCount - 1)];
                  break;
                case 4:
                case 5:
                {
                  byte target = targets[getRandByRange(0,targetCount - 1)];
                  int slot;
                  for(slot = 0; slot < 12 && formation[slot / 4][slot & 3] != target; ++slot);
                  actionQueue[0][4] = (short)(slot & 3);
                  break;
                }
                case 6:
                case 7:
                {
                  byte target = targets[getRandByRange(0,targetCount - 1)];
                  int slot;
                  for(slot = 0; slot < 12 && formation[slot / 4][slot & 3] != target; ++slot);
                  actionQueue[0][4] = (short)(slot / 4);
                  break;
                }
                case 8:
                case 9:
                  actionQueue[0][4] = 0;
                  break;
                default:
                  break;
              }

              setMemberMove(actionQueue[0][0],14,units[unitIdx][35],actionQueue[0][4]);
              battleState[1] = 10;
              done = 1;
              break;
            }
            case 1:
            {
              int caster = unitIdx;
              byte[][] skillWeights = new byte[57][2];
              byte[][] skillTargets = new byte[57][];
              int chosen = 0;
              int[] flagMasks = new int[]{16,8,1,4,
                  64,256,1024,32,
                  128,2048,4096,1344};
              // Flag 8 in field 43 stops the scan at 28, the same value as skillGroupBounds[1], so
              // only skills 3 to 27 stay eligible.
              int skillLimit = (units[caster][43] & 8) == 0?57:28;
              int skillWeightSum = 0;
              int skillCount = 0;

              for(int skill = 3; skill < skillLimit; ++skill)
              {
                if(aiWeights[units[caster][46]][skill + 65] > 0)
                {
                  // XOR 1 swaps each even/odd pair of target kinds, so 4 becomes 5 and 5 becomes
                  // 4. The same flip is applied again when the final target is encoded.
                  skillTargets[skill] = buildAdjacentTargets(caster, skillTable[skill][4] ^ 1);
                  int pos = 0;
                  switch(skill)
                  {
                    case 0:
                    case 1:
                    case 2:
                      continue;
                    case 8:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    {
                      int mask;
                      switch(skill)
                      {
                        case 8:
                          mask = 512;
                          break;
                        default:
                          // Skills 45 to 56 use flagMasks[skill - 45]. Skill 56 uses 1344 (1024 +
                          // 256 + 64), so a target is dropped only if all three bits are already
                          // set in field 43.
                          mask = flagMasks[skill - 45];
                          break;
                      }

                      // Target lists hold up to 21 unit ids ended by the first negative entry. A
                      // rejected entry is removed by shifting the rest left and writing -1 into
                      // slot 20. pos is not advanced, so the entry moved into pos is checked next.
                      while(pos < 21 && skillTargets[skill][pos] >= 0)
                      {
                        if((units[skillTargets[skill][pos]][43] & mask) == mask)
                        {
                          int shift;
                          for(shift = pos; shift < 20; ++shift)
                          {
                            skillTargets[skill][shift] = skillTargets[skill][shift + 1];
                          }

                          skillTargets[skill][shift] = -1;
                        }
                        else
                        {
                          ++pos;
                        }
                      }
                      break;
                    }
                    case 41:
                      while(pos < 21 && skillTargets[skill][pos] >= 0)
                      {
                        // Drops targets whose field 3 has reached field 5.
                        if(units[skillTargets[skill][pos]][3] >= units[skillTargets[skill][pos]][5])
                        {
                          int shift;
                          for(shift = pos; shift < 20; ++shift)
                          {
                            skillTargets[skill][shift] = skillTargets[skill][shift + 1];
                          }

                          skillTargets[skill][shift] = -1;
                        }
                        else
                        {
                          ++pos;
                        }
                      }
                      break;
                    case 43:
                      while(pos < 21 && skillTargets[skill][pos] >= 0)
                      {
                        // Drops targets with none of the low five flag bits set.
                        if((units[skillTargets[skill][pos]][43] & 0x1F) == 0)
                        {
                          int shift;
                          for(shift = pos; shift < 20; ++shift)
                          {
                            skillTargets[skill][shift] = skillTargets[skill][shift + 1];
                          }

                          skillTargets[skill][shift] = -1;
                        }
                        else
                        {
                          ++pos;
                        }
                      }
                      break;
                    case 44:
                      while(pos < 21 && skillTargets[skill][pos] >= 0)
                      {
                        // Keeps only targets whose field 3 is zero or less.
                        if(units[skillTargets[skill][pos]][3] > 0)
                        {
                          int shift;
                          for(shift = pos; shift < 20; ++shift)
                          {
                            skillTargets[skill][shift] = skillTargets[skill][shift + 1];
                          }

                          skillTargets[skill][shift] = -1;
                        }
                        else
                        {
                          ++pos;
                        }
                      }
                      break;
                    default:
                      break;
                  }

                  // Only skills left with at least one target join the weighted roll.
                  if(skillTargets[skill][0] >= 0)
                  {
                    skillWeights[skillCount][0] = (byte)skill;
                    skillWeightSum += aiWeights[units[caster][46]][skill + 65];
                    skillWeights[skillCount][1] = (byte)skillWeightSum;
                    ++skillCount;
                  }
                }
              }

              if(skillCount > 0)
              {
                int skillRoll = getRandByRange(0,skillWeightSum - 1);
                int pick;
                for(pick = 0; pick < skillCount && skillRoll >= skillWeights[pick][1]; ++pick);

                if(pick < skillCount)
                {
                  int targetCount;
                  for(targetCount = 0; targetCount < 21 && skillTargets[skillWeights[pick][0]][targetCount] >= 0; ++targetCount);
                  switch(skillTable[skillWeights[pick][0]][4] ^ 1)
                  {
                    case 4:
                    case 5:
                    {
                      byte target = skillTargets[skillWeights[pick][0]][getRandByRange(0,targetCount - 1)];
                      int slot;
                      for(slot = 0; slot < 12 && formation[slot / 4][slot & 3] != target; ++slot);
                      actionQueue[0][4] = (short)(slot & 3);
                      break;
                    }
                    case 6:
                    case 7:
                    {
                      byte target = skillTargets[skillWeights[pick][0]][getRandByRange(0,targetCount - 1)];
                      int slot;
                      for(slot = 0; slot < 12 && formation[slot / 4][slot & 3] != target; ++slot);
                      actionQueue[0][4] = (short)(slot / 4);
                      break;
                    }
                    case 8:
                    case 9:
                      actionQueue[0][4] = 0;
                      break;
                    default:
                      actionQueue[0][4] = (short)skillTargets[skillWeights[pick][0]][getRandByRange(0,targetCount - 1)];
                      break;
                  }

                  actionQueue[0][2] = 15;
                  actionQueue[0][3] = (short)skillWeights[pick][0];
                  // Skills below 28 become a move right away. Skills 28 and up instead add
                  // skillTable[skill][1] to field 89 and set field 88, then switch both screen
                  // states to 4.
                  if(skillWeights[pick][0] < 28)
                  {
                    setMemberMove(caster,actionQueue[0][2],actionQueue[0][3],actionQueue[0][4]);
                    battleState[1] = 10;
                  }
                  else
                  {
                    units[caster][89] += skillTable[skillWeights[pick][0]][1];
                    units[caster][88] = 10;
                    battleState[1] = 1;
                    nextScreenState = 4;
                    screenState = 4;
                  }
                  chosen = 1;
                }
              }
              done = chosen;
              break;
            }
            case 2:
            {
              int caster = unitIdx;
              byte[][] itemWeights = new byte[19][2];
              byte[][] itemTargets = new byte[19][];
              int chosen = 0;
              int itemWeightSum = 0;
              int itemCount = 0;

              for(int item = 0; item < 19; ++item)
              {
                if(aiWeights[units[caster][46]][item + 122] <= 0)
                  continue;

                itemTargets[item] = buildAdjacentTargets(caster,itemTable[item][35] ^ 1);
                int pos = 0;
                switch(item)
                {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                    while(pos < 21 && itemTargets[item][pos] >= 0)
                    {
                      // Items 0 to 3 drop targets whose field 3 has reached field 5.
                      if(units[itemTargets[item][pos]][3] >= units[itemTargets[item][pos]][5])
                      {
                        int shift;
                        for(shift = pos; shift < 20; ++shift)
                        {
                          itemTargets[item][shift] = itemTargets[item][shift + 1];
                        }

                        itemTargets[item][shift] = -1;
                      }
                      else
                      {
                        ++pos;
                      }
                    }
                    break;
                  case 4:
                  case 5:
                    while(pos < 21 && itemTargets[item][pos] >= 0)
                    {
                      // Items 4 and 5 keep only targets whose field 3 is zero or less.
                      if(units[itemTargets[item][pos]][3] > 0)
                      {
                        int shift;
                        for(shift = pos; shift < 20; ++shift)
                        {
                          itemTargets[item][shift] = itemTargets[item][shift + 1];
                        }

                        itemTargets[item][shift] = -1;
                      }
                      else
                      {
                        ++pos;
                      }
                    }
                    break;
                  case 6:
                  case 7:
                    while(pos < 21 && itemTargets[item][pos] >= 0)
                    {
                      // Items 6 and 7 drop targets whose field 4 is below field 6.
                      if(units[itemTargets[item][pos]][4] < units[itemTargets[item][pos]][6])
                      {
                        int shift;
                        for(shift = pos; shift < 20; ++shift)
                        {
                          itemTargets[item][shift] = itemTargets[item][shift + 1];
                        }

                        itemTargets[item][shift] = -1;
                      }
                      else
                      {
                        ++pos;
                      }
                    }
                    break;
                  case 8:
                  case 9:
                  case 10:
                  {
                    int mask = 0;
                    switch(item)
                    {
                      case 8:
                        mask = 2;
                        break;
                      case 9:
                        mask = 17;
                        break;
                      case 10:
                        mask = 12;
                        break;
                      default:
                        break;
                    }

                    while(pos < 21 && itemTargets[item][pos] >= 0)
                    {
                      // Items 8 to 10 keep only targets carrying at least one bit of the mask.
                      if((units[itemTargets[item][pos]][43] & mask) == 0)
                      {
                        int shift;
                        for(shift = pos; shift < 20; ++shift)
                        {
                          itemTargets[item][shift] = itemTargets[item][shift + 1];
                        }

                        itemTargets[item][shift] = -1;
                      }
                      else
                      {
                        ++pos;
                      }
                    }
                    break;
                  }
                  case 11:
                  case 12:
                  {
                    int mask;
                    switch(item)
                    {
                      case 11:
                        mask = 32;
                        break;
                      default:
                        mask = 128;
                        break;
                    }

                    while(pos < 21 && itemTargets[item][pos] >= 0)
                    {
                      // Items 11 and 12 drop targets that already carry the mask bit.
                      if((units[itemTargets[item][pos]][43] & mask) != 0)
                      {
                        int shift;
                        for(shift = pos; shift < 20; ++shift)
                        {
                          itemTargets[item][shift] = itemTargets[item][shift + 1];
                        }

                        itemTargets[item][shift] = -1;
                      }
                      else
                      {
                        ++pos;
                      }
                    }
                    break;
                  }
                  default:
                    break;
                }

                if(itemTargets[item][0] >= 0)
                {
                  itemWeights[itemCount][0] = (byte)item;
                  itemWeightSum += aiWeights[units[caster][46]][item + 122];
                  itemWeights[itemCount][1] = (byte)itemWeightSum;
                  ++itemCount;
                }
              }

              if(itemCount > 0)
              {
                int itemRoll = getRandByRange(0,itemWeightSum - 1);
                int pick;
                for(pick = 0; pick < itemCount && itemRoll >= itemWeights[pick][1]; ++pick);

                if(pick < itemCount)
                {
                  int targetCount;
                  for(targetCount = 0; targetCount < 21 && itemTargets[itemWeights[pick][0]][targetCount] >= 0; ++targetCount);

                  switch(itemTable[itemWeights[pick][0]][35] ^ 1)
                  {
                    case 4:
                    case 5:
                    {
                      byte target = itemTargets[itemWeights[pick][0]][getRandByRange(0,targetCount - 1)];
                      int slot;
                      for(slot = 0; slot < 12 && formation[slot / 4][slot & 3] != target; ++slot);
                      actionQueue[0][4] = (short)(slot & 3);
                      break;
                    }
                    case 6:
                    case 7:
                    {
                      byte target = itemTargets[itemWeights[pick][0]][getRandByRange(0,targetCount - 1)];
                      int slot;
                      for(slot = 0; slot < 12 && formation[slot / 4][slot & 3] != target; ++slot);
                      actionQueue[0][4] = (short)(slot / 4);
                      break;
                    }
                    case 8:
                    case 9:
                      actionQueue[0][4] = 0;
                      break;
                    default:
                      actionQueue[0][4] = (short)itemTargets[itemWeights[pick][0]][getRandByRange(0,targetCount - 1)];
                      break;
                  }

                  setMemberMove(caster,16,itemWeights[pick][0],actionQueue[0][4]);
                  battleState[1] = 10;
                  chosen = 1;
                }
              }
              done = chosen;
              break;
            }
            case 3:
              setMemberMove(actionQueue[0][0],17,0,0);

              battleState[1] = 10;
              done = 1;
              break;
            case 4:
              setMemberMove(actionQueue[0][0],11,0,0);

              battleState[1] = 10;
              done = 1;
              break;
            default:
              break;
          }

        }
      } while(done == 0);
    }


  }

  private void attackNext()
  {
    // Attacks only while twice field 42 is below field 37. For example, 5 and 12 give 10 - 12 < 0.
    // collectMoves applies the same test to skills without bit 64.
    if((units[activeUnit][42] << 1) - units[activeUnit][37] < 0)
    {
      markTargets(units[activeUnit][38]);
      switch (units[activeUnit][38]) {
        case 4:
        case 5:
          // selection[4][0] is read as a column and selection[5][0] as a row, matching the slot
          // layout used elsewhere.
          actionQueue[0][4] = (short) selection[4][0];
          break;
        case 6:
        case 7:
          actionQueue[0][4] = (short) selection[5][0];
          break;
        case 8:
        case 9:
          actionQueue[0][4] = 0;
          break;
        default:
          actionQueue[0][4] = ((short) formation[selection[5][0]][selection[4][0]]);
          break;
      }

      for(int i = 0; i < 7; ++i)
      {
        // Clears the target marks left by markTargets before the move is committed.
        units[i][44] = 0;
      }

      actionQueue[0][2] = 0;
      actionQueue[0][3] = ((short)units[activeUnit][35]);
      setMemberMove(actionQueue[0][0],actionQueue[0][2],actionQueue[0][3],actionQueue[0][4]);

      battleState[1] = 10;
      battleState[2] = 0;
    }
    else
    {
      // When the test fails, no move is queued. The unit is flagged with bit 0x8000, field 89
      // grows by 1000 and the queue head is set to -1.
      units[activeUnit][57] = 1;
      units[activeUnit][43] |= 0x8000;
      units[activeUnit][89] += 1000;
      actionQueue[0][0] = -1;
      nextScreenState = 4;
      screenState = 4;

      battleState[1] = 1;
      battleState[2] = 0;
    }
  }

  private static int collectMoves(int memberIdx,int type)
  {
    int modifiablePrice = 0;

    int tier;
    // Finds the tier t with levelThresholds[t] <= value < levelThresholds[t + 1], searching only
    // tierRange[0] up to tierRange[1] - 1. A value of 30 falls between 28 and 36, giving tier 2.
    // If no tier matches, tier ends at tierRange[1].
    for(tier = tierRange[0];(tier < tierRange[1]) && ( partyStats[memberIdx][2] < levelThresholds[tier] || partyStats[memberIdx][2] >= levelThresholds[tier + 1] );++tier);
    int count = 0;

    for(int slot = 0;(slot < 57) && ( skillLists[memberIdx][slot] >= 0 );++slot)
    {
      // Lists a skill only if bit 2 of skillTable[s][2] is set, the tier bit of skillTable[s][3]
      // is set, and the id lies in [skillGroupBounds[type], skillGroupBounds[type + 1]). For type
      // 1 that range is 28 to 40.
      if((skillTable[skillLists[memberIdx][slot]][2] & 2) == 0 ||
              (skillTable[skillLists[memberIdx][slot]][3] & 1 << tier) == 0 ||
              skillLists[memberIdx][slot] < skillGroupBounds[type] ||
              skillLists[memberIdx][slot] >= skillGroupBounds[type + 1])
        continue;

      modifiablePrice = skillTable[skillLists[memberIdx][slot]][0];
      // Price, discount and the affordability check come from the active unit, not from memberIdx.
      if((units[activeUnit][34] & 8) != 0)
      {
        // Multiplying before dividing keeps precision: 15 becomes 105 / 10 = 10, while 15 / 10 * 7
        // would give 7.
        modifiablePrice = modifiablePrice * 7 / 10;
      }

      // Menu row layout: list slot, usable flag (1 or 0), skill id, shown cost.
      skillMenu[count][0] = (short)slot;
      skillMenu[count][1] = (short)(modifiablePrice > 0 && units[activeUnit][4] < modifiablePrice?0:1);
      skillMenu[count][2] = (short)skillLists[memberIdx][slot];

      if( skillLists[memberIdx][slot] == 5 && statusFlags[0] != 0)
      {
        skillMenu[count][1] = 0;
      }

      if( skillTable[skillLists[memberIdx][slot]][4] == 11)
      {
        int other;

        // Kind 11 needs another unit among indexes 0 and 1 whose field 1 is non-negative and
        // differs from memberIdx. Without one, the skill is greyed out.
        for(other = 0; other < 2 && ( units[other][1] < 0 || units[other][1] == memberIdx ); ++other) ;

        if(other >= 2)
        {
          skillMenu[count][1] = 0;
        }
      }

      if((skillTable[skillLists[memberIdx][slot]][3] & 64) == 0 && (units[activeUnit][42] << 1) - units[activeUnit][37] >= 0)
      {
        skillMenu[count][1] = 0;
      }

      switch(skillLists[memberIdx][slot])
      {
        // Skill 37 shows the unit's current field 4 as its cost and is unusable once that is zero
        // or less.
        case 37:
          if(units[activeUnit][4] <= 0)
          {
            skillMenu[count][1] = 0;
          }

          skillMenu[count][3] = (short)units[activeUnit][4];
          break;
        default:
          skillMenu[count][3] = (short)modifiablePrice;
          break;
      }

      ++count;
    }

    return count;
  }

  /**
   * Returns 7 entries of unit ids followed by -1. At most six cells are filled, so the last entry
   * always stays -1. Unknown kinds return all -1.
   */
  private static byte[] getTargetSlots(int targetKind,int memberIdx)
  {
    byte[] bs = new byte[7];
    for (int i = 0; i < 7; ++i) {
      bs[i] = -1;
    }

    int count = 0;
    int j;
    switch (targetKind) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 10:
      case 11:
        bs[0] = (byte) memberIdx;
        break;
      case 4:
      case 5:
        for (j = 0; j < 3; ++j) {
          if (formation[j][memberIdx] < 0) {
            continue;
          }
          bs[count] = formation[j][memberIdx];
          ++count;
        }
        break;
      case 6:
      case 7:
      {
        // Subtraction binds tighter than the shift: kind 6 gives columns 0 and 1, kind 7 gives
        // columns 2 and 3.
        int start = targetKind - 6 << 1;
        for (j = start; j < start + 2; ++j) {
          if (formation[memberIdx][j] < 0) {
            continue;
          }
          bs[count] = formation[memberIdx][j];
          ++count;
        }
        break;
      }
      case 8:
      case 9:
        // memberIdx is reused as the column base (0 or 2), and all six cells of those two columns
        // are collected.
        memberIdx = targetKind - 8 << 1;
        for (j = 0; j < 6; ++j) {
          if (formation[j / 2][memberIdx + (j & 1)] < 0) {
            continue;
          }
          bs[count] = formation[j / 2][memberIdx + (j & 1)];
          ++count;
        }
        break;
      default:
        break;
    }

    return bs;


  }

  /**
   * Sets field 44 on the units the target kind points at, after clearing every unit's mark, and
   * starts the cursor animations.
   */
  private void markTargets(int paramInt)
  {
    for(int i = 0; i < 7; ++i)
    {
      units[i][44] = 0;
    }

    switch (paramInt) {
      case 0:
      case 10:
        // Scans column 1 before column 0 and marks only the first occupied cell. Kind 10 skips the
        // active unit.
        for (int col = 1; col >= 0; col--) {
          int row;
          for (row = 0; row < 3; row++) {
            if (formation[row][col] >= 0 && (paramInt != 10 || formation[row][col] != activeUnit)) {
              units[formation[row][col]][44] = 1;
              this.initAnimation(4, col, 0, 2, 0, 0);
              this.initAnimation(5, row, 0, 3, 0, 0);
              break;
            }
          }
          // The inner break leaves row below 3, which ends the column scan too.
          if (row < 3) {
            break;
          }
        }
        break;
      case 1:
      {
        units[activeUnit][44] = 1;
        int slot;
        // Locates the active unit in columns 2 and 3. Slot s maps to row s / 2 and column 2 + (s &
        // 1).
        for (slot = 0; slot < 6 && formation[slot / 2][2 + (slot & 1)] != activeUnit; slot++);
        this.initAnimation(4, 2 + (slot & 1), 2, 4, 0, 0);
        this.initAnimation(5, slot / 2, 0, 3, 0, 0);
        return;
      }
      case 2:
      case 3:
      {
        int base = paramInt - 2 << 1;
        units[activeUnit][44] = 1;
        int slot;
        for (slot = 0; slot < 6 && formation[slot / 2][base + (slot & 1)] != activeUnit; slot++);
        this.initAnimation(4, base + (slot & 1), base + (slot & 1), base + (slot & 1) + 1, 0, 0);
        this.initAnimation(5, slot / 2, slot / 2, slot / 2 + 1, 0, 0);
        return;
      }
      case 4:
      case 5:
      {
        int i1 = paramInt - 4 << 1;

        // Checks the higher column of the pair first and marks every unit in the first column that
        // has one.
        for(int i2 = i1 + 1; i2 >= i1; --i2)
        {
          int i3;

          for(i3 = 0; i3 < 3 && formation[i3][i2] < 0; ++i3);

          if(i3 >= 3)
            continue;

          for(int i4 = 0; i4 < 3; ++i4)
          {
            if(formation[i4][i2] >= 0)
            {
              units[formation[i4][i2]][44] = 1;
            }
          }

          this.initAnimation(4,i2,i1,i1 + 2,0,0);
          this.initAnimation(5,0,0,3,0,0);
          return;
        }
        break;
      }
      case 6:
      case 7:
      {
        int i1 = paramInt - 6 << 1;

        for(int i2 = 1; i2 >= 0; --i2)
        {
          int i3;

          for(i3 = 0; i3 < 3 && formation[i3][i2] < 0; ++i3);

          if(i3 >= 3)
            continue;

          for(int i4 = 0; i4 < 2; ++i4)
          {
            if(formation[i3][i4] >= 0)
            {
              units[formation[i3][i4]][44] = 1;
            }
          }

          this.initAnimation(4,i1,i1,i1 + 2,0,0);
          this.initAnimation(5,i3,0,3,0,0);
          return;
        }
        break;
      }
      case 8:
      case 9:
      {
        int i1 = paramInt - 8 << 1;

        // Marks every unit in both columns of the half, with no animation.
        for(int i2 = 0; i2 < 6; ++i2)
        {
          if(formation[i2 / 2][i1 + (i2 & 1)] >= 0)
          {
            units[formation[i2 / 2][i1 + (i2 & 1)]][44] = 1;
          }
        }
        break;
      }
      case 11:
        // Scans row by row through columns 2 and 3 and marks the first unit other than the active
        // one.
        for (int i3 = 0; i3 < 6; i3++) {
          if (formation[i3 / 2][2 + (i3 & 1)] >= 0 && formation[i3 / 2][2 + (i3 & 1)] != activeUnit) {
            this.initAnimation(4, 2 + (i3 & 1), 2, 4, 0, 0);
            this.initAnimation(5, i3 / 2, 0, 3, 0, 0);
            units[formation[i3 / 2][2 + (i3 & 1)]][44] = 1;
            return;
          }
        }
        break;
      default:
        break;
    }
  }
}
