package unnamed;

/**
 * One step of a script (type plus arguments), one undo record, or one move of a tutorial message.
 */
final class Move {
	int type;
	int arg1;
	int arg2;
	int arg3;
	int arg4;
	int arg5;
	int elapsed;
}
