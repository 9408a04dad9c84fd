package app.survey;

import java.util.List;

/** A photo group of the photo list: treeNumber holds its photo paths. */
public final class SortItem {
    public final List treeNumber;

    public SortItem(List treeNumber) {
        this.treeNumber = treeNumber;
    }
}
