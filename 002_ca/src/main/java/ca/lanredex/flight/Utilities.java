/*
 * Static helpers for UI components and strings: trimming, truncating with an ellipsis,
 * upper-casing, alignment inside a parent, checkbox frames and arrow visibility, and inserting or
 * removing rows in a Selector. It also starts and stops TimeSystem instances in either time
 * direction. Many helpers walk the m_pViewport parent chain or index a parent's children, so
 * components are expected to sit in a viewport tree. Character tests use ASCII codes: 32 is a
 * space, and 97 to 122 are lowercase letters.
 */
package ca.lanredex.flight;

public final class Utilities {
   public static void TrimString(FlString string) {
      // Strips leading spaces one at a time; only the space character 32 counts, not tabs.
      while(string.GetLength() > 0 && string.GetCharAt(0) == 32) {
         string.RemoveCharAt(0);
      }

      RightTrim(string);
   }

   private static void RightTrim(FlString string) {
      int length = string.GetLength();
      new FlString(string);
      // Scans from the end and stops at the first non-space, so "ab  " loses two characters and an
      // all-space string becomes empty.
      for(; length > 0; --length) {
         if (string.GetCharAt(length - 1) != 32) {
            break;
         }

         string.RemoveCharAt(length - 1);
      }

   }

   public static void StartTimeSystem(TimeSystem system) {
      // The system is registered before Start and given time 0, and OnTime(0, 0) plus the refresh
      // push that initial state to controllers before any tick arrives.
      system.RegisterInGlobalTime();
      system.mTotalTime = 0;
      system.SetTimeFlowSpeed(F32.FromInt(1, 16));
      system.Start();
      system.OnTime(0, 0);
      system.RefreshAllControllersIncluded();
   }

   public static void StopTimeSystem(TimeSystem system) {
      if (system != null) {
         system.Stop();
         system.UnRegisterInGlobalTime();
      }

   }

   public static void StartTimeSystemInverse(TimeSystem system, int totalTime) {
      system.RegisterInGlobalTime();
      system.mTotalTime = totalTime;
      // Same sequence as StartTimeSystem, but the flow speed is negated and the clock starts at
      // totalTime, so time runs down toward zero.
      system.SetTimeFlowSpeed(F32.FromInt(-1, 16));
      system.Start();
      system.OnTime(0, 0);
      system.RefreshAllControllersIncluded();
   }

   public static int MinMaxLimit(int value, int min, int max) {
      // When min exceeds max, values below min still return min. Example: 15 in [0, 10] gives 10.
      if (value < min) {
         value = min;
      } else if (value > max) {
         value = max;
      }

      return value;
   }

   public static int Max(int a, int b) {
      if (a > b) {
         b = a;
      }

      return b;
   }

   public static void SetCaption(Text text, FlString string) {
      text.SetCaption(new FlString(string));
   }

   public static void SetCheckboxFrame(Selection selection, IndexedSprite sprite, boolean checked) {
      // Frame 0 is checked and 1 is unchecked; focus adds 2, so a focused unchecked box shows
      // frame 3.
      int frame = 1;
      if (checked) {
         frame = 0;
      }

      if (selection.DescendentOrSelfHasFocus()) {
         frame += 2;
      }

      sprite.SetCurrentFrame(frame);
   }

   public static boolean IsSelectionChecked(Selection selection) {
      // The grandparent viewport is cast to Selector, so the selection must sit two levels below
      // one.
      Selector selector = (Selector)selection.m_pViewport.m_pViewport;
      SuspectVisibility suspectVisibility = GameApp.Get().GetScenarioContext().mSuspectVisibility;
      WeaponVisibility weaponVisibility = GameApp.Get().GetScenarioContext().mWeaponVisibility;
      RoomVisibility roomVisibility = GameApp.Get().GetScenarioContext().mRoomVisibility;
      boolean visible = false;
      short command = selection.mCommand;
      int index = GetSelectionIndexFromCommmand(selector, command);
      // Commands 56 to 61, 62 to 70 and 71 to 78 form three blocks. The selector position is
      // shifted by 6 for weapons and by 15 (6 plus 9) for rooms to get a zero-based index into
      // each visibility set.
      if (command >= 56 && command <= 61) {
         visible = suspectVisibility.GetSuspectVisibility(index);
      } else if (command >= 62 && command <= 70) {
         visible = weaponVisibility.GetWeaponVisibility(index - 6);
      } else if (command >= 71 && command <= 78) {
         visible = roomVisibility.GetRoomVisibility(index - 6 - 9);
      }

      // Inverted: an entry counts as checked when it is not visible. An unmatched command leaves
      // visible false, so it reports checked.
      return !visible;
   }

   public static Viewport GetSceneViewportFromChild(Component component) {
      Viewport viewport = component.m_pViewport;

      do {
         // Starts at the parent, never the component itself, and returns the first ancestor whose
         // subtype is -12, or null when none is found.
         if (viewport.mSubtype == -12) {
            return viewport;
         }

         viewport = viewport.m_pViewport;
      } while(viewport != null);

      return null;
   }

   private static Selector GetParentSelectorFromSelection(Selection selection) {
      // Unlike the scene lookup, this starts with the selection itself.
      for(Component component = selection; component != null; component = component.m_pViewport) {
         if (component instanceof Selector) {
            return (Selector)component;
         }
      }

      return null;
   }

   public static void UpdateArrowsVisualState(Selection selection, Viewport arrows) {
      Selector selector = GetParentSelectorFromSelection(selection);
      if (selector != null) {
         int firstEnabled = -1;
         boolean showFirstArrow = true;
         int lastEnabled = -1;
         boolean showLastArrow = true;
         int lastIndex = selector.GetNumSelections() - 1;

         // Searches from both ends at once; the OR of the two indices stays -1 while either is
         // still -1, so the loop stops only once both ends are found.
         for(int i = 0; i < lastIndex; ++i) {
            if (firstEnabled == -1 && selector.GetSelectionAt(i).mEnabled) {
               firstEnabled = i;
            }

            if (lastEnabled == -1 && selector.GetSelectionAt(lastIndex - i).mEnabled) {
               lastEnabled = lastIndex - i;
            }

            if ((firstEnabled | lastEnabled) != -1) {
               break;
            }
         }

         // Hides the arrow when the cursor already sits on the first enabled entry, or when only
         // one entry is enabled (first equals last).
         if (selector.mCurrentSelectionIndex == firstEnabled || firstEnabled == lastEnabled) {
            showFirstArrow = false;
         }

         arrows.GetChild(0).SetVisible(showFirstArrow);
         if (selector.mCurrentSelectionIndex == lastEnabled || firstEnabled == lastEnabled) {
            showLastArrow = false;
         }

         arrows.GetChild(1).SetVisible(showLastArrow);
      }

   }

   private static void PositionComponent(Component component, int verticalAlign, int horizontalAlign) {
      Component parent = component.m_pViewport;
      short width = component.mRect_width;
      short height = component.mRect_height;
      short parentWidth = parent.mRect_width;
      short parentHeight = parent.mRect_height;
      int left = 0;
      int top = 0;
      // Vertical 0 is top, 1 is bottom and 2 is centre; any other value leaves top at 0.
      switch(verticalAlign) {
         case 0:
            top = 0;
            break;
         case 1:
            top = parentHeight - height;
            break;
         case 2:
            top = parentHeight / 2 - height / 2;
      }

      // Horizontal 2 is centre, 3 is left and 4 is right. Example: a child 100 wide in a parent
      // 240 wide is centred at 120 - 50 = 70.
      switch(horizontalAlign) {
         case 2:
            left = parentWidth / 2 - width / 2;
            break;
         case 3:
            left = 0;
            break;
         case 4:
            left = parentWidth - width;
      }

      component.SetTopLeft((short)left, (short)top);
   }

   public static int GetComponentIndex(Component component) {
      int index = -1;
      Viewport parent = component.m_pViewport;
      if (parent != null) {
         short childCount = parent.GetChildCount();

         // Stops at the first child identical to the component and returns -1 when there is no
         // parent or no match.
         for(int i = 0; i < childCount && index == -1; ++i) {
            if (parent.GetChild(i) == component) {
               index = i;
            }
         }
      }

      return index;
   }

   public static int GetKeyValue(int key) {
      // Maps ASCII digits to their values ('7' gives 7); any other key gives -1.
      return key >= '0' && key <= '9' ? key - 48 : -1;
   }

   public static int GetSelectionIndexFromCommmand(Selector selector, int command) {
      int count = selector.GetNumSelections();
      int index = 0;
      boolean found = false;

      // Linear search for the first selection carrying the command, returning its position or -1.
      while(index < count && !found) {
         if (selector.GetSelectionAt(index).mCommand == command) {
            found = true;
         } else {
            ++index;
         }
      }

      if (found) {
         return index;
      } else {
         return -1;
      }
   }

   public static void AddSelection(Selector selector, Selection selection, int index) {
      selection.SetVisible(true);
      int count = selector.GetNumSelections();
      // The count is raised before shifting so slot count is addressable. Rows are then placed at
      // i * height using the new row's height, so all rows are assumed to be equally tall.
      selector.mNumElements = count + 1;
      short height = selection.mRect_height;

      // Shifts from the end downward so no element is overwritten. Example: count 3, index 1 moves
      // element 2 to 3 and 1 to 2, then places the new row at y = height.
      for(int i = count; i > index; --i) {
         selector.SetElementAt(i, selector.GetElementAt(i - 1));
         selector.GetElementAt(i).SetTopLeft((short)0, (short)(i * height));
      }

      selector.SetElementAt(index, selection);
      selection.SetTopLeft((short)0, (short)(index * height));
      selector.UpdateScroller();
   }

   public static void RemoveSelection(Selector selector, int index) {
      // The removed row is only hidden and dropped from the list; the later rows move up one slot
      // each.
      selector.GetElementAt(index).SetVisible(false);
      int count = selector.GetNumSelections();
      short height = selector.GetElementAt(index).mRect_height;

      for(int i = index; i < count - 1; ++i) {
         selector.SetElementAt(i, selector.GetElementAt(i + 1));
         selector.GetElementAt(i).SetTopLeft((short)0, (short)(i * height));
      }

      selector.mNumElements = count - 1;
      selector.UpdateScroller();
   }

   public static void PositionComponentInParent(Component component, int position) {
      // Positions 0 to 8 form a 3 by 3 grid read row by row: 0 to 2 top, 3 to 5 middle, 6 to 8
      // bottom, each row going left, centre, right. Other values do nothing.
      switch(position) {
         case 0:
            PositionComponent(component, 0, 3);
            return;
         case 1:
            PositionComponent(component, 0, 2);
            return;
         case 2:
            PositionComponent(component, 0, 4);
            return;
         case 3:
            PositionComponent(component, 2, 3);
            return;
         case 4:
            PositionComponent(component, 2, 2);
            return;
         case 5:
            PositionComponent(component, 2, 4);
            return;
         case 6:
            PositionComponent(component, 1, 3);
            return;
         case 7:
            PositionComponent(component, 1, 2);
            return;
         case 8:
            PositionComponent(component, 1, 4);
            return;
         default:
      }
   }

   // Shortens the string and appends an ellipsis until it fits in maxWidth
   public static void Trunc(FlString string, int maxWidth, FlFont font) {
      if (font.GetLineWidth(string) > maxWidth) {
         RightTrim(string);
         if (string.IsEmpty()) {
            string.AddAssign(StringUtils.CreateString(" "));
         } else {
            string.AddAssign(StringUtils.CreateString("..."));

            // The ellipsis takes the last three characters, so the character just before it
            // (length - 4) is removed until the width drops below maxWidth. "Hello world" becomes
            // "Hello wor..." and so on.
            for(int width = font.GetLineWidth(string); width >= maxWidth; width = font.GetLineWidth(string)) {
               string.RemoveCharAt(string.GetLength() - 3 - 1);
            }

            // Drops spaces that end up just before the ellipsis, so "Hello ..." becomes
            // "Hello...".
            while(string.GetLength() > 3 && string.GetCharAt(string.GetLength() - 3 - 1) == 32) {
               string.RemoveCharAt(string.GetLength() - 3 - 1);
            }
         }
      }

   }

   public static void Trunc(Text text, FlString string, int maxWidth) {
      FlString truncated = new FlString(string);
      Viewport parent = text.m_pViewport;
      // The child position is saved before detaching so the text can be put back at the same depth
      // among its siblings.
      int index = GetComponentIndex(text);
      // Detach while measuring so intermediate captions are not shown
      text.SetViewport((Viewport)null);
      text.SetCaption(new FlString(truncated));
      if (text.GetLineWidth() > maxWidth) {
         RightTrim(truncated);
         if (truncated.IsEmpty()) {
            truncated.AddAssign(StringUtils.CreateString(" "));
         } else {
            truncated.AddAssign(StringUtils.CreateString("..."));
            text.SetCaption(new FlString(truncated));

            // Width is measured from the live caption, so it is reset after every removal.
            for(short width = text.GetLineWidth(); width >= maxWidth; width = text.GetLineWidth()) {
               truncated.RemoveCharAt(truncated.GetLength() - 3 - 1);
               text.SetCaption(new FlString(truncated));
            }

            while(truncated.GetLength() > 3 && truncated.GetCharAt(truncated.GetLength() - 3 - 1) == 32) {
               truncated.RemoveCharAt(truncated.GetLength() - 3 - 1);
            }
         }
      }

      SetCaption(text, truncated);
      text.SetViewport(parent);
      // Reattaching can change the text's place among its siblings, so it is put back in front of
      // whatever child now holds its old index, unless that index was the last one.
      if (index != -1 && index != parent.GetChildCount() - 1) {
         parent.PutComponentInFront(text, parent.GetChild(index));
      }

   }

   public static void ToUpper(FlString string) {
      int length = string.GetLength();

      for(int i = 0; i < length; ++i) {
         int c = string.GetCharAt(i);
         // Only ASCII a to z are changed, by subtracting 32; all other bytes are left as they are.
         if (c >= 97 && c <= 122) {
            string.ReplaceCharAt(i, (byte)(c - 32));
         }
      }

   }
}
