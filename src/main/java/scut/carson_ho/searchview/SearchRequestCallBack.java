/*
 * Implementers turn an input string into an ArrayList of searchviewModel entries.
 */
package scut.carson_ho.searchview;

import java.util.ArrayList;

public interface SearchRequestCallBack {
    // 回调方法
    public ArrayList<searchviewModel> SearchRequest(String input);

}
