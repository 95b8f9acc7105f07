package ca.lanredex.flight;

import unnamed.rockband2;

public final class DetectPauseThread implements Runnable
{
	public final void run()
	{		
			try {
				mLastLoopDetectPauseTimeStamp = (int) System.currentTimeMillis();
				while(!mApp.mMustQuit)
				{
					int detectPauseTime = (int) System.currentTimeMillis();
					//check whether this loop was held up longer than the pause detection time
					if ( (detectPauseTime - mLastLoopDetectPauseTimeStamp) > StaticHost0.ca_lanredex_flight_DetectPauseThread_GetDetectPauseTime())
					{
						//remember when the application stopped running
						if (mApp.mStopTimeStamp == -1L)
						{
							mApp.mStopTimeStamp = mLastLoopDetectPauseTimeStamp;
						}
						//pause the application, then start it again
						StaticHost0.rockband2_pause_SB(mApp);
						mApp.start();
					}

					mLastLoopDetectPauseTimeStamp = detectPauseTime;
					Thread.sleep(100);
				}
			}
			catch(InterruptedException e)
			{
			}
	}

	private int mLastLoopDetectPauseTimeStamp;

	private rockband2 mApp;

	public DetectPauseThread()
	{
		mApp = StaticHost0.rockband2_instance;
	}

	public DetectPauseThread(rockband2 mainApp) 
	{
		mApp = mainApp;
	}
}
