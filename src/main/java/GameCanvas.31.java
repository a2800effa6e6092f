import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * All game state is held in static arrays shared by every instance. This canvas also runs as a
 * Runnable and receives media player events.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
	private int keypadAction = 0;
	private int keypadInput = 0;
	private int cursor = 0;
	private static boolean paused2 = false;
	private static boolean hideOverlay = false;
	private static Image[] images = new Image[5];
	private static Image[] sprites = new Image[10];
	private static byte imageIndex;
	private static byte[] menuState = new byte[3];
	private static byte[] selectedSlots = new byte[3];
	private static byte[][] counters2 = new byte[8][7];
	static boolean paused;
	private static short mapWidth;
	private static short mapHeight;
	private static short[] flagTable = new short[30];
	private static short[] collisionLimits = new short[6];
	private static short[] counters = new short[6];
	private static short[][] tileMap;
	private static short[][] clipBounds;
	private static short[][] clipPoints;
	private static short[][] playerStats = new short[5][46];
	private static short[][] actors = new short[70][];
	private static short[][] timers = new short[17][12];
	private static short[][] pairTable = new short[2][13];
	private static int playTime;
	private static int alertTimer;
	private static int screenWidth;
	private static int screenHeight;


	/**
	 * Draws one frame. A menuState[1] of 0 draws the world view with actors, foreground tiles,
	 * minimap and alert, and 1 draws the menu panels. The two scratch arrays are allocated on
	 * every call.
	 */
	private void drawScreen(Graphics g) {
		short[] bounds = new short[4];
		short[] visible = new short[70];

		switch (menuState[1]) {
			case 0: {
				int count = 0;

				int index;
				int other;
				// Types 90 and above are drawn first, in index order, beneath everything else.
				for (index = 0; index < 70; ++index) {
					if (actors[index] != null && actors[index][1] >= 90) {
						computeSpriteBounds(bounds, index);
						// An actor is kept when its sprite bounds touch the screen; an edge equal
						// to 0 or to the screen size still counts.
						if (bounds[2] >= 0 && bounds[0] <= screenWidth && bounds[3] >= 0 && bounds[1] <= screenHeight) {
							visible[count++] = (short) index;
						}
					}
				}

				// Actors below 80 start here, and only this middle group is sorted. The three type
				// ranges are disjoint, so an actor is listed at most once and count never exceeds
				// 70.
				int sortStart = count;

				for (index = 0; index < 70; ++index) {
					if (actors[index] != null && actors[index][1] < 80) {
						computeSpriteBounds(bounds, index);
						if (bounds[2] >= 0 && bounds[0] <= screenWidth && bounds[3] >= 0 && bounds[1] <= screenHeight) {
							visible[count++] = (short) index;
						}
					}
				}

				// Sort the lower actors by their bottom edge so nearer ones are drawn last.
				for (index = sortStart; index < count - 1; ++index) {
					for (other = index + 1; other < count; ++other) {
						if (actors[visible[index]][3] + clipPoints[actors[visible[index]][0]][3] > actors[visible[other]][3] + clipPoints[actors[visible[other]][0]][3]) {
							short swap = visible[index];
							visible[index] = visible[other];
							visible[other] = (short) swap;
						} else if (actors[visible[index]][3] + clipPoints[actors[visible[index]][0]][3] == actors[visible[other]][3] + clipPoints[actors[visible[other]][0]][3]) {
							// Equal keys fall back to the lower index, so overlapping actors keep
							// a fixed order from frame to frame.
							if (visible[index] > visible[other]) {
								short swap = visible[index];
								visible[index] = visible[other];
								visible[other] = (short) swap;
							}
						}
					}
				}

				// Types 80 to 89 are appended after the sorted group, so they draw over it.
				for (index = 0; index < 70; ++index) {
					if (actors[index] != null && actors[index][1] >= 80 && actors[index][1] < 90) {
						computeSpriteBounds(bounds, index);
						if (bounds[2] >= 0 && bounds[0] <= screenWidth && bounds[3] >= 0 && bounds[1] <= screenHeight) {
							visible[count++] = (short) index;
						}
					}
				}

				for (index = 0; index < count; ++index) {
					computeSpriteBounds(bounds, visible[index]);
					// clipBounds entries 2 and 3 are passed with one added.
					drawEntity(g, actors[visible[index]][1], bounds[0], bounds[1], actors[visible[index]][8], actors[visible[index]][10], actors[visible[index]][11], actors[visible[index]][17], actors[visible[index]][12], clipBounds[actors[visible[index]][0]][0], clipBounds[actors[visible[index]][0]][1], clipBounds[actors[visible[index]][0]][2] + 1, clipBounds[actors[visible[index]][0]][3] + 1);
					// Types 127 and above skip the foreground tile redraw.
					if (actors[visible[index]][1] < 127) {
						// Bring the actor's extents into the map in whole tile steps.
						int top;
						// These empty loops step by whole tiles until the edge lies inside the
						// map, which keeps the tileMap indices in range. A top of -13 becomes -5
						// and then 3.
						for (top = actors[visible[index]][3] + clipPoints[actors[visible[index]][0]][1]; top < 0; top += 8) {
						}

						int bottom;
						for (bottom = actors[visible[index]][3] + clipPoints[actors[visible[index]][0]][1] + clipPoints[actors[visible[index]][0]][3] - 1; bottom >= mapHeight; bottom -= 8) {
						}

						int left;
						for (left = actors[visible[index]][2] + clipPoints[actors[visible[index]][0]][0]; left < 0; left += 8) {
						}

						int right;
						for (right = actors[visible[index]][2] + clipPoints[actors[visible[index]][0]][0] + clipPoints[actors[visible[index]][0]][2] - 1; right >= mapWidth; right -= 8) {
						}

						// Redraw the foreground tiles that overlap the actor.
						for (int row = bottom & -8; row >= (top & -8); row -= 8) {
							int drawn = 0;

							for (int col = left & -8; col <= (right & -8); col += 8) {
								if ((tileMap[row / 8][col / 8] & 4095) >= collisionLimits[1] && (tileMap[row / 8][col / 8] & 4095) < collisionLimits[2] || (tileMap[row / 8][col / 8] & 4095) >= collisionLimits[3] && (tileMap[row / 8][col / 8] & 4095) < collisionLimits[4]) {
									// The low 12 bits hold the tile number and bits 12 to 14 the
									// transform. The source cell comes from hashSlot on a sheet 30
									// cells wide, so slot 65 reads from x 40, y 16.
									drawRegionAt(g, sprites[0], hashSlot(col / 8, row / 8) % 30 << 3, hashSlot(col / 8, row / 8) / 30 << 3, 8, 8, tileMap[row / 8][col / 8] >> 12 & 7, (col & -8) - pairTable[1][1], (row & -8) - pairTable[1][2], 20);
									++drawn;
								}
							}

							// Scanning runs upward from the actor's lowest row and stops at the
							// first row with no tile in these ranges, so tiles higher up are not
							// redrawn.
							if (drawn == 0) {
								break;
							}
						}

						// The second band of tile ranges is redrawn over every overlapped row,
						// with no early stop.
						for (int row = bottom & -8; row >= (top & -8); row -= 8) {
							for (int col = left & -8; col <= (right & -8); col += 8) {
								if ((tileMap[row / 8][col / 8] & 4095) >= collisionLimits[2] && (tileMap[row / 8][col / 8] & 4095) < collisionLimits[3] || (tileMap[row / 8][col / 8] & 4095) >= collisionLimits[4] && (tileMap[row / 8][col / 8] & 4095) < collisionLimits[5]) {
									drawRegionAt(g, sprites[0], hashSlot(col / 8, row / 8) % 30 << 3, hashSlot(col / 8, row / 8) / 30 << 3, 8, 8, tileMap[row / 8][col / 8] >> 12 & 7, (col & -8) - pairTable[1][1], (row & -8) - pairTable[1][2], 20);
								}
							}
						}
					}
				}

				if (isFlagSet(5)) {
					drawRegionAt(g, images[3], 0, 0, 64, 64, 0, counters[1], counters[2], 20);

					// Walking downward makes actor 0 the last dot, drawn on top of the others.
					for (index = 69; index >= 0; --index) {
						if (actors[index] != null) {
							int dotX;
							int dotY;
							if (flagTable[0] == 0) {
								// With flagTable[0] zero, the map is centred in a 1440-unit square
								// shrunk to 62 pixels inside a 1-pixel border. A 960-wide map gets
								// 240 units of margin, so an actor centre at x 480 maps to (240 +
								// 480) * 62 / 1440 = 31 and is plotted at counters[1] + 32.
								dotX = counters[1] + 1 + ((1440 - mapWidth) / 2 + actors[index][2] + clipPoints[actors[index][0]][0] + clipPoints[actors[index][0]][2] / 2) * 62 / 1440;
								dotY = counters[2] + 1 + ((1440 - mapHeight) / 2 + actors[index][3] + clipPoints[actors[index][0]][1] + clipPoints[actors[index][0]][3] / 2) * 62 / 1440;
							} else {
								// Otherwise the map fills the 62 pixels directly, and
								// pairTable[1][3] and pairTable[1][4] must be nonzero here.
								dotX = counters[1] + 1 + (actors[index][2] + clipPoints[actors[index][0]][0] + clipPoints[actors[index][0]][2] / 2) * 62 / pairTable[1][3];
								dotY = counters[2] + 1 + (actors[index][3] + clipPoints[actors[index][0]][1] + clipPoints[actors[index][0]][3] / 2) * 62 / pairTable[1][4];
							}

							if (index == 0) {
								fillRectangle(g, 9306114, dotX - 1, dotY - 1, 3, 3);
								drawLine(g, 16714752, dotX, dotY - 1, dotX, dotY + 1);
								drawLine(g, 16714752, dotX - 1, dotY, dotX + 1, dotY);
								drawLine(g, 16777215, dotX, dotY, dotX, dotY);
							} else {
								switch (actors[index][1]) {
									case 37:
									case 50:
									case 51:
									case 52:
									case 53:
									case 54:
									case 55:
									case 56:
									case 57:
									case 90:
									case 102:
										fillRectangle(g, 16776960, dotX - 1, dotY - 1, 2, 2);
										break;
									case 39:
										fillRectangle(g, 65280, dotX - 1, dotY - 1, 2, 2);
										break;
									case 103:
										fillRectangle(g, 16711935, dotX - 1, dotY - 1, 2, 2);
										break;
									// Other actor types get no dot.
									default:
										break;
								}
							}
						}
					}
				}

				// The alert image takes its position from timers[16][8] and timers[16][9], and its
				// size from timers[16][10] and timers[16][11].
				if (alertTimer > 0) {
					drawRegionAt(g, images[4], 0, 0, timers[16][10], timers[16][11], 0, timers[16][8], timers[16][9], 20);
				}
				break;
			}
			case 1:
				for (int slot = 2; slot < 16; ++slot) {
					if (timers[slot][2] != 0) {
						// Source and destination coordinates are the same, so each panel shows the
						// part of images[imageIndex] that lies under it on screen.
						drawRegionAt(g, images[imageIndex], timers[slot][8], timers[slot][9], timers[slot][10], timers[slot][11], 0, timers[slot][8], timers[slot][9], 20);
						// Every inner case ends in continue, which moves on to the next slot of
						// the for loop; without it one slot's case would fall through into the
						// next slot's decorations.
						switch (slot) {
							case 2:
								switch (menuState[2]) {
									case 8:
									case 11:
									case 12:
										if (counters2[2][2] > 1) {
											drawRegionAt(g, sprites[8], 80, 0, 16, 16, 2, timers[slot][8] + 5, timers[slot][9] + timers[slot][11] / 2, 6);
											drawRegionAt(g, sprites[8], 80, 0, 16, 16, 0, timers[slot][8] + timers[slot][10] - 8 + 3, timers[slot][9] + timers[slot][11] / 2, 10);
										}
										continue;
									default:
										continue;
								}
							case 3:
								switch (menuState[2]) {
									case 0:
									case 1:
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
									case 10:
									case 15:
									case 19:
									case 24:
									case 31:
									case 35:
									case 36:
										// The cursor moves 23 pixels per row (18 plus 5), so row 2
										// sits at y + 44. Frame x 48 is used only for the first
										// state of each group and 64 for the others.
										drawRegionAt(g, sprites[8], menuState[2] == 0 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 20 + counters2[1][0] * 18 - 22 + 5 * counters2[1][0], 20);
										continue;
									case 11:
									case 12:
										drawRegionAt(g, sprites[8], 104, 16, 20, 17, 0, timers[slot][8] + 125, timers[slot][9] + 3 + 3, 20);
										continue;
									case 32:
									case 33:
									case 34:
										// The cursor row is taken relative to counters2[2][3], so
										// it tracks the position within the shown part of the
										// list.
										drawRegionAt(g, sprites[8], menuState[2] == 32 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 22 + (counters2[2][0] - counters2[2][3]) * 27 - 22, 20);
										continue;
									default:
										continue;
								}
							case 4:
								switch (menuState[2]) {
									case 0:
									case 4:
									case 7:
									case 10:
									case 15:
									case 19:
									case 24:
									case 31:
									case 35:
									case 36:
										// Formats playTime as HH:MM:SS with two digits per field,
										// so hours wrap at 100. A playTime of 3725 gives 01:02:05.
										drawShadowedText(g, "" + playTime / 3600 / 10 % 10 + "" + playTime / 3600 % 10 + ":" + playTime / 60 / 10 % 6 + "" + playTime / 60 % 10 + ":" + playTime / 10 % 6 + "" + playTime % 10, timers[slot][8] + 48, timers[slot][9] + timers[slot][11] / 2, 6, 16772543, -1, 0);
										continue;
									case 33:
									case 34:
										drawRegionAt(g, sprites[8], menuState[2] == 33 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 22 + (counters2[3][0] - counters2[3][3]) * 18 - 22, 20);
										continue;
									default:
										continue;
								}
							case 5:
							case 6:
							case 7:
								switch (menuState[2]) {
									case 4:
									case 7:
									case 10:
									case 15:
									case 19:
										if (counters2[2][0] == slot - 5) {
											drawRegionAt(g, sprites[8], 80, 0, 16, 16, 0, timers[slot][8] - 4, timers[slot][9] + timers[slot][11] / 2, 6);
										}
										continue;
									case 8:
									case 9:
										if (slot > 5 && counters2[3][0] == slot - 6) {
											drawRegionAt(g, sprites[8], menuState[2] == 8 ? 48 : 64, 0, 16, 16, 0, timers[slot][8] + timers[slot][10] / 2 - 16 - 8, timers[slot][9] + 12 - 22, 20);
										}
										continue;
									case 16:
									case 17:
									case 18:
										if (slot > 5 && counters2[3][0] == slot - 6) {
											drawRegionAt(g, sprites[8], menuState[2] == 16 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 10 - 22, 20);
										}
										continue;
									case 20:
									case 21:
									case 22:
									case 23:
										if (slot == 6 && counters2[3][2] > 0) {
											drawRegionAt(g, sprites[8], menuState[2] == 20 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 18 + (counters2[3][0] - counters2[3][3]) * 21 - 22, 20);
										}
										continue;
									case 31:
										if (slot == 7) {
											drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 16 + counters2[2][0] * 48 - 22, 20);
											int offset;
											if (counters2[2][0] == 0) {
												offset = 44;
											} else {
												offset = 24;
											}

											// The left arrow shows while counters2[3][0] is above
											// counters2[3][1]. The right arrow shows while it is
											// below counters2[3][2] - 1.
											if (counters2[3][0] > counters2[3][1]) {
												drawRegionAt(g, sprites[8], 80, 0, 16, 16, 2, timers[slot][8] + 140 - offset, timers[slot][9] + 16 + counters2[2][0] * 48 + 11, 10);
											}

											if (counters2[3][0] < counters2[3][2] - 1) {
												drawRegionAt(g, sprites[8], 80, 0, 16, 16, 0, timers[slot][8] + 140 + offset, timers[slot][9] + 16 + counters2[2][0] * 48 + 11, 6);
											}
										}
										continue;
									default:
										continue;
								}
							case 8:
							case 9:
							case 10:
								switch (menuState[2]) {
									case 1:
									case 2:
									case 3:
										switch (slot) {
											case 8:
												drawRegionAt(g, sprites[8], menuState[2] == 1 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 16 + counters2[2][0] * 21 - 22, 20);
												continue;
											case 10:
												if (counters2[3][2] > 0) {
													drawRegionAt(g, sprites[8], menuState[2] == 2 ? 48 : 64, 0, 16, 16, 0, timers[slot][8] + 16 - 8, timers[slot][9] + 16 + (counters2[3][0] - counters2[3][3]) * 21 - 22, 20);
												}
												continue;
											default:
												continue;
										}
									case 5:
									case 6:
										if (slot == 8 && counters2[3][2] > 0) {
											drawRegionAt(g, sprites[8], menuState[2] == 5 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 16 + (counters2[3][0] - counters2[3][3]) * 20 - 22, 20);
										}
										continue;
									case 9:
										if (slot == 9 && counters2[4][2] > 0) {
											drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 18 + (counters2[4][0] - counters2[4][3]) * 21 - 22, 20);
										}
										continue;
									case 13:
									case 14:
										if (counters2[2][0] == slot - 8) {
											drawRegionAt(g, sprites[8], menuState[2] == 13 ? 48 : 64, 0, 16, 16, 0, timers[slot][8] + 4, timers[slot][9] + 16 - 22, 20);
										}
										continue;
									case 17:
									case 18:
										if (slot == 9 && counters2[4][2] > 0) {
											drawRegionAt(g, sprites[8], menuState[2] == 17 ? 48 : 64, 0, 16, 16, 0, timers[slot][8], timers[slot][9] + 18 + (counters2[4][0] - counters2[4][3]) * 21 - 22, 20);
										}
										continue;
									case 21:
										if (slot == 9) {
											drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8] + timers[slot][10] / 2 - 40 - 20 + counters2[4][0] * 80 - 8, timers[slot][9] + 44 - 22, 20);
										}
										continue;
									case 24:
										drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8] + timers[slot][10] / 2 - 24 - 8, timers[slot][9] + timers[slot][11] * (counters2[2][0] + 1) / 3 - 22, 20);
										continue;
									case 35:
										if (slot == 8) {
											drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8] + timers[slot][10] / 2 - 40 - 20 + counters2[2][0] * 80 - 8, timers[slot][9] + 52 - 22, 20);
										}
										continue;
									default:
										continue;
								}
							case 11:
								switch (menuState[2]) {
									case 25:
									case 26:
									case 27:
									case 28:
									case 29:
									case 30: {
										// For rows 0 and 1 the cursor is drawn on the geometry of
										// panels 3 and 4. From row 2 on it uses this panel.
										int target = counters2[3][0] < 2 ? 3 + counters2[3][0] : slot;
										drawRegionAt(g, sprites[8], 80, 0, 16, 16, 0, timers[target][8] + 5, timers[target][9] + 24, 20);
										continue;
									}
									default:
										continue;
								}
							case 12:
								switch (menuState[2]) {
									case 26:
									case 28:
										drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8] + timers[slot][10] / 2 - 40 - 20 + counters2[4][0] * 80 - 8, timers[slot][9] + 44 - 22, 20);
										continue;
									default:
										continue;
								}
							case 13:
							case 14:
							case 15:
								switch (menuState[2]) {
									case 3:
									case 6:
										// A negative selectedSlots entry skips the marker and is
										// never used as a playerStats row.
										if (selectedSlots[slot - 13] >= 0 && playerStats[selectedSlots[slot - 13]][44] > 0) {
											drawRegionAt(g, sprites[8], 48, 0, 16, 16, 0, timers[slot][8] + 4, timers[slot][9] + 16 - 16, 20);
										}
										continue;
									default:
										continue;
								}
							default:
								break;
						}
					}
				}
				break;
			default:
				break;
		}

		// This runs in both menu states. The arguments are colour 0, x 0, y 240, width 240 and
		// height screenHeight. The result is a black band below a 240 by 240 map, drawn only while
		// pairTable[0][2] is between 0 and 7.
		if (!hideOverlay && mapWidth == 240 && mapHeight == 240 && pairTable[0][2] >> 3 == 0) {
			fillRectangle(g, 0, 0, 240, 240, screenHeight);
		}

	}


}
