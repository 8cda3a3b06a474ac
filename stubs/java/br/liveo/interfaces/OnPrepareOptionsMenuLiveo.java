// Stand-in for the NavigationLiveo drawer library: lets the screen adjust its menu for the drawer item
// shown and for whether the menu is visible (the drawer closed).
package br.liveo.interfaces;

import android.view.Menu;

public interface OnPrepareOptionsMenuLiveo {

    void onPrepareOptionsMenu(Menu menu, int position, boolean visible);
}
