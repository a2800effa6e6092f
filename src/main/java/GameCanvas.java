import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {

	private int pointerX = 0;

	private int pointerY = 0;

	private boolean pointerPressed = false;

	private int scrollX;

	private int frameCounter;

	private int holdFrames = 0;

	private int phase = 0;

	private int cursorIndex = 0;

	private boolean running = true;

	private static boolean paused2 = false;

	private boolean dirty = false;

	private static boolean hideOverlay = false;

	private static int counter;

	private static int currentLevel;

	private static long lastTickTime;

	private static int randomSeed;

	private static boolean subStateActive = false;

	private static Image[] icons = new Image[5];

	private static int lastSelection2;

	private static Image backgroundImage;

	private static String message = null;

	private static String hintText = null;

	private static String infoText = null;

	private static String softKeyRight = null;

	private static Soul midlet;

	private static Font[] fonts = new Font[2];

	private static Image[] images = new Image[5];

	private static Image[] sprites = new Image[10];

	private static Image[] spriteImages = new Image[100];

	private static Graphics[] bufferGraphics = new Graphics[5];

	private static Random random = new Random();

	private static byte activeUnit;

	private static byte cursorX;

	private static byte cameraX;

	private static byte cameraY;

	private static byte activeLayer;

	private static byte imageIndex;

	private static byte[] flags = new byte[30];

	private static byte[] battleFlags = new byte[6];

	private static byte[] settings = new byte[4];

	private static byte[] menuState = new byte[3];

	private static byte[] cellState = new byte[100];

	private static byte[] dataBytes2 = new byte[2];

	private static byte[] dataBytes1 = new byte[1];

	private static byte[] indexTable;

	private static byte[] addAnimation = new byte[2];

	private static byte[] keyHoldCounts = new byte[19];

	private static byte[] visitedBits = new byte[17];

	// first weapon type, first armour type, end of the equipment types
	private static byte[] equipTypeBounds = { 0, 6, 9 };

	private static byte[] skillBounds = { 0, 28, 57 };

	private static byte[] skillGroupBounds = { 3, 28, 41, 57 };

	private static byte[][] byteTable1;

	private static byte[][] byteTable2;

	private static byte[][] cardSlots = new byte[3][64];

	private static byte[] bankFlags = new byte[3];

	private static byte[][] equipBytes = new byte[4][2];

	private static byte[][] byteRows;

	private static byte[][] auxBlobs = new byte[4][];

	private static byte[][] spriteDefs = new byte[93][5];

	private static byte[] selectedSlots = new byte[3];

	private static byte[][] counters2 = new byte[8][7];

	private static byte[][] cellRef = new byte[2][100];

	private static byte[][] cellMask = new byte[8][13];

	private static byte[][] dropTable = new byte[5][57];

	private static byte[][] skillLevels = new byte[5][22];

	private static boolean busy = false;

	private static boolean resetPending = false;

	private static boolean soundOn = true;

	static boolean paused;

	private static boolean battleOver;

	private static boolean autoBattle;

	private static boolean soundToggled;

	private static short currentIndex;

	private static short made = -1;

	private static short mapWidth;

	private static short mapHeight;

	private static short[] itemIndexes;

	private static short[] levelCaps = new short[29];

	private static short[] flagTable = new short[30];

	private static short[] lastViewTile = new short[2];

	private static short[] collisionLimits = new short[6];

	private static short[] levelFlags = new short[5];

	private static short[] counters = new short[6];

	private static short[] viewOrigin = new short[4];

	private static short[] flags2 = new short[17];

	/**
	 * These split the 133 item indices into four ranges: 0-18, 19-84, 85-86 and 87-132.
	 */
	private static short[] rangeBounds = { 0, 19, 85, 87, 133 };

	/**
	 * These split 19..84 into nine ranges, one for each of the nine categoryNames.
	 */
	private static short[] itemTypeStarts = { 19, 28, 36, 43, 50, 57, 64, 71, 79, 85 };

	private static short[] attrBounds = { 87, 90, 93, 97, 100, 104, 107, 111, 116, 122, 125, 129, 132, 133 };

	private static short[][] tileMap;

	private static short[][] levelGrid;

	private static short[][] actionRow;

	private static short[][] eventGrid;

	private static short[][] scriptGrid;

	private static short[][] memberInfo = new short[5][13];

	private static short[][] memberExp = new short[5][22];

	private static short[][] playerStats = new short[5][46];

	private static short[][] archiveSlots = new short[3][18];

	private static short[][] memberBaseStats = new short[5][29];

	private static short[][] inventory = new short[133][2];

	private static short[][] itemData = new short[133][4];

	private static short[][] actors = new short[70][];

	private static short[][] timers = new short[17][12];

	private static short[][] pairTable = new short[2][13];

	private static short[][] bankOffsets = new short[3][4];

	private static short[][] skillTable = new short[57][5];

	private static short[][] skillTable2 = new short[22][16];

	private static short[][] itemStats = new short[133][39];

	private static short[][] shortGridN = new short[5][13];

	private static short[][] baseStats = new short[5][44];

	private static short[][] incomeRates = new short[5][7];

	private static int dirtyFlags;

	private static int cursor;

	private static int sleepMs;

	private static int heldKeys;

	private static int keyMaskPrevious;

	private static int pressedKeys;

	private static int heldKeys2;

	private static int delayCounter;

	private static int frameDelay;

	private static int storedValue;

	private static int storedCount;

	private static int gold;

	private static int fpsCount;

	private static int alertTimer;

	private static int cooldown;

	private static int m_changA;

	private static int m_changB;

	private static int m_changC;

	private static Image background;

	private static Image imageA;

	private static Image imageB;

	private static int[] indexList;

	private static int[] valueList;

	private static int[] orderList;

	private static int[] resultList;

	private static int[] workList;

	private static int[] intPair = new int[2];

	private static int[] itemPrices = new int[133];

	private static int[] drawOffset = new int[2];

	private static int[] cooldowns = new int[2];

	private static int[] counts = new int[17];

	private static int[] lastSelection = new int[11];

	private static int[] expBase = new int[5];

	private static int[] recentSelection = new int[2];

	private static int[] valueBuffer = new int[50];

	private static int[][] intGrid;

	private static int[][] unitStats;

	private static int[][] indexMaps = new int[4][];

	private static int[][] effects = new int[110][10];

	private static long timeA;

	private static long timeB;

	private static long timeC;

	private static long timeD;

	private static long timeE;

	private static Player[] players = new Player[4];

	private static StringBuffer messageBuffer;

	private static StringBuffer[] unitNames;

	private static StringBuffer[] itemNames;

	private static StringBuffer[] textBuffers = new StringBuffer[3];

	private static String[] bgmNames = { "bgm01", "bgm02", "bgm02", "bgm05", "bgm05", "bgm06", "bgm01", "jngl01",
			"jngl02", "jngl01", "jngl01", "se01", "se01", "se01", "se01", "se01", "se01", "se01", "se01", "se01",
			"se01", "se01", "se01", "se01", "se01", "se01" };

	private static String[] itemNameStrings;

	private static String[] slotLabels = { "A", "B", "C", "D" };

	private static String[] itemCategories = { "消耗品", "装备  ", "贵重品", "灵魂" };

	private static String[] categoryNames = { "剑", "短刃", "枪", "弓", "手套", "杖", "衣服", "轻铠", "重铠" };

	private static String[] rowNames = { "前锋", "后卫" };

	private static String[] statNames = { "攻击", "防御", "速度  ", "精神", "魔力  ", "CRT   ", "闪躲" };

	private static String[] elementNames = { "火", "冰", "雷", "--" };

	private static String[] speedNames = { "缓慢", "普通", "快速", "瞬间" };

	private static String[][] textTable = new String[31][];

	private static String[][] dialogTexts = new String[15][];

	private static int screenWidth;

	private static int screenHeight;

	GameCanvas(Soul soul) {
		GameCanvas.midlet = soul;
		setFullScreenMode(true);
		GameCanvas.viewOrigin[2] = (short) getWidth();
		GameCanvas.viewOrigin[3] = (short) getHeight();
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;
		// This centres the 240x320 logical screen on the display. A 360x640 display gives offsets
		// 60 and 160. A smaller display gives negative offsets.
		GameCanvas.viewOrigin[0] = (short) ((GameCanvas.viewOrigin[2] - GameCanvas.screenWidth) / 2);
		GameCanvas.viewOrigin[1] = (short) ((GameCanvas.viewOrigin[3] - GameCanvas.screenHeight) / 2);
		// A proportional, plain, small font and a system, plain, large font.
		fonts[0] = Font.getFont(64, 0, 8);
		fonts[1] = Font.getFont(0, 0, 16);
		// -1 keeps the countdown in run inactive.
		GameCanvas.lastSelection[2] = -1;
		GameCanvas.battleOver = true;
		for (int i = 0; i < 4; i++) {
			GameCanvas.players[i] = null;
		}
		loadResource(9, 0);
	}

	/**
	 * Clearing the key state here keeps a key held across a suspend from staying down.
	 */
	public final void showNotify() {
		GameCanvas.paused = false;
		phase = 0;
		cursorIndex = 0;
		hideOverlay = false;
		paused2 = false;
		randomSeed = 0;
	}

	/**
	 * paused makes run restart the play clock on return.
	 */
	public final void hideNotify() {
		GameCanvas.paused = true;
		phase = 0;
		cursorIndex = 0;
		hideOverlay = false;
		paused2 = false;
		randomSeed = 0;
	}

	public final void run() {
		while (true) {
			timeA = System.currentTimeMillis();
			Date date = new Date();

			scrollX = this.cursorIndex;
			frameCounter = phase;

			// The soft keys are one-shot: they are cleared after one frame even if still held.
			if (cursorIndex != phase) {
				cursorIndex = phase;
			}

			if (phase == 131072 || phase == 262144) {
				cursorIndex = 0;
				phase = 0;
			}

			// number keys 2, 4, 6, 8 and 5 act as the direction and fire keys
			if (running) {
				if (scrollX == 4) {
					scrollX = 4096;
					randomSeed = scrollX;
				}
				if (scrollX == 16) {
					scrollX = 8192;
					randomSeed = scrollX;
				}
				if (scrollX == 64) {
					scrollX = 16384;
					randomSeed = scrollX;
				}
				if (scrollX == 256) {
					scrollX = 32768;
					randomSeed = scrollX;
				}
				if (scrollX == 32) {
					scrollX = 65536;
					randomSeed = scrollX;
				}
			}
			counter = scrollX;
			dirty = paused2;
			// A key still down from the last frame is reported for one frame only and then
			// dropped. After 250 ms from the press, randomSeed is fed back every frame as key
			// repeat.
			if (counter == currentLevel && !dirty) {
				counter = 0;
			} else {
				currentLevel = counter;
			}
			if (hideOverlay && date.getTime() - lastTickTime > 250L) {
				counter = randomSeed;
				paused2 = true;
			}
			paused2 = false;
			if (dirty) {
				holdFrames++;
			} else if (frameCounter == 0) {
				holdFrames = 0;
			} else if (holdFrames < 6) {
				holdFrames++;
			}
			keyMaskPrevious = heldKeys;
			// pressedKeys holds only the bits that went down this frame.
			pressedKeys = (heldKeys = counter) & ~keyMaskPrevious;
			heldKeys2 = 0;
			if (menuState[1] == 1) {
				subStateActive = true;
			} else {
				subStateActive = false;
			}
			// Bits 0 to 18 cover every flag keyPressed produces, up to 262144. A key held for 10
			// frames also lands in heldKeys2. Counts stop at 127 so the byte never wraps.
			for (int key = 0; key < 19; key++) {
				int bit = key;
				if ((heldKeys & keyMaskPrevious & 1 << bit) != 0) {
					if (keyHoldCounts[key] < 127) {
						keyHoldCounts[key]++;
					}
					if (keyHoldCounts[key] >= 10) {
						heldKeys2 |= 1 << bit;
					}
				} else {
					keyHoldCounts[key] = 0;
				}
			}
			// lastSelection2 starts at 0, so every launch begins here. It waits 20 frames, then
			// waits at 20 for a soft key or a touch in the bottom corners. The left choice sets
			// settings[0] to 3 and the right to 0. The count then runs to 120, frees the splash
			// images and ends at -1.
			if (lastSelection2 >= 0) {
				if (lastSelection2 < 20) {
					lastSelection2++;
				} else if (lastSelection2 == 20) {
					// The touch areas use physical coordinates offset by viewOrigin. The left area
					// is 36 px wide and the right area starts 207 px in. Both cover the bottom 47
					// px of the 320 px screen.
					if (pointerPressed && pointerX >= viewOrigin[0] && pointerX <= viewOrigin[0] + 36
							&& pointerY >= viewOrigin[1] + 273 && pointerY <= viewOrigin[1] + 320) {
						pointerY = 0;
						pointerX = 0;
						settings[0] = 3;
						saveRecord(2, 0, settings, 0, 4);
						lastSelection2++;
					} else if (pointerPressed && pointerX >= viewOrigin[0] + 207
							&& pointerX <= viewOrigin[0] + 239 && pointerY >= viewOrigin[1] + 273
							&& pointerY <= viewOrigin[1] + 320) {
						pointerY = 0;
						pointerX = 0;
						settings[0] = 0;
						saveRecord(2, 0, settings, 0, 4);
						lastSelection2++;
					}
					if ((pressedKeys & 131072) != 0) {
						settings[0] = 3;
						saveRecord(2, 0, settings, 0, 4);
						lastSelection2++;
					} else if ((pressedKeys & 262144) != 0) {
						settings[0] = 0;
						saveRecord(2, 0, settings, 0, 4);
						lastSelection2++;
					}
				} else if (lastSelection2 < 120 && ++lastSelection2 == 120) {
					backgroundImage = null;
					for (int i = 0; i < icons.length; i++) {
						icons[i] = null;
					}
					icons = null;
					lastSelection2 = -1;
				}
			} else {
				if ((pressedKeys & 4) != 0) {
					soundToggled = !soundToggled;
					timeE = System.currentTimeMillis();
				} else if ((pressedKeys & 0x10) != 0) {
					battleFlags[0] ^= 1;
				}
				if (soundToggled) {
					fpsCount++;
					if ((timeD = System.currentTimeMillis()) - timeE >= 1000L) {
						timeE = timeD;
						fpsCount = 0;
					}
				}
				timeB = System.currentTimeMillis();
				// hideNotify sets paused, so restarting timeC here keeps hidden time off the play
				// clock.
				if (GameCanvas.paused) {
					GameCanvas.paused = false;
					timeC = timeB;
				}
				// whole seconds of play time, capped below 100 hours
				if (timeB - timeC > 1000L) {
					// 359999 s is 99:59:59. The part below a whole second is dropped when timeC is
					// reset.
					if ((cursor = (int) (cursor + (timeB - timeC) / 1000L)) >= 360000) {
						cursor = 359999;
					}
					timeC = timeB;
				}
				// A timer with [1] > 0 grows [2] up to [7]; otherwise [2] shrinks to 0. Every
				// change marks the slot's bit in dirtyFlags.
				for (int idx = 0; idx < 17; idx++) {
					if (timers[idx][2] > 0) {
						if (timers[idx][1] > 0) {
							if (timers[idx][2] < timers[idx][7]) {
								timers[idx][2]++;
								dirtyFlags |= 1 << idx;
							}
						} else {
							timers[idx][2]--;
							dirtyFlags |= 1 << idx;
						}
					}
				}
				for (int idx = 0; idx < 8; idx++) {
					counters2[idx][6] = 0;
				}
				// 3072 is 1024 | 2048, the * and # keys. They act only after the first state. Each
				// change is written back to record 2.
				if ((pressedKeys & 3072) != 0 && menuState[0] > 0) {
					if ((pressedKeys & 1024) != 0) {
						byte savedByte = settings[0];
						setSetting(0, settings[3]);
						settings[3] = (byte) savedByte;
					} else if ((pressedKeys & 2048) != 0) {
						settings[1] ^= 1;
						playSound(8);
					}
					saveRecord(2, 0, settings, 0, 4);
				}
				switch (menuState[0]) {
				case 0:
					switch (menuState[1]) {
					case 0:
						int numRecords;
						for (int i = 0; i < 3; i++) {
							textBuffers[i] = new StringBuffer(108);
						}
						for (int i = 0; i < 2; i++) {
							cooldowns[i] = -1;
						}
						RecordStore store = null;
						try {
							store = RecordStore.openRecordStore("SAVEDATA", true);
							numRecords = store.getNumRecords();
						} catch (Exception ex) {
							numRecords = 0;
						} finally {
							if (store != null) {
								try {
									store.closeRecordStore();
									store = null;
								} catch (Exception ex3) {
								}
							}
						}

						// a missing or incomplete save is replaced by blank records
						if (numRecords < 5) {
							byte[] blankRecord = new byte[4742];
							for (int i = 0; i < 4742; i++) {
								blankRecord[i] = 0;
							}
							settings[0] = 3;
							settings[2] = 1;
							try {
								// The old store is deleted so the rebuild gets IDs 1 to 5 again.
								// The call fails harmlessly when no store exists.
								RecordStore.deleteRecordStore("SAVEDATA");
							} catch (Exception ex) {
							}
							try {
								store = RecordStore.openRecordStore("SAVEDATA", true);
								store.addRecord(blankRecord, 0, 1);
								store.addRecord(settings, 0, 4);
								for (int i = 0; i < 3; i++) {
									store.addRecord(blankRecord, 0, 4742);
								}
							} catch (Exception ex) {
							} finally {
								if (store != null) {
									try {
										store.closeRecordStore();
									} catch (Exception ex) {
									}
								}
							}
						} else {
							dataBytes1 = readRecord(1);
							settings = readRecord(2);
						}
						images[0] = null;
						// Back buffers are 248x328, 8 px larger than the logical screen each way.
						images[0] = Image.createImage(screenWidth + 8, screenHeight + 8);
						bufferGraphics[0] = images[0].getGraphics();
						images[1] = null;
						images[1] = Image.createImage(screenWidth + 8, screenHeight + 8);
						bufferGraphics[1] = images[1].getGraphics();
						menuState[0] = 1;
						break;
					default:
						break;
					}
					break;
				case 1:
					loadResource(1, 8);
					menuState[0] = 3;
					menuState[1] = 0;
					releaseImage(1, 7);
					battleOver = true;
					delayCounter = 51;
					break;
				case 2:
					if (--delayCounter <= 0) {
						menuState[0] = 3;
						menuState[1] = 0;
						releaseImage(1, 7);
						battleOver = true;
					}
					break;
				case 3:
					loadResource(8, 0);
					// settings[2] indexes the four rows of equipBytes and must stay in 0..3. A
					// blank save sets it to 1.
					counts[0] = (short) (equipBytes[settings[2]][0] & 255);
					counts[1] = (short) (equipBytes[settings[2]][1] & 255);
					// Width and height are read unsigned. A zero in spriteDefs makes createImage
					// throw.
					images[2] = Image.createImage(spriteDefs[3][3] & 255, spriteDefs[3][4] & 255);
					bufferGraphics[2] = images[2].getGraphics();
					images[3] = Image.createImage(64, 64);
					bufferGraphics[3] = images[3].getGraphics();
					images[4] = Image.createImage(spriteDefs[4][3] & 255, spriteDefs[4][4] & 255);
					bufferGraphics[4] = images[4].getGraphics();
					loadResource(1, 5);
					loadResource(1, 6);
					loadResource(1, 7);
					loadResource(1, 9);
					loadResource(2, 0);
					selectTrack(2, 0);
					runScript(2, 0);
					battleOver = false;
					break;
				case 4:
					if ((pressedKeys & 1) != 0) {
						soundOn = !soundOn;
					}
					update();
					break;
				case 5:
					updateTick();
					break;
				default:
					break;
				}
				for (int i = 0; i < 8; i++) {
					// Cycles 0 to 23.
					counters2[i][5] = (byte) ((counters2[i][5] + 1) % 24);
				}
				// lastSelection[2] counts down frames. When it drops below 0, lastSelection[0] is
				// reset to -1.
				if (lastSelection[2] >= 0) {
					if (--lastSelection[2] < 0) {
						lastSelection[0] = -1;
					}
					// set 20 random bits among the cleared ones of the 240-bit mask
					if (lastSelection[0] == 21) {
						// Bit numbers up to 239 do not fit a signed byte. For example, 200 is
						// stored as -56 and read back as 200 through & 255. A used slot becomes
						// -1, which reads as 255 and fails the < 240 test, so no bit is set twice.
						// The loop ends only after 20 distinct bits are set.
						byte[] freeBits = new byte[240];
						int count = 0;
						for (int i = 0; i < 240; i++) {
							if ((lastSelection[3 + (i >> 5)] & 1 << (i & 31)) == 0) {
								freeBits[count] = (byte) i;
								count++;
							}
						}
						if (count > 0) {
							for (int i = count; i < 240; i++) {
								freeBits[i] = (byte) -1;
							}
							int remaining = 20;
							while (remaining > 0) {
								int slot = randomInt(0, count - 1);
								if ((freeBits[slot] & 255) < 240) {
									lastSelection[3 + ((freeBits[slot] & 255) >> 5)] |= 1 << (freeBits[slot] & 255 & 31);
									freeBits[slot] = (byte) -1;
									remaining--;
								}
							}
						}
					}
				}
				if (resetPending) {
					resetPending = false;
					counts[4] = 0;
					// -1 sets every bit, marking all timer slots as changed.
					dirtyFlags = -1;
				}
			}
			busy = true;
			repaint();
			// The frame is not timed until busy is cleared after repaint.
			while (busy) {
				try {
					Thread.sleep(10L);
				} catch (Exception ex) {
				}
			}

			// The frame budget is 60 ms, so 45 ms of work leaves a 15 ms sleep. battleFlags[0],
			// toggled by key flag 16, removes the cap.
			if (battleFlags[0] == 0) {
				sleepMs = (int) (60L - (System.currentTimeMillis() - timeA));
			} else {
				sleepMs = 0;
			}

			if (sleepMs > 0) {
				try {
					Thread.sleep(sleepMs);
					continue;
				} catch (Exception ex) {
				}
			} else {
				Thread.yield();
			}
		}
	}

	/**
	 * A player without a VolumeControl is left as it is. All failures are ignored.
	 */
	private static void setPlayerVolume(Player player, int level) {
		VolumeControl control = null;
		try {
			control = (VolumeControl) player.getControl("VolumeControl");
		} catch (Exception ex) {
		}

		try {
			if (control != null) {
				control.setLevel(level);
			}
		} catch (Exception ex) {
		}
	}

	protected final void pointerPressed(int x, int y) {
		this.pointerX = x;
		this.pointerY = y;
		pointerPressed = true;
	}

	/**
	 * Zeroing the position keeps an old touch from matching the corner areas again.
	 */
	protected final void pointerReleased(int x, int y) {
		pointerX = 0;
		pointerY = 0;
		pointerPressed = false;
	}

	/**
	 * Maps one key to one bit, and the last press wins. Digits 0 to 8 become bits 0 to 8, *
	 * becomes 1024 and # becomes 2048. -6 and -7 are taken as the two soft keys.
	 */
	public final void keyPressed(int keyCode) {
		int code = keyCode;

		int keyFlags = 0;
		if (code == 48) {
			keyFlags = 1;
		}
		if (code == 49) {
			keyFlags = 2;
		}
		if (code == 50) {
			keyFlags = 4;
		}
		if (code == 51) {
			keyFlags = 8;
		}
		if (code == 52) {
			keyFlags = 16;
		}
		if (code == 53) {
			keyFlags = 32;
		}
		if (code == 54) {
			keyFlags = 64;
		}
		if (code == 55) {
			keyFlags = 128;
		}
		if (code == 56) {
			keyFlags = 256;
		}
		if (code == 35) {
			keyFlags = 2048;
		}
		if (code == 42) {
			keyFlags = 1024;
		}
		if (code == -6) {
			keyFlags = 131072;
		}
		if (code == -7) {
			keyFlags = 262144;
		}
		// Game actions UP, LEFT, RIGHT, DOWN and FIRE get the same bits that run gives number keys
		// 2, 4, 6, 8 and 5.
		if (keyFlags == 0) {
			int gameAction;
			if ((gameAction = getGameAction(code)) == 8) {
				keyFlags = 65536;
			}
			if (gameAction == 1) {
				keyFlags = 4096;
			}
			if (gameAction == 6) {
				keyFlags = 32768;
			}
			if (gameAction == 2) {
				keyFlags = 8192;
			}
			if (gameAction == 5) {
				keyFlags = 16384;
			}
		}
		phase = keyFlags;
		cursorIndex = phase;
		paused2 = true;
		hideOverlay = true;
		randomSeed = phase;
		Date date = new Date();
		// This press time starts the 250 ms repeat delay checked in run.
		lastTickTime = date.getTime();
	}

	/**
	 * Releasing any key clears the whole key state.
	 */
	public final void keyReleased(int keyCode) {
		phase = 0;
		hideOverlay = false;
		paused2 = false;
		randomSeed = 0;
	}

	/**
	 * slot must be 0..16. Values from the spriteDefs row are read unsigned. [2] and [7] both start
	 * at 8, so a growing timer starts at its limit.
	 */
	private static void initSlot(int slot, int type) {
		dirtyFlags |= 1 << slot;
		timers[slot][0] = (short) (spriteDefs[type][0] & 255);
		timers[slot][1] = 1;
		timers[slot][2] = 8;
		timers[slot][3] = 0;
		timers[slot][4] = 0;
		timers[slot][5] = 0;
		timers[slot][6] = 0;
		timers[slot][7] = 8;
		timers[slot][8] = (short) (spriteDefs[type][1] & 255);
		timers[slot][9] = (short) (spriteDefs[type][2] & 255);
		timers[slot][10] = (short) (spriteDefs[type][3] & 255);
		timers[slot][11] = (short) (spriteDefs[type][4] & 255);
	}
}
