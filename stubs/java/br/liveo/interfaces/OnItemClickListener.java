// Stand-in for the NavigationLiveo drawer library (no registry serves it): told of a tapped drawer item.
package br.liveo.interfaces;

public interface OnItemClickListener {

    void onItemClick(int position);
}
