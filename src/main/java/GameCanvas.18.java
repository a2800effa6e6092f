import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int pointerY = 0;
    private static boolean pedBackward;
    private static Image[] icons;
    private static Image[] images;
    private static Image[] sprites;
    private static Graphics[] bufferGraphics;
    private static byte activeLayer;
    private static byte imageIndex;
    static boolean paused;
    private static short mapWidth;
    private static short mapHeight;
    private static short[] lastViewTile;
    private static short[] levelFlags;
    private static short[][] tileMap;
    private static short[][] pairTable;
    private static int dirtyFlags;
    private static int screenWidth;
    private static int screenHeight;
    static {
        pedBackward = false;
        icons = new Image[5];
        images = new Image[5];
        sprites = new Image[10];
        bufferGraphics = new Graphics[5];
        lastViewTile = new short[2];
        levelFlags = new short[5];
        pairTable = new short[2][13];
    }

    // Redraws the tile background into the back buffer: a full redraw when the top flag bit is set,
    // otherwise the old buffer is shifted by the scroll delta and only the uncovered strips are drawn.
    private void scrollMap() {
        final int[] tileStart = new int[2];
        final int[] tileEnd = new int[2];
        final int[] scrollDelta = new int[2];
        final int viewTileX = pairTable[0][1] >> 3;
        final int viewTileY = pairTable[0][2] >> 3;
        // A set top bit of dirtyFlags forces a full redraw of the visible tiles. Nothing in this
        // method clears it.
        if ((dirtyFlags & 0x80000000) != 0x0) {
            tileStart[0] = 0;
            tileStart[1] = 0;
            // When the map is shorter than the screen, the whole buffer is filled first so nothing
            // old stays below the map.
            if (screenHeight - mapHeight > 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, 0, 0, screenWidth, screenHeight);
            }
            // Rows and columns above or left of the map have negative tile indices and are filled
            // instead of read from tileMap.
            while (tileStart[1] + viewTileY < 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, 0, tileStart[1] << 3, screenWidth, 8);
                ++tileStart[1];
            }
            while (tileStart[0] + viewTileX < 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, tileStart[0] << 3, 0, 8, screenHeight);
                ++tileStart[0];
            }
            tileEnd[1] = screenHeight >> 3;
            // The full redraw uses inclusive bounds, so it draws screenWidth/8+1 columns to cover
            // the extra 8 px margin. Rows are clamped to the last map row.
            if (tileEnd[1] + viewTileY >= mapHeight >> 3) {
                tileEnd[1] = (mapHeight >> 3) - viewTileY - 1;
            }
            for (int row = tileStart[1]; row <= tileEnd[1]; ++row) {
                tileEnd[0] = screenWidth >> 3;
                for (int col = tileStart[0]; col <= tileEnd[0]; ++col) {
                    // Columns past the right map edge are filled, which keeps the tileMap index in
                    // range.
                    if (col + viewTileX < mapWidth >> 3) {
                        int sourceRow = row;
                        // On a 240x320 map with levelFlags[2] and [3] both zero, rows past 29 take
                        // their source slot from row 29. tileMap is still read at the real row.
                        if (levelFlags[2] == 0 && levelFlags[3] == 0 && mapWidth == 240 && mapHeight == 320 && sourceRow > 29) {
                            sourceRow = 29;
                        }
                        // The hashSlot value indexes a 30-column grid of 8 px cells in sprites[0].
                        // For example, slot 65 gives x 40, y 16. Bits 12-14 of the tile entry give
                        // the transform.
                        drawRegionAt(bufferGraphics[imageIndex], sprites[0], hashSlot(col + viewTileX, sourceRow + viewTileY) % 30 << 3, hashSlot(col + viewTileX, sourceRow + viewTileY) / 30 << 3, 8, 8, tileMap[row + viewTileY][col + viewTileX] >> 12 & 0x7, col << 3, row << 3, 20);
                    }
                    else {
                        fillRectangle(bufferGraphics[imageIndex], 0, col << 3, row << 3, 8, 8);
                    }
                }
            }
            lastViewTile[0] = (short)viewTileX;
            lastViewTile[1] = (short)viewTileY;
            return;
        }
        scrollDelta[0] = lastViewTile[0] - viewTileX;
        scrollDelta[1] = lastViewTile[1] - viewTileY;
        // With no movement since the last call, the buffer is left as it is.
        if (scrollDelta[0] == 0 && scrollDelta[1] == 0) {
            return;
        }
        // The old frame is reused only if the shift fits within the screen plus the 8 px margin.
        // For example, with delta x -2 the copy starts at source x 16 and is 16 px narrower.
        if (Math.abs(scrollDelta[0]) << 3 <= screenWidth + 8 && Math.abs(scrollDelta[1]) << 3 <= screenHeight + 8) {
            drawRegionAt(bufferGraphics[imageIndex ^ 0x1], images[imageIndex], (scrollDelta[0] < 0) ? (-(scrollDelta[0] << 3)) : 0, (scrollDelta[1] < 0) ? (-(scrollDelta[1] << 3)) : 0, screenWidth + 8 - (Math.abs(scrollDelta[0]) << 3), screenHeight + 8 - (Math.abs(scrollDelta[1]) << 3), 0, (scrollDelta[0] < 0) ? 0 : (scrollDelta[0] << 3), (scrollDelta[1] < 0) ? 0 : (scrollDelta[1] << 3), 20);
            // The index swap makes the strip drawing below go into the buffer holding the shifted
            // copy.
            imageIndex ^= 0x1;
            activeLayer ^= 0x1;
        }
        bufferGraphics[imageIndex].setColor(0);
        if (scrollDelta[0] != 0) {
            tileStart[0] = 0;
            tileEnd[0] = (screenWidth >> 3) + 1;
            // A positive delta exposes the first delta columns. A negative one exposes the last
            // ones. For example, with screenWidth 240 and delta -2, the end is 31 and the start is
            // 29.
            if (scrollDelta[0] > 0) {
                tileEnd[0] = scrollDelta[0];
            }
            else {
                tileStart[0] = tileEnd[0] + scrollDelta[0];
            }
            while (tileStart[0] + viewTileX < 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, tileStart[0] << 3, 0, 8, screenHeight);
                ++tileStart[0];
            }
            tileStart[1] = 0;
            while (tileStart[1] + viewTileY < 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, 0, tileStart[1] << 3, screenWidth, 8);
                ++tileStart[1];
            }
            tileEnd[1] = (screenHeight >> 3) + 1;
            if (tileEnd[1] + viewTileY > mapHeight >> 3) {
                tileEnd[1] = (mapHeight >> 3) - viewTileY;
            }
            for (int row = tileStart[1]; row < tileEnd[1]; ++row) {
                for (int col = tileStart[0]; col < tileEnd[0]; ++col) {
                    if (col + viewTileX < mapWidth >> 3) {
                        drawRegionAt(bufferGraphics[imageIndex], sprites[0], hashSlot(col + viewTileX, row + viewTileY) % 30 << 3, hashSlot(col + viewTileX, row + viewTileY) / 30 << 3, 8, 8, tileMap[row + viewTileY][col + viewTileX] >> 12 & 0x7, col << 3, row << 3, 20);
                    }
                    else {
                        fillRectangle(bufferGraphics[imageIndex], 0, col << 3, row << 3, 8, 8);
                    }
                }
            }
        }
        if (scrollDelta[1] != 0) {
            tileStart[1] = 0;
            tileEnd[1] = (screenHeight >> 3) + 1;
            if (scrollDelta[1] > 0) {
                tileEnd[1] = scrollDelta[1];
            }
            else {
                tileStart[1] = tileEnd[1] + scrollDelta[1];
            }
            while (tileStart[1] + viewTileY < 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, 0, tileStart[1] << 3, screenWidth, 8);
                ++tileStart[1];
            }
            int rowEnd = tileEnd[1];
            if (rowEnd + viewTileY > mapHeight >> 3) {
                rowEnd = (mapHeight >> 3) - viewTileY;
            }
            tileStart[0] = 0;
            while (tileStart[0] + viewTileX < 0) {
                fillRectangle(bufferGraphics[imageIndex], 0, tileStart[0] << 3, 0, 8, screenHeight);
                ++tileStart[0];
            }
            for (int row = tileStart[1]; row < rowEnd; ++row) {
                tileEnd[0] = (screenWidth >> 3) + 1;
                for (int col = tileStart[0]; col < tileEnd[0]; ++col) {
                    if (col + viewTileX < mapWidth >> 3) {
                        drawRegionAt(bufferGraphics[imageIndex], sprites[0], hashSlot(col + viewTileX, row + viewTileY) % 30 << 3, hashSlot(col + viewTileX, row + viewTileY) / 30 << 3, 8, 8, tileMap[row + viewTileY][col + viewTileX] >> 12 & 0x7, col << 3, row << 3, 20);
                    }
                    else {
                        fillRectangle(bufferGraphics[imageIndex], 0, col << 3, row << 3, 8, 8);
                    }
                }
            }
        }
        // The stored view tile is the base for the next call's delta.
        lastViewTile[0] = (short)viewTileX;
        lastViewTile[1] = (short)viewTileY;
    }
}
