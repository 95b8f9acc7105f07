/*
 * Builds the more-games menu from a resource package. It reads product data from numbered entry
 * points, reorders and filters it to follow the configured ids in MoreGames15, and shows one icon
 * per product in the main selector. Moving to a product rebuilds the action selector with the buy
 * and catalogue selections that the MoreGames15 command getters allow. Confirming an action stores
 * the product id in MoreGames15 before forwarding the chosen selection's command. Initialize sets
 * mProducts and mActionSelector, and Unload clears them.
 */
package ca.lanredex.flight;

public final class MoreGames15ProductsMenu extends SelectorMenu {
    /**
     * Products in configured order after Initialize; only the first mProductCount entries are
     * used.
     */
    public MoreGames15Product[] mProducts = null;
    public int mProductCount;
    
    public Selector mActionSelector;

    private static MoreGames15Product[] CreateProductArray(int productCount) {
        return new MoreGames15Product[productCount];
    }

    /**
     * Drops the product references and the action selector reference. After this, OnSubtype skips
     * its hint update because mActionSelector is null.
     */
    private void FreeProductArray() {
        if (mProducts != null) {
            for (int i = 0; i < mProductCount; i++) {
                mProducts[i] = null;
            }
        }
        mProducts = null;
        mProductCount = 0;
        
        mActionSelector = null;
    }
    
    /**
     * Entry point 11 gives the product count. Each product's fields come from blocks starting at
     * 12 (id), 16 (genre), 20 (summary), 24 (bitmap) and 32 (colour), indexed by product, so
     * product 2's genre is entry 18. The blocks are four entries apart, so a count above four
     * reads into the next block.
     */
    private void InitializeProducts() {
        final Package pkg = mPackage;
        
        int productCount = pkg.GetEntryPoint$487101af(11);
        // allocate products
        mProducts = CreateProductArray(productCount);
        mProductCount = productCount;
        
        // When the user language is 14, the bitmap index is shifted by the offset from Constants,
        // so other icon entries are read.
        final int langOffset = (Settings.GetUserSelectedLanguage() == 14) ? Constants.frenchLanguageResourcesOffsetFct() : 0;
        final FlString ScrollerMoreGenreProductsMenuTemplate = new FlString();
        
        for (int i = 0; i < productCount; i++) {
            final FlString id = FlString.Cast$50263e8f(pkg.GetEntryPoint(12 + i));
            final FlString genre = FlString.Cast$50263e8f(pkg.GetEntryPoint(16 + i));
            final FlString summary = FlString.Cast$50263e8f(pkg.GetEntryPoint(20 + i));
            final FlBitmap bitmap = (Sprite.Cast(pkg.GetEntryPoint(24 + i + langOffset))).mBitmap;
            final short[] color = Color888.Cast$4e210a13(pkg.GetEntryPoint(32 + i));
            
            // Name and description are both given the same empty string.
            mProducts[i] = new MoreGames15Product(id, ScrollerMoreGenreProductsMenuTemplate, summary, ScrollerMoreGenreProductsMenuTemplate, color, genre, bitmap);
        }
        
        // The package order is then replaced by the configured order, which can also drop
        // products.
        SetProductInConfigurationOrder();
    }    

    /**
     * Sets each product's icon on the sprite inside the matching selection (selection, then child
     * 0 viewport, then child 0 sprite) and removes surplus selections from the end. For example, 5
     * template selections and 3 products remove index 4, then index 3, leaving 3.
     */
    private void InitializeSelectors() {
        Selector selector = mSelector;
        final int productCount = mProductCount;
        final int selectionCount = selector.GetNumSelections();
        final int maxSelectionCount = FlMath.Maximum(productCount, selectionCount);
        
        int j = 0;
        for (int i = 0; i < maxSelectionCount; i++) {
            if (i < productCount) {
                Sprite sprite = (Sprite) ((Viewport) selector.GetSelectionAt(i).GetChild(0)).GetChild(0);
                sprite.SetBitmap(mProducts[i].mImage);
                
            } else {
                final int index = selectionCount - j - 1;

                Utilities.RemoveSelection(selector, index);
                ++j;
            }
        }

        // The count is set after the removals so that the selector holds exactly one selection per
        // product.
        selector.SetNumSelections(productCount);

        // The action selector starts at 0, and the product selector starts at the focused index
        // kept by the base menu.
        VerticalSelector.Initialize(mActionSelector, 0, 0);
        HorizontalSelector.Initialize(selector, mFocusedSelectionIndex);
    }    

    /**
     * Rebuilds mProducts in the order of the first mConfiguredProductCount ids in MoreGames15,
     * keeping only ids the package has. For example, configured {B, A} and package {A, B, C} give
     * {B, A} with count 2, and C is nulled in the old array.
     */
    private void SetProductInConfigurationOrder() {
        MoreGames15 mg = GameApp.Get().GetMoreGames();
        
        FlString[] configuredProductIds = mg.mConfiguredProductIds;
        int configuredProductCount = mg.mConfiguredProductCount;
        
        // The new array has the package size, so slots past productCount stay null.
        MoreGames15Product[] products = CreateProductArray(mProductCount);
        
        int productCount = 0;
        for (int i = 0; i < configuredProductCount; i++) {
            MoreGames15Product product = FindProduct(mProducts, mProductCount, configuredProductIds[i]);
            if (product != null) {
                products[productCount++] = product;
            }
        }
        
        for (int i = 0; i < mProductCount; i++) {
            MoreGames15Product oldProduct = mProducts[i];
            MoreGames15Product product = FindProduct(products, mProductCount, oldProduct.mId);
            if (product == null) {
                mProducts[i] = null;
            }
        }
        
        mProducts = null;
        mProducts = products;

        mProductCount = productCount;
    }
    
    /**
     * Linear search by id over the first productCount slots, skipping null slots; returns the
     * first match or null.
     */
    private MoreGames15Product FindProduct(MoreGames15Product[] products, int productCount, FlString productId) {
        MoreGames15Product oldProduct = null;
        
        for (int i = 0; i < productCount; i++) {
            final MoreGames15Product product = products[i];
            
            if (product != null && product.mId.Equals(productId)) {
                oldProduct = product;
                break;
            }
        }
        
        return oldProduct;
    }

    /**
     * Shows the selected product's tag colour (entry 36), tag line (entry 9) and genre (entry 10),
     * then rebuilds the action selector for it.
     */
    private void UpdateSelectedProduct(int selectedIndex) {
        MoreGames15Product product = mProducts[selectedIndex];
        
        // display product info
        Package pkg = mPackage;
        
        Shape shape = Shape.Cast(pkg.GetEntryPoint(36));
        shape.SetColor(product.mTagColor);
        
        Text text = Text.Cast$21bacd23(pkg.GetEntryPoint(9));
        text.SetCaption(new FlString(product.mTagLine));
        
        text = Text.Cast$21bacd23(pkg.GetEntryPoint(10));
        text.SetCaption(new FlString(product.mMoreGenre));
        
        // Update buy and cat selections
        final Selection buySelection = Selection.Cast(mPackage.GetEntryPoint(6));
        final Selection catSelection = Selection.Cast(mPackage.GetEntryPoint(7));

        MoreGames15 mg = GameApp.Get().GetMoreGames();
        
        // Each visible buy or catalogue selection accounts for one removal at index 0, so both are
        // taken out before being added again for this product.
        if(buySelection.mVisible) {
            Utilities.RemoveSelection(mActionSelector, 0);
        }

        if(catSelection.mVisible) {
            Utilities.RemoveSelection(mActionSelector, 0);
        }

        int selectionIndex = 0;
        int cmd = mg.GetBuyCommand(product.mId);
        // Casting through byte keeps negative command codes such as -38 or -34 unchanged; a
        // command of 0 leaves the selection out.
        buySelection.mCommand = (short)(byte)cmd;
        if(cmd != 0) {
            Utilities.AddSelection(mActionSelector, buySelection, selectionIndex++);
        }
        
        cmd = mg.GetCatCommand(product.mId);
        catSelection.mCommand = (short)(byte)cmd;
        if(cmd != 0) {
            Utilities.AddSelection(mActionSelector, catSelection, selectionIndex++);
        }
        
        // When actions exist, the first is selected and the second, if present, is marked
        // unselected. The select soft key is enabled only when there is at least one action.
        if(mActionSelector.GetNumSelections() > 0) {
            mActionSelector.SetSingleSelection(0, true);
            mActionSelector.GetSelectionAt(0).SetSelectedState(true);
            
            if(mActionSelector.GetNumSelections() > 1) {
                mActionSelector.GetSelectionAt(1).SetSelectedState(false);
            }
            
            mSelectSoftKey.SetEnabled(true);
        } else {
            mSelectSoftKey.SetEnabled(false);
        }
        
        // Refreshes the selection hint for the new number of actions.
        OnSubtype(mActionSelector.GetSelectionAt(0), 0, 0);
    }

    /**
     * The action selector must be fetched before InitializeSelectors initialises it, and the
     * products must be built first because their icons are set from mProducts.
     */
    public final void Initialize() {
        super.Initialize();
        final Package pkg = mPackage;

        mActionSelector = Selector.Cast(pkg.GetEntryPoint(5));
 
        // initialize products
        InitializeProducts();
        
        // initialize products selectors
        InitializeSelectors();
    }

    public MoreGames15ProductsMenu(int resourceFactoryUid, int uid) {
        super(resourceFactoryUid, uid);
        
        // disable title animation in the base class
        mUseTitleAnimation = false;
    }

    public final void Unload() {
        FreeProductArray();
        super.Unload();
    }

    /**
     * Confirming commands (-45 or the current buy or catalogue command) store the product id in
     * MoreGames15, then become the command of the focused action selection. The commandId != 0
     * test stops 0 from matching a hidden action whose command is 0. Other commands go to the base
     * class, with 102 and 103 first sent to the action selector as message -119 with parameter 1
     * or 2.
     */
    public final boolean OnCommand(int commandId) {
        boolean ret = false;

        {
            boolean done = false;
            
            final Selection buySelection = Selection.Cast(mPackage.GetEntryPoint(6));
            final Selection catSelection = Selection.Cast(mPackage.GetEntryPoint(7));

            if(commandId != 0 && (commandId == -45 || commandId == buySelection.mCommand || commandId == catSelection.mCommand)) {
                // set current product id
                GameApp app = GameApp.Get();
                MoreGames15 mg = app.GetMoreGames();

                final int currentSelectionIndex = mSelector.mCurrentSelectionIndex;
                mg.SetSelectedProductId(mProducts[currentSelectionIndex].mId);

                // With no actions, nothing is forwarded and false is returned.
                if(mActionSelector.GetNumSelections() > 0) {
                    final int actionCurrentSelectionIndex = mActionSelector.mCurrentSelectionIndex;
                    
                    final Selection selection = mActionSelector.GetSelectionAt(actionCurrentSelectionIndex);
                    commandId = selection.mCommand;
                    ret = super.OnCommand(commandId);
                }
            } else {
                done = true;
            }
            if(done) {
                switch (commandId) {
                case 102:
                    mActionSelector.OnDefaultMsg(mActionSelector, -119, 1);
                    break;

                case 103:
                    mActionSelector.OnDefaultMsg(mActionSelector, -119, 2);
                    break;

                default:
                    break;
                }
                ret = super.OnCommand(commandId);
            }
        }
        
        return ret;
    }


    /**
     * Message -127 with parameter 1 from the main selector's current selection updates the shown
     * product. The base class handles every message first.
     */
    public final boolean OnMsg(Component component, int msgId, int wParam) {
        boolean ret = super.OnMsg(component, msgId, wParam);
        
        if(msgId == -127) {
          if(wParam == 1) {
            final int selectedIndex = mSelector.mCurrentSelectionIndex;
            if(selectedIndex != -1) {
              if(component == mSelector.GetSelectionAt(selectedIndex)) {
                UpdateSelectedProduct(selectedIndex);
              }
            }
          }
        }
        
        return ret;
    }

    /**
     * Focus moves on to the action selector once the base class has taken it.
     */
    public final void ReceiveFocus() {
        super.ReceiveFocus();
        
        // focus on actions
        mActionSelector.TakeFocus();
    }
    
    public final void OnSubtype(Component component, int subtype, int param) {
        super.OnSubtype(component, subtype, param);
        // show the hint viewport only when more than one action is available
        if(mActionSelector != null) {
            // The strings package is acquired and released on each call, so the two calls must
            // stay paired.
            MetaPackage stringsPackage = GameLibrary.GetPackage(65538);
            final Viewport selHintViewport = Viewport.Cast$7c352e71(stringsPackage.mPackage.GetEntryPoint(27));
            
            if(mActionSelector.GetNumSelections() <= 1) {
                selHintViewport.SetVisible(false);
            } else {
                selHintViewport.SetVisible(true);
            }
            
            GameLibrary.ReleasePackage(stringsPackage);
        }
    }
}
