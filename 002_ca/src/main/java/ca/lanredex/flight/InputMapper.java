package ca.lanredex.flight;

/**
	 * \brief  Maps input according to our own input model.
	 *  
	 */
	public final class InputMapper {

	/**
	 * \brief  Remap the OS key mapping to our own.
	 */
	public static void  ChangeMapping()
	{
	    // Needs the application to exist. A target of 0 gives a key back its own code.
	    FlApplication app_ = GameApp.Get();

	    app_.MapKey(31, 0);
	    app_.MapKey(10, 0);
	    app_.MapKey(108, 0);

	    app_.MapKey(48, 0);
	    app_.MapKey(49, 0);

	    app_.MapKey(50, 0);
	    app_.MapKey(51, 0);

	    app_.MapKey(1, 0);

	    app_.MapKey(2, 0);

	    app_.MapKey(3, 0);

	    app_.MapKey(4, 0);

	    app_.MapKey(7, 0);
	}

}
