/*
 * Options screen whose root MenuList holds rows 1 to 4, each with a choice list at child 1.
 * initVisuals copies GameSession settings into those lists, and handleCommand copies a list's
 * selection back on commands 10, 12, 13 and 14. For the on/off rows, index 0 means enabled.
 * running is true from initVisuals until command 20, and unhandled commands, including 20, go to
 * the superclass.
 */
package ca.lanredex.flight;

public final class SettingsScreen extends ScreenController
{
    public static boolean	running = false;
	private boolean 		showExtras;

    public SettingsScreen(byte index, boolean showExtras) { super((byte)22); this.showExtras = showExtras; }

    public final boolean handleCommand(int commandCode) {
        TetrisGameScreen control = TetrisGameScreen.getInstance();
        boolean handled = true;
        GameSession data;
        ScreenHolder view;

        MenuController panelState = TetrisGameScreen.getInstance().getEffects();
        byte gameSpeed;
        switch (commandCode)
        {
            case 10:
            	{
            		// Reads the current choice from row 1's list; index 0 turns the option on.
            		MenuList state = (MenuList) ((MenuList) this.rootView).getItem(1).childAt(1);
            		int activeItemIndex = state.selectedIndex;
            		
            		data = control.getGameData();
            		data.optionEnabled = activeItemIndex == 0;
            		
            		data = control.getGameData();
            		// Turning it on calls selectItem(10) on the effects controller; turning it off
            		// stops that controller's player.
            		if(data.optionEnabled == true){
            			panelState.selectItem((byte)10);
            		}else{
            			view = panelState.view;
            			view.player.stop();
            		}
            		break;
            	}

            case 12:
            	{
            		MenuList state = (MenuList) ((MenuList) this.rootView).getItem(2).childAt(1);
            		int activeItemIndex = state.selectedIndex;
            		data = control.getGameData();
            		data.secondOptionEnabled = activeItemIndex == 0;
            		
            		data = control.getGameData();
            		
            		// Turning it on stops the effects player and calls
            		// MenuController.vibrate(750); turning it off calls vibrate2(0).
            		if(data.secondOptionEnabled){
	            		view = panelState.view;
	            		view.player.stop();
	            		
	            		MenuController.vibrate(750);
            		}else{
            			VibrationController obj = VibrationController.getInstance();
            			obj.vibrate2(0);
            		}
            		
            		break;
            	}
            case 13:
            	{
            		MenuList state = (MenuList) ((MenuList) this.rootView).getItem(3).childAt(1);
            		int activeItemIndex = state.selectedIndex;
            		data = control.getGameData();
            		
            		gameSpeed = (byte)activeItemIndex;
            		// Switching to level 2 from another level clears goalFlags 0 to 5. Example:
            		// going from 1 to 2 clears them, while 2 to 2 keeps them.
            		if (gameSpeed == 2 && data.optionLevel != 2){
            			for (int i = 0; i < 6; ++i){ 
            				data.goalFlags[i] = false;	
            			}
            		}
            			
            		data.optionLevel = gameSpeed;
            		break;
            	}
            case 14:{
            		MenuList state = (MenuList) ((MenuList) this.rootView).getItem(4).childAt(1);
            		int activeItemIndex = state.selectedIndex;
            		
            		data = control.getGameData();
            		data.thirdOptionEnabled = activeItemIndex == 0;
            	break;
            }
            
            case 20:
                // BACK leaves the options: the full-version screen's BACK leads here no more
                running = false;
                // handled is false, so the superclass still processes 20 after running is cleared.
                handled = false;
                break;

            default:
                handled = false;
                break;
        }

        if (handled == false)
        {
            return super.handleCommand(commandCode);
        }

        return true;
    }

    public final void initVisuals()
    {
        running = true;
        
        GameSession		gameData;
        MenuList		paused;
        int				pausedIndex;
        MenuList		enabled;
        int				enabledIndex;
        MenuList		speed;
        byte			speedIndex;
        MenuList		active;
        int				activeIndex;
        int				rootIndex;
        
        gameData 		= TetrisGameScreen.getInstance().getGameData();
        pausedIndex 	= gameData.optionEnabled == true ? 0 : 1;
        paused 			= (MenuList) ((MenuList) this.rootView).getItem(1).childAt(1);
        // Each selection here is made without focus or sound.
        paused.select(pausedIndex, false, false);
        TetrisGameScreen.getInstance().getEffects().refresh();
        
        enabledIndex 	= gameData.secondOptionEnabled == true ? 0 : 1;
        enabled 		= (MenuList) ((MenuList) this.rootView).getItem(2).childAt(1);
        enabled.select(enabledIndex, false, false);

        speedIndex 		= gameData.optionLevel;
        speed 			= (MenuList) ((MenuList) this.rootView).getItem(3).childAt(1);
        // optionLevel is used directly as an index, so it must be a valid index in the level list.
        speed.select(speedIndex, false, false);

        activeIndex 	= gameData.thirdOptionEnabled == true ? 0 : 1;
        active 			= (MenuList) ((MenuList) this.rootView).getItem(4).childAt(1);
        active.select(activeIndex, false, false);
        
        // With showExtras, slots 9 and 10 lose focus and the root selection starts at row 1
        // instead of 0.
        rootIndex = 0;
        if (this.showExtras == true)
        {
            OptionsState state = (OptionsState)this.resources.getSlot(9);
            state.updateFocus(false);
            rootIndex++;

            state = (OptionsState)this.resources.getSlot(10);
            state.updateFocus(false);
        }

        ((MenuList)this.rootView).select(rootIndex, false, false);
        ActorList rootList = (ActorList)this.rootView;
        // Centering and the superclass setup run only after all selections are set.
        rootList.centerOnActor();
        super.initVisuals();
    }

}
