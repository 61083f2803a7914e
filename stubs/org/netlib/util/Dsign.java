/*
 * Stand-in for org.netlib.util.Dsign, which no served package holds. It keeps the one call that
 * pflow's rkqs makes and hands it on to org.netlib.util.Util from arpack_combined_all.
 */
package org.netlib.util;

public class Dsign {
	/**
	 * The magnitude of a with the sign of b.
	 */
	public static double dsign(double a, double b) {
		return Util.dsign(a, b);
	}
}
