/*
 * Fetches an RSS feed and shows its items in a ListView, loading once per created view. onResume
 * calls refresh on the first resume, and refresh starts the LoadRSSFeedItems task only when the
 * network is available, with a feed chosen by App.langCode. The task adds a centred spinner, then
 * in the background downloads the XML, parses it into a DOM and builds one FeedItem for each item
 * element under the first channel element. It posts a CustomAdapter over feedItems to the UI
 * thread and hides the spinner afterwards. Tapping a row opens RssNewsDetailsActivity with that
 * item's thumbnail, title and description, read from the same feedItems list.
 */
package quamevex.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import quamevex.com.App;
import quamevex.com.R;
import quamevex.com.rssParser.CustomAdapter;
import quamevex.com.rssParser.FeedItem;
import quamevex.com.rssParser.RSSParser;
import quamevex.com.rssParser.RssNewsDetailsActivity;
import quamevex.com.utils.MyUtils;

public class RSSFeedFragment extends Fragment {

    /**
     * rssParser fills rssItems at the start of each background load, but the rows shown and
     * clicked come from feedItems, which the DOM parse in doInBackground builds.
     */
    RSSParser rssParser = new RSSParser();
    List<FeedItem> rssItems = new ArrayList<>();
    ListView listView;
    private ProgressBar progressBar;
    /**
     * Written by the background thread, which replaces it with a new list on each parse, and read
     * on the UI thread by the adapter and the click listener. It stays null until a download
     * returns XML that parses into a document.
     */
    private ArrayList<FeedItem> feedItems;
    private Context context;
    RelativeLayout relativeLayout;
    Toolbar toolbar;

    /**
     * Running index given to each item when its title is read; nothing in this class resets it, so
     * a second load continues numbering from where the first stopped.
     */
    int count=0;
    private boolean isVisible = false;
    /**
     * 0 means this view still needs its feed; onResume sets it to 1 before starting a load.
     */
    public int flag_count=0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_rssfeed,container,false);

        // Captured once per view and used for the network check in refresh and for building the
        // detail intent.
        context = getContext();
        // A new view has no rows yet, so the next resume loads the feed into it.
        flag_count=0;

        listView = view.findViewById(R.id.lv);
        relativeLayout = view.findViewById(R.id.relativeLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes feedItems directly, which matches the rows because the
                // adapter was built from that same list.
                FeedItem item = feedItems.get(position);

                Intent intent = new Intent(context, RssNewsDetailsActivity.class);

                intent.putExtra("newsImage", item.getThumbnailUrl());
                // The receiving activity has to read these exact key strings.
                intent.putExtra("newsTitle",item.getTitle());
                intent.putExtra("newsDescription",item.getDescription());

                startActivity(intent);

            }
        });
        return view;
    }

    /**
     * Offline, nothing is started and flag_count has already been set to 1, so later resumes do
     * not retry and the list stays empty until a new view is created.
     */
    private void refresh(){
        if (MyUtils.isNetworkAvailable(context)) {

            // The "mr" language code selects one feed address and any other code selects the
            // other; the result of App.rssUrl becomes urls[0] in doInBackground.
            if(App.langCode.equals("mr")) {
                new LoadRSSFeedItems().execute(App.rssUrl("https://www.esakal.com/c02-feeds.xml"));
            }else{
                new LoadRSSFeedItems().execute(App.rssUrl("https://www.sakaltimes.com/nation-feeds.xml"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if(isVisible){
            // Loads, in the app's language, only on the first resume of this view; later resumes
            // keep the rows already shown.
            if(flag_count==0){
                flag_count=flag_count+1;
                refresh();
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Inner, not static, so it reads and writes the fragment's fields (progressBar,
     * relativeLayout, listView, feedItems). Its String result is always null; results travel
     * through those fields instead.
     */
    public class LoadRSSFeedItems extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread show the progress bar
         */


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new spinner is created for each load and added to relativeLayout; onPostExecute
            // reaches this same instance through the progressBar field.
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(params);
            progressBar.setVisibility(View.VISIBLE);
            relativeLayout.addView(progressBar);
        }

        /**
         * getting all recent articles and showing them in listview
         */
        @Override
        protected String doInBackground(String... urls) {
            // rss link url
            String rss_url = urls[0];
            // list of rss items
           rssItems = rssParser.getRSSFeedItems(rss_url);


            // Null on any network error, in which case parsing is skipped and feedItems keeps its
            // earlier value.
            String xml = getXmlFromUrl(rss_url);

            if (xml != null) {
                try {

                    // get DOM element

                    Document doc = getDomElement(xml);

                    // check for doc

                    if (doc != null) {


                        // A fresh list for each parse, so an adapter from an earlier load keeps
                        // its own list.
                        feedItems = new ArrayList<>();

                        feedItems.clear();

                        // children of the channel element, with or without whitespace around it

                        NodeList channelNode = doc.getElementsByTagName("channel");
                        // A feed with no channel element makes item(0) null; the resulting
                        // exception is caught below, leaving feedItems empty.
                        NodeList channelChildren = channelNode.item(0).getChildNodes();

                        // loop over all article

                        for (int i = 0; i < channelChildren.getLength(); i++) {

                            // get node item

                            Node item = channelChildren.item(i);

                            // check if node item is named item

                            if (item.getNodeName().equalsIgnoreCase("item")) {

                                // Child elements not matched below leave the corresponding
                                // FeedItem fields at their defaults.
                                FeedItem feedItem = new FeedItem();

                                // get child nodes

                                NodeList itemChildren = item.getChildNodes();

                                // over all child nodes

                                for (int j = 0; j < itemChildren.getLength(); j++) {
                                    // Names are compared ignoring case; whitespace text nodes
                                    // between elements match none of the branches and are skipped.
                                    Node cNode = itemChildren.item(j);

                                    // if node name is title

                                    if (cNode.getNodeName().equalsIgnoreCase("title")) {

                                        // An item with no title element keeps FeedItem's default
                                        // index and does not advance count.
                                        feedItem.setIndex(count);
                                        count++;
                                        feedItem.setTitle(cNode.getTextContent());

                                    } else if (cNode.getNodeName().equalsIgnoreCase("description")) {

                                        feedItem.setDescription(cNode.getTextContent());

                                    } else if (cNode.getNodeName().equalsIgnoreCase("pubDate")) {

                                        feedItem.setPubDate(cNode.getTextContent());

                                    } else if (cNode.getNodeName().equalsIgnoreCase("link")) {

                                        feedItem.setLink(cNode.getTextContent());

                                    } else if (cNode.getNodeName().equalsIgnoreCase("media:thumbnail")) {

                                        // Uses the text of whichever attribute the parser lists
                                        // first. A thumbnail element with no attributes throws,
                                        // which ends the parse in the catch below, keeping only
                                        // the items already added.
                                        feedItem.setThumbnailUrl(cNode.getAttributes().item(0).getTextContent());

                                    }

                                }

                                // add item to list

                                feedItems.add(feedItem);

                            }

                        }


                    }


                } catch (Exception e) {

                    // feedItems keeps any items added before the failure, and the adapter below is
                    // still set with them.
                    e.printStackTrace();

                }
            }

            // doInBackground runs off the UI thread, so the fragment may have been detached by
            // now.
            FragmentActivity fragmentActivity = getActivity();
            // null once the user has left the screen: there is no list left to fill.
            if (fragmentActivity == null) return null;

            // ListView must be changed on the UI thread, so the adapter is posted to the activity
            // instead of being set here.
            fragmentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    listView.setAdapter(new CustomAdapter(getContext(), feedItems));

                }

            });
            // The return value is unused; onPostExecute only hides the spinner.
            return null;
                }

                /**
                 * Parses the string into a DOM. It logs the error and returns null on a
                 * configuration, SAX or IO error, and doInBackground treats null as no items.
                 * External entity features are switched off first; a parser that rejects them
                 * still goes on to parse.
                 */
                public Document getDomElement(String xml) {
                    Document doc = null;
                    DocumentBuilderFactory dbf = DocumentBuilderFactory
                            .newInstance();

                    // keep the parser from resolving external entities in the feed
                    try {
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException e) {
                        // feature not supported by this parser
                    }

                    try {

                        DocumentBuilder db = dbf.newDocumentBuilder();

                        InputSource is = new InputSource();
                        // The XML is already a decoded String, so it is read as characters and any
                        // encoding declared in the document does not change how it is decoded.
                        is.setCharacterStream(new StringReader(xml));
                        doc = db.parse(is);

                    } catch (ParserConfigurationException e) {
                        Log.e("Error: ", e.getMessage());
                        return null;
                    } catch (SAXException e) {
                        Log.e("Error: ", e.getMessage());
                        return null;
                    } catch (IOException e) {
                        Log.e("Error: ", e.getMessage());
                        return null;
                    }

                    return doc;

                }

                /**
                 * Blocking GET, so it must run off the UI thread, as it does from doInBackground.
                 * It returns the response body decoded by EntityUtils, which uses the response
                 * charset or ISO-8859-1 when none is given. It returns null if any of the caught
                 * exceptions occurs.
                 */
                public String getXmlFromUrl(String url) {

                    String xml = null;
                    try {
                        // request method is GET
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(url);

                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        HttpEntity httpEntity = httpResponse.getEntity();
                        xml = EntityUtils.toString(httpEntity);
                        // Releases the client's connections once the body has been read into the
                        // string.
                        httpClient.getConnectionManager().shutdown();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();

                    } catch (IOException e) {

                        e.printStackTrace();

                    }
                    // return XML
                    return xml;

                }

                /**
                 * After completing background task hide the progress bar
                 */

                @Override
                protected void onPostExecute(String args) {
                    // Runs on the UI thread after doInBackground, including when that returned
                    // early because the activity was gone.
                    progressBar.setVisibility(View.GONE);
                }

            }

}
