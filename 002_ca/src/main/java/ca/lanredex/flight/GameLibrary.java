/*
 * Keeps a reference-counted cache of packages, keyed by package ID, that are loaded from a library
 * under the application's "gamelib" directory. Acquiring a package first looks up its dependency
 * list in a fixed table and acquires each dependency recursively. It then creates or reuses the
 * package, wires in its dependencies, starts its load and adds a reference. Releasing mirrors
 * this: it drops one reference, frees the package data when the count reaches zero, and releases
 * each dependency once, so every acquire must be paired with one release. The package array, the
 * library and the load-mode flag are the shared state, and construction also installs
 * language-specific constants on the application.
 */
package ca.lanredex.flight;

public final class GameLibrary 
{
	public GameLibrary()
	{
		super();
		mPackages = null;
		// The library must exist before any lookup, since every newly built package is obtained
		// from it by library index.
		mLibrary = new Library(FlApplication.GetDir().Add(StringUtils.CreateString("gamelib")));
		
		// GetPackageArrayIndex maps each ID into this array, so every ID used here must have its
		// low 15 bits below 182.
		mPackages = new MetaPackage[182];
		// Installs the constants for the current application language on the application as part
		// of construction.
		RefreshConstants();
	}
	
	/**
	 * Static entry point that acquires a package for the current application language with no
	 * filter flags, through the application's library. Each call adds one reference to the package
	 * and to its dependencies, and must be matched by one ReleasePackage.
	 */
	public static MetaPackage GetPackage(int packageID)
	{		
		short language = Settings.GetApplicationLanguage();
		GameLibrary gameLib = GameApp.Get().GetLibrary();
		return gameLib.GetPackage(packageID, language, 0);
	}

	/**
	 * Static counterpart of GetPackage: mp must have been obtained from GetPackage and not yet
	 * released.
	 */
	public static void ReleasePackage(MetaPackage mp)
	{
		GameApp.Get().GetLibrary().ReleasePackageImpl(mp);
	}

	public static boolean IsPackageLoaded(MetaPackage mp)
	{
		return mp != null && mp.IsLoaded();
	}

	/**
	 * Undoes one GetPackage call by removing one reference from mp and, recursively, one from each
	 * dependency listed in the table.
	 */
	private void ReleasePackageImpl(MetaPackage mp)
	{
		// Language and ID are captured before the package may be released below, since the
		// dependency lookup after that point needs both.
		short language = mp.mLanguage;
		
		mp.RemoveRef();
		int refCount = mp.mRefCount;
		int packageID = mp.mId;

		// Only the last reference frees the package data; the MetaPackage entry stays in the array
		// and can be rebound later by SetPackageInArray.
		if (refCount == 0)
		{
			mp.ReleasePackage();
		}
		
		// Release every dependency, even when this package is still referenced
		int dependencies[] = new int[15];
		// The list is recomputed rather than stored, so for IDs whose list depends on game state
		// (2293830, 3178593) it reflects that state at release time.
		int numDep = GetPackageDependencies(packageID, dependencies, language);
				
		for (int i = 0; i < numDep; ++i)
		{
			// Each dependency must already have an array entry; a null entry here would throw in
			// the recursive release.
			mp = GetPackageFromArray(dependencies[i]);
			ReleasePackage(mp);
		}
	}

	/**
	 * Tests the sign bit of the ID, which is set in every negative ID value.
	 */
	public static boolean IsMultilingualPackage(int packageID)
	{
		return BitField.IsBitOn(packageID, 0x80000000);
	}

	/**
	 * Works depth-first: dependencies are acquired before the package itself, so their references
	 * and loads start first and this package's reference is added last. The dependency table must
	 * stay free of cycles, or this recursion would not end.
	 */
	private MetaPackage GetPackage(int packageID, short language, int filterFlags)
	{
		// The longest list in the table, for 2293830, fills 14 of these 15 slots, so no list may
		// grow beyond 15 entries.
		int[] dependencies = new int[15];
		MetaPackage mpTmp;
		Package pFP;
		
		int numDep = GetPackageDependencies(packageID, dependencies, language);

		MetaPackage mp = GetPackageFromArray(packageID);
		// An existing entry is reused only while IsValid holds; otherwise a fresh Package is
		// built, even if a MetaPackage object already sits in the slot.
		boolean isLoaded = mp != null && mp.IsValid();
		
		if (!isLoaded)
		{
			// Multilingual IDs add a language offset to the library index, so one ID can resolve
			// to a different stored package for each language.
			pFP = mLibrary.NewPackage(GetPackageLibraryIndex(packageID, language));
			pFP.SetNumDependencies(numDep);
		}
		else
			pFP = mp.mPackage;

		int mpLanguageDependant = 0;
		// Dependencies are acquired even when this package is already loaded, so each acquire adds
		// one reference to every dependency, matching the per-call release in ReleasePackageImpl.
		for (int i = 0; i < numDep; ++i)
		{			
			mpTmp = GetPackage(dependencies[i], language, filterFlags);
			
			// Dependency links are set only on a freshly created Package; an existing one keeps
			// the links wired when it was created.
			if (!isLoaded)
				pFP.SetDependency(i, mpTmp.mPackage);
			
			// Counts only direct dependencies flagged as language dependant; each recursive call
			// does the same for its own dependencies.
			if (mpTmp.mLanguageDependant)
				++mpLanguageDependant;
		}

		// The load is started at most once: a package that is already loaded or still loading is
		// left alone, and its dependencies were handed to the loader before this point.
		if (!pFP.IsLoaded() && !pFP.IsLoading())
		{
			// Passes the inverse of mSynchronousLoadEnabled, so with the default false the call
			// receives true.
			pFP.Load(!mSynchronousLoadEnabled);
		}

		// A new entry is stored only after its load has been started, and it records the language
		// the package was built for.
		if (!isLoaded)
			mp = SetPackageInArray(pFP, packageID, language, filterFlags);
		// Every acquire ends here, whether the package was newly built or reused.
		mp.AddRef();
		if (mpLanguageDependant > 0)
			mp.MarkAsLanguageDependant();
		return mp;
	}

	/**
	 * Reuses the MetaPackage object already in the slot, so existing references to it stay bound
	 * to that slot; only a slot's first use allocates.
	 */
	private MetaPackage SetPackageInArray(Package pFP, int packageID, short language, int flags)
	{
		MetaPackage entry = mPackages[GetPackageArrayIndex(packageID)];
		
		if (entry == null)
		{
			entry = new MetaPackage();
			mPackages[GetPackageArrayIndex(packageID)] = entry;
		}

		// Rebinds the entry to the given Package, ID and language.
		entry.SetPackage(pFP, packageID, language);
		return entry;
	}
	
	/**
	 * Returns null for a slot that has never been filled.
	 */
	private MetaPackage GetPackageFromArray(int packageID)
	{
		return mPackages[GetPackageArrayIndex(packageID)]; 
	}

	private static int GetLocalizedFontDependency()
	{
		return 1966140;
	}

	/**
	 * For ID 65538, which is 65536 + 2, this yields 2, because 65536 lies above the low 15 bits.
	 */
	private static int GetPackageArrayIndex(int packageID)
	{
		// The low 15 bits index the package array
		return BitField.GetValue(packageID, 0x00007FFF, 0);
	}

	/**
	 * Takes the ID field above the array index (mask with shift 15); for multilingual IDs the
	 * language manager's index for the language is added on top.
	 */
	private int GetPackageLibraryIndex(int packageID, short language)
	{
		int index = BitField.GetValue(packageID, 1073709056, 15);

		if (IsMultilingualPackage(packageID))
		{
			index += GameApp.Get().GetLanguageManager().GetLanguageIndex(language);
		}

		return index;
	}

	/**
	 * Fills dependencies from index 0 and returns the count; an ID without a case reaches default
	 * and gets 0, meaning no dependencies. The order within each list is the order used to link,
	 * acquire and release.
	 */
	private int GetPackageDependencies(int packageID, int[] dependencies, short language)
	{
		int nbDependencies = 0;
		switch(packageID)
		{
		// Each ID in this block depends on the same first ID plus a second ID, and IDs grouped
		// together share the same pair.
		case -2141487005:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2134212439;
			break;
		case -2141290395:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2134015830;
			break;
		case -2141093785:
		case -2140897175:
		case -2140700565:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2133819221;
			break;
		case -2140503955:
		case -2140307345:
		case -2140110735:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2133622612;
			break;
		case -2139914125:
		case -2139717515:
		case -2139520905:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2133426003;
			break;
		case -2139324295:
		case -2139127685:
		case -2138931075:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2133229394;
			break;
		case -2138734465:
		case -2138537855:
		case -2138341245:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2133032785;
			break;
		case -2138144635:
		case -2137948025:
		case -2137751415:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2132836176;
			break;
		case -2137554805:
		case -2137358195:
		case -2137161585:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2132639567;
			break;
		case -2136964975:
		case -2136768365:
		case -2136571755:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2132442958;
			break;
		case -2136375145:
		case -2136178535:
		case -2135981925:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2132246349;
			break;
		case -2135785315:
		case -2135588705:
		case -2135392095:
			dependencies[nbDependencies++] = -2134409048;
			dependencies[nbDependencies++] = -2132049740;
			break;
		case -2135195485:
			dependencies[nbDependencies++] = -2134605658;
			break;
		case -2134998876:
		case -2134802267:
			dependencies[nbDependencies++] = -2135195485;
			break;
		// Listed IDs can have lists of their own: for example 65538 pulls in -2135195485, which
		// pulls in -2134605658, so acquiring 65538 acquires both transitively.
		case 65538:
		case 425997:
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = 557073;
			dependencies[nbDependencies++] = 458766;
			break;
		case 163845:
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2134802267;
			dependencies[nbDependencies++] = 524304;
			break;
		case 196614:
			dependencies[nbDependencies++] = 5472423;
			break;
		case 229383:
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2134802267;
			break;
		case 294921:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = 393228;
			dependencies[nbDependencies++] = -2134802267;
			dependencies[nbDependencies++] = 65538;
			break;
		case 327690:
			dependencies[nbDependencies++] = 294921;
			break;
		case 360459:
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2134802267;
			break;
		case 491535:
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = 5472423;
			break;
		case 786456:
			dependencies[nbDependencies++] = 819225;
			dependencies[nbDependencies++] = 851994;
			dependencies[nbDependencies++] = 884763;
			dependencies[nbDependencies++] = 917532;
			dependencies[nbDependencies++] = 950301;
			dependencies[nbDependencies++] = 983070;
			break;
		case 819225:
		case 851994:
		case 884763:
		case 917532:
		case 950301:
		case 983070:
			dependencies[nbDependencies++] = 131076;
			break;
		case 1081377:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1114146;
			dependencies[nbDependencies++] = 2031678;
			break;
		case 1146915:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1179684;
			dependencies[nbDependencies++] = 2064447;
			break;
		case 1212453:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1245222;
			dependencies[nbDependencies++] = 2097216;
			break;
		case 1277991:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1310760;
			dependencies[nbDependencies++] = 2129985;
			break;
		case 1343529:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1376298;
			dependencies[nbDependencies++] = 2162754;
			break;
		case 1409067:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1441836;
			dependencies[nbDependencies++] = 2195523;
			break;
		case 1474605:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1507374;
			dependencies[nbDependencies++] = 2228292;
			break;
		case 1540143:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 1572912;
			dependencies[nbDependencies++] = 2261061;
			break;
		case 1605681:
			dependencies[nbDependencies++] = 524304;
			dependencies[nbDependencies++] = 393228;
			break;
		case 1638450:
			dependencies[nbDependencies++] = 1671219;
			dependencies[nbDependencies++] = 1703988;
			dependencies[nbDependencies++] = 1736757;
			dependencies[nbDependencies++] = 1769526;
			dependencies[nbDependencies++] = 1802295;
			dependencies[nbDependencies++] = 1835064;
			dependencies[nbDependencies++] = 1867833;
			dependencies[nbDependencies++] = 1900602;
			dependencies[nbDependencies++] = 1933371;
			break;
		// Uses the same seven entries as the shared group below plus seven IDs computed from the
		// current settings, for 14 entries in all.
		case 2293830:
			dependencies[nbDependencies++] = 557073;
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = -2134998876;
			dependencies[nbDependencies++] = 65538;
			dependencies[nbDependencies++] = 2850903;
			dependencies[nbDependencies++] = 458766;
			// Randomly chosen weapons, characters and room
			dependencies[nbDependencies++] = ClueUtils.GetWeaponPackageID(GameApp.Get().GetSettings().GetRandomWeapon(0));
			dependencies[nbDependencies++] = ClueUtils.GetWeaponPackageID(GameApp.Get().GetSettings().GetRandomWeapon(1));
			dependencies[nbDependencies++] = ClueUtils.GetWeaponPackageID(GameApp.Get().GetSettings().GetRandomWeapon(2));
			dependencies[nbDependencies++] = ClueUtils.GetCharacterPackageID(GameApp.Get().GetSettings().GetRandomCharacter(0), 0);
			dependencies[nbDependencies++] = ClueUtils.GetCharacterPackageID(GameApp.Get().GetSettings().GetRandomCharacter(1), 0);
			dependencies[nbDependencies++] = ClueUtils.GetCharacterPackageID(GameApp.Get().GetSettings().GetRandomCharacter(2), 0);
			dependencies[nbDependencies++] = ClueUtils.GetRoomGraphicPackageID(GameApp.Get().GetSettings().mRandomRoomID);
			break;
		case 5308578:
			dependencies[nbDependencies++] = 524304;
			// falls through to the shared dependencies below
		case 2326599:
		case 2359368:
		case 2392137:
		case 2424906:
		case 2457675:
		case 2490444:
		case 2523213:
		case 2555982:
		case 2588751:
		case 2621520:
		case 2654289:
		case 2687058:
		case 2719827:
		case 2752596:
		case 2785365:
		case 2818134:
		case 2883672:
			dependencies[nbDependencies++] = 557073;
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = -2134998876;
			dependencies[nbDependencies++] = 65538;
			dependencies[nbDependencies++] = 2850903;
			dependencies[nbDependencies++] = 458766;
			break;
		case 2850903:
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2134605658;
			break;
		case 2916441:
			dependencies[nbDependencies++] = 557073;
			// falls through to the shared dependencies below
		case 2981979:
		case 3014748:
		case 3047517:
		case 3080286:
		case 3113055:
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = -2134802267;
			dependencies[nbDependencies++] = 2850903;
			break;
		case 2949210:
			dependencies[nbDependencies++] = 131076;
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = -2134802267;
			dependencies[nbDependencies++] = 2850903;
			dependencies[nbDependencies++] = 557073;
			dependencies[nbDependencies++] = 524304;
			dependencies[nbDependencies++] = 65538;
			break;
		case 3145824:
			dependencies[nbDependencies++] = 557073;
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = -2134802267;
			dependencies[nbDependencies++] = 2850903;
			dependencies[nbDependencies++] = 458766;
			dependencies[nbDependencies++] = 65538;
			break;
		// The last three entries come from the scenario's current accusation, so this list changes
		// whenever the accusation does.
		case 3178593:
			dependencies[nbDependencies++] = 5472423;
			dependencies[nbDependencies++] = -2135195485;
			dependencies[nbDependencies++] = -2134802267;
			dependencies[nbDependencies++] = 2850903;
			dependencies[nbDependencies++] = -2131853131;
			dependencies[nbDependencies++] = 1998909;
			// The accused suspect, weapon and room
			dependencies[nbDependencies++] = ClueUtils.GetCharacterPackageID(GameApp.Get().GetScenarioContext().mAccusations.GetSuspectId(), 1);
			dependencies[nbDependencies++] = ClueUtils.GetWeaponPackageID(GameApp.Get().GetScenarioContext().mAccusations.GetWeaponId());
			dependencies[nbDependencies++] = ClueUtils.GetRoomGraphicPackageID(GameApp.Get().GetScenarioContext().mAccusations.GetRoomId());
			break;
		// Each of these IDs depends on exactly one ID from the first block, which in turn brings
		// in its own pair.
		case 3211362:
			dependencies[nbDependencies++] = -2141487005;
			break;
		case 3276900:
			dependencies[nbDependencies++] = -2141290395;
			break;
		case 3342438:
			dependencies[nbDependencies++] = -2141093785;
			break;
		case 3407976:
			dependencies[nbDependencies++] = -2140897175;
			break;
		case 3473514:
			dependencies[nbDependencies++] = -2140700565;
			break;
		case 3539052:
			dependencies[nbDependencies++] = -2140503955;
			break;
		case 3604590:
			dependencies[nbDependencies++] = -2140307345;
			break;
		case 3670128:
			dependencies[nbDependencies++] = -2140110735;
			break;
		case 3735666:
			dependencies[nbDependencies++] = -2139914125;
			break;
		case 3801204:
			dependencies[nbDependencies++] = -2139717515;
			break;
		case 3866742:
			dependencies[nbDependencies++] = -2139520905;
			break;
		case 3932280:
			dependencies[nbDependencies++] = -2139324295;
			break;
		case 3997818:
			dependencies[nbDependencies++] = -2139127685;
			break;
		case 4063356:
			dependencies[nbDependencies++] = -2138931075;
			break;
		case 4128894:
			dependencies[nbDependencies++] = -2138734465;
			break;
		case 4194432:
			dependencies[nbDependencies++] = -2138537855;
			break;
		case 4259970:
			dependencies[nbDependencies++] = -2138341245;
			break;
		case 4325508:
			dependencies[nbDependencies++] = -2138144635;
			break;
		case 4391046:
			dependencies[nbDependencies++] = -2137948025;
			break;
		case 4456584:
			dependencies[nbDependencies++] = -2137751415;
			break;
		case 4522122:
			dependencies[nbDependencies++] = -2137554805;
			break;
		case 4587660:
			dependencies[nbDependencies++] = -2137358195;
			break;
		case 4653198:
			dependencies[nbDependencies++] = -2137161585;
			break;
		case 4718736:
			dependencies[nbDependencies++] = -2136964975;
			break;
		case 4784274:
			dependencies[nbDependencies++] = -2136768365;
			break;
		case 4849812:
			dependencies[nbDependencies++] = -2136571755;
			break;
		case 4915350:
			dependencies[nbDependencies++] = -2136375145;
			break;
		case 4980888:
			dependencies[nbDependencies++] = -2136178535;
			break;
		case 5046426:
			dependencies[nbDependencies++] = -2135981925;
			break;
		case 5111964:
			dependencies[nbDependencies++] = -2135785315;
			break;
		case 5177502:
			dependencies[nbDependencies++] = -2135588705;
			break;
		case 5243040:
			dependencies[nbDependencies++] = -2135392095;
			break;
		// This ID's only dependency comes from GetLocalizedFontDependency rather than from a
		// literal.
		case 5472423:
			dependencies[nbDependencies++] = GetLocalizedFontDependency();
			break;
		default:
			break;
		}

		return nbDependencies;
	}

	/**
	 * Reads the application language and hands the matching Constants object to the application.
	 */
	private void RefreshConstants()
	{
		short language = Settings.GetApplicationLanguage();
		GameApp.Get().SetConstants(InstantiateConstants(language));
	}

	private static Constants InstantiateConstants(short language)
	{
		Constants c;
		
		// Six language codes get a Constants instance; any other code returns null, which
		// RefreshConstants passes on to SetConstants unchanged.
		if (11 == language) {
			c = new Constants();
		}
		else if (14 == language) {
			c = new Constants();
		}
		else if (9 == language) {
			c = new Constants();
		}
		else if (19 == language) {
			c = new Constants();
		}
		else if (29 == language) {
			c = new Constants();
		}
		else if (12 == language) {
			c = new Constants();
		}
		else
			return null;

		return c;
	}
	
	/**
	 * Indexed by GetPackageArrayIndex; entries are created on first use and are only ever rebound,
	 * never removed.
	 */
	public MetaPackage[] mPackages = null;
	/**
	 * Source of every newly built Package; created in the constructor.
	 */
	public Library mLibrary;
	/**
	 * While false, which is the default, Load receives true.
	 */
	public boolean mSynchronousLoadEnabled;

	/**
	 * Returns the previous mode so that a caller can restore it afterwards.
	 */
	public final boolean SetImmediateLoadModeEnabled(
			boolean inImmediateLoadModeEnabled) 
		{
		    boolean oldMode = mSynchronousLoadEnabled;
		
		    mSynchronousLoadEnabled = inImmediateLoadModeEnabled;
		
		    return oldMode;
		}
}
