import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int pointerX = 0;
	private int pointerY = 0;
	private boolean pointerPressed = false;
	private static int randomSeed;
	private static Font[] fonts = new Font[2];
	private static byte[] levelSizes = new byte[] { 3, 28, 41, 57 };
	private static byte[][] formation;
	private static byte[][] targetLists;
	private static byte[][] dropTable = new byte[5][57];
	static boolean paused;
	private static short[] partyState = new short[17];
	private static short[][] inventory = new short[133][2];
	private static short[][] skillTable = new short[57][5];
	private static short[][] itemStats = new short[133][39];
	private static int dirtyFlags;
	private static int[] drawOffset = new int[2];
	private static int[][] enemyTable;
	private static int[][] unitStats;
	private static StringBuffer messageBuffer;
	private static StringBuffer[] unitNames;
	private static String[][] textTable = new String[15][];

	private void performAction(int unit, int action, int variant) {
		switch (action) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 9:
		case 10: {
			byte[] delays = new byte[] { 21, 20, 22, 24, 24, 21, 21 };

			// The table has 7 entries, so variant must be 0-6 for these actions.
			unitStats[unit][94] = delays[variant];
			unitStats[unit][93] = unitStats[unit][94];

			int maxTargets = 0;

			switch (action) {
			case 3:
			case 4:
			case 5:
			case 6:
			case 7: {
				targetLists[unit] = getTargetSlots(unitStats[unit][92], 0);

				int i = 0;

				// drop targets that are already down
				while (i < 7) {
					// Removing an entry shifts the later entries left and puts -1 in slot 6. i is
					// not advanced, so the entry that moved into i is checked next. This keeps the
					// live targets packed at the front, which the count below relies on.
					if (targetLists[unit][i] >= 0 && unitStats[targetLists[unit][i]][3] <= 0) {
						int j = i;

						for (; j < 6; j++) {
							targetLists[unit][j] = targetLists[unit][j + 1];
						}
						targetLists[unit][j] = -1;
					} else {
						i++;
					}
				}

				for (i = 0; i < 7 && targetLists[unit][i] >= 0; i++) {
					;
				}

				i = randomInt(0, i - 1);

				// The random pick is swapped into slot 0 because maxTargets is 1 and only slot 0
				// is resolved.
				byte b = targetLists[unit][0];
				targetLists[unit][0] = targetLists[unit][i];
				targetLists[unit][i] = b;

				maxTargets = 1;

				break;
			}
			default:
				targetLists[unit] = getTargetSlots(unitStats[unit][38], unitStats[unit][92]);

				maxTargets = 7;

				break;
			}
			unitStats[unit][62] = 0;

			for (int i = 0; i < maxTargets; i++) {
				if (targetLists[unit][i] < 0) {
					continue;
				}
				// A target with bit 8192 of slot 43 set gets result 2 without any hit roll, and
				// its slot 49 is left as it was.
				if ((unitStats[targetLists[unit][i]][43] & 8192) != 0) {
					unitStats[targetLists[unit][i]][47] = 2;
				} else {
					int hitRate = 0;

					switch (action) {
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						hitRate = 100;

						break;
					default:
						// The hit chance starts at 95, adds the attacker's slot 2, and subtracts
						// the target's slots 2 and 13. With 10, 12 and 3 this gives 90. Bit 4 on
						// the attacker takes off 50 more.
						hitRate = 95 + unitStats[unit][2] - unitStats[targetLists[unit][i]][2]
								- unitStats[targetLists[unit][i]][13];

						if ((unitStats[unit][43] & 4) != 0) {
							hitRate -= 50;
						}

						break;
					}

					if (randomInt(0, 99) < hitRate) {
						unitStats[targetLists[unit][i]][47] = 1;

						switch (action) {
						case 0:
						case 1:
						case 9:
						case 10: {
							boolean flag = false;
							int j;

							// Bit 32768, set just below, stops this reaction from firing again for
							// the same target while the bit stays set.
							if ((unitStats[targetLists[unit][i]][43] & 32768) == 0) {
								if (targetLists[unit][i] <= 2) {
									// For units 0-2, j stays below 57 only if the unit's dropTable
									// row holds a 1. Other units use enemyTable column 66 instead.
									// Either way a 25% roll follows.
									for (j = 0; j < 57
											&& dropTable[partyState[3 + (targetLists[unit][i] << 1)]][j] != 1; j++) {
										;
									}
								} else if (enemyTable[unitStats[targetLists[unit][i]][46]][66] > 0) {
									j = 0;
								} else {
									j = 57;
								}
								if (j < 57 && randomInt(0, 99) < 25) {
									unitStats[targetLists[unit][i]][43] |= 32768;

									setMemberMove(targetLists[unit][i], 13, 1, targetLists[unit][i]);

									flag = true;
								}

								if (!flag) {
									if (targetLists[unit][i] <= 2) {
										// This qualifies when slot 42 is under half of slot 37,
										// e.g. 49 against 100 gives 98-100 < 0.
										if ((unitStats[targetLists[unit][i]][42] << 1)
												- unitStats[targetLists[unit][i]][37] < 0) {
											for (j = 0; j < 57
													&& dropTable[partyState[3 + (targetLists[unit][i] << 1)]][j] != 2; j++) {
												;
											}
										} else {
											j = 57;
										}
									} else if (enemyTable[unitStats[targetLists[unit][i]][46]][67] > 0) {
										j = 0;
									} else {
										j = 57;
									}
									if (j < 57 && randomInt(0, 99) < 25) {
										int row;

										// locate the acting unit in the formation grid
										for (row = 0; row < 3; row++) {
											for (j = 0; j < 4 && formation[row][j] != unit; j++) {
												;
											}
											if (j < 4) {
												break;
											}
										}
										// The target's slot 38 decides what goes into slot 92: the
										// column, the row, 0, or the unit standing in that cell.
										switch (unitStats[targetLists[unit][i]][38]) {
										case 4:
										case 5:
											unitStats[targetLists[unit][i]][92] = j;

											break;
										case 6:
										case 7:
											unitStats[targetLists[unit][i]][92] = row;

											break;
										case 8:
										case 9:
											unitStats[targetLists[unit][i]][92] = 0;

											break;
										default:
											unitStats[targetLists[unit][i]][92] = formation[row][j];

											break;
										}
										setMemberMove(targetLists[unit][i], 13, 2, unitStats[targetLists[unit][i]][92]);
									}
								}
							}

							break;
						}
						default:
							break;
						}

						// Damage multipliers are 100 for 0, 1, 2 and 9, 180 for action 10, and 150
						// for the single-target actions 3-7.
						switch (action) {
						case 0:
						case 1:
						case 2:
						case 9:
							unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i],
									unitStats[unit][36], 100, 0);

							break;
						case 10:
							unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i],
									unitStats[unit][36], 180, 0);

							break;
						default:
							unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i],
									unitStats[unit][36], 150, 0);

							break;
						}
					} else {
						unitStats[targetLists[unit][i]][47] = 2;

						unitStats[targetLists[unit][i]][49] = 0;
					}
				}
			}

			break;
		}
		case 11: {
			// Only slot 0 is written here. The other slots keep whatever the list held before.
			targetLists[unit][0] = (byte) unit;

			initSlot(5, 79);

			messageBuffer.append((Object) unitNames[unit]).append("尝试逃跑");

			unitStats[unit][94] = 40;
			unitStats[unit][93] = unitStats[unit][94];
			return;
		}
		case 12: {
			int k;

			// This table is indexed by variant, so item variants must be below 19.
			byte[] effectCost = new byte[] { 39, 39, 39, 39, 46, 46, 39, 39, 40, 40, 40, 58, 52, 43, 50, 44,
					84, 40, 45 };

			unitStats[unit][94] = effectCost[variant];
			unitStats[unit][93] = unitStats[unit][94];

			targetLists[unit] = getTargetSlots(itemStats[variant][35], unitStats[unit][92]);

			// Variants 4 and 5 keep downed targets because they only affect targets whose slot 3
			// is <= 0. The default drops them, and if nothing is left it builds a new list.
			switch (variant) {
			case 4:
			case 5:

				break;
			default:
				k = 0;

				while (k < 7) {
					if (targetLists[unit][k] >= 0
							&& (unitStats[targetLists[unit][k]][1] < 0 || unitStats[targetLists[unit][k]][3] <= 0)) {
						int l = k;

						for (; l < 6; l++) {
							targetLists[unit][l] = targetLists[unit][l + 1];
						}
						targetLists[unit][l] = -1;
					} else {
						k++;
					}
				}
				if (targetLists[unit][0] < 0) {
					targetLists[unit] = buildTargetList(unit, itemStats[variant][35]);
				}

				break;
			}
			for (k = 0; k < 7; k++) {
				if (targetLists[unit][k] < 0) {
					continue;
				}
				switch (variant) {
				case 0:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = -300;

					break;
				case 1:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = -1000;

					break;
				case 2:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = -300;

					break;
				case 3:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = -750;

					break;
				case 4:
					if (unitStats[targetLists[unit][k]][3] <= 0) {
						unitStats[targetLists[unit][k]][47] = 1;

						unitStats[targetLists[unit][k]][49] = -300;
					}

					break;
				case 5:
					if (unitStats[targetLists[unit][k]][3] <= 0) {
						unitStats[targetLists[unit][k]][47] = 1;

						unitStats[targetLists[unit][k]][49] = -1000;
					}

					break;
				case 6:
					unitStats[targetLists[unit][k]][48] = 1;

					unitStats[targetLists[unit][k]][50] = -50;

					break;
				case 7:
					unitStats[targetLists[unit][k]][48] = 1;

					unitStats[targetLists[unit][k]][50] = -120;

					break;
				case 13:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = computeSkillEffect(28, 30, unitStats[unit],
							unitStats[targetLists[unit][k]]);

					break;
				case 14:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = computeSkillEffect(31, 80, unitStats[unit],
							unitStats[targetLists[unit][k]]);

					break;
				case 15:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = computeSkillEffect(29, 30, unitStats[unit],
							unitStats[targetLists[unit][k]]);

					break;
				case 16:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = computeSkillEffect(32, 80, unitStats[unit],
							unitStats[targetLists[unit][k]]);

					break;
				case 17:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = computeSkillEffect(30, 30, unitStats[unit],
							unitStats[targetLists[unit][k]]);

					break;
				case 18:
					unitStats[targetLists[unit][k]][47] = 1;

					unitStats[targetLists[unit][k]][49] = computeSkillEffect(33, 80, unitStats[unit],
							unitStats[targetLists[unit][k]]);

					break;
				default:
					break;
				}
			}

			// Only units 0-2 use up stock. The first entry matching variant loses one. At zero,
			// the later rows are copied up and the last row's id becomes -1. If no entry matches,
			// nothing is used up.
			if (unit <= 2) {
				for (k = 0; k < 133; k++) {
					if (inventory[k][0] == variant) {
						inventory[k][1]--;
						if (inventory[k][1] <= 0) {
							int l = k;

							for (; l < 132; l++) {
								System.arraycopy(inventory[l + 1], 0, inventory[l], 0, 2);
							}
							inventory[l][0] = -1;
						}

						break;
					}
				}
			}
			initSlot(5, 79);

			messageBuffer.append("[").append(textTable[0][variant]).append("]");

			return;
		}
		case 13: {
			byte[] effectCost2 = new byte[] { 32, 46, 46, 38, 39, 36, 39, 66, 51, 0, 54, 32, 57, 42, 44, 58, 42,
					38, 66, 32, 32, 32, 53, 45, 44, 39, 38, 52, 43, 44, 40, 50, 84, 45, 85, 85, 51, 66, 68, 57, 57, 39,
					39, 40, 46, 42, 68, 85, 60, 66, 66, 72, 58, 52, 60, 43, 53 };

			// Variants 0-2 skip both this MP check and the MP charge below.
			if (unit <= 2 && variant != 0 && variant != 1 && variant != 2) {
				int cost = skillTable[variant][0];

				// Bit 8 of slot 34 cuts the cost to 7/10, with integer division: a cost of 15
				// charges 10.
				if (unitStats[unit][4] - cost * ((unitStats[unit][34] & 8) == 0 ? 10 : 7) / 10 < 0) {
					unitStats[unit][90] = 20;
					unitStats[unit][94] = 20;
					unitStats[unit][93] = unitStats[unit][94];

					unitStats[unit][88] = 9;

					messageBuffer.append("MP不足，无法发动魔法");

					initSlot(5, 79);

					break;
				}
			}
			unitStats[unit][94] = effectCost2[variant];
			unitStats[unit][93] = unitStats[unit][94];

			// For units 3 and up, the low bit of the target mode is flipped. The fallback at
			// buildTargetList must flip it the same way.
			targetLists[unit] = getTargetSlots(unit <= 2 ? (int) skillTable[variant][4] : skillTable[variant][4] ^ 0x1,
					unitStats[unit][92]);

			switch (variant) {
			// 12, 27 and 44 keep every target: 44 only acts on downed ones and 27 filters by side
			// itself.
			case 12:
			case 27:
			case 44:
				break;
			case 23: {
				int j = 0;

				// Variant 23 targets every living unit on both sides except the caster, then pads
				// the list with -1.
				for (int i = 0; i < 7; i++) {
					if (unitStats[i][1] < 0 || unitStats[i][3] <= 0 || i == unit) {
						continue;
					}
					targetLists[unit][j] = (byte) i;
					j++;
				}

				for (; j < 7; j++) {
					targetLists[unit][j] = -1;
				}

				break;
			}
			default: {
				int i = 0;

				while (i < 7) {
					if (targetLists[unit][i] >= 0
							&& (unitStats[targetLists[unit][i]][1] < 0 || unitStats[targetLists[unit][i]][3] <= 0)) {
						int j = i;

						for (; j < 6; j++) {
							targetLists[unit][j] = targetLists[unit][j + 1];
						}
						targetLists[unit][j] = -1;
					} else {
						i++;
					}
				}

				if (targetLists[unit][0] < 0) {
					targetLists[unit] = buildTargetList(unit,
							unit <= 2 ? (int) skillTable[variant][4] : skillTable[variant][4] ^ 0x1);
				}

				break;
			}
			}

			for (int i = 0; i < 7; i++) {
				if (targetLists[unit][i] < 0) {
					continue;
				}
				switch (variant) {
				case 3:
				case 26:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 2, 200, 0);

					break;
				case 4:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 1, 220, 0);

					break;
				case 6:
				case 25:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 0, 200, 0);

					break;
				case 10:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 1, 180, 25);

					break;
				case 14:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 2, 380, 0);

					break;
				case 15:
				case 24:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 1, 180, 0);

					break;
				case 16:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 1, 200, 0);

					break;
				case 18:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeAttackDamage(unit, targetLists[unit][i], 2, 150, 0);

					break;
				case 22:
					unitStats[targetLists[unit][i]][47] = 1;

					// The caster's slot 3 is doubled here. Case 23 takes 5/2 of it, so 41 gives
					// 102.
					unitStats[targetLists[unit][i]][49] = unitStats[unit][3] << 1;

					break;
				case 23:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = unitStats[unit][3] * 5 / 2;

					break;
				case 27:
					// Variant 27 only affects units on the side opposite the caster.
					if ((unit <= 2 && targetLists[unit][i] >= 3) || (unit >= 3 && targetLists[unit][i] <= 2)) {
						unitStats[targetLists[unit][i]][47] = 1;
						unitStats[targetLists[unit][i]][48] = 1;

						unitStats[targetLists[unit][i]][49] = -unitStats[targetLists[unit][i]][5];

						unitStats[targetLists[unit][i]][50] = -unitStats[targetLists[unit][i]][6];
					}

					break;
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 36:
				case 37:
				case 38:
				case 41:
				case 42:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeSkillEffect(variant, unitStats[unit][11],
							unitStats[unit], unitStats[targetLists[unit][i]]);

					break;
				case 39:
					unitStats[targetLists[unit][i]][47] = 1;

					unitStats[targetLists[unit][i]][49] = computeSkillEffect(variant, unitStats[unit][11],
							unitStats[unit], unitStats[targetLists[unit][i]]);

					unitStats[unit][47] = 1;

					// The caster receives the negated amount that the target received.
					unitStats[unit][49] = -unitStats[targetLists[unit][i]][49];

					break;
				case 40:
					unitStats[targetLists[unit][i]][48] = 1;

					unitStats[targetLists[unit][i]][50] = computeSkillEffect(variant, unitStats[unit][11],
							unitStats[unit], unitStats[targetLists[unit][i]]);

					unitStats[unit][48] = 1;

					unitStats[unit][50] = -unitStats[targetLists[unit][i]][50];

					break;
				case 44:
					if (unitStats[targetLists[unit][i]][3] <= 0) {
						unitStats[targetLists[unit][i]][47] = 1;

						unitStats[targetLists[unit][i]][49] = computeSkillEffect(variant, unitStats[unit][11],
								unitStats[unit], unitStats[targetLists[unit][i]]);
					}

					break;
				default:
					break;
				}
			}

			switch (variant) {
			case 0:
				initSlot(5, 79);

				messageBuffer.append("[").append(textTable[3][variant]).append("]");

				playTrack(1, 11, 1);

				break;
			case 1:
			case 2:
				unitStats[unit][44] = 0;

				break;
			default:
				initSlot(5, 79);

				messageBuffer.append("[").append(textTable[3][variant]).append("]");

				playTrack(1, 11, 1);

				unitStats[unit][88] = 9;
				// Variant 37 drains slot 4 completely instead of charging the skill cost.
				if (variant == 37) {
					unitStats[unit][4] = 0;
				} else {
					int cost = skillTable[variant][0];

					unitStats[unit][4] -= cost * ((unitStats[unit][34] & 8) == 0 ? 10 : 7) / 10;
				}

				break;
			}
			unitStats[unit][57] = 1;
			if (unit <= 2) {
				// Bit 16 is raised only for units 0-2.
				dirtyFlags |= 16;
			}

			return;
		}
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19: {
			byte[] actionTime = new byte[] { 20, 20, 20, 20, 20, 20 };

			unitStats[unit][94] = actionTime[action - 14];

			unitStats[unit][93] = unitStats[unit][94];

			messageBuffer.append((Object) unitNames[unit]);
			switch (action) {
			case 14:
				messageBuffer.append("进行攻击");

				break;
			case 15: {
				int p;

				// p becomes the index of the levelSizes band holding variant. Variant 10 gives
				// p=0, 30 gives p=1, and values below 3 give p=3.
				for (p = 0; p < 3 && (variant < levelSizes[p] || variant >= levelSizes[p + 1]); p++) {
					;
				}
				if (p == 0) {
					messageBuffer.append("的技能攻击");
				} else {
					messageBuffer.append("使用魔法");
				}
				break;
			}
			case 16:
				messageBuffer.append("使用道具");
				break;
			case 17:
				messageBuffer.append("选择防御");
				break;
			case 18:
				unitStats[unit][68]--;

				if (unitStats[unit][68] <= 0) {
					// &= -2 clears bit 0 of slot 43 once the slot 68 counter reaches zero.
					unitStats[unit][43] &= -2;

					messageBuffer.append("醒了过来");
				} else {
					messageBuffer.append("正在休眠");
				}
				break;
			case 19:
				messageBuffer.append("身体无法动弹");

				break;
			default:
				break;
			}

			initSlot(5, 79);

			return;
		}
		case 21:
		case 22:
		case 23:
		case 24: {
			byte[] cost2 = new byte[] { 16, 16, 7, 8 };

			unitStats[unit][94] = cost2[action - 21];
			unitStats[unit][93] = unitStats[unit][94];

			// All seven slots are cleared so that the unit itself is the only target.
			for (int i = 0; i < 7; targetLists[unit][i++] = -1) {
				;
			}
			targetLists[unit][0] = (byte) unit;
			switch (action) {
			case 21:
				unitStats[unit][47] = 1;

				// This is 5% of slot 5 with integer division, so 250 gives 12. Action 22 applies
				// the same amount negated.
				unitStats[unit][49] = unitStats[unit][5] * 5 / 100;

				return;
			case 22:
				unitStats[unit][47] = 1;

				unitStats[unit][49] = -(unitStats[unit][5] * 5 / 100);

				return;
			case 23: {
				int i = 0;

				// step the unit one column within its formation row
				for (; i < 12; i++) {
					// Cell i maps to row i/4 and column i&3. Units 0-2 move one column left and
					// the others move one column right.
					if (formation[i / 4][i & 0x3] != unit) {
						continue;
					}
					if (unit <= 2) {
						formation[i / 4][(i & 0x3) - 1] = formation[i / 4][i & 0x3];

						formation[i / 4][i & 0x3] = -1;
					} else {
						formation[i / 4][(i & 0x3) + 1] = formation[i / 4][i & 0x3];

						formation[i / 4][i & 0x3] = -1;
					}

					break;
				}

				unitStats[unit][42] = 0;
				unitStats[unit][57] = 0;

				return;
			}
			default:
				return;
			}
		}
		default:
			break;
		}
	}

	private void drawImageLayers(Graphics g, Image image, int cols, int rows, int srcW, int srcH, int destX, int destY) {
		// The anchors are BOTTOM|RIGHT, BOTTOM|LEFT, TOP|RIGHT and TOP|LEFT, so the four regions
		// surround destX,destY.
		drawRegionAt(g, image, cols, rows, srcW, srcH, 0, destX, destY, 40);
		drawRegionAt(g, image, cols, rows, srcW, srcH, 2, destX, destY, 36);
		drawRegionAt(g, image, cols, rows, srcW, srcH, 1, destX, destY, 24);
		drawRegionAt(g, image, cols, rows, srcW, srcH, 3, destX, destY, 20);
	}

	private static void drawShadowedText(Graphics g, String text, int x, int y, int anchor, int fontColor,
			int shadowColor, int fontIndex) {
		// The global drawOffset shifts both the shadow and the text.
		x += drawOffset[0];
		y += drawOffset[1];
		// The font is only changed when it differs from the current one.
		if (g.getFont() == null || !g.getFont().equals(fonts[fontIndex])) {
			g.setFont(fonts[fontIndex]);
		}
		// drawString does not accept VCENTER. The text is raised by half the font height and the
		// anchor is changed to TOP.
		if ((anchor & 0x2) != 0) {
			y -= fonts[fontIndex].getHeight() / 2;

			anchor &= -3;

			anchor |= 16;
		}
		// A negative shadowColor skips the shadow. The shadow is drawn first, one pixel down and
		// right, so the text is painted over it.
		if (shadowColor >= 0) {
			g.setColor(shadowColor);

			g.drawString(text, x + 1, y + 1, anchor);
		}
		g.setColor(fontColor);

		g.drawString(text, x, y, anchor);
	}
}
