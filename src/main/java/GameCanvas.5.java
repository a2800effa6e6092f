import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int pointerX = 0;
	private int pointerY = 0;
	private boolean pointerPressed = false;
	private int stateValue = 0;
	private int stateIndex = 0;

	/** 240 flag bits */
	private static byte[] flags = new byte[30];

	private static byte[] battleFlags = new byte[6];
	private static byte[] extraFlags = new byte[2];
	private static byte[] selectedSlots = new byte[3];
	private static byte[][] dropTable = new byte[5][57];
	private static byte[][] skillLevels = new byte[5][22];

	static boolean paused;

	/** game variables */
	private static short[] flagTable = new short[30];

	private static short[] levelFlags = new short[5];

	/** item id range bounds */
	private static short[] rangeBounds = {0, 19, 85, 87, 133};

	private static short[][] memberInfo = new short[5][13];
	private static short[][] memberExp = new short[5][22];
	private static short[][] playerStats = new short[5][46];
	private static short[][] inventory = new short[133][2];

	private static int cursor;
	/** transition parameters: [0] type, [1] color, [2] step */
	private static int[] transitionState = new int[11];
	private static int screenWidth;
	private static int screenHeight;

	private void paintTransition(Graphics g) {
		// A negative step means no transition is active.
		if (transitionState[2] < 0) {
			return;
		}
		switch (transitionState[0]) {
		case 8:
			// The 15 bands are 16 pixels apart (i << 4), covering 240 pixels.
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], 0, i << 4, screenWidth, 16 - transitionState[2]);
			}
		break;
		case 9:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], 0, (i << 4) + transitionState[2], screenWidth, 16 - transitionState[2]);
			}
		break;
		case 10:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], 0, i << 4, screenWidth, transitionState[2]);
			}
		break;
		case 11:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], 0, (i << 4) + (16 - transitionState[2]), screenWidth, transitionState[2]);
			}
		break;
		case 12:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], i << 4, 0, 16 - transitionState[2], screenHeight);
			}
		break;
		case 13:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], (i << 4) + transitionState[2], 0, 16 - transitionState[2], screenHeight);
			}
		break;
		case 14:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], i << 4, 0, transitionState[2], screenHeight);
			}
		break;
		case 15:
			for (int i = 0; i < 15; i++) {
				fillRectangle(g, transitionState[1], (i << 4) + (16 - transitionState[2]), 0, 16 - transitionState[2], screenHeight);
			}
		break;
		case 16:
			// Each step changes the bar size by 8 pixels: step 12 gives (16 - 12) << 3 = 32.
			fillRectangle(g, transitionState[1], 0, (16 - transitionState[2]) << 3, screenWidth, (16 - transitionState[2]) << 3);
			fillRectangle(g, transitionState[1], 0, screenHeight - ((16 - transitionState[2]) << 3), screenWidth,
					(16 - transitionState[2]) << 3);
		break;
		case 17:
			fillRectangle(g, transitionState[1], 0, (transitionState[2] << 3) - 8, screenWidth, transitionState[2] << 3);
			fillRectangle(g, transitionState[1], 0, screenHeight - (transitionState[2] << 3), screenWidth, transitionState[2] << 3);
		break;
		case 18:
			fillRectangle(g, transitionState[1], (16 - transitionState[2]) << 3, 0, (16 - transitionState[2]) << 3, screenHeight);
			fillRectangle(g, transitionState[1], screenWidth - ((16 - transitionState[2]) << 3), 0, (16 - transitionState[2]) << 3,
					screenHeight);
		break;
		case 19:
			fillRectangle(g, transitionState[1], 0, (transitionState[2] << 3) - 8, screenWidth, transitionState[2] << 3);
			fillRectangle(g, transitionState[1], 0, screenHeight - (transitionState[2] << 3), screenWidth, transitionState[2] << 3);
		break;
		case 1:
		case 5: {
			// Step 0 fills the whole height and step 14 fills nothing. With a height of 320, step
			// 7 gives a fill starting at y = 160.
			int i = screenHeight - screenHeight * (14 - transitionState[2]) / 14;

			if (transitionState[2] > 0) {
				int i1 = screenHeight / 14;
				fillRectangle(g, transitionState[1], 0, i - (i1 * 3 / 4), screenWidth, i1 / 2);
				fillRectangle(g, transitionState[1], 0, i - (i1 * 11 / 8), screenWidth, i1 / 4);
			}

			if (transitionState[2] < 14) {
				fillRectangle(g, transitionState[1], 0, i, screenWidth, screenHeight - i);
			}
		}
		break;
		case 4:
		case 0: {
			int i = screenHeight * (14 - transitionState[2]) / 14;
			if (transitionState[2] > 0) {
				int i1 = screenHeight / 14;
				fillRectangle(g, transitionState[1], 0, i + (i1 / 4), screenWidth, i1 / 2);
				fillRectangle(g, transitionState[1], 0, i + (i1 * 11 / 8), screenWidth, i1 / 4);
			}
			if (transitionState[2] < 14) {
				fillRectangle(g, transitionState[1], 0, 0, screenWidth, i);
			}
		}
		break;
		case 2:
		case 6: {
			// The step runs from 2 (empty) to 16 (full height). The two thin stripes are drawn
			// only below step 16.
			int i = screenHeight * (transitionState[2] - 2) / 14;
			if (transitionState[2] < 16) {
				int i1 = screenHeight / 14;
				fillRectangle(g, transitionState[1], 0, i + (i1 / 4), screenWidth, i1 / 2);
				fillRectangle(g, transitionState[1], 0, i + (i1 * 11 / 8), screenWidth, i1 / 4);
			}
			if (transitionState[2] > 1) {
				fillRectangle(g, transitionState[1], 0, 0, screenWidth, i);
			}
		}
		break;
		case 3:
		case 7: {
			int i = screenHeight * (transitionState[2] - 2) / 14;

			if (transitionState[2] < 16) {
				int i1 = screenHeight / 14;
				fillRectangle(g, transitionState[1], 0, screenHeight - i - (i1 * 3 / 4), screenWidth, i1 / 2);
				fillRectangle(g, transitionState[1], 0, screenHeight - i - (i1 * 11 / 8), screenWidth, i1 / 4);
			}
			if (transitionState[2] > 1) {
				fillRectangle(g, transitionState[1], 0, screenHeight - i, screenWidth, i);
			}
		}
		break;
		case 20:
			for (int i2 = 0; i2 < 8; i2++) {
				fillRectangle(g, transitionState[1], 0, (screenHeight / 8) * i2, (16 - transitionState[2]) << 4, (screenHeight / 8 / 2) + 16);
				fillRectangle(g, transitionState[1], screenWidth - ((16 - transitionState[2]) << 4), screenHeight / 8 / 2 + 16 + (screenHeight / 8) * i2, (16 - transitionState[2])
						<< 4, (screenHeight / 8 / 2) + 16);
			}
		break;
		case 21:
			fillRectangle(g, transitionState[1], 0, 0, screenWidth, screenHeight);
		break;
		default:
		break;
		}
	}

	private static boolean isFlagSet(int index) {
		return (flags[index >> 3] & 1 << (index & 7)) != 0;
	}

	/**
	 * Bit index 13 maps to byte 1, bit 5. Only indices 0 to 239 fit the 30-byte array.
	 */
	private static void setFlag(int index, boolean value) {
		if (value) {
			flags[index >> 3] |= 1 << (index & 7);
		} else {
			// XOR with 0xff builds a mask that keeps every bit except the target one.
			flags[index >> 3] &= 0xff ^ 1 << (index & 7);
		}
	}

	/**
	 * Bytes are read from the last one back, so src[offset] ends up least significant: {0x34,
	 * 0x12} with len 2 gives 0x1234. Masking with 255 stops negative bytes from sign-extending.
	 * len 0 returns 0, and more than 4 bytes shifts the first ones out of the int.
	 */
	private static int readLittleEndian(byte[] src, int offset, int len) {
		int result = 0;
		for (; len > 0;) {
			result <<= 8;
			result += (255 & src[offset + --len]);
		}
		return result;
	}

	private static int getStat(int id) {
		return flagTable[id];
	}

	/**
	 * Resets the game state while carrying over the members' data, level flags and the items
	 * inside the kept id ranges. Items referenced by the selected slots' members are counted
	 * down first.
	 */
	private void snapshotState() {
		short[] levels = new short[5];
		byte[] savedExtraFlags = new byte[2];
		short[][] savedInventory = new short[133][2];
		short[][] savedMemberInfo = new short[5][5];
		byte[][] savedDropTable = new byte[5][57];
		byte[][] savedSkillLevels = new byte[5][22];
		short[][] savedMemberExp = new short[5][22];
		short stat1 = flagTable[1];
		short stat2 = flagTable[2];
		short stat3 = flagTable[3];
		short stat4 = flagTable[4];
		int savedCursor = cursor;

		System.arraycopy(levelFlags, 0, levels, 0, 5);
		System.arraycopy(extraFlags, 0, savedExtraFlags, 0, 2);

		for (int i = 0; i < 133; i++) {
			savedInventory[i][0] = -1;
			savedInventory[i][1] = 0;
		}

		// Only slots holding a non-negative member index are processed, and only columns 2 to 5
		// that hold a non-negative item id.
		for (int slot = 0; slot < 3; slot++) {
			if (selectedSlots[slot] >= 0) {
				for (int col = 2; col <= 5; col++) {
					if (memberInfo[selectedSlots[slot]][col] >= 0) {
						for (int item = 0; item < 133; item++) {
							if (inventory[item][0] == memberInfo[selectedSlots[slot]][col]) {
								inventory[item][1]--;
								// Ids in [rangeBounds[3], rangeBounds[4]) stay in the list even
								// when their count drops to zero or below.
								if (inventory[item][1] <= 0
										&& (inventory[item][0] < rangeBounds[3] || inventory[item][0] >= rangeBounds[4])) {
									// remove the entry by shifting the rest down
									int shift;
									for (shift = item; shift < 132; shift++) {
										System.arraycopy(inventory[shift + 1], 0, inventory[shift], 0, 2);
									}
									// The last entry is left over after the shift, so it is marked
									// empty with id -1.
									inventory[shift][0] = -1;
									inventory[shift][1] = 0;
								}
							}
						}
					}
				}
			}
		}

		int count = 0;
		for (int i = 0; i < 133; i++) {
			// Only ids in [rangeBounds[0], rangeBounds[2]) or [rangeBounds[3], rangeBounds[4]) are
			// kept. With the current bounds that is 0..84 and 87..132, so ids 85 and 86 are
			// dropped. Kept entries are packed to the front, so count never exceeds 133.
			if (inventory[i][0] >= rangeBounds[0] && inventory[i][0] < rangeBounds[2]
					|| inventory[i][0] >= rangeBounds[3] && inventory[i][0] < rangeBounds[4]) {
				System.arraycopy(inventory[i], 0, savedInventory[count], 0, 2);
				count++;
			}
		}

		for (int i = 0; i < 5; i++) {
			// Only columns 1 to 5 of memberInfo are carried over. The other columns keep whatever
			// resetState leaves in them.
			System.arraycopy(memberInfo[i], 1, savedMemberInfo[i], 0, 5);
			System.arraycopy(dropTable[i], 0, savedDropTable[i], 0, 57);
			System.arraycopy(skillLevels[i], 0, savedSkillLevels[i], 0, 22);
			System.arraycopy(memberExp[i], 0, savedMemberExp[i], 0, 22);
		}

		// Everything saved above must be captured before this call and written back after it.
		resetState();

		flagTable[1] = stat1;
		flagTable[2] = stat2;
		flagTable[3] = stat3;
		flagTable[4] = stat4;

		cursor = savedCursor;

		System.arraycopy(levels, 0, levelFlags, 0, 5);
		System.arraycopy(savedExtraFlags, 0, extraFlags, 0, 2);

		for (int i = 0; i < count; i++) {
			System.arraycopy(savedInventory[i], 0, inventory[i], 0, 2);
		}

		for (int i = 0; i < 5; i++) {
			System.arraycopy(savedMemberInfo[i], 0, memberInfo[i], 1, 5);
			System.arraycopy(savedDropTable[i], 0, dropTable[i], 0, 57);
			System.arraycopy(savedSkillLevels[i], 0, skillLevels[i], 0, 22);
			System.arraycopy(savedMemberExp[i], 0, memberExp[i], 0, 22);
			// The copies below read the recalculated values, so they must come after
			// recalcShipStats.
			recalcShipStats(i);

			playerStats[i][3] = playerStats[i][5];
			playerStats[i][4] = playerStats[i][6];
		}
	}

}
