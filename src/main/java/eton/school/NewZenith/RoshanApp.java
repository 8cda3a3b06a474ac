/*
 * The application class adds nothing of its own and inherits multidex support from
 * MultiDexApplication.
 */
package eton.school.NewZenith;

import android.support.multidex.MultiDexApplication;

public class RoshanApp extends MultiDexApplication {
}
