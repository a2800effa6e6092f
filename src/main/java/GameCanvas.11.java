import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Game state lives in static arrays addressed by slot index; effects[i][0] of -1 marks a free
 * effect slot.
 */
final class GameCanvas extends Canvas implements Runnable, PlayerListener{
	
	private int cursorIndex = 0;
	
	private boolean dirty = false;

	private static boolean soundOn2 = false;
	
	private static int counter;
	
	private static int currentLevel, auxCounter;
	
	private static Image backgroundImage;
	
	private static byte[] byteArrayC = new byte[4];
	
	private static byte[][] byteArray2D = new byte[4][2];
	
	static boolean ready;
	
	private static short mapWidth, mapHeight;
	
	private static short[] flagTable = new short[30];
	
	private static short[] collisionLimits = new short[6];
	
	private static short[][] clipBounds;
	
	private static short[][] clipPoints;
	
	private static short[][] actors = new short[70][];
	
	private static short[][] pairTable = new short[2][13];
	
	private static int[] intArrayF = new int[2];   
	
	private static int[] cooldowns = new int[2];
	
	private static int[] counts = new int[17];
	
    private static int[][] effects = new int[110][10];
    
    private static Player[] players = new Player[4];
    
    private static int screenHeight;
    
	private void updateEffects(){
        for(int i = 0;i < 110;i++){
            if(effects[i][0] >= 0) {
                // A negative [8] never counts down, so that effect stays until [0] is set to -1
                // elsewhere; otherwise the slot frees once the count passes zero, and the switch
                // still runs on the tick it reaches exactly 0.
                if(effects[i][8] >= 0 && --effects[i][8] < 0){//Lifetime ran out
                    effects[i][0] = -1;
                }else{//Handle effects depending on their ID
                	switch(effects[i][0]){
						case 2:
							if(effects[i][8] >= effects[i][9]-2){
								effects[i][3] -= 2;
							}
						break;
						case 6:
							effects[i][3] += 2;
						break;
						case 8:
							if(effects[i][8] == effects[i][9]-2){
								effects[i][3] -= 2;
							}else{
								if(effects[i][8] == effects[i][9]-3){
									effects[i][3] -= 3;
								}else{
									if(effects[i][8] == effects[i][9]-4){
										effects[i][3] -= 5;
									}else{
										if(effects[i][8] == effects[i][9]-5){
											effects[i][3] -= 2;
										}else{
											if(effects[i][8] == effects[i][9]-6){
												effects[i][3] -= 3;
											}else{
												if(effects[i][8] == effects[i][9]-7){
													effects[i][3] -= 2;
												}
											}
										}
									}
								}
							}
						break;
						case 19:
						case 20:
							if(effects[i][8] == effects[i][9]-1){
    							effects[i][3] -= 3;
    						}else{
								if(effects[i][8] == effects[i][9]-2){
									effects[i][3] -= 5;
								}
							}
						break;
						case 21:
							if(effects[i][8] == effects[i][9]-1){
    							effects[i][3] -= 3;
    						}else{
								if(effects[i][8] == effects[i][9]-2){
									effects[i][3] -= 5;
								}
							}
						break;
						case 22:
						case 23:
							// Linear move from start ([4],[5]) to target ([6],[7]) by elapsed over
							// duration; with [9] = 10 and [8] = 5 the effect sits halfway. [9]
							// must be nonzero.
							effects[i][2] = effects[i][4] + (effects[i][6]-effects[i][4])*(effects[i][9]-effects[i][8])/effects[i][9];
    						effects[i][3] = effects[i][5] + (effects[i][7]-effects[i][5])*(effects[i][9]-effects[i][8])/effects[i][9];
						break;
						case 28:
						case 29:
							effects[i][2] = effects[i][4] + (effects[i][6]-effects[i][4])*(effects[i][9]-effects[i][8])/effects[i][9];
    						effects[i][3] = effects[i][5] + (effects[i][7]-effects[i][5])*(effects[i][9]-effects[i][8])/effects[i][9];
						break;
						case 56:
						case 57:
							if(effects[i][8] <= effects[i][9]-1){
								effects[i][2] = effects[i][4] + (effects[i][6]-effects[i][4])*(effects[i][9]-1-effects[i][8])/(effects[i][9]-1);
								effects[i][3] = effects[i][5] + (effects[i][7]-effects[i][5])*(effects[i][9]-1-effects[i][8])/(effects[i][9]-1);
							}
						break;
						case 146:
						case 147:
							if(effects[i][8] > 0){
								// Using [8]-1 makes the move reach the target at [8] == 1, leaving
								// the [8] == 0 tick to spawn the event from the final position;
								// with [9] = 5, [8] = 4 is 1/4 of the way and [8] = 1 is 4/4.
								effects[i][2] = effects[i][4] + (effects[i][6]-effects[i][4])*(effects[i][9]-1-(effects[i][8]-1))/(effects[i][9]-1);
        						effects[i][3] = effects[i][5] + (effects[i][7]-effects[i][5])*(effects[i][9]-1-(effects[i][8]-1))/(effects[i][9]-1);
							}else{
								if(effects[i][8] == 0){
									addEvent(i, i, 12, effects[i][1], effects[i][2], effects[i][3], 0, 0, 3);
								}
							}
						break;
						case 155:
							if(effects[i][8] == effects[i][9]-1){
    							effects[i][3] += 5;
    						}else{
    							if(effects[i][8] == effects[i][9]-2){
    								effects[i][3] += 2;
    							}else{
    								if(effects[i][8] == effects[i][9]-3){
            							effects[i][3] += 1;
            						}else{
            							if(effects[i][8] == effects[i][9]-8){
            								effects[i][3] += 2;
            							}
            						}
    							}
    						}
						break;
						case 157:
						case 158:
						case 159:
						case 160:
						case 161:
						case 162:
						case 163:
						case 164:
						case 165:
						case 166:
						case 167:
						case 168:
						case 169:
						case 170:
						case 171:
						case 172:
						case 173:
						case 174:
						case 175:
						case 176:
							if(effects[i][8] >= effects[i][9]-5){
    							// Elapsed ticks run 1 to 5 here, giving y steps of -6, -3, 0, +3,
    							// +6, so the effect hops and lands back at its starting height.
    							effects[i][3] += (effects[i][9]-effects[i][8])*3-9;
    						}
						break;
						case 112:
						case 113:
							effects[i][2] = effects[i][2] + effects[i][6];
    						effects[i][3] = effects[i][3] + effects[i][7];
						break;
						case 67:
							effects[i][2] = effects[i][2] + effects[i][6];
    						effects[i][3] = effects[i][3] + effects[i][7];
						break;
						case 72:
							if(effects[i][8] >= effects[i][9]-11){
    							if((effects[i][9]-effects[i][8])%3 == 0){
    	    	                    effects[i][2] = effects[i][2] + ((((effects[i][9]-effects[i][8])/3&1)==0)?1:-1)*((effects[i][0] == 10*11)?1:-1);
    	    	                    effects[i][3] = effects[i][3] + 2;
    	    	                }
							}else{
								if(effects[i][8] == effects[i][9]-12){
									// The position left by the jiggle becomes the start of the
									// glide, so the glide begins where the jiggle ended.
									effects[i][4] = effects[i][2];
                                    effects[i][5] = effects[i][3];
                                }
								effects[i][2] = effects[i][4] + (effects[i][6]-effects[i][4])*(effects[i][9]-12-effects[i][8])/(effects[i][9]-11);
                                effects[i][3] = effects[i][5] + (effects[i][7]-effects[i][5])*(effects[i][9]-12-effects[i][8])/(effects[i][9]-11);
							}
						break;
						case 69:
						case 68:
							if(effects[i][8] >= effects[i][9]-10){
								// Ten ticks of +16 add 160 to y, then the last two ticks take back
								// 11 and 18.
								effects[i][3] += 16;
							}else{
								if(effects[i][8] == 1){
									effects[i][3] -= 11;
								}else{
									if(effects[i][8] == 0){
										effects[i][3] -= 18;
									}
								}
							}
						break;
						case 73:
							effects[i][2] = effects[i][2] + effects[i][6];
    						// The y step grows with the square of elapsed time: elapsed 2 moves y
    						// by 3, elapsed 4 by 12.
    						effects[i][3] -= (effects[i][9]-effects[i][8])*(effects[i][9]-effects[i][8])*3/4;
						break;
						case 110:
						case 111:
							if(effects[i][8] >= effects[i][9]-6){
								if((effects[i][9]-effects[i][8])%3 == 0){
    	    	                    // Ids 110 and 111 get opposite signs, so the two wobble in
    	    	                    // mirrored directions; every third tick x moves one pixel,
    	    	                    // alternating, and y grows by 2.
    	    	                    effects[i][2] = effects[i][2] + ((((effects[i][9]-effects[i][8])/3&1)==0)?1:-1)*((effects[i][0] == 10*11)?1:-1);
    	    	                    effects[i][3] = effects[i][3] + 2;
    	    	                }
							}else{
								if(effects[i][8] == effects[i][9]-9){
                                    effects[i][3] -= 1;
                                }else{
                                	if(effects[i][8] == effects[i][9]-12){
                                        effects[i][3] -= 3;
                                    }
                                }
							}
						break;
						case 103:
						case 102:
						case 104:
						case 105:
						case 106:
						case 107:
							if(effects[i][8] == effects[i][9]-3){
                                effects[i][3] -= 4;
                            }else{
                            	if(effects[i][8] == effects[i][9]-6){
                                    effects[i][3] -= 2;
                                }
                            }
						break;
						case 154:
							if(effects[i][8] == effects[i][9]-1){
								effects[i][3] -= 5;
							}else{
								if(effects[i][8] == effects[i][9]-2){
    								effects[i][3] += 3;
    							}else{
    								if(effects[i][8] == effects[i][9]-3){
        								effects[i][3] -= 1;
        							}
    							}
							}
						break;
						case 156:
							if(effects[i][8] == effects[i][9]-1 || effects[i][8] == 1){
								effects[i][3] += 2;
							}
						break;
						case 138:
                        case 139:
                        case 140:
                        case 141:
                        case 142:
                        case 143:
                        case 144:
                        case 145:
                            effects[i][2] = effects[i][4] + (effects[i][6]-effects[i][4])*(effects[i][9]-effects[i][8])/effects[i][9];
                            effects[i][3] = effects[i][5] + (effects[i][7]-effects[i][5])*(effects[i][9]-effects[i][8])/effects[i][9];
                        break;
					}
                }
            }
        }
    }
	
	private void setSetting(int setting, int value){
		// The old value is kept so case 0 can tell a change from silent to audible. setting must
		// be 0..3, and value is truncated to a byte.
		byte byteValueTmp = byteArrayC[setting];
		byteArrayC[setting] = (byte)value;
		switch(setting){
			case 0:
				for(int i=0;i<4;i++){
					// Scales the level by 127/5; level 3 gives 76.
					setPlayerVolume(players[i], 127*byteArrayC[0]/5);
				}
				if(byteArrayC[0] > 0){
					// Tracks restart only when sound goes from off to on; moving between two
					// nonzero levels only changes volume.
					if(byteValueTmp == 0){
						for(int j=0;j<2;j++){
							// Only tracks whose intArrayF entry is 0 are restarted, using the
							// value held in cooldowns.
							if(intArrayF[j] == 0){
								playTrack(j, cooldowns[j], intArrayF[j]);
							}
						}
					}
				}else{
					for(int j=0;j<2;j++){
						playTrack(j, -2, 0);
					}
				}
				byteArrayC[3] = 0;
			break;
			case 1:
				vibrate2(8);
			break;
			case 2:
				// byteArrayC[2] picks a row of byteArray2D, so it must stay in 0..3; & 0xff reads
				// the bytes as 0..255.
				counts[0] = (short)(byteArray2D[byteArrayC[2]][0] & 0xff);
				counts[1] = (short)(byteArray2D[byteArrayC[2]][1] & 0xff);
			break;
		}
	}
	
	private static void updatePlatforms() {
		for (int i = 0; i <= 1; i++) {
			if (pairTable[i][11] > 0) {
				pairTable[i][11]--;
				int distanceToBottom;
				switch (pairTable[i][0]) {
					case 0:
						pairTable[i][1] += pairTable[i][5];
						pairTable[i][2] += pairTable[i][6];
						// Mode 0 drifts by a fixed step and stops when the timer ends.
						if (pairTable[i][11] <= 0) {
							pairTable[i][5] = 0;
							pairTable[i][6] = 0;
						}
					break;
					case 1:
					case 3:
						// Modes 1 and 3 glide from [7],[8] to [9],[10] over [12] ticks, which must
						// be nonzero; [11] counts the ticks left.
						pairTable[i][1] = (short) (pairTable[i][7] + (pairTable[i][9] - pairTable[i][7]) * (pairTable[i][12] - pairTable[i][11]) / pairTable[i][12]);
						pairTable[i][2] = (short) (pairTable[i][8] + (pairTable[i][10] - pairTable[i][8]) * (pairTable[i][12] - pairTable[i][11]) / pairTable[i][12]);
						// Keeps y at most mapHeight - screenHeight; with mapHeight 320 and
						// screenHeight 208, y is capped at 112.
						distanceToBottom = mapHeight - pairTable[i][2];
						if (distanceToBottom < screenHeight)
							pairTable[i][2] = (short) (mapHeight - screenHeight);
					break;
					case 2:
					case 4:
						for (int axis = 0; axis < 2; axis++) {
							// Index axis+1 is x or y, axis+5 its step and axis+9 its target; the
							// position is clamped so a step never overshoots the target.
							pairTable[i][axis + 1] += pairTable[i][axis + 5];
							if (pairTable[i][axis + 5] < 0) {
								if (pairTable[i][axis + 1] < pairTable[i][axis + 9])
									pairTable[i][axis + 1] = pairTable[i][axis + 9];
							} else if (pairTable[i][axis + 5] > 0 && pairTable[i][axis + 1] > pairTable[i][axis + 9])
								pairTable[i][axis + 1] = pairTable[i][axis + 9];
						}
		
						// On the last tick the position snaps to the target even if the steps fell
						// short.
						if (pairTable[i][11] <= 0) {
							pairTable[i][1] = pairTable[i][9];
							pairTable[i][2] = pairTable[i][10];
						}
					break;
				}
			}
		}
	}

	private void updateActors() {
		// A null entry is an empty slot.
		for (int actorIndex = 0; actorIndex < 70; actorIndex++) {
			if (actors[actorIndex] == null)
				continue;

			int actorTypeIndex = actors[actorIndex][0];

			// While [15] lasts, [13] is added to [12] and [14] to [13], giving a value whose rate
			// changes each tick.
			if (actors[actorIndex][15] > 0) {
				actors[actorIndex][12] += actors[actorIndex][13];
				actors[actorIndex][13] += actors[actorIndex][14];
				actors[actorIndex][15]--;
			}

			boolean movementAllowed = true;

			if (actors[actorIndex][26] > 0 && (actors[actorIndex][5] != 0 || actors[actorIndex][6] != 0)) {
				// Actor 0 and actors with [4] <= 0 skip tile and actor collision and always move.
				if (actorIndex != 0 && actors[actorIndex][4] > 0) {

					int nextX = actors[actorIndex][2] + actors[actorIndex][5];
					int nextY = actors[actorIndex][3] + actors[actorIndex][6];

					// Horizontal collision check
					if (actors[actorIndex][5] != 0) {
						int sideX = (actors[actorIndex][5] < 0) ? 0 : 2;
						int checkX = nextX + clipBounds[actorTypeIndex][sideX];
						int yStart = clipBounds[actorTypeIndex][1];

						// When the leading edge is outside the map no tile is tested, so the actor
						// may cross the map border.
						if (checkX >= 0 && checkX < mapWidth) {
							// Tiles are 8 pixels; the edge is sampled every 8 pixels, and the far
							// corner is tested separately below because the stride can step past
							// it.
							for (int offsetY = yStart; offsetY < clipBounds[actorTypeIndex][3]; offsetY += 8) {
								int tileX = (nextX + clipBounds[actorTypeIndex][sideX]) / 8;
								int tileY = (nextY + offsetY) / 8;

								// Tile values below collisionLimits[0] block. Both axes test with
								// nextX and nextY together, so a block on either axis stops the
								// whole move.
								if (lookupSlot(tileX, tileY) < collisionLimits[0]) {
									movementAllowed = false;
									break;
								}
							}

							// Bottom boundary check for tile collision
							if (lookupSlot(
									(nextX + clipBounds[actorTypeIndex][sideX]) / 8,
									(nextY + clipBounds[actorTypeIndex][3]) / 8) < collisionLimits[0]) {
								movementAllowed = false;
							}
						}
					}

					// Vertical collision check
					if (actors[actorIndex][6] != 0) {
						int checkX = clipBounds[actorTypeIndex][0];
						int sideY = (actors[actorIndex][6] < 0) ? 1 : 3;
						int checkY = nextY + clipBounds[actorTypeIndex][sideY];

						if (checkY >= 0 && checkY < mapHeight) {
							for (int offsetX = checkX; offsetX < clipBounds[actorTypeIndex][2]; offsetX += 8) {
								int tileX = (nextX + offsetX) / 8;
								int tileY = (nextY + clipBounds[actorTypeIndex][sideY]) / 8;

								if (lookupSlot(tileX, tileY) < collisionLimits[0]) {
									movementAllowed = false;
									break;
								}
							}

							// Right boundary check for tile collision
							if (lookupSlot(
									(nextX + clipBounds[actorTypeIndex][2]) / 8,
									(nextY + clipBounds[actorTypeIndex][sideY]) / 8) < collisionLimits[0]) {
								movementAllowed = false;
							}
						}
					}

					// Check for overlap with other active actors
					if (movementAllowed) {
						for (int i = 0; i < 70; i++) {
							if (actorIndex != i && actors[i] != null && actors[i][4] > 0) {
								if (rectsOverlap(
										nextX, nextY, clipBounds[actorTypeIndex],
										actors[i][2], actors[i][3], clipBounds[actors[i][0]])) {
									movementAllowed = false;
									break;
								}
							}
						}
					}
				}

				// Apply movement if allowed
				if (movementAllowed) {
					if (actors[actorIndex][5] != 0) {
						actors[actorIndex][2] += actors[actorIndex][5];

						// With wrapping on, an actor whose centre leaves the area reappears on the
						// other side; with pairTable[1][3] = 256, a centre of -3 is moved right by
						// 256.
						if (flagTable[0] == 1) {
							int centerX = actors[actorIndex][2] + clipPoints[actorTypeIndex][0] + clipPoints[actorTypeIndex][2] / 2;
							// Wrap left or right depending on direction
							if (centerX < 0) {
								actors[actorIndex][2] += pairTable[1][3];
							} else if (centerX >= pairTable[1][3]) {
								actors[actorIndex][2] -= pairTable[1][3];
							}
						}
					}

					if (actors[actorIndex][6] != 0) {
						actors[actorIndex][3] += actors[actorIndex][6];

						if (flagTable[0] == 1) {
							int centerY = actors[actorIndex][3] + clipPoints[actorTypeIndex][1] + clipPoints[actorTypeIndex][3] / 2;
							// Wrap up or down depending on direction
							if (centerY < 0) {
								actors[actorIndex][3] += pairTable[1][4];
							} else if (centerY >= pairTable[1][4]) {
								actors[actorIndex][3] -= pairTable[1][4];
							}
						}
					}
				}
			}

			// Update actor animation depending on its animation mode
			switch (actors[actorIndex][16]) {
				default:
					break;

				case 0:
					// Mode 0 animates only while moving and not blocked, then falls through to the
					// stepping shared with modes 1 and 2.
					if ((actors[actorIndex][5] == 0 && actors[actorIndex][6] == 0) || !movementAllowed) {
						break;
					}
				case 1:
				case 2:
					if (actors[actorIndex][20] > 0 && --actors[actorIndex][20] <= 0) {
						// The frame steps from [18] toward [19], so a start above the end plays
						// backwards; [21] is the delay between frames.
						if (actors[actorIndex][18] < actors[actorIndex][19]) {
							actors[actorIndex][17]++;
						} else {
							actors[actorIndex][17]--;
						}

						actors[actorIndex][20] = actors[actorIndex][21];

						// Handle loop or reset animation behavior
						if (actors[actorIndex][17] == actors[actorIndex][19]) {
							switch (actors[actorIndex][16]) {
								case 1:
									actors[actorIndex][17] = actors[actorIndex][18];
									break;
								case 2:
									// Mode 2 stops by zeroing the counter, which fails the [20] >
									// 0 test from then on; mode 1 jumps back to [18].
									actors[actorIndex][20] = 0;
									break;
							}
						}
					}
					break;
			}

			// Stop the actor and notify when its movement timer runs out
			if (movementAllowed && actors[actorIndex][26] > 0) {
				actors[actorIndex][26]--;

				if (actors[actorIndex][26] <= 0) {
					actors[actorIndex][5] = 0;
					actors[actorIndex][6] = 0;

					if (actors[actorIndex][25] >= 0) {
						releaseImage(0, actorIndex);

						// The slot is tested again after releaseImage, and the frame resets only
						// if the actor still exists and [25] has turned negative.
						if (actors[actorIndex] != null && actors[actorIndex][25] < 0) {
							actors[actorIndex][17] = 0;
						}
					}
				}
			}
		}
	}

}
