package ca.lanredex.flight;

/**
 * Grid of mWidth x mHeight cells, row-major, mNbInfo ints per cell: room id + 1 (0 = none), then 1
 * for door or 2 for spawn. Cell (2,1) with width 10 and 3 ints starts at 3*(1*10+2) = 36.
 */
public final class Mansion {

	public int mHeight;
	public int mWidth;
	public int mNbInfo;
	public int[] mMansion = null;
	/**
	 * Edge costs between up to 12 rooms: -1 unreachable, 0 self, 1 adjacent, 100 locked.
	 */
	public int[][] mGraph = null;
	public int mIdSpawnRoom;
	public byte[][] mDoorCoordinateX = null;
	public byte[][] mDoorCoordinateY = null;
	public byte[][] mDoorStartCoordinateX= null;	
	public byte[][] mDoorStartCoordinateY= null;

	private void BuildMansionGraph() {
		mGraph = new int[ 12 ][ 12 ];
		
		// Initializing all of the graph to unreachable value (-1)
		for(int i = 0; i<mGraph.length; i++){
			for(int j = 0; j < mGraph[i].length; j++){
				mGraph[i][j] = -1;
			}
		}
		
		// Initializing the door X coordinate in the mansion's graph
		mDoorCoordinateX = new byte[ 12 ][ 12 ];
		for(int i = 0; i<mDoorCoordinateX.length; i++){
			for(int j = 0; j<mDoorCoordinateX[i].length; j++){
				mDoorCoordinateX[i][j] = -1;
			}
		}

		// Initializing the door  Y coordinate in the mansion's graph
		mDoorCoordinateY = new byte[ 12 ][ 12 ];
		
		for(int i = 0; i<mDoorCoordinateY.length; i++){
			for(int j = 0; j<mDoorCoordinateY[i].length; j++){
				mDoorCoordinateY[i][j] = -1;
			}

		}
		
		
		// Initializing the door Start X coordinate in the mansion's graph
		mDoorStartCoordinateX = new byte[ 12 ][ 12 ];
		for(int i = 0; i<mDoorStartCoordinateX.length; i++){
			for(int j = 0; j<mDoorStartCoordinateX[i].length; j++){
				mDoorStartCoordinateX[i][j] = -1;
			}
		}
	

		// Initializing the start door Y coordinate in the mansion's graph
		mDoorStartCoordinateY = new byte[ 12 ][ 12 ];
		for(int i = 0; i<mDoorStartCoordinateY.length; i++){
			for(int j = 0; j<mDoorStartCoordinateY[i].length; j++){
				mDoorStartCoordinateY[i][j] = -1;
			}
		}

		// Scanning the mansion for room doors, halls and spawn and setting up the graph
		for(int i=0;i<(mWidth-1);i++){
			for(int j=0;j<(mHeight-1);j++){
				if(IsDoorInRoom(i,j)){

					if(IsDoorInRoom(i+1,j)&&!IsInSameRoom(i,j,i+1,j)&&GetRoomId(i+1,j)>-1&&GetRoomId(i,j)>-1)
						ConstructGraph(i,j,i+1,j);
	
					if(IsDoorInRoom(i,j+1)&&!IsInSameRoom(i,j,i,j+1)&&GetRoomId(i,j+1)>-1&&GetRoomId(i,j)>-1)
						ConstructGraph(i,j+1,i,j);

				}
				if(IsSpawnInRoom(i,j)){
					mIdSpawnRoom = GetRoomId(i,j);
				}

				// Rooms 8 to 11 connect where their cells touch, with no door needed.
				if(IsInHall(i,j) && IsInHall(i+1,j) && !IsInSameRoom(i,j,i+1,j)&&GetRoomId(i+1,j)>-1&&GetRoomId(i,j)>-1)
					ConstructGraph(i,j,i+1,j);
				if(IsInHall(i,j) && IsInHall(i,j+1) && !IsInSameRoom(i,j,i,j+1)&&GetRoomId(i,j+1)>-1&&GetRoomId(i,j)>-1)
					ConstructGraph(i,j,i,j+1);
				
			}
		}
		
		// Each room reaches itself at no cost; door coordinates lie midway between start and end
		for(int i=0;i<12;i++){
			mGraph[i][i]= 0;
			
			
			for(int j=0;j<12;j++){
				// Start is the first shared cell found, end the last, so the door sits midway:
				// start 3, end 7 gives 5.
				if(mDoorStartCoordinateX[i][j]!= -1 )
					mDoorCoordinateX[i][j]=(byte) ( (mDoorStartCoordinateX[i][j]+ mDoorCoordinateX[i][j])/2 );
				if(mDoorStartCoordinateY[i][j]!= -1 )
					mDoorCoordinateY[i][j]=(byte) ( (mDoorStartCoordinateY[i][j]+ mDoorCoordinateY[i][j])/2 );	
				
			}
		}
	}

	/**
	 * Room ids must be 0 to 11 and cell coordinates must fit in a byte.
	 */
	private void ConstructGraph(int ai, int aj, int bi, int bj) {
		// Calculate the id of the two rooms and update the graph
		int a = GetRoomId(ai,aj);
		int b = GetRoomId(bi,bj);
		
		mGraph[a][b]=1;
		mGraph[b][a]=1;
				
		// Set the start door coordinate
		if(mDoorStartCoordinateX[a][b]==-1 )	mDoorStartCoordinateX[a][b]=(byte) ai;
		if(mDoorStartCoordinateX[b][a]==-1 )	mDoorStartCoordinateX[b][a]=(byte) bi;
		// Set the end door coordinate
		mDoorCoordinateX[a][b]=(byte) ai;
		mDoorCoordinateX[b][a]=(byte) bi;
		
		// Set the start door  Y coordinate
		if(mDoorStartCoordinateY[a][b]==-1 )	mDoorStartCoordinateY[a][b]=(byte) aj;
		if(mDoorStartCoordinateY[b][a]==-1 )	mDoorStartCoordinateY[b][a]=(byte) bj;
		// Set the end door  Y coordinate
		mDoorCoordinateY[a][b]=(byte) aj;
		mDoorCoordinateY[b][a]=(byte) bj;
		
	}

	public final void OnDelete() {
		mMansion = null;
		
		// All door arrays exist whenever mGraph does, since BuildMansionGraph creates them
		// together.
		if(mGraph!=null){
			for( int i = 0; i<12; i++ ) { 

				mGraph[i]=null;
	
				mDoorCoordinateX[i]=null;
				mDoorCoordinateY[i]=null;
				
				mDoorStartCoordinateX[i]=null;
				mDoorStartCoordinateY[i]=null;
				}
			
			mGraph=null;
			
			mDoorCoordinateX=null;
			mDoorCoordinateY=null;
			
			
			mDoorStartCoordinateX=null;
			mDoorStartCoordinateY=null;

		}
	}

	public Mansion( int[] mansion , int numberOfColumns , int width,int height) {
		
		mMansion = mansion;
		mNbInfo = numberOfColumns;
		mHeight = height;
		mWidth = width;
		mIdSpawnRoom = -1;
		
		BuildMansionGraph();
	}

	public final int GetRoomId(int i, int j) {
		int tmp = mMansion[mNbInfo*(j*mWidth+i)];
		
		if(tmp == 0)
			return -1;
		else 
			return tmp-1;
	}

	public final boolean IsDoorInRoom(int i, int j) {
		// If the coordinates are in the mansion and hold a door
		if(j>=0&&j<mHeight&&i>=0&&i<mWidth&&mMansion[mNbInfo*(j*mWidth+i)+1]==1)
			return true;
		else
			return false;
	}
	
	private boolean IsSpawnInRoom(int i, int j) {
		// If the coordinates are in the mansion and hold the spawn point
		if(j>=0&&j<mHeight&&i>=0&&i<mWidth&&mMansion[mNbInfo*(j*mWidth+i)+1]==2)
			return true;
		else
			return false;
	}
	private boolean IsInSameRoom(int ai, int aj, int bi, int bj) {
		
		if(GetRoomId(ai,aj)==GetRoomId(bi,bj))
			return true;
		else 
			return false;
	}

	public final boolean IsInHall(int i, int j) {
		// Rooms 8 to 11 are halls
		if(GetRoomId(i,j)==8 ||GetRoomId(i,j)==9 ||GetRoomId(i,j)==10 ||GetRoomId(i,j)==11)
			return true;
		else
			return false;
		
	}
	
	public final int[] FindShortestPath(int aIdStart, int aIdEnd) {
		PathCalculator pathCalculator = new PathCalculator( mGraph, 12 );
		int[] path = pathCalculator.GetPath(aIdStart,aIdEnd);
		pathCalculator.OnDelete();
		return path;
	}

	public final int DistanceShortestPath(int aIdStart, int aIdEnd) 	{
		PathCalculator pathCalculator = new PathCalculator( mGraph , 12);
		int dist = pathCalculator.GetCost(aIdStart,aIdEnd);
		
		// A locked branch costs 100 instead of 1
		if( dist >=100 )
			dist-= 99;

		pathCalculator.OnDelete();
		return dist;
	}

	/**
	 * Only the row of roomID changes, so leaving the room is costlier while entering it from a
	 * neighbour still costs 1.
	 */
	public final void LockRoom(int roomID) {
		for(int i=0;i<12;i++)
		{
			if(mGraph[roomID][i]==1)
			{
				mGraph[roomID][i] = 100;		
			}
		}
	}

	public final void UnLockRoom(int roomID) {
		for(int i=0;i<12;i++) 
		{
			// Only locked edges are restored; -1 and 0 stay as they are.
			if(mGraph[roomID][i]==100) 
			{
				mGraph[roomID][i] = 1;
			}
		}
		
	}

	public final byte GetDoorCoordinateX(int i, int j) {
		return mDoorCoordinateX[i][j];
	}

	public final byte GetDoorCoordinateY(int i, int j) { 
		return mDoorCoordinateY[i][j];
	}



}
