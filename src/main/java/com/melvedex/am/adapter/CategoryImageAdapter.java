/*
 * Supplies one page per category to a view pager, each page showing an image loaded from the
 * category's image URL, with a user icon as placeholder. The inflated page view itself serves as
 * the page key. That is why isViewFromObject compares the view with the key and destroyItem
 * removes that same view from the container.
 */
package com.melvedex.am.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvedex.am.R;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.utils.UImageLoader;

import java.util.ArrayList;

public class CategoryImageAdapter extends PagerAdapter {
    private ArrayList<CategoryModel> categoryModels;
    private LayoutInflater inflater;
    private Context mContext;

    public CategoryImageAdapter(Context mContext, ArrayList<CategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        (container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getCount() {
        return categoryModels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // Inflated with attachToRoot false, so the page joins the pager only through the addView
        // call below. The view returned here is the key the pager later passes to destroyItem.
        View imageLayout = inflater.inflate(R.layout.image_view_pager_item, view, false);
        UImageLoader.setListItemImageLoading((ImageView)imageLayout.findViewById(R.id.image_view), categoryModels.get(position).getViewImageUrl(),null, R.drawable.icon_user);
        view.addView(imageLayout, 0);
        return imageLayout;
    }
}
