/*
 * Mutable double box that native decode calls fill in, used as an out-parameter.
 */
package net.zenritra.stwplayer;

class DoubleHolder {
	double value;

	DoubleHolder(double _double) {
		this.value = _double;
	}

	public String toHexString() {
		return Double.toHexString(value);
	}

	public String toString() {
		return Double.toString(value);
	}
}
