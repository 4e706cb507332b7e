package com.fennolor.art.studio.selection;

/** Receives picks from the thumbnail list. */
public interface ImageSelectListener {
    void onImageSelected(SelectableItem item, int position);

    void onSizeSelected(int size);

    void onFolderSelected(String folderName);
}
