/*
 * Shows a yes/no question in a dialog box above a two-choice selector, and turns the chosen option
 * into a command. Load creates the dialog box that Initialize, IsLoaded and the input handlers
 * use, so Load has to run before them. Initialize writes the stored yes and no commands into
 * package entry points 5 and 6, lays the two selections out side by side, and sets the select soft
 * key to -2. OnCommand then maps -2 to the command of the focused selection. OnSubtype keeps a
 * white highlight bar under the focused choice.
 */
package ca.lanredex.flight;

public final class PromptMenu extends SelectorMenu {
//{{Declaration Begin

//Declaration End}}

	public int mYesCmd;
	public int mNoCmd;
	public GE_DialogBox mDialogBox;
	public int mQuestionStringEntryPointId;

	//{{Constants Begin

//Constants End}}

	public PromptMenu(int respirValueId, int promptStringEntryPointId, int yesCmd, int noCmd, int questionStringEntryPointId) {
		super(respirValueId, promptStringEntryPointId);
		mYesCmd = yesCmd;
		mNoCmd = noCmd;
		mQuestionStringEntryPointId = questionStringEntryPointId;
		mUseTitleAnimation = false;
	}

	//{{Methods Begin

	public final void Initialize() {
		super.Initialize();

		// Package
		final ca.lanredex.flight.Package package_ = mPackage;

		// Yes selection
		int fieldIndex = 5;
		ca.lanredex.flight.Selection yesSelection = ca.lanredex.flight.Selection.Cast(package_.GetEntryPoint(fieldIndex));

		// No selection
		fieldIndex = 6;
		ca.lanredex.flight.Selection noSelection = ca.lanredex.flight.Selection.Cast(package_.GetEntryPoint(fieldIndex));

		// Set the commands of the Yes and No selections
		yesSelection.mCommand = (short) (byte) mYesCmd;
		noSelection.mCommand = (short) (byte) mNoCmd;

		// Initialize the selector for Yes and No.
		Initialize(mSelector, mFocusedSelectionIndex);

		// Display the question string
		fieldIndex = mQuestionStringEntryPointId;
		FlString questionStr = FlString.Cast$50263e8f(package_.GetEntryPoint(fieldIndex));
		// Display the question in a special GE_DialogBox of Type Yes/No
		mDialogBox.Init(mViewport);
		mDialogBox.Show(questionStr, 2);
		// Disable SelectSoftKey
		mSelectSoftKey.SetCommand(-2);
		// Reduce the bottom touch shield
		mDialogBox.ReduceBottomTouchShield((short)(Constants.promptMenuSelectorYesNoHeightFct()));
	}

	public final void Load() {
		super.Load();
		mDialogBox = new GE_DialogBox(this);
		mDialogBox.Load();
  }

	public final void Unload() {
		if (mDialogBox != null)
		{
			mDialogBox.Unload();
			mDialogBox = null;
		}
		super.Unload();
 	}

	public final boolean OnCommand(int command) {
			command = GetCommandFromCurrentSelection(command);
			if (!super.OnCommand(command)) {
				return false;
			}
			return true;
	}

	public final boolean IsLoaded() {
	  if (!mDialogBox.IsLoaded() || !super.IsLoaded()) {
	  	return false;
	  }
	  return true;
	}

	public final void GetEntryPoints() {
		super.GetEntryPoints();
		mDialogBox.GetEntryPoints();
	}

	// Resolves the select command to the command of the focused selection
	public final int GetCommandFromCurrentSelection(int command) {
		int selectionCommand = command;
		// Any command other than -2 passes through unchanged.
		if (command == -2) {
			selectionCommand = mSelector.GetSelectionAt(mSelector.mCurrentSelectionIndex).mCommand;
		}
		return selectionCommand;
	}

	public final boolean OnKeyDown(int key) {
		boolean delegateHandled = false;
		// The dialog box gets the first chance at every key, whether or not it is active. The
		// menu's own handler runs only when the dialog box declines, and the result is true if
		// either one consumed the key.
		delegateHandled = mDialogBox.OnKeyDown(key);
		if (!delegateHandled)
		{
			if (!super.OnKeyDown(key))
				return false;
		}
		return true;
	}

	public final boolean OnKeyUp(int key) {
		boolean delegateHandled = false;
		delegateHandled = mDialogBox.OnKeyUp(key);
		if (!delegateHandled)
		{
			if (!super.OnKeyUp(key))
				return false;
		}
		return true;
	}

	public final boolean OnKeyDownOrRepeat(int key) {
		boolean delegateHandled = false;
		delegateHandled = mDialogBox.OnKeyDownOrRepeat(key);
		if (!delegateHandled)
		{
			if (!super.OnKeyDownOrRepeat(key))
				return false;
		}
		return true;
	}

	public final boolean OnPenMove(byte pen, short[] downCoord, short[] coord) {
		boolean delegateHandled = false;

		// mPenDownCoord is the inherited pen-down position, passed to the dialog box together with
		// downCoord.
		delegateHandled = mDialogBox.OnPenMove(pen, mPenDownCoord, downCoord, coord);
		if (!delegateHandled)
		{
			if (!super.OnPenMove(pen, downCoord, coord))
				return false;
		}
		return true;
	}

	public final void OnSubtype(Component __prt, int subtype, int param) {
		if ((__prt instanceof Selection)) {
	  			// right-left
	  			Viewport internalViewport = (Viewport)(mSelector.GetChild(0));

	  			Shape whiteBarShape = (Shape)(internalViewport.GetChild(0));
						Selector selector = mSelector;
	  			// With the two choices side by side, the bar moves to the left edge of the second
	  			// selection whenever the focus is past the first, and back to the first otherwise.
	  			// Its top stays where it was.
	  			Selection srcSelection = selector.GetSelectionAt((selector.mCurrentSelectionIndex > 0)? 1 : 0);
	  			whiteBarShape.SetTopLeft(srcSelection.mRect_left, whiteBarShape.mRect_top);
		}

	}

//Methods End}}

	private void Initialize(Selector selector, int __seIn) {
		 	final Viewport _certainlyViewport_ = (Viewport)selector.GetChild(0);
		 	final Shape whiteBar = ((Shape)(_certainlyViewport_.GetChild(0)));
		 	final Selection selection = selector.GetSelectionAt(0);
		 	final short selectorWidth  = selector.mRect_width ;
		 	final short selectionWidth = selection.mRect_width;
			final short selectionHeight = selection.mRect_height;
			final short selectionTop = selection.mRect_top;

			// Centres a viewport two selections wide at the first selection's height; a selector
			// width of 200 and a selection width of 60 give a left edge of (200 - 120) / 2 = 40
			// and a width of 120.
			_certainlyViewport_.SetTopLeft((short)((selectorWidth - (2 * selectionWidth)) / 2), (short)0);
			_certainlyViewport_.SetSize((short)(selectionWidth * 2), (short)selectionHeight);

			selector.mScrollerViewport = _certainlyViewport_;

			final int numSelections = selector.GetNumSelections();
			int offset = 0;
			// Selection i is placed at i times the first selection's width, and the white bar
			// starts under selection 0 with that selection's width.
			for (int i = 0; i < numSelections; ++i) {
				final Selection _selection_ = selector.GetSelectionAt(i);
		 		_selection_.SetViewport(_certainlyViewport_);
				_selection_.SetTopLeft((short)offset, (short)selectionTop);
				if (i == 0) {
			 		whiteBar.SetTopLeft((short)offset, whiteBar.mRect_top);
			 		whiteBar.SetSize(_selection_.mRect_width, whiteBar.mRect_height);
			 	}
				offset += selectionWidth;
	 			if (_selection_.GetChild(0) instanceof Text) {
	 				final Text text = (Text)_selection_.GetChild(0);
	 				// Centres a text child vertically; a selection height of 30 and a text height
	 				// of 14 give a top of 8.
	 				short yOffset = (short)((selectionHeight - text.mRect_height) / 2);
			 		text.SetTopLeft(text.mRect_left, yOffset);
			 	}
   	}
	 	// Resets the scroller after the viewport and positions change, then selects index __seIn,
	 	// passing false as the second argument.
	 	selector.ResetScroller();
		selector.SetSingleSelection(__seIn, false);
	}
}
