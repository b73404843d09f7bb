/*
 * One-method callback interface that hands a single searchviewModel item to its implementer.
 */
package scut.carson_ho.searchview;

public interface ClickItemCallBack {
    public void ClickItem(searchviewModel item);
}
