/*
 * Switches a list view against its no-results label and supplies the built-in favourites category.
 */
package com.melvedex.am.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.model.CategoryModel;

public class ListUtils {

    public static void showListView(ListView listView, TextView tvNoResults, TextView tvParse) {
        listView.setVisibility(View.VISIBLE);
        tvNoResults.setVisibility(View.GONE);
        tvParse.setVisibility(View.VISIBLE);
    }

    public static void hideListView(ListView listView, TextView tvNoResults, TextView tvParse) {
        listView.setVisibility(View.GONE);
        tvNoResults.setVisibility(View.VISIBLE);
        // INVISIBLE keeps tvParse's layout space, unlike the list, which is removed with GONE.
        tvParse.setVisibility(View.INVISIBLE);
    }

    public static CategoryModel getFavouriteCategory() {
        // Returns a new instance with id "0" on each call.
        return new CategoryModel("0", "Favorite");
    }

}
