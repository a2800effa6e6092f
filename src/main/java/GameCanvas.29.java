import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
   private int pointerX = 0;
   private int cursorIndex = 0;
   private static Image[] images = new Image[5];
   private static Image[] sprites = new Image[10];
   private static Image[] spriteImages = new Image[100];
   private static byte activeUnit;
   private static byte activeLayer;
   private static byte[] menuState = new byte[3];
   private static byte[] menuState2 = new byte[2];
   private static byte[][] formation;
   private static byte[][] counters2 = new byte[8][7];
   static boolean paused;
   private static short[][] actionRow;
   private static short[][] timers = new short[17][12];
   private static int[] counts = new int[17];
   private static int[][] unitStats;
   private static StringBuffer[] textBuffers = new StringBuffer[3];

   private void drawWorld(Graphics g) {
      // Stages -1 and 3 draw only effects, behind and in front of the unit rows. Rows 0-2 each
      // draw their units and then that row's effects, so later rows paint over earlier ones.
      for(int rowStage = -1; rowStage < 4; ++rowStage) {
         if(rowStage < 0 || rowStage >= 3) {
            drawEffects(g, rowStage);
            continue;
         }

         for(int i = 0; i < 4; ++i) {
            if(formation[rowStage][i] >= 0) {
               byte unit = formation[rowStage][i];
               // Columns 52/53 are the unit's horizontal centre and bottom, and 54/55 its width
               // and height. Anchor (100,150), size 24x32 and zero offsets in 60/61 give a
               // top-left corner of (88,118).
               drawEntity(g, unitStats[unit][1], unitStats[unit][52] - unitStats[unit][54] / 2 + unitStats[unit][60], unitStats[unit][53] - unitStats[unit][55] + unitStats[unit][61], unitStats[unit][56], 0, unitStats[unit][57], unitStats[unit][58], unitStats[unit][59], 0, unitStats[unit][55] - 8, unitStats[unit][54], unitStats[unit][55]);
               // Horizontal indicator offsets are mirrored whenever column 56 is nonzero.
               int direction = unitStats[unit][56] == 0?1:-1;
               if((unitStats[unit][43] & 1) != 0) {
                  drawIndicator(g, 0, unitStats[unit][52] + unitStats[unit][76] * direction, unitStats[unit][53] + unitStats[unit][77], 0, unitStats[unit][56], unitStats[unit][87]);
               }

               if((unitStats[unit][43] & 2) != 0) {
                  drawIndicator(g, 1, unitStats[unit][52] + unitStats[unit][78] * direction, unitStats[unit][53] + unitStats[unit][79], 0, unitStats[unit][56], unitStats[unit][87]);
               }

               // Bits 4 and 8 of column 43 are exclusive here: when both are set, only indicator 2
               // is drawn.
               if((unitStats[unit][43] & 4) != 0) {
                  drawIndicator(g, 2, unitStats[unit][52] + unitStats[unit][80] * direction, unitStats[unit][53] + unitStats[unit][81], 0, unitStats[unit][56], 0);
               } else if((unitStats[unit][43] & 8) != 0) {
                  drawIndicator(g, 3, unitStats[unit][52] + unitStats[unit][82] * direction, unitStats[unit][53] + unitStats[unit][83], 0, unitStats[unit][56], 0);
               }

               if((unitStats[unit][43] & 16) != 0) {
                  // The low three bits of column 87, halved, give a frame from 0 to 3.
                  drawIndicator(g, 4, unitStats[unit][52] + unitStats[unit][84] * direction, unitStats[unit][53] + unitStats[unit][85], unitStats[unit][86], unitStats[unit][56], (unitStats[unit][87] & 7) / 2);
               }

               if(unitStats[unit][88] == 10) {
                  drawIndicator(g, 5, unitStats[unit][52], unitStats[unit][53] - unitStats[unit][55] / 2, 0, 0, unitStats[unit][87] & 3);
               }
            }
         }

         drawEffects(g, rowStage);
      }

      switch(menuState[1]) {
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
         // Four 8x8 corner marks go at the corners of the active unit's box, using the same centre
         // and bottom convention as drawEntity.
         drawRegionAt(g, sprites[9], 72, 48, 8, 8, 0, unitStats[activeUnit][52] - unitStats[activeUnit][54] / 2, unitStats[activeUnit][53] - unitStats[activeUnit][55], 24);
         drawRegionAt(g, sprites[9], 80, 48, 8, 8, 0, unitStats[activeUnit][52] + unitStats[activeUnit][54] / 2, unitStats[activeUnit][53] - unitStats[activeUnit][55], 20);
         drawRegionAt(g, sprites[9], 88, 48, 8, 8, 0, unitStats[activeUnit][52] - unitStats[activeUnit][54] / 2, unitStats[activeUnit][53], 40);
         drawRegionAt(g, sprites[9], 96, 48, 8, 8, 0, unitStats[activeUnit][52] + unitStats[activeUnit][54] / 2, unitStats[activeUnit][53], 36);
         switch(menuState[1]) {
         case 5:
         case 7:
         case 9:
            for(int unitIndex = 0; unitIndex < 7; ++unitIndex) {
               // A negative column 1 marks an empty unit row. Only rows 0-6 are scanned.
               if(unitStats[unitIndex][1] >= 0 && unitStats[unitIndex][44] != 0) {
                  drawRegionAt(g, sprites[8], 80, 0, 16, 16, 0, unitStats[unitIndex][52] - 8, unitStats[unitIndex][53] - unitStats[unitIndex][55] / 2, 10);
               }
            }
         default:
            break;
         }
         break;
      case 10:
         for(int unitIndex = 0; unitIndex < 7; ++unitIndex) {
            if(unitStats[unitIndex][1] >= 0 && unitStats[unitIndex][44] != 0) {
               drawRegionAt(g, sprites[9], 112, 32, 16, 16, 0, unitStats[unitIndex][52] - 8, unitStats[unitIndex][53] - unitStats[unitIndex][55] / 2, 10);
            }
         }
         break;
      default:
         break;
      }

      // Panel n is drawn only while timers[n][2] equals 8. Columns 8-11 give x, y, width and
      // height, copied from the same spot in the layer image.
      if(timers[2][2] == 8) {
         drawRegionAt(g, images[activeLayer], timers[2][8], timers[2][9], timers[2][10], timers[2][11], 0, timers[2][8], timers[2][9], 20);
         switch(menuState[1]) {
         case 4:
         case 5:
            // Rows are 18 px apart, so index 2 puts the cursor at panel y + 28.
            drawRegionAt(g, sprites[8], menuState[1] == 4?48:64, 0, 16, 16, 0, timers[2][8] + 4, timers[2][9] + 12 + counters2[1][0] * 18 - 20, 20);
            break;
         case 6:
         case 7:
         case 8:
         case 9:
            if(counters2[2][2] > 0) {
               // Subtraction binds before &, so states 6 and 8 use source x 48 and states 7 and 9
               // use 64. The row is the index minus counters2[2][3], times 16.
               drawRegionAt(g, sprites[8], (menuState[1] - 6 & 1) == 0?48:64, 0, 16, 16, 0, timers[2][8] + 4, timers[2][9] + 16 + (counters2[2][0] - counters2[2][3] << 4) - 20, 20);
            }
         default:
            break;
         }
      }

      if(timers[3][2] == 8) {
         drawRegionAt(g, images[activeLayer], timers[3][8], timers[3][9], timers[3][10], timers[3][11], 0, timers[3][8], timers[3][9], 20);
         int shade;
         switch(menuState[1]) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
            // Steps through 0, 1, 2, advancing once every 8 counter ticks.
            int blinkPhase = counters2[1][5] / 8 % 3;

            for(int group = 0; group < 4; ++group) {
               for(int dot = 0; dot < group + 1; ++dot) {
                  // Source frames are 5 px apart. With (2 - dot % 3), neighbouring dots sit on
                  // different frames, so the blink ripples; phase 0, dot 0 reads x 34.
                  drawRegionAt(g, sprites[9], 24 + (blinkPhase + (2 - dot % 3)) % 3 * 5, 40, 5, 5, 0, timers[3][8] + 34 + group * 28 + (dot << 2), timers[3][9] + 16, 20);
               }
            }

            // Slots run from 17 down to 0, so actionRow needs at least 18 rows, and lower slots
            // end up on top.
            for(int slot = 17; slot >= 0; --slot) {
               // Entries whose right edge is at or before x 79 are skipped.
               if(actionRow[slot][8] + 16 > 79) {
                  short drawX;
                  int visibleWidth;
                  int overlayWidth;
                  // clip entries that cross the left edge at x = 79
                  if(actionRow[slot][8] < 79) {
                     drawX = 79;
                     // For x = 70 this gives 7 visible pixels. The source is shifted right by 16 -
                     // 7 to show the icon's right part.
                     visibleWidth = actionRow[slot][8] + 16 - 79;
                     overlayWidth = visibleWidth < 8?visibleWidth:8;
                  } else {
                     drawX = actionRow[slot][8];
                     visibleWidth = 16;
                     overlayWidth = 8;
                  }

                  short drawY = actionRow[slot][9];
                  drawRegionAt(g, sprites[9], 112 + (16 - visibleWidth), 0 + (actionRow[slot][5] << 4), visibleWidth, 16, 0, drawX, drawY + 60, 20);
                  // Types 7 and any unlisted value draw only the background tile.
                  switch(actionRow[slot][1]) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                     drawRegionAt(g, spriteImages[0 + actionRow[slot][1]], 0, 16, visibleWidth, 16, 2, drawX, drawY + 60, 20);
                     break;
                  case 6:
                     drawRegionAt(g, spriteImages[0 + actionRow[slot][1]], 16, 0, visibleWidth, 16, 2, drawX, drawY + 60, 20);
                     break;
                  case 8:
                     drawRegionAt(g, spriteImages[8], 16, 0, visibleWidth, 16, 2, drawX, drawY + 60, 20);
                     break;
                  case 9:
                  case 10:
                     drawRegionAt(g, sprites[9], 96 + (16 - visibleWidth), 32, visibleWidth, 16, 0, drawX, drawY + 60, 20);
                     break;
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                     drawRegionAt(g, sprites[9], 96 + (16 - visibleWidth), 32, visibleWidth, 16, 0, drawX, drawY + 60, 20);
                     // Types 11-14 pick an 8 px badge; type 13 reads x 56. The badge sits in the
                     // rightmost 8 px and narrows with the entry.
                     drawRegionAt(g, sprites[9], 40 + (actionRow[slot][1] - 11 << 3) + (8 - overlayWidth), 48, overlayWidth, 8, 0, drawX + (visibleWidth < 8?0:visibleWidth - 8), drawY + 8 + 60, 20);
                  }
               }
            }

            // pulsing highlight box: colour set chosen by the animation counter
            int[][] palette = new int[][]{{16708848, 16438210, 16219986}, {16777215, 16711674, 16687464}, {16777215, 16777215, 16699265}, {16777215, 16777215, 16776903}};
            int boxX = timers[3][8] + 140;
            int boxY = timers[3][9] - 3;
            // The low three bits map 0..7 to shades 0,1,2,3,2,1,0,0, and this shade indexes
            // palette rows 0-3.
            shade = (counters2[1][5] & 7) < 4?counters2[1][5] & 7:((counters2[1][5] & 7) < 7?6 - (counters2[1][5] & 7):0);
            // Colour 0 is drawn one pixel down-right first, so the coloured box covers it and
            // leaves a shadow.
            drawRectangle(g, 0, boxX + 1, boxY + 1, 20, 20);
            drawRectangle(g, palette[shade][1], boxX, boxY, 20, 20);
            drawLine(g, palette[shade][0], boxX, boxY, boxX, boxY);
            drawLine(g, palette[shade][0], boxX + 20, boxY, boxX + 20, boxY);
            drawLine(g, palette[shade][0], boxX, boxY + 20, boxX, boxY + 20);
            drawLine(g, palette[shade][0], boxX + 20, boxY + 20, boxX + 20, boxY + 20);
            // Edges are inset 3 px from each corner, leaving the single corner pixels apart.
            drawLine(g, palette[shade][2], boxX + 3, boxY, boxX + 17, boxY);
            drawLine(g, palette[shade][2], boxX + 3, boxY + 20, boxX + 17, boxY + 20);
            drawLine(g, palette[shade][2], boxX, boxY + 3, boxX, boxY + 17);
            drawLine(g, palette[shade][2], boxX + 20, boxY + 3, boxX + 20, boxY + 17);
            drawRegionAt(g, sprites[9], 80, 0 + (shade << 3), 29, 8, 0, boxX - 4, boxY - 8, 20);
         }
      }

      if(timers[4][2] == 8) {
         drawRegionAt(g, images[activeLayer], timers[4][8], timers[4][9], timers[4][10], timers[4][11], 0, timers[4][8], timers[4][9], 20);
      }

      if(timers[5][2] == 8) {
         drawRegionAt(g, images[activeLayer], timers[5][8], timers[5][9], timers[5][10], timers[5][11], 0, timers[5][8], timers[5][9], 20);
      }

      switch(menuState2[1]) {
      case 3:
      case 4:
         // The dialog appears only once timers[0][2] has reached timers[0][7].
         if(timers[0][2] == timers[0][7]) {
            drawRegionAt(g, images[activeLayer], timers[0][8], timers[0][9], timers[0][10], timers[0][11], 0, timers[0][8], timers[0][9], 20);
            // The prompt appears only when counts[3] equals the text length, and textBuffers[0]
            // must be set by then. Its x bobs by 0 or 2 px, switching every 6 ticks.
            if(counts[3] == textBuffers[0].length()) {
               drawRegionAt(g, sprites[8], 104, 33, 17, 9, 0, timers[0][8] + timers[0][10] - 20 + ((counters2[0][5] / 6 & 1) << 1), timers[0][9] + timers[0][11] - 17, 20);
            }
         }
      default:
      }
   }
}
