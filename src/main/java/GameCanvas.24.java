import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener
{
	private int pointerX = 0;

	private int pointerY = 0;

	private int cursorIndex = 0;

	private boolean dirty = false;
	
	private static Image[] icons = new Image[5];

	private static Font[] fonts = new Font[2];

	private static Image[] images = new Image[5];

	private static Image[] sprites = new Image[10];

	private static Graphics[] bufferGraphics = new Graphics[5];

	private static byte cursorX;

	private static byte cameraX;

	private static byte activeLayer;

	private static byte imageIndex;

	private static byte[] flags = new byte[30];

	private static byte[] menuState = new byte[3];

	private static byte[] indexTable;

	private static byte[] menuState2 = new byte[2];

	private static byte[][] counters2 = new byte[8][7];

	private static byte[][] skillLevels = new byte[5][22];

	static boolean paused;

	private static short mapWidth;

	private static short mapHeight;

	private static short[] itemIndexes;

	private static short[] flagTable = new short[30];

	private static short[] collisionLimits = new short[6];

	private static short[] levelFlags = new short[5];

	private static short[] rangeBounds = {0, 19, 85, 87, 133};

	private static short[] itemTypeStarts = {19, 28, 36, 43, 50, 57, 64, 71, 79, 85};

	private static short[] attrBounds = {87, 90, 93, 97, 100, 104, 107, 111, 116, 122, 125, 129, 132, 133};

	private static short[][] archiveSlots = new short[3][18];

	private static short[][] itemTable = new short[133][4];

	private static short[][] timers = new short[17][12];

	private static short[][] pairTable = new short[2][13];

	private static short[][] skillTable2 = new short[22][16];

	private static short[][] itemStats = new short[133][39];

	private static int dirtyFlags;

	private static int gold;

	private static Image imageC;

	private static int[] argStack;

	private static int[] itemPrices = new int[133];

	private static int[] counts = new int[17];

	private static StringBuffer[] itemNames;

	private static StringBuffer[] textBuffers = new StringBuffer[3];

	private static String[] itemNameStrings;

	private static String[] categoryNames = {"\u5251", "\u77ed\u5203", "\u67aa", "\u5f13", "\u624b\u5957", "\u6756",
			"\u8863\u670d", "\u8f7b\u94e0", "\u91cd\u94e0"};

	private static String[][] textTable = new String[15][];

	private static int screenWidth;

	private static int screenHeight;

	/**
	 * Draws the current screen into the offscreen buffers. menuState[1] picks the map or window
	 * layer, and menuState2[0] picks an overlay on top of it. Each block draws only when its
	 * dirtyFlags bit is set. Bit n gates panel n, bit 29 the dialogue text, bit 30 the buffer copy
	 * and bit 31 the static layer.
	 */
	private void drawUi()
	{
		// imageIndex is reset every frame, so the buffer flip further down toggles from
		// activeLayer and never from a value left over from the last frame.
		imageIndex = activeLayer;
		switch (menuState[1])
		{
			case 0:
				scrollMap();
				GameCanvas la = this;
				// 小地图
				if ((dirtyFlags & 0x80000000) != 0)
				{
					fillRectangle(bufferGraphics[3], 0x02294d, 1, 1, 62, 62);
					drawRectangle(bufferGraphics[3], 0x0e7f70, 0, 0, 63, 63);
					// There are five grid lines at 1 + k*62/6, which gives 11, 21, 32, 42 and 52.
					// The middle line (k == 3) uses a brighter colour.
					for (int k = 1; k < 6; k++)
					{
						if (k == 3)
						{
							drawLine(bufferGraphics[3], 0x179a4f, 1 + k * 62 / 6, 1, 1
									+ k * 62 / 6, 62);
							drawLine(bufferGraphics[3], 0x179a4f, 1, 1 + k * 62 / 6, 62,
									1 + k * 62 / 6);
						} else {
							drawLine(bufferGraphics[3], 0x106538, 1 + k * 62 / 6, 1, 1
									+ k * 62 / 6, 62);
							drawLine(bufferGraphics[3], 0x106538, 1, 1 + k * 62 / 6, 62,
									1 + k * 62 / 6);
						}
					}
					if (GameCanvas.flagTable[0] == 0)
					{
						int lastY = -1;
						for (int mapY = 0; mapY < GameCanvas.mapHeight; mapY += 8)
						{
							int cellY;
							// The map is centred in a 1440-unit square scaled to the 62 inner
							// pixels, offset 1 for the border. For mapHeight 720 and mapY 0, that
							// is 1 + 360*62/1440 = 16. Samples that land on the same pixel row as
							// the previous one are skipped.
							if ((cellY = 1 + ((1440 - GameCanvas.mapHeight) / 2 + mapY) * 62 / 1440) == lastY) continue;
							// The height is clamped to at least 1 pixel, because the rounded
							// difference can be zero or negative when one 8-unit step is smaller
							// than a pixel.
							int cellHeight = Math.max(((1440 - GameCanvas.mapHeight) / 2 + mapY + 1) * 62 / 1440 - cellY, 1);
							int lastX = -1;
							for (int mapX = 0; mapX < GameCanvas.mapWidth; mapX += 8)
							{
								int cellX;
								if ((cellX = 1 + ((1440 - GameCanvas.mapWidth) / 2 + mapX) * 62 / 1440) != lastX)
								{
									int cellWidth = Math.max(((1440 - GameCanvas.mapWidth) / 2 + mapX + 1) * 62 / 1440 - cellX, 1);
									// mapX/8 and mapY/8 turn the 8-unit sample step into the tile
									// coordinates passed to lookupSlot. Only tiles at or above
									// collisionLimits[0] are painted.
									if (GameCanvas.lookupSlot(mapX / 8, mapY / 8) >= GameCanvas.collisionLimits[0])
									{
										int k1 = 1;
										// The loop ends with k1 == 6 when the cell lies on no grid
										// line. A smaller k1 means the cell gets a grid-line
										// colour, brighter for the centre line.
										for (; k1 < 6; k1++)
											if ((cellX == 1 + k1 * 62 / 6 && cellY > 0 && cellY <= 62)
													|| (cellX > 0 && cellX <= 62 && cellY == 1 + k1 * 62 / 6)) break;
										if (k1 < 6)
										{
											if (k1 == 3) fillRectangle(GameCanvas.bufferGraphics[3], 0x52c989,
													cellX, cellY, cellWidth, cellHeight);
											else fillRectangle(GameCanvas.bufferGraphics[3], 0x4cad7c, cellX, cellY,
													cellWidth, cellHeight);
										} else {
											fillRectangle(GameCanvas.bufferGraphics[3], 0x46918b, cellX, cellY, cellWidth,
													cellHeight);
											// lastX is updated only in this branch, so a cell on a
											// grid line does not stop the next sample from
											// painting the same x.
											lastX = cellX;
										}
									}
								}
							}

							lastY = cellY;
						}
					}
				}
				// Panel 16 is drawn only once timers[16][2] equals timers[16][7]. Passing the
				// negated position draws it at the buffer origin, so the text is centred with half
				// of columns 10 and 11.
				if ((dirtyFlags & 65536) != 0 && timers[16][2] == timers[16][7])
				{
					drawTweenSprite(bufferGraphics[4], 16, -timers[16][8], -timers[16][9]);
					drawShadowedText(bufferGraphics[4], textTable[11][levelFlags[2]], timers[16][10] / 2, timers[16][11] / 2,
							3, 16777215, -1, 0);
				}
				break;

			case 1:
				drawWindows();
				break;
		}
		if (menuState2[0] > 0) switch (menuState2[0])
		{
			default:
				break;
			case 2: // '\002'
			case 3: // '\003'
			case 4: // '\004'
			case 5: // '\005'
			case 6: // '\006'
			case 7: // '\007'
			case 8: // '\b'
			case 9: // '\t'
			case 10: // '\n'
			case 11: // '\013'
			{
				// Text starts at x 52 when a portrait (cursorX 0..7) takes the left side,
				// otherwise at 16. The y start drops from 22 to 16 when there is no name line
				// (cameraX outside 0..28).
				int i = cursorX >= 0 && cursorX < 8 ? 52 : 16;
				int k = cameraX >= 0 && cameraX < 29 ? 22 : 16; //初始坐标
				if ((dirtyFlags & 1) != 0 && timers[0][2] == timers[0][7])
				{
					drawTweenSprite(bufferGraphics[2], 0, -timers[0][8], -timers[0][9]);
					if(cursorX >= 0 && cursorX < 8)
					{
						// Portraits are 40x56 frames. Indices 0..5 come from sprites[4] and 6..7
						// from sprites[6]. For example, cursorX 7 reads x 40 of sprites[6].
						if (cursorX<6)  drawRegionAt(bufferGraphics[2], sprites[4], 0+cursorX*40, 0, 40, 56, 0, 8, 8, 20);
						 else drawRegionAt(bufferGraphics[2], sprites[6], 0+(cursorX-6)*40, 0, 40, 56, 0, 8, 8, 20);
					}
					if (cameraX >= 0 && cameraX < 29) drawShadowedText(bufferGraphics[2], new StringBuffer()
							.append(textTable[10][cameraX]).append(":").toString(), i, 6, 20, 0xffedbf, -1, 0);

				}
				if ((dirtyFlags & 0x20000000) != 0 && timers[0][2] == timers[0][7])
				{
					drawWrappedText(bufferGraphics[2], 0, textBuffers[0].toString(),i - timers[0][8], k - timers[0][9] - 3,
							0xffedbf, 0);
					switch (menuState2[0])
					{
						case 7: // '\007'
						case 8: // '\b'
						case 9: // '\t'
						case 10: // '\n'
							// The choice list appears only after the text has fully appeared. A
							// counts[3] between 1 and length-1 means the text is still being
							// revealed. A positive counts[3] then pushes the list down one font
							// line plus 2 pixels.
							if (counts[3] > 0 && counts[3] < textBuffers[0].length()) break;
							if (counts[3] > 0) k += fonts[0].getHeight() + 2;
							// Rows are 19 pixels apart. counters2[0][0] is the selected row, and
							// counters2[0][2] is the row count used by the loops below.
							drawTrack(bufferGraphics[2], i, k + counters2[0][0] * 19 + 8 + 5, screenWidth - 8 - i);
							int row;
							switch (menuState2[0])
							{
								case 7: // '\007'
									for (row = 0; row < counters2[0][2]; row++)
										drawShadowedText(bufferGraphics[2], GameCanvas.itemNames[row].toString(), i, k + row * 19 + 5,
												20, 0xffedbf, -1, 0);

									break;

								case 8: // '\b'
									for (row = 0; row < counters2[0][2]; row++)
										drawShadowedText(bufferGraphics[2], GameCanvas.itemNames[GameCanvas.indexTable[row]].toString(), i, k + row * 19 + 5,
												20, 0xffedbf, -1, 0);

									break;

								case 9: // '\t'
								case 10: // '\n'
									for (row = 0; row < counters2[0][2]; row++)
										drawShadowedText(bufferGraphics[2], GameCanvas.itemNameStrings[GameCanvas.itemIndexes[row]], i, k + row * 19 + 5, 20, 0xffedbf,
												-1, 0);

									break;
							}
							break;
					}
				}
				int offsetX = 0;
				int offsetY = 0;
				// Only the first panel whose timers[n][2] has reached timers[n][7] flips the
				// buffer, and the break stops a second flip. The low 3 bits of pairTable[0][1] and
				// [0][2] become a 0..7 pixel offset applied to every panel.
				for (int n = 1; n <= 9; n++)
					if (timers[n][2] == timers[n][7])
					{
						imageIndex ^= 1;
						offsetX = GameCanvas.pairTable[0][1] & 7;
						offsetY = GameCanvas.pairTable[0][2] & 7;
						// The freshly selected buffer is seeded with the other buffer's image
						// before the panels are drawn over it.
						if ((dirtyFlags & 0x40000000) != 0)
							drawRegionAt(GameCanvas.bufferGraphics[imageIndex], GameCanvas.images[imageIndex ^ 1], offsetX, offsetY, screenWidth, screenHeight, 0, offsetX, offsetY, 20);
						break;
					}

				for (int panel = 1; panel <= 9; panel++)
				{
					// Timer columns 8..11 hold a panel's x, y, width and height. A panel with
					// timers[panel][2] == 0 is skipped even when its dirty bit is set.
					if ((dirtyFlags & 1 << panel) == 0 || timers[panel][2] == 0) continue;
					int x = offsetX + timers[panel][8];
					int y = offsetY + timers[panel][9];
					short width = timers[panel][10];
					short height = timers[panel][11];
					drawTweenSprite(GameCanvas.bufferGraphics[imageIndex], panel, offsetX, offsetY);
					switch (panel)
					{
						case 1: // '\001'
							drawRegionAt(GameCanvas.bufferGraphics[imageIndex], GameCanvas.sprites[8], 0, 32, 36, 10, 0, x + width / 2, y + height / 2, 3);
							break;

						case 2: // '\002'
						{
							drawTrack(GameCanvas.bufferGraphics[imageIndex], x + 8, y + 16 + GameCanvas.counters2[1][0] * 24, 72);
							int activeColor;
							int inactiveColor;
							// argStack[0] values 0..7 and 8..15 form two parallel modes. The first
							// label below depends on argStack[0] < 8. Values 0 and 8 light this
							// panel, and any other value dims it.
							switch (GameCanvas.argStack[0])
							{
								case 0: // '\0'
								case 8: // '\b'
									activeColor = 0xffedbf;
									inactiveColor = 0xfdb549;
									break;

								default:
									activeColor = 0xfdb549;
									inactiveColor = 0xab7e3f;
									break;
							}
							drawShadowedText(bufferGraphics[imageIndex], GameCanvas.argStack[0] < 8 ? "\u7269\u54c1\u8d2d\u4e70" : "\u88c5\u5907\u8d2d\u4e70", x + 8,
									y + 16, 6, counters2[1][0] == 0 ? activeColor : inactiveColor, -1, 0);
							drawShadowedText(bufferGraphics[imageIndex], "\u9053\u5177\u51fa\u552e", x + 8, y + 40, 6,
									counters2[1][0] == 1 ? activeColor : inactiveColor, -1, 0);
							break;
						}

						case 3: // '\003'
							drawRegionAt(GameCanvas.bufferGraphics[imageIndex], GameCanvas.sprites[8], 34, 32, 20, 10, 0, x + 8, y + 7, 20);
							drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.gold).toString(), x + width - 2, y + 14, 10, 0xffedbf, -1, 0);
							break;

						case 4: // '\004'
							switch (GameCanvas.argStack[0])
							{
								default:
									break;
								case 5: // '\005'
								case 6: // '\006'
								case 7: // '\007'
								case 13: // '\r'
								case 14: // '\016'
								case 15: // '\017'
									drawShadowedText(bufferGraphics[imageIndex], "NUM:", x + 8, y + height / 2, 6, 0xffedbf, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.itemTable[GameCanvas.counters2[3][0]][3]).toString(),
											x + width - 8, y + height / 2, 10, 0xffedbf, -1, 0);
									break;
							}
							break;

						case 5: // '\005'
						{
							drawTrack(bufferGraphics[imageIndex], x + 8, y + 20 + GameCanvas.counters2[2][0] * 24, 72);
							int activeColor;
							int inactiveColor;
							switch (GameCanvas.argStack[0])
							{
								default:
									activeColor = 0xfdb549;
									inactiveColor = 0xab7e3f;
									break;

								case 4: // '\004'
								case 12: // '\f'
									activeColor = 0xffedbf;
									inactiveColor = 0xfdb549;
									break;
							}
							drawShadowedText(bufferGraphics[imageIndex], "\u6d88\u8017\u54c1", x + width / 2, y + 20, 3,
									counters2[2][0] == 0 ? activeColor : inactiveColor, -1, 0);
							drawShadowedText(bufferGraphics[imageIndex], "\u88c5\u5907", x + width / 2, y + 44, 3,
									counters2[2][0] == 1 ? activeColor : inactiveColor, -1, 0);
							drawShadowedText(bufferGraphics[imageIndex], "\u7075\u9b42", x + width / 2, y + 68, 3,
									counters2[2][0] == 2 ? activeColor : inactiveColor, -1, 0);
							break;
						}

						case 6: // '\006'
							if (GameCanvas.counters2[3][2] > 0)
							{
								drawTrack(bufferGraphics[imageIndex], x + 8, y + 16 + (GameCanvas.counters2[3][0] - GameCanvas.counters2[3][3]) * 19, width - 32);
								// 可见行的结束位置
								int end;
								// When the list is longer than the visible rows, the window ends
								// at top + visible rows. This requires counters2[3][3] to stay at
								// most total minus visible rows, or the loop reads past the list.
								if (GameCanvas.counters2[3][2] > GameCanvas.counters2[3][4]) end = GameCanvas.counters2[3][3] + GameCanvas.counters2[3][4];
								else end = GameCanvas.counters2[3][2];
								for (int line = GameCanvas.counters2[3][3]; line < end; line++)
								{
									int color;
									switch (GameCanvas.argStack[0])
									{
										case 1: // '\001'
										case 5: // '\005'
										case 9: // '\t'
										case 13: // '\r'
											// In modes 1, 5, 9 and 13, the colour follows
											// itemTable[line][1] rather than the cursor.
											color = GameCanvas.itemTable[line][1] == 0 ? 0xfdb549 : 0xffedbf;
											break;

										default:
											color = line == GameCanvas.counters2[3][0] ? 0xfdb549 : 0xab7e3f;
											break;
									}
									drawShadowedText(bufferGraphics[imageIndex], textTable[0][GameCanvas.itemTable[line][2]], x + 8,
											y + 16 + (line - GameCanvas.counters2[3][3]) * 19, 6, color, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], ":", x + width - 24 - 48,
											y + 16 + (line - GameCanvas.counters2[3][3]) * 19, 6, color, -1, 0);
									switch (GameCanvas.argStack[0])
									{
										default:
											break;
										case 1: // '\001'
										case 2: // '\002'
										case 3: // '\003'
										case 9: // '\t'
										case 10: // '\n'
										case 11: // '\013'
											drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.itemPrices[GameCanvas.itemTable[line][2]])
													.toString(), x + width - 24, y + 16 + (line - GameCanvas.counters2[3][3]) * 19, 10, color, -1, 0);
											break;

										case 5: // '\005'
										case 6: // '\006'
										case 7: // '\007'
										case 13: // '\r'
										case 14: // '\016'
										case 15: // '\017'
											// The sell price is half the list price with integer
											// division, so a price of 15 shows 7.
											drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.itemPrices[GameCanvas.itemTable[line][2]] / 2)
													.toString(), x + width - 24, y + 16 + (line - GameCanvas.counters2[3][3]) * 19, 10, color, -1, 0);
											break;
									}
								}
								drawScrollBar(bufferGraphics[imageIndex], x + width - 16, y + 8, height - 16, GameCanvas.counters2[3][3],
										GameCanvas.counters2[3][2], GameCanvas.counters2[3][4], 0);
							}
							break;

						case 7: // '\007'
							switch (GameCanvas.argStack[0])
							{
								case 1: // '\001'
								case 5: // '\005'
								case 9: // '\t'
								case 13: // '\r'
									if (GameCanvas.counters2[3][2] > 0)
									{
										short itemId = GameCanvas.itemTable[GameCanvas.counters2[3][0]][2];
										
										drawShadowedText(bufferGraphics[imageIndex], textTable[0][itemId], x + 16, y + 14+4, 6, 0xffedbf, -1, 0);
										drawShadowedText(bufferGraphics[imageIndex], textTable[1][itemId], x + 16, y + 34+4, 6,0xffedbf, -1, 0);
										// textTable[2] is read only for ids below 87, which covers
										// categories 0 to 2.
										if (itemId < 87) drawShadowedText(bufferGraphics[imageIndex], textTable[2][itemId], x + 16, y + 50+4, 6,0xffedbf, -1, 0);
										// The search stops at the first range in rangeBounds that
										// holds the id, and falls through to category 3 without a
										// check. With {0,19,85,87,133}, id 100 gives category 3.
										int category;
										for (category = 0; category < 3 && (itemId < GameCanvas.rangeBounds[category] || itemId >= GameCanvas.rangeBounds[category + 1]); category++)
											;
										switch (category)
										{
											default:
												break;

											case 0: // '\0'
												drawShadowedText(bufferGraphics[imageIndex], "\u6d88\u8017\u54c1", x + 208, y + 18, 3, 0xffedbf, -1, 0);
												break;

											case 1: // '\001'
												// itemTypeStarts splits 19..84 into the nine
												// categoryNames. For example, id 30 falls in 28..35
												// and gives type 1.
												for (int type = 0; type < 9; type++)
													if (itemId >= GameCanvas.itemTypeStarts[type] && itemId < GameCanvas.itemTypeStarts[type + 1])
													{
														drawShadowedText(bufferGraphics[imageIndex], new StringBuffer()
																.append("\u79cd\u7c7b:").append(GameCanvas.categoryNames[type]).toString(),
																x + 160, y + 18, 6, 0xffedbf, -1, 0);
														break;
													}

												break;

											case 2: // '\002'
												drawShadowedText(bufferGraphics[imageIndex], "\u8d35\u91cd\u54c1", x + 208, y + 18, 3, 0xffedbf, -1, 0);
												break;

											case 3: // '\003'
												// attrBounds splits 87..132 into 13 ranges, so id
												// 100 gives attr 4 (100..103).
												for (int attr = 0; attr < 13; attr++)
													if (itemId >= GameCanvas.attrBounds[attr] && itemId < GameCanvas.attrBounds[attr + 1])
													{
														drawShadowedText(bufferGraphics[imageIndex], new StringBuffer()
																.append("\u5c5e\u6027:").append(GameCanvas.textTable[8][attr]).toString(), x + 142, y + 14, 6, 0xffedbf, -1, 0);
														break;
													}

												drawShadowedText(bufferGraphics[imageIndex], "\u7075\u9b42:", x + 16, y + 50, 6, 0xffedbf, -1, 0);
												int iconX = 0;
												// Stats 36..38 each draw that many 8x8 icons. The
												// source x is 48 + (stat-36)*8, because the shift
												// binds after the subtraction. Icons are placed 11
												// pixels apart.
												for (int stat = 36; stat <= 38; stat++)
												{
													for (int n = 0; n < GameCanvas.itemStats[itemId][stat]; n++)
													{
														drawRegionAt(bufferGraphics[imageIndex], sprites[8], 48 + (stat - 36 << 3), 16, 8, 8, 0,  x + 16+ 66+ iconX, y + 50, 6);
														iconX += 11;
													}
												}

												break;
										}
									}
									break;

								case 10: // '\n'
									for (int type = 0; type < 9; type++)
										if (GameCanvas.itemTable[GameCanvas.counters2[3][0]][2] >= GameCanvas.itemTypeStarts[type] && GameCanvas.itemTable[GameCanvas.counters2[3][0]][2] < GameCanvas.itemTypeStarts[type + 1])
										{
											for (int skill = 0; skill < 22; skill++)
											{
												int level = 0;
												// A skill counts as known when any of the five level
												// rows holds a non-negative entry for it. Otherwise
												// its name is masked.
												for (; level < 5 && GameCanvas.skillLevels[level][skill] < 0; level++)
													;
												
												if (level < 5)
													 drawShadowedText(bufferGraphics[imageIndex], GameCanvas.textTable[6][skill].substring(0, 2), x + 16
															+ (skill + 2) % 6 * 36,
															y + 16 + ((skill + 2) / 6 << 4), 6, (GameCanvas.skillTable2[skill][10] &1 << type) != 0 ? 0xffedbf : 0xab7e3f, -1, 0);
												else drawShadowedText(bufferGraphics[imageIndex], "????", x + 16
															+ (skill + 2) % 6 * 36,
															y + 16 + ((skill + 2) / 6 << 4), 6, 0xab7e3f, -1, 0);
											}

										}

									break;
							}
							break;

						case 8: // '\b'
							switch (GameCanvas.argStack[0])
							{
								default:
									break;
								case 2: // '\002'
								case 3: // '\003'
								case 10: // '\n'
								case 11: // '\013'
								{
									drawShadowedText(bufferGraphics[imageIndex], "\u6570\u91cf  :", x + 16, y + 16, 6, 0xffedbf, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.counters2[4][0]).toString(), x + 16 + 48 + 18 + 6,y + 16, 3, 0xffedbf, -1, 0);
									// The buy total is the full price times counters2[4][0]. The
									// remaining gold is shown without any clamp.
									int price = GameCanvas.itemPrices[GameCanvas.itemTable[GameCanvas.counters2[3][0]][2]] * GameCanvas.counters2[4][0];
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(price).toString(), x + width - 8, y + 16, 10, 0xffedbf, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], "\u6240\u5269\u91d1\u5e01  :", x + 16, y + 32, 6, 0xffedbf, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.gold - price).toString(),
											x + width - 8, y + 32, 10, 0xffedbf, -1, 0);
									break;
								}

								case 6: // '\006'
								case 7: // '\007'
								case 14: // '\016'
								case 15: // '\017'
								{
									drawShadowedText(bufferGraphics[imageIndex], "\u6570\u91cf  :", x + 16, y + 16, 6, 0xffedbf, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(GameCanvas.counters2[4][0]).toString(), x + 16 + 48 + 18 + 6,y + 16, 3, 0xffedbf, -1, 0);
									// The price is halved before multiplying, so a price of 15 at
									// quantity 3 gives 7*3 = 21, not 22.
									int price = GameCanvas.itemPrices[GameCanvas.itemTable[GameCanvas.counters2[3][0]][2]] / 2 * GameCanvas.counters2[4][0];
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(price).toString(), x + width - 8, y + 16, 10, 0xffedbf, -1, 0);
									drawShadowedText(bufferGraphics[imageIndex], "\u6240\u5269\u91d1\u5e01  :", x + 16, y + 32, 6, 0xffedbf, -1, 0);
									// The gold shown after selling is capped at 9999999.
									drawShadowedText(bufferGraphics[imageIndex], new StringBuffer().append("").append(Math.min(GameCanvas.gold + price, 9999999))
											.toString(), x + width - 8, y + 32, 10, 0xffedbf, -1, 0);
									break;
								}
							}
							break;

						case 9: // '\t'
							switch (GameCanvas.argStack[0])
							{
								default:
									break;
								case 10: // '\n'
									drawShadowedText(bufferGraphics[imageIndex],
											"\u53ef\u4ee5\u88c5\u5907", x + width / 2, y + height / 2, 3, 0xffedbf, -1, 0);
									break;
							}
							break;
					}
				}
				break;
			}
			case 13: // '\r'
			{
				if ((dirtyFlags & 0x80000000) != 0)
				{
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5f00\u59cb\u6e38\u620f", screenWidth / 2, screenHeight - 170, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u7ee7\u7eed\u6e38\u620f", screenWidth / 2, screenHeight - 150, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u6e38\u620f\u8bbe\u7f6e", screenWidth / 2, screenHeight - 130, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5e2e\u52a9", screenWidth / 2, screenHeight - 110, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5173\u4e8e", screenWidth / 2, screenHeight - 90, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u66f4\u591a\u6e38\u620f", screenWidth / 2, screenHeight - 70, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u9000\u51fa", screenWidth / 2, screenHeight - 50, 33, 0xffffff, -1, 0);
					drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "(C)2007-2010 SAMPLESOFT", screenWidth / 2, screenHeight - 30, 33, 0xffffff, -1, 0);
				}
				int offsetX = 0, offsetY = 0;
				for (int n = 2; n <= 12; n++)
					if (timers[n][2] == timers[n][7])
					{
						imageIndex ^= 1;
						offsetX = GameCanvas.pairTable[0][1] & 7;
						offsetY = GameCanvas.pairTable[0][2] & 7;
						if ((dirtyFlags & 0x40000000) != 0) drawRegionAt(bufferGraphics[imageIndex], images[imageIndex ^ 1], offsetX, offsetY, screenWidth, screenHeight, 0,  offsetX, offsetY, 20);
						break;
					}

				for (int panel = 2; panel <= 12; panel++)
				{
					if ((dirtyFlags & 1 << panel) == 0 || timers[panel][2] == 0) continue;
					int x = offsetX + timers[panel][8];
					int y = offsetY + timers[panel][9];
					short width = timers[panel][10];
					short height = timers[panel][11];
					drawTweenSprite(GameCanvas.bufferGraphics[imageIndex], panel, offsetX, offsetY);
					switch (panel)
					{
						case 12: // '\f'
							drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u662f\u5426\u8bfb\u53d6\u6e38\u620f\u8fdb\u5ea6", x + width / 2, y + 20, 3, 0xffedbf, -1, 0);
							// The 40-pixel track sits at the centre minus 60 for choice 0 and the
							// centre plus 20 for choice 1, which puts it behind the label 40
							// pixels left or right of the centre.
							drawTrack(GameCanvas.bufferGraphics[imageIndex], x + width / 2 - 40 - 20 + GameCanvas.counters2[2][0] * 80, y + 44, 40);
							drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u662f", x + width / 2 - 40, y + 44, 3, 0xffedbf, -1, 0);
							drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5426", x + width / 2 + 40, y + 44, 3, 0xffedbf, -1, 0);
							break;

						case 2: // '\002'
							switch (GameCanvas.argStack[0])
							{
								case 2: // '\002'
								case 3: // '\003'
								case 4: // '\004'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u8bfb\u53d6", x + 8, y + height / 2, 6, 0xffedbf, -1, 0);
									break;

								case 9: // '\t'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u662f\u5426\u9000\u51fa\u6e38\u620f", 70, 130, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5e76\u6fc0\u6d3b\u4e92\u8054\u7f51", 70, 160, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u53d6\u6d88", 40, 210, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u786e\u5b9a", 170, 210, 20, 0xffedbf, -1, 0);
									break;

								case 5: // '\005'
									drawSettings(GameCanvas.bufferGraphics[imageIndex], x, y, GameCanvas.counters2[2][0]);
									break;

								case 6: // '\006'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "  \u662f\u5426\u8981\u9000\u51fa", x + 12, y + 10, 20, 0xffedbf, -1, 0);
									// The track centre is at width*(1+2*sel)/4, a quarter or three
									// quarters across. With width 200 and sel 1, it starts at 150
									// - 24 = 126.
									drawTrack(GameCanvas.bufferGraphics[imageIndex], x + width * (1 + (GameCanvas.counters2[1][0] << 1)) / 4 - 24, y + 52, 48);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u662f", x + width / 4, y + 42, 17, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5426", x + (width * 3) / 4, y + 42, 17, 0xffedbf, -1, 0);
									break;

								case 7: // '\007'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5f00\u653e\u5546\uff1a\u793a\u4f8b\u516c\u53f8", x + 62, y + 28, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5ba2\u670d\u7535\u8bdd\uff1a", x + 62, y + 48, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "4000000000", x + 62, y + 68, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5ba2\u670d\u90ae\u7bb1", x + 62, y + 88, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "support@mail.example", x + 62, y + 108, 20, 0xffedbf, -1, 0);
									break;

								case 8: // '\b'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u65b9\u5411\u952e:\u89d2\u8272\u7684\u79fb\u52a8", x + 22, y + 18, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u51b3\u5b9a\u952e\uff1a\u8c03\u67e5/\u5bf9\u8bdd", x + 22, y + 38, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5de6\u8f6f\u952e\uff1a\u6253\u5f00\u83dc\u5355", x + 22, y + 58, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u53f3\u8f6f\u952e\uff1a\u5207\u6362/\u786e\u8ba4", x + 22, y + 78, 20, 0xffedbf, -1, 0);
									break;

								case 10: // '\n'
									// Anchor 20 is TOP|LEFT, so the image covers the buffer from
									// its top-left corner.
									GameCanvas.bufferGraphics[imageIndex].drawImage(imageC, 0, 0,20);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", 84, 92, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5c3d\u5728\u6e38\u620f\u9891\u9053", 84, 122, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "wap.games.example", 80, 152, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u786e\u5b9a", 0, 290, 20, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u53d6\u6d88", 200, 290, 20, 0xffedbf, -1, 0);
									break;
							}
							break;

						case 6: // '\006'
						case 7: // '\007'
						case 8: // '\b'
							// Panels 6..8 stand for save slots 0..2, and the slot matching
							// counters2[1][0] is the highlighted one.
							drawArchiveSlot(GameCanvas.bufferGraphics[imageIndex], panel - 6, x, y, GameCanvas.counters2[1][0]);
							break;

						case 9: // '\t'
						case 10: // '\n'
						case 11: // '\013'
							final int slot = panel - 9;
							// A slot's label is drawn only when archiveSlots[slot][0] == 1. Column
							// 2 indexes textTable[11].
							if (GameCanvas.archiveSlots[slot][0] == 1) drawShadowedText(GameCanvas.bufferGraphics[imageIndex], GameCanvas.textTable[11][GameCanvas.archiveSlots[slot][2]], x + width / 2, y + height / 2, 3, GameCanvas.counters2[1][0] == slot ? 0xffedbf : 0xfdb549, -1, 0);
							break;
					}
				}

				break;
			}

			case 16: // '\020'
				// This screen draws straight into the current buffer with no flip and no offset.
				// It uses panels 5..7 and 8..10 for the three slots, with counters2[3][0] as the
				// selection.
				for (int panel = 2; panel < 16; panel++)
				{
					if ((dirtyFlags & 1 << panel) == 0 || timers[panel][2] == 0) continue;
					int x = timers[panel][8];
					int y = timers[panel][9];
					short width = timers[panel][10];
					short height = timers[panel][11];
					drawTweenSprite(GameCanvas.bufferGraphics[imageIndex], panel, 0, 0);
					switch (panel)
					{
						case 12: // '\f'
							switch (GameCanvas.argStack[0])
							{
								case 1: // '\001'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u662f\u5426\u8986\u76d6\u6709\u6e38\u620f\u8fdb\u5ea6", x + width / 2, y + 20, 3, 0xffedbf, -1, 0);
									drawTrack(GameCanvas.bufferGraphics[imageIndex], x + width / 2 - 40 - 20 + GameCanvas.counters2[4][0] * 80, y + 44, 40);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u662f", x + width / 2 - 40, y + 44, 3, 0xffedbf, -1, 0);
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u5426", x + width / 2 + 40, y + 44, 3, 0xffedbf, -1, 0);
									break;

								case 2: // '\002'
									drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u4fdd\u5b58\u4e2d...", x + width / 2, y + height / 2, 3, 0xffedbf, -1, 0);
									break;
							}
							break;

						case 2: // '\002'
							drawShadowedText(GameCanvas.bufferGraphics[imageIndex], "\u4fdd\u5b58", x + 8, y + height / 2, 6, 0xffedbf, -1, 0);
							break;

						case 8: // '\b'
						case 9: // '\t'
						case 10: // '\n'
							final int slot = panel - 8;
							if (GameCanvas.archiveSlots[slot][0] == 1) drawShadowedText(GameCanvas.bufferGraphics[imageIndex], GameCanvas.textTable[11][GameCanvas.archiveSlots[slot][2]], x + width / 2, y + height / 2, 3, GameCanvas.counters2[3][0] == slot ? 0xffedbf : 0xfdb549, -1, 0);
							break;

						case 5: // '\005'
						case 6: // '\006'
						case 7: // '\007'
							drawArchiveSlot(GameCanvas.bufferGraphics[imageIndex], panel - 5, x, y, GameCanvas.counters2[3][0]);
							break;
					}
				}

				break;
		}
	}
}
