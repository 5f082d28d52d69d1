/*
 * Holds one favourite row as six public strings, filled field by field by FavouriteDb or through
 * the six-argument constructor, and read by FavouriteAdapter through its getters.
 */
package remote.favourites;

public class FavouriteItem {
    public String id;
    public String modelName;
    public String isWifi;
    public String isIr;
    public String isIrFavourite;
    public String isWifiFavourite;

    public FavouriteItem() {

    }

    public String getId() {
        return id;
    }

    public String getIsIr() {
        return isIr;
    }

    public String getIsIrFavourite() {
        return isIrFavourite;
    }

    public String getIsWifi() {
        return isWifi;
    }

    public String getIsWifiFavourite() {
        return isWifiFavourite;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * The arguments take the wifi favourite flag before the IR one, the reverse of the field
     * order, matching saveFavourite's parameters.
     */
    public FavouriteItem(String strID, String strModalName, String strIsWifi,
                         String strIsIr, String strIsWifiFavourite, String strIsIrFavourite) {
        this.id = strID;
        this.modelName = strModalName;
        this.isWifi = strIsWifi;
        this.isIr = strIsIr;
        this.isWifiFavourite = strIsWifiFavourite;
        this.isIrFavourite = strIsIrFavourite;
    }


}
