package com.fennolor.art.studio.eraser;

/** Steps through an edit history. */
public interface HistoryListener {
    void undo();

    void redo();
}
