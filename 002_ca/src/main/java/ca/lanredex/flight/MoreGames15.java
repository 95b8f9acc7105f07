/*
 * Decides whether the more-games feature is active and which buy and catalogue commands to offer
 * for a product. Initialize takes a mode from FlMoreGames and reads the configured ids from the
 * MG_PRODUCTS property and the embedded ids from the loaded package. It switches the feature off
 * (mode 0) when no embedded id is configured, and Load must set mPackage before that embedded list
 * is read. The command getters then check per-product MG_BUYURI_ and MG_CATURI_ properties. The
 * public setters let cheat values override the mode, the URI checks and the configured count.
 */
package ca.lanredex.flight;

public final class MoreGames15 {    
    /**
     * Catalogue URI override: when it is 2, every catalogue attribute reads as unset, while 0 and
     * 1 leave the property result as it is.
     */
    public int mCatUriConfigCheatStatus;
    
    /**
     * Same as mCatUriConfigCheatStatus, but for the buy URI check.
     */
    public int mBuyUriConfigCheatStatus;
    
    /**
     * Splits the comma-separated MG_PRODUCTS property into ids. When the property is empty or
     * reads NULL or null, the id array stays null and both counts become 0, which later makes
     * HasValidConfiguration fail.
     */
    private void InitializeConfiguredProducts() {
        int productsTotalToken = 0;
        
        final FlString products = new FlString(FlApplication.GetPropertyValue(StringUtils.CreateString("MG_PRODUCTS")));
        
        if (IsPropertySet(products)) {
            final FlString tok = new FlString(StringUtils.CreateString(","));

            Tokenizer tokenizer = new Tokenizer(products, tok);
            
            productsTotalToken = tokenizer.CountTokens();
            mConfiguredProductIds = Tokenize(tokenizer, productsTotalToken);
        }
        
        // In mode 2 the ids are copied into a fresh array of the same length, and every slot is
        // filled, so the count stays the token count.
        if(mImpl == 2) {
            FlString[] productArray = new FlString[productsTotalToken];
            int i;
            int ExAppProductZ15CountValidProducts = 0;
            
            for (i = 0; i < productsTotalToken; i++) {
                productArray[i] = null;

                productArray[ExAppProductZ15CountValidProducts++] = mConfiguredProductIds[i];
            }
            
            mConfiguredProductIds = null;
            mConfiguredProductIds = productArray;
            
            productsTotalToken = ExAppProductZ15CountValidProducts;
        }
            
        // mRealConfiguredProductCount keeps the parsed total as the upper bound for
        // SetConfiguredProductCount, while mConfiguredProductCount can later be lowered.
        mConfiguredProductCount = mRealConfiguredProductCount = productsTotalToken;
    }

    public FlMoreGames mFlMoreGames;
    /**
     * Implementation mode: 0 disables the feature, and 2 and 3 enable the URI-based buy and
     * catalogue actions; SetImplementation accepts only 0 to 3.
     */
    public int mImpl;
    
    
    private static boolean IsWapSupported() {
        return true;
    }
    
    /**
     * URI actions exist only in modes 2 and 3.
     */
    private boolean IsWapEnabled() {
        return IsWapSupported() && (mImpl == 2 || mImpl == 3);
    }
    
    public FlString[] mConfiguredProductIds = null;
    public FlString mSelectedProductId;
    /**
     * Number of leading entries of mConfiguredProductIds that count as configured;
     * SetConfiguredProductCount keeps it between 0 and mRealConfiguredProductCount.
     */
    public int mConfiguredProductCount;
    public FlString[] mEmbeddedProductIds = null;
    public int mEmbeddedProductCount;
    public int mRealConfiguredProductCount;

    public final boolean IsLoaded() {
        return GameLibrary.IsPackageLoaded(mPackage);
    }
    public final boolean IsEnabled() {
        return (mImpl != 0);
    }



    /**
     * Reads every remaining token into an array sized by productsTotalToken, passing each through
     * Utilities.TrimString before copying it. A count of 0 gives null rather than an empty array,
     * and the count must match the number of tokens left.
     */
    private FlString[] Tokenize(Tokenizer tokenizer, int productsTotalToken) {
        FlString[] prod = null;

        if (productsTotalToken > 0) {
            prod = new FlString[productsTotalToken];
            
            int i = 0;
            while(tokenizer.HasMoreToken()) {
                FlString notTrimmed = new FlString(tokenizer.NextToken());
                Utilities.TrimString(notTrimmed);
                prod[i++] = new FlString(notTrimmed);
            }
        }
        
        return prod;
    }

    
    /**
     * The embedded ids come from entry point 0 of the loaded package as one comma-separated
     * string, so Load must already have set mPackage.
     */
    private void InitializeEmbeddedProducts() {
        final FlString products = FlString.Cast$50263e8f(mPackage.mPackage.GetEntryPoint(0));

        final FlString tok = new FlString(StringUtils.CreateString(","));
        Tokenizer tokenizer = new Tokenizer(products, tok);
        
        mEmbeddedProductCount = tokenizer.CountTokens();
        mEmbeddedProductIds = Tokenize(tokenizer, mEmbeddedProductCount);
    }


    /**
     * True as soon as one embedded id equals any of the first mConfiguredProductCount configured
     * ids; with configured {X, Y} and embedded {Y} it returns true. A count of 0 always gives
     * false, so setting the count to 0 disables the feature on the next Initialize.
     */
    private boolean HasValidConfiguration() {
        boolean isValidConfiguration = false;
        
        if (mConfiguredProductCount > 0) {
            for (int i = 0; i < mEmbeddedProductCount; i++) {
                final FlString id = mEmbeddedProductIds[i];

                for (int j = 0; j < mConfiguredProductCount; j++) {
                    if (id.Equals(mConfiguredProductIds[j])) {
                        isValidConfiguration = true;
                        
                        break;
                    }
                }
            }
        }
        
        return isValidConfiguration;
    }


    /**
     * A property counts as set only when it is non-empty and is not the literal text NULL or null.
     */
    private static boolean IsPropertySet(FlString value) {
        return (value.GetLength() > 0 
            && !value.Equals(StringUtils.CreateString("NULL"))
            && !value.Equals(StringUtils.CreateString("null")));
    }
    
    


    public MetaPackage mPackage;
    
    /**
     * The browser instance is fetched before the static query. The result tells whether launching
     * a URI closes the application, and it selects between the paired command codes in the
     * getters.
     */
    public static boolean IsWapBrowserExitApp() {
        FlBrowser.GetInstance();

        return FlBrowser.LaunchURIWillExit$138603_$549da86c();
    }

    /**
     * Starts disabled (mode 0) with an empty selected id, so the command getters return 0 until
     * Initialize enables a mode.
     */
    public MoreGames15() {
        mImpl = 0;
        mFlMoreGames = new FlMoreGames();
        
        mSelectedProductId = new FlString();
    }
    


    /**
     * Re-reads the mode from FlMoreGames and re-runs the checks. Id lists that are already parsed
     * are kept, so only the mode and the count take effect again.
     */
    public final void Initialize() {
        Initialize(mFlMoreGames.GetImplementation());
    }

    private void Initialize(int impl) {
        mImpl = impl;
        if (IsEnabled()) {
            // Both lists are parsed only once; later calls reuse them, which keeps any order
            // changes made by SwapConfiguredProductPosition.
            if(mConfiguredProductIds == null) {
                InitializeConfiguredProducts();
            }
            if(mEmbeddedProductIds == null) {
                InitializeEmbeddedProducts();
            }
            // Without at least one configured id that the package embeds, the feature falls back
            // to mode 0, whatever mode was asked for.
            if (!HasValidConfiguration()) {
                mImpl = 0;
            }
        }
    }

    public final void Load() {
        mPackage = GameLibrary.GetPackage(32769);
    }
    
    /**
     * Returns 0 (no buy action) unless the mode is 2 or 3 and MG_BUYURI_<id> is set. It then
     * returns -38 when launching the browser exits the app, and -40 otherwise.
     */
    public final int GetBuyCommand(FlString productId) {
        int res = 0;
        if(IsEnabled() && IsWapEnabled()) {
            if(IsBuyAttributeConfigured(productId)) {
                if(IsWapBrowserExitApp()) {
                    res = -38;
                } else {
                    res = -40;
                }
            }
        }
        
        return res;
    }
    
    /**
     * With a catalogue URI in mode 2 or 3, the result is -39 or -41, like the buy command. Without
     * one, mode 2 hides the action with 0, while modes 1 and 3 return -34; a disabled feature
     * returns 0.
     */
    public final int GetCatCommand(FlString productId) {
        int res = 0;
        if(IsEnabled()) {
            if(IsWapEnabled() && IsCatAttributeConfigured(productId)) {
                if(IsWapBrowserExitApp()) {
                    res = -39;
                } else {
                    res = -41;
                }
            } else if(mImpl == 2) {
                res = 0;
            } else {
                res = -34;
            }
        }
        
        return res;
    }
    
    

    public final void SetSelectedProductId(FlString id) {
        mSelectedProductId.Assign(id);
    }

    /**
     * Values outside 0 to 3, and the current mode, are ignored. A new mode goes straight to
     * Initialize(int), bypassing FlMoreGames, and can still end as 0 if the configuration is
     * invalid.
     */
    public final void SetImplementation(int impl) {
        if (impl == 0 || impl == 1 || impl == 2 || impl == 3) {
            if (mImpl != impl) {
                Initialize(impl);
            }
        }
    }

    /**
     * Only 0, 1 and 2 are stored; any other value keeps the previous status.
     */
    public final void SetBuyUriConfiguration(int cheatStatus) {
        if (cheatStatus == 0 || cheatStatus == 1 || cheatStatus == 2) {
            mBuyUriConfigCheatStatus = cheatStatus;
        }
    }

    public final void SetCatUriConfiguration(int cheatStatus) {
        if (cheatStatus == 0 || cheatStatus == 1 || cheatStatus == 2) {
            mCatUriConfigCheatStatus = cheatStatus;
        }
    }
    
    /**
     * Clamps the count into 0..mRealConfiguredProductCount (7 with 3 parsed ids becomes 3), then
     * re-initializes so the validity check sees the new count. Initialize() reads the mode from
     * FlMoreGames, so a mode set by SetImplementation is replaced.
     */
    public final void SetConfiguredProductCount(int value) {
        if (value < 0) {
            mConfiguredProductCount = 0;
        } else if (value > mRealConfiguredProductCount) {
            mConfiguredProductCount = mRealConfiguredProductCount;
        } else {
            mConfiguredProductCount = value;
        }

        Initialize();
    }
    
    /**
     * Moves the first configured id to the end of the configured range by swapping neighbours in
     * turn: {A, B, C} becomes {B, A, C}, then {B, C, A}. With a count of 0 or 1, nothing moves.
     */
    public final void SwapConfiguredProductPosition() {
        int iLastPos = mConfiguredProductCount - 1;
        for (int i = 0; i < iLastPos; i++) {
            FlString tmp = mConfiguredProductIds[i];
            mConfiguredProductIds[i] = mConfiguredProductIds[i + 1];
            mConfiguredProductIds[i + 1] = tmp;
        }
    }

    /**
     * Looks up MG_BUYURI_<id> and applies the buy cheat status on top of it.
     */
    private boolean IsBuyAttributeConfigured(FlString productId) {
        final FlString attVal = FlApplication.GetPropertyValue(GetBuyUriAttributeName(productId));

        boolean isForced = false;
        boolean IsBuyAttributeConfigured = IsPropertySet(attVal);
        // cheat status 2 forces the attribute to be treated as unset
        isForced = (mBuyUriConfigCheatStatus == 2);
        IsBuyAttributeConfigured = IsBuyAttributeConfigured && !isForced;
        
        return IsBuyAttributeConfigured;
    }

    
    /**
     * For id X the name is MG_BUYURI_X.
     */
    public static FlString GetBuyUriAttributeName(FlString productId) {
        return StringUtils.CreateString("MG_BUYURI_").AddAssign(productId);
    }

    /**
     * Same check as IsBuyAttributeConfigured, for MG_CATURI_<id>; it is overridden when
     * mCatUriConfigCheatStatus is 2.
     */
    private boolean IsCatAttributeConfigured(FlString productId) {
        final FlString attVal = FlApplication.GetPropertyValue(GetCatUriAttributeName(productId));

        boolean bIsFake = false;
        boolean b = IsPropertySet(attVal);
        bIsFake = (mCatUriConfigCheatStatus == 2);
        b = b && !bIsFake;
        
        return b;
    }




    public static FlString GetCatUriAttributeName(FlString productId) {
        return StringUtils.CreateString("MG_CATURI_").AddAssign(productId);
    }
}
