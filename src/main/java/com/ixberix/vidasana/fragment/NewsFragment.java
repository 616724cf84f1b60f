/*
 * Shows a news list loaded either from a feed address or, when the configured source is not a URL,
 * from a numbered playlist, and opens a tapped entry as an HTML page with share actions. init
 * reads an HTML template asset, fills its colour placeholders and strips the source prefix into
 * _url. onStart shows a progress dialog and runs GetDataTask: its doInBackground downloads the
 * feed to a cache file and parses it into rssItems, and its onPostExecute binds either the list or
 * the no-data view. onItemClick fills the remaining template placeholders from the chosen entry
 * and hands the page, with a share action, to a WvFragment. The time of the last download is kept
 * in the "settings" preferences under "newslastRefresh" and decides whether the cached copy is
 * reused.
 */
package com.ixberix.vidasana.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.aramobile.lib.ActionBar;
import com.aramobile.lib.ActionItem;
import com.aramobile.lib.PullToRefreshBase;
import com.aramobile.lib.PullToRefreshListView;
import com.aramobile.lib.QuickAction;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ixberix.vidasana.R;
import com.ixberix.vidasana.activities.FragMenuActivity;
import com.ixberix.vidasana.activities.FragTabActivity;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.NewsEntry;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.ui.adapters.DummyAdapter;
import com.ixberix.vidasana.ui.adapters.NewsListAdapter;
import com.ixberix.vidasana.utils.AlertHelper;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.xml.XMLHelper;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own row click listener, so taps on the pull-to-refresh list's rows arrive in
 * onItemClick.
 */
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView; onStart and GetDataTask use it without a null check, so both must run
     * after the view exists.
     */
    private PullToRefreshListView pullToRefreshView;

    /**
     * Null until the first load and replaced as a whole by each GetDataTask run, from the parsed
     * feed or from the playlist contents. Its size decides in onStart whether to reload or only
     * rebind.
     */
    private List<NewsEntry> rssItems;

    /**
     * Created lazily in onStart and reused for later loads; onPostExecute dismisses it.
     */
    private Dialog progressDialog;


    /**
     * Assigned only on the playlist path of doInBackground.
     */
    private PaasPlaylist playlist;

    /**
     * Page text with its colour placeholders already filled by init; the content placeholders are
     * filled per entry in onItemClick.
     */
    private String template = null;

    private String _url = null;

    /**
     * Set true once a feed has been parsed; it switches how entries are rendered and shared: feed
     * entries share their link, playlist entries share their text and media.
     */
    public boolean fromRSS = false;

    /**
     * Static, so every instance shares it; the code here only ever sets it to true, once any
     * loaded entry has a non-empty image URL, and passes it to each NewsListAdapter.
     */
    public static boolean showImages = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void init(PaasModule module) {
        // Runs the base setup first so this.module is available for the source lookup below.
        super.init(module);
        try {
            InputStream is = Utils.getContext().getAssets().open("template.html");
            CharArrayWriter w = new CharArrayWriter();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            // readLine drops line endings, so each line gets "\n" back before it is written.
            for (String tmp = null; (tmp = r.readLine()) != null; ) {
                w.write(tmp + "\n");
            }
            r.close();
            // Only the colour placeholders are replaced here; the title, story and media
            // placeholders stay for onItemClick.
            template = w.toString().replace("__PRIBGCOLOR__", getPriBgColor()).replace("__FONTPRIMARY__", getPriFontColor()).replace("__FONTSECONDARY__", getSecFontColor());
            w.flush();

            // Any exception in this block is swallowed, leaving template or _url null depending on
            // where it stopped.
            _url = this.module.getParam("source").getValue().toString().replace("@playlist/", "").replace("@rss/", "");

        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.frag_news, null);

        // Header texts take the primary font colour and the header backgrounds are made
        // transparent so the module background shows through.
        TextView t = (TextView) ret.findViewById(R.id.pull_to_refresh_text);
        if (t != null) {
            t.setTextColor(Color.parseColor(getPriFontColor()));
        }

        t = (TextView) ret.findViewById(R.id.pull_to_refresh_sub_text);
        if (t != null) {
            t.setTextColor(Color.parseColor(getPriFontColor()));
        }

        View header = ret.findViewById(R.id.pull_to_refresh_header);
        if (header != null) {
            header.setBackgroundColor(Color.TRANSPARENT);
        }
        header = ret.findViewById(R.id.pull_header);
        if (header != null) {
            header.setBackgroundColor(Color.TRANSPARENT);
        }


        pullToRefreshView = ((PullToRefreshListView) ret.findViewById(R.id.news_list));
        // A pull always forces a download, because doInBackground treats any argument as a forced
        // refresh.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetDataTask().execute(true);
            }
        });

        pullToRefreshView.setTextColor(Color.parseColor(getPriFontColor()));

        pullToRefreshView.getRefreshableView().setOnItemClickListener(this);
        pullToRefreshView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
        pullToRefreshView.setBackgroundColor(Color.TRANSPARENT);


        return ret;
    }

    /**
     * Loads only when nothing is held yet; otherwise it rebinds the kept rssItems with a fresh
     * adapter, which covers returning from the details page without a network request.
     */
    public void onStart() {
        super.onStart();

        pullToRefreshView.setVisibility(View.VISIBLE);
        if (rssItems == null || rssItems.size() == 0) {
            if (progressDialog == null) {
                progressDialog = new AlertHelper(getActivity())
                        .enableAppViewerMode(false)
                        .setCancelable(false)
                        .setTitle(R.string.new_loading)
                        .setMessage(R.string.pleasewait)
                        .createProgress();
            }
            // The dialog is shown only on this initial load, not on pulls.
            if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
            // Passing true forces the download, so the one-day cache age is not consulted on this
            // path either.
            new GetDataTask().execute(true);
        } else {

            pullToRefreshView.getRefreshableView().setAdapter(
                    new NewsListAdapter(rssItems, getPriFontColor(), getSecFontColor(), getPriBgColor(), getSecBgColor(), showImages)
            );

        }

    }

    /**
     * Loads rssItems off the UI thread and binds them on it; the task returns nothing, so
     * onPostExecute reads the outcome from the fields.
     */
    private class GetDataTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // A null or empty list shows the no_data_container sibling and a DummyAdapter instead
            // of rows.
            if (rssItems != null && rssItems.size() > 0) {
                pullToRefreshView.setBackgroundColor(Color.TRANSPARENT);
                ((View) pullToRefreshView.getParent()).findViewById(R.id.no_data_container).setVisibility(View.GONE);
                pullToRefreshView.getRefreshableView().setAdapter(new NewsListAdapter(rssItems, getPriFontColor(), getSecFontColor(), getPriBgColor(), getSecBgColor(), showImages));
            } else {
                ((View) pullToRefreshView.getParent()).findViewById(R.id.no_data_container).setVisibility(View.VISIBLE);
                pullToRefreshView.getRefreshableView().setAdapter(new DummyAdapter());

            }

            // Ends the pull animation after both a pull and the initial load.
            pullToRefreshView.onRefreshComplete();
            try {
                // Dismissal is guarded by isShowing and getWindow, and any Throwable is caught, so
                // a failed dismissal only prints a trace.
                if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null)
                    progressDialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {

            // The download is forced when any parameter is passed, since && binds tighter than ||;
            // otherwise it runs when the last refresh is more than DAY_IN_MILLIS old. A stored
            // time of 0 makes the age exceed a day, so a first run downloads.
            try {
                BufferedReader in;

                // Download again when forced or when the cached feed is older than a day
                boolean check = params != null && params.length > 0 || (System.currentTimeMillis() - getLastRefreshTimeStamp() > DateUtils.DAY_IN_MILLIS);
                // The cache file is named by the MD5 of _url, so each source keeps its own copy
                // and the same file is found again on later runs.
                File cache = new File(Utils.getContext().getCacheDir(), Utils.md5(_url));

                if (check || !cache.exists()) {
                    URL url;
                    // A bare playlist id such as "42" throws MalformedURLException here, before
                    // any file is touched, and is handled by the playlist branch below.
                    url = new URL(_url);

                    in = new BufferedReader(
                            new InputStreamReader(url.openStream()));

                    // The old copy is removed only after openStream succeeded, so a connection
                    // failure leaves the previous copy for the IOException branch.
                    if (cache.exists()) cache.delete();
                    cache.createNewFile();

                    FileWriter out = new FileWriter(cache);

                    String inputLine;
                    try {
                        // The finally block closes both streams even when a read fails midway.
                        while ((inputLine = in.readLine()) != null)
                            out.write(inputLine + "\n");
                    } finally {
                        out.close();
                        in.close();
                    }
                    // Saved only after a complete copy, so a failed download keeps the previous
                    // age.
                    setLastRefreshTimeStamp(System.currentTimeMillis());
                }

                // Parsing always reads the cache file, whether it was just downloaded or reused.
                rssItems = XMLHelper.parseFeed(new FileInputStream(cache));

                // showImages is raised if any entry has an image and is never lowered here.
                for (NewsEntry n : rssItems) if (n.getImageUrl() != null && n.getImageUrl().length() > 0) showImages = true;

                fromRSS = true;
            } catch (MalformedURLException e) {
                // The source is not a URL, so it is treated as a playlist id
                try {
                    // A non-numeric source makes parseInt throw, which is caught below and leaves
                    // rssItems as it was.
                    playlist = new PaasPlaylist(Integer.parseInt(_url));
                    if (playlist != null) {
                        rssItems = new ArrayList<>();

                        for (AbsContent c : playlist.getContents()) {
                            // Only PaasContent items become entries; other content kinds are
                            // skipped. fromRSS is not set on this path.
                            if (c instanceof PaasContent) {
                                NewsEntry n = new NewsEntry((PaasContent) c);
                                rssItems.add(n);

                                if (n.getImageUrl() != null && n.getImageUrl().length() > 0) showImages = true;
                            }

                        }
                    }
                } catch (Exception e1) {}
            } catch (IOException e) {
                // Fall back to the cached feed
                File cache = new File(Utils.getContext().getCacheDir(), Utils.md5(_url));
                // Without a cached copy rssItems keeps its previous value, so onPostExecute shows
                // the list already loaded or the no-data view.
                if (cache.exists())
                    try {
                        rssItems = XMLHelper.parseFeed(new FileInputStream(cache));

                        for (NewsEntry n : rssItems) if (n.getImageUrl() != null && n.getImageUrl().length() > 0) showImages = true;

                        fromRSS = true;
                    } catch (IOException e1) {
                    }

            } catch (IllegalArgumentException | NullPointerException ignored) {
            }
            // The result is unused; onPostExecute reads rssItems instead.
            return null;
        }

    }


    /**
     * Builds the detail page from the template and swaps it into realtabcontent in place of this
     * fragment, on the back stack so Back returns to the list.
     */
    public void onItemClick(AdapterView<?> parent, View content, int position,
                            long id) {

        final NewsEntry entry = (NewsEntry) parent.getItemAtPosition(position);

        // The title is set on a static action bar of the host activity the app layout selects:
        // "tabbar" picks FragTabActivity, anything else FragMenuActivity.
        if (getApplication().getLayout().equals("tabbar"))
            FragTabActivity.actionBar.setTitle(R.string.details_title);
        else FragMenuActivity.actionBar.setTitle(R.string.details_title);

        // The description placeholder is emptied; the description text is placed in the story
        // placeholder further down instead.
        String story = template.replace("__DESCRIPTION_PLACEHOLDER__", "");

        // "tp:" matches both "http:" and "https:" after lower-casing, so only such video URLs are
        // embedded; an address ending in ".MP4" lower-cases to "mp4" and gets a video tag, any
        // other address an iframe.
        if (entry.getVideoUrl() != null && entry.getVideoUrl().toLowerCase(Locale.US).contains("tp:")) {

            // Only these two video branches clear __THUMB_URL__; the other branches leave that
            // placeholder in the page.
            if (entry.getVideoUrl().toLowerCase(Locale.US).endsWith("mp4") || entry.getVideoUrl().toLowerCase(Locale.US).endsWith("3gp"))
                story = story.replace("__THUMB_URL__", "").replace("__MEDIA_PLACEHOLDER__", "<video controls='controls' onclick='this.play();'><source  type='video/mp4' src='" + entry.getVideoUrl() + "' /> Your browser does not support html5 </video>");
            else
                story = story.replace("__THUMB_URL__", "").replace("__MEDIA_PLACEHOLDER__", "<iframe src='" + entry.getVideoUrl() + "' webkitAllowFullScreen='true' mozallowfullscreen='true' allowfullscreen='true'></iframe>");

        } else if (entry.getAudioUrl() != null) {
            // Audio wins over an image; its source type is taken from getMediaMime.
            story = story.replace("__MEDIA_PLACEHOLDER__", "<audio controls='controls'><source src='" + entry.getAudioUrl() + "' type='" + entry.getMediaMime() + "' /></audio>");
        } else if (entry.getImageUrl() != null) {
            // A broken image falls back to the bundled default icon through onerror; without any
            // media, playlist entries show that icon and feed entries show nothing.
            story = story.replace("__MEDIA_PLACEHOLDER__", "<img  src='" + entry.getImageUrl() + "' onerror='this.src=\"file:///android_asset/img_default_news_icon.png\"'/>");
        } else if (!fromRSS)
            story = story.replace("__MEDIA_PLACEHOLDER__", "<img style='height:auto;width:100%;max-height:100%' src='file:///android_asset/img_default_news_icon.png'/>");
        else
            story = story.replace("__MEDIA_PLACEHOLDER__", "");


        // A null title becomes empty; the story is the description plus a newline followed by the
        // story, each part dropped when null, so description "A" and story "B" give "A\nB".
        story = story.
                replace("__TITLE_PLACEHOLDER__",
                        entry.getTitle() == null ? "" : entry
                                .getTitle())
                .replace(
                        "__STORY_PLACEHOLDER__",
                        ((entry.getDescription() == null) ? ""
                                : entry.getDescription() + "\n")
                                + ((entry.getStory() == null) ? "" : entry
                                .getStory()));

        FragmentTransaction ft = getFragmentManager()
                .beginTransaction();

        WvFragment newFrag = new WvFragment();

        // The share action is handed to the details fragment through setActions and drawn in its
        // action bar.
        ArrayList<ActionBar.Action> actions = new ArrayList<>();
        actions.add(new ActionBar.Action() {

            // These ids are given to the ActionItems and matched in the click switch below.
            private final int ID_FACEBOOK = 1;
            private final int ID_TWITTER = 2;
            private final int ID_MAIL = 3;
            private final int ID_ALL = 4;

            @Override
            public void performAction(View view) {
                // Four share targets are shown in a popup anchored to the tapped action view.
                ActionItem fb = new ActionItem(ID_FACEBOOK, "Facebook", getResources().getDrawable(R.drawable.btn_share_facebook));
                ActionItem twit = new ActionItem(ID_TWITTER, "Twitter", getResources().getDrawable(R.drawable.btn_share_twitter));
                ActionItem email = new ActionItem(ID_MAIL, view.getContext().getString(R.string.email), getResources().getDrawable(R.drawable.btn_share_email));
                ActionItem more = new ActionItem(ID_ALL, view.getContext().getString(R.string.more), getResources().getDrawable(R.drawable.btn_more));

                final QuickAction mQuickAction = new QuickAction(view.getContext());
                mQuickAction.addActionItem(fb);
                mQuickAction.addActionItem(twit);
                mQuickAction.addActionItem(email);
                mQuickAction.addActionItem(more);

                mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction quickAction, final int pos, int actionId) {
                        switch (actionId) {
                            case ID_FACEBOOK:
                                // Feed entries share only their link; playlist entries share
                                // title, text and a media URL.
                                if (fromRSS) {
                                    Log.e("entry url", entry.getUrl() + "");
                                    Utils.postFB(null, entry.getUrl(), null, null, getActivity(), new Facebook.DialogListener() {

                                        @Override
                                        public void onComplete(Bundle values) {
                                            if (values.size() > 0) {
                                                Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_succeed_msg, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFacebookError(FacebookError e) {
                                            Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onError(DialogError e) {
                                            Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onCancel() {
                                            Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    String imageUrl;
                                    // A non-empty video URL goes in the image slot; otherwise the
                                    // image URL is used.
                                    if (entry.getVideoUrl() != null && entry.getVideoUrl().length() != 0)
                                        imageUrl = entry.getVideoUrl();
                                    else imageUrl = entry.getImageUrl();

                                    // The story is preferred over the description.
                                    String description = (entry.getStory() == null) ? entry.getDescription() : entry.getStory();
                                    // Html.fromHtml turns the title into plain text, dropping its
                                    // markup.
                                    String title = Html.fromHtml(entry.getTitle()).toString();


                                    Utils.postFB(title, null, description, imageUrl, getActivity(), new Facebook.DialogListener() {

                                        @Override
                                        public void onComplete(Bundle values) {
                                            if (values.size() > 0) {
                                                Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_succeed_msg, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFacebookError(FacebookError e) {
                                            Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onError(DialogError e) {
                                            Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onCancel() {
                                            Toast.makeText(Utils.getContext(), R.string.facebook_confirmation_dialog_error_msg, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                break;

                            case ID_TWITTER:
                                // Collects the tweet text.
                                String url = "";
                                String title = Html.fromHtml(entry.getTitle()).toString();

                                if (fromRSS) {

                                    // Starts as the raw link, or "" when there is none; if
                                    // urlShorten throws, that value is kept.
                                    String shortUrl = entry.getUrl() == null ? "" : entry.getUrl();
                                    try {
                                        shortUrl = Utils.urlShorten(entry.getUrl());
                                    } catch (Exception e) {
                                    }

                                    url += title + " ";
                                    // Cuts the text so text plus link stays near 140 characters:
                                    // with a 20-character link, a 130-character text is cut to
                                    // 115, then " ... " (5) and the link (20) make 140.
                                    if (url.length() > 135 - shortUrl.length())
                                        url = url.substring(0, 135 - shortUrl.length()) + " ... ";

                                    url += shortUrl;
                                } else {
                                    // Playlist tweets carry the title, a newline and the
                                    // plain-text story, or else the description.
                                    url += title + "\n";
                                    if (entry.getStory() != null) {
                                        url += Html.fromHtml(entry.getStory()).toString();
                                    } else if (entry.getDescription() != null)
                                        url += Html.fromHtml(entry.getDescription()).toString();

                                    String shortUrl = "";
                                    // The link is chosen from video, then image, then page URL.
                                    if (entry.getVideoUrl() != null)
                                        shortUrl = entry.getVideoUrl();
                                    else if (entry.getImageUrl() != null)
                                        shortUrl = entry.getImageUrl();
                                    else if (entry.getUrl() != null)
                                        shortUrl = entry.getUrl();
                                    try {
                                        shortUrl = Utils.urlShorten(shortUrl);
                                    } catch (Exception e) {
                                    }

                                    if (url.length() > 135 - shortUrl.length()) {
                                        url = url.substring(0, 135 - shortUrl.length()) + " ... ";
                                    }
                                    url += shortUrl;
                                }
                                Utils.tweet(getActivity(), url);
                                break;
                            case ID_MAIL:

                                String message;
                                // The story is preferred over the description as the mail body.
                                if (entry.getStory() != null) {
                                    message = entry.getStory() + "\n";
                                } else {
                                    message = entry.getDescription() + "\n";
                                }
                                // Feed entries get an anchor to their page; playlist entries get
                                // an embedded video or image followed by a visible link to it.
                                if (fromRSS) {
                                    message += "<a href='" + entry.getUrl() + "'></a>";
                                } else if (entry.getVideoUrl() != null) {
                                    message += "<iframe src='" + entry.getVideoUrl() + "' webkitallowfullscreen='true' mozallowfullscreen='true' allowfullscreen='true' ></iframe>\n"
                                            + "<a href='" + entry.getVideoUrl() + "'>" + entry.getVideoUrl() + "</a>";
                                } else if (entry.getImageUrl() != null) {
                                    message += "<img style='height:auto;width:100%;max-height:100%' src='" + entry.getImageUrl() + "' />\n"
                                            + "<a href='" + entry.getImageUrl() + "'>" + entry.getImageUrl() + "</a>";
                                }

                                // The message/rfc822 type targets mail apps; both text extras
                                // carry the message converted by Html.fromHtml.
                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
                                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><head></head><body>" + message + "</body></html>"));
                                emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml("<html><head></head><body>" + message + "</body></html>"));
                                startActivity(Intent.createChooser(emailIntent, null));

                                break;
                            // Builds the same message as the mail case and sends it through the
                            // same chooser.
                            case ID_ALL:

                                String finalMessage;
                                if (entry.getStory() != null) {
                                    finalMessage = entry.getStory() + "\n";
                                } else {
                                    finalMessage = entry.getDescription() + "\n";
                                }
                                if (fromRSS) {
                                    finalMessage += "<a href='" + entry.getUrl() + "'></a>";
                                } else if (entry.getVideoUrl() != null) {
                                    finalMessage += "<iframe src='" + entry.getVideoUrl() + "' webkitallowfullscreen='true' mozallowfullscreen='true' allowfullscreen='true' ></iframe>\n"
                                            + "<a href='" + entry.getVideoUrl() + "'>" + entry.getVideoUrl() + "</a>";
                                } else if (entry.getImageUrl() != null) {
                                    finalMessage += "<img style='height:auto;width:100%;max-height:100%' src='" + entry.getImageUrl() + "' />\n"
                                            + "<a href='" + entry.getImageUrl() + "'>" + entry.getImageUrl() + "</a>";
                                }

                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("message/rfc822");
                                i.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
                                i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><head></head><body>" + finalMessage + "</body></html>"));
                                i.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml("<html><head></head><body>" + finalMessage + "</body></html>"));
                                startActivity(Intent.createChooser(i, null));

                                break;
                            default:
                                break;
                        }
                    }
                });
                mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                // Shows the popup under the action view with the grow-from-centre animation.
                mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
                mQuickAction.show(view);
            }

            @Override
            public Drawable getDrawable() {
                // Recolours the share icon with the primary font colour each time it is requested.
                return new BitmapDrawable(Utils.getResources(), Utils.changeColor(BitmapFactory.decodeResource(Utils.getResources(), R.drawable.ico_share), Color.parseColor(BaseFragment.getPriFontColor())));
            }

            @Override
            public int getColor() {
                return Color.parseColor(BaseFragment.getPriFontColor());
            }
        });


        newFrag.setActions(actions);

        newFrag.setData(story);

        // Added to the back stack so Back restores the list; executePendingTransactions then runs
        // the replacement at once instead of later.
        ft.addToBackStack(null);
        ft.replace(R.id.realtabcontent, newFrag, "webDetailsFragment");
        ft.commit();
        this.getFragmentManager()
                .executePendingTransactions();

    }

    /**
     * Saved in the "settings" preferences; nothing is written when no activity is attached.
     */
    public void setLastRefreshTimeStamp(long timeStamp) {
        final Activity context = getActivity();
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sharedPref.edit();
            ed.putLong("newslastRefresh", timeStamp);
            // commit writes synchronously; its caller here is doInBackground, which runs off the
            // UI thread.
            ed.commit();
        }

    }

    /**
     * Returns 0 when no time was stored or no activity is attached, which makes the cache count as
     * older than a day.
     */
    public long getLastRefreshTimeStamp() {

        final Activity context = getActivity();
        if (context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            return sharedPref.getLong("newslastRefresh", 0);
        }
        return 0;

    }

}
