import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {

   private int x, y;
   private boolean pointerPress;
   private int scrollX, scrollY;
   private int tick, tick2 = 0;
   private int frameCount = 0;
   private boolean needsInit = true;
   private static boolean pause = false;
   private static boolean stop = false;
   private static long tm;
   private static int seed;
   private static boolean over = false;

   private static Image img;
   private static String byteBuffer = null;
   private static Soul midlet;
   private static Font[] fontp2 = new Font[2];
   private static byte actor;
   private static byte[] options = new byte[6];
   private static byte[] battleState = new byte[3];
   private static byte[] gameState = new byte[2];
   private static byte[][] formation;
   private static byte[][] slotQueue = new byte[8][7];
   private static byte[][] skillSlots = new byte[5][57];

   static boolean ready;
   private static boolean battleEnded, autoBattle;
   private static short[] texshuchu = new short[5];
   private static short[] mode = new short[4];
   private static short[] battleInfo = new short[17];
   private static short[][] actionQueue;
   private static short TABLE4[][] = new short[133][4];
   private static short[][] unitStates = new short[17][12];
   private static short[][] numTable = new short[57][5];
   private static short TABLE56[][] = new short[133][39];

   private static int dirtyFlags;
   private static int keysPressed;
   private static int keysHeld;
   private static int moveCounter;
   private static int counter;
   private static int money;
   private static int EX;
   private static int CP;
   private static int[] dropCounts;
   private static int[] enemyCounts;
   private static int[] textProgress = new int[17];
   private static int[] fadeState = new int[11];
   private static int[][] emskill;
   private static int[][] eminfo;

   private static StringBuffer message;
   private static StringBuffer[] unitNames;
   private static StringBuffer[] strbuf = new StringBuffer[3];
   private static String[][] strarray = new String[15][];

   /** Advances the battle by one frame: input, command menus, actions and turn order. */
   private void updateBattle() {
      if ((keysPressed & 2) != 0) {
         System.out.println(" 61 ");
         for (int p = 3; p < 7; ++p) {
            if (eminfo[p][1] >= 0) {
               eminfo[p][3] = 1;
            }
         }
      }
      for (int p = 0; p < 18; ++p) {
         if (actionQueue[p][14] > 0) {
            --actionQueue[p][14];
            // This is a linear tween over four frames from (10,11) to (12,13), written into (8,9),
            // with slot 14 as the number of frames left. With start 10 and end 30 it gives 15, 20,
            // 25, and finally exactly 30 when slot 14 reaches 0.
            actionQueue[p][8] = (short)(actionQueue[p][10] + (actionQueue[p][12] - actionQueue[p][10]) * (4 - actionQueue[p][14]) / 4);
            actionQueue[p][9] = (short)(actionQueue[p][11] + (actionQueue[p][13] - actionQueue[p][11]) * (4 - actionQueue[p][14]) / 4);
         }
      }

      for (int p = 0; p < 7; ++p) {
         if (eminfo[p][1] >= 0) {
            // Per-unit frame counter that wraps from 15 back to 0.
            eminfo[p][87] = (eminfo[p][87] + 1) & 0xf;
         }
      }

      tickAnimations();

      switch (gameState[1]) {
         case 0:
            if (pointerPress) {
               // This is a 27 by 15 pixel box at (213, 305) relative to mode[0] and mode[1].
               // Zeroing x and y keeps later hit tests from matching the same tap.
               if (x >= mode[0] + 213 &&
                  x <= mode[0] + 240 &&
                  y >= mode[1] + 305 &&
                  y <= mode[1] + 320) {
                  x = y = 0;
                  // Auto mode toggles only in states up to 10. In the menu states 4-9, the menu is
                  // closed, its slots are restored, and attackNext picks the current actor's
                  // action before the flag flips.
                  if (battleState[1] <= 10) {
                     switch (battleState[1]) {
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                           initSlot(2, 76);
                           initSlot(3, 77);
                           initSlot(4, 78);
                           unitStates[5][2] = 0;
                           dirtyFlags |= 0x80000000;
                           attackNext();
                           break;
                     }
                     autoBattle = !autoBattle;
                     setTextSlot(1, null);
                     setTextSlot(0, "");
                     setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
                  }
               }
            }
            if ((keysPressed & 0x40000) != 0) {
               if (battleState[1] <= 10) {
                  switch (battleState[1]) {
                     case 4:
                     case 5:
                     case 6:
                     case 7:
                     case 8:
                     case 9:
                        initSlot(2, 76);
                        initSlot(3, 77);
                        initSlot(4, 78);
                        unitStates[5][2] = 0;
                        dirtyFlags |= 0x80000000;
                        attackNext();
                        break;
                  }
                  autoBattle = !autoBattle;
                  setTextSlot(1, null);
                  setTextSlot(0, "");
                  setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
               }
            }

            switch (battleState[1]) {
               case 0:
                  // battle start
                  setLayer(0, 2);
                  loadResource(5, battleInfo[1] < 0 ? texshuchu[3] : battleInfo[1]);
                  loadResource(1, 10);
                  if (battleInfo[2] >= 0) {
                     loadResource(3, battleInfo[2]);
                  }
                  initSlot(2, 76);
                  initSlot(3, 77);
                  initSlot(4, 78);
                  initSlot(5, 79);
                  setTextSlot(0, "");
                  setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
                  message = new StringBuffer(40);
                  int eq;
                  switch (battleInfo[0]) {
                     case 0:
                        // Only battleInfo[0] == 0 rolls. Any other value fixes eq at 50, which is
                        // neither below 5 nor 95 or above.
                        eq = random(0, 99);
                        break;
                     default:
                        eq = 50;
                        break;
                  }
                  // eq below 5 and eq of 95 or above each have a 5% chance. At 282 the first case
                  // adds 1000 to slot 89 of the enemies (3-6), and the second adds it to the party
                  // (0-2).
                  if (eq < 5) {
                     int m = 0;
                     for (int p2 = 0; p2 <= 2; ++p2) {
                        if (eminfo[p2][1] >= 0) {
                           ++m;
                        }
                     }
                     message.append((Object) unitNames[0]);
                     if (m >= 2) {
                        message.append("\u4eec");
                     }
                     message.append("\u7387\u5148\u653b\u51fb");
                  } else {
                     int m = 0;
                     int count = 0;
                     int last = 0;
                     // m takes the group of each present enemy in turn, so the last enemy with a
                     // listed type decides the group message. Unlisted types leave m unchanged,
                     // and a lone enemy is named directly.
                     for (int p2 = 3; p2 < 7; ++p2) {
                        if (eminfo[p2][1] >= 0) {
                           switch (eminfo[p2][46]) {
                              case 44:
                              case 45:
                              case 46:
                              case 47:
                              case 48:
                              case 49:
                              case 50:
                              case 51:
                              case 52:
                              case 74:
                              case 75:
                              case 76:
                              case 77:
                              case 78:
                              case 79:
                                 m = 1;
                                 break;
                              case 68:
                              case 69:
                                 m = 2;
                                 break;
                              case 80:
                              case 81:
                              case 82:
                                 m = 3;
                                 break;
                           }
                           ++count;
                           last = p2;
                        }
                     }
                     if (count == 1) {
                        message.append((Object) unitNames[last]);
                        if (eq < 95) {
                           message.append("\u51fa\u73b0\u4e86");
                        } else {
                           message.append("\u7a81\u7136\u88ad\u51fb");
                        }
                     } else {
                        switch (m) {
                           case 1:
                              if (eq < 95) {
                                 message.append("\u5c01\u5370\u9a91\u58eb\u56e2" +
                                    "\u51fa\u73b0\u4e86");
                              } else {
                                 message.append("\u9a91\u58eb\u4eec\u7a81\u7136" +
                                    "\u88ad\u51fb");
                              }
                              break;
                           case 2:
                              if (eq < 95) {
                                 message.append("\u6bc1\u706d\u5929\u4f7f\u51fa" +
                                    "\u73b0\u4e86");
                              } else {
                                 message.append("\u6bc1\u706d\u5929\u4f7f\u7a81" +
                                    "\u7136\u88ad\u51fb");
                              }
                              break;
                           case 3:
                              if (eq < 95) {
                                 message.append("\u963f\u8d1d\u5c14\u591a\u51fa" +
                                    "\u73b0\u4e86");
                              } else {
                                 message.append("\u963f\u8d1d\u5c14\u591a\u7a81" +
                                    "\u7136\u88ad\u51fb");
                              }
                              break;
                           default:
                              if (eq < 95) {
                                 message.append("\u6210\u7fa4\u7684\u602a\u7269" +
                                    "\u51fa\u73b0\u4e86");
                              } else {
                                 message.append("\u602a\u7269\u7a81\u7136\u88ad" +
                                    "\u51fb");
                              }
                              break;
                        }
                     }
                  }
                  // Every queue entry and every unit's pending action in slot 90 is cleared, so no
                  // action carries over into this battle.
                  for (int p = 0; p < 18; ++p) {
                     actionQueue[p][0] = -1;
                  }

                  for (int p = 0; p < 7; ++p) {
                     eminfo[p][90] = -1;
                     eminfo[p][93] = 0;
                     if (eminfo[p][1] >= 0) {
                        if (eminfo[p][3] > 0) {
                           if (p <= 2) {
                              // The starting slot 89 value is 0-300 for party members and 400-900
                              // for enemies. It is set only for present units with a positive slot
                              // 3; all others keep their old value.
                              eminfo[p][89] = random(0, 300);
                           } else {
                              eminfo[p][89] = random(400, 900);
                           }
                           if ((eq < 5 && p >= 3) || (eq >= 95 && p <= 2)) {
                              eminfo[p][89] += 1000;
                           }
                        }
                     }
                  }

                  battleState[1] = 1;
                  // Both counters at 16 make the first turn start 16 frames in. The sort already
                  // runs this frame, because case 0 breaks into the turn-order code.
                  counter = 16;
                  moveCounter = 16;
                  switch (battleInfo[0]) {
                     case 0:
                     case 1:
                        playSound(0, 1, 0);
                        break;
                     case 2:
                        playSound(0, 2, 0);
                        break;
                     case 3:
                        playSound(0, 6, 0);
                        break;
                  }

                  int previousFlags = dirtyFlags;
                  // Every bit of dirtyFlags is set, so all flagged parts are marked at once.
                  dirtyFlags = -1;
                  battleEnded = false;
                  break;
               // States 0-3 break out to the turn-order code after the switch; every other state
               // returns first.
               case 1:
               case 2:
               case 3:
                  break;
               case 4:
                  updateCommandMenu();
                  // Both pressed and held keys count, so holding a key keeps stepping the cursor
                  // every frame.
                  if ((keysPressed & 0x1004) != 0 || (keysHeld & 0x1004) != 0) {
                     stepAnimationBackward(1, 1);
                     playSound(1, 18, 1);
                     dirtyFlags |= 0x24;
                  } else if ((keysPressed & 0x8100) != 0 || (keysHeld & 0x8100) != 0) {
                     stepAnimationForward(1, 1);
                     playSound(1, 18, 1);
                     dirtyFlags |= 0x24;
                  } else if ((keysPressed & 0x10020) != 0) {
                     switch (slotQueue[1][0]) {
                        case 0:
                           // Command 0 proceeds only when twice slot 42 is strictly below slot 37.
                           // For example, slot 42 = 10 with slot 37 = 25 passes (20 - 25 < 0), but
                           // slot 37 = 20 does not. Otherwise the key does nothing.
                           if ((eminfo[actor][42] << 1) - eminfo[actor][37] < 0) {
                              battleState[2] = (byte)eminfo[actor][38];
                              markTargets(battleState[2]);
                              battleState[1] = 5;
                              dirtyFlags |= 0x0024;

                              setTextSlot(1, null);
                              setTextSlot(0, "\u8fd4\u56de");
                              setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
                              playSound(1, 17, 1);
                           }
                           break;
                        case 1:
                           if ((eminfo[actor][43] & (1 << 3)) != 0) {
                              eminfo[actor][45] = 0;
                           }
                           // (actor << 1) + 3 picks battleInfo index 3, 5 or 7 for actors 0, 1 and
                           // 2.
                           initAnimation(2, 0, 0, listSize(battleInfo[(actor << 1) + 3], eminfo[actor][45]), 0, 5);
                           initAnimation(3, eminfo[actor][45], 0, 3, 0, 0);
                           battleState[1] = 6;
                           initSlot(2, 80);
                           initSlot(3, 81);
                           initSlot(4, 82);
                           setTextSlot(1, null);
                           setTextSlot(0, "\u8fd4\u56de");
                           setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");

                           dirtyFlags |= 0x20;
                           playSound(1, 17, 1);
                           break;
                        case 2:
                           initAnimation(2, 0, 0, countItems(1, 0), 0, 5);
                           battleState[1] = 8;
                           initSlot(2, 80);
                           initSlot(3, 81);
                           initSlot(4, 82);
                           setTextSlot(1, null);
                           setTextSlot(0, "\u8fd4\u56de");
                           setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");

                           dirtyFlags |= 0x20;
                           playSound(1, 17, 1);
                           break;
                        case 3:
                           // Bit 15 of slot 43, slot 57 and the extra 1000 in slot 89 last until
                           // this unit's next turn, where 965 clears bits 13 and 15 and resets
                           // slot 57.
                           eminfo[actor][57] = 1;
                           eminfo[actor][43] |= 32768;
                           eminfo[actor][89] += 1000;
                           actionQueue[0][0] = -1;
                           unitStates[5][2] = 0;
                           battleState[1] = 1;
                           counter = 4;
                           moveCounter = 4;
                           dirtyFlags |= 0x8000001c;
                           playSound(1, 17, 1);
                           break;
                        case 4:
                           // Command 4 works only when battleInfo[0] is 0; otherwise confirming it
                           // does nothing. It queues action 11 on the actor itself, and 959 then
                           // runs that action directly without reopening the menu.
                           if (battleInfo[0] == 0) {
                              eminfo[actor][89] += 400;
                              actionQueue[0][2] = 11;
                              actionQueue[0][4] = actor;
                              unitStates[5][2] = 0;
                              battleState[1] = 1;
                              counter = 4;
                              moveCounter = 4;
                              dirtyFlags |= 0x8000001c;
                              playSound(1, 17, 1);
                           }
                           break;
                     }
                  }
                  return;
               case 5:
               case 7:
               case 9:
                  // 0xf154 is the union of the row keys 0x9104 and the column keys 0x6050. Within
                  // each set, 0x1004 and 0x2010 step backwards and the other keys step forwards.
                  if ((keysPressed & 0xf154) != 0 || (keysHeld & 0xf154) != 0) {
                     // move the target cursor over the formation grid
                     byte row = slotQueue[5][0];
                     byte col = slotQueue[4][0];
                     switch (battleState[2]) {
                        case 0:
                        case 1:
                        case 10:
                        case 11: {
                           int sel;
                           // sel is the first present unit whose slot 44 is positive, which is the
                           // unit currently marked. Its mark moves to the cell found below.
                           for (sel = 0; sel < 7 && (eminfo[sel][1] < 0 || eminfo[sel][44] <= 0); ++sel) {}
                           if ((keysPressed & 0x9104) == 0 && (keysHeld & 0x9104) == 0) {
                              if ((keysPressed & 0x6050) == 0 && (keysHeld & 0x6050) == 0) {
                                 break;
                              }
                              int xu = (keysPressed & 0x2010) == 0 && (keysHeld & 0x2010) == 0 ? 1 : -1;
                              for (int ue = col + xu; ue >= slotQueue[4][1] && ue < slotQueue[4][2]; ue += xu) {
                                 int xu1 = 0;
                                 int ue1 = row;
                                 // Rows are probed in the order row, row-1, row+1, row-2, row+2.
                                 // xu1 runs 0, -1, 2, -3, 4 and is added to ue1 each time. When
                                 // xu1 reaches -5 the search gives up on this column and the outer
                                 // loop moves one column further.
                                 while (Math.abs(xu1) < 5) {
                                    // Empty cells never take the cursor. Target types 10 and 11
                                    // also skip the actor's own cell.
                                    if (ue1 < slotQueue[5][1] || ue1 >= slotQueue[5][2] || formation[ue1][ue] < 0
                                       || (battleState[2] == 10 || battleState[2] == 11) && formation[ue1][ue] == actor) {
                                       int flipped = -xu1;
                                       xu1 = flipped + (flipped > 0 ? 1 : -1);
                                       ue1 += xu1;
                                       continue;
                                    }
                                    eminfo[sel][44] = 0;
                                    eminfo[formation[ue1][ue]][44] = 1;
                                    initAnimation(4, ue, slotQueue[4][1], slotQueue[4][2], 0, 0);
                                    initAnimation(5, ue1, slotQueue[5][1], slotQueue[5][2], 0, 0);
                                    break;
                                 }
                                 // Stop at the first column that yielded a cell. If |xu1| is still
                                 // below 5, the while loop broke on a hit rather than running out.
                                 if (Math.abs(xu1) < 5) break;
                              }
                              break;
                           }
                           int xu = (keysPressed & 0x1004) == 0 && (keysHeld & 0x1004) == 0 ? 1 : -1;
                           for (int ue = row + xu; ue >= slotQueue[5][1] && ue < slotQueue[5][2]; ue += xu) {
                              int xu1 = 0;
                              int ue1 = col;
                              // This is the same probe across columns, but it only tries col,
                              // col-1 and col+1, because the loop stops once |xu1| reaches 3.
                              while (Math.abs(xu1) < 3) {
                                 if (ue1 < slotQueue[4][1] || ue1 >= slotQueue[4][2] || formation[ue][ue1] < 0
                                    || (battleState[2] == 10 || battleState[2] == 11) && formation[ue][ue1] == actor) {
                                    int flipped = -xu1;
                                    xu1 = flipped + (flipped > 0 ? 1 : -1);
                                    ue1 += xu1;
                                    continue;
                                 }
                                 eminfo[sel][44] = 0;
                                 eminfo[formation[ue][ue1]][44] = 1;
                                 initAnimation(4, ue1, slotQueue[4][1], slotQueue[4][2], 0, 0);
                                 initAnimation(5, ue, slotQueue[5][1], slotQueue[5][2], 0, 0);
                                 break;
                              }
                              if (Math.abs(xu1) < 3) break;
                           }
                           break;
                        }
                        case 4:
                        case 5: {
                           if ((keysPressed & 0x6050) == 0 && (keysHeld & 0x6050) == 0) {
                              break;
                           }
                           int xu = (keysPressed & 0x2010) == 0 && (keysHeld & 0x2010) == 0 ? 1 : -1;
                           int ue = slotQueue[4][0] + xu;

                           while (ue >= slotQueue[4][1] && ue < slotQueue[4][2]) {
                              int ue1;
                              // Columns with no occupied row in range are skipped. Moving to a
                              // column shifts the mark from every unit in the old column to every
                              // unit in the new one.
                              for (ue1 = slotQueue[5][1]; ue1 < slotQueue[5][2] && formation[ue1][ue] < 0; ue1++) {}
                              if (ue1 >= slotQueue[5][2]) {
                                 ue += xu;
                                 continue;
                              }
                              for (int p = slotQueue[5][1]; p < slotQueue[5][2]; ++p) {
                                 if (formation[p][slotQueue[4][0]] >= 0) {
                                    eminfo[formation[p][slotQueue[4][0]]][44] = 0;
                                 }
                                 if (formation[p][ue] >= 0) {
                                    eminfo[formation[p][ue]][44] = 1;
                                 }
                              }
                              initAnimation(4, ue, slotQueue[4][1], slotQueue[4][2], 0, 0);
                              break;
                           }

                           if (row != slotQueue[5][0]
                              || col != slotQueue[4][0]) {
                              dirtyFlags |= 0x20;
                              playSound(1, 18, 1);
                           }
                           break;
                        }
                        case 6:
                        case 7: {
                           if ((keysPressed & 0x9104) == 0 && (keysHeld & 0x9104) == 0) {
                              break;
                           }
                           int xu = (keysPressed & 0x1004) == 0 && (keysHeld & 0x1004) == 0 ? 1 : -1;
                           for (int ue = slotQueue[5][0] + xu; ue >= slotQueue[5][1] && ue < slotQueue[5][2]; ue += xu) {
                              int ue1;
                              // Rows with no occupied column in range are skipped. Moving to a row
                              // shifts the mark from every unit in the old row to every unit in
                              // the new one.
                              for (ue1 = slotQueue[4][1]; ue1 < slotQueue[4][2] && formation[ue][ue1] < 0; ue1++) {}
                              if (ue1 < slotQueue[4][2]) {
                                 for (int p = slotQueue[4][1]; p < slotQueue[4][2]; ++p) {
                                    if (formation[slotQueue[5][0]][p] >= 0) {
                                       eminfo[formation[slotQueue[5][0]][p]][44] = 0;
                                    }
                                    if (formation[ue][p] >= 0) {
                                       eminfo[formation[ue][p]][44] = 1;
                                    }
                                 }
                                 initAnimation(5, ue, slotQueue[5][1], slotQueue[5][2], 0, 0);
                                 break;
                              }
                           }
                           break;
                        }
                     }
                     // Sound and redraw happen only when the cursor cell actually changed. A key
                     // pressed toward an edge with no valid cell leaves row and col as they were.
                     if (row != slotQueue[5][0]
                        || col != slotQueue[4][0]) {
                        dirtyFlags |= 0x20;
                        playSound(1, 18, 1);
                     }
                  } else if ((keysPressed & 0x10020) != 0) {
                     int v = battleState[2];
                     switch (v) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 10:
                        case 11:
                           // What actionQueue[0][4] stores depends on the target type. It is a
                           // unit index for single targets, the column for types 4 and 5, the row
                           // for 6 and 7, and 0 for 8 and 9.
                           actionQueue[0][4] = formation[slotQueue[5][0]][slotQueue[4][0]];
                           break;
                        case 4:
                        case 5:
                           actionQueue[0][4] = slotQueue[4][0];
                           break;
                        case 6:
                        case 7:
                           actionQueue[0][4] = slotQueue[5][0];
                           break;
                        case 8:
                        case 9:
                           actionQueue[0][4] = 0;
                           break;

                     }
                     for (int p = 0; p < 7; ++p) {
                        eminfo[p][44] = 0;
                     }
                     initSlot(2, 76);
                     initSlot(3, 77);
                     initSlot(4, 78);

                     switch (battleState[1]) {
                        case 5:
                           actionQueue[0][2] = 0;
                           actionQueue[0][3] = (short)eminfo[actor][35];
                           setMemberMove(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
                           battleState[1] = 10;
                           unitStates[5][2] = 0;
                           break;
                        case 7:
                           actionQueue[0][2] = 13;
                           actionQueue[0][3] = TABLE4[slotQueue[2][0]][2];
                           // Entries below 28 become a queued move. From 28 on, the entry only
                           // adds its numTable column 1 value to slot 89 and switches slot 88 to
                           // 10, and the turn passes without entering state 10.
                           if (TABLE4[slotQueue[2][0]][2] < 28) {
                              setMemberMove(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
                              battleState[1] = 10;
                           } else {
                              eminfo[actor][89] += numTable[TABLE4[slotQueue[2][0]][2]][1];
                              eminfo[actor][88] = 10;

                              battleState[1] = 1;
                              counter = 4;
                              moveCounter = 4;
                           }
                           break;
                        case 9:
                           actionQueue[0][2] = 12;
                           actionQueue[0][3] = TABLE4[slotQueue[2][0]][2];
                           setMemberMove(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
                           battleState[1] = 10;
                           unitStates[5][2] = 0;
                           break;
                     }

                     setTextSlot(1, null);
                     setTextSlot(0, "");
                     setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");

                     playSound(1, 17, 1);
                     dirtyFlags |= 0x80000000;
                  } else if ((keysPressed & 0x20000) != 0) {
                     // Cancel clears every mark and steps back one menu: 5 to 4, 7 to 6 and 9 to
                     // 8.
                     for (int p = 0; p < 7; ++p) {
                        eminfo[p][44] = 0;
                     }
                     switch (battleState[1]) {
                        case 5:
                           battleState[1] = 4;

                           setTextSlot(1, null);
                           setTextSlot(0, "");
                           setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
                           break;
                        case 7:
                           battleState[1] = 6;
                           break;
                        case 9:
                           battleState[1] = 8;
                           break;
                     }
                     playSound(1, 19, 1);
                     dirtyFlags |= 0x24;
                  }
                  return;
               case 6:
               case 8:
                  updateListMenu();
                  if ((keysPressed & 0x6050) != 0 || (keysHeld & 0x6050) != 0) {
                     // The page held in slot 45 can change only in state 6, and only while bit 3
                     // of slot 43 is clear. Under that bit, 339 also forces the page to 0.
                     if (battleState[1] == 6 && (eminfo[actor][43] & 8) == 0) {
                        if ((keysPressed & 0x2010) != 0 || (keysHeld & 0x2010) != 0) {
                           stepAnimationForward(0, 3);
                        } else if ((keysPressed & 0x4040) != 0 || (keysHeld & 0x4040) != 0) {
                           stepAnimationBackward(0, 3);
                        }
                        // slotQueue[3][6] and slotQueue[2][6] are read as "the step moved", so
                        // sound and redraw happen only on a real change.
                        if (slotQueue[3][6] != 0) {
                           eminfo[actor][45] = slotQueue[3][0];
                           initAnimation(2, 0, 0, listSize(battleInfo[(actor << 1) + 3], eminfo[actor][45]), 0, 5);
                           playSound(1, 18, 1);
                           dirtyFlags |= 0x0024 | 0x8;
                        }
                     }
                  } else if ((keysPressed & 0x1004) != 0 || (keysHeld & 0x1004) != 0) {
                     stepAnimationBackward(1, 2);
                     if (slotQueue[2][6] != 0) {
                        playSound(1, 18, 1);
                        dirtyFlags |= 0x0024;
                     }
                  } else if ((keysPressed & 0x8100) != 0 || (keysHeld & 0x8100) != 0) {
                     stepAnimationForward(1, 2);
                     if (slotQueue[2][6] != 0) {
                        playSound(1, 18, 1);
                        dirtyFlags |= 0x0024;
                     }
                  } else if ((keysPressed & 0x10020) != 0) {
                     // Confirm is accepted only for a non-empty list whose selected entry has a
                     // positive TABLE4 column 1. Skill targets come from numTable column 4 and
                     // item targets from TABLE56 column 35.
                     if (slotQueue[2][2] > 0 && TABLE4[slotQueue[2][0]][1] > 0) {
                        switch (battleState[1]) {
                           case 6:
                              battleState[1] = 7;
                              battleState[2] = (byte)numTable[TABLE4[slotQueue[2][0]][2]][4];
                              break;
                           case 8:
                              battleState[1] = 9;
                              battleState[2] = (byte)TABLE56[TABLE4[slotQueue[2][0]][2]][35];
                              break;
                        }
                        markTargets(battleState[2]);
                        playSound(1, 17, 1);
                        dirtyFlags |= 0x0024;
                     }
                  } else if ((keysPressed & 0x20000) != 0) {
                     battleState[1] = 4;
                     initSlot(2, 76);
                     initSlot(3, 77);
                     initSlot(4, 78);

                     setTextSlot(1, null);
                     setTextSlot(0, "");
                     setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
                     playSound(1, 19, 1);
                     dirtyFlags |= 0x20;
                  }
                  return;
               case 10:
                  {
                     int nextPhase = 0;
                     for (int p = 0; p < 7; ++p) {
                        if (eminfo[p][1] >= 0) {
                           if (eminfo[p][90] >= 0) {
                              --eminfo[p][93];
                              if (eminfo[p][93] < 0) {
                                 // After action 0 there is a 25% chance of a follow-up. A party
                                 // member needs at least one zero entry in its skillSlots row (s
                                 // stops at the first zero). An enemy needs a positive emskill
                                 // column 65 for its type.
                                 if (eminfo[p][90] == 0) {
                                    // chance of a follow-up action
                                    if (p <= 2) {
                                       int s;
                                       for (s = 0; s < 57 && skillSlots[battleInfo[(p << 1) + 3]][s] != 0; ++s) {}
                                       if (s < 57 && random(0, 99) < 25) {
                                          setMemberMove(p, 13, 0, eminfo[p][92]);
                                       }
                                    } else {
                                       if (emskill[eminfo[p][46]][65] > 0 && random(0, 99) < 25) {
                                          setMemberMove(p, 13, 0, eminfo[p][92]);
                                       }
                                    }
                                 }
                              }
                              byte action = (byte)eminfo[p][90];
                              byte target = (byte)eminfo[p][91];
                              if (action == 22) {
                                 // Actions 22 and 21 are the forced ones issued at 1001 and 1009.
                                 // When the round ends, nextPhase resumes at state 2 or 3 so the
                                 // rest of the chain below still runs.
                                 nextPhase = 1;
                              } else if (action == 21) {
                                 nextPhase = 2;
                              }
                              // The frame in which slot 93 drops below 0 starts the action. While
                              // slot 93 stays at or above 0, the action is updated each frame.
                              if (eminfo[p][93] < 0) {
                                 if (p >= 3) {
                                    eminfo[p][44] = 1;
                                 }
                                 message.delete(0, message.length());
                                 startAction(p, action, target);
                              }
                              if (eminfo[p][93] >= 0) {
                                 updateAction(p, action, target);
                              }
                           }
                        }
                     }
                     int busy;
                     // busy reaches 7 only when no present unit has a pending action left in slot
                     // 90.
                     for (busy = 0; busy < 7 && (eminfo[busy][1] < 0 || eminfo[busy][90] < 0); ++busy) {}
                     if (busy == 7) {
                        message.delete(0, message.length());
                        // side walks rows 0-2 of columns 2 and 3 (side / 2 is the row, 2 + (side &
                        // 1) the column) looking for a unit with a positive slot 3, while columns
                        // 0 and 1 are checked only for occupancy. If both are found, the round
                        // goes on. If only columns 2-3 qualify, rewards are given. If columns 2-3
                        // have no such unit, the defeat message is built.
                        int side;
                        for (side = 0; side < 6 && (formation[side / 2][2 + (side & 1)] < 0
                           || eminfo[formation[side / 2][2 + (side & 1)]][3] <= 0); ++side) {}
                        if (side < 6) {
                           int other;
                           for (other = 0; other < 6 && formation[other / 2][other & 1] < 0; ++other) {}
                           if (other < 6) {
                              for (int p = 0; p < 7; p++) {
                                 eminfo[p][47] = 0;
                                 eminfo[p][48] = 0;
                                 eminfo[p][49] = 0;
                                 eminfo[p][50] = 0;
                                 eminfo[p][44] = 0;
                                 eminfo[p][62] = 0;
                              }
                              if (nextPhase == 1) {
                                 battleState[1] = 2;
                              } else if (nextPhase == 2) {
                                 battleState[1] = 3;
                              } else {
                                 actionQueue[0][0] = -1;
                                 battleState[1] = 1;
                              }
                              unitStates[5][2] = 0;
                              counter = 4;
                              moveCounter = 4;
                              dirtyFlags |= 0x80000000;
                              return;
                           }
                           // rewards and item drops
                           EX = CP = 0;
                           int gold = 0;
                           byte[] temp_source = new byte[133];
                           for (int p = 0; p < 83; ++p) {
                              if (enemyCounts[p] > 0) {
                                 // Rewards scale with how many of each type were defeated. For
                                 // example, emskill column 56 of 12 with three defeated gives 36
                                 // EXP. options[1] == 1 later doubles all three totals.
                                 EX += emskill[p][56] * enemyCounts[p];
                                 CP += emskill[p][57] * enemyCounts[p];
                                 gold += emskill[p][58] * enemyCounts[p];
                                 for (int n = enemyCounts[p]; n > 0; --n) {
                                    int tier = 0;
                                    do {
                                       // For tiers 0 and 1, a roll of 1 has 50 chances in 500
                                       // (10%). Tier 2 uses % 500, so only a roll of exactly 1
                                       // counts (1 in 500). Each defeated enemy yields at most one
                                       // item. The first tier that hits with a non-empty mask ends
                                       // the loop, while a hit on an empty mask falls through to
                                       // the next tier.
                                       int roll = random(0, 499) % (tier == 0 ? 10 : tier == 1 ? 10 : 500);
                                       if (roll == 1) {
                                          for (int q = 0; q < 133; ++q) {
                                             temp_source[q] = 0;
                                          }
                                          int p2 = 0;
                                          for (int q = 0; q < 133; ++q) {
                                             // Each tier's drop mask spans five ints starting at
                                             // emskill[p][141 + tier*5], which gives 160 bits for
                                             // the 133 items. For example, item 40 in tier 1 is
                                             // bit 8 of emskill[p][147].
                                             if ((emskill[p][141 + tier * 5 + q / 32] & (1 << (q & 0x1f))) != 0) {
                                                temp_source[p2] = (byte)q;
                                                ++p2;
                                             }
                                          }
                                          if (p2 > 0) {
                                             // Item indices 128 to 132 become negative when stored
                                             // as a byte, so & 0xff turns them back into valid
                                             // dropCounts indices.
                                             ++dropCounts[temp_source[random(0, p2 - 1)] & 0xff];
                                             break;
                                          }
                                       }
                                    } while (++tier < 3);
                                 }
                              }
                           }
                           if (options[1] == 1) {
                              EX <<= 1;
                              CP <<= 1;
                              gold <<= 1;
                           }
                           // Money is capped at 9,999,999. For example, 9,999,990 plus 20 gives
                           // exactly 9,999,999.
                           if (money + gold < 9999999) {
                              money += gold;
                           } else {
                              money = 9999999;
                           }
                           if (EX > 0) {
                              message.append("EXP+").append(EX);
                           }
                           if (CP > 0) {
                              if (EX > 0) message.append(" ");
                              message.append("CP+").append(CP);
                           }
                           if (gold > 0) {
                              if (EX > 0 || CP > 0) {
                                 message.append(" ");
                              }
                              message.append("" + "\u91d1\u94b1+").append(gold);
                           }
                           initSlot(5, 79);
                           battleState[1] = 11;
                           setTextSlot(1, null);
                           playSound(0, 8, 1);
                           return;
                        }
                        int first = -1;
                        int members = 0;
                        for (int p = 0; p <= 2; ++p) {
                           if (eminfo[p][1] >= 0) {
                              if (first < 0) {
                                 first = p;
                              }
                              ++members;
                           }
                        }
                        message.append((Object) unitNames[first]);
                        if (members > 1) {
                           message.append("\u4eec\u5168\u90e8\u88ab\u6253\u8d25");
                        } else {
                           message.append("" + "\u88ab\u6253\u5012");
                        }

                        initSlot(5, 79);
                        battleState[1] = 16;
                        setTextSlot(1, null);
                        playSound(0, 5, 0);
                     }
                  }
                  return;
               case 11:
                  if (pointerPress) {
                     if (x >= mode[0] && x <= mode[0] + 240
                        && y >= mode[1] && y <= mode[1] + 320) {
                        x = y = 0;
                        battleState[1] = 12;
                        battleState[2] = 0;
                     }
                  }
                  // The confirm key falls through to case 12 in the same frame, where it is still
                  // set and hands out the first item at once.
                  if ((keysPressed & 0x10020) != 0) {
                     battleState[1] = 12;
                     battleState[2] = 0;
                  } else {
                     return;
                  }
                  // fall through
               case 12:
                  // hand out the dropped items one by one
                  if (pointerPress) {
                     if (x >= mode[0] && x <= mode[0] + 240
                        && y >= mode[1] && y <= mode[1] + 320) {
                        x = y = 0;
                        int item;
                        // One item type is handled per confirm: its whole count is added and then
                        // zeroed. When none remain, the state moves to 13 and processResults runs
                        // in the same frame.
                        for (item = 0; item < 133 && dropCounts[item] <= 0; ++item) {}
                        if (item < 133) {
                           addItem(item, dropCounts[item]);
                           dropCounts[item] = 0;
                           message.delete(0, message.length());
                           message.append("\u83b7\u5f97").append(strarray[0][item]);
                           dirtyFlags |= 0x0020;
                           return;
                        }
                        battleState[1] = 13;
                        battleState[2] = 0;
                     }
                  }
                  if ((keysPressed & 0x10020) == 0) {
                     return;
                  }
                  int item;
                  for (item = 0; item < 133 && dropCounts[item] <= 0; ++item) {}
                  if (item < 133) {
                     addItem(item, dropCounts[item]);
                     dropCounts[item] = 0;
                     message.delete(0, message.length());
                     message.append("\u83b7\u5f97").append(strarray[0][item]);
                     dirtyFlags |= 0x0020;
                     return;
                  }
                  battleState[1] = 13;
                  battleState[2] = 0;
                  // fall through
               case 13:
               case 14:
               case 15:
                  processResults();
                  return;
               case 16:
                  if (pointerPress) {
                     if (x >= mode[0] && x <= mode[0] + 240
                        && y >= mode[1] && y <= mode[1] + 320) {
                        x = y = 0;
                        battleState[1] = 17;
                        setTextStyle(21);
                     }
                  }
                  if ((keysPressed & 0x10020) != 0) {
                     battleState[1] = 17;
                     setTextStyle(21);
                  }
                  return;
               case 17:
                  // The battle waits while fadeState[2] is positive. A value of 0 ends it, and a
                  // negative value calls finishRound instead.
                  if (fadeState[2] == 0) {
                     battleEnded = true;
                     return;
                  } else if (fadeState[2] < 0) {
                     finishRound();
                     battleEnded = false;
                  }
                  return;
               default:
                  return;
            }

            // turn order: the next unit to act is at the head of the action queue
            if (moveCounter > 0) {
               --moveCounter;
            }
            // This holds only on the first frame after counter and moveCounter were set equal, so
            // the queue is sorted and time is charged once per wait. With both at 4, the sort runs
            // on the next frame and the turn starts on the fourth.
            if (moveCounter == counter - 1) {
               sortActionQueue();
               // Every entry's slot 6 is rebased on the head's value, so the head reads 0
               // afterwards and mt is the time that passed for every unit.
               int mt = actionQueue[0][6];
               for (int p = 0; p < 18; ++p) {
                  actionQueue[p][6] -= mt;
               }
               for (int p = 0; p < 7; ++p) {
                  if (eminfo[p][1] >= 0) {
                     if (eminfo[p][3] > 0) {
                        // Slot 88 holds the index of the eminfo field that drives the drain, so
                        // setting it to 10 at 570 changes which field is read. Bit 9 (x1.5, taking
                        // precedence) and bit 10 (x0.7) apply only when slot 88 is 9. Example: a
                        // field of 80 with bit 9 gives 120, halved to 60, plus 100 makes 160; with
                        // mt 3, slot 89 drops by 480.
                        int regenerate_amount = eminfo[p][eminfo[p][88]];
                        if (eminfo[p][88] == 9) {
                           if ((eminfo[p][43] & (1 << 9)) != 0) {
                              regenerate_amount = (regenerate_amount * 150) / 100;
                           } else if ((eminfo[p][43] & (1 << 10)) != 0) {
                              regenerate_amount = (regenerate_amount * (100 - 30)) / 100;
                           }
                        }
                        regenerate_amount /= 2;
                        regenerate_amount += 100;
                        eminfo[p][89] -= regenerate_amount * mt;
                     }
                  }
               }
            }
            // One frame before the turn starts, state 3 is loaded and entered. This happens only
            // when the head has no queued action and battleInfo[2] is not negative.
            if (moveCounter == 1) {
               if (actionQueue[0][2] < 0 &&
                  battleInfo[2] >= 0) {
                  loadState(3, 0);
                  enterState(3, 0);
               }
            } else if (moveCounter <= 0) {
               if (unitStates[5][2] != 0) {
                  unitStates[5][2] = 0;
                  dirtyFlags |= 0x80000000;
               }
               dirtyFlags |= 0x0010;
               // A move already queued for the head, such as action 11 from command 4, runs
               // directly.
               if (actionQueue[0][2] >= 0) {
                  setMemberMove(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
                  battleState[1] = 10;
                  return;
               }
               actor = (byte) actionQueue[0][0];
               // Bits 13 and 15 and slot 57 are cleared at the start of this unit's turn, ending
               // what command 3 set.
               eminfo[actor][43] &= ~0xa000;
               eminfo[actor][57] = 0;

               // The status countdowns and the slot 34 bit 2 check run only on a fresh turn from
               // state 1. A turn resumed in state 2 or 3 through nextPhase skips them, so each
               // counter drops once per turn.
               if (battleState[1] == 1) {
                  // Each countdown clears its status bits when it reaches 0. Slot 63 clears bits
                  // 5-6, slot 64 bits 7-8, slot 65 bits 9-10, slot 66 bit 11, and slot 72 bit 14.
                  if (eminfo[actor][63] > 0) {
                     --eminfo[actor][63];
                     if (eminfo[actor][63] <= 0) {
                        eminfo[actor][43] &= ~((1 << 6) | (1 << 5));
                     }
                  }
                  if (eminfo[actor][64] > 0) {
                     --eminfo[actor][64];
                     if (eminfo[actor][64] <= 0) {
                        eminfo[actor][43] &= ~((1 << 8) | (1 << 7));
                     }
                  }
                  if (eminfo[actor][65] > 0) {
                     --eminfo[actor][65];
                     if (eminfo[actor][65] <= 0) {
                        eminfo[actor][43] &= ~((1 << 10) | (1 << 9));
                     }
                  }
                  if (eminfo[actor][66] > 0) {
                     --eminfo[actor][66];
                     if (eminfo[actor][66] <= 0) {
                        eminfo[actor][43] &= ~(1 << 11);
                     }
                  }
                  if (eminfo[actor][72] > 0) {
                     --eminfo[actor][72];
                     if (eminfo[actor][72] <= 0) {
                        eminfo[actor][43] &= ~(1 << 14);
                     }
                  }

                  if ((eminfo[actor][34] & 4) != 0) {
                     setMemberMove(actionQueue[0][0], 22, 0, 0);
                     battleState[1] = 10;
                  } else {
                     battleState[1] = 2;
                  }
               }
               // The checks chain in a fixed order. State 2 tests bit 1 for action 21. State 3
               // tests bit 0, then bit 4 at 50%, then hands over to the menu, auto attack or
               // enemyTurn. Any forced action stops the chain by setting state 10.
               if (battleState[1] != 10) {
                  if (battleState[1] == 2 && (eminfo[actor][43] & (1 << 1)) != 0) {
                     setMemberMove(actionQueue[0][0], 21, 0, 0);
                     battleState[1] = 10;
                  } else {
                     battleState[1] = 3;
                  }
               }
               if (battleState[1] != 10) {
                  if ((eminfo[actor][43] & (1 << 0)) != 0) {
                     setMemberMove(actionQueue[0][0], 18, 0, 0);
                     battleState[1] = 10;
                  } else if ((eminfo[actor][43] & (1 << 4)) != 0 && random(0, 99) < 50) {
                     setMemberMove(actionQueue[0][0], 19, 0, 0);
                     battleState[1] = 10;
                  } else if (actor <= 2) {
                     if (!autoBattle) {
                        battleState[1] = 4;
                        // Five entries, matching commands 0 to 4 at 324.
                        initAnimation(1, 0, 0, 5, 0, 0);
                        initSlot(5, 79);
                        dirtyFlags |= 0x0004;
                     } else {
                        attackNext();
                     }
                  } else {
                     enemyTurn(actor);
                  }
               }
            }
            break;
         case 3:
         case 4:
            updateText();
            if ((keysPressed & 0x10020) == 0 && (keysHeld & 0x10020) == 0) {
               break;
            }
            System.out.println(" 82 ");
            // The first confirm shows the whole text at once, and only a later confirm closes it.
            // Held keys count too, so holding confirm skips and then closes on consecutive frames.
            if (textProgress[3] < strbuf[0].length()) {
               dirtyFlags |= 0x20000000;
               textProgress[3] = strbuf[0].length();
               return;
            }
            if (gameState[1] == 4) {
               restoreScene();
               dirtyFlags |= 1;
            }
            gameState[1] = 1;
            enterState(3, 0);
            break;
         default:
            break;
      }
   }

}
