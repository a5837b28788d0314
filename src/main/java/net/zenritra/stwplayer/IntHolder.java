/*
 * Package-private int box whose starting value is given to the constructor.
 */
package net.zenritra.stwplayer;

/**
 * Mutable box that native calls fill as an out-parameter.
 */
class IntHolder {
	int value;

	IntHolder(int _int) {
		this.value = _int;
	}
}
