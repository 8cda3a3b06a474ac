// Stand-in for the NavigationLiveo drawer library: the list of drawer items (title, icon, counter).
package br.liveo.Model;

import java.util.ArrayList;
import java.util.List;

public class HelpLiveo {

    private final List<Item> items = new ArrayList<>();

    public void add(String title, int icon) {
        add(title, icon, 0);
    }

    public void add(String title, int icon, int counter) {
        items.add(new Item(title, icon, counter));
    }

    public List<Item> getHelp() {
        return items;
    }

    public static class Item {

        public final String title;
        public final int icon, counter;

        Item(String title, int icon, int counter) {
            this.title = title;
            this.icon = icon;
            this.counter = counter;
        }
    }
}
