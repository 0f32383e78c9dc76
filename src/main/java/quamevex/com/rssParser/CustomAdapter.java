/*
 * Supplies the rows of an AdapterView from a list of FeedItem objects. Each row shows a title, a
 * date and a thumbnail loaded through Glide, and a recycled row is reused when the widget offers
 * one.
 */
package quamevex.com.rssParser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import quamevex.com.R;

/**
 * The RSS list's rows: title, date and thumbnail of each feed item.
 */
public class CustomAdapter extends BaseAdapter {

    private final Context context;
    private final List<FeedItem> items;

    /** items may be null when the feed could not be read: the list is then empty. */
    public CustomAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget never asks for a row and the null is
        // never dereferenced.
        return items == null ? 0 : items.size();
    }

    @Override
    public FeedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id stays tied to an item only while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is given. A recycled row keeps its old
        // views, and all three are overwritten below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_rss_item, parent, false);
        FeedItem item = getItem(position);
        ((TextView) row.findViewById(R.id.txtTitle)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.txtDate)).setText(item.getPubDate());
        // Glide replaces whatever image a recycled row's view held. The placeholder shows until
        // the thumbnail arrives.
        Glide.with(context).load(item.getThumbnailUrl()).placeholder(R.drawable.placeholder)
                .into((ImageView) row.findViewById(R.id.imgThumb));
        return row;
    }
}
