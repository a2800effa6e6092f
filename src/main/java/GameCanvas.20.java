import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Every touch handler hit-tests rectangles offset from unitPositions[0] and [1], with both bounds
 * inclusive, so moving that origin moves every region together.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {

	private int pointerX = 0;
	private int pointerY = 0;
	private boolean pointerPressed = false;
	private int menuX;
	private int frameCounter = 0;
	private int tickCounter = 0;
	private int cursorIndex = 0;
	private static boolean pointerReleased = false;
	private static int loadProgress;
	private static int animationTick;
	private static Image bgImage;
	private static String textLine1 = null;
	private static String textLine2 = null;
	private static String textLine3 = null;
	private static String textLine4 = null;
	private static Soul soul;
	private static Font fonts[] = new Font[2];
	private static Image iconImages[] = new Image[5];
	private static byte currentUnit;
	private static byte settings[] = new byte[4];
	private static byte battleState[] = new byte[3];
	private static byte selectedSlot[] = new byte[1];
	private static byte itemOrder[];
	private static byte screenState[] = new byte[2];
	private static byte targetGrid[][];
	private static byte menuCursors[][] = new byte[8][7];
	static boolean paused;
	private static boolean autoBattle;
	private static short currentIndex;
	private static short unitPositions[] = new short[4];
	private static short flags2[] = new short[17];
	private static short actionQueue[][];
	private static short saveSlots[][] = new short[3][18];
	private static short userMonsters[][] = new short[133][4];
	private static short timers[][] = new short[17][12];
	private static short skillTable[][] = new short[57][5];
	private static short itemTable[][] = new short[133][39];
	private static int repaintFlags;
	private static int battleTimer;
	private static int battleCountdown;
	private static int selectedValue;
	private static int mode[];
	private static int menuValues[];
	private static int combatText[] = new int[17];
	private static int unitStats[][];
	private static StringBuffer[] menuLabels;
	private static StringBuffer[] levelNames = new StringBuffer[3];

	private void handleSettingsTouch() {

		if(pointerPressed && pointerX >= unitPositions[0] && pointerX <= unitPositions[0] + 20 && pointerY >= unitPositions[1] + 301 && pointerY <= unitPositions[1] + 319) {

			// The coordinates are zeroed before acting, so the press is consumed and cannot also
			// match a later region.
			pointerY = pointerX = 0;
			setTextSlot(0, "\u9000\u51fa");
			setTextSlot(1, null);
			// Writes all four settings bytes before leaving, so a choice made here survives only
			// through this exit.
			saveRecord(2, 0, settings, 0, 4);
			timers[2][2] = 0;
			mode[0] = 0;
			playTrack(1, 19, 1);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 25 && pointerX <= unitPositions[0] + 81 && pointerY >= unitPositions[1] + 115 && pointerY <= unitPositions[1] + 145) {

			pointerY = pointerX = 0;
			menuCursors[2][0] = 0;
			setupList(3, settings[0], 0, 6, 0, 0);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 25 && pointerX <= unitPositions[0] + 81 && pointerY >= unitPositions[1] + 165 && pointerY <= unitPositions[1] + 190) {

			pointerY = pointerX = 0;
			menuCursors[2][0] = 1;
			setupList(3, settings[1], 0, 2, 0, 0);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 25 && pointerX <= unitPositions[0] + 74 && pointerY >= unitPositions[1] + 212 && pointerY <= unitPositions[1] + 236) {

			pointerY = pointerX = 0;
			menuCursors[2][0] = 2;
			setupList(3, settings[2], 0, 4, 0, 0);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 93 && pointerX <= unitPositions[0] + 114 && pointerY >= unitPositions[1] + 114 && pointerY <= unitPositions[1] + 140) {

			pointerY = pointerX = 0;
			// The arrows act on whichever setting menuCursors[2][0] last selected, not on the row
			// they sit beside.
			stepCursorBack(0, 3);
			// A nonzero menuCursors[3][6] means the step changed the value, so only then is the
			// setting written and the sound played.
			if(menuCursors[3][6] != 0) {

				setSetting(menuCursors[2][0], menuCursors[3][0]);
				playTrack(1, 18, 1);
				repaintFlags |= 4;
				return;
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 193 && pointerX <= unitPositions[0] + 216 && pointerY >= unitPositions[1] + 115 && pointerY <= unitPositions[1] + 139) {

			pointerY = pointerX = 0;
			stepCursorForward(0, 3);
			if(menuCursors[3][6] != 0) {

				setSetting(menuCursors[2][0], menuCursors[3][0]);
				playTrack(1, 18, 1);
				repaintFlags |= 4;
				return;
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 113 && pointerX <= unitPositions[0] + 140 && pointerY >= unitPositions[1] + 162 && pointerY <= unitPositions[1] + 191) {

			pointerY = pointerX = 0;
			stepCursorBack(0, 3);
			if(menuCursors[3][6] != 0) {

				setSetting(menuCursors[2][0], menuCursors[3][0]);
				playTrack(1, 18, 1);
				repaintFlags |= 4;
				return;
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 173 && pointerX <= unitPositions[0] + 204 && pointerY >= unitPositions[1] + 163 && pointerY <= unitPositions[1] + 192) {

			pointerY = pointerX = 0;
			stepCursorForward(0, 3);
			if(menuCursors[3][6] != 0) {

				setSetting(menuCursors[2][0], menuCursors[3][0]);
				playTrack(1, 18, 1);
				repaintFlags |= 4;
				return;
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 112 && pointerX <= unitPositions[0] + 140 && pointerY >= unitPositions[1] + 209 && pointerY <= unitPositions[1] + 236) {

			pointerY = pointerX = 0;
			stepCursorBack(0, 3);
			if(menuCursors[3][6] != 0) {

				setSetting(menuCursors[2][0], menuCursors[3][0]);
				playTrack(1, 18, 1);
				repaintFlags |= 4;
				return;
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 170 && pointerX <= unitPositions[0] + 200 && pointerY >= unitPositions[1] + 209 && pointerY <= unitPositions[1] + 236) {

			pointerY = pointerX = 0;
			stepCursorForward(0, 3);
			if(menuCursors[3][6] != 0) {

				setSetting(menuCursors[2][0], menuCursors[3][0]);
				playTrack(1, 18, 1);
				repaintFlags |= 4;
			}
		}
	}

	private void handleSaveSlotTouch() {

		if(pointerPressed && pointerX >= unitPositions[0] && pointerX <= unitPositions[0] + 20 && pointerY >= unitPositions[1] + 301 && pointerY <= unitPositions[1] + 319) {

			setTextSlot(0, "\u9000\u51fa");
			setTextSlot(1, "");
			// Clears timers[2..11][2], the same slots that main-menu item 1 fills with
			// initSlot(2..11, 60..69).
			for(int i = 2; i < 12; i++) timers[i][2] = 0;
			pointerY = pointerX = 0;
			mode[0] = 0;
			releaseImage(1, 3);
			playTrack(1, 19, 1);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 4 && pointerX <= unitPositions[0] + 239 && pointerY >= unitPositions[1] + 42 && pointerY <= unitPositions[1] + 128) {

			pointerY = pointerX = 0;
			// An empty slot, where column 0 is 0 or less, ignores the touch and the coordinates
			// stay cleared.
			if(saveSlots[0][0] > 0) {

				menuCursors[1][0] = 0;
				mode[0] = 3;
				setupList(2, 1, 0, 2, 0, 0);
				initSlot(12, 70);
				playTrack(1, 17, 1);
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 4 && pointerX <= unitPositions[0] + 239 && pointerY >= unitPositions[1] + 137 && pointerY <= unitPositions[1] + 220) {

			pointerY = pointerX = 0;
			if(saveSlots[1][0] > 0) {

				menuCursors[1][0] = 1;
				mode[0] = 3;
				setupList(2, 1, 0, 2, 0, 0);
				initSlot(12, 70);
				playTrack(1, 17, 1);
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 4 && pointerX <= unitPositions[0] + 239 && pointerY >= unitPositions[1] + 230 && pointerY <= unitPositions[1] + 298) {

			pointerY = pointerX = 0;
			if(saveSlots[2][0] > 0) {

				menuCursors[1][0] = 2;
				mode[0] = 3;
				setupList(2, 1, 0, 2, 0, 0);
				initSlot(12, 70);
				playTrack(1, 17, 1);
			}
		}
	}

	private void handleMainMenuTouch() {

		if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 149 && pointerY >= unitPositions[1] + 134 && pointerY <= unitPositions[1] + 150) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 0;
			mode[0] = 1;
			setTextSlot(0, null);
			setTextStyle(20);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 146 && pointerY >= unitPositions[1] + 156 && pointerY <= unitPositions[1] + 170) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 1;
			loadResource(1, 517);
			mode[0] = 2;
			setTextSlot(0, "\u8fd4\u56de");
			setupList(1, selectedSlot[0], 0, 3, 0, 0);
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
			// Bit 30 of repaintFlags is set on every main-menu transition.
			repaintFlags |= 1073741824;
		} else if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 146 && pointerY >= unitPositions[1] + 176 && pointerY <= unitPositions[1] + 192) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 2;
			mode[0] = 5;
			setupList(2, 0, 0, 3, 0, 0);
			setupList(3, settings[0], 0, 6, 0, 0);
			setTextSlot(0, "\u8fd4\u56de");
			initSlot(2, 92);
			repaintFlags |= 1073741824;
		} else if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 146 && pointerY >= unitPositions[1] + 196 && pointerY <= unitPositions[1] + 212) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 3;
			mode[0] = 8;
			setTextSlot(0, "\u8fd4\u56de");
			initSlot(2, 92);
			repaintFlags |= 1073741824;
		} else if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 146 && pointerY >= unitPositions[1] + 217 && pointerY <= unitPositions[1] + 231) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 4;
			mode[0] = 7;
			setTextSlot(0, "\u8fd4\u56de");
			initSlot(2, 92);
			repaintFlags |= 1073741824;
		} else if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 146 && pointerY >= unitPositions[1] + 236 && pointerY <= unitPositions[1] + 251) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 5;
			mode[0] = 9;
			setTextSlot(0, "\u8fd4\u56de");
			setTextSlot(1, "\u8FDE\u63A5");
			initSlot(2, 92);
			repaintFlags |= 1073741824;
		} else if(pointerPressed && pointerX >= unitPositions[0] + 88 && pointerX <= unitPositions[0] + 146 && pointerY >= unitPositions[1] + 255 && pointerY <= unitPositions[1] + 272) {

			pointerY = pointerX = 0;
			menuCursors[0][0] = 6;
			mode[0] = 6;
			playTrack(1, 17, 1);
			initSlot(2, 1);
			setupList(1, 0, 0, 1, 0, 0);
			setTextSlot(1, null);
			setTextSlot(0, "\u8fd4\u56de");
			repaintFlags |= 1073741824;
		} else if(pointerPressed && pointerX >= unitPositions[0] && pointerX <= unitPositions[0] + 20 && pointerY >= unitPositions[1] + 301 && pointerY <= unitPositions[1] + 319) {

			pointerY = pointerX = 0;
			mode[0] = 6;
			playTrack(1, 17, 1);
			initSlot(2, 1);
			setupList(1, 0, 0, 1, 0, 0);
			setTextSlot(1, null);
			setTextSlot(0, "\u8fd4\u56de");
			repaintFlags |= 1073741824;
		}
	}

	private void handleTextTouch() {

		if(pointerPressed && pointerX >= unitPositions[0] + 1 && pointerX <= unitPositions[0] + 237 && pointerY >= unitPositions[1] + 5 && pointerY <= unitPositions[1] + 319) {

			// first touch reveals the whole text, the next one moves on
			if(combatText[3] < levelNames[0].length()) {

				// The first touch only jumps the reveal counter combatText[3] to the full length;
				// levelNames[0] must not be null here.
				repaintFlags |= 536870912;
				combatText[3] = levelNames[0].length();
				return;
			}
			// Only screen 4 also resets the screen before switching.
			if(screenState[0] == 4) {

				resetScreen();
				repaintFlags |= 1;
			}
			screenState[0] = 1;
			switchScreen(2, currentIndex);
		}
	}

	private void confirmBattleAction() {

		pointerX = 0;
		pointerY = 0;
		// When this guard fails, battleState[1] is not advanced, yet the code below still runs
		// with the previous battleState[2].
		if(menuCursors[2][2] > 0 && userMonsters[menuCursors[2][0]][1] > 0) {

			switch(battleState[1]) {

				case 6:
					battleState[1] = 7;
					// The table value is narrowed to a byte, so action types must fit in
					// -128..127.
					battleState[2] = (byte)skillTable[userMonsters[menuCursors[2][0]][2]][4];
					break;
				case 8:
					battleState[1] = 9;
					battleState[2] = (byte)itemTable[userMonsters[menuCursors[2][0]][2]][35];
					break;
				default:
					break;
			}
			prepareAction(battleState[2]);
			playTrack(1, 17, 1);
			repaintFlags |= 0x24;
		}
		menuCursors[5][0] = 0;
		menuCursors[4][0] = 0;
		// pick the target according to the action type
		switch(battleState[2]) {

			case 0:
			case 1:
			case 2:
			case 3:
			case 10:
			case 11:
				// menuCursors[5][0] and [4][0] were just zeroed, so this always reads
				// targetGrid[0][0]; the byte is widened to short.
				actionQueue[0][4] = (short)targetGrid[menuCursors[5][0]][menuCursors[4][0]];
				break;
			case 4:
			case 5:
				actionQueue[0][4] = (short)menuCursors[4][0];
				break;
			case 6:
			case 7:
				actionQueue[0][4] = (short)menuCursors[5][0];
				break;
			case 8:
			case 9:
				actionQueue[0][4] = 0;
				break;
			default:
				break;
		}
		// Clears column 44 for units 0..6, so unitStats needs at least seven rows.
		for(int i = 0; i < 7; i++) unitStats[i][44] = 0;
		initSlot(2, 76);
		initSlot(3, 77);
		initSlot(4, 78);
		switch(battleState[1]) {

			case 5:
				actionQueue[0][2] = 0;
				// Code 0 takes its value from the acting unit's column 35.
				actionQueue[0][3] = (short)unitStats[currentUnit][35];
				queueAction(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
				battleState[1] = 10;
				timers[5][2] = 0;
				break;
			case 7:
				actionQueue[0][2] = 13;
				actionQueue[0][3] = userMonsters[menuCursors[2][0]][2];
				if(userMonsters[menuCursors[2][0]][2] < 28) {

					queueAction(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
					battleState[1] = 10;
					break;
				}
				// Skill ids of 28 and above are not queued: they add skillTable[id][1] to
				// unitStats[89], set [88] to 10 and restart the countdown at 4.
				unitStats[currentUnit][89] += skillTable[userMonsters[menuCursors[2][0]][2]][1];
				unitStats[currentUnit][88] = 10;
				battleState[1] = 1;
				battleCountdown = 4;
				battleTimer = 4;
				break;
			case 9:
				actionQueue[0][2] = 12;
				actionQueue[0][3] = userMonsters[menuCursors[2][0]][2];
				queueAction(actionQueue[0][0], actionQueue[0][2], actionQueue[0][3], actionQueue[0][4]);
				battleState[1] = 10;
				timers[5][2] = 0;
				break;
			default:
				break;
		}
		setTextSlot(1, null);
		setTextSlot(0, "");
		setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
		playTrack(1, 17, 1);
		// Bit 31 is the int sign bit, so repaintFlags turns negative while it is set.
		repaintFlags |= 0x80000000;
	}

	private void handleBattleTargetTouch() {

		if(pointerPressed && pointerX >= unitPositions[0] + 168 && pointerX <= unitPositions[0] + 191 && pointerY >= unitPositions[1] + 235 && pointerY <= unitPositions[1] + 253) {

			pointerY = pointerX = 0;
			// Paging is allowed only in state 6 and while bit 8 of unitStats[43] is clear.
			if(battleState[1] == 6 && (unitStats[currentUnit][43] & 8) == 0) {

				stepCursorForward(0, 3);
				if(menuCursors[3][6] != 0) {

					unitStats[currentUnit][45] = menuCursors[3][0];
					// Changing the page in column 45 rebuilds the list from resolveSkill for that
					// page.
					setupList(2, 0, 0, resolveSkill(flags2[3 + (currentUnit << 1)], unitStats[currentUnit][45]), 0, 5);
					playTrack(1, 18, 1);
					repaintFlags |= 0x2c;
					return;
				}
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 215 && pointerX <= unitPositions[0] + 237 && pointerY >= unitPositions[1] + 235 && pointerY <= unitPositions[1] + 253) {

			pointerY = pointerX = 0;
			if(battleState[1] == 6 && (unitStats[currentUnit][43] & 8) == 0) {

				stepCursorBack(0, 3);
				if(menuCursors[3][6] != 0) {

					unitStats[currentUnit][45] = menuCursors[3][0];
					setupList(2, 0, 0, resolveSkill(flags2[3 + (currentUnit << 1)], unitStats[currentUnit][45]), 0, 5);
					playTrack(1, 18, 1);
					repaintFlags |= 0x2c;
					return;
				}
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] && pointerX <= unitPositions[0] + 240 && pointerY >= unitPositions[1] + 301 && pointerY <= unitPositions[1] + 319) {

			pointerY = pointerX = 0;
			battleState[1] = 4;
			initSlot(2, 76);
			initSlot(3, 77);
			initSlot(4, 78);
			setTextSlot(1, null);
			setTextSlot(0, "");
			setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
			playTrack(1, 19, 1);
			repaintFlags |= 0x20;
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 139 && pointerY >= unitPositions[1] + 237 && pointerY <= unitPositions[1] + 247) {

			confirmBattleAction();
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 139 && pointerY >= unitPositions[1] + 237 + 16 && pointerY <= unitPositions[1] + 247 + 16) {

			confirmBattleAction();
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 139 && pointerY >= unitPositions[1] + 237 + 32 && pointerY <= unitPositions[1] + 247 + 32) {

			confirmBattleAction();
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 139 && pointerY >= unitPositions[1] + 237 + 48 && pointerY <= unitPositions[1] + 247 + 48) {

			confirmBattleAction();
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 139 && pointerY >= unitPositions[1] + 237 + 64 && pointerY <= unitPositions[1] + 247 + 64) {

			confirmBattleAction();
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 139 && pointerY >= unitPositions[1] + 237 + 80 && pointerY <= unitPositions[1] + 247 + 80) {

			confirmBattleAction();
		}
	}

	private void handleBattleCommandTouch() {

		if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 72 && pointerY >= unitPositions[1] + 234 && pointerY <= unitPositions[1] + 248) {

			pointerX = 0;
			pointerY = 0;
			// States above 10 ignore this button; states 4..9 cancel the pending action; any state
			// up to 10 gets its labels reset.
			if(battleState[1] <= 10) {

				switch(battleState[1]) {

					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						initSlot(2, 76);
						initSlot(3, 77);
						initSlot(4, 78);
						timers[5][2] = 0;
						repaintFlags |= 0x80000000;
						cancelAction();
						break;
					default:
						break;
				}
				setTextSlot(1, null);
				setTextSlot(0, "");
				setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
				return;
			}
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 72 && pointerY >= unitPositions[1] + 251 && pointerY <= unitPositions[1] + 266) {

			pointerX = 0;
			pointerY = 0;
			// With bit 8 set the skill page is forced back to 0.
			if((unitStats[currentUnit][43] & 8) != 0) {

				unitStats[currentUnit][45] = 0;
			}
			setupList(2, 0, 0, resolveSkill(flags2[3 + (currentUnit << 1)], unitStats[currentUnit][45]), 0, 5);
			setupList(3, unitStats[currentUnit][45], 0, 3, 0, 0);
			battleState[1] = 6;
			initSlot(2, 80);
			initSlot(3, 81);
			initSlot(4, 82);
			setTextSlot(1, null);
			setTextSlot(0, "\u8fd4\u56de");
			setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
			repaintFlags |= 0x20;
			playTrack(1, 17, 1);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 72 && pointerY >= unitPositions[1] + 271 && pointerY <= unitPositions[1] + 284) {

			pointerX = 0;
			pointerY = 0;
			setupList(2, 0, 0, resolveItem(1, 0), 0, 5);
			battleState[1] = 8;
			initSlot(2, 80);
			initSlot(3, 81);
			initSlot(4, 82);
			setTextSlot(1, null);
			setTextSlot(0, "\u8fd4\u56de");
			setTextSlot(1, autoBattle ? "\u89e3\u9664" : "\u81ea\u52a8");
			repaintFlags |= 0x20;
			playTrack(1, 17, 1);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 72 && pointerY >= unitPositions[1] + 288 && pointerY <= unitPositions[1] + 302) {

			pointerX = 0;
			pointerY = 0;
			unitStats[currentUnit][57] = 1;
			// Sets bit 0x8000, adds 1000 to column 89 and marks the queue head as -1 before the
			// countdown restarts at 4.
			unitStats[currentUnit][43] |= 0x8000;
			unitStats[currentUnit][89] += 1000;
			actionQueue[0][0] = -1;
			timers[5][2] = 0;
			battleState[1] = 1;
			battleCountdown = 4;
			battleTimer = 4;
			// 0x8000001c is bit 31 plus bits 2, 3 and 4.
			repaintFlags |= 0x8000001c;
			playTrack(1, 17, 1);
		} else if(pointerPressed && pointerX >= unitPositions[0] + 9 && pointerX <= unitPositions[0] + 72 && pointerY >= unitPositions[1] + 307 && pointerY <= unitPositions[1] + 320) {

			pointerX = 0;
			pointerY = 0;
			// Available only while flags2[0] is 0; it adds 400 to column 89 and queues code 11
			// aimed at the current unit.
			if(flags2[0] == 0) {

				unitStats[currentUnit][89] += 400;
				actionQueue[0][2] = 11;
				actionQueue[0][4] = (short)currentUnit;
				timers[5][2] = 0;
				battleState[1] = 1;
				battleCountdown = 4;
				battleTimer = 4;
				repaintFlags |= 0x8000001c;
				playTrack(1, 17, 1);
			}
		}
	}

	private void confirmMenuChoice() {

		// in screen state 8 the cursor goes through the item order table
		if(screenState[0] != 8) {

			selectedValue = menuValues[menuCursors[0][0]];
		} else {

			selectedValue = menuValues[itemOrder[menuCursors[0][0]]];
		}
		setTextSlot(0, null);
		playTrack(1, 17, 1);
		resetScreen();
		repaintFlags |= 1;
		screenState[0] = 1;
		// Both lists are dropped after use, so this must not run again until they are rebuilt.
		menuValues = null;
		menuLabels = null;
		switchScreen(2, currentIndex);
	}
}
