/*
 * Binds a list of category models to grid cells, each showing the category's name, an item-count
 * label and an image, and turns a tap on a cell into a page change in CategoryGridFragment. Cells
 * are recycled through a holder stored as the view tag. The cell's position is stored as its view
 * id so the click listener can read it back.
 */
package com.melvedex.am.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.fragment.CategoryGridFragment;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.UImageLoader;

import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter {

    private Context context;
    private String objectId;
    private ArrayList<CategoryModel> categoryModels;
    /**
     * Obtained once from the context's system service and reused for every cell inflated in
     * getView.
     */
    private LayoutInflater mLayoutInflater;

    public CategoryGridAdapter(Context context, ArrayList<CategoryModel> categoryModels, String objectId) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.objectId = objectId;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads items straight from categoryModels by position, so this method and
        // getItemId return fixed values rather than list entries.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LeftMenuItemHolder holder;

        // A new cell is inflated and its three child views are looked up once. A recycled cell
        // reuses the holder saved in its tag and skips the lookups.
        if (view == null) {

            view = mLayoutInflater.inflate(R.layout.row_grid_category_item, null);

            holder = new LeftMenuItemHolder();

            holder.tv_category_name = (TextView) view.findViewById(R.id.tv_category_name);
            holder.tv_category_count = (TextView) view.findViewById(R.id.tv_category_count);
            holder.img_category= (ImageView) view.findViewById(R.id.img_category);
            view.setTag(holder);
        } else {
            holder = (LeftMenuItemHolder) view.getTag();
        }

        holder.tv_category_name.setText(categoryModels.get(position).getCategoryName());
        holder.tv_category_name.setTypeface(FontFamily.setArialTypeface(context), Typeface.BOLD);

        // The count arrives as a string, so the label is chosen by text: "1" gives "1 Item", while
        // "3" or "0" gives "3 Items" or "0 Items".
        if (categoryModels.get(position).getCategoryItemsSize().equalsIgnoreCase("1"))
        {
            holder.tv_category_count.setText(categoryModels.get(position).getCategoryItemsSize() +" Item");
        }
        else
        {
            holder.tv_category_count.setText(categoryModels.get(position).getCategoryItemsSize() +" Items");
        }

        holder.tv_category_count.setTypeface(FontFamily.setArialTypeface(context));
        UImageLoader.setListItemImageLoading(holder.img_category, categoryModels.get(position).getViewImageUrl(),null, R.drawable.icon_user);
        // Storing the position as the view id lets the listener below know which cell was tapped.
        // A recycled cell has its id overwritten here on each bind, so the id always matches the
        // current position.
        view.setId(position);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = view.getId();
                CategoryGridFragment.getInstance().updateViewPager(id);
            }
        });
        return view;
    }

    /**
     * Caches the cell's child views so that findViewById runs only when a cell is first inflated.
     */
    private class LeftMenuItemHolder
    {
        private TextView tv_category_name,tv_category_count ;
        private ImageView img_category;


    }

}
