/*
 * Builds and queries a local SQLite catalogue of TV models held in one table, tbl_Tv. The first
 * time the database is opened, the table is created and filled from the tv_catalogue.txt asset; a
 * version change drops and refills it. Both lookups go through query, which returns FavouriteItem
 * rows ordered by model name.
 */
package remote.favourites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV catalogue that _GoToRemote searches: the "TvCatalogue" database, whose one table has
 * tbl_Favourite's columns. It is filled on creation from assets/tv_catalogue.txt, one remote label
 * a line, each a Wi-Fi remote that is not yet a favourite.
 */
public class ContextHelper extends SQLiteOpenHelper {
    private final Context context;

    public ContextHelper(Context context) {
        // Version 1; raising it makes onUpgrade rebuild the table from the asset.
        super(context, "TvCatalogue", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Flags are stored as the text "true" or "false", and the INTEGER PRIMARY KEY id is
        // assigned on insert.
        db.execSQL("CREATE TABLE tbl_Tv ( id INTEGER PRIMARY KEY, modal_name TEXT, is_wifi TEXT, is_ir TEXT, is_wifi_favourite TEXT, is_ir_favourite TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("tv_catalogue.txt"), StandardCharsets.UTF_8))) {
            String name;
            // Each line of the asset, an empty one included, becomes one row marked as Wi-Fi only
            // and not a favourite.
            while ((name = reader.readLine()) != null) {
                ContentValues values = new ContentValues();
                values.put("modal_name", name);
                values.put("is_wifi", "true");
                values.put("is_ir", "false");
                values.put("is_wifi_favourite", "false");
                values.put("is_ir_favourite", "false");
                db.insert("tbl_Tv", null, values);
            }
        } catch (IOException e) {
            // Throwing here lets SQLiteOpenHelper roll back the creation, so the next open tries
            // again instead of keeping an empty table.
            throw new IllegalStateException("TV catalogue unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any stored favourite flags are lost, since the table is rebuilt from the asset.
        db.execSQL("DROP TABLE IF EXISTS tbl_Tv");
        onCreate(db);
    }

    /** The TVs whose name contains the term, sorted by name; an empty term gives all. */
    public List<FavouriteItem> searchModels(String term) {
        // The term is bound as a parameter, but % and _ inside it still act as LIKE wildcards.
        // SQLite's LIKE ignores ASCII case, so "abc" also finds "ABC".
        return query("modal_name LIKE ?", "%" + term + "%");
    }

    public List<FavouriteItem> findByModelName(String name) {
        // An exact, case-sensitive match on the model name.
        return query("modal_name = ?", name);
    }

    private List<FavouriteItem> query(String where, String value) {
        List<FavouriteItem> items = new ArrayList<>();
        // The first call opens the database, which runs onCreate if the database does not exist
        // yet. The cursor is closed when the try block ends.
        try (Cursor c = getReadableDatabase().query("tbl_Tv", null, where, new String[]{value}, null, null, "modal_name")) {
            while (c.moveToNext()) {
                items.add(new FavouriteItem(c.getString(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("modal_name")),
                        c.getString(c.getColumnIndexOrThrow("is_wifi")),
                        c.getString(c.getColumnIndexOrThrow("is_ir")),
                        c.getString(c.getColumnIndexOrThrow("is_wifi_favourite")),
                        c.getString(c.getColumnIndexOrThrow("is_ir_favourite"))));
            }
        }
        return items;
    }
}
