/*
 * Shows a list of products as swipeable pages and, when the Cart module is active, adds buy
 * actions to the host activity's action bar. When the view is first set up, a text "Buy" button is
 * made for the start product. On each page change, the bar's actions are replaced with a Buy icon
 * for the product now shown. A purchase goes through only when every property of the current
 * product has a selected value. The product is then added to the cart with quantity 1, and the tab
 * badge or the side menu is updated. The current page index is mirrored into the arguments so a
 * rebuilt fragment reopens on the same page.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aramobile.lib.ActionBar;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.ui.adapters.ProductDetailsPageAdapter;
import com.ixberix.vidasana.ui.adapters.SliderAdapter;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the product list and the page in fields, and their stored forms in the arguments, from
 * which a system-recreated instance takes them back.
 */
@SuppressLint("ValidFragment")
public class ProductPagerFragment extends BaseFragment {

    /**
     * The page to open. setPosition and onPageSelected write it to the arguments under "index",
     * and a rebuilt fragment reads it back from there.
     */
    private int index;
    private ViewPager pager;
    /**
     * Null in a system-rebuilt instance until onActivityCreated parses the stored strings.
     */
    private List<Product> productList;

    public ProductPagerFragment() {
    }

    /**
     * The list is also kept live in productList. Each product is serialised separately under
     * "products", and the start index is 0.
     */
    public ProductPagerFragment(List<Product> list) {
        this.index = 0;
        productList = list;
        ArrayList<String> products = new ArrayList<String>();
        for (Product p : list)
            products.add(p.getObjectSerialization());
        Bundle args = new Bundle();
        args.putStringArrayList("products", products);
        setArguments(args);
    }

    @Override
    @SuppressLint("ValidFragment")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The pager is created in code rather than inflated, and it is the entire view of this
        // fragment.
        pager = new ViewPager(inflater.getContext());
        return pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (productList == null) {
            // Rebuilt by the system: the products come back from their stored form, where a
            // property with no value picked reads "", and stay unpicked.
            productList = new ArrayList<Product>();
            for (String s : getArguments().getStringArrayList("products")) {
                Product p = new Product(-1, Product.CLASS_NAME, s);
                for (Product.ProductProperty property : p.getProperties())
                    if ("".equals(property.getSelectedValue()))
                        property.setSelectedValue(null);
                productList.add(p);
            }
            // Bundle.getInt returns 0 when no index was ever stored, so a rebuilt fragment with no
            // recorded page opens on the first product.
            index = getArguments().getInt("index");
        }

        final SliderAdapter adapter = new SliderAdapter(new ProductDetailsPageAdapter(getFragmentManager(), productList));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the page in the arguments as well lets a rebuilt fragment return to it.
                index = position;
                getArguments().putInt("index", position);
                PaasModule cart = PaasModule.get("Cart");
                // The Cart module counts as active only when its "is_active" parameter equals "1".
                // Otherwise the bar's actions are left untouched on a page change.
                if (cart != null && cart.getParam("is_active") != null && cart.getParam("is_active").getValue().equals("1")) {
                    ActionBar.ActionList actions = new ActionBar.ActionList();
                    // A price of exactly " " means the product gets no Buy icon. The empty action
                    // list then still replaces whatever the bar had.
                    if (!productList.get(position).getPrice().equals(" ")) {
                        actions.add(new ActionBar.Action() {
                            @Override
                            public void performAction(View view) {
                                // The product is looked up from the pager's current item when the
                                // icon is tapped, not from the position captured when the action
                                // was added.
                                Product p = productList.get(pager.getCurrentItem());

                                // isOK ends true only if every property has a value picked; a
                                // product with no properties passes. For example, with size picked
                                // and colour unpicked, the loop stops at colour with isOK false.
                                boolean isOK = true;
                                for (Product.ProductProperty property : p.getProperties()) {
                                    if (property.getSelectedValue() != null) {
                                        isOK = true;
                                    } else {
                                        isOK = false;
                                    }
                                    if (!isOK)
                                        break;
                                }
                                if (isOK) {
                                    // The quantity is reset to 1 on every purchase before the
                                    // product goes to the cart.
                                    p.setQuantity(1);
                                    Utils.addToCart(p);
                                    Toast.makeText(getActivity(), R.string.product_add_to_cart, Toast.LENGTH_SHORT).show();
                                    View badge = null;

                                    // The "tabbar" layout assumes the host activity is a
                                    // FragTabActivity. Any other layout casts it to
                                    // FragMenuActivity, and the cast throws ClassCastException if
                                    // the host is not of that type.
                                    if (getApplication().getLayout().equals("tabbar")) {
                                        FragTabActivity activity = (FragTabActivity) getActivity();
                                        badge = Utils.updateBadge(activity);
                                    } else {
                                        FragMenuActivity mactivity = (FragMenuActivity) getActivity();
                                        mactivity.updateLateralMenu();
                                    }
                                    if (badge != null)
                                        badge.setVisibility(View.VISIBLE);

                                } else {
                                    AlertHelper builder = new AlertHelper(view.getContext())
                                            .setMessage(R.string.product_properties_not_set).setTitle(R.string.product_properties_not_set_title)
                                            .setNeutralButton(R.string.product_properties_not_set_btn, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    Dialog dial = builder.create();
                                    // AlertHelper.create may return null, and in that case no
                                    // dialog is shown.
                                    if (dial != null) {
                                        dial.show();
                                    }
                                }

                            }

                            @Override
                            public Drawable getDrawable() {
                                // The buy icon is re-tinted with the primary font colour each time
                                // the bar asks for it.
                                return new BitmapDrawable(Utils.getResources(),
                                        Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_buy), Color.parseColor(BaseFragment.getPriFontColor())));
                            }

                            @Override
                            public int getColor() {
                                return Color.parseColor(BaseFragment.getPriFontColor());
                            }

                        });

                    }
                    // The static action bar is chosen from the activity type that matches the
                    // configured layout.
                    if (BaseFragment.getApplication().getLayout().equals("tabbar")) {
                        FragTabActivity.actionBar.removeAllActions();
                        FragTabActivity.actionBar.addActions(actions);
                    } else {
                        FragMenuActivity.actionBar.removeAllActions();
                        FragMenuActivity.actionBar.addActions(actions);
                    }
                    // After a swipe the bar's refresh (menu, back stack) puts back these actions of
                    // the page shown, not the Buy button checked for the start product.
                    if (isResumed()) {
                        // setActions is given its own copy of the list.
                        setActions(new ArrayList<ActionBar.Action>(actions));
                        setActionsButton(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // set button
        if (PaasModule.get("Cart") != null) {
            // If the cart is inactive or the start price is " ", this list stays empty but is
            // still passed on, so no Buy button shows. setActions(null) below clears the icon
            // actions first.
            ArrayList<ActionBar.ActionButton> actions = new ArrayList<>();
            PaasModule cart = PaasModule.get("Cart");
            if (cart != null && cart.getParam("is_active") != null && cart.getParam("is_active").getValue().equals("1")) {
                // The price is checked for the start product; once the user swipes, onPageSelected
                // sets the actions of the page shown instead.
                if (!productList.get(index).getPrice().equals(" ")) {

                    // This Buy button is a text button on a rounded background, unlike the icon
                    // actions set on page change. Its tap handler does the same property check and
                    // the same cart update.
                    actions.add(new ActionBar.ActionButton() {

                        @Override
                        public void performAction(View view) {
                            Product p = productList.get(pager.getCurrentItem());

                            // As in the page-change action, any property left unpicked blocks the
                            // purchase and shows the alert instead.
                            boolean isOK = true;
                            for (Product.ProductProperty property : p.getProperties()) {
                                if (property.getSelectedValue() != null) {
                                    isOK = true;
                                } else {
                                    isOK = false;
                                }
                                if (!isOK)
                                    break;
                            }
                            if (isOK) {
                                p.setQuantity(1);
                                Utils.addToCart(p);
                                Toast.makeText(getActivity(), R.string.product_add_to_cart, Toast.LENGTH_SHORT).show();
                                View badge = null;
                                if (getApplication().getLayout().equals("tabbar")) {
                                    FragTabActivity activity = (FragTabActivity) getActivity();
                                    badge = Utils.updateBadge(activity);
                                } else {
                                    FragMenuActivity mactivity = (FragMenuActivity) getActivity();
                                    mactivity.updateLateralMenu();
                                }
                                if (badge != null)
                                    badge.setVisibility(View.VISIBLE);
                            } else {
                                AlertHelper builder = new AlertHelper(view.getContext())
                                        .setMessage(R.string.product_properties_not_set).setTitle(R.string.product_properties_not_set_title)
                                        .setNeutralButton(R.string.product_properties_not_set_btn, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                Dialog dial = builder.create();
                                if (dial != null) {
                                    dial.show();
                                }
                            }

                        }

                        @Override
                        public int getTextColor() {
                            // The button text uses the secondary background colour, so it shows
                            // against the primary-font-coloured fill.
                            return Color.parseColor(BaseFragment.getSecBgColor());
                        }

                        @Override
                        public String getText() {
                            return getResources().getString(R.string.buy);
                        }

                        @Override
                        public Drawable getDrawable() {

                            // Both gradient stops are the same colour, so the fill is solid;
                            // setCornerRadius(15) rounds its corners by 15 pixels.
                            GradientDrawable editBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor(BaseFragment.getPriFontColor()), Color.parseColor(BaseFragment.getPriFontColor())});
                            editBg.setCornerRadius(15);
                            return editBg;
                        }

                        @Override
                        public int getColor() {
                            return 0;
                        }

                    });
                }
            }
            setActions(null);
            setActionsButton(actions);
        }
        // The pager scrolls smoothly to the stored page. index must also be a valid position in
        // productList, because the start-price check above already calls productList.get(index)
        // when the cart is active.
        if (index >= 0) {
            pager.setCurrentItem(index, true);
        }
    }

    /**
     * Writes to the arguments, so it relies on them existing, as they do after the list
     * constructor. With no arguments, getArguments() returns null and the put throws
     * NullPointerException. Calls made before onActivityCreated decide which page opens first.
     */
    public void setPosition(int index) {
        this.index = index;
        getArguments().putInt("index", index);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
