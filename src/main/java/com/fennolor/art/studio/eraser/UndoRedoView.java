package com.fennolor.art.studio.eraser;

/** Receives whether undo and redo are possible. */
public interface UndoRedoView {
    void setUndoEnabled(boolean value);

    void setRedoEnabled(boolean value);
}
