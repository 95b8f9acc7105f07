package unnamed;

/**
 * One line of a rule: the condition bits it tests and the outcome each must have.
 */
final class RuleBits {
	int expected;
	int used;
}
