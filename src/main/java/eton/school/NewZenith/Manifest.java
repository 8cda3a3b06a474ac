/*
 * Holds the app's permission names as compile-time string constants, each prefixed with the
 * package name.
 */
package eton.school.NewZenith;

public final class Manifest {
	public static final class permission {

		public static final String C2D_MESSAGE = "eton.school.NewZenith.permission.C2D_MESSAGE";

		public static final String MAPS_RECEIVE = "eton.school.NewZenith.permission.MAPS_RECEIVE";
	}
}
