/*
 * Shows a list of help or news entries and opens a selected entry as an HTML page built from a
 * bundled template. init strips the source parameter down to a feed URL or a playlist id and loads
 * the colored template once. onStart then runs GetDataTask, which downloads the feed into a cache
 * file and parses it. If the source is not a URL, the task builds the entries from the numbered
 * playlist instead. onPostExecute binds the result to the ListView, and onItemClick fills the
 * template for the tapped entry and pushes it in a WvFragment.
 */
package com.ixberix.vidasana.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.NewsEntry;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.entities.PaasModule;
import com.ixberix.vidasana.entities.PaasPlaylist;
import com.ixberix.vidasana.ui.adapters.DummyAdapter;
import com.ixberix.vidasana.ui.adapters.NewsListAdapter;
import com.ixberix.vidasana.utils.Utils;
import com.ixberix.vidasana.utils.xml.XMLHelper;

import java.io.BufferedInputStream;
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

/**
 * The fragment is its own list click listener, so every row tap goes to onItemClick.
 */
public class HelpFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private ListView mList;
    /**
     * Written by GetDataTask on its worker thread and read in onPostExecute on the UI thread. It
     * stays null until a load succeeds.
     */
    private List<NewsEntry> rssItems;
    private PaasPlaylist playlist;
    private String _url;

    /**
     * Holds template.html with the three color placeholders already filled. The per-entry
     * placeholders are filled later in onItemClick.
     */
    private String template;

    @Override
    protected void init(PaasModule module)
    {
        super.init(module);
        // Removes the "@playlist/" and "@rss/" markers wherever they occur. For example,
        // "@playlist/42" leaves "42", which later fails as a URL and is read as playlist id 42.
        _url = this.module.getParam("source").getValue().toString().replace("@playlist/", "").replace("@rss/", "");

        // The template is loaded once per fragment instance. On an IOException it stays null, so
        // the next init tries again.
        if (template == null)
        {
            InputStream is = null;
            try
            {
                is = Utils.getContext().getAssets().open("template.html");
                CharArrayWriter w = new CharArrayWriter();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                String tmp;
                // readLine drops line endings, so each line gets "\n" back to keep the markup's
                // line structure.
                while ((tmp = r.readLine()) != null)
                    w.write(tmp + "\n");

                r.close();

                // Fills the colors once, here, because they come from the module and do not change
                // per entry.
                template = w.toString()
                        .replace("__PRIBGCOLOR__", getPriBgColor())
                        .replace("__FONTPRIMARY__", getPriFontColor())
                        .replace("__FONTSECONDARY__", getSecFontColor());

                w.flush();
            } catch (IOException e)
            {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mList = new ListView(inflater.getContext());
        mList.setOnItemClickListener(this);
        return mList;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Passing an argument sets doInBackground's go flag, so every start fetches the feed again
        // instead of reusing the cache file.
        new GetDataTask().execute(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        NewsEntry entry = (NewsEntry) adapterView.getItemAtPosition(position);

        // Null fields become empty strings, so a missing title, description or story leaves no
        // placeholder text in the page.
        String story = template.replace("__DESCRIPTION_PLACEHOLDER__", entry.getDescription() == null ? "" : entry.getDescription());
        story = story.replace("__TITLE_PLACEHOLDER__", entry.getTitle() == null ? "" : entry.getTitle());
        story = story.replace("__STORY_PLACEHOLDER__", entry.getStory() == null ? "" : entry.getStory());

        // Only one media element is inserted, in this order of precedence: audio first, then
        // image, then video. An entry with no media gets an empty placeholder.
        if (entry.getAudioUrl() != null)
            story = story.replace("__MEDIA_PLACEHOLDER__", "<audio style='border-color:rgb(0,0,255);border-width:2px' width='100%' controls='controls'><source src='" + entry.getAudioUrl() + "' type='" + entry.getMediaMime() + "' /></audio>");
        else if (entry.getImageUrl() != null)
            story = story.replace("__MEDIA_PLACEHOLDER__", "<img style='border-color:rgb(0,0,255);border-width:2px' width='100%' src='" + entry.getImageUrl() + "'/>");
        else if (entry.getVideoUrl() != null)
        {
            // Only entries typed VIDEO get a native video tag with their MIME type. Any other
            // video URL is embedded in an iframe.
            if (entry.getMediaType() == NewsEntry.RSSMedia.VIDEO)
                story = story.replace("__MEDIA_PLACEHOLDER__", "<video style='border-color:rgb(0,0,255);border-width:2px' width='100%' controls='controls'><source src='" + entry.getVideoUrl() + "' type='" + entry.getMediaMime() + "' /></video>");
            else
                story = story.replace("__MEDIA_PLACEHOLDER__", "<iframe frameborder='0' width='100%' src='" + entry.getVideoUrl() + "'></iframe>");
        }
        else
            story = story.replace("__MEDIA_PLACEHOLDER__", "");
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        WvFragment newFrag = new WvFragment();
        newFrag.setData(story);

        // Putting the transaction on the back stack lets Back return from the page to this list.
        ft.addToBackStack(null);
        ft.replace(R.id.realtabcontent, newFrag, "webDetailsFragment");
        ft.commit();
        // Runs the commit at once, so the detail fragment is in place when the click handler
        // returns.
        getFragmentManager().executePendingTransactions();
    }

    private class GetDataTask extends AsyncTask<Object, Object, Object>
    {
        /**
         * Starts false and is turned on only in the playlist path, when some entry has a non-empty
         * image URL. Feed results always use false.
         */
        private boolean showImages;

        public GetDataTask()
        {
            showImages = false;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);

            // An empty or null result shows the no-data background with a DummyAdapter.
            if (rssItems != null && rssItems.size() > 0)
            {
                mList.setBackgroundColor(Color.TRANSPARENT);
                mList.setAdapter((new NewsListAdapter(rssItems, getPriFontColor(), getSecFontColor(), getPriBgColor(), getSecBgColor(), showImages)));
            } else
            {
                mList.setBackgroundResource(R.drawable.no_data_available);
                mList.setAdapter(new DummyAdapter());
            }
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // Called with no arguments, the task reuses an existing cache file. onStart always
            // passes one, which forces a download.
            boolean go = true;
            if (params == null || params.length <= 0)
                go = false;

            try {

                // The cache file is named after the MD5 of the URL, so each source keeps its own
                // copy across runs.
                File f = new File(Utils.getContext().getCacheDir(), Utils.md5(_url));

                // A download happens when forced or when no cache exists. Otherwise the cached
                // copy is parsed directly.
                if (go || !f.exists()) {
                    URL url = new URL(_url);
                    // Deletes and recreates the file so the download never appends to stale
                    // content.
                    if (f.exists())
                        f.delete();
                    f.createNewFile();

                    FileWriter writer = new FileWriter(f);

                    BufferedReader readr = new BufferedReader(new InputStreamReader(url.openStream()));

                    String line;
                    try {
                        while ((line = readr.readLine()) != null)
                            writer.write(line + "\n");
                    } finally {
                        // Both streams are closed even if reading fails partway. The partial file
                        // is still parsed below.
                        writer.close();
                        readr.close();
                    }
                }

                // Parsing always reads from the cache file, whether it was just downloaded or
                // already there.
                rssItems = XMLHelper.parseFeed(new BufferedInputStream(new FileInputStream(f)));

            } catch (MalformedURLException e)
            {
                // A source that is not a URL is treated as a numeric playlist id. A non-numeric
                // value throws inside the inner try, and rssItems keeps its previous value.
                e.printStackTrace();

                try
                {
                    playlist = new PaasPlaylist(Integer.parseInt(_url));
                    if (playlist != null)
                    {
                        rssItems = new ArrayList<>();

                        // Only PaasContent items become list entries. Any other content kind in
                        // the playlist is skipped.
                        for (AbsContent content : playlist.getContents())
                            if (content instanceof PaasContent)
                            {
                                NewsEntry newsItem = new NewsEntry((PaasContent) content);
                                rssItems.add(newsItem);

                                if (newsItem.getImageUrl() != null && newsItem.getImageUrl().length() > 0)
                                    showImages = true;
                            }
                    }
                } catch (Exception e1)
                {
                }

            } catch (IOException | IllegalArgumentException | NullPointerException e) {}

            // The return value is unused. Results reach onPostExecute through the rssItems and
            // showImages fields.
            return null;
        }
    }
}
