/*
 * Stores favourite remotes in one SQLite table, tbl_Favourite, keyed by an integer id with five
 * text columns. saveFavourite deletes any row with the same id before inserting, so saving acts as
 * insert-or-replace, and removeFavourite deletes by id. Both query methods copy each cursor row
 * into a FavouriteItem and return them sorted by modal_name. SQLiteOpenHelper calls onCreate on
 * first open and onUpgrade when the version passed to super rises.
 */
package remote.favourites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class FavouriteDb extends SQLiteOpenHelper{

    private SQLiteDatabase database;



    public FavouriteDb(Context context) {

        // Raising this version from 1 makes onUpgrade run on the next open, which drops the table
        // and every saved favourite.
        super(context, "FavouriteDB", null, 1);
    }

    /**
     * save  favourite record
     */

    public boolean saveFavourite(String strID, String strModalName, String strIsWifi, String strIsIr, String strIsWifiFavourite, String strIsIrFavourite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", strID);
        contentValues.put("modal_name", strModalName);
        contentValues.put("is_wifi", strIsWifi);
        contentValues.put("is_ir", strIsIr);
        contentValues.put("is_wifi_favourite", strIsWifiFavourite);
        contentValues.put("is_ir_favourite", strIsIrFavourite);
        // Because id is the INTEGER PRIMARY KEY, inserting an id that already exists would fail;
        // removing it first lets a second save of id 7 replace the old row.
        removeFavourite(strID);
        // insert returns -1 on failure instead of throwing, for example when id is not an integer,
        // and that result is not passed on to the caller.
        db.insert("tbl_Favourite", null, contentValues);



        return true;
    }


    /**
     * Remove favourite remote
     */
    public Integer removeFavourite(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted: 0 when no row has that id, otherwise 1, since id is
        // unique.
        return db.delete("tbl_Favourite",
                "id = ?", new String[]{id});
    }

    /**
     * get search data list
     */
    public List searchByModelName(String model) {
        String selectQuery = "SELECT * FROM tbl_Favourite where modal_name like ? ORDER BY  modal_name";
        SQLiteDatabase db = this.getReadableDatabase();

        // The pattern wraps model in percent signs, so "bra" matches "SONY Bravia TV - Android"
        // (SQLite LIKE ignores ASCII case), and an empty string matches every row whose name is
        // not null.
        Cursor c = db.rawQuery(selectQuery, new String[]{"%" + model + "%"});
        List<FavouriteItem> favouriteList = new ArrayList<>();
        while (c.moveToNext()) {
            FavouriteItem item = new FavouriteItem();
            item.id = c.getString(c.getColumnIndex("id"));
            item.modelName = c.getString(c.getColumnIndex("modal_name"));
            item.isWifi = c.getString(c.getColumnIndex("is_wifi"));
            item.isIr = c.getString(c.getColumnIndex("is_ir"));
            item.isWifiFavourite = c.getString(c.getColumnIndex("is_wifi_favourite"));
            item.isIrFavourite = c.getString(c.getColumnIndex("is_ir_favourite"));
            String wifiFav = c.getString(c.getColumnIndex("is_wifi_favourite"));
            String irFav = c.getString(c.getColumnIndex("is_ir_favourite"));

            favouriteList.add(item);
            if (wifiFav.matches("true")) {

            } else if (irFav.matches("true")) {

            }
        }
        c.close();
        return  favouriteList;
    }

    /**
     * get selected data list
     */
    public List findById(String id) {
        String selectQuery = "SELECT * FROM tbl_Favourite where id = ? ORDER BY  modal_name";
        SQLiteDatabase db = this.getReadableDatabase();

        // id is unique, so the list holds zero or one item and the ORDER BY has nothing to sort.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        List<FavouriteItem> favouriteList = new ArrayList<>();
        while (c.moveToNext()) {
            FavouriteItem item = new FavouriteItem();
            item.id = c.getString(c.getColumnIndex("id"));
            item.modelName = c.getString(c.getColumnIndex("modal_name"));
            item.isWifi = c.getString(c.getColumnIndex("is_wifi"));
            item.isIr = c.getString(c.getColumnIndex("is_ir"));
            item.isWifiFavourite = c.getString(c.getColumnIndex("is_wifi_favourite"));
            item.isIrFavourite = c.getString(c.getColumnIndex("is_ir_favourite"));
            String wifiFav = c.getString(c.getColumnIndex("is_wifi_favourite"));
            String irFav = c.getString(c.getColumnIndex("is_ir_favourite"));

            favouriteList.add(item);
            if (wifiFav.matches("true")) {

            } else if (irFav.matches("true")) {

            }
        }
        c.close();
        return favouriteList;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS tbl_Favourite ( id INTEGER PRIMARY KEY, modal_name TEXT, is_wifi TEXT, is_ir TEXT, is_wifi_favourite TEXT, is_ir_favourite TEXT)"
        );

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops rather than migrates, so every stored favourite is lost before onCreate rebuilds
        // the empty table.
        db.execSQL(
                "DROP TABLE IF EXISTS tbl_Favourite"

        );
        onCreate(db);
    }

}
