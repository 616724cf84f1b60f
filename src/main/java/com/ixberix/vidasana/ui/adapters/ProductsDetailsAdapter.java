/*
 * Shows a product's properties as two-column rows of bold name and selected value, with an extra
 * "description" row first when the product's description has visible text. getCount, getItem and
 * getView all apply the same description test to decide whether row indices are shifted by one, so
 * property i sits at row i or i + 1. Each row is built fresh on every getView call in the colors
 * returned by BaseFragment. An arrow icon tinted with the primary font color is decoded once and
 * cached for later rows.
 */
package com.ixberix.vidasana.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.Utils;

public class ProductsDetailsAdapter extends BaseAdapter {

    /**
     * Read on every call rather than copied, so the description and property list are looked up
     * again each time a row is built or counted.
     */
    private Product mProduct;

    /**
     * Arrow icon shared by all rows and built lazily on the first getView; it stays null if
     * decoding or tinting throws, in which case rows show no arrow and the next call tries again.
     */
    private BitmapDrawable dr;

    public ProductsDetailsAdapter(Product product) {
        mProduct = product;
        // The length is only used for the log line below; a null description counts as 0.
        int dl = mProduct.getDescription() == null ? 0 : mProduct.getDescription().length();
        Log.e("desc", "" + mProduct.getDescription());
        Log.e("desc count", dl + "");
    }

    // When a description exists, it occupies the first row and properties are shifted by one.
    public Object getItem(int position) {
        if (!isNotNullNotEmptyNotWhiteSpaceOnlyByJava(mProduct.getDescription()))
            return mProduct.getProperties().get(position);
        else {
            if (position == 0) return null;
            else
                return mProduct.getProperties().get(position - 1);
        }
    }

    /**
     * Example: three properties with description "Organic" give 4 rows, while the same product
     * with description "   " gives 3.
     */
    public int getCount() {
        if (isNotNullNotEmptyNotWhiteSpaceOnlyByJava(mProduct.getDescription()))
            return mProduct.getProperties().size() + 1;
        else
            return mProduct.getProperties().size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new row on every call and ignores convertView, then picks one of three cases: no
     * description row (property at position), the description row at position 0, or a property at
     * position - 1.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Title wraps its content, value fills the rest; both are centred vertically and
        // horizontally in the row.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.CENTER;
        TextView value = new TextView(parent.getContext());
        TextView title = new TextView(parent.getContext());
        title.setPadding(20, 0, 0, 0);
        title.setTextSize(18f);
        value.setTextSize(18f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.parseColor(BaseFragment
                .getPriFontColor()));
        value.setTextColor(Color.parseColor(BaseFragment
                .getSecFontColor()));
        value.setPadding(0, 0, 5, 0);
        Bitmap bitmap;
        // Decoding runs only while dr is null; a Throwable from the resource, the tinting or the
        // drawable creation is swallowed and leaves dr null.
        if (dr == null) {
            try {
                bitmap = BitmapFactory.decodeResource(Utils.getResources(), R.drawable.icon_arrow);
                bitmap = Utils.changeColor(bitmap, Color.parseColor(BaseFragment
                        .getPriFontColor()));
                dr = new BitmapDrawable(Utils.getResources(), bitmap);

            } catch (Throwable e) {
            }
        }

        title.setGravity(Gravity.LEFT);
        value.setGravity(Gravity.RIGHT);

        row.setBackgroundColor(Color.parseColor(BaseFragment
                .getPriBgColor()));

        // This is the same test as getCount: the count differs from size + 1 only when there is no
        // description row, so position maps straight to a property.
        if (getCount() != mProduct.getProperties().size() + 1) {
            Product.ProductProperty property = mProduct
                    .getProperties().get(position);
            // Capitalises the name, e.g. "sABOR" becomes "Sabor"; the name needs at least one
            // character or substring throws.
            String label = property.getName().substring(0, 1).toUpperCase()
                    + property.getName().substring(1).toLowerCase();
            title.setText(label);
            String selected;
            if (property.getSelectedValue() == null) {
                selected = " ";
            } else {
                selected = property.getSelectedValue();
            }
            value.setText(selected + "\t");
            value.setTextSize(18f);
            // The arrow appears only when the property has more than one value to choose from.
            if (property.getValues().length > 1) {
                value.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, dr, null);
                value.setCompoundDrawablePadding(4);
            }
        } else if (position == 0) {
            // The description row shows only a label and the arrow; the description text itself is
            // never put in the row.
            title.setText(R.string.description);
            value.setText(" \t");
            value.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    dr, null);
            value.setCompoundDrawablePadding(4);
        } else {
            // A description row exists here, so row n holds property n - 1.
            Product.ProductProperty property = mProduct
                    .getProperties().get(position - 1);
            String label = property.getName().substring(0, 1).toUpperCase()
                    + property.getName().substring(1).toLowerCase();
            title.setText(label);
            String selected;
            if (property.getSelectedValue() == null) {
                selected = " ";
            } else {
                selected = property.getSelectedValue();
            }
            value.setText(selected + "\t");
            if (property.getValues().length > 1) {
                value.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, dr, null);
                value.setCompoundDrawablePadding(4);
            }
        }
        row.addView(title, titleParams);
        row.addView(value, valueParams);
        row.setPadding(0, 10, 0, 10);

        // Outside a ListView, add a separator line below every row except the last.
        if ((position < getCount() - 1) && !(parent instanceof ListView)) {
            LinearLayout layout = new LinearLayout(
                    parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(row);
            View separator = new View(parent.getContext());
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            separator.setBackgroundColor(Color.parseColor(BaseFragment
                    .getSecBgColor()));
            // A 1-pixel, full-width line in the secondary background color goes under the row, and
            // the vertical wrapper is returned instead of the bare row.
            layout.addView(separator, separatorParams);
            return layout;
        } else {
            return row;
        }
    }

    /**
     * True only for a string with at least one character that trim keeps: null, "" and "  " all
     * give false.
     */
    public static boolean isNotNullNotEmptyNotWhiteSpaceOnlyByJava(String str) {
        return str != null && !str.equals("") && !str.trim().equals("");

    }

}
