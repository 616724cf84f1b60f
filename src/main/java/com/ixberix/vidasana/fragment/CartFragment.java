/*
 * Shows the shopping cart as a list of items with editable quantities, a spinner of pickup stores,
 * an email field and a styled total label, and starts a payment through the host activity. init
 * copies a store location from the module's params. onCreateView builds the views and an order
 * action. onStart loads stores in a background task, from the first "locator" module or else from
 * that configured location, then binds the adapters. onResume rebuilds the item adapter and calls
 * refreshCart. The item adapter and total label are static, so the static refreshCart updates
 * whichever label the most recently created view inflated.
 */
package com.ixberix.vidasana.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasEntity;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.entities.Product;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.ui.adapters.CartItemAdapter;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CartFragment extends BaseFragment {

    /**
     * Filled by the background task in onStart; while it is null or empty, every onStart runs that
     * load again.
     */
    protected ArrayList<Store> storelist;

    private EditText emailInput;

    private Spinner cartShopSpinner;

    private ListView cartList;

    /**
     * Static and shared by all instances; each onCreateView overwrites it, so refreshCart and the
     * quantity watchers write to the label of the last view created.
     */
    private static TextView totalLabel;

    private Button buttonEdit;

    /**
     * Static; onResume replaces it with a new adapter each time, and the background load creates
     * one only if it is still null.
     */
    private static CartItemAdapter mAdapter;

    /**
     * Built in the background task, so it stays null until the first load completes; its entries
     * are store titles in storelist order.
     */
    private ArrayAdapter<CharSequence> mShopAdapter;
    /**
     * Stays 0 when the module gives no latitude or longitude, and is copied as float into the
     * fallback store.
     */
    private double lat = 0, lng = 0;
    private String address, email, locationName, city, zip, country;
    /**
     * Title of the selected spinner entry, passed to the payment call; it stays null until the
     * spinner reports a selection.
     */
    private String pickupStore;
    /**
     * Progress dialog built once per instance in onCreateView and shown by onStart while stores
     * load.
     */
    private Dialog dialog;

    @Override
    protected void init(PaasModule module) {
        super.init(module);
        if(this.module!=null){
            // Coordinates are parsed only when the param exists and its value is not empty; a
            // non-numeric value makes parseDouble throw NumberFormatException.
            if(module.getParam("latitude")!=null && !this.module.getParam("latitude").getValue().equals("")){
                lat = Double.parseDouble(this.module.getParam("latitude").getValue().toString());
            }
            if(module.getParam("longitude")!=null && !this.module.getParam("longitude").getValue().equals("")){
                lng = Double.parseDouble(this.module.getParam("longitude").getValue().toString());
            }
            // The text params are copied as strings; any missing one stays null, and a null
            // locationName turns off the fallback store in onStart.
            if(module.getParam("address")!=null){
                address = module.getParam("address").getValue().toString();
            }
            if(module.getParam("city")!=null){
                city = module.getParam("city").getValue().toString();
            }
            if(module.getParam("email")!=null){
                email = module.getParam("email").getValue().toString();
            }
            if(module.getParam("zip")!=null){
                zip = module.getParam("zip").getValue().toString();
            }
            if(module.getParam("location_name")!=null){
                locationName = module.getParam("location_name").getValue().toString();
            }
            if(module.getParam("country")!=null){
                country = module.getParam("country").getValue().toString();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.frag_cart, null);
        ret.setBackgroundColor(Color.parseColor(getPriBgColor()));

        cartList = (ListView) ret.findViewById(R.id.cart_list);
        cartShopSpinner = (Spinner) ret.findViewById(R.id.cart_store);
        emailInput = (EditText) ret.findViewById(R.id.cart_email);
        totalLabel = (TextView) ret.findViewById(R.id.cart_total_label);
        buttonEdit = (Button) ret.findViewById(R.id.button_edit);

        totalLabel.setTextColor(Color.parseColor(getPriFontColor()));

        buttonEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles delete mode on the shared item adapter, which onResume assigns before
                // the user can tap.
                mAdapter.setDeleteMode(!mAdapter.isInDeleteMode());
            }
        });

        // Both gradient stops use the same color, so this is a solid fill with rounded corners;
        // the touch listener reuses it to restore the button.
        GradientDrawable editBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
                Color.parseColor(getPriFontColor()), Color.parseColor(getPriFontColor())
        });
        editBg.setCornerRadius(15);
        buttonEdit.setBackgroundDrawable(editBg);

        buttonEdit.setTextColor(Color.parseColor(getSecBgColor()));
        int col = Color.parseColor(getSecBgColor());
        // mid is the per-channel halfway point between the secondary and primary backgrounds. The
        // four evenly spaced stops fade from the primary background at the top, through mid, to a
        // solid secondary color over the bottom third.
        int mid = getIntermediateColor(col, Color.parseColor(getPriBgColor()));

        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                Color.parseColor(getPriBgColor()), mid, col, col
        });

        totalLabel.setBackgroundDrawable(bg);

        buttonEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press paints the button black. Every other action, including move, up and
                // cancel, restores the rounded drawable. Returning false leaves the event
                // unconsumed, so the click listener still toggles delete mode.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.BLACK);
                } else {
                    v.setBackgroundDrawable(editBg);
                }
                return false;
            }
        });

        ((View) cartShopSpinner.getParent()).setBackgroundColor(Color.parseColor(getSecBgColor()));

        // Built once per instance and not cancelable, so the user cannot close it while the store
        // load runs.
        if (dialog == null) {
            AlertHelper helper = new AlertHelper(getActivity());
            helper.enableAppViewerMode(false).setCancelable(false).setTitle(R.string.loadingcart)
                    .setMessage(R.string.pleasewait);
            dialog = helper.createProgress();
        }

        ArrayList<ActionBar.ActionButton> actions = new ArrayList<ActionBar.ActionButton>();
        actions.add(new ActionBar.ActionButton() {

            @Override
            public void performAction(View view) {
                Log.e("perform Action", "click");
                // The "tabbar" layout decides which host activity class getActivity is cast to;
                // the two branches otherwise do the same thing.
                if (getApplication().getLayout().equals("tabbar")) {
                    // The flag is set before a transaction starts and this class never clears it,
                    // so repeated taps start nothing while it stays true.
                    if (!((FragTabActivity) getActivity()).isShowPayView) {
                        ((FragTabActivity) getActivity()).isShowPayView = true;
                        // Gateway choice: "paypal" with version "v2" uses the PayPal call,
                        // "authorize.net" uses the Authorize.Net call, and anything else,
                        // including paypal with another version, uses startTransaction. Each call
                        // gets the typed customer email, the module's store email and the chosen
                        // pickup store title.
                        if (getString(R.string.payment_getway).equalsIgnoreCase("paypal") && getString(R.string.paypal_version).equalsIgnoreCase("v2")) {
                            ((FragTabActivity) getActivity()).startTransactionPayPal(emailInput.getText().toString(), email, pickupStore); 
                        } else if (getString(R.string.payment_getway).equalsIgnoreCase("authorize.net")) {
                            ((FragTabActivity) getActivity()).startTransactionAuthorizeNet(emailInput.getText().toString(), email, pickupStore);
                        } else {
                            ((FragTabActivity) getActivity()).startTransaction(emailInput.getText().toString(), email, pickupStore);
                        }
                    }
                } else {
                    if (!((FragMenuActivity) getActivity()).isShowPayView) {
                        ((FragMenuActivity) getActivity()).isShowPayView = true;

                        if (getString(R.string.payment_getway).equalsIgnoreCase("paypal") && getString(R.string.paypal_version).equalsIgnoreCase("v2")) {
                            ((FragMenuActivity) getActivity()).startTransactionPayPal(emailInput.getText().toString(), email, pickupStore); 
                        } else if (getString(R.string.payment_getway).equalsIgnoreCase("authorize.net")) {
                            ((FragMenuActivity) getActivity()).startTransactionAuthorizeNet(emailInput.getText().toString(), email, pickupStore);
                        } else {
                            ((FragMenuActivity) getActivity()).startTransaction(emailInput.getText().toString(), email, pickupStore);
                        }
                    }
                }
            }

            @Override
            public Drawable getDrawable() {
                GradientDrawable editBg = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] {
                        Color.parseColor(getPriFontColor()), Color.parseColor(getPriFontColor())
                });
                editBg.setCornerRadius(15);
                return editBg;
            }

            @Override
            public String getText() {
                return getResources().getString(R.string.order);
            }

            @Override
            public int getTextColor() {
                return Color.parseColor(getSecBgColor());
            }

            @Override
            public int getColor() {
                return 0;
            }

        });

        setActionsButton(actions);

        cartShopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter holds store titles, so the selected item is the store title
                // rather than a Store.
                pickupStore = (String)parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return ret;
    }

    /**
     * Takes the midpoint of each RGB channel with truncating integer division and returns an
     * opaque color. Example: red 0 and 255 gives 0 + 255/2 = 127, while 255 and 0 gives 255 +
     * (-255)/2 = 128.
     */
    private int getIntermediateColor(int col1, int col2) {

        int red = Color.red(col1) + (Color.red(col2) - Color.red(col1)) / 2;
        int green = Color.green(col1) + (Color.green(col2) - Color.green(col1)) / 2;
        int blue = Color.blue(col1) + (Color.blue(col2) - Color.blue(col1)) / 2;

        return Color.rgb(red, green, blue);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mShopAdapter is still null if the first store load has not finished; onPostExecute binds
        // it again.
        if (cartShopSpinner != null)
            cartShopSpinner.setAdapter(mShopAdapter);
        if (cartList != null) {
            cartList.requestFocus();
            if (getApplication().getLayout().equals("tabbar")) {
                // Every resume replaces the static adapter, and refreshCart below fills it from
                // the current cart and attaches the quantity watcher.
                mAdapter = new CartItemAdapter((FragTabActivity) getActivity());
            } else {
                mAdapter = new CartItemAdapter((FragMenuActivity) getActivity());
            }
            cartList.setAdapter(mAdapter);
            refreshCart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Stores load only once per instance unless the earlier load produced none.
        if (storelist == null || storelist.size() == 0) {

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }

            // The dialog travels through execute and comes back from doInBackground, so
            // onPostExecute dismisses the same dialog that was shown.
            new AsyncTask<Dialog, Object, Dialog>() {

                @Override
                protected void onPostExecute(Dialog result) {
                    // Runs on the UI thread and binds the adapters that were created in the
                    // background; mAdapter may by now be the one onResume made.
                    cartList.setAdapter(mAdapter);
                    cartShopSpinner.setAdapter(mShopAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The total is hidden while the cart is empty, the same rule refreshCart uses.
                    if (Utils.getCart().size() > 0) {
                        totalLabel.setVisibility(View.VISIBLE);
                    } else {
                        totalLabel.setVisibility(View.GONE);
                    }
                    mShopAdapter.notifyDataSetChanged();
                    // Text is "Total: ", then the amount with at least two decimals, then the
                    // currency. The prefix span ends at index 6, which leaves out the trailing
                    // space and keeps the prefix small. The bold medium span covers index 7 to the
                    // end, for example "12.50" and the currency.
                    SpannableStringBuilder builder = new SpannableStringBuilder("Total: "
                            + formatDouble(Utils.getTotalCart(), 2) + " " + getApplication().getCurrency());
                    builder.setSpan(new StyleSpan(Typeface.BOLD), "Total: ".length(), builder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Small), 0,
                            "Total: ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), 0, "Total: ".length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Medium),
                            "Total: ".length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), "Total: ".length(),
                            builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    totalLabel.setText(builder);

                    // The dialog is dismissed only if it is still showing.
                    if (result.isShowing()) {
                        result.dismiss();
                    }
                }

                @Override
                protected Dialog doInBackground(Dialog... params) {

                    PaasModule locModule = null;
                    storelist = new ArrayList<Store>();
                    boolean storeFound = false;
                    // The first module whose type matches "locator", ignoring case, supplies the
                    // stores.
                    for (PaasModule mod : PaasModule.getAll()) {
                        if (mod.getType().equalsIgnoreCase("locator")) {
                            locModule = mod;
                            break;
                        }
                    }
                    if(locModule == null) {    
                        if(email != null && locationName != null && address != null) {
                            storeFound = false;
                        }
                    } else {
                        try {
                            // The source value has its "@playlist/" prefix stripped and is parsed
                            // as an integer id. A missing param or a non-numeric id throws into
                            // the catch, which clears storeFound, so the fallback store is added.
                            int id = Integer.parseInt(locModule.getParam("source").getValue().replace("@playlist/", ""));
                            PaasPlaylist storesList = new PaasPlaylist(id);
                            ArrayList<PaasEntity> citylist = new ArrayList<PaasEntity>();
                            for (AbsContent content : storesList.getContents()) {
                                // Only PaasContent entries become stores, and each one takes the
                                // playlist name as its city.
                                if (content instanceof PaasContent) {
                                    Store store = new Store((PaasContent) content);
                                    store.setCity(storesList.getName());
                                    storelist.add(store);
                                    citylist.add(store);
                                    storeFound = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            storeFound = false;
                        }
                    }
                    // No locator stores: fall back to the store configured on this module
                    if(!storeFound && locationName!= null){
                        // The fallback store uses id -1 and is added only when locationName was
                        // configured; otherwise the spinner ends up empty.
                        Store s = new Store(-1, "Store", null);
                        s.setAddress(address);
                        s.setCity(city);
                        s.setCountry(country);
                        s.setEmail(email);
                        s.setLatitude((float)lat);
                        s.setLongitude((float)lng);
                        s.setPostalCode(zip);
                        s.setTitle(locationName);
                        storelist.add(s);
                    }
                    // Spinner entries are added in storelist order, so a spinner position matches
                    // the index in storelist.
                    mShopAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
                    mShopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    for (Store s : storelist) {
                        mShopAdapter.add(s.getTitle());
                    }
                    // Builds an adapter only when onResume has not made one yet.
                    if (mAdapter == null) {
                        if (getApplication().getLayout().equals("tabbar")) {
                            mAdapter = new CartItemAdapter((FragTabActivity) getActivity());
                        } else {
                            mAdapter = new CartItemAdapter((FragMenuActivity) getActivity());
                        }
                    }
                    // Behaves like the watcher refreshCart sets, so whichever one was set last on
                    // the adapter handles edits.
                    mAdapter.setTextWatcher(new CartItemAdapter.MyTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s, int pid) {
                            try {
                                // pid is used as the adapter position. Empty text sets the
                                // quantity to 0 and "3" sets it to 3. Non-numeric text throws into
                                // the catch, which leaves the quantity unchanged, and the total is
                                // still redrawn.
                                Product p = ((Product) mAdapter.getItem(pid));
                                if (s.toString().equals("")) {
                                    p.setQuantity(0);
                                } else {
                                    p.setQuantity(Integer.parseInt(s.toString()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SpannableStringBuilder builder = new SpannableStringBuilder("Total: "
                                    + formatDouble(Utils.getTotalCart(), 2) + " " + getApplication().getCurrency());
                            builder.setSpan(new StyleSpan(Typeface.BOLD), "Total: ".length(), builder.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(
                                            new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Small), 0,
                                            "Total: ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), 0,
                                    "Total: ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new TextAppearanceSpan(Utils.getContext(),
                                    android.R.style.TextAppearance_Medium), "Total: ".length(), builder.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())),
                                    "Total: ".length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            totalLabel.setText(builder);
                        }
                    });
                    // Returns the dialog passed to execute so onPostExecute can dismiss it.
                    return params[0];
                }

            }.execute(dialog);

        }
    }

    /**
     * Sets only the minimum fraction digits on a default-locale NumberFormat, whose maximum stays
     * at three. In an English locale, 5 gives "5.00", 1234.5 gives "1,234.50" and 1.2345 gives
     * "1.234".
     */
    private static String formatDouble(double d, int digit) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMinimumFractionDigits(digit);
        return format.format(d);
    }

    /**
     * Static so it can run without an instance; it does nothing until an adapter exists. It calls
     * getApplication and getPriFontColor from a static context, so those are static members.
     */
    public static void refreshCart() {
        if (mAdapter != null) {
            // Replaces the adapter's items with the cart from Utils before the watcher and total
            // are rebuilt.
            mAdapter.setItems(Utils.getCart());
            mAdapter.setTextWatcher(new CartItemAdapter.MyTextWatcher() {
                @Override
                public void afterTextChanged(Editable s, int pid) {
                    try {
                        Product p = ((Product) mAdapter.getItem(pid));
                        if (s.toString().equals("")) {
                            p.setQuantity(0);
                        } else {
                            p.setQuantity(Integer.parseInt(s.toString()));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder("Total: "
                            + formatDouble(Utils.getTotalCart(), 2) + " " + getApplication().getCurrency());
                    builder.setSpan(new StyleSpan(Typeface.BOLD), "Total: ".length(), builder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Small), 0,
                            "Total: ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), 0, "Total: ".length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Medium),
                            "Total: ".length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), "Total: ".length(),
                            builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    totalLabel.setText(builder);
                }
            });

            // Redraws the total right away, so the label matches the cart even before any quantity
            // is edited.
            SpannableStringBuilder builder = new SpannableStringBuilder("Total: "
                    + formatDouble(Utils.getTotalCart(), 2) + " " + getApplication().getCurrency());
            builder.setSpan(new StyleSpan(Typeface.BOLD), "Total: ".length(), builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Small), 0,
                    "Total: ".length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), 0, "Total: ".length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new TextAppearanceSpan(Utils.getContext(), android.R.style.TextAppearance_Medium),
                    "Total: ".length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(getPriFontColor())), "Total: ".length(),
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalLabel.setText(builder);

            // The label is shown only while the cart has items, matching onPostExecute.
            if (Utils.getCart().size() > 0) {
                totalLabel.setVisibility(View.VISIBLE);
            } else {
                totalLabel.setVisibility(View.GONE);
            }
        }
    }
}
