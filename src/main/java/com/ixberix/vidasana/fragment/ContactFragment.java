/*
 * Shows a contact screen built from a module's parameters. init copies coordinates, address parts,
 * phone, email, web, social and terms links into fields. onCreateView then restores the same
 * fields from a saved Bundle, fills or hides each matching row, attaches listeners, colors the
 * rows with BaseFragment's theme getters and gives the map container half the screen width as its
 * height. onResume puts a single marker at the stored coordinates or hides the map, and
 * onSaveInstanceState writes the fields back under the keys onCreateView reads. Four static
 * listener classes turn taps into a browser view, an email chooser, a dialer chooser, or a web
 * view fragment pushed onto the back stack.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.utils.Utils;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class ContactFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; every row, label and button below is looked up through
     * it.
     */
    private View res = null;
    /**
     * Child map fragment held in R.id.map; onResume reads the map from it and onDestroyView
     * removes it.
     */
    private SupportMapFragment fragment = null;
    /**
     * Boxed so that null means no usable coordinate: onResume shows the map only when both are
     * non-null, and onSaveInstanceState skips a null one.
     */
    private Float latitude, longitude;
    /**
     * Assigned from getFragmentManager on each onCreateView; being static, it is one slot shared
     * by every instance of this class.
     */
    private static FragmentManager manager = null;
    private GoogleMap map = null;

    /**
     * Contact values from the module params or the saved Bundle. Null means absent, and for phone,
     * email, web, Facebook, Twitter and terms an empty string also hides the row.
     */
    private String tel, site, postalcode, country, adress, city, mail, infos;
    private String fbUrl, twiUrl, termUrl;

    private View mapContainer = null;

    public ContactFragment() {
        super();
    }

    /**
     * Reads the module's params by key. Each field is assigned only when its param exists, so an
     * absent param leaves the field with whatever value it already had.
     */
    @Override
    protected void init(PaasModule mod) {
        super.init(mod);
        module = mod;
        if (module != null) {
            if (module.getParam("latitude") != null) {
                if (!module.getParam("latitude").getValue().equals("")) {
                    // Turning a comma into a dot lets Float.parseFloat read values written with a
                    // decimal comma, e.g. "48,85" becomes 48.85f; a value that still fails to
                    // parse leaves the coordinate as it was.
                    String tmp = this.module.getParam("latitude").getValue().toString().replace(",", ".");
                    try {
                        latitude = Float.parseFloat(tmp);
                    }
                    catch (Exception e) {

                    }
                }
            }
            if (module.getParam("longitude") != null) {
                if (!module.getParam("longitude").getValue().equals("")) {
                    String tmp = this.module.getParam("longitude").getValue().toString().replace(",", ".");
                    try {
                        longitude = Float.parseFloat(tmp);
                    }
                    catch (Exception e) {

                    }
                }
            }

            if (module.getParam("web") != null)
                site = module.getParam("web").getValue().toString();

            if (module.getParam("address") != null)
                adress = module.getParam("address").getValue().toString();

            if (module.getParam("city") != null)
                city = module.getParam("city").getValue().toString();

            if (module.getParam("facebook") != null)
                fbUrl = module.getParam("facebook").getValue().toString();

            if (module.getParam("email") != null)
                mail = module.getParam("email").getValue().toString();

            if (module.getParam("zip") != null)
                postalcode = module.getParam("zip").getValue().toString();

            if (module.getParam("terms_and_conditions") != null)
                termUrl = module.getParam("terms_and_conditions").getValue().toString();

            if (module.getParam("phone") != null)
                tel = module.getParam("phone").getValue().toString();

            if (module.getParam("info") != null)
                infos = module.getParam("info").getValue().toString();

            if (module.getParam("twitter") != null)
                twiUrl = module.getParam("twitter").getValue().toString();

            if (module.getParam("country") != null)
                country = module.getParam("country").getValue().toString();
        }
    }

    /**
     * Bundle values are applied before any view work, so after recreation they override what init
     * set. Then the layout is built, every row is filled or hidden, and a map fragment is ensured
     * in R.id.map.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // coordinates are only saved when known; keep them null otherwise
            if (savedInstanceState.containsKey("latitude"))
                latitude = savedInstanceState.getFloat("latitude");
            if (savedInstanceState.containsKey("longitude"))
                longitude = savedInstanceState.getFloat("longitude");
            // getString returns null for a key that was never saved, so a field that was null when
            // state was saved comes back null and its row is hidden again.
            tel = savedInstanceState.getString("tel");
            mail = savedInstanceState.getString("mail");
            adress = savedInstanceState.getString("address");
            postalcode = savedInstanceState.getString("postal");
            city = savedInstanceState.getString("city");
            infos = savedInstanceState.getString("infos");
            fbUrl = savedInstanceState.getString("fb");
            twiUrl = savedInstanceState.getString("twit");
            termUrl = savedInstanceState.getString("terms");
            site = savedInstanceState.getString("site");
            country = savedInstanceState.getString("country");
        }
        manager = getFragmentManager();
        res = inflater.inflate(R.layout.frag_contact, null);

        // Theme colors are strings passed to Color.parseColor, so they must be in a form it
        // accepts, such as #RRGGBB.
        res.setBackgroundColor(Color.parseColor(BaseFragment.getPriBgColor()));

        // The container is looked up in each new layout, so a recreated view gets its own.
        mapContainer = res.findViewById(R.id.contact_mapview_container);

        // The map spans the full screen width, taken from the default display through the
        // application context.
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        // Display.getSize exists from API 13 on (anything above HONEYCOMB_MR1); older versions use
        // the deprecated getWidth.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1){
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        else{
            screenWidth = display.getWidth();
        }
        // Half the width gives a 2:1 map, e.g. a 1080 px wide screen yields a 540 px tall
        // container.
        int screenNewHeight = screenWidth / 2;

        ViewGroup.LayoutParams maplayout = mapContainer.getLayoutParams();
        // When the container has no params yet, new LinearLayout params carry the size. Otherwise
        // the existing params are resized in place and set again so the view takes up the change.
        if (maplayout == null) {
            maplayout = new LinearLayout.LayoutParams(screenWidth,screenNewHeight);
        }
        else {
            maplayout.width = screenWidth;
            maplayout.height = screenNewHeight;
        }
        mapContainer.setLayoutParams(maplayout);

        int col1 = Color.parseColor(BaseFragment.getPriFontColor());
        int col2 = Color.parseColor(BaseFragment.getPriBgColor());
        // Gradient stops are spread evenly. The first of 25 is black and the other 24 are the
        // theme color, so each drawable blends from black at the top to a flat color after about
        // 1/24 of its height.
        int[] colArray1 = new int[25];
        int[] colArray2 = new int[colArray1.length];
        colArray1[0] = Color.BLACK;
        colArray2[0] = Color.BLACK;
        for (int i=1; i<colArray1.length; i++) {
            colArray1[i] = col1;
            colArray2[i] = col2;
        }
        // dr uses the font color with 13 px rounded corners and backs the five row containers; vr
        // uses the background color and backs the separators. The same two instances are shared by
        // all views that use them.
        GradientDrawable dr = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colArray1);
        dr.setCornerRadius(13);
        GradientDrawable vr = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colArray2);

        TextView tmp = (TextView) res.findViewById(R.id.adress_label);
        // The address shows only when street, zip and city are all non-null, e.g. street "A", zip
        // "1000", city "B", country "C" gives "A, 1000 B (C)". Country is appended only when
        // non-empty.
        if ( (adress != null) && (postalcode != null) && (city != null) ) {
            String htmlData = adress + ", " + postalcode + " " + city;
            if ( (country != null) && (!country.equals("")) ) {
                htmlData += " (" + country + ")";
            }
            // Entities are unescaped first and the result is then parsed as HTML, so text stored
            // with escaped tags such as &lt;b&gt; is rendered as markup.
            htmlData = StringEscapeUtils.unescapeHtml4(htmlData);
            tmp.setText(Html.fromHtml(htmlData), TextView.BufferType.SPANNABLE);
            tmp.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
        }
        else
            tmp.setVisibility(View.GONE);

        // Info goes through the same unescape-then-HTML path as the address. It is hidden only
        // when null, so an empty string leaves a blank but visible label.
        tmp = (TextView) res.findViewById(R.id.free_text_label);
        if (infos != null) {
            String html = StringEscapeUtils.unescapeHtml4(infos);
            tmp.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            tmp.setTextColor(Color.parseColor(BaseFragment.getSecFontColor()));
        }
        else
            tmp.setVisibility(View.GONE);

        // A null or empty value hides the whole section container, which takes its label, button
        // and separator out of the layout together.
        if ( (tel == null) || (tel.equals("")) ) {
            res.findViewById(R.id.tel_sect_container).setVisibility(View.GONE);
        }
        else {
            tmp = (TextView) res.findViewById(R.id.tel_label);
            tmp.setText(tel);
            // The number itself is shown in the background color, the inverse of the row's
            // font-colored background. The email, web and social rows instead show fixed string
            // resources rather than their values.
            tmp.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
        }


        if ( (mail == null) || (mail.equals("")) ) {
            res.findViewById(R.id.email_sect_container).setVisibility(View.GONE);
        }
        else {
            tmp = (TextView) res.findViewById(R.id.email_label);
            tmp.setText(R.string.email);
            tmp.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
        }

        if ( (site == null) || (site.equals("")) ) {
            res.findViewById(R.id.website_sect_container).setVisibility(View.GONE);
        }
        else {
            tmp = (TextView) res.findViewById(R.id.website_label);
            tmp.setText(R.string.web);
            tmp.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
        }


        if ( (fbUrl == null) || (fbUrl.equals("")) ) {
            res.findViewById(R.id.facebook_sect_container).setVisibility(View.GONE);
        }
        else {
            tmp = (TextView) res.findViewById(R.id.fb_label);
            tmp.setText(R.string.facebook);
            tmp.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
        }


        if ( (twiUrl == null) || (twiUrl.equals("")) ) {
            res.findViewById(R.id.twitter_sect_container).setVisibility(View.GONE);
        }
        else {
            tmp = (TextView) res.findViewById(R.id.twit_label);
            tmp.setText(R.string.twitter);
            tmp.setTextColor(Color.parseColor(BaseFragment.getPriBgColor()));
        }

        tmp = (TextView) res.findViewById(R.id.terms_label);
        if ( (termUrl == null) || (termUrl.equals("")) ) {
            tmp.setVisibility(View.GONE);
        }
        else {
            // SPANNABLE makes the TextView keep a Spannable buffer, which the cast on getText
            // below relies on.
            tmp.setText(R.string.terms_label, TextView.BufferType.SPANNABLE);
            tmp.setTextColor(col1);
            Spannable str = (Spannable) tmp.getText();
            str.setSpan(null, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // set onClick listeners
        res.findViewById(R.id.website_label).setOnClickListener(new WebClick(
                site));
        // Listeners go on every label, section container and button, including hidden rows. Each
        // gets the field's value at this moment, so later changes to the fields do not reach them.
        res.findViewById(R.id.fb_label).setOnClickListener(new WebClick(
                fbUrl));
        res.findViewById(R.id.twit_label).setOnClickListener(new WebClick(
                twiUrl));
        // Building UrlClick loads the shared HTML template on first use, so this runs even when
        // the terms label is hidden.
        res.findViewById(R.id.terms_label).setOnClickListener(new UrlClick(
                termUrl, "Terms and Conditions", getFragmentManager(), false));
        res.findViewById(R.id.email_label).setOnClickListener(new MailClick(
                mail));
        res.findViewById(R.id.tel_label).setOnClickListener(new PhoneClick(
                tel));

        res.findViewById(R.id.website_sect_container).setOnClickListener(new WebClick(
                site));
        res.findViewById(R.id.facebook_sect_container).setOnClickListener(new WebClick(
                fbUrl));

        res.findViewById(R.id.twitter_sect_container).setOnClickListener(new WebClick(
                twiUrl));
        res.findViewById(R.id.email_sect_container).setOnClickListener(new MailClick(
                mail));
        res.findViewById(R.id.tel_sect_container).setOnClickListener(new PhoneClick(
                tel));

        res.findViewById(R.id.website_btn).setOnClickListener(new WebClick(
                site));
        res.findViewById(R.id.fb_btn).setOnClickListener(new WebClick(
                fbUrl));
        res.findViewById(R.id.twit_btn).setOnClickListener(new WebClick(
                twiUrl));
        res.findViewById(R.id.email_btn).setOnClickListener(new MailClick(
                mail));
        res.findViewById(R.id.tel_btn).setOnClickListener(new PhoneClick(
                tel));

        // BACKGROUNDS
        res.findViewById(R.id.twitter_sect_container).setBackgroundDrawable(dr);
        res.findViewById(R.id.facebook_sect_container).setBackgroundDrawable(dr);
        res.findViewById(R.id.website_sect_container).setBackgroundDrawable(dr);
        res.findViewById(R.id.email_sect_container).setBackgroundDrawable(dr);
        res.findViewById(R.id.tel_sect_container).setBackgroundDrawable(dr);

        res.findViewById(R.id.tel_sep).setBackgroundDrawable(vr);
        res.findViewById(R.id.site_sep).setBackgroundDrawable(vr);
        res.findViewById(R.id.fb_sep).setBackgroundDrawable(vr);
        res.findViewById(R.id.twit_sep).setBackgroundDrawable(vr);
        res.findViewById(R.id.mail_sep).setBackgroundDrawable(vr);

        // Change image color
        ((ImageView) res.findViewById(R.id.website_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));
        ((ImageView) res.findViewById(R.id.fb_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));
        ((ImageView) res.findViewById(R.id.twit_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));
        ((ImageView) res.findViewById(R.id.email_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));
        ((ImageView) res.findViewById(R.id.tel_btn)).setColorFilter(Color.parseColor(BaseFragment.getPriBgColor()));


        // A clickable container consumes the taps that reach it instead of passing them to views
        // behind it.
        mapContainer.setClickable(true);

        // An existing child map fragment is reused so a recreated view does not get a second one.
        // commit is asynchronous, so the map is only read later, in onResume.
        fragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.map, fragment).commit();
        }

        return res;
    }

    /**
     * Shows the map only when both coordinates are known and hides its container otherwise.
     * Gestures are turned off so the map stays on the single marker.
     */
    @Override
    public void onResume() {
        Log.e("ContactFragment", "onResume");
        super.onResume();

        // When Play Services are missing or outdated an error dialog is shown, and the map setup
        // below stops when no map is to be had.
        if (GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(
                    GooglePlayServicesUtil
                            .isGooglePlayServicesAvailable(getActivity()),
                    getActivity(), 0).show();
        }

        if ( (latitude != null) && (longitude != null) ) {
            if (fragment == null) {
                fragment = SupportMapFragment.newInstance();
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.map, fragment).commit();
            }

            // The map handle is fetched from the current map fragment on every resume, and the
            // marker added again on a cleared map, so returning to this screen shows one marker.
            map = fragment.getMap();
            // getMap can return null while the map is not ready, e.g. right after the commit
            // above; the method then returns with no marker, and a later resume tries again.
            if (map == null)
                return;

            map.clear();
            map.addMarker(new MarkerOptions().draggable(false).position(
                    new LatLng(latitude, longitude)));
            map.getUiSettings().setAllGesturesEnabled(false);
            // The lone marker position is passed in a one-element list, the form
            // Utils.moveToCentroid takes.
            ArrayList<LatLng> list = new ArrayList<LatLng>();
            list.add(new LatLng(latitude.floatValue(), longitude.floatValue()));
            Utils.moveToCentroid(map, list);
        }
        else {
            mapContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The child map fragment is removed along with the view. A commit that throws, as happens once
     * state has been saved, is caught so destruction continues.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragment != null) {
            try {
                getChildFragmentManager().beginTransaction().remove(fragment)
                        .commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keys must match those read in onCreateView, which differ from the field names: adress is
     * stored as "address", postalcode as "postal", fbUrl as "fb" and twiUrl as "twit".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (latitude != null)
            outState.putFloat("latitude", latitude);
        if (longitude != null)
            outState.putFloat("longitude", longitude);
        if (tel != null)
            outState.putString("tel", tel);
        if (mail != null)
            outState.putString("mail", mail);
        if (adress != null)
            outState.putString("address", adress);
        if (postalcode != null)
            outState.putString("postal", postalcode);
        if (city != null)
            outState.putString("city", city);
        if (infos != null)
            outState.putString("infos", infos);
        if (fbUrl != null)
            outState.putString("fb", fbUrl);
        if (twiUrl != null)
            outState.putString("twit", twiUrl);
        if (termUrl != null)
            outState.putString("terms", termUrl);
        if (site != null)
            outState.putString("site", site);
        if (country != null)
            outState.putString("country", country);
    }



    /**
     * Holds the URL given at construction and opens it with ACTION_VIEW through the tapped view's
     * context, letting the system pick the app.
     */
    private static class WebClick implements View.OnClickListener {

        private String _url;

        public WebClick(String url) {
            _url = url;
        }

        public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(_url));
            v.getContext().startActivity(browserIntent);
        }

    }
    /**
     * The message/rfc822 type steers the chooser toward mail apps. The stored address is the
     * single recipient in EXTRA_EMAIL, and the chooser has no title.
     */
    private static class MailClick implements View.OnClickListener {
        private String _mail;

        public MailClick(String mail) {
            _mail = mail;
        }

        public void onClick(View v) {
            final Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[] { _mail });
            v.getContext().startActivity(
                    Intent.createChooser(i, null));
        }

    }
    private static class PhoneClick implements View.OnClickListener {
        private String _tel;

        public PhoneClick(String tel) {
            // The tel: prefix makes Uri.parse give a dial URI, e.g. "0123" becomes tel:0123.
            // ACTION_DIAL opens the dialer with the number filled in and places no call.
            _tel = "tel:"+tel;
        }

        public void onClick(View v) {
            final Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse(_tel));
            v.getContext().startActivity(
                    Intent.createChooser(i, null));
        }

    }
    /**
     * Shows a link or a text in a WvFragment placed in R.id.realtabcontent on the back stack, then
     * titles the action bar of the activity that the layout setting selects.
     */
    private static class UrlClick implements View.OnClickListener {
        private String _url, title;
        private boolean enableHistory;
        private FragmentManager _manager;
        /**
         * Shared by all instances. It is loaded once from assets with theme colors filled in,
         * leaving __STORY_PLACEHOLDER__ for onClick to replace.
         */
        private static String template = null;

        public UrlClick(String url, String title, FragmentManager manager, boolean enableHistory) {
            _url = url;
            this.title = title;
            this.enableHistory = enableHistory;
            _manager = manager;

            // If reading the asset fails, template stays null and the next instance retries the load.
            if (template == null) {
                try {
                    InputStream is = (Utils.getContext().getAssets().open("template.html"));
                    CharArrayWriter w = new CharArrayWriter();
                    BufferedReader r = new BufferedReader(new InputStreamReader(is));
                    String tmp;
                    while (true) {
                        // readLine strips line breaks, so each line of the template is written
                        // back with one.
                        tmp = r.readLine();
                        if (tmp != null)
                            w.write(tmp + "\n");
                        else
                            break;
                    }
                    r.close();

                    template = w.toString();
                    // Colors are read from BaseFragment at load time, so the cached template keeps
                    // them after later theme changes. The description, title and media
                    // placeholders are blanked.
                    template = template.replace("__PRIBGCOLOR__", BaseFragment.getPriBgColor())
                            .replace("__FONTPRIMARY__", BaseFragment.getPriFontColor())
                            .replace("__FONTSECONDARY__", BaseFragment.getSecFontColor())
                            .replace("__DESCRIPTION_PLACEHOLDER__", "")
                            .replace("__TITLE_PLACEHOLDER__", "")
                            .replace("__MEDIA_PLACEHOLDER__","");
                    w.flush();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * A string that java.net.URL accepts is loaded as a page. Any other string, e.g. plain
         * text with no protocol, replaces __STORY_PLACEHOLDER__ in the template and is shown as
         * HTML data.
         */
        public void onClick(View v) {
            FragmentTransaction ft = _manager.beginTransaction();
            WvFragment newFrag = new WvFragment();
            newFrag.setHistoryEnabled(enableHistory);
            try {
                URL url = new URL(_url);
                if (url != null) {
                    newFrag.setUrl(_url);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                newFrag.setData(template.replace("__STORY_PLACEHOLDER__", _url));
            }

            ft.addToBackStack(null);
            ft.replace(R.id.realtabcontent, newFrag, "webDetailsFragment");
            ft.commit();
            // Runs the commit at once so the new fragment is in place before the title is set.
            _manager.executePendingTransactions();

            // The layout name picks whose static actionBar gets the title: "tabbar" selects
            // FragTabActivity, and any other value selects FragMenuActivity.
            if (BaseFragment.getApplication().getLayout().equals("tabbar")) {
                FragTabActivity.actionBar.setTitle(title);
            }
            else {
                FragMenuActivity.actionBar.setTitle(title);
            }
        }

    }
}
