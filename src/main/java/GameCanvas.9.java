import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas
extends Canvas
implements Runnable, PlayerListener {
	private int pointerX = 0;
	private int pointerY = 0;
	private boolean pointerPressed = false;
	private int phase = 0;
	private boolean running = true;
	private static boolean paused2 = false;
	private boolean dirty = false;
	private static boolean soundOn2 = false;
	private static int counter;
	private static Image[] sprites = new Image[10];
	private static byte cameraY;
	private static byte[] flags = new byte[30];
	private static byte[] recordBytes = new byte[2];
	private static byte[] dataBytes1 = new byte[1];
	private static byte[] menuState2 = new byte[2];
	private static byte[][] cardSlots = new byte[3][64];
	private static byte[] bankFlags = new byte[3];
	private static byte[] selectedSlots = new byte[3];
	private static byte[][] dropTable = new byte[5][57];
	private static byte[][] skillLevels = new byte[5][22];
	static boolean paused;
	private static short currentIndex;
	private static short[] levelCaps = new short[29];
	private static short[] flagTable = new short[30];
	private static short[] collisionLimits = new short[6];
	private static short[] levelFlags = new short[5];
	private static short[] counters = new short[6];
	private static short[][] tileMap;
	private static short[][] memberInfo = new short[5][13];
	private static short[][] memberExp = new short[5][22];
	private static short[][] playerStats = new short[5][46];
	private static short[][] archiveSlots = new short[3][18];
	private static short[][] memberBaseStats = new short[5][29];
	private static short[][] inventory = new short[133][2];
	private static short[][] actors = new short[70][];
	private static short[][] timers = new short[17][12];
	private static short[][] pairTable = new short[2][13];
	private static short[][] bankOffsets = new short[3][4];
	private static short[][] incomeRates = new short[5][7];
	private static int cursor;
	private static int selectedEntry;
	private static int gold;
	private static int cooldown;
	private static int baseTurns;
	private static int[] drawOffset = new int[2];
	private static int[] cooldowns = new int[2];
	private static int[] expBase = new int[5];
	private static int[][] indexMaps = new int[4][];

	// Draws a nine-slice frame whose rectangle is tweened between a start and an end state.
	private void drawTweenSprite(Graphics g, int index, int x, int y) {
		int imageIndex = 1 + timers[index][0];
		int drawX;
		int drawY;
		int width;
		int height;
		// At the final frame the end rectangle is used directly; the end Y values 133 and 123 are
		// rewritten in place, so this affects later calls too.
		if (timers[index][2] == timers[index][7]) {
			if (timers[index][9] == 133) {
				timers[index][9] = 286;
			}
			if (timers[index][9] == 123) {
				timers[index][9] = 270;
			}
			drawX = x + timers[index][8];
			drawY = y + timers[index][9];
			width = timers[index][10];
			height = timers[index][11];
		} else {
			// Linear interpolation by progress timers[2] over duration timers[7]; progress 0 gives
			// the start rectangle.
			drawX = x + (timers[index][3] + (timers[index][8] - timers[index][3]) * timers[index][2] / timers[index][7]);
			drawY = y + (timers[index][4] + (timers[index][9] - timers[index][4]) * timers[index][2] / timers[index][7]);
			width = timers[index][5] + (timers[index][10] - timers[index][5]) * timers[index][2] / timers[index][7];
			height = timers[index][6] + (timers[index][11] - timers[index][6]) * timers[index][2] / timers[index][7];
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		// Corners are 8 px from a 48 px source frame, or half the size when the rectangle is under
		// 16 px so the two corners do not overlap.
		int centerWidth = width < 16 ? width / 2 : 8;
		int centerHeight = height < 16 ? height / 2 : 8;
		this.drawRegionAt(g, sprites[imageIndex], 0, 0, centerWidth, centerHeight, 0, drawX, drawY, 20);
		this.drawRegionAt(g, sprites[imageIndex], 48 - centerWidth, 0, centerWidth, centerHeight, 0, drawX + width, drawY, 24);
		this.drawRegionAt(g, sprites[imageIndex], 0, 48 - centerHeight, centerWidth, centerHeight, 0, drawX, drawY + height, 36);
		this.drawRegionAt(g, sprites[imageIndex], 48 - centerWidth, 48 - centerHeight, centerWidth, centerHeight, 0, drawX + width, drawY + height, 40);
		if (width > 16) {
			int offset = centerWidth;
			int step;
			do {
				// Edges and centre are tiled from the 32 px middle of the source in steps of at
				// most 32, with the last step shortened to fit.
				step = width - centerWidth - offset < 32 ? width - centerWidth - offset : 32;
				this.drawRegionAt(g, sprites[imageIndex], 8, 0, step, centerHeight, 0, drawX + offset, drawY, 20);
				this.drawRegionAt(g, sprites[imageIndex], 8, 48 - centerHeight, step, centerHeight, 0, drawX + offset, drawY + height, 36);
			} while ((offset += step) < width - centerWidth);
		}
		if (height > 16) {
			int offset = centerHeight;
			int step;
			do {
				step = height - centerHeight - offset < 32 ? height - centerHeight - offset : 32;
				this.drawRegionAt(g, sprites[imageIndex], 0, 8, centerWidth, step, 0, drawX, drawY + offset, 20);
				this.drawRegionAt(g, sprites[imageIndex], 48 - centerWidth, 8, centerWidth, step, 0, drawX + width, drawY + offset, 24);
			} while ((offset += step) < height - centerHeight);
		}
		if (width <= 16 || height <= 16) return;
		int offsetY = centerHeight;
		int stepY;
		do {
			stepY = height - centerHeight - offsetY < 32 ? height - centerHeight - offsetY : 32;
			int offsetX = centerWidth;
			int stepX;
			do {
				stepX = width - centerWidth - offsetX < 32 ? width - centerWidth - offsetX : 32;
				this.drawRegionAt(g, sprites[imageIndex], 8, 8, stepX, stepY, 0, drawX + offsetX, drawY + offsetY, 20);
			} while ((offsetX += stepX) < width - centerWidth);
		} while ((offsetY += stepY) < height - centerHeight);
	}

	private static void setDrawOffset(int x, int y) {
		GameCanvas.drawOffset[0] = x;
		GameCanvas.drawOffset[1] = y;
	}

	private static int hashSlot(int x, int y) {
		// Uses the low 12 bits of the tile and reduces them through the chain of limits.
		return (GameCanvas.tileMap[y][x] & 0xFFF) % GameCanvas.collisionLimits[5] % GameCanvas.collisionLimits[4] % GameCanvas.collisionLimits[3] % GameCanvas.collisionLimits[2] % GameCanvas.collisionLimits[1];
	}

	private static int lookupSlot(int x, int y) {
		// Values at or above collisionLimits[5] all map to the last slot, collisionLimits[0] - 1.
		if ((GameCanvas.tileMap[y][x] & 0xFFF) < GameCanvas.collisionLimits[5]) {
			return (GameCanvas.tileMap[y][x] & 0xFFF) % GameCanvas.collisionLimits[4] % GameCanvas.collisionLimits[3];
		}
		return GameCanvas.collisionLimits[0] - 1;
	}

	private static void drawImageAt(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x + GameCanvas.drawOffset[0], y + GameCanvas.drawOffset[1], anchor);
	}

	private static void drawRegionAt(Graphics g, Image img, int srcX, int srcY, int regionWidth, int regionHeight, int transform, int x, int y, int anchor) {
		if (img == null) {
			return;
		}
		// Every region drawn here is shifted by drawOffset; a null image is skipped without error.
		g.drawRegion(img, srcX, srcY, regionWidth, regionHeight, transform, x + GameCanvas.drawOffset[0], y + GameCanvas.drawOffset[1], anchor);
	}

	private void drawTrack(Graphics g, int x, int y, int width) {
		int centerWidth = width < 16 ? width / 2 : 8;
		int offset = centerWidth;
		// Caps are anchored VCENTER|LEFT and VCENTER|RIGHT, with the middle filled in steps of at
		// most 8 px.
		this.drawRegionAt(g, sprites[8], 48, 24, centerWidth, 8, 0, x, y, 0x2 | 0x4);
		this.drawRegionAt(g, sprites[8], 64, 24, centerWidth, 8, 0, x + width, y, 0x2 | 0x8);
		while (offset < width - 8) {
			int center = width - 8 - offset < 8 ? width - 8 - offset : 8;
			this.drawRegionAt(g, sprites[8], 56, 24, center, 8, 0, x + offset, y, 0x2 | 0x4);
			offset += center;
		}
	}

	private void drawMeter(Graphics g, int kind, int x, int y, int width, int value, int max) {
		int fill;
		int i;
		int[][] fillColors = new int[][]{{5859873, 7448116, 6477893}, {7682845, 12286252, 15769392}, {4877866, 7643730, 7263159}, {8277532, 7771946, 15063587}, {7682845, 12286252, 16238889}, {4875306, 7643730, 6544594}};
		switch (kind) {
			case 0: 
			case 1: 
			case 2: 
			case 3: {
				// Fill length rounded half up, e.g. width 27, value 1, max 3: 20 / 3 = 6,
				// remainder 2 >= 1, so 7 px; max must not be zero.
				fill = (width - 7) * value / max + ((width - 7) * value % max >= max / 2 ? 1 : 0);
				if (fill > 0) {
					this.drawLine(g, fillColors[kind][0], x + 3, y + 2, x + 3 + fill - 1, y + 2);
					this.drawLine(g, fillColors[kind][1], x + 3, y + 3, x + 3 + fill - 1, y + 3);
					this.drawLine(g, fillColors[kind][2], x + 3, y + 4, x + 3 + fill - 1, y + 4);
				}
				if (width - 7 - fill > 0) {
					this.fillRectangle(g, 0, x + 3 + fill, y + 2, width - 7 - fill, 3);
				}
				i = width < 16 ? width / 2 : 8;
				this.drawRegionAt(g, sprites[8], 72, 24, i, 8, 0, x, y, 20);
				this.drawRegionAt(g, sprites[8], 96 - i, 24, i, 8, 0, x + width - i, y, 20);
				while (i < width - 8) {
					fill = width - 8 - i < 8 ? width - 8 - i : 8;
					this.drawRegionAt(g, sprites[8], 80, 24, fill, 8, 0, x + i, y, 20);
					i += fill;
				}
				break;
			}
			case 4: 
			case 5: {
				fill = (width - 7) * value / max + ((width - 7) * value % max >= max / 2 ? 1 : 0);
				this.fillRectangle(g, 0, x + 3, y, width - 6, 5);
				if (fill > 0) {
					this.drawLine(g, fillColors[kind][0], x + 3, y + 1, x + 3 + fill - 1, y + 1);
					this.drawLine(g, fillColors[kind][1], x + 3, y + 2, x + 3 + fill - 1, y + 2);
					this.drawLine(g, fillColors[kind][2], x + 3, y + 3, x + 3 + fill - 1, y + 3);
				}
				if (width - 7 - fill > 0) {
					this.drawLine(g, 8991746, x + 3 + fill, y + 1, x + 3 + (width - 7) - 1, y + 1);
					this.drawLine(g, 11745816, x + 3 + fill, y + 2, x + 3 + (width - 7) - 1, y + 2);
					this.drawLine(g, 16192013, x + 3 + fill, y + 3, x + 3 + (width - 7) - 1, y + 3);
				}
				i = width < 6 ? width / 2 : 3;
				this.drawRegionAt(g, sprites[9], 80, 32, i, 5, 0, x, y, 20);
				this.drawRegionAt(g, sprites[9], 86 - i, 32, i, 5, 0, x + width - i, y, 20);
			}
		}
		return;
	}

	private void selectTrack(int track, int index) {
		if (track == 0) {
			GameCanvas.actors[index][25] = -1;
			GameCanvas.actors[index][26] = 0;
			GameCanvas.actors[index][5] = 0;
			GameCanvas.actors[index][6] = 0;
			// Resets the actor's track state and maps its field 23 through indexMaps[0]; other
			// tracks select an entry by index instead.
			GameCanvas.actors[index][24] = (short)indexMaps[track][GameCanvas.actors[index][23]];
			return;
		}
		selectedEntry = indexMaps[track][index];
		if (track == 2) {
			currentIndex = (short)index;
			GameCanvas.setTextSlot(1, null);
			GameCanvas.setTextSlot(0, null);
			GameCanvas.menuState2[0] = 1;
			return;
		}
		if (track == 3) {
			GameCanvas.setTextSlot(1, null);
			GameCanvas.setTextSlot(0, null);
		}
	}

	/**
	 * Each step adds the rate to seven per-member accumulators and carries whole hundreds into
	 * gains, keeping the remainder, e.g. 70 + 45 gives gain 1 and leaves 15.
	 */
	private void advanceClock(int member, int steps) {
		short[] saved = new short[7];
		short[] gains = new short[7];
		int i = steps;
		while (i > 0) {
			playerStats[member][2]++;
			int n = 6;
			while (n <= 12) {
				memberInfo[member][n] += incomeRates[member][n - 6];
				gains[n - 6] += memberInfo[member][n] / 100;
				memberInfo[member][n] %= 100;
				++n;
			}
			--i;
		}
		// Fields 1 to 5 are cleared before the first recalc and restored before the second, so the
		// gains are added to stats computed without them; changing this order changes the result.
		int n = 0;
		while (n < 5) {
			saved[n] = memberInfo[member][n + 1];
			memberInfo[member][n + 1] = -1;
			++n;
		}
		saved[5] = playerStats[member][3];
		saved[6] = playerStats[member][4];
		memberInfo[member][1] = 0;
		this.recalcShipStats(member);
		n = 0;
		while (n < 7) {
			// Gains are clamped to levelCaps for stats 5 to 11.
			if (playerStats[member][n + 5] + gains[n] < levelCaps[n]) {
				playerStats[member][n + 5] += gains[n];
			} else {
				playerStats[member][n + 5] = levelCaps[n];
			}
			++n;
		}
		n = 0;
		while (n < 5) {
			memberInfo[member][n + 1] = saved[n];
			++n;
		}
		this.recalcShipStats(member);
		// Stats 3 and 4 are put back after the recalc so the recalc does not overwrite their saved
		// values.
		playerStats[member][3] = saved[5];
		playerStats[member][4] = saved[6];
	}

	private void drawGauge(Graphics g, int x, int y, int length, int scale, int total, int used, int gap) {
		int i;
		// Nothing is drawn unless total exceeds used, which also keeps total - used from being
		// zero in the division below.
		if (total > used) {
			i = (length - 7) / (total + gap) + ((length - 7) % (total + gap) >= (total + gap) / 2 ? 1 : 0);
			i *= used + gap;
			this.drawLine(g, 327680, x + 2, y + 3, x + 2, y + 3 + length - 7 - 1);
			this.drawLine(g, 11685376, x + 3, y + 3, x + 3, y + 3 + length - 7 - 1);
			this.drawLine(g, 327680, x + 4, y + 3, x + 4, y + 3 + length - 7 - 1);
			int n = y + (length - 7 - i) * scale / (total - used);
			this.drawLine(g, 12438876, x + 2, n + 3, x + 2, n + 3 + i - 1);
			this.drawLine(g, 16707265, x + 3, n + 3, x + 3, n + 3 + i - 1);
			this.drawLine(g, 6400052, x + 4, n + 3, x + 4, n + 3 + i - 1);
			n = length < 16 ? length / 2 : 8;
			this.drawRegionAt(g, sprites[8], 96, 16, 8, n, 0, x, y, 20);
			this.drawRegionAt(g, sprites[8], 96, 40 - n, 8, n, 0, x, y + length - n, 20);
			int n2 = n;
			while (n2 < length - 8) {
				n = length - 8 - n2 < 8 ? length - 8 - n2 : 8;
				this.drawRegionAt(g, sprites[8], 96, 24, 8, n, 0, x, y + n2, 20);
				n2 += n;
			}
		}
	}

	private void drawNumber(Graphics g, int unused1, int number, int x, int y, int unused2) {
		if (number >= 0) {
			int n = number;
			int n2 = x;
			// Digits are drawn right to left from x, 7 px apart, anchored RIGHT|TOP; zero still
			// draws one digit, and negative numbers draw nothing.
			do {
				this.drawRegionAt(g, sprites[9], 0 + n % 10 * 7, 16, 7, 9, 0, n2, y, 0x8 | 0x10);
				n /= 10;
				n2 -= 7;
			} while (n > 0);
			return;
		}
	}

	/**
	 * Writes one save slot as a fixed 4742-byte little-endian buffer; load code must read fields
	 * in exactly this order, so any change here shifts every later offset.
	 */
	private void saveState(int slot, int version, int value) {
		byte[] buf = new byte[4742];
		int p = 0;
		int n = p;
		++p;
		buf[n] = (byte)version;
		n = 0;
		while (n < 4) {
			buf[p] = (byte)(value >> (n << 3));
			++n;
			++p;
		}
		n = p;
		++p;
		buf[n] = (byte)cooldowns[0];
		n = 0;
		while (n < 30) {
			buf[p] = flags[n];
			++n;
			++p;
		}
		n = 0;
		while (n < 30) {
			buf[p] = (byte)flagTable[n];
			buf[p + 1] = (byte)(flagTable[n] >> 8);
			++n;
			p += 2;
		}
		n = 0;
		while (n < 5) {
			buf[p] = (byte)levelFlags[n];
			++n;
			++p;
		}
		n = 0;
		while (n < 4) {
			buf[p] = (byte)(cursor >> (n << 3));
			++n;
			++p;
		}
		buf[p] = GameCanvas.recordBytes[0];
		buf[p + 1] = GameCanvas.recordBytes[1];
		p += 2;
		int n2 = 0;
		// Interleaves two ints, cooldown into bytes p..p+3 and baseTurns into p+4..p+7; the loop
		// only advances p by 4, so the extra "p += 4" below is what steps past baseTurns.
		while (n2 < 4) {
			buf[p] = (byte)(cooldown >> (n2 << 3));
			buf[p + 4] = (byte)(baseTurns >> (n2 << 3));
			++n2;
			++p;
		}
		buf[p += 4] = cameraY;
		++p;
		for (int i = 0; i < 3; ++i) {
			n2 = 0;
			while (n2 < 4) {
				// Offsets are stored divided by 8 in one byte, so they must be multiples of 8 and
				// below 1024 to round-trip.
				buf[p] = (byte)(bankOffsets[i][n2] / 8);
				++n2;
				++p;
			}
			buf[p] = bankFlags[i];
			++p;
			n2 = 0;
			while (n2 < 64) {
				buf[p] = cardSlots[i][n2];
				++n2;
				++p;
			}
		}
		n = 0;
		while (n < 3) {
			buf[p] = selectedSlots[n];
			++n;
			++p;
		}
		for (int i = 0; i < 5; ++i) {
			n2 = 0;
			while (n2 < 13) {
				buf[p] = (byte)memberInfo[i][n2];
				buf[p + 1] = (byte)(memberInfo[i][n2] >> 8);
				++n2;
				p += 2;
			}
			n2 = 0;
			while (n2 < 44) {
				n = playerStats[i][n2];
				// Stats 5 to 33 are stored as the difference from memberBaseStats, so loading must
				// add the base back; only 44 of the 46 stats are written.
				if (n2 >= 5 && n2 < 34) {
					n -= memberBaseStats[i][n2 - 5];
				}
				buf[p] = (byte)n;
				buf[p + 1] = (byte)(n >> 8);
				++n2;
				p += 2;
			}
			n2 = 0;
			while (n2 < 4) {
				buf[p] = (byte)(expBase[i] >> (n2 << 3));
				++n2;
				++p;
			}
			n2 = 0;
			while (n2 < 57) {
				buf[p] = dropTable[i][n2];
				++n2;
				++p;
			}
			n2 = 0;
			while (n2 < 22) {
				buf[p] = skillLevels[i][n2];
				buf[p + 1] = (byte)memberExp[i][n2];
				buf[p + 2] = (byte)(memberExp[i][n2] >> 8);
				++n2;
				p += 3;
			}
		}
		n = 0;
		while (n < 4) {
			buf[p] = (byte)(gold >> (n << 3));
			++n;
			++p;
		}
		for (int i = 0; i < 133; ++i) {
			n2 = 0;
			while (n2 < 2) {
				buf[p] = (byte)inventory[i][n2];
				buf[p + 1] = (byte)(inventory[i][n2] >> 8);
				++n2;
				p += 2;
			}
		}
		n2 = 0;
		while (n2 <= 1) {
			buf[p] = (byte)pairTable[n2][1];
			buf[p + 1] = (byte)(pairTable[n2][1] >> 8);
			buf[p + 2] = (byte)pairTable[n2][2];
			buf[p + 3] = (byte)(pairTable[n2][2] >> 8);
			++n2;
			p += 4;
		}
		n2 = p;
		buf[n2] = (byte)counters[1];
		++n2;
		p = n2;
		n2 = p;
		buf[n2] = (byte)counters[2];
		++n2;
		p = n2;
		n2 = 0;
		// Reserves two bytes for the actor count, which is only known after the loop and is
		// patched in below.
		int n3 = p;
		p += 2;
		// Null actors are skipped; each stored actor takes 38 bytes: its index, ten two-byte
		// fields and seventeen one-byte fields.
		for (int i = 0; i < 70; ++i) {
			if (actors[i] == null) continue;
			buf[p++] = (byte)i;
			int eIndex = 0;
			while (eIndex < 27) {
				switch (eIndex) {
					case 2: 
					case 3: 
					case 5: 
					case 6: 
					case 12: 
					case 13: 
					case 14: 
					case 22: 
					case 24: 
					case 25: {
						buf[p++] = (byte)GameCanvas.actors[i][eIndex];
						buf[p++] = (byte)(GameCanvas.actors[i][eIndex] >> 8);
						break;
					}
					default: {
						buf[p++] = (byte)GameCanvas.actors[i][eIndex];
					}
				}
				++eIndex;
			}
			++n2;
		}
		buf[n3] = (byte)n2;
		buf[n3 + 1] = (byte)(n2 >> 8);
		// Record 1 remembers the last slot used; slot data goes to record slot + 3.
		dataBytes1[0] = (byte)(slot & 3);
		this.saveRecord(1, 0, dataBytes1, 0, 1);
		this.saveRecord(slot + 3, 0, buf, 0, buf.length);
		archiveSlots[slot][0] = buf[0];
		// Bit 0, 1 and 2 are set when flagTable[2], [3] and [4] are non-zero.
		archiveSlots[slot][1] = (short)((flagTable[2] == 0 ? 0 : 1) | (flagTable[3] == 0 ? 0 : 2) | (flagTable[4] == 0 ? 0 : 4));
		archiveSlots[slot][2] = levelFlags[2];
		// Splits cursor seconds into h:m:s, e.g. 3725 gives 1, 2, 5.
		archiveSlots[slot][3] = (short)(cursor / 3600);
		archiveSlots[slot][4] = (short)(cursor / 60 % 60);
		archiveSlots[slot][5] = (short)(cursor % 60);
		n = 0;
		while (n < 3) {
			// Each of the three selected slots owns four summary entries starting at 6 + n * 4; a
			// negative slot only clears the first.
			n2 = n * 4;
			if (selectedSlots[n] >= 0) {
				archiveSlots[slot][n2 + 6] = 1;
				archiveSlots[slot][n2 + 7] = playerStats[selectedSlots[n]][2];
				archiveSlots[slot][n2 + 8] = playerStats[selectedSlots[n]][0];
				archiveSlots[slot][n2 + 9] = memberInfo[selectedSlots[n]][0];
			} else {
				archiveSlots[slot][n2 + 6] = 0;
			}
			++n;
		}
	}

}
