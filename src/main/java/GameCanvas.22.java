import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

/**
 * Screen input handlers. Each tap test is an inclusive rectangle measured from viewOrigin[0] (x)
 * and viewOrigin[1] (y), and only fires while pointerPressed is set.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	
	private int pointerX = 0;
	
	private int pointerY = 0;
	
	private boolean pointerPressed = false;
	
	private int frameCounter;
	
	private int frameCounter2 = 0;
	
	private int cursorIndex = 0;
	
	private static int currentLevel;
	
	private static String message = null;
	
	private static byte activeUnit;
	
	private static byte cursorX;
	
	private static byte cameraX;
	
	private static byte cameraY;
	
	private static byte activeLayer;
	
	private static byte[] settings = new byte[4];
	
	private static byte[] menuState = new byte[3];
	
	private static byte[] selectedSlots = new byte[3];
	
	private static byte[][] counters2 = new byte[8][7];
	
	private static byte[][] colors = new byte[5][22];
	
	static boolean enabled;
	
	private static short[] flagTable = new short[30];
	
	private static short[] counters = new short[6];
	
	private static short[] viewOrigin = new short[4];
	
	private static short[][] playerStats = new short[5][46];
	
	private static short[][] itemTable = new short[133][4];
	
	private static short[][] timers = new short[17][12];
	
	private static int dirtyFlags;

	/**
	 * Handles taps on the screen that picks one of up to three entries (rows 0, 1 and 2 of
	 * selectedSlots), plus the bottom-left corner button.
	 */
	private void handleSelectionTap() {
		// The bottom-left button is x 0..20, y 301..319 from the origin. It is tested first in
		// every handler here, so it wins over any overlapping rectangle.
		if (pointerPressed
				&& pointerX >= viewOrigin[0]
				&& pointerX <= viewOrigin[0] + 20
				&& pointerY >= viewOrigin[1] + 301
				&& pointerY <= viewOrigin[1] + 319) {
			// Zeroing the coordinates consumes the tap before it is acted on.
			pointerY = 0;
			pointerX = 0;
			menuState[2] = 0;
			playTrack(1, 19, 1);
			// 232 = 128 | 64 | 32 | 8, so four redraw bits are set at once.
			dirtyFlags |= 232;
			setTextSlot(1, "\u6807\u9898");
		} else {
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 71
					&& pointerX <= viewOrigin[0] + 231
					&& pointerY >= viewOrigin[1] + 17
					&& pointerY <= viewOrigin[1] + 90) {
				pointerY = 0;
				pointerX = 0;
				// The selected row must be stored before the shift. For rows 0, 1 and 2, 32 << row
				// gives 32, 64 and 128.
				counters2[2][0] = 0;
				dirtyFlags |= 32 << counters2[2][0];
				if (counters2[2][6] != 0) {
					dirtyFlags |= 32 << counters2[2][0];
					playTrack(1, 18, 1);
				}
				// The follow-up screen depends on which menu opened this picker (7, 15, 4, 10 or
				// 19). Any other state only plays the confirm sound.
				switch (menuState[2]) {
				case 7: {
					menuState[2] = 8;
					initAnimation(3, 0, 0, 2, 0, 0);
					initSlot(2, 22);
					initSlot(3, 23);
					initSlot(4, 24);
					initSlot(5, 25);
					initSlot(6, 26);
					initSlot(7, 27);
					initSlot(8, 12);
					break;
				}
				case 15: {
					menuState[2] = 16;
					initAnimation(3, 0, 0, 2, 0, 0);
					initSlot(2, 22);
					initSlot(3, 23);
					initSlot(4, 41);
					initSlot(5, 25);
					initSlot(6, 42);
					initSlot(7, 43);
					initSlot(8, 12);
					break;
				}
				case 4: {
					// selectedSlots[row] is used as a row index here and below. It must be 0..4,
					// because colors and playerStats have five rows; a negative (empty) slot would
					// throw.
					initAnimation(3, 0, 0,
							this.sortSlotOptions(selectedSlots[counters2[2][0]]),
							0, 10);
					menuState[2] = 5;
					initSlot(8, 18);
					initSlot(9, 19);
					initSlot(10, 20);
					initSlot(11, 21);
					break;
				}
				case 10: {
					// Column 0 of every itemTable row is reset to -1 first. Entries past the last
					// one collected therefore read as -1.
					for (int i2 = 0; i2 < 133; ++i2) {
						this.itemTable[i2][0] = -1;
					}
					int j2 = 0;
					// Index 0 is skipped. Only columns 1..21 with a non-negative colour byte are
					// listed, so j2 ends between 0 and 21.
					for (int k2 = 1; k2 < 22; ++k2) {
						if (colors[selectedSlots[counters2[2][0]]][k2] >= 0) {
							this.itemTable[j2][0] = (short) k2;
							++j2;
						}
					}
					// Scroll limit with a page of 10: j2 = 15 gives 6, and any j2 up to 9 gives 0.
					initAnimation(3, 0, 0, Math.max(0, j2 - 10 + 1), 0, 1);
					menuState[2] = 11;
					initSlot(2, 29);
					initSlot(3, 30);
					initSlot(4, 31);
					initSlot(5, 32);
					initSlot(6, 33);
					timers[7][2] = 0;
					break;
				}
				case 19: {
					initAnimation(3, 0, 0,
							countFittingItems(selectedSlots[counters2[2][0]]), 0,
							5);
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
				}
				playTrack(1, 17, 1);
			} else {
				// The second row is not gated on a count, unlike the third.
				if (pointerPressed
						&& pointerX >= viewOrigin[0] + 72
						&& pointerX <= viewOrigin[0] + 231
						&& pointerY >= viewOrigin[1] + 113
						&& pointerY <= viewOrigin[1] + 184) {
					pointerY = 0;
					pointerX = 0;
					counters2[2][0] = 1;
					dirtyFlags |= 32 << counters2[2][0];
					if (counters2[2][6] != 0) {
						dirtyFlags |= 32 << counters2[2][0];
						playTrack(1, 18, 1);
					}
					switch (menuState[2]) {
					case 7: {
						menuState[2] = 8;
						initAnimation(3, 0, 0, 2, 0, 0);
						initSlot(2, 22);
						initSlot(3, 23);
						initSlot(4, 24);
						initSlot(5, 25);
						initSlot(6, 26);
						initSlot(7, 27);
						initSlot(8, 12);
						break;
					}
					case 15: {
						menuState[2] = 16;
						initAnimation(3, 0, 0, 2, 0, 0);
						initSlot(2, 22);
						initSlot(3, 23);
						initSlot(4, 41);
						initSlot(5, 25);
						initSlot(6, 42);
						initSlot(7, 43);
						initSlot(8, 12);
						break;
					}
					case 4: {
						initAnimation(3, 0, 0,
								this.sortSlotOptions(selectedSlots[counters2[2][0]]),
								0, 10);
						menuState[2] = 5;
						initSlot(8, 18);
						initSlot(9, 19);
						initSlot(10, 20);
						initSlot(11, 21);
						break;
					}
					case 10: {
						for (int i2 = 0; i2 < 133; ++i2) {
							this.itemTable[i2][0] = -1;
						}
						int j2 = 0;
						for (int k2 = 1; k2 < 22; ++k2) {
							if (colors[selectedSlots[counters2[2][0]]][k2] >= 0) {
								this.itemTable[j2][0] = (short) k2;
								++j2;
							}
						}
						initAnimation(3, 0, 0, Math.max(0, j2 - 10 + 1), 0, 1);
						menuState[2] = 11;
						initSlot(2, 29);
						initSlot(3, 30);
						initSlot(4, 31);
						initSlot(5, 32);
						initSlot(6, 33);
						timers[7][2] = 0;
						break;
					}
					case 19: {
						initAnimation(3, 0, 0,
								countFittingItems(selectedSlots[counters2[2][0]]), 0,
								5);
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
					}
					playTrack(1, 17, 1);
				} else {
					if (pointerPressed
							&& pointerX >= viewOrigin[0] + 72
							&& pointerX <= viewOrigin[0] + 231
							&& pointerY >= viewOrigin[1] + 202
							&& pointerY <= viewOrigin[1] + 283) {
						pointerY = 0;
						pointerX = 0;
						// The third row only reacts when counters2[2][2] is above 2, i.e. at least
						// three entries exist. The tap is still consumed when it is not.
						if (counters2[2][2] > 2) {
							counters2[2][0] = 2;
							dirtyFlags |= 32 << counters2[2][0];
							if (counters2[2][6] != 0) {
								dirtyFlags |= 32 << counters2[2][0];
								playTrack(1, 18, 1);
							}
							switch (menuState[2]) {
							case 7: {
								menuState[2] = 8;
								initAnimation(3, 0, 0, 2, 0, 0);
								initSlot(2, 22);
								initSlot(3, 23);
								initSlot(4, 24);
								initSlot(5, 25);
								initSlot(6, 26);
								initSlot(7, 27);
								initSlot(8, 12);
								break;
							}
							case 15: {
								menuState[2] = 16;
								initAnimation(3, 0, 0, 2, 0, 0);
								initSlot(2, 22);
								initSlot(3, 23);
								initSlot(4, 41);
								initSlot(5, 25);
								initSlot(6, 42);
								initSlot(7, 43);
								initSlot(8, 12);
								break;
							}
							case 4: {
								initAnimation(3, 0, 0,
										this.sortSlotOptions(selectedSlots[counters2[2][0]]),
										0, 10);
								menuState[2] = 5;
								initSlot(8, 18);
								initSlot(9, 19);
								initSlot(10, 20);
								initSlot(11, 21);
								break;
							}
							case 10: {
								for (int i2 = 0; i2 < 133; ++i2) {
									this.itemTable[i2][0] = -1;
								}
								int j2 = 0;
								for (int k2 = 1; k2 < 22; ++k2) {
									if (colors[selectedSlots[counters2[2][0]]][k2] >= 0) {
										this.itemTable[j2][0] = (short) k2;
										++j2;
									}
								}
								initAnimation(3, 0, 0, Math.max(0, j2 - 10 + 1), 0, 1);
								menuState[2] = 11;
								initSlot(2, 29);
								initSlot(3, 30);
								initSlot(4, 31);
								initSlot(5, 32);
								initSlot(6, 33);
								timers[7][2] = 0;
								break;
							}
							case 19: {
								initAnimation(3, 0, 0,
										countFittingItems(selectedSlots[counters2[2][0]]), 0,
										5);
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
							}
							playTrack(1, 17, 1);
						}
						
					}
				}
			}
		}
	}

	/**
	 * The rectangle spans the whole 241x320 area, so any press while this handler runs returns to
	 * state 8.
	 */
	private void handleBackTap() {
		if (pointerPressed
				&& pointerX >= viewOrigin[0]
				&& pointerX <= viewOrigin[0] + 240
				&& pointerY >= viewOrigin[1]
				&& pointerY <= viewOrigin[1] + 319) {
			pointerY = 0;
			pointerX = 0;
			menuState[2] = 8;
			counters2[1][0] = 2;
			initAnimation(3, 0, 0, 2, 0, 0);
			initSlot(2, 22);
			initSlot(3, 23);
			initSlot(4, 24);
			initSlot(5, 25);
			initSlot(6, 26);
			initSlot(7, 27);
			initSlot(8, 12);
			timers[9][2] = 0;
			setTextSlot(0, "\u8fd4\u56de");
			playTrack(1, 17, 1);
		}
	}

	/**
	 * Handles the main menu: the corner button, a button at the bottom right, and a column of
	 * entries at x 7..55. Each branch returns after matching, so one tap triggers at most one
	 * entry.
	 */
	private void handleMainMenuTap() {
		if (pointerPressed
				&& pointerX >= viewOrigin[0]
				&& pointerX <= viewOrigin[0] + 20
				&& pointerY >= viewOrigin[1] + 301
				&& pointerY <= viewOrigin[1] + 319) {
			pointerY = 0;
			pointerX = 0;
			// Clears column 2 of timers rows 2..7 before leaving the menu.
			for (int i2 = 2; i2 < 8; ++i2) {
				timers[i2][2] = 0;
			}
			setTextSlot(1, null);
			setTextSlot(0, "\u9009\u9879");
			// The corner label depends on flag 5, flagTable[0] and counters[0]. With flagTable[0]
			// equal to 1, the third text is used regardless of flag 5.
			if (this.isFlagSet(5) && flagTable[0] == 0) {
				setTextSlot(1,
						counters[0] == 0 ? "\u56fa\u5b9a" : "\u6d6e\u52a8");
			} else if (flagTable[0] == 1) {
				setTextSlot(1, "\u8239\u5185");
			}
			menuState[1] = 0;
			this.releaseImage(1, 5);
			playTrack(1, 19, 1);
			int n = dirtyFlags;
			dirtyFlags = -1;
		} else {
			// Button at the bottom right, x 213..240, y 305..320. It reaches one pixel lower than
			// the bottom-left button.
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 213
					&& pointerX <= viewOrigin[0] + 240
					&& pointerY >= viewOrigin[1] + 305
					&& pointerY <= viewOrigin[1] + 320) {
				pointerX = 0;
				pointerY = 0;
				initAnimation(2, 1, 0, 2, 0, 0);
				menuState[2] = 35;
				initSlot(8, 75);
				setTextSlot(1, null);
				setTextSlot(0, "");
				setTextSlot(1, "\u8fd4\u56de");
				playTrack(1, 17, 1);
				dirtyFlags |= 232;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 54
					&& pointerY <= viewOrigin[1] + 73) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				counters2[1][0] = 0;
				pointerX = 0;
				pointerY = 0;
				menuState[2] = 1;
				initAnimation(2, 0, 0, 4, 0, 0);
				initSlot(8, 11);
				initSlot(9, 12);
				// ORing 224 and then 8 leaves the same bits as dirtyFlags |= 232.
				dirtyFlags = (dirtyFlags |= 224) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 79
					&& pointerY <= viewOrigin[1] + 97) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				// index of the last filled slot
				int n = 2;
				while (n >= 0 && selectedSlots[n] < 0) {
					--n;
				}
				counters2[1][0] = 1;
				pointerX = 0;
				pointerY = 0;
				menuState[2] = 4;
				initAnimation(2, 0, 0, n + 1, 0, 0);
				// 192 = 128 | 64. Unlike the first entry, bit 32 is not set here.
				dirtyFlags = (dirtyFlags |= 192) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 100
					&& pointerY <= viewOrigin[1] + 119) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				// Walks back from slot 2 past negative entries. n ends at -1 when all three are
				// empty, so n + 1 gives 0..3 rows.
				int n = 2;
				while (n >= 0 && selectedSlots[n] < 0) {
					--n;
				}
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 2;
				menuState[2] = 7;
				initAnimation(2, 0, 0, n + 1, 0, 0);
				dirtyFlags = (dirtyFlags |= 192) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 124
					&& pointerY <= viewOrigin[1] + 143) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				int n = 2;
				while (n >= 0 && selectedSlots[n] < 0) {
					--n;
				}
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 3;
				menuState[2] = 10;
				initAnimation(2, 0, 0, n + 1, 0, 0);
				dirtyFlags = (dirtyFlags |= 192) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 148
					&& pointerY <= viewOrigin[1] + 167) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				int n = 2;
				while (n >= 0 && selectedSlots[n] < 0) {
					--n;
				}
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 4;
				menuState[2] = 13;
				initAnimation(2, 0, 0, n + 1, 0, 0);
				// The second animation starts at the value stored in playerStats column 42 for the
				// selected entry. That entry must be 0..4 at this point.
				initAnimation(3, playerStats[selectedSlots[counters2[2][0]]][42], 0, 2,
						0, 0);
				initSlot(8, 36);
				initSlot(9, 37);
				initSlot(10, 38);
				initSlot(11, 35);
				initSlot(12, 39);
				initSlot(13, 12);
				// Only bit 128 is set here, not the 192 | 8 used by the neighbouring entries.
				dirtyFlags |= 128;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 170
					&& pointerY <= viewOrigin[1] + 188) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				int n = 2;
				while (n >= 0 && selectedSlots[n] < 0) {
					--n;
				}
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 5;
				menuState[2] = 15;
				initAnimation(2, 0, 0, n + 1, 0, 0);
				dirtyFlags = (dirtyFlags |= 192) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 191
					&& pointerY <= viewOrigin[1] + 210) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				int n = 2;
				while (n >= 0 && selectedSlots[n] < 0) {
					--n;
				}
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 6;
				menuState[2] = 19;
				initAnimation(2, 0, 0, n + 1, 0, 0);
				dirtyFlags = (dirtyFlags |= 192) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 215
					&& pointerY <= viewOrigin[1] + 234) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 7;
				menuState[2] = 24;
				initAnimation(2, 0, 0, 2, 0, 0);
				initSlot(8, 49);
				dirtyFlags = (dirtyFlags |= 224) | 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 238
					&& pointerY <= viewOrigin[1] + 257) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				pointerX = 0;
				pointerY = 0;
				counters2[1][0] = 8;
				menuState[2] = 31;
				initAnimation(2, 0, 0, 3, 0, 0);
				// The starting position comes from settings[0], over 6 steps.
				initAnimation(3, settings[0], 0, 6, 0, 0);
				initSlot(5, 29);
				initSlot(6, 30);
				initSlot(7, 71);
				dirtyFlags |= 8;
				return;
			}
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 7
					&& pointerX <= viewOrigin[0] + 55
					&& pointerY >= viewOrigin[1] + 261
					&& pointerY <= viewOrigin[1] + 281) {
				playTrack(1, 17, 1);
				setTextSlot(1, null);
				counters2[1][0] = 9;
				pointerX = 0;
				pointerY = 0;
				// Resources are loaded before the state changes to 32 and the slots are set up.
				this.loadResource(8, 2);
				this.loadResource(1, 10);
				menuState[2] = 32;
				// Three rows are shown when flagTable[1] is 0, otherwise four.
				initAnimation(2, 0, 0, flagTable[1] == 0 ? 3 : 4, 0, 3);
				initSlot(2, 35);
				initSlot(3, 72);
				initSlot(4, 73);
				initSlot(5, 74);
				timers[6][2] = 0;
				timers[7][2] = 0;
				dirtyFlags |= 8;
			}
		}
	}

	/**
	 * Handles a list of up to seven rows at x 25..212. Row k only reacts when counters2[3][2] is
	 * at least k + 1, so rows past the current count ignore taps but still consume them.
	 */
	private void handleSlotTap() {
		if (pointerPressed
				&& pointerX >= viewOrigin[0]
				&& pointerX <= viewOrigin[0] + 20
				&& pointerY >= viewOrigin[1] + 301
				&& pointerY <= viewOrigin[1] + 319) {
			pointerY = 0;
			pointerX = 0;
			// The corner button clears timer row 10 and goes back to state 1.
			timers[10][2] = 0;
			menuState[2] = 1;
			playTrack(1, 19, 1);
			int n = dirtyFlags;
			dirtyFlags = -1;
		} else {
			if (pointerPressed
					&& pointerX >= viewOrigin[0] + 25
					&& pointerX <= viewOrigin[0] + 212
					&& pointerY >= viewOrigin[1] + 30
					&& pointerY <= viewOrigin[1] + 51) {
				pointerY = 0;
				pointerX = 0;
				if (counters2[3][2] > 0) {
					counters2[3][0] = 0;
					counters2[3][6] = -1;
					if (counters2[3][6] != 0) {
						playTrack(1, 18, 1);
						// 1536 = 512 | 1024.
						dirtyFlags |= 1536;
					}
				}
			} else {
				if (pointerPressed
						&& pointerX >= viewOrigin[0] + 25
						&& pointerX <= viewOrigin[0] + 212
						&& pointerY >= viewOrigin[1] + 54
						&& pointerY <= viewOrigin[1] + 71) {
					pointerY = 0;
					pointerX = 0;
					if (counters2[3][2] >= 2) {
						counters2[3][0] = 1;
						counters2[3][6] = -1;
						if (counters2[3][6] != 0) {
							playTrack(1, 18, 1);
							dirtyFlags |= 1536;
						}
					}
				} else {
					if (pointerPressed
							&& pointerX >= viewOrigin[0] + 25
							&& pointerX <= viewOrigin[0] + 212
							&& pointerY >= viewOrigin[1] + 76
							&& pointerY <= viewOrigin[1] + 92) {
						pointerY = 0;
						pointerX = 0;
						if (counters2[3][2] >= 3) {
							counters2[3][0] = 2;
							counters2[3][6] = -1;
							if (counters2[3][6] != 0) {
								playTrack(1, 18, 1);
								dirtyFlags |= 1536;
							}
						}
					} else {
						if (pointerPressed
								&& pointerX >= viewOrigin[0] + 25
								&& pointerX <= viewOrigin[0] + 212
								&& pointerY >= viewOrigin[1] + 95
								&& pointerY <= viewOrigin[1] + 112) {
							pointerY = 0;
							pointerX = 0;
							if (counters2[3][2] >= 4) {
								counters2[3][0] = 3;
								counters2[3][6] = -1;
								if (counters2[3][6] != 0) {
									playTrack(1, 18, 1);
									dirtyFlags |= 1536;
								}
							}
						} else {
							if (pointerPressed
									&& pointerX >= viewOrigin[0] + 25
									&& pointerX <= viewOrigin[0] + 212
									&& pointerY >= viewOrigin[1] + 115
									&& pointerY <= viewOrigin[1] + 133) {
								pointerY = 0;
								pointerX = 0;
								if (counters2[3][2] >= 5) {
									counters2[3][0] = 4;
									counters2[3][6] = -1;
									if (counters2[3][6] != 0) {
										playTrack(1, 18, 1);
										dirtyFlags |= 1536;
									}
								}
							} else {
								if (pointerPressed
										&& pointerX >= viewOrigin[0] + 25
										&& pointerX <= viewOrigin[0] + 212
										&& pointerY >= viewOrigin[1] + 137
										&& pointerY <= viewOrigin[1] + 155) {
									pointerY = 0;
									pointerX = 0;
									if (counters2[3][2] >= 6) {
										counters2[3][0] = 5;
										counters2[3][6] = -1;
										if (counters2[3][6] != 0) {
											playTrack(1, 18, 1);
											dirtyFlags |= 1536;
										}
									}
								} else {
									if (pointerPressed
											&& pointerX >= viewOrigin[0] + 25
											&& pointerX <= viewOrigin[0] + 212
											&& pointerY >= viewOrigin[1] + 159
											&& pointerY <= viewOrigin[1] + 176) {
										pointerY = 0;
										pointerX = 0;
										if (counters2[3][2] >= 7) {
											counters2[3][0] = 6;
											counters2[3][6] = -1;
											if (counters2[3][6] != 0) {
												playTrack(1, 18, 1);
												dirtyFlags |= 1536;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles four rows at x 16..67. Each row stores its index in counters2[2][0] and then opens
	 * state 2 with that row's inventory view.
	 */
	private void handleUpgradeTap() {
		if (this.pointerPressed
				&& this.pointerX >= this.viewOrigin[0]
				&& this.pointerX <= this.viewOrigin[0] + 20
				&& this.pointerY >= this.viewOrigin[1] + 301
				&& this.pointerY <= this.viewOrigin[1] + 319) {
			this.pointerY = 0;
			this.pointerX = 0;
			// Clears column 2 of timers rows 8 and 9 before going back to state 0.
			for (int i2 = 8; i2 < 10; ++i2) {
				this.timers[i2][2] = 0;
			}
			this.menuState[2] = 0;
			this.playTrack(1, 19, 1);
			int n = this.dirtyFlags;
			this.dirtyFlags = -1;
			this.setTextSlot(1, "\u6807\u9898");
		} else {
			if (this.pointerPressed
					&& this.pointerX >= this.viewOrigin[0] + 16
					&& this.pointerX <= this.viewOrigin[0] + 67
					&& this.pointerY >= this.viewOrigin[1] + 24
					&& this.pointerY <= this.viewOrigin[1] + 42) {
				this.pointerY = 0;
				this.pointerX = 0;
				// The row index must be written before the call below, because fillInventoryView
				// reads it from counters2[2][0].
				this.counters2[2][0] = 0;
				// The value returned by fillInventoryView is passed as the step count for
				// animation 3, with a final argument of 7.
				this.initAnimation(3, 0, 0,
						this.fillInventoryView(0, this.counters2[2][0]), 0, 7);
				this.menuState[2] = 2;
				this.initSlot(10, 13);
				this.playTrack(1, 17, 1);
				this.dirtyFlags |= 512;
			} else {
				if (this.pointerPressed
						&& this.pointerX >= this.viewOrigin[0] + 16
						&& this.pointerX <= this.viewOrigin[0] + 67
						&& this.pointerY >= this.viewOrigin[1] + 46
						&& this.pointerY <= this.viewOrigin[1] + 62) {
					this.pointerY = 0;
					this.pointerX = 0;
					this.counters2[2][0] = 1;
					this.initAnimation(3, 0, 0,
							this.fillInventoryView(0, this.counters2[2][0]), 0, 7);
					this.menuState[2] = 2;
					this.initSlot(10, 13);
					this.playTrack(1, 17, 1);
					this.dirtyFlags |= 512;
				} else {
					if (this.pointerPressed
							&& this.pointerX >= this.viewOrigin[0] + 16
							&& this.pointerX <= this.viewOrigin[0] + 67
							&& this.pointerY >= this.viewOrigin[1] + 67
							&& this.pointerY <= this.viewOrigin[1] + 83) {
						this.pointerY = 0;
						this.pointerX = 0;
						this.counters2[2][0] = 2;
						this.initAnimation(3, 0, 0,
								this.fillInventoryView(0, this.counters2[2][0]), 0, 7);
						this.menuState[2] = 2;
						this.initSlot(10, 13);
						this.playTrack(1, 17, 1);
						this.dirtyFlags |= 512;
					} else {
						if (this.pointerPressed
								&& this.pointerX >= this.viewOrigin[0] + 16
								&& this.pointerX <= this.viewOrigin[0] + 67
								&& this.pointerY >= this.viewOrigin[1] + 87
								&& this.pointerY <= this.viewOrigin[1] + 105) {
							this.pointerY = 0;
							this.pointerX = 0;
							this.counters2[2][0] = 3;
							this.initAnimation(3, 0, 0,
									this.fillInventoryView(0, this.counters2[2][0]), 0,
									7);
							this.menuState[2] = 2;
							this.initSlot(10, 13);
							
							this.playTrack(1, 17, 1);
							this.dirtyFlags |= 512;
						}
					}
				}
			}
		}
	}
}
