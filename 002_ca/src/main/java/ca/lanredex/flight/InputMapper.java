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
	    // Needs the application to exist. Each code is passed to MapKey as it stands, and a group
	    // of keys shares one target value.
	    FlApplication app_ = GameApp.Get();

	    app_.MapKey(31, 0);
	    app_.MapKey(10, 0);
	    app_.MapKey(108, 0);

	    app_.MapKey(48, -1);
	    app_.MapKey(49, -1);

	    app_.MapKey(50, -1);
	    app_.MapKey(51, -1);

	    app_.MapKey(1, -1);

	    app_.MapKey(2, -1);

	    app_.MapKey(3, -1);

	    app_.MapKey(4, -1);

	    app_.MapKey(7, 0);
	}

}
