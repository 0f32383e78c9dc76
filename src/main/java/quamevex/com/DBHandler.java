/*
 * Stores, in one SQLite database, the articles the user opened and the categories they follow. The
 * news table is keyed for lookups by the server's news_id, which is UNIQUE, and its own
 * AUTOINCREMENT id gives the order in which articles were stored. Articles are written whole
 * through newsValues and read back through queryNews. Both use the same column order, so the two
 * methods must change together. The subscribes table holds one row per category_id and is read
 * back only as a comma-joined id string.
 */
package quamevex.com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import quamevex.com.models.NewsModel;
import quamevex.com.models.SubscribeModel;

/**
 * The local database: articles the user has opened (the lists show them as read), with their
 * bookmark flag, and the categories the user is subscribed to.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "news.db";
    /**
     * Raising this number runs onUpgrade, and onUpgrade throws away every stored article, bookmark
     * and subscription.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_NEWS = "news";
    private static final String TABLE_SUBSCRIBES = "subscribes";

    /**
     * The order here is the index order that queryNews reads by position: 0 is id and 12 is
     * is_bookmark.
     */
    private static final String[] NEWS_COLUMNS = {"id", "news_id", "news_title", "news_cat_id", "category_name",
            "news_type", "news_image", "news_date", "news_visited", "news_video_youtube", "news_video_url",
            "news_description", "is_bookmark"};

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on news_id is what lets addNews ignore a second insert of the same
        // article.
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, news_id TEXT UNIQUE,"
                + " news_title TEXT, news_cat_id TEXT, category_name TEXT, news_type TEXT, news_image TEXT,"
                + " news_date TEXT, news_visited TEXT, news_video_youtube TEXT, news_video_url TEXT,"
                + " news_description TEXT, is_bookmark TEXT DEFAULT '0')");
        db.execSQL("CREATE TABLE " + TABLE_SUBSCRIBES + " (category_id TEXT PRIMARY KEY, category_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and rebuilt empty, so no rows carry over to the new version.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBSCRIBES);
        onCreate(db);
    }

    public boolean existNews(String newsId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_NEWS + " WHERE news_id = ?",
                new String[]{newsId})) {
            // The query selects only the constant 1, so the result is true when at least one row
            // matches and false when the cursor is empty.
            return c.moveToFirst();
        }
    }

    /** Stores an opened article; one already stored keeps its row and bookmark flag. */
    public void addNews(NewsModel news) {
        // With CONFLICT_IGNORE, a news_id that is already stored leaves the old row untouched,
        // fields and bookmark flag alike; updateNewsSingle is the way to change it.
        getWritableDatabase().insertWithOnConflict(TABLE_NEWS, null, newsValues(news), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The stored article, or null. */
    public NewsModel getSingleNews(String newsId) {
        List<NewsModel> list = queryNews("news_id = ?", new String[]{newsId});
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateNewsSingle(NewsModel news) {
        // Every column is overwritten from the model, matched by news_id. If the article was never
        // stored, no row changes.
        getWritableDatabase().update(TABLE_NEWS, newsValues(news), "news_id = ?", new String[]{news.getNewsId()});
    }

    /** Bookmarked articles, the latest stored first. */
    public List<NewsModel> getBookmarkedNews() {
        // Only the exact text "1" counts as bookmarked; rows holding "0" or null are left out.
        return queryNews("is_bookmark = ?", new String[]{"1"});
    }

    public void addToSubscribes(SubscribeModel model) {
        ContentValues values = new ContentValues();
        values.put("category_id", model.getCategoryId());
        values.put("category_name", model.getCategoryName());
        // category_id is the primary key, so subscribing again to the same id replaces the row and
        // keeps its latest name instead of adding a duplicate.
        getWritableDatabase().insertWithOnConflict(TABLE_SUBSCRIBES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFromSubscribes(String categoryId) {
        getWritableDatabase().delete(TABLE_SUBSCRIBES, "category_id = ?", new String[]{categoryId});
    }

    /** The subscribed category ids, comma-joined, or null when there are none. */
    public String getSubscribedCatIds() {
        List<String> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_SUBSCRIBES, new String[]{"category_id"},
                null, null, null, null, null)) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        // For example, rows "3" and "7" give "3,7". The order follows the query, which sets no
        // ORDER BY.
        return ids.isEmpty() ? null : String.join(",", ids);
    }

    private ContentValues newsValues(NewsModel news) {
        ContentValues values = new ContentValues();
        values.put("news_id", news.getNewsId());
        values.put("news_title", news.getNewsTitle());
        values.put("news_cat_id", news.getNewsCatId());
        values.put("category_name", news.getNewsCatName());
        values.put("news_type", news.getNewsType());
        values.put("news_image", news.getNewsImage());
        values.put("news_date", news.getNewsDate());
        values.put("news_visited", news.getNewsVisited());
        values.put("news_video_youtube", news.getNewsVideoYoutube());
        values.put("news_video_url", news.getNewsVideoUrl());
        values.put("news_description", news.getNewsDescription());
        values.put("is_bookmark", news.getIsBookmark());
        return values;
    }

    /**
     * selection and args are passed as bound parameters. The rows come back by id descending, so
     * the article stored most recently comes first.
     */
    private List<NewsModel> queryNews(String selection, String[] args) {
        List<NewsModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_NEWS, NEWS_COLUMNS, selection, args,
                null, null, "id DESC")) {
            while (c.moveToNext()) {
                NewsModel news = new NewsModel();
                // Columns are read by position in NEWS_COLUMNS order. A column added there needs
                // its own index read here.
                news.setId(c.getInt(0));
                news.setNewsId(c.getString(1));
                news.setNewsTitle(c.getString(2));
                news.setNewsCatId(c.getString(3));
                news.setNewsCatName(c.getString(4));
                news.setNewsType(c.getString(5));
                news.setNewsImage(c.getString(6));
                news.setNewsDate(c.getString(7));
                news.setNewsVisited(c.getString(8));
                news.setNewsVideoYoutube(c.getString(9));
                news.setNewsVideoUrl(c.getString(10));
                news.setNewsDescription(c.getString(11));
                news.setIsBookmark(c.getString(12));
                list.add(news);
            }
        }
        return list;
    }
}
