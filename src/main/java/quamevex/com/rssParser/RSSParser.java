/*
 * Opens an HTTP connection to the feed address, parses the response into a DOM document, and turns
 * each item element into a FeedItem. Children are matched by name: title, description, pubDate and
 * link take the element's text, and media:thumbnail takes its url attribute. Other children are
 * ignored. Any exception stops the work and is logged, and the items finished before it are
 * returned.
 */
package quamevex.com.rssParser;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads an RSS feed and reads its items. Blocking: call it off the main thread.
 */
public class RSSParser {

    /** The feed's items, or an empty list when it can't be fetched or read. */
    public List<FeedItem> getRSSFeedItems(String rssUrl) {
        List<FeedItem> items = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            // openConnection does not send anything yet. The request goes out at getInputStream
            // below.
            connection = (HttpURLConnection) new URL(rssUrl).openConnection();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // These two features turn off resolving external general and parameter entities that
            // the feed may declare. A parser without one of these features throws here, and the
            // catch turns that into an empty list.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc;
            // try-with-resources closes the stream as soon as the whole document is parsed, before
            // the items are walked.
            try (InputStream in = connection.getInputStream()) {
                doc = factory.newDocumentBuilder().parse(in);
            }
            // getElementsByTagName searches the whole document, so item elements are found at any
            // depth, in document order.
            NodeList nodes = doc.getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                FeedItem item = new FeedItem();
                item.setIndex(i);
                NodeList fields = nodes.item(i).getChildNodes();
                for (int j = 0; j < fields.getLength(); j++) {
                    Node field = fields.item(j);
                    // The text is read for every child, including whitespace text nodes. Their
                    // node name, #text, matches no case.
                    String text = field.getTextContent();
                    switch (field.getNodeName()) {
                        case "title": item.setTitle(text); break;
                        case "description": item.setDescription(text); break;
                        case "pubDate": item.setPubDate(text); break;
                        case "link": item.setLink(text); break;
                        // The prefixed name is matched literally because the factory is left
                        // non-namespace-aware. A feed that uses another prefix for the same
                        // namespace gives no thumbnail. The cast holds because only an element can
                        // carry that name.
                        case "media:thumbnail": item.setThumbnailUrl(((Element) field).getAttribute("url")); break;
                        default: break;
                    }
                }
                items.add(item);
            }
        } catch (Exception e) {
            Log.e("RSSParser", "feed not read: " + e);
        } finally {
            // Runs on success and failure alike. connection is null only when the URL could not be
            // built or opened.
            if (connection != null) connection.disconnect();
        }
        return items;
    }
}
