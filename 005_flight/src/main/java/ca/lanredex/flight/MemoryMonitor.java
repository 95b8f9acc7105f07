/*
 * Shows used and free memory in KB in text entry point 1 of its package. When at least 5000 of
 * total time has passed since the last update, it runs the garbage collector four times and
 * computes used as total minus free. It then builds a caption of used, "FREE" and free, and
 * rewrites the text only when free memory changed.
 */
package ca.lanredex.flight;

public final class MemoryMonitor extends Monitor 
{
	// Overriding Function 
	//
 	
	public final void OnTime( int totalTime, int frameTime ) 
	{
		// Only update once every 5s
		if( (totalTime - mPreviousTotalTime) >= 5000 )
		{
			System.gc();
			System.gc();
			System.gc();
			System.gc();
		
			// The cast applies to the byte count before dividing by 1024, so 2,097,152 bytes gives
			// 2048.
			int totalMem = (int) Runtime.getRuntime().totalMemory() / 1024;
			int freeMem  = (int) Runtime.getRuntime().freeMemory() / 1024;
			int usedMem  = totalMem - freeMem;
			
			FlString usedStr = new FlString(usedMem);
			StaticHost0.ca_lanredex_flight_FlString_Assign_SB(new FlString(usedMem), usedStr);

			FlString freeStr = new FlString(freeMem);

			// Add free label and free string to used
			StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(StaticHost0.ca_lanredex_flight_StringUtils_CreateString("FREE").mData, usedStr);
			StaticHost0.ca_lanredex_flight_FlString_AddAssign_SB(freeStr.mData, usedStr);
			
			// Display used and free memory on screen
			if (freeMem != mFreeMem) {			
				Text monitorFld = (Text)StaticHost0.ca_lanredex_flight_Package_GetEntryPoint_SB( 1, mMetaPackage.mPackage );
				StaticHost0.ca_lanredex_flight_Text_SetCaption_SB( usedStr, true, monitorFld );	
				mFreeMem = freeMem;
			}
			
			mPreviousTotalTime = totalTime;
		}
	}
	
	public final void Update() 
	{
		// Setting the stored free value to -2 means the next computed value differs from it, so
		// that update rewrites the text.
		mFreeMem = -2; 
		OnTime(0, 0); 
	}
	

	// Constructor Function
	//
	
	public MemoryMonitor()
	{
		mPackageId = 3309669;
	}
	
	
	// Variables
	// 
 	
	public int mPreviousTotalTime;
	/**
	 * Starting at -2 means the first computed free value always differs and is displayed.
	 */
	public int mFreeMem = -2;
}
