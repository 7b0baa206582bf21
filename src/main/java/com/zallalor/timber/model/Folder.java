/*
 * Immutable holder for one folder row in the list.
 */
package com.zallalor.timber.model;

/**
 * One folder that holds videos, as the folder list shows it.
 */
public class Folder {
    /**
     * The count is kept as ready-made text rather than a number.
     */
    private String videoCount;
    private String name;
    private String path;
    /**
     * Set by whoever builds the row; read through isNew.
     */
    private boolean isNew;

    public Folder(String videoCount, String name, String path, boolean isNew) {
        this.videoCount = videoCount;
        this.name = name;
        this.path = path;
        this.isNew = isNew;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isNew() {
        return isNew;
    }
}
