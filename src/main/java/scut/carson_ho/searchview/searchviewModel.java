package scut.carson_ho.searchview;

/**
 * One search result: the text the list shows (product) and the id of what it names (IdStr).
 */
public class searchviewModel {
    public String product;
    public String IdStr;

    public void setIdStrInt(int Id) {
        this.IdStr = String.valueOf(Id);
    }
}
