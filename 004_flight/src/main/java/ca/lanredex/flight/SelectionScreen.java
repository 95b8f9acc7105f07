/*
 * Builds an options screen from the session mode: the constructor turns the mode into a variant
 * and a stage, load picks the thirteen buttons and the titles, and initVisuals fills each button's
 * list with level entries and shows only the stage's buttons. Selections are copied between those
 * lists and session.slotBytes, restored in initVisuals and saved on command 29 or, after command
 * 37, on unload, which also detaches the created entries.
 */
package ca.lanredex.flight;

// Options screen whose buttons hold level lists; the button selections are
// stored in and restored from the game session
public final class SelectionScreen extends ScreenController
{
   /** The button states. */
   private OptionsState[] buttons = new OptionsState[13];

   /** The current mode variant. */
   private int variant;

   /** The current stage. */
   private int stage;

   /** Whether the selections are saved on unload. */
   private boolean unlocked;

   // - Construction -

   /**
    * Constructs the screen and seeds the active selection from the current
    * game session.
    */
   public SelectionScreen(final byte owner)
   {
      super((byte)17);

      GameSession session = TetrisGameScreen.getInstance().getGameData();
      // Modes 0 to 2 give stages 3 to 5, modes 3 and 4 give stages 0 and 1, mode 5 gives stage 2,
      // and any other mode gives stage 6, which applyStage and initVisuals treat as having no
      // buttons.
      switch (session.mode)
      {
         case 0:
            stage = 3;
            break;
         case 1:
            stage = 4;
            break;
         case 2:
            stage = 5;
            break;
         case 3:
            stage = 0;
            break;
         case 4:
            stage = 1;
            break;
         case 5:
            stage = 2;
            break;
         default:
            stage = 6;
            break;
      }
      // Modes 0 to 2 share variant 0, modes 3 and 4 variant 1, mode 5 variant 2, and others
      // variant 3; mode 4 thus yields variant 1 with stage 1.
      switch (session.mode)
      {
         case 0:
            variant = 0;
            break;
         case 1:
            variant = 0;
            break;
         case 2:
            variant = 0;
            break;
         case 3:
            variant = 1;
            break;
         case 4:
            variant = 1;
            break;
         case 5:
            variant = 2;
            break;
         default:
            variant = 3;
            break;
      }
   }

   // - Unloading -

   /**
    * Saves the selections if requested, then detaches the level items
    * created for the buttons.
    */
   public final void unload()
   {
      // Without a screen there is nothing to save or detach.
      if (screen == null)
         return;

      // Selections are saved here only after command 37 has set unlocked, and needsReset is raised
      // with them.
      if (unlocked)
      {
         applyStage(0);
         needsReset = true;
      }

      if (tracker != null)
      {
         tracker.handleEvent(0, 1600);
      }

      TetrisGameScreen.getInstance().invalidate();

      // The entry count comes from getLevelData again, so it matches what initVisuals created;
      // depth 0 lists and depths without level data, such as 17 which yields null, detach nothing.
      for (int i = 0; i < 13; i++)
      {
         MenuList list = (MenuList)buttons[i].childAt(1);
         byte depth = list.depth;

         if (depth == 0)
            continue;

         IntList levels = getLevelData(depth);
         int count = 0;
         if (levels != null)
         {
            count = levels.size;
         }

         for (int j = 0; j < count; j++)
         {
            OptionsState item = list.getItem(j);
            Widget2 itemWidget = item;
            TextBox text = (TextBox)item.childAt(0);
            // Both the text and the entry are unparented, undoing the links initVisuals made.
            text.setParent(null);
            itemWidget.setParent(null);
         }
      }

      // The base unload runs last, after the buttons have been read.
      super.unload();
   }

   // - Rebuilding -

   /**
    * Repopulates the per-mode list of level options from their reader
    * resources and refocuses the menu.
    */
   public final void initVisuals()
   {
      MenuList resetList = (MenuList)rootView;
      resetList.select(0, false, false);

      // Lists with depth 0 or 17 keep their contents; the others get one new entry per level id.
      for (int i = 0; i < 13; i++)
      {
         MenuList list = (MenuList)buttons[i].childAt(1);
         byte depth = list.depth;

         if (depth != 0 && depth != 17)
         {
            IntList levels = getLevelData(depth);
            if (levels != null)
            {
               ByteString defaultText = (ByteString)resources.getSlot(33);
               // Child 2 holds the entries; its first child acts as a template and is hidden with
               // focus taken off, while the new entries are added beside it.
               Widget clipParent = (Widget)list.childAt(2);
               OptionsState template2 = (OptionsState)clipParent.childAt(0);
               Widget2 template = (TextBox)template2.childAt(0);
               template2.setVisible(false);
               template2.updateFocus(false);
               template.setVisible(false);

               // The text style comes from slot 4 of the resource loaded for slot 0.
               ObjectReader reader = TetrisGameScreen.getInstance()
                  .loadSlot((byte) 0, false);
               TextLayout style = (TextLayout)reader.getSlot(4);

               for (int j = 0; j < levels.size; j++)
               {
                  OptionsState item = new OptionsState();
                  item.setParent(clipParent);
                  // Entries are laid out in one row, 79 by 19 each, so entry 2 starts at x 158.
                  item.setPosition((short)(j * 79), (short)0);
                  item.setSize((short)79, (short)19);
                  item.depth = 8;

                  ByteString text;
                  int textIndex = levels.items[j];
                  // A level id of -1 shows a copy of the default text from slot 33; any other id
                  // builds the text from that number.
                  if (textIndex == -1)
                  {
                     text = new ByteString(defaultText);
                  }
                  else
                  {
                     text = new ByteString(textIndex);
                  }

                  new TextBox(item, style, text,
                     (short)0, (short)0,
                     (short)79, (short)19, (byte)1);

                  // Each entry is made focusable before it is stored at index j of the list.
                  item.updateFocus(true);
                  list.setItem(j, item);
               }

               list.centerOnActor();
            }
         }

         // Every list starts at item 0; the saved choices are put back later by applyStage(1).
         list.select(0, false, false);
      }

      // Range of buttons shown for the current stage and variant
      int selectedRow = 0;
      int rowCount = 0;
      // Buttons from selectedRow up to but not including rowCount are shown: stage 2 shows buttons
      // 6 to 9, stage 1 in variant 1 shows 3 to 5, and stages 3 to 5 each show one. Stage 6
      // matches no case and leaves both at 0, so every button is hidden.
      switch (stage)
      {
         case 0:
            selectedRow = 0;
            rowCount = variant == 1 ? 3 : 2;
            break;
         case 1:
            selectedRow = 3;
            rowCount = variant == 1 ? 6 : 5;
            break;
         case 2:
            selectedRow = 6;
            rowCount = 10;
            break;
         case 3:
            selectedRow = 10;
            rowCount = 11;
            break;
         case 4:
            selectedRow = 11;
            rowCount = 12;
            break;
         case 5:
            selectedRow = 12;
            rowCount = 13;
            break;
      }

      MenuList e = (MenuList)rootView;
      e.select(selectedRow, false, false);

      for (int i = 0; i < 13; i++)
      {
         OptionsState button = buttons[i];
         if (i >= selectedRow && i < rowCount)
         {
            button.setVisible(true);
            button.updateFocus(true);
         }
         else
         {
            button.setVisible(false);
            button.updateFocus(false);
         }
      }

      MenuList eh = (MenuList)rootView;
      eh.centerOnActor();

      // Restoring after the lists are filled lets the stored indices select real entries.
      applyStage(1);

      MenuList ej = (MenuList)rootView;
      ej.updateArrows();

      super.initVisuals();
   }

   // - Loading -

   /**
    * Loads the buttons and sets the variant and stage titles.
    */
   public final void load()
   {
      // The base load runs first because resources is read right after.
      super.load();

      for (int i = 0; i < 13; i++)
      {
         // Buttons come from resource slots 10 to 22 in order.
         buttons[i] = (OptionsState)resources.getSlot(i + 10);
      }

      int titleText;
      // Variants 0 to 2 take their title from slots 23, 31 and 32; variant 3 falls back to slot 0.
      switch (variant)
      {
         case 0:
            titleText = 23;
            break;
         case 1:
            titleText = 31;
            break;
         case 2:
            titleText = 32;
            break;
         default:
            titleText = 0;
            break;
      }

      TextBox title = (TextBox)resources.getSlot(5);
      ByteString text = new ByteString((ByteString)resources.getSlot(titleText));
      title.setText(text);

      int stageText;
      // Stages 0 to 5 map to slots 24 to 29, so stage 4 shows slot 28; stage 6 uses slot 0.
      switch (stage)
      {
         case 0:
            stageText = 24;
            break;
         case 1:
            stageText = 25;
            break;
         case 2:
            stageText = 26;
            break;
         case 3:
            stageText = 27;
            break;
         case 4:
            stageText = 28;
            break;
         case 5:
            stageText = 29;
            break;
         default:
            stageText = 0;
            break;
      }

      TextBox stageTitle = (TextBox)resources.getSlot(9);
      ByteString text2 = new ByteString((ByteString)resources.getSlot(stageText));
      stageTitle.setText(text2);
   }

   // - Command handling -

   /**
    * Command 29 saves the selections before passing it on; command 37
    * requests saving on unload. Other commands are forwarded.
    */
   public final boolean handleCommand(int command)
   {
      switch (command)
      {
         // Returns true whatever the base handler reports.
         case 29:
            applyStage(0);
            super.handleCommand(29);
            return true;

         // Consumed here without forwarding; the save itself happens later in unload.
         case 37:
            unlocked = true;
            return true;

         default:
            return super.handleCommand(command);
      }
   }

   // ---- Internal logic ----

   /**
    * Saves (operation 0) or restores (operation 1) the selections of the
    * buttons used by the current variant and stage.
    */
   private void applyStage(int operation) {
      // Variant 0 stages 3 to 5 pair buttons 10 to 12 with session slots 0 to 2, variant 1 stages
      // 0 and 1 pair buttons 0 to 5 with slots 14 to 19, and variant 2 stage 2 pairs buttons 6 to
      // 9 with slots 3 to 6; any other combination touches nothing.
      if (variant == 0) {
         switch (stage)
         {
            case 3:
               applyButton(10, 0, operation);
               break;

            case 4:
               applyButton(11, 1, operation);
               break;

            case 5:
               applyButton(12, 2, operation);
               break;
         }
      }
      else if (variant == 1) {
         switch (stage)
         {
            case 0:
               applyButton(0, 14, operation);
               applyButton(1, 15, operation);
               applyButton(2, 16, operation);
               break;

            case 1:
               applyButton(3, 17, operation);
               applyButton(4, 18, operation);
               applyButton(5, 19, operation);
               break;
         }
      }
      else {
         if (variant == 2 && stage == 2)
         {
            applyButton(6, 3, operation);
            applyButton(7, 4, operation);
            applyButton(8, 5, operation);
            applyButton(9, 6, operation);
         }
      }
   }

   /**
    * Copies a button's selection to or from the game session: operation 0
    * stores the selected index in the session codes at the given index,
    * operation 1 selects the stored code in the button's list.
    */
   private void applyButton(int buttonIndex, int index, int operation) {
      GameSession session = TetrisGameScreen.getInstance().getGameData();
      // Child 1 of each button is the list that holds its choices.
      MenuList selection = (MenuList)buttons[buttonIndex].childAt(1);

      // Operation values other than 0 and 1 do nothing.
      switch (operation)
      {
         case 0:
            // The index is narrowed to a byte, so only indices from -128 to 127 come back
            // unchanged.
            session.slotBytes[index] = (byte)selection.selectedIndex;
            break;

         case 1:
            selection.select(session.slotBytes[index], false, false);
            break;
      }
   }

   // - Level data lookup -

   /**
    * Returns the list of level identifiers for the given list depth, or
    * null if the depth has none.
    */
   private static IntList getLevelData(int depth) {
      IntList levels = null;
      // The level resource is loaded on every call.
      ObjectReader aux = TetrisGameScreen.getInstance()
         .loadSlot((byte) 1, false);

      // Depths 13 to 16 read slots 14 to 17, one above the depth; every other depth returns null.
      switch (depth)
      {
         case 13:
            levels = (IntList)aux.getSlot(14);
            break;

         case 14:
            levels = (IntList)aux.getSlot(15);
            break;

         case 15:
            levels = (IntList)aux.getSlot(16);
            break;

         case 16:
            levels = (IntList)aux.getSlot(17);
            break;
      }

      return levels;
   }
}
