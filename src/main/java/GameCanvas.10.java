import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {
   private int phase = 0;
   private int keyCode;
   private int cursor = 0;
   private int scroll = 0;
   private boolean firstFrame = true;
   private static boolean paused = false;
   private static boolean loading = false;
   private static int mode;
   private static long lastTime;
   private static int frameDelay;
   private static boolean soundReady = false;
   private static Image[] uiImages = new Image[5];
   private static Image backBuffer;
   private static String messageText = null;
   private static Font[] fonts = new Font[2];
   private static Image[] slotImages = new Image[10];
   private static Image[] spriteImages = new Image[100];
   private static Random random = new Random();
   private static byte gameMode;
   private static byte[] byteVars = new byte[30];
   private static byte[] options = new byte[4];
   private static byte[] loadedImageBanks = new byte[100];
   private static byte[] areaIds = new byte[2];
   private static byte[] playState = new byte[2];
   private static byte[][] partyData = new byte[3][64];
   private static byte[] partyIds = new byte[3];
   private static byte[][] scripts = new byte[4][];
   private static byte[] partyOrder = new byte[3];
   private static byte[][] gridValues = new byte[8][7];
   private static byte[][] imageBanks = new byte[2][100];
   private static byte[][] imageMasks = new byte[8][13];
   private static byte[][] memberFlags = new byte[5][57];
   private static byte[][] memberItems = new byte[5][22];
   private static boolean suspended = false;
   private static boolean resumed = false;
   static boolean enabled;
   private static short[] shortVars = new short[30];
   private static short[] progress = new short[5];
   private static short[] counters = new short[6];
   private static short[][] playerPos;
   private static short[][] baseStats = new short[5][13];
   private static short[][] itemCounts = new short[5][22];
   private static short[][] memberStats = new short[5][46];
   private static short[][] slotSummaries = new short[3][18];
   private static short[][] derivedStats = new short[5][29];
   private static short[][] itemTable = new short[133][2];
   private static short[][] entityRecords = new short[70][];
   private static short[][] windowRects = new short[17][12];
   private static short[][] vehicleData = new short[2][13];
   private static short[][] partyPositions = new short[3][4];
   private static int money;
   private static int switchBits;
   private static int stepCount;
   private static int eventIndex;
   private static int saveCounter;
   private static int saveTimer;
   private static int[] soundModes = new int[2];
   private static int[] soundTracks = new int[2];
   private static int[] textState = new int[17];
   private static int[] messageStyle = new int[11];
   private static int[] memberExp = new int[5];
   private static int[] currentEntity = new int[2];
   private static Player[] players = new Player[4];
   private static String[] soundFiles = new String[]{
      "bgm01", "bgm02", "bgm02", "bgm05", "bgm05", "bgm06", "bgm01", "jngl01", "jngl02", "jngl01", "jngl01", "se01", "se01", "se01", "se01", "se01", "se01",
      "se01", "se01", "se01", "se01", "se01", "se01", "se01", "se01", "se01"
   };

   // With summaryOnly set, only the slot header is read into slotSummaries; otherwise the whole game state is restored.
   private void loadGame(int slot, boolean summaryOnly) {
      short[] partyIndexes = new short[3];
      int offset = 0;
      byte[] data = readRecord(slot + 3);
      if(summaryOnly) {
         slotSummaries[slot][0] = (short)(data[0] & 255);
         offset += 36;
         slotSummaries[slot][1] = 0;

         for(int bit = 0; bit < 3; ++bit) {
            // Bits 0 to 2 come from the 16-bit values at bytes 40, 42 and 44, which the full load
            // reads as shortVars[2] to shortVars[4]. A bit is set when its value is nonzero.
            int pos = 36 + (bit + 2 << 1);
            int value = data[pos] & 255 | (data[pos + 1] & 255) << 8;
            slotSummaries[slot][1] |= value == 0 ? 0 : 1 << bit;
         }

         offset += 60;
         offset += 2;
         slotSummaries[slot][2] = (short)(data[98] & 255);
         offset += 3;
         int seconds = data[101] & 255 | (data[102] & 255) << 8 | (data[103] & 255) << 16 | (data[104] & 255) << 24;
         offset += 4;
         // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
         slotSummaries[slot][3] = (short)(seconds / 3600);
         slotSummaries[slot][4] = (short)(seconds / 60 % 60);
         slotSummaries[slot][5] = (short)(seconds % 60);
         offset += 10;
         // The skips leave offset at 323, where the full load reads partyOrder, so member records
         // start at 326.
         offset += 208;

         for(int index = 0; index < 3; ++index) {
            partyIndexes[index] = (short)data[offset];
            ++offset;
         }

         // Each member fills four summary entries starting at 6 + 4 * member, so three members use
         // entries 6 to 17. A negative index marks an empty place.
         for(int member = 0; member < 3; ++member) {
            if(partyIndexes[member] < 0) {
               slotSummaries[slot][6 + (member << 2)] = 0;
            } else {
               int recordsStart = offset;
               // each member record is 241 bytes long
               int pos = offset + 241 * partyIndexes[member];
               slotSummaries[slot][6 + (member << 2)] = 1;
               // Entry 9 takes baseStats[0], entry 8 takes memberStats[0] at 26 bytes in, and
               // entry 7 takes memberStats[2] at 30 bytes in.
               slotSummaries[slot][9 + (member << 2)] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
               pos += 26;
               slotSummaries[slot][8 + (member << 2)] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
               pos += 4;
               slotSummaries[slot][7 + (member << 2)] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
            }
         }
      } else {
         // Fields are read in file order and multi-byte values are little-endian. Every read
         // advances pos, so changing one field's size shifts all later ones.
         int pos = 1;
         int extraResource = data[1] & 255 | (data[2] & 255) << 8 | (data[3] & 255) << 16 | (data[4] & 255) << 24;
         pos += 4;

         // Both remembered tracks are cleared, and only channel 0 is set again at the end, so
         // channel 1 stays at -1.
         for(int channel = 0; channel < 2; ++channel) {
            soundTracks[channel] = -1;
         }

         ++pos;
         byte track = data[5];

         for(int index = 0; index < 30; ++index) {
            byteVars[index] = data[pos++];
         }

         for(int index = 0; index < 30; ++index) {
            shortVars[index] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
            pos += 2;
         }

         for(int index = 0; index < 5; ++index) {
            progress[index] = (short)(data[pos] & 255);
            ++pos;
         }

         // These calls use progress values, so they must come after the progress read.
         this.queueTask(0, progress[0]);
         this.queueTask(2, progress[1]);
         this.loadResource(1, progress[4]);
         this.initResource(1, progress[4]);
         money = data[pos] & 255 | (data[pos + 1] & 255) << 8 | (data[pos + 2] & 255) << 16 | (data[pos + 3] & 255) << 24;
         pos += 4;
         areaIds[0] = data[pos];
         areaIds[1] = data[pos + 1];
         pos += 2;
         this.refreshImages(areaIds[0], areaIds[1]);
         saveCounter = data[pos] & 255 | (data[pos + 1] & 255) << 8 | (data[pos + 2] & 255) << 16 | (data[pos + 3] & 255) << 24;
         pos += 4;
         saveTimer = data[pos] & 255 | (data[pos + 1] & 255) << 8 | (data[pos + 2] & 255) << 16 | (data[pos + 3] & 255) << 24;
         pos += 4;
         gameMode = data[pos++];

         for(int member = 0; member < 3; ++member) {
            for(int coord = 0; coord < 4; ++coord) {
               // Each position is one byte scaled by 8, so a stored 12 becomes 96 and the range is
               // 0 to 2040.
               partyPositions[member][coord] = (short)((data[pos] & 255) << 3);
               ++pos;
            }

            partyIds[member] = data[pos];
            ++pos;

            for(int index = 0; index < 64; ++index) {
               partyData[member][index] = data[pos];
               ++pos;
            }
         }

         for(int index = 0; index < 3; ++index) {
            partyOrder[index] = data[pos];
            ++pos;
         }

         for(int member = 0; member < 5; ++member) {
            for(int index = 0; index < 13; ++index) {
               baseStats[member][index] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
               pos += 2;
            }

            // Only 44 of the 46 stats are stored, and the last two always restart at 0.
            int stat = 0;
            while(stat < 44) {
               memberStats[member][stat] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
               ++stat;
               pos += 2;
            }

            for(; stat < 46; ++stat) {
               memberStats[member][stat] = 0;
            }

            for(int index = 0; index < 29; ++index) {
               derivedStats[member][index] = 0;
            }

            // This runs once the member's base and stored stats are filled and derivedStats is
            // cleared. It comes before that member's experience, flags and items are read.
            recalcStats(member);
            memberExp[member] = data[pos] & 255 | (data[pos + 1] & 255) << 8 | (data[pos + 2] & 255) << 16 | (data[pos + 3] & 255) << 24;
            pos += 4;

            for(int index = 0; index < 57; ++index) {
               memberFlags[member][index] = data[pos];
               ++pos;
            }

            // Each item takes three bytes: the item byte, then its 16-bit count.
            for(int index = 0; index < 22; ++index) {
               memberItems[member][index] = data[pos];
               itemCounts[member][index] = (short)(data[pos + 1] & 255 | (data[pos + 2] & 255) << 8);
               pos += 3;
            }
         }

         stepCount = data[pos] & 255 | (data[pos + 1] & 255) << 8 | (data[pos + 2] & 255) << 16 | (data[pos + 3] & 255) << 24;
         pos += 4;

         for(int entry = 0; entry < 133; ++entry) {
            for(int index = 0; index < 2; ++index) {
               itemTable[entry][index] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
               pos += 2;
            }
         }

         for(int vehicle = 0; vehicle <= 1; ++vehicle) {
            vehicleData[vehicle][1] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
            pos += 2;
            vehicleData[vehicle][2] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
            pos += 2;
         }

         counters[1] = (short)(data[pos] & 255);
         ++pos;
         counters[2] = (short)(data[pos] & 255);
         ++pos;

         // These are cleared first so every entity absent from the save stays null.
         for(int index = 0; index < 70; ++index) {
            entityRecords[index] = null;
         }

         int recordCount = data[pos] & 255 | (data[pos + 1] & 255) << 8;
         pos += 2;

         // Each record is an id byte plus 27 fields, ten of them two bytes wide, so 38 bytes in
         // all.
         for(int record = 0; record < recordCount; ++record) {
            int id = data[pos++] & 255;
            entityRecords[id] = new short[27];

            for(int field = 0; field < 27; ++field) {
               // these fields are stored as 16-bit values, all others as single bytes
               switch(field) {
               case 2:
               case 3:
               case 5:
               case 6:
               case 12:
               case 13:
               case 14:
               case 22:
               case 24:
               case 25:
                  entityRecords[id][field] = (short)(data[pos] & 255 | (data[pos + 1] & 255) << 8);
                  pos += 2;
                  break;
               default:
                  entityRecords[id][field] = (short)(data[pos] & 255);
                  ++pos;
                  break;
               }
            }
         }

         this.playSound(0, track, 0);
         eventIndex = 0;
         // A negative value means no extra resource. When one is loaded, the method returns before
         // playState[0] is reset.
         if(extraResource >= 0) {
            this.loadResource(2, extraResource);
            this.initResource(2, extraResource);
            return;
         }

         playState[0] = 0;
      }
   }

   /**
    * Only slotImages[index] is cleared; bank is not read.
    */
   private static void releaseImage(int bank, int index) {
      if(slotImages[index] != null) {
         slotImages[index] = null;
      }

      System.gc();
   }

   /**
    * The record must already exist and be at least length bytes long, and its length never
    * changes. Any failure is swallowed, and the store is still closed.
    */
   private static void writeRecord(int recordId, int unusedOffset, byte[] source, int unusedStart, int length) {
      RecordStore store = null;
      Object result = null;

      try {
         store = RecordStore.openRecordStore("SAVEDATA", true);
         byte[] record = store.getRecord(recordId);
         System.arraycopy(source, 0, record, 0, length);
         store.setRecord(recordId, record, 0, record.length);
      } catch (Exception e) {
         ;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (Exception closeError) {
               ;
            }
         }

      }

   }

   /**
    * This returns null on any failure. Opening with create set means the store exists afterwards
    * even if the record does not.
    */
   private static byte[] readRecord(int recordId) {
      RecordStore store = null;
      byte[] record = null;

      try {
         store = RecordStore.openRecordStore("SAVEDATA", true);
         record = store.getRecord(recordId);
      } catch (Exception e) {
         record = null;
      } finally {
         if(store != null) {
            try {
               store.closeRecordStore();
            } catch (Exception closeError) {
               ;
            }
         }

      }

      return record;
   }

   /**
    * Only looping channels (mode 0) are started again. A remembered track of -1 just stops its
    * channel.
    */
   final void resumeAudio() {
      resumed = true;
      suspended = false;

      for(int channel = 0; channel < 2; ++channel) {
         if(soundModes[channel] == 0) {
            this.playSound(channel, soundTracks[channel], soundModes[channel]);
         }
      }

      System.gc();
   }

   // A negative track stops the channel; mode 0 loops the track forever.
   private synchronized void playSound(int channel, int track, int mode) {
      int loopCount = 1;
      // Any negative track stops and closes the channel's player.
      if(track < 0 && players[channel] != null) {
         try {
            players[channel].stop();
            players[channel].removePlayerListener(this);
            players[channel].close();
         } catch (Exception e) {
            ;
         }
      }

      // Only tracks 0 to 10 and 12 are played, and nothing starts while options[0] is 0 or below.
      if((track < 11 && track >= 0 || track == 12) && options[0] > 0) {
         if(mode == 0) {
            loopCount = -1;
         }

         if(players[channel] != null) {
            try {
               players[channel].stop();
               players[channel].removePlayerListener(this);
               players[channel].close();
            } catch (Exception e) {
               System.out.println(e.toString());
            }
         }

         try {
            // The slot is cleared first, so if creating the player fails it holds null rather than
            // the closed old player.
            players[channel] = null;
            players[channel] = this.createPlayer(soundFiles[track]);
            players[channel].addPlayerListener(this);
            players[channel].realize();
            Thread.yield();
            players[channel].prefetch();
            players[channel].setMediaTime(0L);
            players[channel].setLoopCount(loopCount);
            // An options[0] of 5 gives 127, and 3 gives 76.
            setVolume(players[channel], 127 * options[0] / 5);
            players[channel].start();
         } catch (Exception e) {
            System.out.println(e.toString());
         }
      }

      // A track of -2 or lower stops playback but keeps the remembered track and mode, so
      // resumeAudio can start it again.
      if(track > -2) {
         soundTracks[channel] = track;
         soundModes[channel] = mode;
      }

   }

   /**
    * imageMasks[mask] is a 100-bit set over 13 bytes, so sprite 42 is byte 5, bit 2. Sprites
    * outside the set are dropped. Sprites loaded from a bank other than imageBanks[bank] are
    * dropped and reloaded.
    */
   private void refreshImages(int bank, int mask) {
      boolean reloadNeeded = false;

      for(int index = 0; index < 100; ++index) {
         if(spriteImages[index] != null) {
            if((imageMasks[mask][index >> 3] & 1 << (index & 7)) == 0) {
               spriteImages[index] = null;
            } else if(loadedImageBanks[index] != imageBanks[bank][index]) {
               reloadNeeded = true;
               spriteImages[index] = null;
            }
         } else if((imageMasks[mask][index >> 3] & 1 << (index & 7)) != 0) {
            reloadNeeded = true;
         }
      }

      // Memory is released before the reload task is queued.
      System.gc();
      if(reloadNeeded) {
         // The bank goes in the low byte and the mask in the next one, so both must fit in 0 to
         // 255.
         this.queueTask(7, bank & 255 | (mask & 255) << 8);
      }

   }

   private static int randomRange(int min, int max) {
      // Both ends are inclusive, and the shift keeps the value non-negative. max must be at least
      // min, or the modulus becomes zero or negative.
      return (random.nextInt() >>> 1) % (max - min + 1) + min;
   }

   /**
    * Each box holds left, top, right and bottom offsets from its x and y. The tests are strict, so
    * boxes that only touch do not overlap.
    */
   private static boolean boxesOverlap(int x1, int y1, short[] box1, int x2, int y2, short[] box2) {
      return x1 + box1[2] > x2 + box2[0] && x1 + box1[0] < x2 + box2[2] && y1 + box1[3] > y2 + box2[1] && y1 + box1[1] < y2 + box2[3];
   }

   // Reads a three-byte operand from a script and returns the value it refers to.
   private int evalScriptValue(int script, int position) {
      int result = 0;
      int[] operand = new int[3];

      for(int index = 0; index < 3; ++index) {
         operand[index] = readScriptValue(scripts[script], position, 1);
         ++position;
      }

      // The low four bits of the first byte pick the source, and unknown kinds give 0.
      switch(operand[0] & 15) {
      case 0:
         if(operand[1] == 255) {
            // Entity 255 stands for the current entity.
            operand[1] = currentEntity[0];
         }

         result = entityRecords[operand[1]][operand[2]];
         break;
      case 1:
         result = randomRange(operand[1], operand[2]);
         break;
      case 2:
         result = (switchBits & 1 << operand[1]) != 0?1:0;
         break;
      case 3:
         // The third byte picks the row and the second picks the column.
         result = gridValues[operand[2]][operand[1]];
         break;
      case 4:
         result = stepCount;
         break;
      case 5:
         result = playerPos[0][0];
         break;
      default:
         break;
      }

      return result;
   }

   private static void setVariable(int index, int value) {
      shortVars[index] = (short)value;
   }

   // Draws message text from textState[4] up to textState[3]; "#" starts a control code and lines wrap at the window edge.
   private void drawMessage(Graphics graphics, int unused, String text, int x, int y, int width, int height) {
      int code = -1;
      int pendingWidth = 0;
      int start;
      // Drawing resumes at textState[4], so each call adds only the characters revealed since the
      // last one.
      int end = start = textState[4];
      int top = y + 2;
      // A fresh message resets the pen offsets (5 and 6), the three style values (7 to 9) and the
      // parameter pointer (10). Parameters for #c, #b and #f are taken in turn from textState[11]
      // onward, and #d skips one.
      if(textState[4] == 0) {
         textState[5] = 0;
         textState[6] = 0;
         textState[7] = 16772543;
         textState[8] = -1;
         textState[9] = 0;
         textState[10] = 11;
      }

      for(int index = textState[4]; index < textState[3]; ++index) {
         if(code < 0) {
            if(text.substring(index, index + 1).equals("\n")) {
               code = 1;
            } else if(text.substring(index, index + 1).equals("#")) {
               code = 0;
               continue;
            }
         } else if(text.substring(index, index + 1).equals("c")) {
            code = 2;
         } else if(text.substring(index, index + 1).equals("b")) {
            code = 3;
         } else if(text.substring(index, index + 1).equals("d")) {
            code = 4;
         } else if(text.substring(index, index + 1).equals("f")) {
            code = 5;
         } else if(text.substring(index, index + 1).equals("k")) {
            code = 6;
         } else if(text.substring(index, index + 1).equals("n")) {
            code = 1;
         } else if(!text.substring(index, index + 1).equals("w")) {
            code = -1;
            --index;
         }

         if(code < 0) {
            // A character that would pass the right edge, windowRects[0][10], forces a line break
            // and is read again on the new line.
            if(windowRects[0][10] >= windowRects[0][8] + x + textState[5] + pendingWidth + fonts[0].stringWidth(text.substring(index, index + 1))) {
               ++end;
               pendingWidth += fonts[0].stringWidth(text.substring(index, index + 1));
               continue;
            }

            code = 1;
            --index;
         }

         // Pending text is flushed before a control code takes effect, so earlier characters keep
         // the old style and position.
         this.drawText(graphics, text.substring(start, end), windowRects[0][8] + x + textState[5], windowRects[0][9] + top + textState[6] + 5, 20, textState[7], textState[8], textState[9]);
         textState[5] += pendingWidth;
         pendingWidth = 0;
         if(code >= 0) {
            switch(code) {
            case 1:
               textState[6] += fonts[0].getHeight();
               textState[5] = 0;
               break;
            case 2:
               textState[7] = textState[textState[10]];
               ++textState[10];
               break;
            case 3:
               textState[8] = textState[textState[10]];
               ++textState[10];
               break;
            case 4:
               ++textState[10];
               break;
            case 5:
               textState[9] = textState[textState[10]];
               ++textState[10];
               break;
            default:
               break;
            }

            code = -1;
         }

         end = start = index + 1;
      }

      if(end > start) {
         this.drawText(graphics, text.substring(start, end), windowRects[0][8] + x + textState[5], windowRects[0][9] + top + textState[6] + 5, 20, textState[7], textState[8], textState[9]);
         textState[5] += pendingWidth;
      }

      textState[4] = textState[3];
   }

   private static void setMessageStyle(int style) {
      messageStyle[0] = style;
      // Styles up to 20 share one setup, and 0 to 3 differ only in messageStyle[1].
      if(messageStyle[0] <= 20) {
         messageStyle[1] = messageStyle[0] <= 3?16777215:0;
         messageStyle[2] = 16;
      } else if(messageStyle[0] == 21) {
         messageStyle[1] = 0;
         messageStyle[2] = 12;

         for(int index = 3; index < 11; ++index) {
            messageStyle[index] = 0;
         }
      } else if(messageStyle[0] == 22) {
         messageStyle[1] = 0;
         messageStyle[2] = -1;
      } else if(messageStyle[0] == 23) {
         messageStyle[0] = 22;
         messageStyle[1] = 16777215;
         messageStyle[2] = -1;
      } else if(messageStyle[0] == 24) {
         messageStyle[2] = -1;
      } else if(messageStyle[0] == 25) {
         // Style 25 is stored as -1. Values above 25 are stored unchanged with nothing else set.
         messageStyle[0] = -1;
      }

   }


}
