package scut.carson_ho.searchview;

/**
 * Callers implement this to be told that the search view's back control was pressed.
 */
public interface bCallBack {
    void BackAciton();
}
