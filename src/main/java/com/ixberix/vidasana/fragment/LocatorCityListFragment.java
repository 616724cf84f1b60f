/*
 * Shows a city's stores in a pull-to-refresh list that can be toggled to a map with one marker per
 * store. The caller supplies the stores, the city name and a search playlist id through setters
 * before the view is built. The fragment adds two action-bar actions, a search box and a list/map
 * toggle. Typing in the search box filters the list locally and also starts a remote SearchTask;
 * its hits are offered in a tappable results bar that replaces the list entries. Tapping a row or
 * a marker's info window opens LocatorShopDetails on the back stack. While resumed, the action-bar
 * title shows the city name, and the earlier title comes back when the view is destroyed.
 */
package com.ixberix.vidasana.fragment;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshListView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.entities.Store;
import com.ixberix.vidasana.ui.adapters.StoreAdapter;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.net.CloudClient;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onResume and onDestroyView pick the global action bar from FragTabActivity or FragMenuActivity
 * according to the app layout, and change it.
 */
public class LocatorCityListFragment extends BaseFragment {

    private SupportMapFragment mMapFragment;
    private PullToRefreshListView lv;
    private StoreAdapter adapter;
    private ViewGroup locatorContainer;
    private ViewGroup mapContainer;
    /**
     * Holds the action-bar title in place before the city name replaced it, so onDestroyView can
     * put it back.
     */
    private String oldHeader;

    private TextView searchResultsView;

    /**
     * Supplied from outside and never reloaded here. The list, the map and RefreshTask all read it
     * through getStores.
     */
    private ArrayList<Store> stores;
    private String cityName;
    /**
     * Used only to build the remote search path. It stays 0 if never set.
     */
    private int searchPlaylistId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        locatorContainer = (ViewGroup) inflater.inflate(R.layout.frag_locator, null);

        searchResultsView = (TextView) locatorContainer.findViewById(R.id.results_textview);
        // Four color stops, three secondary and one primary, keep the bar in the secondary color
        // and shift to the primary color only at the bottom.
        searchResultsView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor(getSecBgColor()), Color.parseColor(getSecBgColor()), Color.parseColor(getSecBgColor()), Color.parseColor(getPriBgColor()) }));

        lv = (PullToRefreshListView) locatorContainer.findViewById(R.id.locator_list);

        TextView t = (TextView) locatorContainer.findViewById(R.id.pull_to_refresh_text);
        if (t != null)
            t.setTextColor(Color.parseColor(getPriFontColor()));
        t = (TextView) locatorContainer.findViewById(R.id.pull_to_refresh_sub_text);
        if (t != null)
            t.setTextColor(Color.parseColor(getPriFontColor()));

        View r = locatorContainer.findViewById(R.id.pull_to_refresh_header);
        if (r != null)
            r.setBackgroundColor(Color.TRANSPARENT);
        r = locatorContainer.findViewById(R.id.pull_header);
        if (r != null)
            r.setBackgroundColor(Color.TRANSPARENT);

        // The adapter is replaced in RefreshTask. The text watcher always uses the current field
        // value.
        adapter = new StoreAdapter(getStores(), getPriFontColor(), getSecFontColor(), getPriBgColor(), getSecBgColor());
        lv.getRefreshableView().setAdapter(adapter);

        mapContainer = (ViewGroup) locatorContainer.findViewById(R.id.contact_mapview_container);

        // The map lives in a child fragment inside mapContainer and starts hidden, so the list
        // shows first.
        mMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(mapContainer.getId(), mMapFragment);
        fragmentTransaction.commit();

        mapContainer.setVisibility(View.GONE);


        ArrayList<ActionBar.Action> list = new ArrayList<ActionBar.Action>();

        // The search action is added first. The map toggle relies on this when it removes the
        // action at index 0.
        list.add(new ActionBar.SearchAction(new BitmapDrawable(Utils.getResources(), Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_search), Color.parseColor(getPriFontColor()))), Color.parseColor(getPriFontColor()), filterTextWatcher));

        // Works as a toggle. Its icon shows the view you switch to: the locator icon while the
        // list shows, and the list icon while the map shows.
        list.add(new ActionBar.Action() {
            @Override
            public int getColor() {
                return Color.parseColor(getPriFontColor());
            }

            @Override
            public void performAction(View view) {
                // Switching to the map redraws the markers from the current stores before the map
                // becomes visible.
                if (mapContainer.getVisibility() == View.GONE) {
                    populateMapView(getStores());
                    // If Play services are not available, the platform error dialog is shown, but
                    // the map container is still made visible.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()), getActivity(), 0);
                        if (dialog != null)
                            dialog.show();
                    }
                    mapContainer.setVisibility(View.VISIBLE);

                    // Drops the search action while the map is up, so filtering cannot run against
                    // a hidden list.
                    if (getApplication().getLayout().equals("tabbar"))
                        FragTabActivity.actionBar.removeActionAt(0);
                    else
                        FragMenuActivity.actionBar.removeActionAt(0);

                    locatorContainer.findViewById(R.id.locator_list).setVisibility(View.GONE);
                    ((ImageButton)view.findViewById(R.id.actionbar_item)).setImageBitmap(Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_list), Color.parseColor(getPriFontColor())));
                } else {
                    mapContainer.setVisibility(View.GONE);
                    locatorContainer.findViewById(R.id.locator_list).setVisibility(View.VISIBLE);
                    ((ImageButton)view.findViewById(R.id.actionbar_item)).setImageBitmap(Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_locator), Color.parseColor(getPriFontColor())));
                    // The search action, removed with the map, comes back before this toggle.
                    ActionBar bar = getApplication().getLayout().equals("tabbar") ? FragTabActivity.actionBar : FragMenuActivity.actionBar;
                    // Rebuilding from getActions puts back every action registered with
                    // setActions, in its original order.
                    bar.removeAllActions();
                    for (ActionBar.Action action : getActions())
                        bar.addAction(action);
                }
            }

            @Override
            public Drawable getDrawable() {
                // Chooses the icon from the current visibility, so a redrawn action bar matches
                // the toggle state.
                if (mapContainer.getVisibility() == View.GONE) {
                    return new BitmapDrawable(Utils.getResources(), Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_locator), Color.parseColor(getPriFontColor())));
                } else {
                    return new BitmapDrawable(Utils.getResources(), Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_list), Color.parseColor(getPriFontColor())));
                }
            }
        });

        setActions(list);

        lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                FragmentTransaction ft = getFragmentManager().beginTransaction();

                // Detaches, rather than replaces, the fragment in realtabcontent. This keeps the
                // fragment in the manager, so Back reattaches it with its state.
                ft.detach(getFragmentManager().findFragmentById(R.id.realtabcontent));

                LocatorShopDetails newFrag = new LocatorShopDetails();
                newFrag.setStore((Store) parent.getItemAtPosition(position));

                ft.addToBackStack(null);
                ft.add(R.id.realtabcontent, newFrag, "storeDetailsFragment");
                ft.commit();
                getFragmentManager().executePendingTransactions();
            }
        });

        // The refresh runs RefreshTask, which rebuilds the view from the stores already held
        // instead of loading new ones.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Do work to refresh the list here.
                new RefreshTask().execute();
            }
        });

        return locatorContainer;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is changed only when a city name was set.
        if (cityName != null) {
            ActionBar bar = getApplication().getLayout().equals("tabbar") ? FragTabActivity.actionBar : FragMenuActivity.actionBar;
            // Only the first resume finds the title shown before the city's.
            if (oldHeader == null)
                oldHeader = bar.getTitle();
            bar.setTitle(cityName);
        }
        // An empty container means the child map fragment is gone, so a new one is added before
        // any map use.
        if (mapContainer.getChildCount() == 0) {
            mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(mapContainer.getId(), mMapFragment);
            fragmentTransaction.commit();
        }

        // Keeps the map hidden while the list is showing. Otherwise it redraws the markers for the
        // current stores.
        if (locatorContainer.findViewById(R.id.locator_list).getVisibility() == View.VISIBLE) {
            mapContainer.setVisibility(View.GONE);
        } else {
            populateMapView(getStores());
        }
    }

    /**
     * getMap can return null when the map is not ready. In that case nothing is drawn.
     */
    void populateMapView(ArrayList<Store> stores) {
        GoogleMap map = mMapFragment.getMap();
        // check if map is created successfully or not
        if (map != null)
        {
            // Clears old markers first, so repeated calls do not stack duplicate markers.
            map.clear();
            map.setOnInfoWindowClickListener (new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(final Marker marker)
                {
                    // Posts the lookup to the handler, so the fragment transaction runs outside
                    // the map's callback.
                    Utils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Store location = null;

                            // A store is matched by title and address, the only data a marker
                            // carries. The first match wins, so two stores with the same title and
                            // address both open the first.
                            for (Store s : getStores())
                                if (marker.getTitle().equals(s.getTitle()) && marker.getSnippet().equals(s.getAddress()))
                                {
                                    location = s;
                                    break;
                                }

                            if (location != null) {

                                FragmentTransaction ft = getFragmentManager().beginTransaction();

                                LocatorShopDetails newFrag = new LocatorShopDetails();
                                newFrag.setStore(location);

                                ft.addToBackStack(null);
                                ft.replace(R.id.realtabcontent, newFrag, "storeDetailsFragment");
                                ft.commit();
                                getFragmentManager().executePendingTransactions();
                            }
                        }
                    });
                }
            });

            ArrayList<LatLng> list =  new ArrayList<LatLng>();

            // Each store gives one non-draggable marker. Its title and snippet are the keys that
            // the info-window lookup above matches on.
            for (Store s:getStores()){
                LatLng point = new LatLng(s.getLatitude(), s.getLongitude());
                list.add(point);

                map.addMarker(new MarkerOptions().draggable(false).position(point).title(s.getTitle()).snippet(s.getAddress()));
            }

            // Moves the camera to the centroid of all store points, with the positioning left to
            // Utils.moveToCentroid.
            Utils.moveToCentroid(map, list);
        }
    }

    @Override
    public void onDestroyView()
    {
        // oldHeader is set only when a city name was shown. Otherwise the title is left as it is.
        if (oldHeader != null)
            (getApplication().getLayout().equals("tabbar") ? FragTabActivity.actionBar : FragMenuActivity.actionBar).setTitle(oldHeader);

        super.onDestroyView();
    }

    /**
     * Must be called before onCreateView, because the adapter is built there from this list.
     */
    public void setStores(ArrayList<Store> stores){
        this.stores = stores;
    }

    public ArrayList<Store> getStores() {
        return stores;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getSearchPlaylistId() {
        return searchPlaylistId;
    }

    public void setSearchPlaylistId(int searchPlaylistId) {
        this.searchPlaylistId = searchPlaylistId;
    }

    /**
     * Each keystroke does two things: the adapter filters locally at once, and a remote search
     * starts for the whole text.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any new text hides the previous search's results bar, since those hits no longer
            // match.
            searchResultsView.setVisibility(View.GONE);
            adapter.getFilter().filter(s);
            // Cancels the search still running, so only the newest text can show results. A
            // cancelled AsyncTask does not call onPostExecute.
            if (searchTask != null)
            {
                searchTask.cancel(true);
                searchTask = null;
            }

            // Clearing the box starts no search, and the bar stays hidden.
            if (s != null && s.length() > 0)
            {
                searchTask = new SearchTask();
                searchTask.execute(s.toString());
            }
        }
    };

    /**
     * Holds the single search in flight, which is replaced on each text change.
     */
    private SearchTask searchTask;

    private class SearchTask extends AsyncTask<String, Object, Object> {

        /**
         * Recurses into nested playlists, so stores at any depth are gathered into one flat list,
         * in order.
         */
        private ArrayList<Store> getFromPlayList(PaasPlaylist list)
        {
            ArrayList<Store> ret = new ArrayList<Store>();
            for (AbsContent entry:list.getContents())
                if (entry instanceof PaasContent)
                    ret.add(new Store((PaasContent) entry));
                else if (entry instanceof PaasPlaylist)
                    ret.addAll(getFromPlayList((PaasPlaylist)entry));

            return  ret;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (result != null)
            {
                // A null result, from any failure in doInBackground, shows nothing. So does an
                // empty result.
                final ArrayList<Store> res = getFromPlayList((PaasPlaylist)result);
                if (res.size() > 0)
                {
                    // Puts the hit count into the string resource in place of "_number_". For
                    // example, 3 hits give that text with "3" in it, underlined and bold so it
                    // reads as a link.
                    SpannableString text = new SpannableString(Utils.getContext().getText(R.string.locator_search_results).toString().replace("_number_", "" + res.size()));
                    text.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    searchResultsView.setText(text);

                    searchResultsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchResultsView.setVisibility(View.GONE);
                            // Tapping the bar swaps the list's entries for the remote hits,
                            // instead of the locally filtered stores.
                            adapter.setEntries(res);
                        }
                    });
                    searchResultsView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected Object doInBackground(String... params) {
            PaasPlaylist res = null;

            CharArrayWriter writer = new CharArrayWriter();

            ArrayList<com.ixberix.vidasana.utils.Pair<String, Object>> parameters = new ArrayList<com.ixberix.vidasana.utils.Pair<String, Object>>();

            try {
                // The query is URL-encoded here. If encoding fails, search_text is left out of the
                // request.
                parameters.add(new com.ixberix.vidasana.utils.Pair<String, Object>("search_text", URLEncoder.encode(params[0], "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            parameters.add(new com.ixberix.vidasana.utils.Pair<String, Object>("fields", "title"));
            parameters.add(new com.ixberix.vidasana.utils.Pair<String, Object>("format", "json"));

            try {
                parameters.add(new com.ixberix.vidasana.utils.Pair<String, Object>("access_token", CloudClient.getAccessToken()));
                // Sends a GET to the search_contents endpoint for the playlist id, and the
                // response body is written into the writer.
                CloudClient.makeRequest("GET", "playlists/" + searchPlaylistId + "/search_contents", parameters, writer);

                // Reads only the "playlists" object of the response into a PaasPlaylist.
                JSONObject jsonPlaylist = new JSONObject(writer.toString()).getJSONObject("playlists");
                res = PaasPlaylist.extractFromJson(jsonPlaylist);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every failure is caught above, so this returns null whenever the request or the
            // parsing fails.
            return res;
        }
    }

    /**
     * Does no background work. All of its effect is in onPostExecute, on the UI thread.
     */
    private class RefreshTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPostExecute(Object result) {

            // A new adapter drops any local filter or search results, and the list again shows
            // every held store.
            adapter = new StoreAdapter(getStores(), getPriFontColor(), getSecFontColor(), getPriBgColor(), getSecBgColor());
            lv.getRefreshableView().setAdapter(adapter);

            if (locatorContainer.findViewById(R.id.locator_list).getVisibility() == View.VISIBLE) {
                mapContainer.setVisibility(View.GONE);
            } else {
                populateMapView(getStores());
            }

            // Ends the pull-to-refresh spinner after the list and map have been rebuilt.
            lv.onRefreshComplete();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }
    }
}
