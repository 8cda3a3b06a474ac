// Stand-in for the NavigationLiveo drawer library (no registry serves it): an activity with a toolbar,
// a fragment container (R.id.container) and a navigation drawer holding a user header and the items;
// a tap on an item (and, at the start, the starting item) goes to the listener's onItemClick.
package br.liveo.navigationliveo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.liveo.Model.HelpLiveo;
import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationLiveo extends AppCompatActivity {

    public ImageView userPhoto, userBackground;
    public TextView userName, userEmail;

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView listView;
    private final ItemAdapter adapter = new ItemAdapter();
    private List<HelpLiveo.Item> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnPrepareOptionsMenuLiveo prepareOptionsMenu;
    private View.OnClickListener userClick;
    private Bundle savedInstanceState;
    private int startingPosition, currentPosition;
    private int colorSelector, colorDefault, colorSelected, colorBackground, colorSeparator;

    public abstract void onInt(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        listView = findViewById(R.id.listNavigation);
        userPhoto = findViewById(R.id.userPhoto);
        userBackground = findViewById(R.id.userBackground);
        userName = findViewById(R.id.userName);
        userEmail = findViewById(R.id.userEmail);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        this.savedInstanceState = savedInstanceState;
        onInt(savedInstanceState);
    }

    public NavigationLiveo with(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public NavigationLiveo startingPosition(int position) {
        startingPosition = position;
        return this;
    }

    public NavigationLiveo addAllHelpItem(List<HelpLiveo.Item> items) {
        this.items = items;
        return this;
    }

    public NavigationLiveo selectorCheck(int colorRes) {
        colorSelector = colorRes;
        return this;
    }

    public NavigationLiveo colorItemDefault(int colorRes) {
        colorDefault = colorRes;
        return this;
    }

    public NavigationLiveo colorItemSelected(int colorRes) {
        colorSelected = colorRes;
        return this;
    }

    public NavigationLiveo backgroundList(int colorRes) {
        colorBackground = colorRes;
        return this;
    }

    public NavigationLiveo colorLineSeparator(int colorRes) {
        colorSeparator = colorRes;
        return this;
    }

    /** The drawer here has no sub headers to colour. */
    public NavigationLiveo colorNameSubHeader(int colorRes) {
        return this;
    }

    public NavigationLiveo setOnClickUser(View.OnClickListener listener) {
        userClick = listener;
        return this;
    }

    public NavigationLiveo setOnPrepareOptionsMenu(OnPrepareOptionsMenuLiveo listener) {
        prepareOptionsMenu = listener;
        return this;
    }

    /** Shows the items and, on a fresh start, opens the starting item. */
    public NavigationLiveo build() {
        listView.setBackgroundColor(ContextCompat.getColor(this, colorBackground));
        listView.setDivider(ContextCompat.getDrawable(this, colorSeparator));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        userPhoto.setOnClickListener(userClick);
        if (savedInstanceState == null) {
            select(startingPosition);
        }
        return this;
    }

    private void select(int position) {
        currentPosition = position;
        adapter.notifyDataSetChanged();
        closeDrawer();
        itemClickListener.onItemClick(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void setElevationToolBar(float elevation) {
        ViewCompat.setElevation(toolbar, elevation);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (prepareOptionsMenu != null) {
            prepareOptionsMenu.onPrepareOptionsMenu(menu, currentPosition, !drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.navigation_item, parent, false);
            }
            HelpLiveo.Item item = items.get(position);
            boolean selected = position == currentPosition;
            ((ImageView) convertView.findViewById(R.id.iconItem)).setImageResource(item.icon);
            TextView title = convertView.findViewById(R.id.titleItem);
            title.setText(item.title);
            title.setTextColor(ContextCompat.getColor(NavigationLiveo.this, selected ? colorSelected : colorDefault));
            TextView counter = convertView.findViewById(R.id.counterItem);
            counter.setText(String.valueOf(item.counter));
            counter.setVisibility(item.counter > 0 ? View.VISIBLE : View.GONE);
            convertView.setBackgroundColor(selected ? ContextCompat.getColor(NavigationLiveo.this, colorSelector) : 0);
            return convertView;
        }
    }
}
