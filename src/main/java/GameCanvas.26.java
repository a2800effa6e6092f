import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * A Canvas that also serves as a Runnable and a media PlayerListener; drawEntity renders entities
 * and scenery from shared sprite sheets.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {
    private int state = 0;
    /**
     * Shared by every instance. The spriteImages slots are fixed by the id ranges in drawEntity,
     * up to slot 99.
     */
    private static Image[] images = new Image[5];
    private static Image[] spriteImages = new Image[100];
    /**
     * Picks the images entry copied for sprite id 46 and must stay within 0..4.
     */
    private static byte imageIndex;
    static boolean active;

    // Draws one entity or scenery piece by sprite id; ids up to 16 also get a shadow ellipse.
    private void drawEntity(
            Graphics g, int spriteId, int x, int y, int pose,
            int direction, int kind, int frame, int height, int left, int top,
            int right, int bottom) {
        // draw shadow for objects
        if (spriteId <= 16) {
            // The shadow box is the left/top/right/bottom extent grown by a quarter of height and
            // centred on it. Height 20, left 0, right 16 gives size 5, an origin 2 pixels left of
            // x and a width of 21.
            int shadowSize = height / 4;
            fillCircle(g, 0, x - shadowSize / 2 + left, y - shadowSize / 2 + top, right - left + shadowSize,
                    bottom - top + shadowSize, 0, 360);
        }

        // draw monsters
        if (spriteId <= 5) {
            int image = 0 + spriteId;
            // Parts are drawn height pixels below y.
            int drawY = y + height;
            // Kind chooses the layout. Kind 0 is a head and body that follow direction and pose;
            // kinds 1 and 2 draw fixed cells for poses 0 and 1 only. Other kinds draw nothing.
            switch (kind) {
                case 0: {
                    int step = frame & 1;
                    int headTransform;
                    int headX;
                    int headY;
                    int bodyX;
                    int bodyY;
                    // The transform numbers match the MIDP Sprite.TRANS_* values: 0 none, 5 rotate
                    // 90, 3 rotate 180, 6 rotate 270, 2 mirror, 1 mirror-rotate 180. Direction
                    // rotates the head and places it beside the body, and the head moves one pixel
                    // with step. Any direction outside 1..3 takes the default layout.
                    switch (direction) {
                        case 1:
                            headTransform = 5;
                            headX = x + 16 - step;
                            headY = drawY;
                            bodyX = x;
                            bodyY = drawY;
                            break;
                        case 2:
                            headTransform = 3;
                            headX = x;
                            headY = drawY + 16 - step;
                            bodyX = x;
                            bodyY = drawY;
                            break;
                        case 3:
                            headTransform = 6;
                            headX = x + step;
                            headY = drawY;
                            bodyX = x + 8;
                            bodyY = drawY;
                            break;
                        default:
                            headTransform = 0;
                            headX = x;
                            headY = drawY + step;
                            bodyX = x;
                            bodyY = drawY + 8;
                            break;
                    }
                    // The body starts with the head's rotation; the pose switch below may replace
                    // either.
                    int bodyTransform = headTransform;
                    int headSrcY = 0;
                    int bodySrcX = 16;
                    int bodySrcY = 0;
                    // Only the low two bits of pose count. Pose 1 falls through to pose 0, so it
                    // uses the same cells mirrored, replacing the direction rotation.
                    switch (pose & 3) {
                        case 1:
                            headTransform = 2;
                            bodyTransform = 2;
                            // falls through
                        case 0:
                            headSrcY = 16;
                            bodySrcX = 0;
                            bodySrcY = 48;
                            // Walk cycle on the low two frame bits: step 0 uses column 0, frame 1
                            // uses 32 and frame 3 uses 16, so frames 0..3 give 0, 32, 0, 16.
                            if (step != 0) {
                                bodySrcX += 16;
                                if ((frame & 2) == 0) {
                                    bodySrcX += 16;
                                }
                            }
                            g.drawString(" sBodyX = " + bodySrcX, 480, 460, Graphics.TOP | Graphics.LEFT);
                            break;
                        case 2:
                            headSrcY = 32;
                            bodySrcY = 24;
                            // falls through
                        case 3:
                            // Pose 3 starts at column 16, row 0; pose 2 arrives here with head row
                            // 32 and body row 24. A step moves the body one cell right. On frames
                            // with bit 1 set the body is flipped instead of using another cell:
                            // mirrored facing direction 0, mirror-rotated 180 facing direction 2.
                            if (step != 0) {
                                bodySrcX += 16;
                                if ((frame & 2) != 0) {
                                    switch (direction) {
                                        case 0:
                                            bodyTransform = 2;
                                            break;
                                        case 2:
                                            bodyTransform = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    g.drawString(" dBodyX = " + bodyX, 480, 480, Graphics.TOP | Graphics.LEFT);
                    // The head is drawn first here, so the body covers it where they overlap; the
                    // two branches below draw the body first.
                    drawRegionAt(g, spriteImages[image], 0, headSrcY, 16, 16, headTransform, headX, headY, Graphics.TOP | Graphics.LEFT);
                    drawRegionAt(g, spriteImages[image], bodySrcX, bodySrcY, 16, 24, bodyTransform, bodyX, bodyY, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                case 1:
                    switch (pose & 3) {
                        case 0:
                        case 1: {
                            // Pose 1 mirrors the same two cells. The lower cell, drawn first, sits
                            // 13 pixels under the upper one.
                            int transform = (pose & 3) == 0 ? 0 : 2;
                            drawRegionAt(g, spriteImages[image], 32, 72, 16, 16, transform, x, drawY + 15, Graphics.TOP | Graphics.LEFT);
                            drawRegionAt(g, spriteImages[image], 0, 16, 16, 16, transform, x, drawY + 2, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                        default:
                            return;
                    }
                case 2:
                    switch (pose & 3) {
                        case 0:
                        case 1:
                            drawRegionAt(g, spriteImages[image], 0, 72, 32, 16, (pose & 3) == 0 ? 0 : 2, x, drawY, Graphics.TOP | Graphics.LEFT);
                            return;
                        default:
                            return;
                    }
                default:
                    break;
            }
            return;
        }
        if (spriteId <= 8) {
            // Ids 6 to 8 keep head and body in separate images: heads in slots 6..8 and bodies
            // three slots later in 9..11. All cells lie on row 0, so poses choose columns only.
            int headImage = 6 + (spriteId - 6);
            int bodyImage = 9 + (spriteId - 6);
            int drawY = y + height;
            int step = frame & 1;
            int headTransform;
            int headX;
            int headY;
            int bodyX;
            int bodyY;
            switch (direction) {
                case 1:
                    headTransform = 5;
                    headX = x + 16 - step;
                    headY = drawY;
                    bodyX = x;
                    bodyY = drawY;
                    break;
                case 2:
                    headTransform = 3;
                    headX = x;
                    headY = drawY + 16 - step;
                    bodyX = x;
                    bodyY = drawY;
                    break;
                case 3:
                    headTransform = 6;
                    headX = x + step;
                    headY = drawY;
                    bodyX = x + 8;
                    bodyY = drawY;
                    break;
                default:
                    headTransform = 0;
                    headX = x;
                    headY = drawY + step;
                    bodyX = x;
                    bodyY = drawY + 8;
                    break;
            }
            int bodyTransform = headTransform;
            int headSrcX = 0;
            int bodySrcX = 0;
            switch (pose & 3) {
                case 1:
                    headTransform = 2;
                    bodyTransform = 2;
                    // falls through
                case 0:
                    // Poses 0 and 1 use head column 16 and body 32, stepping to 64 or 48 as in the
                    // walk cycle. Pose 2 uses head 32 and body 80; pose 3 uses head 0 and body 0.
                    headSrcX = 16;
                    bodySrcX = 32;
                    if (step != 0) {
                        bodySrcX += 16;
                        if ((frame & 2) == 0) {
                            bodySrcX += 16;
                        }
                    }
                    break;
                case 2:
                case 3:
                    if ((pose & 3) == 2) {
                        headSrcX = 32;
                        bodySrcX = 80;
                    } else {
                        headSrcX = 0;
                        bodySrcX = 0;
                    }
                    if (step != 0) {
                        bodySrcX += 16;
                        if ((frame & 2) != 0) {
                            switch (direction) {
                                case 0:
                                    bodyTransform = 2;
                                    break;
                                case 2:
                                    bodyTransform = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            drawRegionAt(g, spriteImages[bodyImage], bodySrcX, 0, 16, 24, bodyTransform, bodyX, bodyY, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(g, spriteImages[headImage], headSrcX, 0, 16, 16, headTransform, headX, headY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (spriteId <= 16) {
            // Ids 9 to 16 map to slots 12..19 and use the same cell layout as ids 0..5.
            int image = 12 + (spriteId - 9);
            int drawY = y + height;
            int step = frame & 1;
            int headTransform;
            int headX;
            int headY;
            int bodyX;
            int bodyY;
            switch (direction) {
                case 1:
                    headTransform = 5;
                    headX = x + 16 - step;
                    headY = drawY;
                    bodyX = x;
                    bodyY = drawY;
                    break;
                case 2:
                    headTransform = 3;
                    headX = x;
                    headY = drawY + 16 - step;
                    bodyX = x;
                    bodyY = drawY;
                    break;
                case 3:
                    headTransform = 6;
                    headX = x + step;
                    headY = drawY;
                    bodyX = x + 8;
                    bodyY = drawY;
                    break;
                default:
                    headTransform = 0;
                    headX = x;
                    headY = drawY + step;
                    bodyX = x;
                    bodyY = drawY + 8;
                    break;
            }
            int bodyTransform = headTransform;
            int headSrcY = 0;
            int bodySrcX = 16;
            int bodySrcY = 0;
            switch (pose & 3) {
                case 1:
                    headTransform = 2;
                    bodyTransform = 2;
                    // falls through
                case 0:
                    headSrcY = 16;
                    bodySrcX = 0;
                    bodySrcY = 48;
                    if (step != 0) {
                        bodySrcX += 16;
                        if ((frame & 2) == 0) {
                            bodySrcX += 16;
                        }
                    }
                    break;
                case 2:
                    headSrcY = 32;
                    bodySrcY = 24;
                    // falls through
                case 3:
                    if (step != 0) {
                        bodySrcX += 16;
                        if ((frame & 2) != 0) {
                            switch (direction) {
                                case 0:
                                    bodyTransform = 2;
                                    break;
                                case 2:
                                    bodyTransform = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            drawRegionAt(g, spriteImages[image], bodySrcX, bodySrcY, 16, 24, bodyTransform, bodyX, bodyY, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(g, spriteImages[image], 0, headSrcY, 16, 16, headTransform, headX, headY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // Only poses 0 and 1 reach the draws after this switch. Poses 2 and 3 draw their own pair
        // and return, and any other pose draws nothing.
        if (spriteId == 20) {
            int bodyTransform = 0;
            switch (pose) {
                case 0:
                    break;
                case 1:
                    bodyTransform = 2;
                    break;
                case 2:
                case 3:
                    // Before frame 2 the upper piece alternates columns 64 and 80. From frame 2 on
                    // it cycles four columns, (frame − 2) & 3, while the lower piece cycles three,
                    // (frame − 2) % 3, so the two loop with different periods.
                    drawRegionAt(g, spriteImages[20], frame < 2 ? 64 + ((frame & 1) << 4) : ((frame - 2) & 3) << 4, 96, 16, 32,
                            pose == 2 ? 1 : 0, x + 8, y, Graphics.TOP | Graphics.LEFT);
                    drawRegionAt(g, spriteImages[20], 0 + (pose == 2 ? 48 : 0) + (frame < 2 ? 0 : ((frame - 2) % 3) << 4), 64, 16, 32,
                            0, x + 8, y, Graphics.TOP | Graphics.LEFT);
                    // falls through
                default:
                    return;
            }
            // Anchored by its horizontal centre at x + 16, pushed out 4 pixels, or 5 once frame >
            // 0: right for pose 0, left for pose 1. It drops one pixel from frame 2. Pose 0, frame
            // 3 gives centre x + 21, top y + 13. It is drawn before the body, so the body covers
            // it.
            drawRegionAt(g, spriteImages[20], frame < 2 ? 64 + ((frame & 1) << 4) : ((frame - 2) & 3) << 4, 96, 16, 32,
                    pose == 0 ? 5 : 6, x + 16 + (4 + (frame <= 0 ? 0 : 1)) * (pose == 0 ? 1 : -1),
                    y + 12 + (frame < 2 ? 0 : 1), Graphics.TOP | Graphics.HCENTER);
            // The body cell is 32 wide, so the column steps by 32: frame 2 → 0, 3 → 32, 4 → 64, 5
            // → 0.
            drawRegionAt(g, spriteImages[20], frame < 2 ? 0 : ((frame - 2) % 3) << 5, 40, 32, 24, bodyTransform, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 21) {
            drawRegionAt(g, spriteImages[21], 0, 0, 32, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 22 || spriteId == 23) {
            drawRegionAt(g, spriteImages[21], 32, (spriteId - 22) << 3, 40, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 24) {
            drawRegionAt(g, spriteImages[21], 32, 16, 24, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 25) {
            drawRegionAt(g, spriteImages[21], 96, 40, 24, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 26) {
            drawRegionAt(g, spriteImages[21], 0, 24, 40, 40, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 27) {
            drawRegionAt(g, spriteImages[21], 24, 64 + (kind << 4), 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 28) {
            drawRegionAt(g, spriteImages[21], 56, 56, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 29) {
            drawRegionAt(g, spriteImages[21], 40, 24, 16, 40, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 30) {
            drawRegionAt(g, spriteImages[21], 56, 16, 16, 40, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 31) {
            drawRegionAt(g, spriteImages[21], 88, 0, 8, 64, 0, x, y, Graphics.TOP | Graphics.LEFT);
            // The right half is the left 8-pixel strip mirrored, so the piece is 16 wide and
            // symmetric.
            drawRegionAt(g, spriteImages[21], 88, 0, 8, 64, 2, x + 8, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 32) {
            drawRegionAt(g, spriteImages[21], 40, 64, 8, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(g, spriteImages[21], 40, 64, 8, 24, 2, x + 8, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 33) {
            drawRegionAt(g, spriteImages[21], 48, 64, 8, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(g, spriteImages[21], 48, 64, 8, 24, 2, x + 8, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 34) {
            drawRegionAt(g, spriteImages[21], 40, 88, 8, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
            int offset;
            // The bar is a left cap, then 32-pixel middle tiles from offset 8 while offset < right
            // − 8, then a right cap at the final offset. With right = 80, tiles go at 8 and 40 and
            // the cap at 72, ending at 80. Only widths of 16 + 32n end exactly at right.
            for (offset = 8; offset < right - 8; offset += 32) {
                drawRegionAt(g, spriteImages[21], 48, 88, 32, 8, 0, x + offset, y, Graphics.TOP | Graphics.LEFT);
            }
            drawRegionAt(g, spriteImages[21], 80, 88, 8, 8, 0, x + offset, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 35) {
            drawRegionAt(g, spriteImages[21], 96, 0, 24, 40, 0, x + 4, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 36) {
            drawRegionAt(g, spriteImages[21], 56, 72, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 37) {
            if (kind == 0)
                drawRegionAt(g, spriteImages[21], 0, 64, 24, 32, 0, x + 4, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 38) {
            if (kind == 0)
                drawRegionAt(g, spriteImages[21], 72, 0, 16, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 39) {
            drawRegionAt(g, spriteImages[21], 72, 32, 16, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 40 || spriteId == 41) {
            int srcOffset = spriteId == 40 ? 0 : 24;
            drawRegionAt(g, spriteImages[21], 104, srcOffset + 64, 16, 8, 0, x + 32, y, Graphics.TOP | Graphics.LEFT);
            // Two rows of four 8-pixel pieces spread diagonally, 16 pixels outwards and downwards
            // per row, below the top piece at x + 32. Ids 40 and 41 use source rows 24 apart.
            for (int row = 0; row < 2; row++) {
                drawRegionAt(g, spriteImages[21], 104, srcOffset + 72, 8, 8, 0, x + 24 - (row << 4), y + 8 + (row << 4), Graphics.TOP | Graphics.LEFT);
                drawRegionAt(g, spriteImages[21], 104, srcOffset + 80, 8, 8, 0, x + 16 - (row << 4), y + 16 + (row << 4), Graphics.TOP | Graphics.LEFT);
                drawRegionAt(g, spriteImages[21], 112, srcOffset + 72, 8, 8, 0, x + 48 + (row << 4), y + 8 + (row << 4), Graphics.TOP | Graphics.LEFT);
                drawRegionAt(g, spriteImages[21], 112, srcOffset + 80, 8, 8, 0, x + 56 + (row << 4), y + 16 + (row << 4), Graphics.TOP | Graphics.LEFT);
            }
        } else if (spriteId == 42 || spriteId == 43 || spriteId == 44) {
            int drawY = y + height;
            // Frames 0 to 2 lower the base piece by frame pixels; frame 3 goes back to 1 pixel.
            int bob = frame < 3 ? frame : 1;
            int variant;

            if (spriteId == 42) {
                variant = 0;
                // Id 42 is rotated 180 for any direction but 0. Ids 43 and 44 use variants 0 and
                // 1, which also pick the 8-pixel particle row; id 42 shares row 0 with id 43.
                drawRegionAt(g, spriteImages[21], 72, 64, 16, 24, direction == 0 ? 0 : 3, x, drawY + bob, Graphics.TOP | Graphics.LEFT);
            } else {
                variant = spriteId - 43;
                drawRegionAt(g, spriteImages[21], 88, 64 + (variant << 4), 16, 16, 0, x, drawY + bob, Graphics.TOP | Graphics.LEFT);
            }

            // Three particle groups run one frame apart: the first uses index frame, the second
            // frame − 1, the third frame − 2 (or 2 at frame 0), and each group skips one frame.
            // For frames 0 to 3 every drawn index stays in 0..2. Frame 2, for example, draws
            // indices 2, 1 and 0, each at column 80 + 8 × index and 3 × index pixels lower.
            if (frame != 3) {
                int offset = frame * 3;
                drawRegionAt(g, spriteImages[21], 80 + (frame << 3), 96 + (variant << 3), 8, 8, 0, x, drawY + 17 + offset, Graphics.TOP | Graphics.LEFT);
                drawRegionAt(g, spriteImages[21], 80 + (frame << 3), 96 + (variant << 3), 8, 8, 0, x + 9, drawY + 14 + offset, Graphics.TOP | Graphics.LEFT);
            }
            if (frame != 0) {
                int particle = frame - 1;
                int offset = particle * 3;
                drawRegionAt(g, spriteImages[21], 80 + (particle << 3), 96 + (variant << 3), 8, 8, 0, x + 5, drawY + 11 + offset, Graphics.TOP | Graphics.LEFT);
            }
            if (frame != 1) {
                int particle = frame != 0 ? frame - 2 : 2;
                int offset = particle * 3;
                drawRegionAt(g, spriteImages[21], 80 + (particle << 3), 96 + (variant << 3), 8, 8, 0, x, drawY + 10 + offset, Graphics.TOP | Graphics.LEFT);
                drawRegionAt(g, spriteImages[21], 80 + (particle << 3), 96 + (variant << 3), 8, 8, 0, x + 9, drawY + 14 + offset, Graphics.TOP | Graphics.LEFT);
            }
        } else if (spriteId == 45) {
            byte[] arr = {
                    0, -1, 0, 1, 0, 1, 2, 1, 2, 3, 2, 3, 4, 3
            };
            byte cell;
            // Kind 0 draws nothing, kind 1 follows the frame table, and any other kind always
            // draws cell 4 (column 64). Frame must stay within the table's 14 entries; a negative
            // entry skips the draw.
            switch (kind) {
                case 0:
                    cell = -1;
                    break;
                case 1:
                    cell = arr[frame];
                    break;
                default:
                    cell = 4;
                    break;
            }
            if (cell >= 0) {
                drawRegionAt(g, spriteImages[21], cell << 4, 96, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
            }
        } else if (spriteId == 46) {
            // Source and destination share x and y, so the copied patch lines up as if
            // images[imageIndex] were drawn whole at the origin.
            drawRegionAt(g, images[imageIndex], x, y, right - left, bottom - top, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 50) {
            drawRegionAt(g, spriteImages[20], 96, 72, 32, 48, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 51) {
            drawRegionAt(g, spriteImages[20], 0, 128, 40, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 52) {
            drawRegionAt(g, spriteImages[20], 40, 128, 40, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 53) {
            drawRegionAt(g, spriteImages[20], 80, 128, 32, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 54) {
            drawRegionAt(g, spriteImages[20], 112, 128, 40, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 55) {
            drawRegionAt(g, spriteImages[20], 0, 160, 48, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 56) {
            // Frames 28, 36 and 39 show one alternate cell, and frames 29 and 38 another; every
            // other frame shows the default cell.
            switch (frame) {
                case 28:
                case 36:
                case 39:
                    drawRegionAt(g, spriteImages[20], 128, 72, 24, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
                    break;
                case 29:
                case 38:
                    drawRegionAt(g, spriteImages[20], 128, 48, 24, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    drawRegionAt(g, spriteImages[20], 128, 24, 24, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        } else if (spriteId == 57) {
            drawRegionAt(g, spriteImages[20], 96, 40, 32, 32, 0, x, y + 4, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(g, spriteImages[20], 128, 0, 24, 24, 0, x + 24, y - 4, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(g, spriteImages[20], 128, 0, 24, 24, 0, x + 19, y + 19, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 58) {
            drawRegionAt(g, spriteImages[20], 48 + (frame & 1) * 48, 160 + ((frame / 2) << 4), 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
            int offset;
            // Same layout with 16-pixel tiles, but the right cap is drawn only while space is
            // left. With right = 48 the first cell is at 0, one middle tile at 16 and the cap at
            // 32; right = 16 draws the first cell alone. Odd frames move the column 48, and frame
            // / 2 picks the 16-pixel row.
            for (offset = 16; offset < right - 16; offset += 16) {
                drawRegionAt(g, spriteImages[20], 64 + (frame & 1) * 48, 160 + ((frame / 2) << 4), 16, 16, 0, x + offset, y, Graphics.TOP | Graphics.LEFT);
            }
            if (offset < right) {
                drawRegionAt(g, spriteImages[20], 80 + (frame & 1) * 48, 160 + ((frame / 2) << 4), 16, 16, 0, x + offset, y, Graphics.TOP | Graphics.LEFT);
            }
        } else if (spriteId == 59 || spriteId == 60) {
            drawRegionAt(g, spriteImages[20], 32, (spriteId - 59) << 4, 32, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 61 || spriteId == 62) {
            drawRegionAt(g, spriteImages[20], 64, (spriteId - 61) << 4, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 63) {
            drawRegionAt(g, spriteImages[20], 24, 0, 8, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId <= 68) {
            // Ids 64 to 68 step along one row 8 pixels each: 64 → column 16, 68 → column 48.
            drawRegionAt(g, spriteImages[20], 16 + ((spriteId - 64) << 3), 32, 8, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 69) {
            drawRegionAt(g, spriteImages[20], 56, 32, 16, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 70) {
            drawRegionAt(g, spriteImages[20], 72, 32, 24, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 71) {
            drawRegionAt(g, spriteImages[20], 80, 0, 16, 32, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 72) {
            drawRegionAt(g, spriteImages[20], 96, 0, 24, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 73) {
            drawRegionAt(g, spriteImages[20], 120, 0, 8, 24, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 74) {
            drawRegionAt(g, spriteImages[20], 96, 24, 32, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId == 90) {
            drawRegionAt(g, spriteImages[21], 96, 48, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (spriteId >= 256) {
            // Large ids are mirrored when pose is 0 and drawn unflipped otherwise.
            int mirror = pose == 0 ? 2 : 0;
            // Each band of four ids maps to four consecutive image slots; for example, 261 to 264
            // use slots 72..75 and 285 to 288 use 32..35.
            if (spriteId <= 260) {
                drawRegionAt(g, spriteImages[60 + (spriteId - 257)], 0, 0, 40, 40, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 264) {
                drawRegionAt(g, spriteImages[72 + (spriteId - 261)], 0, 0, 48, 30, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 268) {
                drawRegionAt(g, spriteImages[48 + (spriteId - 265)], 0, 0, 38, 48, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 272) {
                drawRegionAt(g, spriteImages[56 + (spriteId - 269)], 0, 0, 32, 48, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 276) {
                drawRegionAt(g, spriteImages[40 + (spriteId - 273)], 0, 0, 44, 42, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 280) {
                drawRegionAt(g, spriteImages[36 + (spriteId - 277)], 0, 0, 64, 40, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 284) {
                drawRegionAt(g, spriteImages[44 + (spriteId - 281)], 0, 0, 52, 64, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 288) {
                drawRegionAt(g, spriteImages[32 + (spriteId - 285)], 0, 0, 64, 44, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 292) {
                drawRegionAt(g, spriteImages[76 + (spriteId - 289)], 0, 0, 56, 48, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 296) {
                drawRegionAt(g, spriteImages[64 + (spriteId - 293)], 0, 0, 54, 62, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 300) {
                drawRegionAt(g, spriteImages[68 + (spriteId - 297)], 0, 0, 56, 56, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 312) {
                // For ids 301 to 312, the third id of each group of four (303, 307, 311) uses slot
                // 54; the rest use slot 52.
                int variant;
                switch (spriteId) {
                    case 303:
                    case 307:
                    case 311:
                        variant = 2;
                        break;
                    default:
                        variant = 0;
                        break;
                }

                drawRegionAt(g, spriteImages[variant + 52], 32, 0, 16, 24, mirror, x, y + 8, Graphics.TOP | Graphics.LEFT);
                // Ids 302, 306 and 310 take the alternate upper cell.
                switch (spriteId) {
                    case 302:
                    case 306:
                    case 310:
                        drawRegionAt(g, spriteImages[variant + 52], 0, 24, 16, 16, mirror, x, y, Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        drawRegionAt(g, spriteImages[variant + 52], 16, 24, 16, 16, mirror, x, y, Graphics.TOP | Graphics.LEFT);
                        break;
                }
                // (spriteId − 301) / 4 picks the extra piece: 301..304 → 0, 305..308 → 1, 309..312
                // → 2. It is centred on x + 8 and pushed out 11, 5 or 12 pixels, to the left when
                // pose is 0.
                switch ((spriteId - 301) / 4) {
                    case 0:
                        drawRegionAt(g, spriteImages[variant + 52], 0, 0, 16, 16, mirror, x + 8 + (pose == 0 ? -11 : 11), y + 7, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 1:
                        drawRegionAt(g, spriteImages[variant + 52], 0, 16, 32, 8, mirror, x + 8 + (pose == 0 ? -5 : 5), y + 18, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 2:
                        drawRegionAt(g, spriteImages[variant + 52], 16, 0, 16, 16, mirror, x + 8 + (pose == 0 ? -12 : 12), y + 8, Graphics.TOP | Graphics.HCENTER);
                        break;
                    default:
                        break;
                }
            } else if (spriteId <= 317) {
                // Bands of five start here: 313..317 use slots 90..94, 318..322 use slots 95..99
                // (the top of the 100-slot array), and 323..327 use slots 80..84.
                drawRegionAt(g, spriteImages[90 + (spriteId - 313)], 0, 0, 50, 56, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 322) {
                drawRegionAt(g, spriteImages[95 + (spriteId - 318)], 0, 0, 74, 68, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 327) {
                drawRegionAt(g, spriteImages[80 + (spriteId - 323)], 0, 0, 62, 80, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (spriteId <= 332) {
                // Id 330 draws from slot 86; 329 and the other ids use slot 85 with different
                // overlay cells. The overlay sits at x + 45, y + 16.
                switch (spriteId) {
                    case 329:
                        drawRegionAt(g, spriteImages[85], 0, 0, 80, 128, mirror, x, y, Graphics.TOP | Graphics.LEFT);
                        drawRegionAt(g, spriteImages[85], 48, 128, 28, 24, mirror, x + 45, y + 16, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 330:
                        drawRegionAt(g, spriteImages[86], 0, 0, 80, 128, mirror, x, y, Graphics.TOP | Graphics.LEFT);
                        drawRegionAt(g, spriteImages[86], 16, 128, 28, 32, mirror, x + 45, y + 16, Graphics.TOP | Graphics.LEFT);
                        break;
                    default:
                        drawRegionAt(g, spriteImages[85], 0, 0, 80, 128, mirror, x, y, Graphics.TOP | Graphics.LEFT);
                        drawRegionAt(g, spriteImages[85], 16, 128, 28, 32, mirror, x + 45, y + 16, Graphics.TOP | Graphics.LEFT);
                        break;
                }
            } else if (spriteId <= 337) {
                // Ids 333 to 337 all draw the same cell; ids above 337 draw nothing.
                drawRegionAt(g, spriteImages[85], 0, 128, 16, 40, mirror, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
