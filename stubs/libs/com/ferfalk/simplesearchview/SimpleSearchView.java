// Stand-in for SimpleSearchView of the SimpleSearchView library, which no registry serves: a search bar around an
// EditText that tells its listener of each change, submit and clear, shows and hides itself, and closes on back.
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SimpleSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }

    private final EditText searchEditText;
    private OnQueryTextListener onQueryTextListener;
    private boolean searchOpen;

    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only the text field is added here, while the library's layout also has back, clear and
        // voice buttons. So onQueryTextCleared fires only from closeSearch.
        addView(searchEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextSubmit(searchEditText.getText().toString());
                }
                return true;
            }
            return false;
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener != null) {
                    onQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setVisibility(View.INVISIBLE);
    }

    public void enableVoiceSearch(boolean enable) {
        // The stand-in has no voice search to offer.
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public void setHint(CharSequence hint) {
        searchEditText.setHint(hint);
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public void showSearch() {
        searchOpen = true;
        setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
    }

    public void closeSearch() {
        searchOpen = false;
        if (searchEditText.length() > 0) {
            searchEditText.setText(null);
            if (onQueryTextListener != null) {
                onQueryTextListener.onQueryTextCleared();
            }
        }
        searchEditText.clearFocus();
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearFocus() {
        searchEditText.clearFocus();
        super.clearFocus();
    }

    /** Closes an open search and answers true; answers false when there was nothing to close. */
    public boolean onBackPressed() {
        if (!searchOpen) {
            return false;
        }
        closeSearch();
        return true;
    }
}
