/*
 * A splash screen that loads a data resource and, on the first Initialize, fills the BWTContext
 * shared through the application's facade. Load creates the resource and requests its package, and
 * IsLoaded waits until both that package and the base splash are ready. Initialize reads
 * progression levels, then cities with their events, totals the maximum fans, reads saved data and
 * refreshes song status; Unload releases the package. The context is built only while its
 * mInitialized flag is false, but the logo frame is chosen on every Initialize.
 */
package ca.lanredex.flight;

public final class GameSplash extends Splash {
    public BWTResource mResource;
    public IndexedSprite mGameLogo;

    public final void GetEntryPoints() {
        super.GetEntryPoints();
        this.mGameLogo = StaticHost0.ca_lanredex_flight_EntryPoint_GetIndexedSprite(this.mPackage, 4);
    }

    public final void Initialize() {
        super.Initialize();
        // The facade is reached through the global application object, so every GameSplash
        // instance fills the same context.
        RBFacade facade = ((GameApp) StaticHost0.rockband2_mFrameworkGlobals.application).mImpl.mFacade;
        BWTResource resource = this.mResource;
        // This guard stops the context from being filled twice. The flag turns true once the lists
        // below are built, so a later Initialize skips straight to choosing the logo frame.
        if (!facade.mContext.mInitialized) {
            BWTContext context = facade.mContext;
            // Progression levels
            int levelCount = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
            for (int levelIndex = 0; levelIndex < levelCount; levelIndex++) {
                BWTProgressionLevel level = new BWTProgressionLevel();
                new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143649693),
                        778 + levelIndex));
                level.mFansRequired = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                level.mIndex = levelIndex;
                context.mProgressionLevelList.mVector.addElement(level);
            }
            // Cities and their events; eventIndex counts events across all cities
            int cityCount = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
            int eventIndex = 0;
            for (int cityIndex = 0; cityIndex < cityCount; cityIndex++) {
                BWTCity city = new BWTCity(context);
                // requiredLevel is one-based: 2 selects element 1, the second level read above,
                // and 0 or less means no required level. A value above the level count makes
                // elementAt throw.
                int requiredLevel = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                if (requiredLevel > 0) {
                    city.mRequiredLevel = (BWTProgressionLevel) context.mProgressionLevelList.mVector.elementAt(requiredLevel - 1);
                } else {
                    city.mRequiredLevel = null;
                }
                int eventCount = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                for (int eventId = 0; eventId < eventCount; eventId++) {
                    BWTEvent event = new BWTEvent(context);
                    EventInfo info = new EventInfo();
                    info.mSongId = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mInstrument = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mDifficulty = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mVenueId = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mRequirementType = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mRecordsRequired = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mEasyTargetType = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mEasyTargetValue = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mEasyTargetFansValue = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mMediumTargetType = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mMediumTargetValue = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mMediumTargetFansValue = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mHardTargetType = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mHardTargetValue = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    info.mHardTargetFansValue = StaticHost0.ca_lanredex_flight_BWTResource_GetIntValue_SB(resource);
                    // mEventId restarts at 0 in every city, while mEventIndex keeps counting. If
                    // city 0 has 3 events, city 1's two events get mEventId 0 and 1 but
                    // mEventIndex 3 and 4.
                    info.mEventId = eventId;
                    new FlString(StaticHost0.ca_lanredex_flight_EntryPoint_GetFlString(StaticHost0.ca_lanredex_flight_GameLibrary_GetPreLoadedPackage(-2143649693),
                            784 + eventIndex));
                    info.mEventIndex = eventIndex;
                    event.mInfo = info;
                    city.mEventList.mVector.addElement(event);
                    eventIndex++;
                }
                context.mCityList.mVector.addElement(city);
            }
            // The maximum sums the easy, medium and hard fan values of every event in every city;
            // an event worth 10, 20 and 30 adds 60.
            context.mMaxFansCount = 0;
            for (int cityIndex = 0; cityIndex < context.mCityList.mVector.size(); cityIndex++) {
                BWTCity city = (BWTCity) context.mCityList.mVector.elementAt(cityIndex);
                for (int eventId = 0; eventId < city.mEventList.mVector.size(); eventId++) {
                    BWTEvent event = StaticHost0.ca_lanredex_flight_BWTCity_GetEvent_SB(eventId, city);
                    context.mMaxFansCount += event.mInfo.mEasyTargetFansValue;
                    context.mMaxFansCount += event.mInfo.mMediumTargetFansValue;
                    context.mMaxFansCount += event.mInfo.mHardTargetFansValue;
                }
            }
            // The flag is set once both lists are complete. The saved data read next and the
            // per-city song status update run only after the cities and events exist.
            context.mInitialized = true;
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(5, StaticHost0.ca_lanredex_flight_FileManager_Get());
            StaticHost0.ca_lanredex_flight_FileManager_ReadObject_SB(7, StaticHost0.ca_lanredex_flight_FileManager_Get());
            BWTContext statusContext = facade.mContext;
            for (int cityIndex = 0; cityIndex < statusContext.mCityList.mVector.size(); cityIndex++) {
                StaticHost0.ca_lanredex_flight_RBUtils_UpdateSongStatus((BWTCity) statusContext.mCityList.mVector.elementAt(cityIndex));
            }
            BWTContext eventContext = facade.mContext;
            for (int cityIndex = 0; cityIndex < eventContext.mCityList.mVector.size(); cityIndex++) {
                RBArray_BWTEvent eventList = ((BWTCity) eventContext.mCityList.mVector.elementAt(cityIndex)).mEventList;
                for (int eventId = 0; eventId < eventList.mVector.size(); eventId++) {
                    eventList.mVector.elementAt(eventId);
                }
            }
        }
        // This runs on every Initialize, even when the context was built earlier: language 14
        // selects logo frame 1, and any other value selects frame 0.
        if (StaticHost0.ca_lanredex_flight_Settings_GetApplicationLanguage_SB$8d45444() == 14) {
            StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(1, this.mGameLogo);
            return;
        }
        StaticHost0.ca_lanredex_flight_IndexedSprite_SetCurrentFrame_SB(0, this.mGameLogo);
    }

    public final boolean IsLoaded() {
        // Reports ready only when both the resource package and the base Splash report loaded.
        if (StaticHost0.ca_lanredex_flight_MetaPackage_IsLoaded_SB(this.mResource.mPackage) && super.IsLoaded()) {
            return true;
        }
        return false;
    }

    public final void Load() {
        super.Load();
        this.mResource = new BWTResource();
        // Load has to run before Initialize, which reads from mResource.
        this.mResource.mPackage = StaticHost0.ca_lanredex_flight_GameLibrary_GetPackage(-2143649693);
    }

    public final void Unload() {
        // Unload copes with a missing resource or package. It releases the package once and clears
        // both references before the base Unload, so a second call releases nothing more.
        if (this.mResource != null) {
            BWTResource resource = this.mResource;
            if (resource.mPackage != null) {
                StaticHost0.ca_lanredex_flight_GameLibrary_ReleasePackage(resource.mPackage);
                resource.mPackage = null;
            }
            this.mResource = null;
        }
        super.Unload();
    }

    public GameSplash(int first, int second, int third) {
        super(first, second, third);
    }
}
