/*
 * Fills a navigation list from two parallel arrays, taking each row's title from types and its
 * icon from images at the same index. images must therefore be at least as long as types, and
 * types alone sets the count.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eton.school.NewZenith.R;

public class NavigationListAdapter extends BaseAdapter {

    Context context;
    String[] types;
    int[] images;




    public NavigationListAdapter(Context context, String[] types, int[] images) {
        this.context = context;
        this.types = types;
        this.images = images;

    }

    @Override
    public int getCount() {

            return types.length;

    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        View row=convertView;
        // A recycled row is reused as it is, and only a null convertView inflates custom_nav_list.
        // Both child views are looked up again on every call.
        if(row==null){
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(R.layout.custom_nav_list, parent,false);

        }
        TextView textViewTitle = row
                .findViewById(R.id.textViewNavigation);
        ImageView imageViewImage = row
                .findViewById(R.id.imageViewNavigation);


        textViewTitle.setText(types[postion]);
        imageViewImage.setImageResource(images[postion]);

        return row;
    }


}
