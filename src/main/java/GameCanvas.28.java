import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.PlayerListener;

final class GameCanvas
extends Canvas
implements Runnable, PlayerListener {

	private int pointerX = 0;
	private int pointerY = 0;

	private static int randomSeed;

	/**
	 * drawEffects reads only entry 9 of this array, for types 154 to 176.
	 */
	private static Image[] sprites = new Image[10];

	/**
	 * drawEffects reads entries 22 to 31 of this array.
	 */
	private static Image[] spriteImages = new Image[100];

	static boolean paused;

	/**
	 * Each row is one effect slot laid out by the EACHEFF_ offsets below. drawEffects walks all
	 * 110 rows on every call.
	 */
	private static int[][] effects = new int[110][10];
	/**
	 * The type selects the drawing case in drawEffects and is negative for a free slot.
	 */
	private static final int EACHEFF_TYPE = 0;
	/**
	 * Matched against the layer argument of drawEffects.
	 */
	private static final int EACHEFF_LAYER = 1;
	/**
	 * PARAM1 and PARAM2 are the x and y every case draws around.
	 */
	private static final int EACHEFF_PARAM1 = 2;
	private static final int EACHEFF_PARAM2 = 3;
	private static final int EACHEFF_PARAM3 = 4;
	private static final int EACHEFF_PARAM4 = 5;
	private static final int EACHEFF_PARAM5 = 6;
	private static final int EACHEFF_PARAM6 = 7;
	/**
	 * PARAM7 and PARAM8 set the frame (PARAM8 - PARAM7); many cases also read PARAM7 on its own.
	 */
	private static final int EACHEFF_PARAM7 = 8;
	private static final int EACHEFF_PARAM8 = 9;

	/**
	 * Used as the width of the full-width fills in drawEffects.
	 */
	private static int screenWidth;

	/**
	 * Draws every live effect of one layer at its PARAM1/PARAM2 position. It only reads the
	 * effects table and the image arrays. Nothing here checks an image for null, so every image a
	 * type indexes must already be loaded.
	 */
	private void drawEffects(final Graphics graphics, final int layer) {
		for (int i = (0); i < (110); i++) {
			// A negative type marks a free slot. A live slot is drawn only in the pass whose layer
			// matches its LAYER field, so each effect is drawn at most once per call.
			if (((effects[i][EACHEFF_TYPE]) >= (0))
					&& ((effects[i][EACHEFF_LAYER]) == (layer))) {
				final int x = effects[i][EACHEFF_PARAM1];
				final int y = effects[i][EACHEFF_PARAM2];
				// odd types from 78 to 153 are drawn mirrored
				int Transform = Sprite.TRANS_NONE;
				// dir is the sign put on horizontal offsets in the mirrored types. An offset of
				// dir * 18 lands 18 pixels right of x for type 78 and 18 pixels left for type 79.
				// Outside 78..153, dir and Transform keep their defaults.
				int dir = 1;
				// The test uses the offset from 78, not the raw type. So 78, 80, ... 152 keep
				// TRANS_NONE and 79, 81, ... 153 get TRANS_MIRROR. A new pair added in this range
				// must keep its unmirrored type even.
				if ((effects[i][EACHEFF_TYPE] >= 78)
						&& (effects[i][EACHEFF_TYPE] <= 153)
						&& (0 != ((effects[i][EACHEFF_TYPE] - 78) & 0x01))) {
					Transform = Sprite.TRANS_MIRROR;
					dir = -1;
				}
				// The effect's age in frames is PARAM8 minus PARAM7, so PARAM8 = 12 and PARAM7 = 9
				// gives frame 3. Several types below branch on PARAM7 alone, so changing how
				// either field is updated shifts both kinds of timing at once.
				final int frameIdx = (effects[i][EACHEFF_PARAM8])
						- (effects[i][EACHEFF_PARAM7]);
				switch (effects[i][EACHEFF_TYPE]) {

						/////////////////////////////////////////////////////////////////////////////////////
						// 0

					case 0 :
					{
						final int dx = 1;
						final int dy = 22;
						// Frame 0 draws a 22-pixel double line upward from y. Frames 1 to 3 widen
						// into beams reaching the top edge, adding a pair of side columns on
						// frames 2 and 3. Frames 4 to 11 are the full white beam, 12 the fading
						// one and 13 a thin pair. Later frames draw nothing.
						if (frameIdx == (0)) {
							drawLine(graphics, 0xFFFF99, x - dx, y, x - dx, y
									- dy);
							drawLine(graphics, 0xFFFF99, x + dx, y, x + dx, y
									- dy);
						} else if (frameIdx <= 3) {
							for (int j = (0); j < (4); j++) {
								drawLine(graphics, 0xFFFF99, x - 3 + (j << 1),
										y, x - 3 + (j << 1), 0);
							}
							if (frameIdx > 1) {
								drawLine(graphics, 0xFF3333, x - 7, y, x - 7, 0);
								drawLine(graphics, 0xFF9966, x - 5, y, x - 5, 0);
								drawLine(graphics, 0xFF9966, x + 5, y, x + 5, 0);
								drawLine(graphics, 0xFF3333, x + 7, y, x + 7, 0);
							}
							if (frameIdx > 2) {
								drawLine(graphics, 0xCC0066, x - 11, y, x - 11,
										0);
								drawLine(graphics, 0xFF3333, x - 9, y, x - 9, 0);
								drawLine(graphics, 0xFF3333, x + 9, y, x + 9, 0);
								drawLine(graphics, 0xCC0066, x + 11, y,
										x + 11, 0);
							}
						} else if (frameIdx < 12) {
							drawLine(graphics, 0xFF3399, x - 11, y, x - 11, 0);
							drawLine(graphics, 0xFF9966, x - 9, y, x - 9, 0);
							drawLine(graphics, 0xFF9966, x - 7, y, x - 7, 0);
							drawLine(graphics, 0xFFFFCC, x - 5, y, x - 5, 0);
							for (int j = (0); j < (4); j++) {
								drawLine(graphics, 0xFFFFFF, x - 3 + (j << 1),
										y, x - 3 + (j << 1), 0);
							}
							drawLine(graphics, 0xFFFFCC, x + 5, y, x + 5, 0);
							drawLine(graphics, 0xFF9966, x + 7, y, x + 7, 0);
							drawLine(graphics, 0xFF9966, x + 9, y, x + 9, 0);
							drawLine(graphics, 0xFF3399, x + 11, y, x + 11, 0);
						} else if (frameIdx == (12)) {
							drawLine(graphics, 0xCC0066, x - 11, y, x - 11, 0);
							drawLine(graphics, 0xFF3333, x - 9, y, x - 9, 0);
							drawLine(graphics, 0xFF3333, x - 7, y, x - 7, 0);
							drawLine(graphics, 0xFF9966, x - 5, y, x - 5, 0);
							for (int j = (0); j < (4); j++) {
								drawLine(graphics, 0xFFFF99, x - 3 + (j << 1),
										y, x - 3 + (j << 1), 0);
							}
							drawLine(graphics, 0xFF9966, x + 5, y, x + 5, 0);
							drawLine(graphics, 0xFF3333, x + 7, y, x + 7, 0);
							drawLine(graphics, 0xFF3333, x + 9, y, x + 9, 0);
							drawLine(graphics, 0xCC0066, x + 11, y, x + 11, 0);
						} else if (frameIdx == (13)) {
							drawLine(graphics, 0xFFFF99, x - 1, y, x - 1, 0);
							drawLine(graphics, 0xFFFF99, x + 1, y, x + 1, 0);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 1

					case 1 :
					case 2 :
					{
						if (frameIdx <= 2) {
							// Types 1 and 2 differ only in the image: 23 for type 1 and 24 for
							// type 2. Most two-type cases below use the same base + (type - first
							// type) pairing. Frames 0 to 2 step down the sheet 16 pixels at a
							// time, and later frames draw nothing.
							drawRegionAt(graphics, spriteImages[23
									+ (effects[i][EACHEFF_TYPE] - 1)], 96,
									frameIdx << 4, 16, 16, Sprite.TRANS_NONE, x, y, 3);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 3

					case 3 :
					case 4 :
					{
						final int animIdx = 23
								+ (effects[i][EACHEFF_TYPE] - 3);
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[animIdx], 0,
										72, 16, 16, Sprite.TRANS_NONE, x, y, 3);
								break;
							}
							case 1 : {
								drawImageLayers(graphics, spriteImages[animIdx],
										80, 60, 12, 12, x, y);
								break;
							}
							case 2 :
							case 3 : {
								// The column is 24 when PARAM7 is 0 and 0 when it is 1. Other
								// PARAM7 values move the region off these two tiles.
								drawRegionAt(graphics, spriteImages[animIdx],
										(1 - effects[i][EACHEFF_PARAM7]) * 24,
										48, 24, 24, Sprite.TRANS_NONE, x, y, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 5

					case 5 :
					{
						if (frameIdx == (0)) {
							drawRegionAt(graphics, spriteImages[22],
									96, 80, 8, 8, Sprite.TRANS_NONE, x, y, 3);
						} else if (frameIdx <= 3) {
							// Walks a 2x2 block of 8-pixel tiles. Frame 1 reads (104, 80), frame 2
							// (96, 88) and frame 3 (104, 88). Frame 0 draws (96, 80) without
							// layers.
							drawImageLayers(graphics, spriteImages[22],
									96 + ((frameIdx & 0x01) << 3), 80
											+ ((frameIdx / 2) << 3), 8, 8, x, y);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 6

					case 6 : {
						drawRegionAt(graphics, spriteImages[22], 104,
								96, 16, 16, Sprite.TRANS_NONE, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 7

					case 7 :
					{
						if (frameIdx <= 1) {
							drawRegionAt(graphics, spriteImages[22],
									200, 48 + (frameIdx << 4), 16, 16,
									Sprite.TRANS_NONE, x, y, 3);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 8

					case 8 :
					{
						// Up to frame 20 the tile cycles with period 4, frames 1 and 3 sharing a
						// tile. After that it stays while PARAM7 is above 0. From frame 25 a
						// ten-line cross is added: tight on frame 25, and 8 pixels wider on each
						// arm from frame 26.
						if (frameIdx <= 20) {
							switch (frameIdx & 0x03) {
								case 0 : {
									fillRectangle(graphics, 0x33CCFF, x - 1,
											y - 16, 2, 32);
									fillRectangle(graphics, 0x99FFFF, x - 1,
											y - 15, 2, 30);
									break;
								}
								case 1 :
								case 3 : {
									drawImageLayers(graphics,
											spriteImages[22], 120, 96,
											8, 16, x, y);
									break;
								}
								case 2 : {
									drawImageLayers(graphics,
											spriteImages[22], 128, 96,
											16, 16, x, y);
									break;
								}
							}
						} else {
							if (effects[i][EACHEFF_PARAM7] > 0) {
								drawImageLayers(graphics, spriteImages[22],
										128, 96, 16, 16, x, y);
							}
							if (frameIdx >= 25) {
								final int expand = (frameIdx == (25)) ? (0)
										: 8;
								drawLine(graphics, 0xFF3300, x - 6 - expand, y
										- 1 - 8 - expand, x + 7 + expand, y + 4
										+ expand);
								drawLine(graphics, 0xFF3300, x - 7 - expand, y
										- 1 - 8 - expand, x + 7 + expand, y + 5
										+ expand);
								drawLine(graphics, 0xFF3300, x - 8 - expand, y
										- 1 - 8 - expand, x + 7 + expand, y + 6
										+ expand);
								drawLine(graphics, 0xFF3300, x - 8 - expand, y
										- 1 - 7 - expand, x + 6 + expand, y + 6
										+ expand);
								drawLine(graphics, 0xFF3300, x - 8 - expand, y
										- 1 - 6 - expand, x + 5 + expand, y + 6
										+ expand);

								drawLine(graphics, 0xFF3300, x - 8 - expand, y
										+ 4 + expand, x + 5 + expand, y - 9
										- expand);
								drawLine(graphics, 0xFF3300, x - 8 - expand, y
										+ 5 + expand, x + 6 + expand, y - 9
										- expand);
								drawLine(graphics, 0xFF3300, x - 8 - expand, y
										+ 6 + expand, x + 7 + expand, y - 9
										- expand);
								drawLine(graphics, 0xFF3300, x - 7 - expand, y
										+ 6 + expand, x + 7 + expand, y - 8
										- expand);
								drawLine(graphics, 0xFF3300, x - 6 - expand, y
										+ 6 + expand, x + 7 + expand, y - 7
										- expand);
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 9

					case 9 :
					{
						switch (frameIdx) {
							case 0 :
							case 1 :
							case 2 : {
								// Frames 0, 1 and 2 place the piece at y - 122, y - 86 and y - 50,
								// a drop of 36 pixels per frame. Frames above 7 draw nothing.
								drawRegionAt(graphics, spriteImages[22],
										216, 0, 8, 16, Sprite.TRANS_NONE,
										x + 1, y - 50 + (frameIdx - 2) * 36, 3);
								break;
							}
							case 3 : {
								drawRegionAt(graphics, spriteImages[22],
										208, 0, 8, 48, Sprite.TRANS_NONE,
										x + 2, y - 22, 3);
								break;
							}
							case 4 : {
								drawRegionAt(graphics, spriteImages[22],
										224, 0, 16, 16, Sprite.TRANS_NONE, x,
										y, 3);
								break;
							}
							case 5 : {
								drawRegionAt(graphics, spriteImages[22],
										216, 16, 24, 32, Sprite.TRANS_NONE,
										x + 1, y - 12, 3);
								break;
							}
							case 6 : {
								drawRegionAt(graphics, spriteImages[22],
										128, 64, 32, 16, Sprite.TRANS_NONE,
										x + 1, y - 24, 3);
								break;
							}
							case 7 : {
								drawRegionAt(graphics, spriteImages[22],
										128, 48, 32, 16, Sprite.TRANS_NONE,
										x + 2, y - 30, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 10

					case 10 :
					case 11 :
					{
						// Subtraction binds tighter than the shift, so this is 28 + ((type - 10)
						// << 1). Type 10 uses image 28 and type 11 uses image 30.
						final int tempidx = 28
								+ (effects[i][EACHEFF_TYPE] - 10 << 1);
						if (frameIdx == (0)) {
							drawRegionAt(graphics, spriteImages[tempidx], 72, 0,
									8, 8, Sprite.TRANS_NONE, x, y, 3);
						} else if (frameIdx <= 3) {
							// Tiles are 24 pixels apart, so frames 1, 2 and 3 read x = 0, 24 and
							// 48.
							final int animFrameTile = (frameIdx - 1) * 24;
							// One quarter tile is flipped into each quadrant. The anchors 40, 36,
							// 24 and 20 (RIGHT|BOTTOM, LEFT|BOTTOM, RIGHT|TOP, LEFT|TOP) pin one
							// corner of each copy at x±2, y±2, which leaves a four-pixel cross of
							// gap at the centre.
							drawRegionAt(graphics, spriteImages[tempidx],
									animFrameTile, 0, 24, 24, Sprite.TRANS_NONE,
									x - 2, y - 2, 40);
							drawRegionAt(graphics, spriteImages[tempidx],
									animFrameTile, 0, 24, 24,
									Sprite.TRANS_MIRROR, x + 2, y - 2, 36);
							drawRegionAt(graphics, spriteImages[tempidx],
									animFrameTile, 0, 24, 24,
									Sprite.TRANS_MIRROR_ROT180, x - 2, y + 2, 24);
							drawRegionAt(graphics, spriteImages[tempidx],
									animFrameTile, 0, 24, 24,
									Sprite.TRANS_ROT180, x + 2, y + 2,
									20);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 12

					case 12 :
					case 13 :
					{
						final int tempidx = 23
								+ (effects[i][EACHEFF_TYPE] - 12);
						if (frameIdx == (0)) {
							drawRegionAt(graphics, spriteImages[tempidx], 96,
									64, 8, 8, Sprite.TRANS_NONE, x, y, 3);
						} else if (frameIdx <= 3) {
							// Frames 1 to 3 read 12-pixel tiles at x = 80, 92 and 104.
							final int animFrameTile = 80 + ((frameIdx - 1) * 12);
							drawImageLayers(graphics,
									spriteImages[tempidx], animFrameTile,
									48, 12, 12, x, y);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 14

					case 15 :
					case 14 :
					{
						// type 15 blinks after its fourth frame
						if (effects[i][EACHEFF_TYPE] == 15 && frameIdx > 4
								&& (effects[i][EACHEFF_PARAM7] & 0x01) == 0) {
							break;
						}
						// For j = 0..3, j & 1 picks left or right and j / 2 picks top or bottom.
						// The four L-shaped corners outline a square from x - 20 to x + 20 and y -
						// 20 to y + 20.
						for (int j = (0); j < (4); j++) {
							fillRectangle(graphics, 0x33FF33, x - 20
									+ ((j & 0x01) * 24), y - 20 + (j / 2)
									* 37, 16, 3);
							fillRectangle(graphics, 0x33FF33, x - 20
									+ ((j & 0x01) * 37), y - 17 + (j / 2)
									* 21, 3, 13);
						}
						// Type 15 shows the middle ring from frame 1 whatever PARAM7 is. Type 14
						// shows it only while PARAM7 is above 0, and shows the inner ring below
						// only while PARAM7 is above 1.
						if (frameIdx > 0 && (effects[i][EACHEFF_TYPE] == 15
								|| effects[i][EACHEFF_PARAM7] > 0)) {
							for (int j = (0); j < (4); j++) {
								fillRectangle(graphics, 0x99FF99, x - 14
										+ ((j & 0x01) << 4), y - 14 + (j / 2)
										* 26, 12, 2);
								fillRectangle(graphics, 0x99FF99, x - 14
										+ ((j & 0x01) * 26), y - 12 + (j / 2)
										* 14, 2, 10);
							}
						}
						if (frameIdx >= 2 && (effects[i][EACHEFF_TYPE] == 15
								|| effects[i][EACHEFF_PARAM7] > 1)) {
							for (int j = (0); j < (4); j++) {
								drawLine(graphics, 0xFFFFFF, x - 9
										+ ((j & 0x01) * 10), y - 9 + (j / 2)
										* 17, x - 9 + ((j & 0x01) * 10) + 7, y
										- 9 + (j / 2) * 17);
								drawLine(graphics, 0xFFFFFF, x - 9
										+ ((j & 0x01) * 17), y - 8 + (j / 2)
										* 9, x - 9 + ((j & 0x01) * 17), y - 8
										+ (j / 2) * 9 + 6);
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 16

					case 16 :
					{
						// The source column steps backwards through the strip. Frames 0, 1, 2 and
						// 3 read x = 64, 48, 32 and 16, then the cycle repeats.
						final int anchorX = (16 + ((3 - (frameIdx & 0x03)) << 4));
						// The same quarter is drawn four times, a quarter turn apart, each
						// anchored at a different corner, so the copies meet at x,y.
						drawRegionAt(graphics, spriteImages[24],
								anchorX, 72, 16, 16,
								Sprite.TRANS_NONE, x, y, 40);
						drawRegionAt(graphics, spriteImages[24],
								anchorX, 72, 16, 16, Sprite.TRANS_ROT90, x, y,
								36);
						drawRegionAt(graphics, spriteImages[24],
								anchorX, 72, 16, 16,
								Sprite.TRANS_ROT180, x, y, 20);
						drawRegionAt(graphics, spriteImages[24],
								anchorX, 72, 16, 16,
								Sprite.TRANS_ROT270, x, y, 24);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 17

					case 17 :
					case 18 :
					{
						final int tempidx = 23
								+ (effects[i][EACHEFF_TYPE] - 17);
						// Alternates between columns 80 and 96 on even and odd frames, with no end
						// frame.
						drawImageLayers(graphics, spriteImages[tempidx],
								80 + ((frameIdx & 0x01) << 4), 72, 16, 16, x, y);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 19

					case 19 :
					case 20 :
					{
						final int tempidx = 23
								+ (effects[i][EACHEFF_TYPE] - 19);
						// frameIdx % 3 selects the tile. 0 draws the 8x16 tile at (112, 0), 1 the
						// 8x8 tile at (112, 16) and 2 the one at (112, 24).
						switch (frameIdx % 3) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[tempidx],
										112, 0, 8, 16, Sprite.TRANS_NONE, x, y, 3);
								break;
							}
							default : {
								drawRegionAt(graphics, spriteImages[tempidx],
										112, 8 + ((frameIdx % 3) << 3), 8, 8,
										Sprite.TRANS_NONE, x, y, 3);
								break;
							}
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 21

					case 21 :
					case 22 : {
						// The pair's second type reads 32 pixels further right, and the three
						// frames step 8 pixels each. Type 22 on frame 2 reads x = 168.
						drawRegionAt(graphics, spriteImages[22],
								120
										+ ((effects[i][EACHEFF_TYPE] - 21) << 5)
										+ ((frameIdx % 3) << 3), 112, 8, 8,
								Sprite.TRANS_NONE, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 23

					case 23 : {
						drawRegionAt(graphics, spriteImages[22], 208,
								112, 8, 8, Sprite.TRANS_NONE, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 24

					case 24 :
					{
						// The period is 3. Remainder 1 draws four full arms reaching 48 pixels
						// from x,y. Remainders 2 and 0 draw only 16-pixel tips, at len = 20 and 56
						// respectively.
						switch (frameIdx % 3) {
							case 1 : {
								fillRectangle(graphics, 0xB91B00, x - 48, y - 1,
										40, 2);
								fillRectangle(graphics, 0xF3593F, x - 48 + 2, y
										- 1, 36, 2);
								fillRectangle(graphics, 0xFE9D8B, x - 48 + 5, y
										- 1, 30, 2);
								fillRectangle(graphics, 0xFEE8E4, x - 48 + 19, y
										- 1, 14, 2);
								fillRectangle(graphics, 0xB91B00, x + 48 - 40, y
										- 1, 40, 2);
								fillRectangle(graphics, 0xF3593F, x + 48 - 2
										- 36, y - 1, 36, 2);
								fillRectangle(graphics, 0xFE9D8B, x + 48 - 5
										- 30, y - 1, 30, 2);
								fillRectangle(graphics, 0xFEE8E4, x + 48 - 19
										- 14, y - 1, 14, 2);
								fillRectangle(graphics, 0xB91B00, x - 1, y - 48,
										2, 40);
								fillRectangle(graphics, 0xF3593F, x - 1, y - 48
										+ 2, 2, 36);
								fillRectangle(graphics, 0xFE9D8B, x - 1, y - 48
										+ 5, 2, 30);
								fillRectangle(graphics, 0xFEE8E4, x - 1, y - 48
										+ 19, 2, 14);
								fillRectangle(graphics, 0xB91B00, x - 1, y + 48
										- 40, 2, 40);
								fillRectangle(graphics, 0xF3593F, x - 1, y + 48
										- 2 - 36, 2, 36);
								fillRectangle(graphics, 0xFE9D8B, x - 1, y + 48
										- 5 - 30, 2, 30);
								fillRectangle(graphics, 0xFEE8E4, x - 1, y + 48
										- 19 - 14, 2, 14);
								break;
							}
							case 2 :
							case 0 : {
								// 56 - 18 * remainder gives 56 for remainder 0 and 20 for
								// remainder 2.
								final int len = 56 - ((frameIdx % 3) * 18);
								fillRectangle(graphics, 0xB91B00, x - len, y - 1,
										16, 2);
								fillRectangle(graphics, 0xF3593F, x - len + 2, y
										- 1, 12, 2);
								fillRectangle(graphics, 0xFE9D8B, x - len + 5, y
										- 1, 6, 2);
								fillRectangle(graphics, 0xFEE8E4, x - len + 7, y
										- 1, 2, 2);
								fillRectangle(graphics, 0xB91B00, x + len - 16,
										y - 1, 16, 2);
								fillRectangle(graphics, 0xF3593F, x + len - 2
										- 12, y - 1, 12, 2);
								fillRectangle(graphics, 0xFE9D8B, x + len - 5
										- 6, y - 1, 6, 2);
								fillRectangle(graphics, 0xFEE8E4, x + len - 7
										- 2, y - 1, 2, 2);
								fillRectangle(graphics, 0xB91B00, x - 1, y
										- len, 2, 16);
								fillRectangle(graphics, 0xF3593F, x - 1, y - len
										+ 2, 2, 12);
								fillRectangle(graphics, 0xFE9D8B, x - 1, y - len
										+ 5, 2, 6);
								fillRectangle(graphics, 0xFEE8E4, x - 1, y - len
										+ 7, 2, 2);
								fillRectangle(graphics, 0xB91B00, x - 1, y + len
										- 16, 2, 16);
								fillRectangle(graphics, 0xF3593F, x - 1, y + len
										- 2 - 12, 2, 12);
								fillRectangle(graphics, 0xFE9D8B, x - 1, y + len
										- 5 - 6, 2, 6);
								fillRectangle(graphics, 0xFEE8E4, x - 1, y + len
										- 7 - 2, 2, 2);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 25

					case 25 :
					{
						final int ctLaserColour1[] = {0xffffff, 0x29F12E,
								0x00AC4D};
						// PARAM5/PARAM6 hold the far end of the line in the same coordinates as x
						// and y, not as an offset. The colour cycles white and two shades every
						// three frames.
						drawLine(graphics, ctLaserColour1[frameIdx % 3], x, y,
								(effects[i][EACHEFF_PARAM5]),
								(effects[i][EACHEFF_PARAM6]));
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 26

					case 26 :
					{
						final int ctLaserColour2[] = {0xffffff, 0xFF0404,
								0xB91B00};
						drawLine(graphics, ctLaserColour2[frameIdx % 3], x, y,
								(effects[i][EACHEFF_PARAM5]),
								(effects[i][EACHEFF_PARAM6]));
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 27

					case 27 :
						if (frameIdx <= 1) {
							// On frames 0 and 1 the line grows from the PARAM5/PARAM6 end back
							// toward PARAM3/PARAM4. The moving point is (frameIdx + 2) / 3 of the
							// way along, so a 90-pixel run reaches 60 on frame 0 and 90 on frame
							// 1. The division truncates toward zero, so a negative run also rounds
							// toward PARAM3/PARAM4.
							drawLine(graphics, 0xffffff,
									(effects[i][EACHEFF_PARAM3] + ((effects[i][EACHEFF_PARAM5] - effects[i][EACHEFF_PARAM3]) * (frameIdx + 2)) / 3),
									(effects[i][EACHEFF_PARAM4] + ((effects[i][EACHEFF_PARAM6] - effects[i][EACHEFF_PARAM4]) * (frameIdx + 2)) / 3),
									(effects[i][EACHEFF_PARAM3]),
									(effects[i][EACHEFF_PARAM4]));
						} else if (effects[i][EACHEFF_PARAM7] > 2) {
							// From frame 2 only PARAM7 matters. Above 2 the whole line is white.
							// At 2, 1 and 0 it is split two thirds of the way along, and the
							// PARAM3/PARAM4 part darkens first and is gone at 0. A negative PARAM7
							// draws nothing.
							drawLine(graphics, 0xffffff,
									(effects[i][EACHEFF_PARAM3]),
									(effects[i][EACHEFF_PARAM4]),
									(effects[i][EACHEFF_PARAM5]),
									(effects[i][EACHEFF_PARAM6]));
						} else if (effects[i][EACHEFF_PARAM7] == 2) {
							// This point is two thirds of the way from PARAM3/PARAM4 to
							// PARAM5/PARAM6: from 0 to 90 it is 60.
							int posx = (effects[i][EACHEFF_PARAM3] + (((effects[i][EACHEFF_PARAM5] - effects[i][EACHEFF_PARAM3]) << 1) / 3));
							int posy = (effects[i][EACHEFF_PARAM4] + (((effects[i][EACHEFF_PARAM6] - effects[i][EACHEFF_PARAM4]) << 1) / 3));
							drawLine(graphics, 0xffffff, posx, posy,
									(effects[i][EACHEFF_PARAM5]),
									(effects[i][EACHEFF_PARAM6]));
							drawLine(graphics, 0xCC99FF, posx, posy,
									(effects[i][EACHEFF_PARAM3]),
									(effects[i][EACHEFF_PARAM4]));
						} else if (effects[i][EACHEFF_PARAM7] == 1) {
							int posx = (effects[i][EACHEFF_PARAM3] + (((effects[i][EACHEFF_PARAM5] - effects[i][EACHEFF_PARAM3]) << 1) / 3));
							int posy = (effects[i][EACHEFF_PARAM4] + (((effects[i][EACHEFF_PARAM6] - effects[i][EACHEFF_PARAM4]) << 1) / 3));
							drawLine(graphics, 0xCC99FF, posx, posy,
									(effects[i][EACHEFF_PARAM5]),
									(effects[i][EACHEFF_PARAM6]));
							drawLine(graphics, 0x9900CC, posx, posy,
									(effects[i][EACHEFF_PARAM3]),
									(effects[i][EACHEFF_PARAM4]));
						} else if (effects[i][EACHEFF_PARAM7] == 0) {
							int posx = (effects[i][EACHEFF_PARAM3] + (((effects[i][EACHEFF_PARAM5] - effects[i][EACHEFF_PARAM3]) << 1) / 3));
							int posy = (effects[i][EACHEFF_PARAM4] + (((effects[i][EACHEFF_PARAM6] - effects[i][EACHEFF_PARAM4]) << 1) / 3));
							drawLine(graphics, 0x9900CC, posx, posy,
									(effects[i][EACHEFF_PARAM5]),
									(effects[i][EACHEFF_PARAM6]));
						}
						break;

						/////////////////////////////////////////////////////////////////////////////////////
						// 28

					case 28 :
					case 29 :
					{
						final int animIdx = 23
								+ (effects[i][EACHEFF_TYPE] - 28);
						// The period is 5. Remainder 0 draws the small layered tile, and 1 to 4
						// read 24-pixel tiles at x = 0, 24, 48 and 72.
						switch (frameIdx % 5) {
							case 0 : {
								drawImageLayers(graphics, spriteImages[animIdx],
										112, 40, 8, 8, x, y);
								break;
							}
							default : {
								drawRegionAt(graphics, spriteImages[animIdx],
										((frameIdx - 1) % 5) * 24, 24, 24, 24,
										Sprite.TRANS_NONE, x, y, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 30, 31, 32

					case 30 :
					case 31 :
					case 32 : {
						// Types 30, 31 and 32 use images 25, 26 and 27 in turn.
						final int anim = 25
								+ (effects[i][EACHEFF_TYPE] - 30);
						switch (frameIdx & 0x03) {
							case 0 :
							case 2 : {
								drawImageLayers(graphics, spriteImages[anim],
										120, 0, 16, 16, x, y);
								break;
							}
							case 1 : {
								drawImageLayers(graphics, spriteImages[anim],
										96, 0, 24, 24, x, y);
								break;
							}
							case 3 : {
								drawImageLayers(graphics, spriteImages[anim],
										120, 16, 8, 8, x, y);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 33 - 34

					case 33 :
					case 34 : {
						// Cycles through four 24-pixel tiles, x = 0 to 72, with no end frame.
						drawImageLayers(graphics, spriteImages[23
								+ (effects[i][EACHEFF_TYPE] - 33)],
								((frameIdx & 0x03) * 24), 0, 24, 24, x, y);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 35

					case 35 : {
						// The disc is shown only on even PARAM7, so it blinks as PARAM7 changes.
						if ((effects[i][EACHEFF_PARAM7] & 0x01) == 0) {
							fillCircle(graphics, 0xFFFFFF, x - 22, y - 22, 44,
									44, 0, 360);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 36

					case 36 : {
						switch (frameIdx & 0x03) {
							case 0 :
							case 3 : {
								drawImageLayers(graphics, spriteImages[25],
										120, 16, 8, 8, x, y);
								break;
							}
							case 1 : {
								drawImageLayers(graphics, spriteImages[25],
										96, 0, 24, 24, x, y);
								break;
							}
							case 2 : {
								drawImageLayers(graphics, spriteImages[25],
										120, 0, 16, 16, x, y);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 37

					case 37 : {
						// Frames 0 to 7 draw two 8-column wedges at x - 52 and x + 52, from the
						// top edge down, jumping 2 pixels lower on odd frames. Frames 8 to 19 run
						// as pairs sharing a shape: 8 with 19, 9 with 18, 10 with 17, 11 and 12
						// with 16 and 15, 13 with 14. Frames above 19 draw nothing.
						if (frameIdx <= 7) {
							final int flashidx = (frameIdx & 0x01) << 1;
							for (int j = (0); j < (8); j++) {
								drawLine(graphics, 0xffffff, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 42 + flashidx + j);
								drawLine(graphics, 0xffffff, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 42 + flashidx + j);
							}
						} else if (frameIdx == (8) || frameIdx == (19)) {
							final int color = (frameIdx == 8) ? 0xffffff
									: 0x6666FF;
							// Each line runs from y = 0 down to a bottom that drops one pixel per
							// column moving inwards, so the wedge's lower edge is a one-to-one
							// slope.
							for (int j = (0); j < (24); j++) {
								drawLine(graphics, color, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 44 + j);
								drawLine(graphics, color, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 44 + j);
							}
						} else if (frameIdx == (9) || frameIdx == (18)) {
							final int color = (frameIdx == 9) ? 0xffffff
									: 0x6666FF;
							int j;
							for (j = (0); j < (8); j++) {
								drawLine(graphics, 0xCC99FF, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 44 + j);
								drawLine(graphics, 0xCC99FF, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 44 + j);
							}
							for (; j < (56); j++) {
								drawLine(graphics, color, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 44 + j);
								drawLine(graphics, color, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 44 + j);
							}
						} else if (frameIdx == (10) || frameIdx == (17)) {
							int color1;
							int color2;
							if (frameIdx == (10)) {
								color1 = 0x6666FF;
								color2 = 0xffffff;
							} else {
								color1 = 0xffffff;
								color2 = 0x6666FF;
							}
							int j;
							for (j = (0); j < (8); j++) {
								drawLine(graphics, color1, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 44 + j);
								drawLine(graphics, color1, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 44 + j);
							}
							for (; j < (16); j++) {
								drawLine(graphics, 0xCC99FF, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 44 + j);
								drawLine(graphics, 0xCC99FF, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 44 + j);
							}
							for (; j < (88); j++) {
								drawLine(graphics, color2, (x - 52) + j, 0,
										(x - 52) + j, y - 68 + 44 + j);
								drawLine(graphics, color2, (x + 52) - j, 0,
										(x + 52) - j, y - 68 + 44 + j);
							}

						} else if (frameIdx == (11) || frameIdx == (12)
								|| frameIdx == (15) || frameIdx == (16)) {
							int color1;
							int color2;
							switch (frameIdx) {
								case 11 : {
									color1 = 0xCC99FF;
									color2 = 0xffffff;
									break;
								}
								case 12 : {
									color1 = 0x6666FF;
									color2 = 0xCC99FF;
									break;
								}
								case 15 : {
									color1 = 0xffffff;
									color2 = 0xCC99FF;
									break;
								}
								default : {
									color1 = 0xCC99FF;
									color2 = 0x6666FF;
									break;
								}
							}
							int j;
							// From frame 11 the beam is a single block of 104 columns, x - 52 to x
							// + 51. The 28 columns nearest x on each side use color1 and the outer
							// ones color2.
							for (j = (0); j < (28); j++) {
								drawLine(graphics, color1, x - j - 1, 0,
										x - j - 1, y - 68 + 96 + j);
								drawLine(graphics, color1, x + j, 0,
										x + j, y - 68 + 96 + j);
							}
							for (; j < (52); j++) {
								drawLine(graphics, color2, x - j - 1, 0,
										x - j - 1, y - 68 + 96 + j);
								drawLine(graphics, color2, x + j, 0,
										x + j, y - 68 + 96 + j);
							}

						} else if (frameIdx == (13) || frameIdx == (14)) {
							final int color = (frameIdx == 13 ? 0x6666FF
									: 0xffffff);
							for (int j = (28); j < (52); j++) {
								drawLine(graphics, color, x - j - 1, 0,
										x - j - 1, y - 68 + 96 + j);
								drawLine(graphics, color, x + j, 0,
										x + j, y - 68 + 96 + j);
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 38

					case 38 : {
						// The ring stages are keyed on PARAM7 alone, 0 to 6; any other value draws
						// nothing.
						switch (effects[i][EACHEFF_PARAM7]) {
							case 0 : {
								// Each pass insets the bounding box by one pixel on every side.
								// Six passes make a ring six pixels thick with an outer radius of
								// 168.
								for (int j = (0); j < (6); j++) {
									drawArc(graphics, 0x6666FF, (x - 168) + j,
											(y - 168) + j, 336 - (j << 1), 336
													- (j << 1), 0, 360);
								}
								break;
							}
							case 1 : {
								for (int j = (0); j < (6); j++) {
									drawArc(graphics, 0xCC99FF, (x - 168) + j,
											(y - 168) + j, 336 - (j << 1), 336
													- (j << 1), 0, 360);
								}
								break;
							}
							case 2 : {
								for (int j = (0); j < (6); j++) {
									drawArc(graphics, 0xffffff, (x - 168) + j,
											(y - 168) + j, 336 - (j << 1), 336
													- (j << 1), 0, 360);
								}
								for (int j = (0); j < (12); j++) {
									drawArc(graphics, 0x6666FF, (x - 136) + j,
											(y - 136) + j, 272 - (j << 1), 272
													- (j << 1), 0, 360);
								}
								break;
							}
							case 3 : {
								fillCircle(graphics, 0xffffff, x - 184, y - 184,
										368, 368, 0, 360);
								for (int j = (0); j < (12); j++) {
									drawArc(graphics, 0xCC99FF, (x - 136) + j,
											(y - 136) + j, 272 - (j << 1), 272
													- (j << 1), 0, 360);
								}
								break;
							}
							case 4 : {
								fillCircle(graphics, 0xffffff, x - 136, y - 136,
										272, 272, 0, 360);
								break;
							}
							case 5 : {
								fillCircle(graphics, 0xffffff, x - 64, y - 64,
										128, 128, 0, 360);
								break;
							}
							case 6 : {
								fillCircle(graphics, 0xffffff, x - 12, y - 12,
										24, 24, 0, 360);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 39 - 41

					case 39 :
					case 40 :
					case 41 : {
						final int ctCircleColour[][] = {
								{0xffffff, 0xFFCCFF, 0xFF99FF, 0xFF33FF,
										0x9933FF},
								{0xFF66FF, 0xFF66FF, 0xFF6600, 0xFF6600,
										0xCC0099},
								{0xffff00, 0xffff00, 0xFFCC00, 0xFFCC00,
										0xFF9900},
						};
						// Type 39 uses row 0 of ctCircleColour, 40 row 1 and 41 row 2. Frames 0 to
						// 6 grow from an 8-pixel dot to a 44-pixel ring; later frames draw
						// nothing.
						final int colorIdx = (effects[i][EACHEFF_TYPE] - 39);
						switch (frameIdx) {
							case 0 : {
								fillCircle(graphics, 0xffffff, x - 4, y - 4, 8,
										8, 0, 360);
								break;
							}
							case 1 : {
								for (int j = (0); j < (2); j++) {
									drawArc(graphics, 0xffffff, (x - 8) + j,
											(y - 8) + j, 16 - (j << 1),
											16 - (j << 1), 0, 360);
								}
								break;
							}
							case 2 : {
								for (int j = (0); j < (2); j++) {
									drawArc(graphics, ctCircleColour[colorIdx][0],
											(x - 10) + j, (y - 10) + j, 20
													- (j << 1), 20 - (j << 1),
											0, 360);
								}
								break;
							}
							case 3 : {
								for (int j = (0); j < (2); j++) {
									drawArc(graphics, ctCircleColour[colorIdx][1],
											(x - 15) + j, (y - 15) + j, 30
													- (j << 1), 30 - (j << 1),
											0, 360);
								}
								break;
							}
							case 4 : {
								for (int j = (0); j < (2); j++) {
									drawArc(graphics, ctCircleColour[colorIdx][2],
											(x - 17) + j, (y - 17) + j, 34
													- (j << 1), 34 - (j << 1),
											0, 360);
								}
								break;
							}
							case 5 : {
								drawArc(graphics, ctCircleColour[colorIdx][3],
										x - 21, y - 21, 42, 42,
										0, 360);

								break;
							}
							case 6 : {
								drawArc(graphics, ctCircleColour[colorIdx][4],
										x - 22, y - 22, 44, 44, 0, 360);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 42 - 44

					case 42 :
					case 43 :
					case 44 : {
						final int ctItemColour[][] = {
								{0x99CCCC, 0xCCFFCC, 0x99CCCC, 0x999999,
										0x666666, 0x333366, 0x666666, 0x999999
								},
								{0x99CC33, 0xCCCC33, 0x99CC33, 0x669900,
										0x336600, 0x006600, 0x336600, 0x669900
								},
								{0x6633CC, 0x9933CC, 0x6633CC, 0x330099,
										0x003366, 0x000066, 0x003366, 0x330099
								},
						};
						// The ellipse is PARAM5 by PARAM6 pixels centred on x,y. The half sizes
						// truncate, so a width of 5 starts at x - 2. The colour cycles through the
						// eight entries of the type's row.
						fillCircle(graphics, ctItemColour[effects[i][EACHEFF_TYPE]
						                                             - 42][frameIdx & 0x07], x
								- (effects[i][EACHEFF_PARAM5]) / 2, y - (effects[i][EACHEFF_PARAM6])
								/ 2, (effects[i][EACHEFF_PARAM5]),
								(effects[i][EACHEFF_PARAM6]), 0, 360);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 45

					case 45 : {
						// Frame 0, or PARAM7 of 0, shows the 16-pixel dot. Otherwise the disc
						// swaps between 64 pixels on odd frames and 68 on even ones.
						if (frameIdx == (0) || effects[i][EACHEFF_PARAM7] == 0) {
							fillCircle(graphics, 0, x - 8, y - 8, 16, 16, 0,
									360);
						} else if ((frameIdx & 0x01) != 0) {
							fillCircle(graphics, 0, x - 32, y - 32, 64, 64, 0,
									360);
						} else {
							fillCircle(graphics, 0, x - 34, y - 34, 68, 68, 0,
									360);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 46

					case 46 : {
						if ((frameIdx & 0x01) == 0) {
							fillCircle(graphics, 0, x - 32, y - 32, 64, 64, 0,
									360);
						} else {
							fillCircle(graphics, 0x330066, x - 34, y - 34, 68,
									68, 0, 360);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 47 - 52

					case 47 :
					case 48 :
					case 49 :
					case 50 :
					case 51 :
					case 52 : {
						// Three pairs share tiles: 47 and 48 use idx 0, 49 and 50 idx 1, and 51
						// and 52 idx 2. 8-pixel tiles step by idx << 3 and 16-pixel tiles by idx
						// << 4.
						final int idx = (effects[i][EACHEFF_TYPE] - 47) / 2;
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22], 32
										+ (idx << 3), 120, 8, 8, Sprite.TRANS_NONE,
										x, y, 3);
								break;
							}
							case 1 : {
								drawImageLayers(graphics, spriteImages[22],
										48 + (idx << 3), 120, 8, 8, x, y);
								break;
							}
							case 2 : {
								drawImageLayers(graphics, spriteImages[22],
										32 + (idx << 4), 136, 16, 16, x, y);
								break;
							}
							case 3 : {
								switch (effects[i][EACHEFF_TYPE]) {
									case 47 :
									// The two halves meet at x: the plain copy is right-anchored
									// and its mirror left-anchored. Types 49 and 50 do the same
									// vertically with quarter turns.
									case 48 : {
										drawRegionAt(graphics, spriteImages[22],
												32 + (idx << 4), 128, 16, 8,
												Sprite.TRANS_NONE, x, y, Graphics.RIGHT
														| Graphics.VCENTER);
										drawRegionAt(graphics, spriteImages[22],
												32 + (idx << 4), 128, 16, 8,
												Sprite.TRANS_MIRROR, x, y, Graphics.LEFT
														| Graphics.VCENTER);
										break;
									}
									case 49 :
									case 50 : {
										drawRegionAt(graphics, spriteImages[22],
												32 + (idx << 4), 128, 16, 8,
												Sprite.TRANS_ROT90, x, y,
												Graphics.BOTTOM | Graphics.HCENTER);
										drawRegionAt(graphics, spriteImages[22],
												32 + (idx << 4), 128, 16, 8,
												Sprite.TRANS_ROT270, x,
												y, Graphics.TOP
														| Graphics.HCENTER);
										break;
									}
									case 51 :
									case 52 : {
										drawRegionAt(graphics, spriteImages[22],
												32 + (idx << 3), 120, 8, 8,
												Sprite.TRANS_NONE, x, y, 3);
										break;
									}
								}
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 53

					case 53 :
					{
						switch (frameIdx) {
							case 0 : {
								drawImageLayers(graphics, spriteImages[22],
										224, 120, 16, 16, x, y);
								break;
							}
							case 1 : {
								drawImageLayers(graphics, spriteImages[22],
										232, 136, 8, 8, x, y);
								break;
							}
							case 2 : {
								drawRegionAt(graphics, spriteImages[22],
										232, 144, 8, 8, Sprite.TRANS_NONE, x, y, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 54

					case 54 :
					case 55 :
					{
						final int anim = 23 + (effects[i][EACHEFF_TYPE] - 54);
						// Four copies sit at quarter-turn positions around x,y and move outward
						// each frame. The top copy is at (x + 3, y - 14) on frame 1, (x + 6, y -
						// 17) on frame 2 and (x + 12, y - 20) on frame 3.
						switch (frameIdx) {
							case 0 : {
								drawImageLayers(graphics, spriteImages[anim], 112,
										32, 8, 8, x, y - 8);
								drawImageLayers(graphics, spriteImages[anim], 112,
										32, 8, 8, x + 8, y);
								drawImageLayers(graphics, spriteImages[anim], 112,
										32, 8, 8, x, y + 8);
								drawImageLayers(graphics, spriteImages[anim], 112,
										32, 8, 8, x - 8, y);
								break;
							}
							case 1 : {
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x + 3, y
												- 8 - 6, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x + 8 + 6, y
												+ 3, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x - 3, y
												+ 8 + 6, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x - 8 - 6, y
												- 3, 3);
								break;
							}
							case 2 : {
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x + 3 + 3, y
												- 8 - 6 - 3, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x + 8 + 6 + 3, y
												+ 3 + 3, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x - 3 - 3, y
												+ 8 + 6 + 3, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 56,
										8, 8, Sprite.TRANS_NONE, x - 8 - 6 - 3, y
												- 3 - 3, 3);
								break;
							}
							case 3 : {
								drawRegionAt(graphics, spriteImages[anim], 72, 64,
										8, 8, Sprite.TRANS_NONE, x + 3 + 3 + 6, y
												- 8 - 6 - 3 - 3, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 64,
										8, 8, Sprite.TRANS_NONE, x + 8 + 6 + 3
												+ 3, y + 3 + 3 + 6, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 64,
										8, 8, Sprite.TRANS_NONE, x - 3 - 3 - 6, y
												+ 8 + 6 + 3 + 3, 3);
								drawRegionAt(graphics, spriteImages[anim], 72, 64,
										8, 8, Sprite.TRANS_NONE, x - 8 - 6 - 3
												- 3, y - 3 - 3 - 6, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 56 - 57

					case 56 :
					case 57 : {
						switch (frameIdx) {
							case 0 : {
								// Type 56 is drawn in greens and 57 in reds. From frame 1 both
								// switch to the layered tile of image 23 or 24.
								if (effects[i][EACHEFF_TYPE] == 56) {
									drawArc(graphics, 0x00FF33, x - 17, y
											- 17, 34, 34, 0, 360);
									drawArc(graphics, 0x00FF33, x - 16, y
											- 16, 32, 32, 0, 360);
									drawArc(graphics, 0x00CC33, x - 21, y
											- 21, 42, 42, 0, 360);
								} else {
									drawArc(graphics, 0xFF0000, x - 17, y
											- 17, 34, 34, 0, 360);
									drawArc(graphics, 0xFF0000, x - 16, y
											- 16, 32, 32, 0, 360);
									drawArc(graphics, 0xCC0000, x - 21, y
											- 21, 42, 42, 0, 360);
								}
								break;
							}
							default : {
								drawImageLayers(graphics, spriteImages[23
										+ (effects[i][EACHEFF_TYPE] - 56)], 112,
										32, 8, 8, x, y);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 58 - 59

					case 58 :
					case 59 : {
						final int idx = effects[i][EACHEFF_TYPE] - 58;
						final int ctcircle[][] = {
								{0x00FF33, 0x00CC33, 0x66FF00},
								{0xFF0000, 0xCC0000,
										0xFF3399}
						};
						// PARAM7 of 0 shows a white dot and 1 the row's third colour. Larger
						// values alternate the first and second colours on even and odd PARAM7.
						if (effects[i][EACHEFF_PARAM7] == 0) {
							fillCircle(graphics, 0xffffff, x - 4, y - 4, 8, 8,
									0, 360);
						} else if (effects[i][EACHEFF_PARAM7] == 1) {
							fillCircle(graphics, ctcircle[idx][2], x - 10, y
									- 10, 20, 20, 0, 360);
						} else if ((effects[i][EACHEFF_PARAM7] & 0x01) == 0) {
							fillCircle(graphics, ctcircle[idx][0], x - 19, y
									- 19, 38, 38, 0, 360);
						} else {
							fillCircle(graphics, ctcircle[idx][1], x - 17, y
									- 17, 34, 34, 0, 360);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 60

					case 60 : {
						if (frameIdx == (0) || effects[i][EACHEFF_PARAM7] == 0) {
							// Frame 0, or PARAM7 of 0, gives a 9-pixel strip. Frame 1, or PARAM7
							// of 1, gives a 104-pixel strip. Both start 120 pixels left of x and
							// span screenWidth.
							fillRectangle(graphics, 0xFFFFFF, x - 120, y - 4,
									screenWidth, 9);
						} else if (frameIdx == (1)
								|| effects[i][EACHEFF_PARAM7] == 1) {
							fillRectangle(graphics, 0xFFFFFF, x - 120, y - 52,
									screenWidth, 104);
						} else {
							// offset is how far the band's top edge moves down. It is 0, 8, ... 40
							// over frames 2 to 7, then PARAM7 * 8 while PARAM7 is below 6,
							// otherwise 48. The height shrinks by the same amount, so the bottom
							// stays at y + 68.
							int offset = 48;
							if (frameIdx < 8) {
								offset = (frameIdx - 2) << 3;
							} else if (effects[i][EACHEFF_PARAM7] < 6) {
								offset = effects[i][EACHEFF_PARAM7] << 3;
							}

							fillRectangle(graphics, 0xFFFFFF, x - 120, y
									- 68 + offset, screenWidth, 136 - offset);
							if (offset > 0) {
								// Thirty 8-pixel tiles cover 240 pixels from x - 120 along the
								// band's top. Each tile reads offset rows ending at row 144 of the
								// sheet, so offset 16 reads rows 128 to 143.
								for (int j = (0); j < (30); j++) {
									drawRegionAt(graphics, spriteImages[22],
											144, 96 + (48 - offset), 8, offset,
											Sprite.TRANS_NONE, x - 120 + (j << 3), y
													- 68, Graphics.TOP | Graphics.LEFT);
								}
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 61

					case 61 :
					{
						// Frame 0 draws a thin beam stopping 40 pixels above y. Every later frame
						// reaches from the top edge down to y. From frame 1, PARAM7 of 3 picks the
						// medium beam. Otherwise frame 2 is narrow, PARAM7 at or below 1 gives the
						// 2-pixel line, and other values give the 24-pixel beam.
						if (frameIdx == (0)) {
							fillRectangle(graphics, 0x33FF00, x - 2, 0, 4, y - 40);
							fillRectangle(graphics, 0x009900, x - 1, 0, 2, y - 40);
						} else if (frameIdx == (1)
								|| effects[i][EACHEFF_PARAM7] == 3) {
							fillRectangle(graphics, 0xFF9900, x - 8, 0, 16, y);
							fillRectangle(graphics, 0xFFFF00, x - 7, 0, 14, y);
							fillRectangle(graphics, 0x33FF00, x - 6, 0, 12, y);
							fillRectangle(graphics, 0x009900, x - 5, 0, 10, y);
							fillRectangle(graphics, 0x000000, x - 4, 0, 8, y);
						} else if (frameIdx == (2)) {
							fillRectangle(graphics, 0xFF9900, x - 4, 0, 8, y);
							fillRectangle(graphics, 0xFFFF00, x - 3, 0, 6, y);
							fillRectangle(graphics, 0x33FF00, x - 2, 0, 4, y);
							fillRectangle(graphics, 0x009900, x - 1, 0, 2, y);
						} else if (effects[i][EACHEFF_PARAM7] <= 1) {
							fillRectangle(graphics, 0x33FF00, x - 1, 0, 2, y);
						} else {
							fillRectangle(graphics, 0xFF9900, x - 12, 0, 24, y);
							fillRectangle(graphics, 0xFFFF00, x - 11, 0, 22, y);
							fillRectangle(graphics, 0x33FF00, x - 10, 0, 20, y);
							fillRectangle(graphics, 0x009900, x - 9, 0, 18, y);
							fillRectangle(graphics, 0x000000, x - 8, 0, 16, y);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 62 - 63

					case 62 :
					case 63 : {
						// Keyed on PARAM7. 0 places four bullets 8 pixels out from x,y in a
						// pinwheel, 1 at 12 pixels and 2 at 16. Type 63 reads its bullet 8 pixels
						// right of type 62's. Values above 2 draw nothing.
						switch (effects[i][EACHEFF_PARAM7]) {
							case 0 :
							{
								final int bullet_index = 88
										+ ((effects[i][EACHEFF_TYPE] - 62) << 3);

								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8, Sprite.TRANS_NONE,
										x - 2, y - 16 + 4 + 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8, Sprite.TRANS_NONE,
										x + 16 - 4 - 4, y - 2, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8, Sprite.TRANS_NONE,
										x + 2, y + 16 - 4 - 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8, Sprite.TRANS_NONE,
										x - 16 + 4 + 4, y + 2, 3);
								break;
							}
							case 1 :
							{
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x - 2, y - 16 + 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x + 16 - 4, y - 2, 3);
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x + 2, y + 16 - 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x - 16 + 4, y + 2, 3);
								break;
							}
							case 2 :
							{
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x, y - 16, 3);
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x + 16, y, 3);
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x, y + 16, 3);
								drawRegionAt(graphics, spriteImages[22],
										80, 128, 8, 8, Sprite.TRANS_NONE,
										x - 16, y, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 64 - 65

					case 64 :
					case 65 : {
						// This is the diagonal counterpart. PARAM7 of 0 and 1 place four bullets
						// toward the corners of a 32-pixel box. 2 and 3 draw pairs of mirrored
						// halves, right- and left-anchored (10 and 6): nearer the centre for 2,
						// and at x±16, y±16 for 3.
						switch (effects[i][EACHEFF_PARAM7]) {
							case 0 :
							{
								final int bullet_index = 88
										+ ((effects[i][EACHEFF_TYPE] - 64) << 3);

								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8,
										Sprite.TRANS_NONE, x - 16 + 4 + 4, y - 16
												+ 7 + 2, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8,
										Sprite.TRANS_NONE, x + 16 - 7 - 2, y - 16
												+ 4 + 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8,
										Sprite.TRANS_NONE, x - 16 + 7 + 2, y + 16
												- 4 - 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 128, 8, 8,
										Sprite.TRANS_NONE, x + 16 - 4 - 4, y + 16
												- 7 - 2, 3);
								break;
							}
							case 1 :
							{
								final int bullet_index = 112
										+ ((effects[i][EACHEFF_TYPE] - 64) << 3);

								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 136, 16, 16,
										Sprite.TRANS_NONE, x - 16 + 4 + 4, y - 16
												+ 7 + 2, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 136, 16, 16,
										Sprite.TRANS_NONE, x + 16 - 7 - 2, y - 16
												+ 4 + 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 136, 16, 16,
										Sprite.TRANS_NONE, x - 16 + 7 + 2, y + 16
												- 4 - 4, 3);
								drawRegionAt(graphics, spriteImages[22],
										bullet_index, 136, 16, 16,
										Sprite.TRANS_NONE, x + 16 - 4 - 4, y + 16
												- 7 - 2, 3);
								break;
							}
							case 2 :
							{
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x - 16 + 4, y - 16 + 7, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x - 16 + 4, y - 16 + 7, 6);

								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x + 16 - 7, y - 16 + 4, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x + 16 - 7, y - 16 + 4, 6);

								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x - 16 + 7, y + 16 - 4, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x - 16 + 7, y + 16 - 4, 6);

								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x + 16 - 4, y + 16 - 7, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x + 16 - 4, y + 16 - 7, 6);
								break;
							}
							case 3 :
							{
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x - 16, y - 16, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x - 16, y - 16, 6);

								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x + 16, y - 16, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x + 16, y - 16, 6);

								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x - 16, y + 16, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x - 16, y + 16, 6);

								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_NONE,
										x + 16, y + 16, 10);
								drawRegionAt(graphics, spriteImages[22],
										152, 96, 8, 16, Sprite.TRANS_MIRROR,
										x + 16, y + 16, 6);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 66

					case 66 : {
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22],
										200, 144, 8, 8, Sprite.TRANS_NONE, x, y, 3);
								break;
							}
							case 1 :
							case 2 :
							case 3 : {
								// Frames 1 to 3 read x = 176, 184 and 192.
								drawImageLayers(graphics, spriteImages[22],
										168 + (frameIdx << 3), 144, 8, 8, x, y);
								break;
							}
							case 4 : {
								for (int j = (0); j < (4); j++) {
									drawRegionAt(graphics, spriteImages[22],
											160, 144, 8, 8, Sprite.TRANS_NONE,
											x - 5 + ((j & 0x01) * 11), y - 5
													+ (j / 2) * 11, 3);
								}
								break;
							}
							case 5 : {
								for (int j = (0); j < (4); j++) {
									drawRegionAt(graphics, spriteImages[22],
											152, 144, 8, 8, Sprite.TRANS_NONE,
											x - 7 + ((j & 0x01) * 15), y - 7
													+ (j / 2) * 15, 3);
								}
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 67

					case 67 :
					{
						drawRegionAt(graphics, spriteImages[22], 200,
								144, 8, 8, Sprite.TRANS_NONE, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 68

					case 68 :
					{
						// Type 68 anchors its halves at the bottom (40, 36), so it rises above y.
						// Type 69 anchors at the top (24, 20) and hangs below. After frame 10,
						// PARAM7 of 2 or more cycles tiles, while 1 and 0 draw arcs of two sizes.
						if (frameIdx <= 10) {
							drawRegionAt(graphics, spriteImages[22], 0, 48,
									24, 8, Sprite.TRANS_NONE, x, y, 40);
							drawRegionAt(graphics, spriteImages[22], 0, 48,
									24, 8, Sprite.TRANS_MIRROR, x, y, 36);
						} else {
							if (effects[i][EACHEFF_PARAM7] >= 2) {
								// Frames 11, 12 and 13 read rows 64, 80 and 48, then the cycle
								// repeats.
								final int anim = 48 + (((frameIdx - 10) % 3) << 4);
								drawRegionAt(graphics, spriteImages[22], 0,
										anim, 24, 8, Sprite.TRANS_NONE, x, y, 40);
								drawRegionAt(graphics, spriteImages[22], 0,
										anim, 24, 8, Sprite.TRANS_MIRROR, x, y, 36);
							} else if (effects[i][EACHEFF_PARAM7] == 1) {
								drawArc(graphics, 0xffffff, x - 32, y - 12, 64, 24, 0, 180);
								drawArc(graphics, 0xffffff, x - 31, y - 11, 62, 22, 0, 180);
								drawArc(graphics, 0xffffff, x - 30, y - 10, 60, 20, 0, 180);
							} else if (effects[i][EACHEFF_PARAM7] == 0) {
								drawArc(graphics, 0xffffff, x - 40, y - 16, 80, 32, 0, 180);
								drawArc(graphics, 0xffffff, x - 39, y - 15, 78, 30, 0, 180);
								drawArc(graphics, 0xffffff, x - 38, y - 14, 76, 28, 0, 180);
							}

						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 69

					case 69 : {
						if (frameIdx <= 10) {
							drawRegionAt(graphics, spriteImages[22], 0, 56,
									24, 8, Sprite.TRANS_NONE, x, y, 24);
							drawRegionAt(graphics, spriteImages[22], 0, 56,
									24, 8, Sprite.TRANS_MIRROR, x, y, 20);
						} else {
							if (effects[i][EACHEFF_PARAM7] >= 2) {
								// Frames 11, 12 and 13 read rows 72, 88 and 56, then the cycle
								// repeats.
								final int anim = 56 + (((frameIdx - 10) % 3) << 4);
								drawRegionAt(graphics, spriteImages[22], 0,
										anim, 24, 8, Sprite.TRANS_NONE, x, y, 24);
								drawRegionAt(graphics, spriteImages[22], 0,
										anim, 24, 8, Sprite.TRANS_MIRROR, x, y, 20);
							} else if (effects[i][EACHEFF_PARAM7] == 1) {
								drawArc(graphics, 0xffffff, x - 32, y - 12, 64, 24,
										180, 360);
								drawArc(graphics, 0xffffff, x - 31, y - 11, 62, 22,
										180, 360);
								drawArc(graphics, 0xffffff, x - 30, y - 10, 60, 20,
										180, 360);
							} else if (effects[i][EACHEFF_PARAM7] == 0) {
								drawArc(graphics, 0xffffff, x - 40, y - 16, 80, 32,
										180, 360);
								drawArc(graphics, 0xffffff, x - 39, y - 15, 78, 30,
										180, 360);
								drawArc(graphics, 0xffffff, x - 38, y - 14, 76, 28,
										180, 360);
							}

						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 70 - 71

					case 70 :
					case 71 :
					{
						final int tempidx = 30
								+ (effects[i][EACHEFF_TYPE] - 70);
						int animFrameTile;
						// Unlike types 10 and 11, the tile keeps stepping 24 pixels every frame
						// with no upper frame limit.
						animFrameTile = frameIdx * 24;
						drawRegionAt(graphics, spriteImages[tempidx],
								animFrameTile, 0, 24, 24, Sprite.TRANS_NONE,
								x - 2, y - 2, 40);
						drawRegionAt(graphics, spriteImages[tempidx],
								animFrameTile, 0, 24, 24,
								Sprite.TRANS_MIRROR, x + 2, y - 2, 36);
						drawRegionAt(graphics, spriteImages[tempidx],
								animFrameTile, 0, 24, 24, Sprite.TRANS_MIRROR_ROT180,
								x - 2, y + 2, 24);
						drawRegionAt(graphics, spriteImages[tempidx],
								animFrameTile, 0, 24, 24,
								Sprite.TRANS_ROT180, x + 2, y + 2,
								20);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 72

					case 72 : {
						drawRegionAt(graphics, spriteImages[22], 112,
								112, 8, 8, Sprite.TRANS_NONE, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 73

					case 73 : {
						drawRegionAt(graphics, spriteImages[22], 80,
								128, 8, 8, Sprite.TRANS_NONE, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 74,75

					case 74 :
					case 75 : {
						final int animIdx = 23
								+ (effects[i][EACHEFF_TYPE] - 74);
						int index;
						// index is a direction in 64 steps. Type 74 starts at 40 and advances one
						// step per frame. Type 75 steps back one per frame down to -17, then one
						// per two frames down to -20, then holds at -22, -23 and finally -24. On
						// frames 18 and 19 it is -18, which the mask turns into 46.
						if (effects[i][EACHEFF_TYPE] == 74) {
							index = frameIdx + 40;
						} else if (frameIdx <= 17) {
							index = 0 - frameIdx;
						} else if (frameIdx <= 23) {
							index = -18 - ((frameIdx - 18) / 2);
							index &= 0x3F;
						} else if (frameIdx <= 26) {
							index = -22;
						} else if (frameIdx <= 30) {
							index = -23;
						} else {
							index = -24;
						}
						// wrap the direction into 0..63
						if (index > 63) {
							index &= 0x3F;
						}
						// Negative directions are brought into range by adding 64, so -22 becomes
						// 42 and -24 becomes 40. After this, index is always 0..63 and index >> 3
						// is always 0..7.
						while (index < 0) {
							index += 64;
						}
						// The low three bits choose the layout of the outer segment. 0 and 4 are
						// vertical, 2 and 6 horizontal, and odd values diagonal; the transform and
						// signs pick the side. For example, index 46 gives 6 here (horizontal,
						// mirrored, drawn to the left of x) and 5 in the second switch.
						switch (index & 0x07) {
							case 2 :
							case 6 : {
								int spriteTransform;
								int directionX;

								if ((index & 0x07) == 2) {
									spriteTransform = Sprite.TRANS_NONE;
									directionX = 1;
								} else {
									spriteTransform = Sprite.TRANS_MIRROR;
									directionX = -1;
								}
								drawRegionAt(graphics, spriteImages[animIdx], 56, 48,
										24, 8, spriteTransform, x + 28 * directionX,
										y, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 56, 48,
										8, 8, Sprite.TRANS_NONE, x + 12 * directionX,
										y, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 56, 48,
										8, 8, Sprite.TRANS_NONE, x + 4 * directionX,
										y, 3);
								break;
							}
							case 1 :
							case 3 :
							case 5 :
							case 7 : {
								int spriteTransform;
								int directionX;
								int directionY;

								switch (index & 0x07) {
									case 3 : {
										spriteTransform = Sprite.TRANS_MIRROR_ROT180;
										directionX = 1;
										directionY = 1;
										break;
									}
									case 5 : {
										spriteTransform = Sprite.TRANS_ROT180;
										directionX = -1;
										directionY = 1;
										break;
									}
									case 7 : {
										spriteTransform = Sprite.TRANS_MIRROR;
										directionX = -1;
										directionY = -1;
										break;
									}
									// Value 1 falls through to here: up and to the right, with no
									// transform.
									default : {
										spriteTransform = Sprite.TRANS_NONE;
										directionX = 1;
										directionY = -1;
										break;
									}
								}
								drawRegionAt(graphics, spriteImages[animIdx], 56, 56,
										16, 16, spriteTransform, x + 16 * directionX, y + 16
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 56, 64,
										8, 8, spriteTransform, x + 4 * directionX, y + 4
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 56, 56,
										8, 8, spriteTransform, x + 4 * directionX, y + 12
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 56, 56,
										8, 8, spriteTransform, x + -4 * directionX, y + 4
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 64, 64,
										8, 8, spriteTransform, x + 12 * directionX, y + 4
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 64, 64,
										8, 8, spriteTransform, x + 4 * directionX, y + -4
												* directionY, 3);
								break;
							}
							case 0 :
							case 4 : {

								int spriteTransform;
								int directionY;

								if ((index & 0x07) == 0) {
									spriteTransform = Sprite.TRANS_NONE;
									directionY = -1;
								} else {
									spriteTransform = Sprite.TRANS_MIRROR_ROT180;
									directionY = 1;
								}
								drawRegionAt(graphics, spriteImages[animIdx], 48, 48,
										8, 24, spriteTransform, x, y + 28 * directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 48, 64,
										8, 8, Sprite.TRANS_NONE, x, y + 12 * directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 48, 64,
										8, 8, Sprite.TRANS_NONE, x, y + 4 * directionY, 3);
								break;
							}
						}

						// The high three bits choose the inner segment from the same eight-way
						// table, with shorter offsets (12 and 8 instead of 28 and 16). The two
						// segments can therefore point different ways.
						switch (index >> 3) {
							case 2 :
							case 6 : {
								int spriteTransform;
								int directionX;

								if (index >> 3 == 2) {
									spriteTransform = Sprite.TRANS_NONE;
									directionX = 1;
								} else {
									spriteTransform = Sprite.TRANS_MIRROR;
									directionX = -1;
								}
								drawRegionAt(graphics, spriteImages[animIdx], 56, 48,
										24, 8, spriteTransform, x + 12 * directionX,
										y, 3);
								break;
							}

							case 1 :
							case 3 :
							case 5 :
							case 7 : {
								int spriteTransform;
								int directionX;
								int directionY;

								switch (index >> 3) {

									case 3 : {
										spriteTransform = Sprite.TRANS_MIRROR_ROT180;
										directionX = 1;
										directionY = 1;
										break;
									}
									case 5 : {
										spriteTransform = Sprite.TRANS_ROT180;
										directionX = -1;
										directionY = 1;
										break;
									}
									case 7 : {
										spriteTransform = Sprite.TRANS_MIRROR;
										directionX = -1;
										directionY = -1;
										break;
									}
									// As above, value 1 lands here: up and to the right, with no
									// transform.
									default : {
										spriteTransform = Sprite.TRANS_NONE;
										directionX = 1;
										directionY = -1;
										break;
									}
								}
								drawRegionAt(graphics, spriteImages[animIdx], 56, 56,
										16, 16, spriteTransform, x + 8 * directionX, y + 8
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 56, 56,
										8, 8, spriteTransform, x + -4 * directionX, y + 4
												* directionY, 3);
								drawRegionAt(graphics, spriteImages[animIdx], 64, 64,
										8, 8, spriteTransform, x + 4 * directionX, y + -4
												* directionY, 3);
								break;
							}

							case 0 :
							case 4 : {
								int spriteTransform;
								int directionY;

								if (index >> 3 == 0) {
									spriteTransform = Sprite.TRANS_NONE;
									directionY = -1;
								} else {
									spriteTransform = Sprite.TRANS_MIRROR_ROT180;
									directionY = 1;
								}
								drawRegionAt(graphics, spriteImages[animIdx], 48, 48,
										8, 24, spriteTransform, x, y + 12 * directionY, 3);
								break;
							}
						}

						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 76

					case 76 : {
						fillRectangle(graphics, 0xFFFFFF, x - 120, y - 92,
								screenWidth, 160);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 77

					case 77 : {
						// Frames 0 and 1 draw a grey line 32 and then 112 pixels down from y - 92.
						// Later frames follow PARAM7: 10 or more a 2-pixel grey line, 9 a 4-pixel
						// one, 1 to 8 a 6-pixel black bar and 0 a white bar, all 160 pixels tall.
						// Negative PARAM7 draws nothing.
						if (frameIdx == (0)) {
							fillRectangle(graphics, 0x666666, x - 1, y - 92, 2,
									32);
						} else if (frameIdx == (1)) {
							fillRectangle(graphics, 0x666666, x - 1, y - 92, 2,
									112);
						} else
						{
							int _eff_subframe = effects[i][EACHEFF_PARAM7];
							if (_eff_subframe >= 10) {
								fillRectangle(graphics, 0x666666, x - 1, y - 92,
										2, 160);
							} else if (_eff_subframe == 9) {
								fillRectangle(graphics, 0x666666, x - 2, y - 92,
										4, 160);
							} else if (_eff_subframe > 0) {
								fillRectangle(graphics, 0x000000, x - 3, y - 92,
										6, 160);
							} else if (_eff_subframe == 0) {
								fillRectangle(graphics, 0xFFFFFF, x - 3, y - 92,
										6, 160);
							}
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 78,79

					case 78 :
					case 79 : {
						// frameIdx & 3 of 0 draws the small tile. 1 to 3 draw 24-pixel tiles at x
						// = 152, 176 and 200.
						switch (frameIdx & 0x03) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22],
										200, 112, 8, 8, Transform, x, y, 3);
								break;
							}
							default : {
								drawRegionAt(graphics, spriteImages[22],
										128 + ((frameIdx & 0x03) * 24), 120,
										24, 24, Transform, x, y, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 80

					case 80 :
					case 81 : {
						if (frameIdx < 8) {
							// The loop test reduces to 3 - frameIdx <= tempframe, because PARAM7 -
							// (PARAM8 - 3) = 3 - frameIdx. Frame 0 draws only row 3, frame 1 rows
							// 3 and 2, and frames 3 to 7 all four rows. Row 3 sits lowest, at y +
							// 15, so the stack grows upward.
							int tempframe = 3;
							while (tempframe >= 0
									&& (effects[i][EACHEFF_PARAM7] - (effects[i][EACHEFF_PARAM8] - 3)) <= tempframe) {
								drawRegionAt(graphics, spriteImages[22], 128,
										80, 32, 16, Transform, x, y - 15 + tempframe
												* 10, 3);
								tempframe--;
							}
						} else if (frameIdx == (8)) {
							for (int j = (0); j < (4); j++) {
								drawRegionAt(graphics, spriteImages[22],
										112, 80, 16, 16, Transform, x, y - 15 + j
												* 10, 3);
							}
						} else if (frameIdx == (9)) {
							drawLine(graphics, 0xFFFFCC, x, y - 25, x, y + 23);
						} else if (frameIdx == (10)) {
							drawLine(graphics, 0xFF6633, x, y - 8, x, y + 7);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 82,83

					case 82 :
					case 83 : {
						// temp is 1 (TRANS_MIRROR_ROT180) for type 82 and 3 (TRANS_ROT180) for 83,
						// the vertical flip of each type's Transform. Frames 5 and 6 use it and
						// swap the side strips to y - 16 and y + 12 to match.
						final int temp = (effects[i][EACHEFF_TYPE] == 82 ? 1 : 3);
						switch (frameIdx) {
							case 0 : {
								// Frame 0 draws from just behind x across to the far edge on the
								// facing side. Frame 1 covers x - 120 to x + 119.
								if (effects[i][EACHEFF_TYPE] == 82) {
									drawLine(graphics, 0xFFFF33, x - 22, y, x
											+ 119, y);
								} else {
									drawLine(graphics, 0xFFFF33, x - 120,
											y, x + 21, y);
								}
								break;
							}
							case 1 : {
								drawLine(graphics, 0xFFFF33, x - 120, y,
										x + 119, y);
								break;
							}
							case 2 : {
								for (int j = (0); j < (10); j++) {
									// Ten 24-pixel tiles sit at offsets -108 to +108 times dir,
									// centred on x.
									drawRegionAt(graphics, spriteImages[22],
											216, 88, 24, 16, Transform, x
													+ (-108 + (j * 24))
													* dir, y, 3);
								}

								break;
							}
							case 3 :
							case 7 : {
								for (int j = (0); j < (10); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 48, 24, 24, Transform, x
													+ (-108 + (j * 24))
													* dir, y, 3);
								}
								for (int j = (0); j < (5); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 104, 24, 8, Transform, x
													+ (-100 + (j * 48))
													* dir, y + 16, 3);
									drawRegionAt(graphics, spriteImages[22],
											200, 80, 16, 16, Transform, x
													+ (-76 + (j * 48))
													* dir, y - 12, 3);
								}
								break;
							}
							case 4 :
							case 8 : {
								for (int j = (0); j < (10); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 72, 24, 16, Transform, x
													+ (-108 + (j * 24))
													* dir, y, 3);
								}

								for (int j = (0); j < (5); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 112, 24, 8, Transform, x
													+ (-100 + (j * 48))
													* dir, y + 16, 3);
									drawRegionAt(graphics, spriteImages[22],
											200, 96, 16, 16, Transform, x
													+ (-76 + (j * 48))
													* dir, y - 12, 3);
								}
								break;
							}

							case 5 : {
								for (int j = (0); j < (10); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 48, 24, 24, temp, x
													+ (-108 + (j * 24))
													* dir, y, 3);
								}
								for (int j = (0); j < (5); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 104, 24, 8, temp, x
													+ (-100 + (j * 48))
													* dir, y - 16, 3);
									drawRegionAt(graphics, spriteImages[22],
											200, 80, 16, 16, temp, x
													+ (-76 + (j * 48))
													* dir, y + 12, 3);
								}

								break;
							}
							case 6 : {
								for (int j = (0); j < (10); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 72, 24, 16, temp, x
													+ (-108 + (j * 24))
													* dir, y, 3);
								}
								for (int j = (0); j < (5); j++) {
									drawRegionAt(graphics, spriteImages[22],
											216, 112, 24, 8, temp, x
													+ (-100 + (j * 48))
													* dir, y - 16, 3);
									drawRegionAt(graphics, spriteImages[22],
											200, 96, 16, 16, temp, x
													+ (-76 + (j * 48))
													* dir, y + 12, 3);
								}
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 84,85

					case 84 :
					case 85 : {
						// Frames 0 to 5 add tiles between y - 66 and y + 66, more on each frame.
						// From frame 6 the zigzag band replaces them.
						if (frameIdx < 6) {
							drawRegionAt(graphics, spriteImages[22], 176, 60,
									24, 12, Transform, x, y - 66, 3);
							drawRegionAt(graphics, spriteImages[22], 188, 72,
									12, 24, Transform, x + (dir * -6), y - 60, 3);
							drawRegionAt(graphics, spriteImages[22], 176, 48,
									24, 12, Transform, x, y + 66, 3);
							drawRegionAt(graphics, spriteImages[22], 176, 72,
									12, 24, Transform, x + (dir * 6), y + 60, 3);

							if (frameIdx > 0) {
								drawRegionAt(graphics, spriteImages[22], 176, 96,
										12, 24, Transform, x + (dir * -18), y - 60, 3);
								drawRegionAt(graphics, spriteImages[22], 188, 96,
										12, 24, Transform, x + (dir * 18), y - 36, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 96,
										12, 24, Transform, x + (dir * -18), y + 36, 3);
								drawRegionAt(graphics, spriteImages[22], 188, 96,
										12, 24, Transform, x + (dir * 18), y + 60, 3);
							}
							if (frameIdx >= 2) {
								drawRegionAt(graphics, spriteImages[22], 176, 48,
										24, 24, Transform, x, y - 48, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 48,
										24, 24, Transform, x, y + 48, 3);
							}
							if (frameIdx >= 3) {
								drawRegionAt(graphics, spriteImages[22], 176, 48,
										24, 12, Transform, x, y - 30, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 72,
										12, 24, Transform, x + (dir * 6), y - 36, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 96,
										12, 24, Transform, x + (dir * -18), y - 12, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 60,
										24, 12, Transform, x, y + 30, 3);

								drawRegionAt(graphics, spriteImages[22], 188, 72,
										12, 24, Transform, x + (dir * -6), y + 36, 3);
								drawRegionAt(graphics, spriteImages[22], 188, 96,
										12, 24, Transform, x + (dir * 18), y + 12, 3);
							}
							if (frameIdx >= 4) {
								drawRegionAt(graphics, spriteImages[22], 176, 60,
										24, 12, Transform, x, y - 18, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 48,
										24, 12, Transform, x, y - 6, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 60,
										24, 12, Transform, x, y + 6, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 48,
										24, 12, Transform, x, y + 18, 3);

								drawRegionAt(graphics, spriteImages[22], 188, 72,
										12, 24, Transform, x + (dir * -6), y - 12, 3);
								drawRegionAt(graphics, spriteImages[22], 176, 72,
										12, 24, Transform, x + (dir * 6), y + 12, 3);

							}
						} else {

							int i_reverse = 0;
							int posX;

							// Type 84 starts at 11 with the offset shrinking, so the band moves
							// left. Type 85 starts at 12 with it growing.
							if (effects[i][EACHEFF_TYPE] == 84) {
								i_reverse = 1;
								posX = 23 - 12;
							} else {
								i_reverse = 0;
								posX = 12;
							}

							// zigzag band, the offset bounces between 0 and 23
							for (int j = (0); j < (144); j++) {

								drawLine(graphics, 0xFFFFFF, x - 24 + posX, y - 72
										+ j, x - 24 + posX + 24, y - 72 + j);

								if (i_reverse == 0) {
									posX++;
									if (posX > 23) {
										i_reverse = 1;
										posX = 23;
									}
								} else {
									posX--;
									if (posX < 0) {
										i_reverse = 0;
										posX = 0;
									}
								}
							}
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 86,87

					case 86 :
					case 87 : {
						switch (frameIdx) {
							case 0 : {
								fillRectangle(graphics, 0xFFFFFF, x - 1, 0, 2, y);
								break;
							}
							case 1 : {
								drawRegionAt(graphics, spriteImages[22], 24, 48,
										24, 24, 0, x, y - 16, 24);
								drawRegionAt(graphics, spriteImages[22], 24, 48,
										24, 24, 2, x, y - 16, 20);

								// The column from y up to the top edge is built from slices at
								// most 56 pixels tall. Each slice is anchored at its bottom centre
								// (33 = HCENTER | BOTTOM), so it stacks on the one below. Reading
								// from row 152 - h keeps every slice's bottom at row 152 of the
								// sheet. For y = 130 the slices are 56, 56 and 18; for y <= 0 no
								// column is drawn.
								int _h = y;
								while (_h > 0) {
									int theEffectH = (_h < 56 ? _h : 56);
									drawRegionAt(graphics, spriteImages[22], 16,
											152 - theEffectH, 16, theEffectH,
											Transform, x, _h, 33);
									_h -= theEffectH;
								}
								break;
							}
							case 2 : {
								drawRegionAt(graphics, spriteImages[22], 56, 96,
										16, 24, 0, x, y - 16, 24);
								drawRegionAt(graphics, spriteImages[22], 56, 96,
										16, 24, 2, x, y - 16, 20);

								// The first slice is capped at 32 pixels and read from rows ending
								// at 136. The remaining slices fall back to 56-pixel pieces ending
								// at row 152.
								int _h = y;
								if (_h > 0) {
									int theEffectH = (_h < 32 ? _h : 32);
									drawRegionAt(graphics, spriteImages[22], 16,
											136 - theEffectH, 16, theEffectH,
											Transform, x, _h, 33);
									_h -= theEffectH;

									while (_h > 0) {

										theEffectH = (_h < 56 ? _h : 56);
										drawRegionAt(graphics, spriteImages[22], 16,
												152 - theEffectH, 16, theEffectH,
												Transform, x, _h, 33);
										_h -= theEffectH;
									}
								}
								break;
							}

							case 3 : {
								drawRegionAt(graphics, spriteImages[22], 56, 96,
										16, 24, 0, x, y - 16, 24);
								drawRegionAt(graphics, spriteImages[22], 56, 96,
										16, 24, 2, x, y - 16, 20);

								// Here the first slice is capped at 8 pixels and ends at row 112.
								// The rest of the column uses the 56-pixel pieces.
								int _h = y;
								if (_h > 0) {
									int theEffectH = (_h < 8 ? _h : 8);
									drawRegionAt(graphics, spriteImages[22], 16,
											112 - theEffectH, 16, theEffectH,
											Transform, x, _h, 33);
									_h -= theEffectH;

									while (_h > 0) {

										theEffectH = (_h < 56 ? _h : 56);
										drawRegionAt(graphics, spriteImages[22], 16,
												152 - theEffectH, 16, theEffectH,
												Transform, x, _h, 33);
										_h -= theEffectH;
									}
								}
								break;
							}
							case 4 : {
								drawRegionAt(graphics, spriteImages[22], 24, 72,
										24, 24, 0, x, y - 16, 24);
								drawRegionAt(graphics, spriteImages[22], 24, 72,
										24, 24, 2, x, y - 16, 20);

								int _h = y;
								while (_h > 0) {
									int theEffectH = (_h < 56 ? _h : 56);
									drawRegionAt(graphics, spriteImages[22], 0,
											152 - theEffectH, 16, theEffectH,
											Transform, x, _h, 33);
									_h -= theEffectH;
								}
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 88,89

					case 88 :
					case 89 :
					{
						// 2 (TRANS_MIRROR) for type 88 and 0 (TRANS_NONE) for 89: always the
						// opposite of Transform, so the second half of the arrow mirrors the
						// first.
						final int arrowImgTransform = (effects[i][EACHEFF_TYPE] == 88 ? 2 : 0);
						// The source column moves 24 pixels per frame: 88, 112, 136, 160 and 184
						// for frames 0 to 4.
						final int anim = 88 + (frameIdx * 24);
						switch (frameIdx) {

							case 0 : {
								drawRegionAt(graphics, spriteImages[22], 120, 0,
										16, 16, Transform, x - dir * 4, y - 8, 33);
								drawRegionAt(graphics, spriteImages[22], 120, 0,
										8, 16, arrowImgTransform, x + dir * 8, y - 8, 33);
								drawRegionAt(graphics, spriteImages[22], 112, 40,
										24, 8, Transform, x - dir * 8, y, 33);
								drawRegionAt(graphics, spriteImages[22], 112, 40,
										16, 8, arrowImgTransform, x + dir * 12, y, 33);
								break;
							}
							case 1 :
							case 2 : {
								drawRegionAt(graphics, spriteImages[22], anim + 8,
										0, 16, 16, Transform, x - dir * 4, y - 48, 33);
								drawRegionAt(graphics, spriteImages[22], anim + 8,
										0, 8, 16, arrowImgTransform, x + dir * 8, y - 48, 33);

								for (int j = (0); j < (4); j++) {
									drawRegionAt(graphics, spriteImages[22],
											anim + 8, 16, 16, 8,
											Transform, x - dir * 4, y - 16
													- (j << 3), 33);
									drawRegionAt(graphics, spriteImages[22],
											anim + 8, 16, 8, 8,
											arrowImgTransform, x + dir * 8, y
													- 16 - (j << 3), 33);
								}
								drawRegionAt(graphics, spriteImages[22], anim,
										24, 24, 16, Transform, x - dir * 8, y, 33);
								drawRegionAt(graphics, spriteImages[22], anim,
										24, 16, 16, arrowImgTransform, x + dir * 12, y, 33);

								break;
							}
							case 3 :
							case 4 : {
								drawRegionAt(graphics, spriteImages[22], anim + 8,
										0, 16, 16, Transform, x - dir * 4, y - 48, 33);
								drawRegionAt(graphics, spriteImages[22], anim + 8,
										0, 8, 16, arrowImgTransform, x + dir * 8, y - 48, 33);

								for (int j = (0); j < (3); j++) {
									drawRegionAt(graphics, spriteImages[22],
											anim + 8, 16, 16, 8,
											Transform, x - dir * 4, y - 16
													- (j << 3), 33);
									drawRegionAt(graphics, spriteImages[22],
											anim + 8, 16, 8, 8,
											arrowImgTransform, x + dir * 8, y
													- 16 - (j << 3), 33);
								}

								drawRegionAt(graphics, spriteImages[22], anim,
										24, 24, 24, Transform, x - dir * 8, y, 33);
								drawRegionAt(graphics, spriteImages[22], anim,
										24, 16, 24, arrowImgTransform, x + dir * 12, y, 33);

								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 90-93

					case 90 :
					case 91 :
					case 92 :
					case 93 : {
						final int ctCLaserFollowColour[][] = {
								{204, 26316, 10040319, 16711935, 16738047,
										16764159, 16777215},
								{13423360, 10418176, 3536981, 1112253,
										6880214, 13434866, 16777215},
						};
						int ctDir;
						// Even offsets lean one way and odd the other. idx selects the colour row:
						// 90 and 91 use row 0, 92 and 93 row 1. Every line runs from y - 80 to y +
						// 79 with an 80-pixel horizontal run. The middle is filled with the
						// seventh colour every 2 pixels.
						if (((effects[i][EACHEFF_TYPE] - 90) & 0x01) == 0)
							ctDir = 1;
						else
							ctDir = -1;

						final int idx = (effects[i][EACHEFF_TYPE] - 90) / 2;

						drawLine(graphics, ctCLaserFollowColour[idx][0], x - ctDir
								* 18, y - 80, x - ctDir * 98, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][1], x - ctDir
								* 16, y - 80, x - ctDir * 96, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][2], x - ctDir
								* 14, y - 80, x - ctDir * 94, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][3], x - ctDir
								* 12, y - 80, x - ctDir * 92, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][4], x - ctDir
								* 10, y - 80, x - ctDir * 90, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][5], x - ctDir
								* 8, y - 80, x - ctDir * 88, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][5], x - ctDir
								* 6, y - 80, x - ctDir * 86, y + 79);

						for (int j = (0); j < (90); j += 2) {
							drawLine(graphics, ctCLaserFollowColour[idx][6], x
									+ (j - 4) * ctDir, y - 80, x + (j - 84) * ctDir,
									y + 79);
						}

						drawLine(graphics, ctCLaserFollowColour[idx][5], x + ctDir
								* 86, y - 80, x + ctDir * 6, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][5], x + ctDir
								* 88, y - 80, x + ctDir * 8, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][4], x + ctDir
								* 90, y - 80, x + ctDir * 10, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][3], x + ctDir
								* 92, y - 80, x + ctDir * 12, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][2], x + ctDir
								* 94, y - 80, x + ctDir * 14, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][1], x + ctDir
								* 96, y - 80, x + ctDir * 16, y + 79);
						drawLine(graphics, ctCLaserFollowColour[idx][0], x + ctDir
								* 98, y - 80, x + ctDir * 18, y + 79);

						// From frame 1 a second set is drawn one pixel over, filling the 2-pixel
						// gaps the first set leaves.
						if (frameIdx > 0) {

							drawLine(graphics, ctCLaserFollowColour[idx][0], x
									- (ctDir * 17), y - 80, x - (ctDir * 97), y
									+ 79);
							drawLine(graphics, ctCLaserFollowColour[idx][1], x
									- (ctDir * 15), y - 80, x - (ctDir * 95), y
									+ 79);
							drawLine(graphics, ctCLaserFollowColour[idx][2], x
									- (ctDir * 13), y - 80, x - (ctDir * 93), y
									+ 79);
							drawLine(graphics, ctCLaserFollowColour[idx][3], x
									- (ctDir * 11), y - 80, x - (ctDir * 91), y
									+ 79);
							drawLine(graphics, ctCLaserFollowColour[idx][4], x
									- (ctDir * 9), y - 80, x - (ctDir * 89), y
									+ 79);
							drawLine(graphics, ctCLaserFollowColour[idx][5], x
									- (ctDir * 7), y - 80, x - (ctDir * 87), y
									+ 79);
							drawLine(graphics, ctCLaserFollowColour[idx][5], x
									- (ctDir * 5), y - 80, x - (ctDir * 85), y
									+ 79);

							for (int j = (0); j < (90); j += 2) {
								drawLine(graphics, ctCLaserFollowColour[idx][6], x
										+ (j - 4 + 1) * ctDir, y - 80, x
										+ (j - 84 + 1) * ctDir, y + 79);
							}

							drawLine(graphics, ctCLaserFollowColour[idx][5], x
									+ (ctDir * 87), y - 80, x + (ctDir * 7), y + 79);
							drawLine(graphics, ctCLaserFollowColour[idx][5], x
									+ (ctDir * 89), y - 80, x + (ctDir * 9), y + 79);
							drawLine(graphics, ctCLaserFollowColour[idx][4], x
									+ (ctDir * 91), y - 80, x + (ctDir * 11), y + 79);
							drawLine(graphics, ctCLaserFollowColour[idx][3], x
									+ (ctDir * 93), y - 80, x + (ctDir * 13), y + 79);
							drawLine(graphics, ctCLaserFollowColour[idx][2], x
									+ (ctDir * 95), y - 80, x + (ctDir * 15), y + 79);
							drawLine(graphics, ctCLaserFollowColour[idx][1], x
									+ (ctDir * 97), y - 80, x + (ctDir * 17), y + 79);
							drawLine(graphics, ctCLaserFollowColour[idx][0], x
									+ (ctDir * 99), y - 80, x + (ctDir * 19), y + 79);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 94-95

					case 94 :
					case 95 : {
						switch (frameIdx) {
							case 0 : {
								// Frame 0 draws four tiles around x,y plus a centre tile. On later
								// frames the four pieces move outward along their diagonals: 4
								// pixels on frame 1, 5 more on frame 2, and up to 8 more on frame
								// 3. Frames above 3 draw nothing.
								drawRegionAt(graphics, spriteImages[23], 0, 48,
										24, 24, Sprite.TRANS_NONE, x + 8, y
												- 2 * 8, 3);
								drawRegionAt(graphics, spriteImages[23], 0, 48,
										24, 24, Sprite.TRANS_NONE, x + 2 * 8, y
												+ 1 * 8, 3);
								drawRegionAt(graphics, spriteImages[23], 0, 48,
										24, 24, Sprite.TRANS_NONE, x + -1 * 8, y
												+ 2 * 8, 3);
								drawRegionAt(graphics, spriteImages[23], 0, 48,
										24, 24, Sprite.TRANS_NONE, x + -2 * 8, y
												+ -1 * 8, 3);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x, y);
								break;
							}
							case 1 : {
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + 8 + 4, y - 2 * 8 - 4);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + 2 * 8 + 4, y + 1
												* 8 + 4);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + -1 * 8 - 4, y + 2
												* 8 + 4);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + -2 * 8 - 4, y + -1
												* 8 - 4);
								drawRegionAt(graphics, spriteImages[23], 0, 72,
										16, 16, Sprite.TRANS_NONE, x, y, 3);
								break;
							}
							case 2 : {
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + 8 + 4 + 5, y - 2
												* 8 - 4 - 5);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + 2 * 8 + 4 + 5, y
												+ 1 * 8 + 4 + 5);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + -1 * 8 - 4 - 5, y
												+ 2 * 8 + 4 + 5);
								drawImageLayers(graphics, spriteImages[23], 80,
										60, 12, 12, x + -2 * 8 - 4 - 5, y
												+ -1 * 8 - 4 - 5);
								break;
							}
							case 3 : {
								drawRegionAt(graphics, spriteImages[23], 0, 72,
										16, 16, Sprite.TRANS_NONE, x + 8 + 4 + 5
												+ 8, y - 2 * 8 - 4 - 5 - 3, 3);
								drawRegionAt(graphics, spriteImages[23], 0, 72,
										16, 16, Sprite.TRANS_NONE, x + 2 * 8 + 4 + 5
												+ 3, y + 1 * 8 + 4 + 5 + 8, 3);
								drawRegionAt(graphics, spriteImages[23], 0, 72,
										16, 16, Sprite.TRANS_NONE, x + -1 * 8 - 4 - 5
												- 8, y + 2 * 8 + 4 + 5 + 3, 3);
								drawRegionAt(graphics, spriteImages[23], 0, 72,
										16, 16, Sprite.TRANS_NONE, x + -2 * 8 - 4 - 5
												- 3, y + -1 * 8 - 4 - 5 - 8, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 96-101
					case 96 :
					case 97 :
					case 98 :
					case 99 :
					case 100 :
					case 101 : {
						// Types 96 to 101 use images 25, 25, 26, 26, 27 and 27. Each pose lasts
						// three frames.
						final int idx = 25 + (effects[i][EACHEFF_TYPE] - 96) / 2;
						final int animFrame = frameIdx / 3;
						switch (animFrame) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[idx], 0, 0, 24,
										16, Transform, x, y, 3);
								break;
							}

							default : {
								// After the first pose the rest cycle in fours, the second and
								// fourth sharing the 40-pixel tile at row 16.
								switch ((animFrame - 1) & 0x03) {
									case 1 :
									case 3 : {
										drawRegionAt(graphics, spriteImages[idx], 0, 16,
												40, 16, Transform, x, y, 3);
										break;
									}
									case 0 : {
										drawRegionAt(graphics, spriteImages[idx], 24, 0,
												32, 16, Transform, x, y, 3);
										break;
									}
									case 2 : {
										drawRegionAt(graphics, spriteImages[idx], 56, 0,
												40, 16, Transform, x, y, 3);
										break;
									}
								}
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 102-107
					case 102 :
					case 103 :
					case 104 :
					case 105 :
					case 106 :
					case 107 : {
						final int idx = 25 + (effects[i][EACHEFF_TYPE] - 102) / 2;
						final int animFrame = frameIdx / 3;

						// The column advances 16 pixels every three frames with no upper limit.
						drawRegionAt(graphics, spriteImages[idx], 40
								+ (animFrame << 4), 16, 16, 16, Transform, x,
								y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 108-109

					case 108 :
					case 109 : {
						if (frameIdx == (0)) {
							drawLine(graphics, 0xFFFFFF, x, y - 40, x, y + 39);
						} else if (frameIdx == (1)) {
							drawLine(graphics, 0xFF9933, x, y - 40, x, y + 39);
							drawLine(graphics, 0xFFFFFF, x, y - 8, x, y + 7);
						} else if (frameIdx == (2)) {
							drawLine(graphics, 0xFF9933, x, y - 8, x, y + 7);
							drawLine(graphics, 0xFFFFFF, x - 16, y, x + 15, y);
						} else if (frameIdx == (3)) {
							drawLine(graphics, 0xFFFFFF, x - 40, y, x + 39, y);
						} else if (frameIdx == (4)) {
							// Frame 4 spans x - screenWidth to x + 239. Frame 5 is a 480-pixel bar
							// starting at x - screenWidth.
							drawLine(graphics, 0xFFFFFF, x - screenWidth, y,
									x + 239, y);
						} else if (frameIdx == (5)) {
							fillRectangle(graphics, 0xFFFFFF, x - screenWidth, y
									- 8, 480, 16);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 110,111
					case 110 :
					case 111 :

					{
						// Divides PARAM7 by 3. PARAM7 of 0 to 2 reads row 72, 3 to 5 row 48, and 6
						// or more the small tile. Integer division sends -1 and -2 to 0 as well.
						switch (effects[i][EACHEFF_PARAM7] / 3) {
							case 0 :
							case 1 : {
								drawRegionAt(graphics, spriteImages[22], 72,
										48 + (1 - effects[i][EACHEFF_PARAM7] / 3) * 24,
										24, 24, Transform, x, y, 3);
								break;
							}
							default : {
								drawRegionAt(graphics, spriteImages[22], 112,
										112, 8, 8, Transform, x, y, 3);
								break;
							}
						}

						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 112,113

					case 112 :
					case 113 : {
						drawRegionAt(graphics, spriteImages[22], 72, 72,
								24, 24, Transform, x, y, 3);
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 114-115
					case 114 :
					case 115 : {
						if (frameIdx == (0)) {
							int h;
							int cur_h;
							// The left end is 15 columns whose height grows from 34 to 62 pixels,
							// each starting cur_h below y - 32. After the loop h is 15, so the
							// 10-pixel block spans x - 5 to x + 4. The second loop mirrors the
							// first from x + 5 to x + 19, heights 62 back down to 34.
							for (h = (0); h < (15); h++) {
								cur_h = (15 - h);
								drawLine(graphics, 0xFFFFFF, x - 20 + h, y - 32
										+ cur_h, x - 20 + h, y - 32 + cur_h
												+ (64 - (cur_h << 1)) - 1);
							}
							fillRectangle(graphics, 0xFFFFFF, x - 20 + h, y
									- 32, 10, 64);
							for (h = (25); h < (40); h++) {
								cur_h = (h - 24);
								drawLine(graphics, 0xFFFFFF, x - 20 + h, y - 32
										+ cur_h, x - 20 + h, y - 32 + cur_h
												+ (64 - (cur_h << 1)) - 1);
							}
						} else {

							drawRegionAt(graphics, spriteImages[22], 96, 48,
									24, 32, Sprite.TRANS_NONE, x - 8, y, 33);
							drawRegionAt(graphics, spriteImages[22], 120, 48,
									8, 32, Sprite.TRANS_NONE, x, y, 17);
							drawRegionAt(graphics, spriteImages[22], 96, 48,
									16, 32, Sprite.TRANS_MIRROR_ROT180, x - 12, y, 17);
							drawRegionAt(graphics, spriteImages[22], 96, 48,
									16, 32, Sprite.TRANS_MIRROR, x + 12, y, 33);
							drawRegionAt(graphics, spriteImages[22], 96, 48,
									16, 32, Sprite.TRANS_ROT180, x + 12, y, 17);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 116,117
					case 116 :
					case 117 : {

						// 1 for type 116 and 3 for 117: the vertical flip of the type's Transform.
						final int temp = (effects[i][EACHEFF_TYPE] == 116 ? 1 : 3);
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22], 160, 48,
										16, 16, Transform, x + dir * -5, y - 45, 3);
								break;
							}
							case 1 : {

								drawRegionAt(graphics, spriteImages[22], 160, 64,
										16, 48, Transform, x + dir * -7, y + 1, 33);
								drawRegionAt(graphics, spriteImages[22], 160, 64,
										16, 48, temp, x + dir * -7, y + 1, 17);
								break;
							}
							case 2 : {
								drawRegionAt(graphics, spriteImages[22], 224,
										136, 8, 16, Transform, x, y + 45, 3);
								break;
							}
							case 3 : {
								drawRegionAt(graphics, spriteImages[22], 160, 48,
										16, 16, temp, x + dir * 7, y + 45, 3);

								break;
							}
							case 4 : {
								drawRegionAt(graphics, spriteImages[22], 160, 64,
										16, 48, Transform, x + dir * 5, y + -1, 33);
								drawRegionAt(graphics, spriteImages[22], 160, 64,
										16, 48, temp, x + dir * 5, y + -1, 17);
								break;
							}

							case 5 : {
								drawRegionAt(graphics, spriteImages[22], 224,
										136, 8, 16, temp, x + dir * 11, y - 45, 3);
								break;
							}

						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 118,119
					case 118 :
					case 119 : {
						final int temp = (effects[i][EACHEFF_TYPE] == 118 ? 1 : 3);
						// Frames 0 to 6 draw three beams. One runs down from (x + 32*dir, y - 32)
						// from frame 0, one up from (x + 32*dir, y + 32) from frame 2, and one
						// horizontal from x + 48*dir from frame 4. Frame 7 replaces them with
						// three thin lines.
						if (frameIdx <= 6) {
							int temp_type;
							int temp_input_frame;

							// Frame 6 reads the diagonal beams 24 rows lower and the horizontal
							// tiles 8 rows lower.
							if (frameIdx < 6) {
								temp_type = 0;
								temp_input_frame = 0;
							} else {
								temp_type = 24;
								temp_input_frame = 8;
							}

							// A beam's first frame draws 2 body tiles and later frames draw 7. The
							// loop leaves iii equal to the length, so the end tile lands one step
							// past the last body tile. With length 8 the first beam ends at (x -
							// 32*dir, y + 32).
							int ctLaserLength = (frameIdx == 0 ? 3 : 8);
							drawRegionAt(graphics, spriteImages[22], 64,
									temp_type + 48, 8, 8, Transform,
									x + dir * 32, y - 32, 3);
							int iii;

							for (iii = (1); iii < (ctLaserLength); iii++) {
								drawRegionAt(graphics, spriteImages[22], 48,
										temp_type + 56, 24, 8, Transform, x
												+ (32 - (iii << 3)) * dir, y
												- 32 + (iii << 3), 3);
								drawRegionAt(graphics, spriteImages[22], 56,
										temp_type + 48, 8, 24, Transform, x
												+ (32 - (iii << 3)) * dir, y
												- 32 + (iii << 3), 3);
							}

							drawRegionAt(graphics, spriteImages[22], 48,
									temp_type + 64, 8, 8, Transform, x
											+ (32 - (iii << 3)) * dir, y
											- 32 + (iii << 3), 3);

							if (frameIdx >= 2) {

								ctLaserLength = (frameIdx == 2 ? 3 : 8);

								drawRegionAt(graphics, spriteImages[22], 64,
										temp_type + 48, 8, 8, temp, x
												+ dir * 32, y + 32, 3);

								for (iii = (1); iii < (ctLaserLength); iii++) {
									drawRegionAt(graphics, spriteImages[22], 48,
											temp_type + 56, 24, 8, temp, x
													+ (32 - (iii << 3)) * dir, y
													+ 32 - (iii << 3), 3);
									drawRegionAt(graphics, spriteImages[22], 56,
											temp_type + 48, 8, 24, temp, x
													+ (32 - (iii << 3)) * dir, y
													+ 32 - (iii << 3), 3);
								}

								drawRegionAt(graphics, spriteImages[22], 48,
										temp_type + 64, 8, 8, temp, x
												+ (32 - (iii << 3)) * dir, y
												+ 32 - (iii << 3), 3);
							}

							if (frameIdx >= 4) {

								// The horizontal beam is 3 long on frame 4 and 11 after. With 11
								// its end tile sits at x - 44*dir.
								ctLaserLength = (frameIdx == 4 ? 3 : 11);

								drawRegionAt(graphics, spriteImages[22], 104,
										temp_input_frame + 136, 8, 8, Transform, x
												+ dir * 48, y, 3);

								for (iii = (1); iii < (ctLaserLength); iii++) {
									drawRegionAt(graphics, spriteImages[22], 96,
											temp_input_frame + 136, 8, 8, Transform,
											x + (48 - (iii << 3)) * dir, y, 3);
								}

								drawRegionAt(graphics, spriteImages[22], 80,
										temp_input_frame + 136, 16, 8, Transform,
										x + (48 - (iii << 3) - 4) * dir, y, 3);
							}
						} else if (frameIdx == 7) {
							drawLine(graphics, 0x6699FF, x + dir * -52, y,
									x + dir * 51, y);
							drawLine(graphics, 0x6699FF, x + dir * -36, y - 36,
									x + dir * 35, y + 35);
							drawLine(graphics, 0x6699FF, x + dir * -36, y + 35,
									x + dir * 35, y - 36);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 120,121

					case 120 :
					case 121 : {
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[25], 88, 16,
										8, 8, Transform, x + dir * 28, y - 28, 3);
								break;
							}
							case 1 : {
								drawRegionAt(graphics, spriteImages[25], 136, 0,
										24, 32, Transform, x + dir * 12, y - 8, 3);
								// The second half is rotated half a turn relative to the first and
								// placed at the opposite offset, so the pair is point-symmetric
								// about x,y.
								drawRegionAt(graphics, spriteImages[25], 136, 0,
										24, 32,
										(effects[i][EACHEFF_TYPE] == 120 ? 3 : 1), x
												+ dir * -12, y + 8, 3);
								break;
							}
							case 2 : {
								drawRegionAt(graphics, spriteImages[25], 104, 24,
										8, 8, Transform, x + dir * -28, y + 28, 3);
								break;
							}
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 122,123
					case 122 :
					case 123 : {
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22], 32, 96,
										24, 16, Transform, x, y, 3);
								break;
							}
							case 1 : {
								drawRegionAt(graphics, spriteImages[22], 32, 112,
										24, 8, Transform, x + dir * 5, y, 17);
								break;
							}
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 124,125
					case 124 :
					case 125 : {
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22], 120,
										128, 24, 8, Transform, x
										+ (dir * 37), y, 3);
								break;
							}
							case 1 : {
								// The loop leaves iii at 7, so the end tile sits 23 pixels along
								// dir (-33 + 56). The body tiles cover -25 to 15.
								drawRegionAt(graphics, spriteImages[22], 120,
										120, 8, 8, Transform, x + (dir * -33), y, 3);
								int iii;
								for (iii = (1); iii < (7); iii++) {
									drawRegionAt(graphics, spriteImages[22], 128,
											120, 8, 8, Transform, x + (-33 + (iii << 3))
													* dir, y, 3);
								}
								drawRegionAt(graphics, spriteImages[22], 136,
										120, 8, 8, Transform, x + (-33 + (iii << 3))
												* dir, y, 3);
								break;
							}
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 126,127,128,129
					case 126 :
					case 127 :
					case 128 :
					case 129 : {
						// Types 126 to 129 use images 28, 28, 29 and 29. PARAM7 of 0 reads column
						// 48 and 1 reads column 0. The upper half is anchored at its bottom (33)
						// with Transform, and the lower half at its top (17) flipped vertically.
						int anim = 28 + ((effects[i][EACHEFF_TYPE] - 126) / 2);
						final int animFrame = 48 - effects[i][EACHEFF_PARAM7] * 48;

						drawRegionAt(graphics, spriteImages[anim], animFrame, 0, 24, 24, Transform, x,
								y + (-2), 33);
						drawRegionAt(graphics, spriteImages[anim], animFrame, 0, 24, 24,
								((((effects[i][EACHEFF_TYPE] - 126) & 0x01) == 0) ? 1 : 3), x, y + 2, 17);
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 130 - 135

					case 130 :
					case 131 :
					case 132 :
					case 133 :
					case 134 :
					case 135 : {
						// The frames that show the attack pose depend on the pair. 130 and 131
						// show it only on frame 1, 132 and 133 on frame 0 and from frame 20, and
						// 134 and 135 on frame 0 and from frame 8.
						boolean is_attack_frame = false;
						switch (effects[i][EACHEFF_TYPE]) {
							case 130 :
							case 131 : {
								if (frameIdx == 1) {
									is_attack_frame = true;
								}
								break;
							}
							case 132 :
							case 133 : {
								if (frameIdx == 0 || frameIdx >= 20) {
									is_attack_frame = true;
								}
								break;
							}
							case 134 :
							case 135 : {
								if (frameIdx == 0 || frameIdx >= 8) {
									is_attack_frame = true;
								}
								break;
							}
							default : {
								break;
							}
						}
						// transform2 is the vertical flip of Transform. Each pose is drawn as an
						// upper half anchored at its bottom and a flipped lower half anchored at
						// its top.
						final int transform2 = (Transform == Sprite.TRANS_NONE ? 1 : 3);
						if (is_attack_frame == false) {
							drawRegionAt(graphics, spriteImages[22], 96, 120, 9, 8, Transform, x, y, 33);
							drawRegionAt(graphics, spriteImages[22], 96, 120, 9, 8, transform2, x, y, 17);

						} else {
							drawRegionAt(graphics, spriteImages[22], 80, 120, 16, 8, Transform, x + (dir * 4), y, 33);
							drawRegionAt(graphics, spriteImages[22], 80, 120, 16, 8, transform2, x + (dir * 4), y, 17);
						}

						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 136,137

					case 136 :
					case 137 : {

						// Frames 1 to 6 show the first tile; frame 0 and every frame after 6 show
						// the second.
						if (frameIdx > 0 && frameIdx <= 6) {
							drawRegionAt(graphics, spriteImages[22], 64,
									120, 16, 16, Transform, x, y, 3);
						} else {
							drawRegionAt(graphics, spriteImages[22], 64,
									136, 16, 16, Transform, x, y, 3);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 138,139,140,141,142,143

					case 138 :
					case 139 :
					case 140 :
					case 141 :
					case 142 :
					case 143 : {
						// Types 138 to 143 use images 25, 25, 26, 26, 27 and 27 and one fixed
						// tile.
						drawRegionAt(graphics, spriteImages[25 + ((effects[i][EACHEFF_TYPE] - 138) / 2)], 88, 24,
								16, 8, Transform, x, y, 3);
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 144,145,146,147

					case 144 :
					case 145 :
					case 146 :
					case 147 : {

						// These four override the even/odd rule. 144 becomes MIRROR_ROT180 and 145
						// ROT180, while 146 and 147 keep NONE and MIRROR, giving four orientations
						// of one tile.
						switch (effects[i][EACHEFF_TYPE]) {
							case 144 : {
								Transform = Sprite.TRANS_MIRROR_ROT180;
								break;
							}
							case 145 : {
								Transform = Sprite.TRANS_ROT180;
								break;
							}
							default : {
								break;
							}
						}

						drawRegionAt(graphics, spriteImages[22], 104, 120,
								16, 16, Transform, x, y, 3);
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 148,149
					case 148 :
					case 149 : {
						// Frame 0 reads column 0 and frame 1 column 48; later frames draw nothing.
						if (frameIdx <= 1) {
							drawRegionAt(graphics, spriteImages[28], frameIdx * 48, 0, 24, 24, Transform, x, y
									, 33);
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 150,151
					case 150 :
					case 151 : {
						switch (frameIdx) {
							case 0 : {
								drawRegionAt(graphics, spriteImages[22], 96, 112,
										16, 8, Transform, x + (dir * 7), y - 24, 3);
								break;
							}
							case 1 : {
								drawRegionAt(graphics, spriteImages[22], 72, 96,
										24, 24, Transform, x + (dir * -2), y - 11, 3);
								break;
							}
							case 2 : {
								drawRegionAt(graphics, spriteImages[22], 96, 96,
										8, 16, Transform, x + (dir * -11), y + 20, 3);
								break;
							}
						}
						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 152,153

					case 152 :
					case 153 : {
						int psperb2sprite;
						// The source row is 0 while PARAM7 is above 1, 16 at exactly 1, and 32 at
						// 0 or below. All eleven pieces share this row.
						if (effects[i][EACHEFF_PARAM7] > 1) {
							psperb2sprite = 0;
						} else if (effects[i][EACHEFF_PARAM7] == 1) {
							psperb2sprite = 16;
						} else {
							psperb2sprite = 32;
						}
						// each piece shakes randomly within +-PARAM5, +-PARAM6 once PARAM7 > 1
						int pcx4effectx = 0, pcy4effecty = 0;
						if (effects[i][EACHEFF_PARAM7] > 1) {
							// Math.min and Math.max order the bounds, so the range is the same
							// whether PARAM5 is 3 or -3. Each piece draws a fresh pair of random
							// values every time the effect is drawn.
							pcx4effectx = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
									effects[i][EACHEFF_PARAM5]),
									Math.max(-effects[i][EACHEFF_PARAM5],
											effects[i][EACHEFF_PARAM5]));
							pcy4effecty = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
									effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
									effects[i][EACHEFF_PARAM6]));
						}
						drawRegionAt(graphics, spriteImages[22], 0, psperb2sprite, 12, 16, Transform,
								x - (dir * 32) + pcx4effectx, y + pcy4effecty, 3);

						// One more piece appears per frame along dir. Frame 0 shows only the first
						// piece, and frame 10 onward shows all eleven. Their offsets run from -32
						// to +35 times dir.
						if (frameIdx > 0) {
							int pcx4effectx2 = 0, pcy4effecty2 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx2 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty2 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 16, psperb2sprite, 8, 16, Transform,
									x - (dir * 24) + pcx4effectx2, y + pcy4effecty2, 3);
						}
						if (frameIdx >= 2) {
							int pcx4effectx3 = 0, pcy4effecty3 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx3 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty3 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 24, psperb2sprite, 8, 16, Transform,
									x - (dir * 17) + pcx4effectx3, y + pcy4effecty3, 3);
						}
						if (frameIdx >= 3) {
							int pcx4effectx4 = 0, pcy4effecty4 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx4 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty4 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 32, psperb2sprite, 8, 16, Transform,
									x - (dir * 10) + pcx4effectx4, y + pcy4effecty4, 3);
						}
						if (frameIdx >= 4) {
							int pcx4effectx5 = 0, pcy4effecty5 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx5 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty5 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 40, psperb2sprite, 8, 16, Transform,
									x - (dir * 3) + pcx4effectx5, y + pcy4effecty5, 3);
						}
						if (frameIdx >= 5) {
							int pcx4effectx6 = 0, pcy4effecty6 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx6 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty6 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 48, psperb2sprite, 10, 16, Transform,
									x + (dir * 1) + pcx4effectx6, y + pcy4effecty6, 3);
						}
						if (frameIdx >= 6) {
							int pcx4effectx7 = 0, pcy4effecty7 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx7 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty7 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 64, psperb2sprite, 8, 16, Transform,
									x + (dir * 8) + pcx4effectx7, y + pcy4effecty7, 3);
						}
						if (frameIdx >= 7) {
							int pcx4effectx8 = 0, pcy4effecty8 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx8 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty8 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 72, psperb2sprite, 8, 16, Transform,
									x + (dir * 15) + pcx4effectx8, y + pcy4effecty8, 3);
						}
						if (frameIdx >= 8) {
							int pcx4effectx9 = 0, pcy4effecty9 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx9 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty9 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 80, psperb2sprite, 8, 16, Transform,
									x + (dir * 21) + pcx4effectx9, y + pcy4effecty9, 3);
						}
						if (frameIdx >= 9) {
							int pcx4effectx10 = 0, pcy4effecty10 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx10 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty10 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 88, psperb2sprite, 8, 16, Transform,
									x + (dir * 26) + pcx4effectx10, y + pcy4effecty10, 3);
						}
						if (frameIdx >= 10) {
							int pcx4effectx11 = 0, pcy4effecty11 = 0;
							if (effects[i][EACHEFF_PARAM7] > 1) {
								pcx4effectx11 = randomInt(Math.min(-effects[i][EACHEFF_PARAM5],
										effects[i][EACHEFF_PARAM5]),
										Math.max(-effects[i][EACHEFF_PARAM5],
												effects[i][EACHEFF_PARAM5]));
								pcy4effecty11 = randomInt(Math.min(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]), Math.max(-effects[i][EACHEFF_PARAM6],
										effects[i][EACHEFF_PARAM6]));
							}
							drawRegionAt(graphics, spriteImages[22], 96, psperb2sprite, 12, 16, Transform,
									x + (dir * 35) + pcx4effectx11, y + pcy4effecty11, 3);

						}

						break;
					}

						/////////////////////////////////////////////////////////////////////////////////////
						// 154
					case 154 : {
						if (frameIdx == 0) {
							drawRegionAt(graphics, sprites[9], 72, 44, 20, 4,
									Sprite.TRANS_NONE, x, y, 3);
						} else {
							drawRegionAt(graphics, sprites[9], 56, 8, 20, 8,
									Sprite.TRANS_NONE, x, y, 3);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 155
					case 155 : {
						if (frameIdx < 8) {
							drawRegionAt(graphics, sprites[9], 48, 40, 24, 8,
									Sprite.TRANS_NONE, x, y, 3);
						} else {
							drawRegionAt(graphics, sprites[9], 72, 40, 24, 4,
									Sprite.TRANS_NONE, x, y, 3);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 156
					case 156 : {
						if (frameIdx == 0) {
							drawRegionAt(graphics, sprites[9], 88, 32, 8, 8,
									Sprite.TRANS_NONE, x, y, 3);
						} else {
							drawRegionAt(graphics, sprites[9], 104, 48, 22, 8,
									Sprite.TRANS_NONE, x, y, 3);
						}
						break;
					}
						/////////////////////////////////////////////////////////////////////////////////////
						// 157 - 176
					case 157 :
					case 158 :
					case 159 :
					case 160 :
					case 161 :
					case 162 :
					case 163 :
					case 164 :
					case 165 :
					case 166 :
					case 167 :
					case 168 :
					case 169 :
					case 170 :
					case 171 :
					case 172 :
					case 173 :
					case 174 :
					case 175 :
					case 176 : {
						// There are 20 glyphs, ten per row, in 7x9 cells. Type 170 (index 13)
						// reads (21, 25).
						final int index = effects[i][EACHEFF_TYPE] - 157;
						drawRegionAt(graphics, sprites[9], 0 + (index % 10) * 7,
								16 + (index / 10) * 9, 7, 9, Sprite.TRANS_NONE, x, y, 3);
						break;
					}
					// Any other type, including values above 176, draws nothing but still holds
					// its slot, since the slot stays live while its type is not negative.
					default : {
						break;
					}
				}
			}
		}
	}
}
