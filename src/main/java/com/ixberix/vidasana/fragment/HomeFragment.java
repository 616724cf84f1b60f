/*
 * Home screen fragment that shows a logo and, when the module's headlines parameter is "1", a
 * short list of news entries loaded from a feed address or a playlist id. init resolves the
 * source, picks the logo and loads the HTML detail template; onStart shows a progress dialog when
 * headlines are on and runs GetDataTask, whose background step downloads the feed into a cache
 * file (forced by pull-to-refresh, otherwise at most once per 24 hours) and whose main-thread step
 * builds the list, rescales the logo and dismisses the dialog. The fields rssItems and fromRSS
 * carry the loaded entries and their origin between the task, onCreateView and the click handler.
 * Tapping an entry fills the template into a page shown in a WvFragment with a share menu, while
 * lifecycle methods toggle the host activity's static action bar.
 */
package com.ixberix.vidasana.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Home fragment showing the logo and the featured news.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Upper bound on how many entries the home list shows; both list-building paths use
     * min(rssItems.size(), NEWS_NUMBER), so 10 items give a list of 4 and 3 items give a list of
     * 3.
     */
    private static int NEWS_NUMBER = 4;
    /**
     * Set to true by GetDataTask whenever the cached feed file is parsed, and left unchanged when
     * the source is a playlist. While true every entry counts as featured, the detail page leaves
     * the media slot empty when an entry has no media, and every share option sends the entry link
     * instead of its media.
     */
    public boolean fromRSS = false;
    /**
     * Playlist built from the numeric source id when that id is not a URL; only GetDataTask
     * assigns it.
     */
    private PaasPlaylist playlist;
    private String _url;
    /**
     * Address given to Utils.fetchImage in onCreateView: the splash image by default, the app logo
     * when headlines are on.
     */
    private String _imgUrl;
    /**
     * Pull-to-refresh list that holds the featured entries; hidden in onPostExecute when no items
     * arrived and headlines are off.
     */
    private PullToRefreshListView homeList;
    private ImageView homeLogo;
    /**
     * Created once in onStart and reused on later starts; dismissed at the end of onPostExecute.
     */
    private Dialog progressDialog;
    /**
     * Contents of assets/template.html with the colour placeholders already replaced; onItemClick
     * fills the remaining placeholders for each tapped entry.
     */
    private String template;
    /**
     * True only when the module's headlines parameter equals "1"; it decides whether onStart shows
     * the progress dialog and whether onPostExecute turns the screen into a full-size logo when no
     * items arrived.
     */
    private boolean hasNews = false;
    /**
     * Entries written by GetDataTask on its worker thread and read by onCreateView and
     * onPostExecute on the main thread. As a fragment field it outlives the view, so a recreated
     * view can build its list at once from the last load.
     */
    public List<NewsEntry> rssItems;

    @Override
    protected void init(PaasModule module) {
        super.init(module);
        _imgUrl = getApplication().getSplashImg();
        if (module.getParam("headlines") != null
                && module.getParam("headlines").getValue().equals("1")) {
            hasNews = true;

            // If the news module or its source parameter is missing, _url keeps its earlier value,
            // which is null on a first call.
            PaasModule news = PaasModule.get("news");
            _imgUrl = getApplication().getLogo();
            if (news != null && news.getParam("source") != null)
                _url = news.getParam("source").getValue().toString().replace("@playlist/", "")
                        .replace("@rss/", "");
        }
        // The template is read once per fragment instance; because the guard tests for null, a
        // read that throws leaves it null and the next init call tries again.
        if (template == null)
            try {

                InputStream is = Utils.getContext().getAssets().open("template.html");

                // Lines are joined back with "\n" because readLine drops the line terminators.
                CharArrayWriter w = new CharArrayWriter();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                String tmp;
                while ((tmp = r.readLine()) != null) {
                    w.write(tmp + "\n");
                }
                r.close();

                template = w.toString();

                // Only the three colour placeholders are filled here; the per-entry placeholders
                // for media, title and story are left for onItemClick.
                template = template
                        .replace("__PRIBGCOLOR__", getPriBgColor())
                        .replace("__FONTPRIMARY__", getPriFontColor())
                        .replace("__FONTSECONDARY__", getSecFontColor());
                w.flush();

            } catch (IOException e1) {
            }
    }

    /**
     * Inflates the layout, themes the pull-to-refresh header, wires the click and refresh
     * listeners and, when rssItems already holds entries from an earlier load, builds the list
     * immediately instead of waiting for GetDataTask.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ViewGroup ret = (ViewGroup) inflater.inflate(R.layout.frag_home, null);
        homeList = (PullToRefreshListView) ret.findViewById(R.id.home_list);
        homeLogo = (ImageView) ret.findViewById(R.id.home_logo);
        // The logo stays hidden until onPostExecute has run and possibly rescaled it.
        homeLogo.setVisibility(View.GONE);

        // Each header lookup is null-checked, so a layout without one of these views is still
        // accepted; found views are tinted with the primary font colour or given a transparent
        // background.
        TextView t = (TextView) ret.findViewById(R.id.pull_to_refresh_text);
        if (t != null)
            t.setTextColor(Color.parseColor(getPriFontColor()));

        t = (TextView) ret.findViewById(R.id.pull_to_refresh_sub_text);
        if (t != null)
            t.setTextColor(Color.parseColor(getPriFontColor()));

        View r = ret.findViewById(R.id.pull_to_refresh_header);
        if (r != null)
            r.setBackgroundColor(Color.TRANSPARENT);

        r = ret.findViewById(R.id.pull_header);
        if (r != null)
            r.setBackgroundColor(Color.TRANSPARENT);

        homeList.getRefreshableView().setOnItemClickListener(this);
        homeList.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
        homeList.setTextColor(Color.parseColor(getPriFontColor()));

        homeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing an argument makes the params of doInBackground non-empty, which forces a
                // fresh download regardless of the 24-hour rule.
                new GetDataTask().execute(true);
            }
        });

        // Tells NewsListAdapter whether to reserve room for pictures; on this path it turns true
        // only for entries actually placed in the list.
        boolean showImages = false;

        if (rssItems != null && rssItems.size() > 0) {
            homeList.setVisibility(View.VISIBLE);
            Log.e("homelist", "true");
            homeList.setBackgroundColor(Color.TRANSPARENT);

            // maxInfos is the smaller of the item count and NEWS_NUMBER.
            int maxInfos;
            if (rssItems.size() > NEWS_NUMBER) {
                maxInfos = NEWS_NUMBER;
            }
            else {
                maxInfos = rssItems.size();
            }

            Log.e("rssItem", "" + rssItems.size());
            ArrayList<NewsEntry> featured = new ArrayList<NewsEntry>();
            // Entries are scanned in order; with fromRSS every entry qualifies, so the first
            // maxInfos are taken, otherwise only entries flagged featured, still capped at
            // maxInfos.
            for (NewsEntry entry : rssItems) {
                if ((fromRSS || entry.isFeatured()) && featured.size() < maxInfos) {
                    Log.e("add", "feat");
                    featured.add(entry);

                    if (entry.getImageUrl() != null && entry.getImageUrl().length() > 0) {
                        showImages = true;
                    }
                }
            }
            Log.e("featured size", "" + featured.size());
            if (featured.size() > 0)
                homeList.getRefreshableView().setAdapter(
                        new NewsListAdapter(featured, getPriFontColor(),
                                getSecFontColor(), getPriBgColor(), getSecBgColor(), showImages));
            else {
                // Fallback when no entry is featured: the first maxInfos entries are shown
                // instead, so 6 unflagged playlist items yield items 0 to 3.
                for (int i = 0; i < maxInfos; i++) {
                    featured.add(rssItems.get(i));

                    if (rssItems.get(i).getImageUrl() != null
                            && rssItems.get(i).getImageUrl().length() > 0) {
                        showImages = true;
                    }
                }
                homeList.getRefreshableView().setAdapter(
                        new NewsListAdapter(featured, getPriFontColor(),
                                getSecFontColor(), getPriBgColor(), getSecBgColor(), showImages));
                Log.e("featured", "" + featured.size());
            }

        }

        // In the tabbar layout the static action bar of FragTabActivity is hidden while home is
        // shown; onPause and onDestroyView make it visible again.
        if (getApplication().getLayout().equals("tabbar")) {
            FragTabActivity.actionBar.setVisibility(View.GONE);
        }

        // Loads _imgUrl into the logo view; onPostExecute later reads that drawable back as a
        // BitmapDrawable to scale it.
        Utils.fetchImage(_imgUrl, homeLogo, false);

        return ret;
    }

    /**
     * Hides the tab action bar again on return, since onPause made it visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getApplication().getLayout().equals("tabbar")) {
            FragTabActivity.actionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the action bar of whichever host layout is active once the home view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getApplication().getLayout().equals("tabbar")) {
            FragTabActivity.actionBar.setVisibility(View.VISIBLE);
        }
        else {
            FragMenuActivity.actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same restore as onDestroyView, so a screen opened on top of home, such as the detail page,
     * gets a visible action bar.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getApplication().getLayout().equals("tabbar")) {
            FragTabActivity.actionBar.setVisibility(View.VISIBLE);
        }
        else {
            FragMenuActivity.actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a load each time the fragment starts; without arguments the task downloads only when
     * the cache file is missing or the last refresh is over 24 hours old, and otherwise reparses
     * the cached file.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (hasNews) {
            // Built once and not cancelable, so the user waits for the load; onPostExecute
            // dismisses it.
            if (progressDialog == null)
                progressDialog = new AlertHelper(getActivity())
                        .setCancelable(false)
                        .setTitle(R.string.new_loading)
                        .setMessage(R.string.pleasewait)
                        .createProgress();
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        new GetDataTask().execute();

    }

    /**
     * Turns the tapped entry into a full HTML page from template and shows it in a WvFragment with
     * a single share action, replacing the home content and adding the change to the back stack so
     * Back returns here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final NewsEntry entry = (NewsEntry) adapterView.getItemAtPosition(position);

        // Generate view detail

        if (getApplication().getLayout().equals("tabbar")) {
            // The static action bar of the active host shows the details title while the page is
            // open.
            FragTabActivity.actionBar.setTitle(R.string.details_title);
        }
        else {
            FragMenuActivity.actionBar.setTitle(R.string.details_title);
        }

        // The description slot is always emptied because the description is merged into the story
        // body further down.
        String story = template.replace("__DESCRIPTION_PLACEHOLDER__", "");

        // Media slot priority is video, then audio, then image, then a default picture. The video
        // branch runs only when the lowercased address contains "tp:", as an "http:" address does;
        // other non-null video values fall through to the audio and image checks.
        if (entry.getVideoUrl() != null && entry.getVideoUrl().toLowerCase(Locale.US).contains("tp:")) {
            // Addresses ending in mp4 or 3gp are played with an HTML5 video tag; any other video
            // address is embedded in an iframe, and only that branch also clears __THUMB_URL__.
            if (entry.getVideoUrl().toLowerCase(Locale.US).endsWith("mp4")
                    || entry.getVideoUrl().toLowerCase(Locale.US).endsWith("3gp")) {
                story = story.replace("__MEDIA_PLACEHOLDER__",
                        "<video controls='controls' onclick='this.play();'>"
                                + "<source  type='video/mp4' src='" + entry.getVideoUrl()
                                + "' /> Your browser does not support html5 </video>");
            }
            else {
                story = story.replace("__THUMB_URL__", "").replace("__MEDIA_PLACEHOLDER__",
                        "<iframe src='" + entry.getVideoUrl()
                                + "' webkitallowfullscreen='true' mozallowfullscreen='true' allowfullscreen='true' ></iframe>");
            }
        }
        else if (entry.getAudioUrl() != null) {
            // The entry's mime type goes into the type attribute of the source tag.
            story = story.replace("__MEDIA_PLACEHOLDER__",
                    "<audio controls='controls'><source src='" + entry.getAudioUrl()
                            + "' type='" + entry.getMediaMime() + "' /></audio>");
        }
        else if (entry.getImageUrl() != null) {
            story = story
                    .replace(
                            "__MEDIA_PLACEHOLDER__",
                            "<img style='height:auto;width:100%;max-height:100%' src='"
                                    + entry.getImageUrl()
                                    + "' onerror='this.src=\"file:///android_asset/img_default_news_icon.png\"'/>");
        }
        else {
            // Without any media, playlist entries show the default icon while feed entries leave
            // the slot empty.
            if (!fromRSS)
                story = story
                        .replace(
                                "__MEDIA_PLACEHOLDER__",
                                "<img style='height:auto;width:100%;max-height:100%' src='file:///android_asset/img_default_news_icon.png'/>");
            else
                story = story.replace("__MEDIA_PLACEHOLDER__", "");

        }
        // A null title becomes an empty string so the placeholder text never shows.
        story = story.replace("__TITLE_PLACEHOLDER__",
                entry.getTitle() == null ? "" : entry.getTitle());
        // Body is the description plus a newline, then the story; a null description adds nothing,
        // not even the newline. Description "A" and story "B" give "A\nB", a null description and
        // story "B" give "B".
        String body = (entry.getDescription() == null ? "" : entry.getDescription() + "\n");
        body += (entry.getStory() == null ? "" : entry.getStory());
        story = story.replace("__STORY_PLACEHOLDER__", body);

        // The share action is attached before the transaction commits, and
        // executePendingTransactions makes the swap happen during this click rather than later.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        WvFragment newFrag = new WvFragment();
        ArrayList<ActionBar.Action> actions = new ArrayList<ActionBar.Action>();
        // performAction opens a QuickAction popup with Facebook, Twitter, email and "more" items;
        // the icon and colour follow the primary font colour.
        actions.add(
                new ActionBar.Action() {
                    // These ids are compile-time constants, which lets the switch below use them
                    // as case labels.
                    private final int ID_FACEBOOK = 1;
                    private final int ID_TWITTER = 2;
                    private final int ID_MAIL = 3;
                    private final int ID_ALL = 4;

                    @Override
                    public void performAction(View view) {
                        ActionItem fbItem = new ActionItem(ID_FACEBOOK, "Facebook",
                                getResources().getDrawable(
                                        R.drawable.btn_share_facebook));
                        ActionItem twitItem = new ActionItem(ID_TWITTER, "Twitter",
                                getResources().getDrawable(
                                        R.drawable.btn_share_twitter));
                        ActionItem mailItem = new ActionItem(ID_MAIL,
                                view.getContext().getString(R.string.email), getResources().getDrawable(
                                        R.drawable.btn_share_email));
                        ActionItem allItem = new ActionItem(
                                ID_ALL, view.getContext().getString(
                                        R.string.more),
                                getResources()
                                        .getDrawable(
                                                R.drawable.btn_more));
                        // The popup is anchored to the view of the action that was tapped.
                        QuickAction mQuickAction = new QuickAction(
                                view.getContext());
                        mQuickAction.addActionItem(fbItem);
                        mQuickAction.addActionItem(twitItem);
                        mQuickAction.addActionItem(mailItem);
                        mQuickAction.addActionItem(allItem);
                        mQuickAction
                                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            QuickAction quickAction,
                                            int pos, int actionId) {
                                        // Every branch works on the final entry captured from the
                                        // enclosing click.
                                        switch (actionId) {
                                            case ID_FACEBOOK:
                                                // Feed entries share only their link; playlist
                                                // entries share a plain title, text and a media
                                                // address.
                                                if (fromRSS) {
                                                    Utils.postFB(null, entry.getUrl(),
                                                            null,
                                                            null, getActivity(),
                                                            new Facebook.DialogListener() {

                                                                @Override
                                                                public void onComplete(
                                                                        Bundle values) {
                                                                    // A non-empty result bundle counts as a successful
                                                                    // post; an empty one, a Facebook error, a dialog
                                                                    // error or a cancel all show the error toast.
                                                                    if (values.size() > 0)
                                                                        Toast
                                                                                .makeText(
                                                                                        Utils.getContext(),
                                                                                        R.string.facebook_confirmation_dialog_succeed_msg,
                                                                                        Toast.LENGTH_LONG)
                                                                                .show();
                                                                    else
                                                                        Toast
                                                                                .makeText(
                                                                                        Utils.getContext(),
                                                                                        R.string.facebook_confirmation_dialog_error_msg,
                                                                                        Toast.LENGTH_LONG)
                                                                                .show();
                                                                }

                                                                @Override
                                                                public void onFacebookError(
                                                                        FacebookError e) {
                                                                    Toast
                                                                            .makeText(
                                                                                    Utils.getContext(),
                                                                                    R.string.facebook_confirmation_dialog_error_msg,
                                                                                    Toast.LENGTH_LONG)
                                                                            .show();
                                                                }

                                                                @Override
                                                                public void onError(
                                                                        DialogError e) {
                                                                    Toast
                                                                            .makeText(
                                                                                    Utils.getContext(),
                                                                                    R.string.facebook_confirmation_dialog_error_msg,
                                                                                    Toast.LENGTH_LONG)
                                                                            .show();
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    Toast
                                                                            .makeText(
                                                                                    Utils.getContext(),
                                                                                    R.string.facebook_confirmation_dialog_error_msg,
                                                                                    Toast.LENGTH_LONG)
                                                                            .show();
                                                                }
                                                            });
                                                }
                                                else {
                                                    // Prefers a non-empty video address, else the image
                                                    // address, which may itself be null.
                                                    String mediaUrl = entry.getVideoUrl() != null && entry.getVideoUrl().length() != 0 ? entry
                                                            .getVideoUrl()
                                                            : entry.getImageUrl();
                                                    // The story wins over the description when both are
                                                    // present.
                                                    String s = entry.getStory() == null ? entry
                                                            .getDescription() : entry.getStory();
                                                    // Html.fromHtml removes markup from the title so
                                                    // plain text is posted.
                                                    String entryTitle = Html.fromHtml(
                                                            entry.getTitle())
                                                            .toString();
                                                    Utils.postFB(entryTitle, null, s,
                                                            mediaUrl,
                                                            getActivity(),
                                                            new Facebook.DialogListener() {

                                                                @Override
                                                                public void onComplete(
                                                                        Bundle values) {
                                                                    if (values.size() > 0)
                                                                        Toast
                                                                                .makeText(
                                                                                        Utils.getContext(),
                                                                                        R.string.facebook_confirmation_dialog_succeed_msg,
                                                                                        Toast.LENGTH_LONG)
                                                                                .show();
                                                                    else
                                                                        Toast
                                                                                .makeText(
                                                                                        Utils.getContext(),
                                                                                        R.string.facebook_confirmation_dialog_error_msg,
                                                                                        Toast.LENGTH_LONG)
                                                                                .show();
                                                                }

                                                                @Override
                                                                public void onFacebookError(
                                                                        FacebookError e) {
                                                                    Toast
                                                                            .makeText(
                                                                                    Utils.getContext(),
                                                                                    R.string.facebook_confirmation_dialog_error_msg,
                                                                                    Toast.LENGTH_LONG)
                                                                            .show();
                                                                }

                                                                @Override
                                                                public void onError(
                                                                        DialogError e) {
                                                                    Toast
                                                                            .makeText(
                                                                                    Utils.getContext(),
                                                                                    R.string.facebook_confirmation_dialog_error_msg,
                                                                                    Toast.LENGTH_LONG)
                                                                            .show();
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    Toast
                                                                            .makeText(
                                                                                    Utils.getContext(),
                                                                                    R.string.facebook_confirmation_dialog_error_msg,
                                                                                    Toast.LENGTH_LONG)
                                                                            .show();
                                                                }
                                                            });
                                                }
                                                break;

                                            case ID_TWITTER:
                                                String text = "";
                                                String entryTitle = Html.fromHtml(
                                                        entry.getTitle()).toString();
                                                if (fromRSS) {
                                                    // Feed tweet: title, a space, then the link,
                                                    // shortened when Utils.urlShorten succeeds; if
                                                    // shortening throws, the unshortened link stays, or
                                                    // "" when the entry has none.
                                                    String tinyUrl = entry.getUrl() == null ? "" : entry.getUrl();
                                                    try {
                                                        tinyUrl = Utils.urlShorten(entry
                                                                .getUrl());
                                                    } catch (Exception e) {
                                                    }
                                                    text += entryTitle + " ";
                                                    // The text is cut to leave room for the link within
                                                    // 135 characters, followed by " ... ". A
                                                    // 20-character link and a 130-character title give
                                                    // 131 characters of text, above 115, so the tweet
                                                    // becomes 115 characters, " ... " and the link: 140
                                                    // in all.
                                                    if (text.length() > 135 - tinyUrl.length()) {
                                                        text = text.substring(0,
                                                                135 - tinyUrl.length()) + " ... ";
                                                    }
                                                    text += tinyUrl;
                                                }
                                                else {
                                                    // Playlist tweet: plain title, a newline, then the
                                                    // story or else the description, both with markup
                                                    // removed.
                                                    text = new StringBuilder(entryTitle)
                                                            .append("\n")
                                                            .toString();

                                                    if (entry.getStory() != null)
                                                        text += Html.fromHtml(entry.getStory())
                                                                .toString();
                                                    else if (entry.getDescription() != null)
                                                        text += Html.fromHtml(
                                                                entry.getDescription()).toString();

                                                    String tinyUrl = "";

                                                    // Link priority is video, then image, then the entry
                                                    // URL; it stays "" when none exists, and the same
                                                    // shortening and 135-character cut as the feed case
                                                    // follow.
                                                    if (entry.getVideoUrl() != null)
                                                        tinyUrl = entry.getVideoUrl();
                                                    else if (entry.getImageUrl() != null)
                                                        tinyUrl = entry.getImageUrl();
                                                    else if (entry.getUrl() != null)
                                                        tinyUrl = entry.getUrl();

                                                    try {
                                                        tinyUrl = Utils.urlShorten(tinyUrl);
                                                    } catch (Exception e) {
                                                    }

                                                    if (text.length() > 135 - tinyUrl.length()) {
                                                        text = text.substring(0,
                                                                135 - tinyUrl.length()) + " ... ";
                                                    }

                                                    text += tinyUrl;
                                                }
                                                Utils.tweet(getActivity(), text);
                                                break;

                                            case ID_MAIL:
                                                // Mail activity
                                                String emailText;

                                                // The story is preferred over the description for
                                                // the mail body, followed by a newline.
                                                if (entry.getStory() != null)
                                                    emailText = entry.getStory() + "\n";
                                                else
                                                    emailText = entry.getDescription() + "\n";

                                                // Feed entries get only an anchor to the entry URL;
                                                // other entries embed the video in an iframe plus a
                                                // visible link, or the image plus a link.
                                                if (fromRSS) {
                                                    emailText += "<a href='" + entry.getUrl()
                                                            + "'></a>";
                                                }
                                                else if (entry.getVideoUrl() != null) {
                                                    emailText += "<iframe src='"
                                                            + entry.getVideoUrl()
                                                            + "' webkitallowfullscreen='true' mozallowfullscreen='true' allowfullscreen='true' ></iframe>\n";
                                                    emailText += "<a href='" + entry.getVideoUrl()
                                                            + "'>" + entry.getVideoUrl() + "</a>";
                                                }
                                                else if (entry.getImageUrl() != null) {
                                                    emailText += "<img style='height:auto;width:100%;max-height:100%' src='"
                                                            + entry.getImageUrl() + "' />\n";
                                                    emailText += "<a href='" + entry.getImageUrl()
                                                            + "'>" + entry.getImageUrl() + "</a>";
                                                }
                                                // The chooser offers apps that accept message/rfc822
                                                // content, with the raw title as the subject.
                                                Intent i = new Intent(
                                                        Intent.ACTION_SEND);
                                                i.setType("message/rfc822");
                                                i.putExtra(
                                                        Intent.EXTRA_SUBJECT,
                                                        entry.getTitle());
                                                // The plain and HTML extras receive the same Spanned
                                                // from Html.fromHtml, so the html and body wrapper
                                                // tags are parsed away rather than sent as text.
                                                i.putExtra(
                                                        Intent.EXTRA_TEXT,
                                                        Html.fromHtml("<html><head></head><body>"
                                                                + emailText + "</body></html>"));

                                                i.putExtra(
                                                        Intent.EXTRA_HTML_TEXT,
                                                        Html.fromHtml("<html><head></head><body>"
                                                                + emailText + "</body></html>"));

                                                startActivity(Intent.createChooser(i, null));

                                                break;

                                            // Builds the same body and the same message/rfc822
                                            // intent as the email case, so both items send
                                            // identical content.
                                            case ID_ALL:
                                                // All shares
                                                String shareText;

                                                if (entry.getStory() != null)
                                                    shareText = entry.getStory() + "\n";
                                                else
                                                    shareText = entry.getDescription() + "\n";

                                                if (fromRSS) {
                                                    shareText += "<a href='" + entry.getUrl()
                                                            + "'></a>";
                                                }
                                                else if (entry.getVideoUrl() != null) {
                                                    shareText += "<iframe src='"
                                                            + entry.getVideoUrl()
                                                            + "' webkitallowfullscreen='true' mozallowfullscreen='true' allowfullscreen='true' ></iframe>\n";
                                                    shareText += "<a href='" + entry.getVideoUrl()
                                                            + "'>" + entry.getVideoUrl() + "</a>";
                                                }
                                                else if (entry.getImageUrl() != null) {
                                                    shareText += "<img style='height:auto;width:100%;max-height:100%' src='"
                                                            + entry.getImageUrl() + "' />\n";
                                                    shareText += "<a href='" + entry.getImageUrl()
                                                            + "'>" + entry.getImageUrl() + "</a>";
                                                }

                                                Intent j = new Intent(
                                                        Intent.ACTION_SEND);
                                                j.setType("message/rfc822");
                                                j.putExtra(
                                                        Intent.EXTRA_SUBJECT,
                                                        entry.getTitle());
                                                j.putExtra(
                                                        Intent.EXTRA_TEXT,
                                                        Html.fromHtml("<html><head></head><body>"
                                                                + shareText + "</body></html>"));

                                                j.putExtra(
                                                        Intent.EXTRA_HTML_TEXT,
                                                        Html.fromHtml("<html><head></head><body>"
                                                                + shareText + "</body></html>"));

                                                startActivity(Intent.createChooser(j, null));
                                                break;

                                        }
                                    }
                                });
                        mQuickAction
                                .setOnDismissListener(new QuickAction.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                    }
                                });

                        // The popup grows from its centre when shown.
                        mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);

                        mQuickAction.show(view);

                    }

                    // Decodes ico_share and recolours it to the primary font colour through
                    // Utils.changeColor; this happens on every call.
                    @Override
                    public Drawable getDrawable() {
                        return new BitmapDrawable(Utils.getResources(), Utils.changeColor(
                                BitmapFactory.decodeResource(Utils.getResources(),
                                        R.drawable.ico_share), Color.parseColor(BaseFragment
                                                .getPriFontColor())));
                    }

                    // The action's colour is parsed from the same primary font colour used for the
                    // icon.
                    @Override
                    public int getColor() {
                        return Color.parseColor(BaseFragment.getPriFontColor());
                    }

                });

        // The finished HTML string is handed to WvFragment as the page it shows.
        newFrag.setActions(actions);
        newFrag.setData(story);
        ft.addToBackStack(null);

        // The new fragment is tagged "webDetailsFragment" and replaces whatever is in
        // R.id.realtabcontent; addToBackStack(null) above lets Back restore home.
        ft.replace(R.id.realtabcontent, newFrag, "webDetailsFragment");
        ft.commit();
        getFragmentManager().executePendingTransactions();

    }

    /**
     * Loads the entries off the main thread and then shows them on it: doInBackground fills
     * rssItems and fromRSS, and onPostExecute shows the list or a full-screen logo, rescales the
     * logo, ends the refresh and dismisses the dialog. Its showImages flag starts false for each
     * task and may already be true from the playlist path by the time onPostExecute runs.
     */
    private class GetDataTask extends AsyncTask<Object, Object, Object> {
        private boolean showImages = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the main thread after doInBackground and reads the fields it set.
         */
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // With null or empty rssItems the list is skipped; when headlines are on, the list is
            // left as it was.
            if (rssItems != null && rssItems.size() > 0) {
                Log.v("HOME", "News");
                homeList.setVisibility(View.VISIBLE);
                homeList.setBackgroundColor(Color.TRANSPARENT);

                // maxInfos is again the smaller of the item count and NEWS_NUMBER.
                int maxInfos;
                if (rssItems.size() > NEWS_NUMBER) {
                    maxInfos = NEWS_NUMBER;
                }
                else {
                    maxInfos = rssItems.size();
                }
                Log.e("maxInfo", "" + maxInfos);
                ArrayList<NewsEntry> featured = new ArrayList<NewsEntry>();

                // Unlike onCreateView, showImages here turns true when any entry has a picture,
                // even one not placed in the list.
                for (NewsEntry entry : rssItems) {
                    if ((fromRSS || entry.isFeatured()) && featured.size() < maxInfos) {
                        featured.add(entry);
                    }
                    if (entry.getImageUrl() != null && entry.getImageUrl().length() > 0) {
                        showImages = true;
                    }
                }

                // Featured entries are used when any exist; otherwise the first maxInfos entries
                // fill the list.
                if (featured.size() > 0)
                    homeList.getRefreshableView().setAdapter(
                            new NewsListAdapter(featured, getPriFontColor(), getSecFontColor(),
                                    getPriBgColor(), getSecBgColor(), showImages));
                else {
                    for (int i = 0; i < maxInfos; i++) {
                        featured.add(rssItems.get(i));
                        if (rssItems.get(i).getImageUrl() != null
                                && rssItems.get(i).getImageUrl().length() > 0) {
                            showImages = true;
                        }
                    }
                    homeList.getRefreshableView().setAdapter(
                            new NewsListAdapter(featured, getPriFontColor(), getSecFontColor(),
                                    getPriBgColor(), getSecBgColor(), showImages));
                }

                // Relies on Utils.fetchImage having put a BitmapDrawable into homeLogo; its pixels
                // are read back for scaling.
                Bitmap bitmap = ((BitmapDrawable) homeLogo.getDrawable()).getBitmap();

                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                int newWidth = 0;
                int newHeight;
                try {
                    // If workspace is not available, WindowManager
                    // and Display causes NPE. In this case, use OS
                    // API to get width and height.
                    DisplayMetrics dm = new DisplayMetrics();
                    // Screen width comes from the activity's display metrics; when getActivity()
                    // returns null the resulting NullPointerException leads to the fallback below.
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    newWidth = dm.widthPixels;
                    int height = dm.heightPixels;
                } catch (NullPointerException e) {
                    try {
                        // The fallback reads the default display from the window service; getSize
                        // is used above HONEYCOMB_MR1 (API 12), the older getWidth otherwise. If
                        // this fails too, newWidth stays 0 and no scaling happens.
                        WindowManager wm = (WindowManager)
                                Utils.getContext()
                                        .getSystemService(
                                                Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
                            Point size = new Point();
                            display.getSize(size);
                            newWidth = size.x;
                            int y = size.y;
                        }
                        else {
                            newWidth = display.getWidth();
                            int height = display.getHeight();
                        }
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }
                }
                // Image is smaller than the screen, we must resize it
                if (imageWidth < newWidth) {
                    // Scale ratio
                    float scaleFactor = (float) newWidth / (float) imageWidth;
                    // Height follows the width ratio: a 480x200 logo on a 1080-pixel-wide screen
                    // gives a factor of 2.25 and a 1080x450 bitmap; logos at least as wide as the
                    // screen are left as they are.
                    newHeight = (int) (imageHeight * scaleFactor);
                    // Resize new Bitmap
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    // Set adjusted bitmap to home screen view
                    homeLogo.setImageBitmap(bitmap);
                }
            }
            else if (!hasNews) {
                Log.v("HOME", "No News");
                // With no items and headlines off, the list is hidden and the logo fills its
                // parent, centre-cropped.
                homeList.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                homeLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                homeLogo.setLayoutParams(lp);

                WindowManager wm = (WindowManager) Utils.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                if (getApplication().getLayout().equalsIgnoreCase("lateral_menu")) {
                }
            }
            // Called on every path so the pull-to-refresh spinner stops even when the load
            // produced nothing.
            homeList.onRefreshComplete();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // The logo is shown only now, after any rescale.
            homeLogo.setVisibility(View.VISIBLE);
        }

        /**
         * Chooses between downloading and the cached copy, then fills rssItems from a feed file or
         * a playlist. It returns null on every path; results travel through fields.
         */
        @Override
        protected Object doInBackground(Object... params) {
            // Forced when execute received an argument (pull-to-refresh) or when more than
            // 86,400,000 ms (24 hours) passed since the stored timestamp; a missing timestamp
            // reads as 0, so the first run downloads.
            boolean go = (params != null && params.length > 0)
                    || System.currentTimeMillis() - getLastRefreshTimeStamp() > 24 * 3600 * 1000;

            if (_url != null && _url.startsWith("www"))
                _url = "http://" + _url;

            try {

                // The cache file is named by the md5 of _url in the app's cache directory, so each
                // source keeps its own copy.
                File f = new File(Utils.getContext().getCacheDir(), Utils.md5(_url));

                // When the data is neither forced nor stale and the file exists, the network is
                // skipped and the cached copy is parsed below.
                if (go || !f.exists()) {

                    // Building the URL first means a playlist id such as "42" throws
                    // MalformedURLException before the cache file is touched.
                    URL url = new URL(_url);
                    // The old copy is deleted and recreated, then the response is copied line by
                    // line; the finally block closes both streams even when a read fails.
                    if (f.exists())
                        f.delete();

                    f.createNewFile();

                    FileWriter writer = new FileWriter(f);

                    BufferedReader readr = new BufferedReader(new InputStreamReader(
                            url.openStream()));
                    String line;
                    try {
                        while ((line = readr.readLine()) != null) {
                            writer.write(line + "\n");
                        }
                    } finally {
                        writer.close();
                        readr.close();
                    }
                    // The timestamp is saved only after the whole copy succeeded.
                    setLastRefreshTimeStamp(System.currentTimeMillis());
                }
                // The same parse serves fresh and cached data, and marks the source as a feed.
                rssItems = XMLHelper.parseFeed(new FileInputStream(f));
                fromRSS = true;
            } catch (MalformedURLException e) {
                // Not a URL: the source is a playlist id
                try {
                    // Entries are built only when rssItems is still empty, so later refreshes do
                    // not rebuild a playlist already loaded; only PaasContent items become
                    // entries.
                    playlist = new PaasPlaylist(Integer.parseInt(_url));
                    if (playlist != null && (rssItems == null || rssItems.size() == 0)) {
                        rssItems = new ArrayList<NewsEntry>();
                        // Create list
                        for (AbsContent content : playlist.getContents()) {
                            if (content instanceof PaasContent) {
                                NewsEntry newsItem = new NewsEntry(
                                        (PaasContent) content);
                                rssItems.add(newsItem);
                                if (newsItem.getImageUrl() != null
                                        && newsItem.getImageUrl().length() > 0) {
                                    showImages = true;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // If the playlist path throws, a cached feed file under the same md5 name is
                    // parsed instead, when one exists.
                    File f = new File(Utils.getContext().getCacheDir(), Utils.md5(_url));
                    if (f.exists()) {
                        try {
                            rssItems = XMLHelper.parseFeed(new FileInputStream(f));
                            fromRSS = true;
                        } catch (IOException e3) {
                        }
                    }

                }
            } catch (IOException | IllegalArgumentException | NullPointerException e) {

            }
            // Network, parse and argument errors caught above leave rssItems as it was, and
            // onPostExecute still runs.
            return null;
        }
    }

    /**
     * Stores the time in the "settings" preferences under "homelastRefresh"; commit writes
     * synchronously. Nothing is saved while detached, so the next run downloads again.
     */
    public void setLastRefreshTimeStamp(long millis) {
        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("settings",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("homelastRefresh", millis);
            editor.commit();
        }
    }

    /**
     * Returns 0 when detached or when nothing was stored, which makes doInBackground treat the
     * data as stale.
     */
    public long getLastRefreshTimeStamp() {
        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("settings",
                    Context.MODE_PRIVATE);

            return preferences.getLong("homelastRefresh", 0);
        }
        return 0;
    }

}
