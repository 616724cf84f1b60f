/*
 * Shows one product's name, price, image and property list, and lets the user pick a value for
 * each property that has more than one. The product comes either from the constructor or, in a
 * rebuilt fragment, from the string stored in the arguments. The click listener works in one of
 * two ways. If the adapter has one row more than the product has properties, row 0 opens a web
 * view with the product description set into an asset HTML template, and the other rows are
 * shifted down by one. Otherwise each row maps straight to a property. onResume puts the product
 * name in the tab activity's action bar.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.ui.adapters.ProductsDetailsAdapter;
import com.ixberix.vidasana.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The lint suppression allows the extra constructor that takes a Product, which Android lint
 * otherwise flags on fragments.
 */
@SuppressLint("ValidFragment")
public class ProductDetailsFragment extends Fragment {

    /**
     * Every property selection made in the dialogs below is written into this object.
     */
    private Product mProduct;
    /**
     * Kept as a field so the dialog listeners can reach its adapter and refresh the rows after a
     * value is picked.
     */
    private ListView propertyList;

    /**
     * Used when the system rebuilds the fragment; mProduct then stays null until onCreateView
     * parses the arguments.
     */
    public ProductDetailsFragment() {
    }

    /**
     * The product is kept in a field and its stored form in the arguments, from which a fragment
     * rebuilt through the empty constructor takes it back in onCreateView.
     */
    public ProductDetailsFragment(Product product) {
        mProduct = product;
        Bundle args = new Bundle();
        // The key "product" must match the one read back in onCreateView.
        args.putString("product", product.getObjectSerialization());
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is true only for an instance made through the empty constructor, which relies on
        // the arguments set by the other one. The -1 and the class name are passed as given,
        // together with the stored string.
        if (mProduct == null)
            mProduct = new Product(-1, Product.CLASS_NAME, getArguments().getString("product"));
        ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.product_details, null);
        // product name
        TextView desc = (TextView) ret.findViewById(R.id.product_desc);
        desc.setText(mProduct.getName());
        desc.setTextSize(18);
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        desc.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
        desc.setBackgroundColor(Color.parseColor(BaseFragment.getSecBgColor()));

        // product price
        TextView priceText = (TextView) ret.findViewById(R.id.product_price);
        Log.e("price", "" + mProduct.getPrice());
        Log.e("mProduct", mProduct.toString());
        priceText.setText(mProduct.getPrice());
        priceText.setTextSize(18);
        priceText.setTextColor(Color.parseColor(BaseFragment.getPriFontColor()));

        // images
        ImageView imgIcon = (ImageView) ret.findViewById(R.id.product_logo);
        Utils.fetchImage(mProduct.getImageUrl(), imgIcon, false);

        // properties list
        propertyList = (ListView) ret.findViewById(R.id.product_property_list);
        // The adapter's row count may equal the number of properties or be one more; the listener
        // tells the two layouts apart by comparing these counts.
        propertyList.setAdapter(new ProductsDetailsAdapter(mProduct));

        // Both counts are taken once, when the view is built, and captured as finals by the
        // listener, so later changes to the property list are not seen there.
        final int size = mProduct.getProperties().size();
        final int adapterSize = propertyList.getAdapter().getCount();

        Log.e("size propreties", "" + size);
        Log.e("adapter size", "" + adapterSize);

        Log.e("price", "" + mProduct.getPrice());
        Log.e("mProduct", mProduct.toString());

        propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                    // With 3 properties and an adapter count of 4, row 0
                                                    // is the description row and row 2 maps to property
                                                    // 1. With a count of 3, row 2 maps to property 2.
                                                    if (adapterSize == size + 1) {

                                                        if (position == 0) {
                                                            // code specific to first list item
                                                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                                                            // The description page replaces the content in
                                                            // realtabcontent. Adding it to the back stack lets
                                                            // the back button return to this fragment, and
                                                            // executePendingTransactions runs the swap at once
                                                            // rather than on a later loop pass.
                                                            WvFragment newFrag = new WvFragment();
                                                            newFrag.setData(getDesc());
                                                            ft.addToBackStack(null);
                                                            ft.replace(R.id.realtabcontent, newFrag, "webDescriptionFragment");
                                                            ft.commit();
                                                            getFragmentManager().executePendingTransactions();

                                                        } else {
                                                            final int propertyIndex = position - 1;
                                                            // A property with a single value (or none) opens no
                                                            // dialog, so tapping its row does nothing.
                                                            if (mProduct.getProperties().get(propertyIndex).getValues().length > 1) {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                                                String title = mProduct.getProperties().get(propertyIndex).getName().toLowerCase();
                                                                // Capitalises only the first letter, so "COLOR" or
                                                                // "color" becomes "Color". An empty name makes
                                                                // substring(0, 1) throw
                                                                // StringIndexOutOfBoundsException.
                                                                title = title.substring(0, 1).toUpperCase() + title.substring(1);
                                                                int selectedItemIndex = -1;
                                                                if (mProduct.getProperties().get(propertyIndex).getSelectedValue() != null) {

                                                                    // The loop has no break, so if the same value
                                                                    // appears twice, the last matching index is the one
                                                                    // checked.
                                                                    int i = 0;
                                                                    for (String item : mProduct.getProperties().get(propertyIndex).getValues()) {
                                                                        if (item.equals(mProduct.getProperties().get(propertyIndex).getSelectedValue())) {
                                                                            selectedItemIndex = i;
                                                                        }
                                                                        i++;
                                                                    }
                                                                }

                                                                // The dialog lists the property's values with the
                                                                // current choice checked; tapping one stores it and
                                                                // closes at once, with no OK button.
                                                                builder.setTitle(title).
                                                                        setSingleChoiceItems(mProduct.getProperties().get(propertyIndex).getValues(), selectedItemIndex, new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                Product.ProductProperty p = mProduct.getProperties().get(propertyIndex);
                                                                                // The choice is written into the property object
                                                                                // inside mProduct, so it persists on that Product
                                                                                // instance.
                                                                                p.setSelectedValue(p.getValues()[which]);
                                                                                ((BaseAdapter) propertyList.getAdapter()).notifyDataSetChanged();
                                                                                dialog.dismiss();
                                                                            }
                                                                        })
                                                                        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                // Cancelling leaves the property's selected value as
                                                                                // it was.
                                                                                dialog.cancel();
                                                                            }
                                                                        }).create().show();
                                                            }
                                                        }
                                                    } else {
                                                        // Without the extra description row, the position is
                                                        // used unchanged as the property index. The dialog
                                                        // built below matches the one in the other branch.
                                                        final int propertyIndex = position;

                                                        if (mProduct.getProperties().get(propertyIndex).getValues().length > 1) {
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                                                            String title = mProduct.getProperties().get(propertyIndex).getName().toLowerCase();
                                                            title = title.substring(0, 1).toUpperCase() + title.substring(1);
                                                            // As in the branch above, -1 leaves no radio button
                                                            // checked when nothing has been chosen yet.
                                                            int selectedItemIndex = -1;
                                                            if (mProduct.getProperties().get(propertyIndex).getSelectedValue() != null) {

                                                                int i = 0;
                                                                for (String item : mProduct.getProperties().get(propertyIndex).getValues()) {
                                                                    if (item.equals(mProduct.getProperties().get(propertyIndex).getSelectedValue())) {
                                                                        selectedItemIndex = i;
                                                                    }
                                                                    i++;
                                                                }
                                                            }
                                                            builder.setTitle(title).
                                                                    setSingleChoiceItems(mProduct.getProperties().get(propertyIndex).getValues(), selectedItemIndex, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            Product.ProductProperty p = mProduct.getProperties().get(propertyIndex);
                                                                            p.setSelectedValue(p.getValues()[which]);
                                                                            ((BaseAdapter) propertyList.getAdapter()).notifyDataSetChanged();
                                                                            dialog.dismiss();
                                                                        }
                                                                    })
                                                                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.cancel();
                                                                        }
                                                                    }).create().show();
                                                        }
                                                    }
                                                }
                                            }

        );

        return ret;
    }

    /**
     * Builds the HTML for the description page from the asset template.html. It fills in the three
     * colour placeholders and puts the product description in the story placeholder, while the
     * description, title and media placeholders are emptied. If reading the asset fails, it prints
     * the stack trace and returns "".
     */
    private String getDesc() {
        // load desc
        try {
            InputStream is = Utils.getContext().getAssets().open("template.html");
            CharArrayWriter w = new CharArrayWriter();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            String tmp;
            // readLine strips line terminators and nothing is added back, so the template's lines
            // are joined with no separator between them.
            while ((tmp = r.readLine()) != null) {
                w.write(tmp);
            }
            // Closing the reader also closes the asset stream under it.
            r.close();
            String s = w.toString();

            // String.replace swaps every occurrence of a placeholder, not just the first.
            s = s.replace("__PRIBGCOLOR__", BaseFragment.getPriBgColor());
            s = s.replace("__FONTPRIMARY__", BaseFragment.getPriFontColor());
            s = s.replace("__FONTSECONDARY__", BaseFragment.getSecFontColor());
            s = s.replace("__DESCRIPTION_PLACEHOLDER__", "");
            s = s.replace("__TITLE_PLACEHOLDER__", "");
            s = s.replace("__MEDIA_PLACEHOLDER__", "");
            // A null description would make replace throw NullPointerException.
            s = s.replace("__STORY_PLACEHOLDER__", mProduct.getDescription());

            w.flush();

            return s;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // The action bar is a static field of FragTabActivity and may be null, for example under
        // the menu layout, so both it and the name are checked before the title is set.
        if (FragTabActivity.actionBar != null) {
            if (mProduct != null && mProduct.getName() != null) {

                FragTabActivity.actionBar.setTitle(mProduct.getName());
            }
        }

    }

    /**
     * Returns true only when the string contains at least one character above a space. For
     * example, null, "" and "   " all give false, and " a " gives true.
     */
    public static boolean isNotNullNotEmptyNotWhiteSpaceOnlyByJava(String string) {
        return string != null && !string.equals("") && !string.trim().equals("");
    }

}
