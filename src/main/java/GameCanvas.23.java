import javax.microedition.lcdui.Canvas;
import javax.microedition.media.PlayerListener;

final class GameCanvas extends Canvas implements Runnable, PlayerListener {

	/** Mouse Y-axis location */
	private int 		pointerY = 0;

	/** Mouse X-axis location */
	private int 		pointerX = 0;

	/** Mouse button press state */
	private boolean 	pointerPressed = false;

	private int pointerHold = 0;

	private static byte stateFlag;

	private static byte[] gameState = new byte[3];

	private static byte[][] menuState = new byte[8][7];

	static boolean enabled;

	/** base location that pointer coordinates are compared against */
	private static short[] swipeBase = new short[4];

	private static short[][] timerSetting = new short[17][12];

	/** pending repaint flags */
	private static int dirtyFlags;

	/**
	 * Does nothing unless a press is pending. The corner button is tested first, then list rows 0
	 * to 9, and the first region hit wins. All coordinates are relative to swipeBase[0] and
	 * swipeBase[1].
	 */
	private void processPointer()
		{
		if(!pointerPressed)
			{
			return;
			}
		
		// get reference to a base location
		// all pointer coordinates will be compared against
		// this setting
		int moffX = swipeBase[0];
		int moffY = swipeBase[1];
		
		// hit test the corner button, width 20
		if(		pointerX >= (moffX) && pointerX <= (moffX + 20)
			&&	pointerY >= (moffY + 301) && pointerY <= (moffY + 319)
			)
			{
			// Coordinates are cleared before anything else, so the press is used up by this hit.
			pointerY = pointerX = 0;
			{
				// reset data for this state
				for(int i=8; i< 12; i++)
					{
					// Only column 2 of timerSetting rows 8 to 11 is reset.
					timerSetting[i][2] = 0;
					}
			}			
							
			gameState[2] = (byte)4;
				
				playTrack(1, 19, 1);	
				int previousDirty = dirtyFlags;
			    // Setting all bits requests every pending repaint, not just the list bits that row
			    // taps set.
			    dirtyFlags = -1;
			
			return;
			}
		
		
		// hit test list row 0, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33) && pointerY <= (moffY+47)
			)
			{
			// Coordinates are cleared before the guard, so a tap on a row that is not yet
			// available is still used up. Rows are 12 px apart but each spans 15 px (33 to 47
			// inclusive), so neighbours overlap by 3 px and the lower row wins. For example,
			// relative y 46 selects row 0, not row 1.
			pointerY = pointerX = 0;
			// Row n is selectable only while menuState[3][2] is greater than n. A value of 3
			// allows rows 0 to 2.
			if(menuState[3][2] <= 0)
				{
				return;
				}
			// Column 0 records the chosen row index.
			menuState[3][0] = (byte)0;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    // Bits 8 to 11 request a repaint of the list area.
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 1, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+12) && pointerY <= (moffY+47+12)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 2)
				{
				return;
				}
			menuState[3][0] = (byte)1;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 2, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+24) && pointerY <= (moffY+47+24)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 3)
				{
				return;
				}
			menuState[3][0] = (byte)2;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 3, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+36) && pointerY <= (moffY+47+36)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 4)
				{
				return;
				}
			menuState[3][0] = (byte)3;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 4, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+48) && pointerY <= (moffY+47+48)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 5)
				{
				return;
				}
			menuState[3][0] = (byte)4;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 5, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+60) && pointerY <= (moffY+47+60)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 6)
				{
				return;
				}
			menuState[3][0] = (byte)5;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 6, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+72) && pointerY <= (moffY+47+72)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 7)
				{
				return;
				}
			menuState[3][0] = (byte)6;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 7, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+84) && pointerY <= (moffY+47+84)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 8)
				{
				return;
				}
			menuState[3][0] = (byte)7;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 8, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+96) && pointerY <= (moffY+47+96)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 9)
				{
				return;
				}
			menuState[3][0] = (byte)8;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		
		
		// hit test list row 9, width 168
		if(		pointerX >= (moffX+10) && pointerX <= (moffX+178)
			&&	pointerY >= (moffY+33+108) && pointerY <= (moffY+47+108)
			)
			{
			pointerY = pointerX = 0;
			if(menuState[3][2] < 10)
				{
				return;
				}
			menuState[3][0] = (byte)9;
			menuState[3][6] = (byte)-1;
			if(menuState[3][6] != 0)
				{
				playTrack(1, 18, 1);	
			    dirtyFlags |= 0xf00;
				}
			return;
			}
		}
}
