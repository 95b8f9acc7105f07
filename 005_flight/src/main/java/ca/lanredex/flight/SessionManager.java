/*
 * Creates one session of each kind at construction, quick play at index 0, pass play at 1 and BWT
 * at 2; mCurrentType starts at -1, outside those indexes.
 */
package ca.lanredex.flight;

public final class SessionManager{	
	public RBSession[] mSessionList = new RBSession[3] ;
	public int mCurrentType = -1;
	
		public SessionManager(){
		RBSession session	= null;
		    for(int i = 0; i < 3; i++)
		    {
		    	session	= null;
		    	switch(i)
		    	{
		    		case 0 :
						session = new QuickPlaySession();
		    		break;
		    		case 1 :
						session = new PassPlaySession();
		    		break;
		    		case 2:
						session = new BWTSession();
		    		break;
		    		default :
		    		break;
		    		
		    	}
		    	this.mSessionList[i] = session;
		    }
		}
}
