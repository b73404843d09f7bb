/*
 * A composite view inflated from search_layout. A text watcher turns each edit into search, which
 * runs the registered SearchRequestCallBack on a new thread and posts the answer to the main
 * thread. There showResult fills items with the models and listAdapter with their product strings
 * in the same order, so a tapped list position picks the matching model for the click callback.
 * searchCount numbers the searches so that an answer arriving after a newer search began is
 * dropped. Every callback is optional: without a search callback nothing is searched, and without
 * the others taps are ignored.
 */
package scut.carson_ho.searchview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A search box with a back control and a result list. Each change of the text runs the
 * SearchRequestCallBack on a worker thread, since callers do network I/O there, and lists the
 * product of each item it returns; only the newest search's answer is shown.
 */
public class SearchView extends LinearLayout {
    private final EditText et_search;
    private final ListView search_list;
    private final ArrayAdapter<String> listAdapter;
    /**
     * Kept parallel to listAdapter: index i in both is the same result, which lets a row click
     * look up its model by position.
     */
    private final ArrayList<searchviewModel> items = new ArrayList<>();
    /**
     * Bound to the main looper, so results are applied to the views only on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SearchRequestCallBack mSearchCallBack;
    private ClickItemCallBack mClickItemCallBack;
    private bCallBack mBackCallBack;
    /**
     * Changed in search and compared in the posted runnable; the text watcher calls search on the
     * main thread and the runnable runs there too, so both sides read it on one thread.
     */
    private int searchCount = 0;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.search_layout, this);
        et_search = findViewById(R.id.et_search);
        search_list = findViewById(R.id.search_list);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        search_list.setAdapter(listAdapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including setSearch_Text and clearing the box, starts a search; an
                // empty string is passed to the callback like any other text.
                search(s.toString());
            }
        });
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mClickItemCallBack != null) {
                    mClickItemCallBack.ClickItem(items.get(position));
                }
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackCallBack != null) {
                    mBackCallBack.BackAciton();
                }
            }
        });
    }

    private void search(final String text) {
        // With no callback set the list keeps whatever it showed before.
        if (mSearchCallBack == null) {
            return;
        }
        // Typing "a" then "ab" makes searches 1 and 2; if the answer for "a" arrives after "ab"
        // started, 1 does not equal 2 and that answer is never shown.
        final int thisSearch = ++searchCount;
        // Held in a local so that a later setOnSearchRequestCallBack does not change which
        // callback this thread calls.
        final SearchRequestCallBack callBack = mSearchCallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the callback may block on network I/O without
                // freezing the screen.
                final ArrayList<searchviewModel> result = callBack.SearchRequest(text);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thisSearch == searchCount) {
                            showResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void showResult(ArrayList<searchviewModel> result) {
        items.clear();
        listAdapter.clear();
        // A null result leaves the list empty, the same as an empty one.
        if (result != null) {
            for (searchviewModel item : result) {
                items.add(item);
                listAdapter.add(item.product);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    public void setOnSearchRequestCallBack(SearchRequestCallBack searchCallBack) {
        this.mSearchCallBack = searchCallBack;
    }

    public void setOnClickItemCallBack(ClickItemCallBack clickItemCallBack) {
        this.mClickItemCallBack = clickItemCallBack;
    }

    public void setOnClickBack(bCallBack backCallBack) {
        this.mBackCallBack = backCallBack;
    }

    /**
     * Fills the box, which starts a search for the text.
     */
    public void setSearch_Text(String text) {
        et_search.setText(text);
        // Puts the cursor after the filled text.
        et_search.setSelection(et_search.getText().length());
    }
}
