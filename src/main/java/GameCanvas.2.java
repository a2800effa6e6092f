import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;

/**
 * Canvas whose paint draws either an intro frame or, in order, the loading label, a full-screen
 * effect or the menu or world scene, and then the two soft-key icons.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener {

   private int counter = 0;
   private int subCounter = 0;
   private int stepIndex = 0;
   private boolean active = true;
   /**
    * Nearly all state is static, so every GameCanvas instance shares it.
    */
   private static Image[] introImages = new Image[5];

   private static int introFrame;
   private static Image introOverlay;
   /**
    * Labels set here become the shown soft keys only at the next paint.
    */
   private static String nextLeftSoftKey = null;
   private static String nextRightSoftKey = null;
   private static String leftSoftKey = null;
   private static String rightSoftKey = null;
   private static Image[] screenImages = new Image[5];
   private static Image[] uiImages = new Image[10];
   private static byte worldImageIndex;
   private static byte menuImageIndex;

   private static byte[] gameFlags = new byte[30];
   private static byte[] screenModes = new byte[3];
   private static byte[] menuStates = new byte[2];
   private static byte[][] selections = new byte[8][7];
   private static boolean repaintPending = false;
   static boolean globalFlag;
   private static boolean loading;
   /**
    * Entries 0 and 1 are the draw offset for the scene, entries 2 and 3 the size of the initial
    * clear.
    */
   private static short[] viewport = new short[4];
   /**
    * Columns 8 to 11 of a row are used as the panel's x, y, width and height; columns 2 and 7
    * decide whether it is drawn.
    */
   private static short[][] panels = new short[17][12];
   private static short[][] scrollOffsets = new short[2][13];
   private static int repaintCount;
   private static int creditsScroll;
   private static Image softKeyIcons;
   private static Image titleImage;

   private static int[] menuParams;
   private static int[] sceneParams;
   private static int[] textCounters = new int[17];
   private static int[] effectParams = new int[11];

   private static StringBuffer[] textBuffers = new StringBuffer[3];
   private static String[][] textTables = new String[15][];
   private static int screenWidth;
   private static int screenHeight;


   public final void paint(Graphics graphics) {
      // The offset is reset first so the clear covers the full viewport size from the canvas
      // origin.
      setDrawOffset(0, 0);
      fillRectangle(graphics, 0, 0, 0, viewport[2], viewport[3]);
      // intro animation, one branch per frame range
      if(introFrame >= 0) {
         if(introFrame < 20) {
            drawImageAt(graphics, titleImage, 0, 0, 20);
            drawImageAt(graphics, introImages[0], screenWidth / 2, 160, 17);
         } else if(introFrame == 20) {
            drawImageAt(graphics, titleImage, 0, 0, 20);
            drawImageAt(graphics, introImages[0], screenWidth / 2, 160, 17);
            drawRegionAt(graphics, introOverlay, 0, 0, 21, 22, 0, 0, screenHeight - 22, 36);
            drawRegionAt(graphics, introOverlay, 21, 0, 21, 22, 0, screenWidth, screenHeight - 22, 40);
            drawRegionAt(graphics, introOverlay, 0, 22, 71, 11, 0, screenWidth / 2, 210, 17);
         } else if(introFrame < 30) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 42, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 68, 48, 24, 0, 94, 138, 20);
            drawRegionAt(graphics, introImages[3], 52, 36, 48, 30, 0, 146, 131, 20);
         } else if(introFrame < 32) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 42, 136, 20);
            drawRegionAt(graphics, introImages[3], 52, 68, 48, 24, 0, 94, 148, 20);
            drawRegionAt(graphics, introImages[3], 52, 36, 48, 30, 0, 146, 141, 20);
         } else if(introFrame < 34) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
         } else if(introFrame < 36) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 92, 118, 20);
         } else if(introFrame < 38) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[4], 94, 114, 20);
         } else if(introFrame < 40) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 92, 118, 20);
         } else if(introFrame < 42) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
         } else if(introFrame < 44) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 92, 118, 20);
         } else if(introFrame < 46) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[4], 94, 114, 20);
         } else if(introFrame < 48) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 92, 118, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
         } else if(introFrame < 50) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 40, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 144, 118, 20);
         } else if(introFrame < 52) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 92, 118, 20);
            drawImageAt(graphics, introImages[4], 42, 114, 20);
         } else if(introFrame < 54) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 144, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 40, 118, 20);
            drawImageAt(graphics, introImages[4], 94, 114, 20);
         } else if(introFrame < 56) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 92, 118, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
         } else if(introFrame < 58) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 40, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 144, 118, 20);
         } else if(introFrame < 60) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 92, 118, 20);
            drawImageAt(graphics, introImages[4], 42, 114, 20);
         } else if(introFrame < 62) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 144, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 40, 118, 20);
            drawImageAt(graphics, introImages[4], 94, 114, 20);
         } else if(introFrame < 64) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 92, 118, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
         } else if(introFrame < 66) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 40, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 144, 118, 20);
         } else if(introFrame < 68) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 144, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 40, 118, 20);
            drawImageAt(graphics, introImages[2], 94, 138, 20);
         } else if(introFrame < 70) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
            drawImageAt(graphics, introImages[2], 94, 132, 20);
         } else if(introFrame < 72) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 40, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 144, 118, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
         } else if(introFrame < 74) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[4], 42, 114, 20);
            drawImageAt(graphics, introImages[2], 94, 120, 20);
         } else if(introFrame < 76) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 144, 118, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 40, 118, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
         } else if(introFrame < 78) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
         } else if(introFrame < 80) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 144, 118, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 146, 20);
         } else if(introFrame < 82) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 140, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
         } else if(introFrame < 84) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 134, 20);
            drawRegionAt(graphics, introImages[3], 1, 0, 50, 60, 0, 144, 118, 20);
         } else if(introFrame < 86) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 128, 20);
            drawRegionAt(graphics, introImages[3], 1, 60, 50, 60, 0, 144, 118, 20);
         } else if(introFrame < 88) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 140, 20);
            drawImageAt(graphics, introImages[4], 146, 114, 20);
         } else if(introFrame < 94) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 140, 20);
            drawRegionAt(graphics, introImages[3], 52, 94, 48, 20, 0, 146, 146, 20);
         } else if(introFrame < 96) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 140, 20);
            drawRegionAt(graphics, introImages[3], 52, 94, 48, 20, 0, 146, 140, 20);
         } else if(introFrame < 98) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 140, 20);
            drawRegionAt(graphics, introImages[3], 52, 94, 48, 20, 0, 146, 134, 20);
         } else if(introFrame < 120) {
            drawImageAt(graphics, introImages[1], 30, 46, 20);
            drawImageAt(graphics, introImages[2], 94, 126, 20);
            drawRegionAt(graphics, introImages[3], 52, 0, 48, 22, 0, 42, 140, 20);
            drawRegionAt(graphics, introImages[3], 52, 94, 48, 20, 0, 146, 140, 20);
         }
      } else {
         // While loading, text slots 0 and 1 are emptied and only the label is shown, in white
         // (16777215 is 0xFFFFFF) at screenWidth - 2, screenHeight - 5; the soft keys still
         // follow.
         if(loading) {
            setTextSlot(0, "");
            setTextSlot(1, "");
            fillRectangle(graphics, 0, viewport[0], viewport[1], screenWidth, screenHeight);
            drawShadowedText(graphics, "正在读取...", viewport[0] + screenWidth - 2, viewport[1] + screenHeight - 5, 40, 16777215, -1, 0);
         } else if(effectParams[0] == 22) {
            fillRectangle(graphics, effectParams[1], viewport[0], viewport[1], screenWidth, screenHeight);
         } else {
            // drawUi and drawPanels take no Graphics and run before the offset moves to the
            // viewport origin.
            switch(screenModes[0]) {
               case 4:
                  drawUi();
                  break;
               case 5:
                  drawPanels();
                  break;
               default:
                  break;
            }

            setDrawOffset(viewport[0], viewport[1]);
            switch(screenModes[0]) {
               case 4:
                  // Only the low three bits of each scroll value shift the background, so the
                  // source region starts 0 to 7 pixels in (21 & 7 = 5) and reaches up to 7 pixels
                  // past screenWidth and screenHeight.
                  drawRegionAt(graphics, screenImages[menuImageIndex], scrollOffsets[0][1] & 7, scrollOffsets[0][2] & 7, screenWidth, screenHeight, 0, 0, 0, 20);
                  // Effect 24 covers the scene with a fill, but the menu layers below are still
                  // drawn on top of it.
                  if(effectParams[0] == 24) {
                     fillRectangle(graphics, 0, 0, 0, screenWidth, screenHeight);
                  } else {
                     drawScreen(graphics);
                  }

                  switch(menuStates[0]) {
                     case 2:
                     case 3:
                     case 4:
                     case 5:
                     case 6:
                     case 7:
                     case 8:
                     case 9:
                     case 10:
                     case 11:
                        {
                           // A panel and everything on it, cursor included, is drawn only when its
                           // column 2 equals its column 7.
                           if(panels[0][2] == panels[0][7]) {
                              drawRegionAt(graphics, screenImages[2], 0, 0, panels[0][10], panels[0][11], 0, panels[0][8], panels[0][9], 20);
                              // The indicator needs textCounters[3] to have reached the length of
                              // textBuffers[0], so textBuffers[0] must be non-null in these
                              // states.
                              if(textCounters[3] == textBuffers[0].length()) {
                                 switch(menuStates[0]) {
                                    case 3:
                                    case 4:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                       // The x offset (selections[0][5] / 6 & 1) << 1 toggles
                                       // between 0 and 2 pixels every 6 counts: 0 to 5 gives 0, 6
                                       // to 11 gives 2.
                                       drawRegionAt(graphics, uiImages[8], 104, 33, 17, 9, 0, panels[0][8] + panels[0][10] - 20 + ((selections[0][5] / 6 & 1) << 1), panels[0][9] + panels[0][11] - 17, 20);
                                       break;
                                    default:
                                       break;
                                 }
                              }
                           }

                           // Panel patches reuse the same 0 to 7 shift as the background, so a
                           // redrawn panel lines up with what lies under it.
                           int shiftX = scrollOffsets[0][1] & 7;
                           int shiftY = scrollOffsets[0][2] & 7;

                           for(int panel = 1; panel <= 9; ++panel) {
                              if(panels[panel][2] == panels[panel][7]) {
                                 drawRegionAt(graphics, screenImages[menuImageIndex], shiftX + panels[panel][8], shiftY + panels[panel][9], panels[panel][10], panels[panel][11], 0, panels[panel][8], panels[panel][9], 20);
                                 // With menuParams null, panels are drawn without any cursor.
                                 // Inside the switches, continue only moves on to the next panel,
                                 // since nothing follows the switch in the loop body.
                                 if(menuParams != null) {
                                    switch(panel) {
                                       case 2:
                                          switch(menuParams[0]) {
                                             case 0:
                                             case 8:
                                                // Cursor rows are 24 pixels apart with the 16-pixel
                                                // cursor raised 22 from the row; selection 2 puts it
                                                // at y + 16 - 22 + 48 = y + 42.
                                                drawRegionAt(graphics, uiImages[8], 48, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 16 - 22 + selections[1][0] * 24, 20);
                                                continue;
                                             default:
                                                drawRegionAt(graphics, uiImages[8], 64, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 16 - 22 + selections[1][0] * 24, 20);
                                                continue;
                                          }
                                       case 5:
                                          switch(menuParams[0]) {
                                             case 4:
                                             case 12:
                                                drawRegionAt(graphics, uiImages[8], 48, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 20 - 22 + selections[2][0] * 24, 20);
                                                continue;
                                             default:
                                                drawRegionAt(graphics, uiImages[8], 64, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 20 - 22 + selections[2][0] * 24, 20);
                                                continue;
                                          }
                                       case 6:
                                          switch(menuParams[0]) {
                                             case 1:
                                             case 5:
                                             case 9:
                                             case 13:
                                                // Rows here are 19 pixels apart and counted from
                                                // selections[3][3]: selection 5 with
                                                // selections[3][3] at 3 draws 38 pixels below row 0.
                                                drawRegionAt(graphics, uiImages[8], 48, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 16 - 22 + (selections[3][0] - selections[3][3]) * 19, 20);
                                                continue;
                                             default:
                                                drawRegionAt(graphics, uiImages[8], 64, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 16 - 22 + (selections[3][0] - selections[3][3]) * 19, 20);
                                                continue;
                                          }
                                       case 8:
                                          switch(menuParams[0]) {
                                             case 2:
                                             case 6:
                                             case 10:
                                             case 14:
                                                // The left arrow shows only while selections[4][0]
                                                // is above selections[4][1], the right one only
                                                // while it is below selections[4][2] - 1. The left
                                                // one is the same region drawn with transform 2 at x
                                                // + 64; the right one sits at x + 16 + 48 + 18 + 12
                                                // + 18 = x + 112.
                                                if(selections[4][0] > selections[4][1]) {
                                                   drawRegionAt(graphics, uiImages[8], 80, 0, 16, 16, 2, panels[panel][8] + 16 + 48, panels[panel][9] + 16, 6);
                                                }

                                                if(selections[4][0] < selections[4][2] - 1) {
                                                   drawRegionAt(graphics, uiImages[8], 80, 0, 16, 16, 0, panels[panel][8] + 16 + 48 + 18 + 12 + 18, panels[panel][9] + 16, 10);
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
                           }
                           break;
                        }
                     case 13:
                        // Unlike the panel loop above, state 13 reads menuParams[0] with no null
                        // check, so menuParams must be set before menuStates[0] becomes 13; the
                        // same holds for state 16.
                        if(menuParams[0] != 10) {
                           drawRectangle(graphics, 0, 0, 0, 240, 110);
                           drawImageAt(graphics, titleImage, 0, 0, 20);
                           // The selected item gets a bar of 30 eight-pixel pieces (240 pixels)
                           // behind its label; items sit 20 pixels apart from screenHeight - 170
                           // down to screenHeight - 50, so selection 3 is at screenHeight - 110. A
                           // value outside 0 to 6 draws no highlight.
                           switch(selections[0][0]) {
                              case 0:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 170, 33);
                                 }

                                 drawShadowedText(graphics, "开始游戏", screenWidth / 2, screenHeight - 170, 33, 16777215, -1, 0);
                                 break;
                              case 1:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 150, 33);
                                 }

                                 drawShadowedText(graphics, "继续游戏", screenWidth / 2, screenHeight - 150, 33, 16777215, -1, 0);
                                 break;
                              case 2:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 130, 33);
                                 }

                                 drawShadowedText(graphics, "游戏设置", screenWidth / 2, screenHeight - 130, 33, 16777215, -1, 0);
                                 break;
                              case 3:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 110, 33);
                                 }

                                 drawShadowedText(graphics, "帮助", screenWidth / 2, screenHeight - 110, 33, 16777215, -1, 0);
                                 break;
                              case 4:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 90, 33);
                                 }

                                 drawShadowedText(graphics, "关于", screenWidth / 2, screenHeight - 90, 33, 16777215, -1, 0);
                                 break;
                              case 5:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 70, 33);
                                 }

                                 drawShadowedText(graphics, "更多游戏", screenWidth / 2, screenHeight - 70, 33, 16777215, -1, 0);
                                 break;
                              case 6:
                                 for(int i = 0; i < 30; ++i) {
                                    drawRegionAt(graphics, uiImages[0], 56, 128, 8, 8, 0, i << 3, screenHeight - 50, 33);
                                 }

                                 drawShadowedText(graphics, "退出", screenWidth / 2, screenHeight - 50, 33, 16777215, -1, 0);
                                 break;
                              default:
                                 break;
                           }

                           // In this state panel patches use the unshifted source rectangle.
                           for(int panel = 2; panel <= 12; ++panel) {
                              if(panels[panel][2] == panels[panel][7]) {
                                 drawRegionAt(graphics, screenImages[menuImageIndex], panels[panel][8], panels[panel][9], panels[panel][10], panels[panel][11], 0, panels[panel][8], panels[panel][9], 20);
                                 switch(panel) {
                                    case 2:
                                       switch(menuParams[0]) {
                                          case 5:
                                             {
                                                drawRegionAt(graphics, uiImages[8], 48, 0, 16, 16, 0, panels[panel][8], panels[panel][9] + 16 + selections[2][0] * 48 - 22, 20);
                                                int arrowGap;
                                                // The arrows sit at 140 minus and plus arrowGap, so
                                                // row 0 spreads them 88 pixels apart and later rows
                                                // 48; rows are 48 pixels apart. Each arrow appears
                                                // only while selections[3][0] is above
                                                // selections[3][1] or below selections[3][2] - 1
                                                // respectively.
                                                if(selections[2][0] == 0) {
                                                   arrowGap = 44;
                                                } else {
                                                   arrowGap = 24;
                                                }

                                                if(selections[3][0] > selections[3][1]) {
                                                   drawRegionAt(graphics, uiImages[8], 80, 0, 16, 16, 2, panels[panel][8] + 140 - arrowGap, panels[panel][9] + 16 + selections[2][0] * 48 + 11, 10);
                                                }

                                                if(selections[3][0] < selections[3][2] - 1) {
                                                   drawRegionAt(graphics, uiImages[8], 80, 0, 16, 16, 0, panels[panel][8] + 140 + arrowGap, panels[panel][9] + 16 + selections[2][0] * 48 + 11, 6);
                                                }
                                                continue;
                                             }
                                          default:
                                             continue;
                                       }
                                    case 5:
                                       {
                                          // The cursor goes on panel 3 + selections[1][0], not on
                                          // panel 5, so that value must keep the index within the
                                          // 17 panel rows; the target panel is read whether or not
                                          // it passed its own draw check.
                                          int target = 3 + selections[1][0];
                                          drawRegionAt(graphics, uiImages[8], 80, 0, 16, 16, 0, panels[target][8] + 5, panels[target][9] + 24, 20);
                                          break;
                                       }
                                    case 12:
                                       switch(menuParams[0]) {
                                          case 3:
                                          case 4:
                                             // Two choices 80 pixels apart around the panel
                                             // centre: with width 200, choice 0 puts the cursor at
                                             // x + 100 - 60 - 8 = x + 32 and choice 1 at x + 112.
                                             drawRegionAt(graphics, uiImages[8], 48, 0, 16, 16, 0, panels[panel][8] + panels[panel][10] / 2 - 40 - 20 + selections[2][0] * 80 - 8, panels[panel][9] + 44 - 22, 20);
                                             continue;
                                          default:
                                             continue;
                                       }
                                    default:
                                       break;
                                 }
                              }
                           }
                        }
                        break;
                     case 15:
                        {
                           // credits text scrolls upward as creditsScroll grows
                           int top = screenWidth - (1124 - (creditsScroll > 64 ? creditsScroll : 64));

                           for(int line = 0; line < textTables[12].length; ++line) {
                              // A line is drawn only once its bottom (top + 12) reaches y 120 and
                              // while its y is less than screenWidth.
                              if(top + line * 20 + 12 >= 120 && top + line * 20 < screenWidth) {
                                 drawShadowedText(graphics, textTables[12][line], 24, top + line * 20, 20, 16777215, -1, 0);
                              }
                           }

                           // These zero fills are painted after the text so they cut it into
                           // stripes; the 121-row picture drawn next covers everything above y
                           // 121.
                           fillRectangle(graphics, 0, 0, 122, screenWidth, 4);
                           fillRectangle(graphics, 0, 0, 127, screenWidth, 3);
                           fillRectangle(graphics, 0, 0, 132, screenWidth, 2);
                           fillRectangle(graphics, 0, 0, 136, screenWidth, 1);
                           fillRectangle(graphics, 0, 0, 140, screenWidth, 1);
                           fillRectangle(graphics, 0, 0, 216, screenWidth, 1);
                           fillRectangle(graphics, 0, 0, 220, screenWidth, 1);
                           fillRectangle(graphics, 0, 0, 223, screenWidth, 2);
                           fillRectangle(graphics, 0, 0, 227, screenWidth, 3);
                           fillRectangle(graphics, 0, 0, 231, screenWidth, 4);
                           fillRectangle(graphics, 0, 0, 236, screenWidth, 4);
                           drawRegionAt(graphics, screenImages[menuImageIndex], 0, 0, screenWidth, 121, 0, 0, 0, 20);
                           drawRegionAt(graphics, uiImages[0], 4, 42, 216, 44, 0, 12, 36, 20);
                           break;
                        }
                     case 16:
                        // State 16 draws any panel whose column 2 is nonzero, not only those whose
                        // column 2 equals column 7.
                        for(int panel = 2; panel < 16; ++panel) {
                           if(panels[panel][2] != 0) {
                              drawRegionAt(graphics, screenImages[menuImageIndex], panels[panel][8], panels[panel][9], panels[panel][10], panels[panel][11], 0, panels[panel][8], panels[panel][9], 20);
                              switch(panel) {
                                 case 11:
                                    {
                                       // Selections 0 and 1 put the cursor on panels 3 and 4; any
                                       // higher value puts it on panel 11 itself.
                                       int target = selections[3][0] < 2 ? 3 + selections[3][0] : panel;
                                       drawRegionAt(graphics, uiImages[8], 80, 0, 16, 16, 0, panels[target][8] + 5, panels[target][9] + 24, 20);
                                       break;
                                    }
                                 case 12:
                                    if(menuParams[0] == 1) {
                                       drawRegionAt(graphics, uiImages[8], 48, 0, 16, 16, 0, panels[panel][8] + panels[panel][10] / 2 - 40 - 20 + selections[4][0] * 80 - 8, panels[panel][9] + 44 - 22, 20);
                                    }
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
                  break;
               case 5:
                  // Bit 24 of sceneParams[3] (16777216 = 1 << 24) picks the mode: clear fills the
                  // whole view with sceneParams[3] and skips the world; set clears the view, then
                  // draws the world image and drawWorld.
                  if((sceneParams[3] & 16777216) == 0) {
                     fillRectangle(graphics, sceneParams[3], 0, 0, screenWidth, screenHeight);
                     break;
                  }
                  fillRectangle(graphics, 0, 0, 0, screenWidth, screenHeight);
                  drawRegionAt(graphics, screenImages[worldImageIndex], 0, 0, screenWidth, screenHeight, 0, 0, 0, 20);
                  drawWorld(graphics);
                  break;
               default:
                  break;
            }

            paintTransition(graphics);
         }

         Graphics keyGraphics = graphics;
         GameCanvas canvas = this;
         int leftIcon = 0;
         int rightIcon = 0;
         // map the soft key labels to their icon column in the soft key strip
         if(leftSoftKey == "返回") {
            leftIcon = 0;
         } else if(leftSoftKey == "连接") {
            leftIcon = 1;
         } else if(leftSoftKey == "退出") {
            leftIcon = 2;
         } else if(leftSoftKey == "新作") {
            leftIcon = 3;
         } else if(leftSoftKey == "选项") {
            leftIcon = 4;
         } else if(leftSoftKey == "固定") {
            leftIcon = 7;
         } else if(leftSoftKey == "浮动") {
            leftIcon = 6;
         } else if(leftSoftKey == "标题") {
            leftIcon = 8;
         } else if(leftSoftKey == "解除") {
            leftIcon = 9;
         } else if(leftSoftKey == "自动") {
            leftIcon = 10;
         }

         if(rightSoftKey == "返回") {
            rightIcon = 0;
         } else if(rightSoftKey == "连接") {
            rightIcon = 1;
         } else if(rightSoftKey == "退出") {
            rightIcon = 2;
         } else if(rightSoftKey == "新作") {
            rightIcon = 3;
         } else if(rightSoftKey == "选项") {
            rightIcon = 4;
         } else if(rightSoftKey == "固定") {
            rightIcon = 7;
         } else if(rightSoftKey == "浮动") {
            rightIcon = 6;
         } else if(rightSoftKey == "标题") {
            rightIcon = 8;
         } else if(rightSoftKey == "解除") {
            rightIcon = 9;
         } else if(rightSoftKey == "自动") {
            rightIcon = 10;
         }

         // The icon columns above come from the labels held before this swap; the pending labels
         // become current here, and only whether each is null decides if its key is drawn on this
         // pass.
         leftSoftKey = nextLeftSoftKey;
         rightSoftKey = nextRightSoftKey;
         if(leftSoftKey != null) {
            // The clip is one 19-pixel icon cell and the whole strip is shifted left by column *
            // 19, so only the chosen column shows; for column 4 the strip's x is 1 - 76 = -75.
            keyGraphics.setClip(1, screenHeight - 20, 19, 19);
            drawImageAt(keyGraphics, softKeyIcons, 1 - leftIcon * 19, screenHeight - 20, 20);
         }

         if(rightSoftKey != null) {
            keyGraphics.setClip(screenWidth - 20, screenHeight - 20, 19, 19);
            // Same cell scheme at the right edge: for column 2 the strip starts at screenWidth -
            // 20 - 38.
            drawImageAt(keyGraphics, softKeyIcons, screenWidth - 20 - rightIcon * 19, screenHeight - 20, 20);
         }
      }

      // Both are cleared at the end of every paint, intro frames included.
      repaintCount = 0;
      repaintPending = false;
   }
}
