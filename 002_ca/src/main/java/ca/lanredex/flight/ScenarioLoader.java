/*
 * Builds a Scenario by reading integer entries from a loaded package in one fixed order, each
 * reader taking a start index and returning the index just past what it consumed. GetScenario
 * chains these readers as time, back story, rooms, mansion and speech groups. It then derives
 * per-room annotations, applies tutorial or shuffle settings by scenario id, picks the inspector's
 * spawn room and assigns speech to pair groups. Load must run before GetScenario or IsLoaded,
 * since every read goes through mPackage, and Unload releases the package and clears the
 * reference.
 */
package ca.lanredex.flight;

// Centralizing all the loading logic (i.e. parsing) for the scenario.
final public class ScenarioLoader extends I_Resource
{
	public Scenario GetScenario()
	{
	    Scenario result = new Scenario();
	    
	    int loadingIndex = 0;
	    
	    // The time takes two entries
	    result.mTime = BuildTime(loadingIndex);
	    // BuildTime works on its own copy of the index, so the caller must step past its two
	    // entries itself, or every later section would be read from the wrong position.
	    loadingIndex += 2;
	    
	    // Each loader returns the next unread index, so this order must match the package layout;
	    // for example 3 rooms of 1 item each make LoadRooms consume 2 + 3 × (4 + 3) = 23 entries.
	    loadingIndex = LoadStory(result, loadingIndex);
	    loadingIndex = LoadRooms(result, loadingIndex);    
	    // The mansion takes three entries
	    result.mMansion = BuildMansion(loadingIndex);
	    // BuildMansion reads width, height and the connection array but returns no index, so the
	    // caller advances past its three entries here.
	    loadingIndex += 3;
	    // Groups are the last section, so the index LoadGroups returns is not needed.
	    LoadGroups(result, loadingIndex);
	    // Both annotation passes read the room suspect and weapon ids, so they must run after
	    // LoadRooms, and they capture those ids before the ClueUtils calls below run.
	    CreateInspectorAnnotations(result);
	    CreateMurderAnnotations(result);
	    
	    if (mScenarioId == 0)
	    {
	        ClueUtils.SetTutorialControlSettings(result.mRooms);
	    }
        else if (mScenarioId == 1)
        {
            ClueUtils.SetTutorialToolSettings(result.mRooms);
        }
        else
        {
            ClueUtils.ShuffleSuspects(result.mRooms);   
        }
	    
	    // Ids 2, 3 and 4 get a random spawn room; every other id uses the mansion's fixed spawn
	    // room.
	    if (mScenarioId == 2 ||
	        mScenarioId == 3 ||
	        mScenarioId == 4)
	    {
    	    int spawnRoomId = -1;
    	    
    	    // Start from a random room and walk forward until
    	    // a room whose suspect id is not 6 is found
    	    
    	    int numberOfRooms = result.mRooms.Size();    	    
    	    int currentRoom = FlMath.Rand() % numberOfRooms;    
    	    
    	    while (spawnRoomId == -1)
    	    {
        	    // The index advances before the first check, so the randomly drawn room is checked
        	    // last: with 5 rooms and Rand giving 12, rooms 3, 4, 0, 1 and 2 are tried in turn;
        	    // the loop only ends once some room has a suspect id other than 6.
        	    currentRoom = (currentRoom + 1) % numberOfRooms;
    	        if (result.mRooms.Get(currentRoom).mSuspectId != 6)
    	        {
    	            spawnRoomId = result.mRooms.Get(currentRoom).mRoomId;
    	        }
    	    }
    	    
    	    // SetInspectorRoom gets the room id read from the package, not the room's position in
    	    // the list.
    	    result.SetInspectorRoom(spawnRoomId);
	    }
	    else
	    {
    	    int spawnRoomId = result.mMansion.mIdSpawnRoom;
            result.SetInspectorRoom(spawnRoomId);    
	    }
	    
        // The spawn room counts as visited
        CO_Room inspectorRoom = result.GetInspectorRoom(); 
        inspectorRoom.mVisited = true;
        
        // Needs the groups and their suspects loaded above.
        AssignSpeechForPairGroups(result);
        
        return result;
	}
    
    /**
     * Only stores the ids; nothing is read until Load and GetScenario run.
     */
    public ScenarioLoader(int aScenarioId, int aVariationId)
    {
        mScenarioId = aScenarioId;
        mScenarioVariation = aVariationId;
    }
    
    public void Load()
    {
        // The package id depends on both scenario id and variation, so each variation reads its
        // own data.
        mPackage = GameLibrary.GetPackage( ScenarioUtils.GetPackageId(mScenarioId, mScenarioVariation) );
    }  
    
    public void Unload()
    {
        GameLibrary.ReleasePackage(mPackage);
        mPackage = null;
    }
    
    public boolean IsLoaded()
    {
        // Needs Load to have set mPackage; after Unload the field is null.
        return mPackage.IsLoaded();
    }
    
    private void CreateInspectorAnnotations(Scenario aScenario)
    {
        for (int i = 0; i < aScenario.mRooms.Size(); ++i)
        {
            CO_Room room =  aScenario.mRooms.Get(i);
            // Each room gets its own annotation object holding suspect id 6 and weapon id 9.
            room.mInspectorAnnotation = CreateAnnotation(6,
                    9); 
        }
    }
    
    private void CreateMurderAnnotations(Scenario aScenario)
    {
        for (int i = 0; i < aScenario.mRooms.Size(); ++i)
        {
            CO_Room room =  aScenario.mRooms.Get(i);
            // Copies the room's own suspect and weapon ids as read from the package.
            room.mMurderAnnotation = CreateAnnotation(room.mSuspectId, 
                    room.mWeaponId);
        }
    }
    
    private CO_Annotation CreateAnnotation(int aSuspectId, int aWeaponId)
    {
        CO_Annotation annotation = new CO_Annotation();
        annotation.mSuspectId = aSuspectId;
        annotation.mWeaponId = aWeaponId;
        return annotation;
    }
    
    private CO_Time BuildTime(int aCurrentEntry)
    {
        CO_Time time = new CO_Time();        
        // First entry is the total time, second the extension time.
        int startTime = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        int extensionTime = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);        
        time.SetTotalTime(startTime);
        time.SetExtensionTime(extensionTime);        
        return time;
    }
    
    private CO_Gossip BuildGossip(int aCurrentEntry, boolean aUseUniqueGossip, int aGossipSize)
    {
        CO_Gossip gossip = new CO_Gossip();
        
        int realIdx = -1;
        
        // Reads aGossipSize consecutive entries into slots 0 to 6 and stops once slot 6 is filled;
        // a unique gossip of 6 entries fills slots 0, 2, 3, 4, 5, 6, and a generic one of 5 fills
        // slots 0, 1, 2, 3, 6.
        for (int i = 0; i < aGossipSize && realIdx + 1 < 7; i++)
        {            
            realIdx++;
            
            int entryPoint = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);

            if (aUseUniqueGossip)
            {
                // The unique gossip does not use slot 1.
                if (realIdx == 1)
                {
                    realIdx = 2;
                }
            }
            else
            {
                // Generic gossips jump from slot 3 to slot 6, leaving slots 4 and 5 unset.
                if (realIdx == 4)
                {
                    realIdx = 6;
                }
            }

            gossip.SetEntryPoint(realIdx, entryPoint);
        }
                
        return gossip;
    }
    
    
    private int LoadGossips(CO_SpeechGroup lSpeechGroup, int aCurrentEntry)
    {
        // 2 gossips for pairs, 1 for larger groups.
        int gossipNbr = lSpeechGroup.mSize == 2 ? 2 : 1; 
    
        for (int i = 0; i < gossipNbr; i++)
        {
            // 5 for generics gossips, 6 for the unique one
            int gossipSize = lSpeechGroup.mSize == 2 ? 5 : 6; 
            // Only non-pair groups read the unique layout, so gossipNbr == 1 selects it: a pair
            // consumes 2 × 5 = 10 entries here, any other group 6.
            CO_Gossip gossip = BuildGossip(aCurrentEntry, gossipNbr == 1, gossipSize);
            lSpeechGroup.AddGossip(gossip, i);
            // BuildGossip advanced only its own copy of the index, so the step is repeated here.
            aCurrentEntry += gossipSize;
        }
        
        return aCurrentEntry;
    }
    
    private CO_Confront BuildConfront(int aCurrentEntry)
    {
        CO_Confront confront = new CO_Confront();

        for (int i = 0; i < 8; i++)
        {
            // Slot i takes entry aCurrentEntry + i, so each confront spans exactly 8 consecutive
            // entries.
            int entryPoint = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry + i);
            confront.Set(i, entryPoint);
        }
        
        return confront;
    }
    
    // Every group holds 2 confronts of 8 entries each.
    private int LoadConfronts(CO_SpeechGroup lSpeechGroup, int aCurrentEntry)
    {
        int confrontSize = 2;
        
        for (int i = 0; i < confrontSize; i++)
        {
            CO_Confront confront = BuildConfront(aCurrentEntry);
            lSpeechGroup.AddConfront(confront, i);
            aCurrentEntry += 8;
        }
        return aCurrentEntry;
    }
    
    private int BuildGroup(Scenario aScenario, int aCurrentEntry)
    {
        // One group is laid out as its size, then gossips, then 5 entries per suspect, then 16
        // confront entries: a pair takes 1 + 10 + 10 + 16 = 37 entries, a group of 3 takes 1 + 6 +
        // 15 + 16 = 38.
        int groupSize = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++); 
        CO_SpeechGroup lSpeechGroup = new CO_SpeechGroup(groupSize);
        
        // The group is inserted before it is filled; the loaders below still add to it through the
        // same reference.
        aScenario.mGroups.Insert(lSpeechGroup);
                
        aCurrentEntry = LoadGossips(lSpeechGroup, aCurrentEntry);
        aCurrentEntry = LoadSuspects(aScenario, lSpeechGroup, aCurrentEntry);
                
        aCurrentEntry = LoadConfronts(lSpeechGroup, aCurrentEntry);
        
        return aCurrentEntry;
    }
    
    private int LoadGroups(Scenario aScenario, int aCurrentEntry)
    {
        // The group count comes first, so a count of 0 consumes only this one entry.
        int groupNumber = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
    
        for (int i = 0; i < groupNumber; i++)
        {
            aCurrentEntry = BuildGroup(aScenario, aCurrentEntry);
        }
                
        return aCurrentEntry;
    }
    
    private CO_Suspect BuildSuspect(int aCurrentEntry)
    {
        CO_Suspect result = new CO_Suspect();
        result.mSuspectId = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);

        for (int i = 0 ; i < 4; ++i)
        {
            // aCurrentEntry was already incremented past the id, so the 4 string ids come from the
            // next 4 entries, 5 in all, matching the caller's step.
            result.SetStringId(mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry+i), i);
        }
        
        return result;
    }
    
    private int LoadSuspects(Scenario aScenario, CO_SpeechGroup lSpeechGroup, int aCurrentEntry)
    {
        for (int i = 0; i < lSpeechGroup.mSize; i++)
        {
            CO_Suspect suspect = BuildSuspect(aCurrentEntry);
            lSpeechGroup.AddSuspect(suspect, i);            
            // Each suspect is also registered scenario-wide, linked to the group it was read in.
            Suspect scenarioSuspect = new Suspect(lSpeechGroup, suspect);
            aScenario.mSuspects.Insert(scenarioSuspect);
            aCurrentEntry += 5;
        }
        return aCurrentEntry;
    }
    
    private CO_Item BuildItem(int aCurrentEntry)
    {
        CO_Item result = new CO_Item();
        
        result.mItemId = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);    
        int isClueUsable = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        // Only the value 1 marks a usable clue; any other value reads as false.
        result.mClueItem = isClueUsable == 1;
        result.mStringId = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        
        return result;
    }
    
    private int LoadItems(CO_Room aRoom, int aCurrentEntry, int aItemCount)
    {
        for (int j = 0; j < aItemCount; j++)
        {
            aRoom.AddItem(BuildItem(aCurrentEntry));
            // Each item spans 3 entries: id, clue flag and string id.
            aCurrentEntry += 3;
        }
        return aCurrentEntry;
    }
    
    private int LoadRoom(CO_Room aRoom, int aCurrentEntry)
    {
        // Reads room id, weapon id, suspect id and item count in that order; items follow the
        // count directly, so a room with 2 items spans 4 + 2 × 3 = 10 entries, and a count of 0
        // adds none.
        for (int i = 0; i < 4; i++)
        {    
            int value = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
    
            switch (i)
            {
            case 0:
                aRoom.mRoomId = value;
                break;
            case 1:
                aRoom.mWeaponId = value;
                break;
            case 2:
                aRoom.mSuspectId = value;
                break;
            case 3:
                if (value != 0)
                {
                    aCurrentEntry = LoadItems(aRoom, aCurrentEntry, value);
                }
                break;
            default:
                break;
            }
        }
        
        return aCurrentEntry;
    }
    
    private int LoadRooms(Scenario aScenario, int aCurrentEntry)
    {
        int roomNumber = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        // The murder room id sits right after the count and before the first room.
        aScenario.mMurderRoom = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
    
        for (int i = 0; i < roomNumber; i++)
        {
            CO_Room room = new CO_Room();
            aCurrentEntry = LoadRoom(room, aCurrentEntry);
    
            aScenario.mRooms.Insert(room);
        }
        
        return aCurrentEntry;
    }   
    
    private int LoadStory(Scenario aScenario, int aCurrentEntry)
    {
        // The story section is a single entry.
        aScenario.mBackStoryID = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        return aCurrentEntry;
    }
    
    private Mansion BuildMansion(int aCurrentEntry)
    {
        int width = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        int height = mPackage.mPackage.GetEntryPoint$487101af(aCurrentEntry++);
        // The third entry is fetched through GetEntryPoint and cast to an int array instead of
        // being read as a plain int.
        Array_int connections = Array_int.Cast$7e11f265(mPackage.mPackage.GetEntryPoint(aCurrentEntry++));
        
        // Two values per grid cell: width 3 and height 4 give 24 cells, each filled from the
        // connection array at the same index.
        int[] cells = new int[ 2*width*height ];
        
        for (int i = 0; i < cells.length; ++i)
        {
            cells[i] = -1;
        }
        
        for (int i = 0; i < cells.length; ++i)
        {
            cells[i] = connections.GetAt(i);
        }
        
        // Arguments go in the order cells, 2, height, width.
        return new Mansion( cells, 2, height, width );
    }
    
    private void AssignSpeechForPairGroups(Scenario aScenario)
    {
        for (int i = 0; i < aScenario.mGroups.Size(); ++i)
        {
            CO_SpeechGroup group = aScenario.mGroups.Get(i);
            // Only pair groups are assigned; confront and gossip slot j go to the suspect at
            // position j.
            if (group.mSize == 2)
            {
                CO_Suspect[] susp = group.mSuspects;
        
                for (int j = 0; j < 2; ++j)
                {    
                    group.AssignConfront(susp[j].mSuspectId, j);
                    group.AssignGossip(susp[j].mSuspectId, j);
                }
            }
        }
    }
    
    /**
     * Set by Load and cleared by Unload.
     */
    public MetaPackage mPackage;
    public int mScenarioId;
    public int mScenarioVariation;
}
