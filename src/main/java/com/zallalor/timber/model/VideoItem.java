/*
 * Immutable holder for one video row in a list.
 */
package com.zallalor.timber.model;

/**
 * One video row: the texts it shows, its file and its media store id.
 */
public class VideoItem {
    private String title;
    /**
     * Duration, date and size are kept as display text, so sorting by them would compare strings.
     */
    private String duration;
    private String path;
    /**
     * id is public as well as exposed through getId, so code outside this class can reassign it.
     */
    public long id;
    private String date;
    private String size;

    public VideoItem(String title, String duration, String path, long id, String date, String size) {
        this.title = title;
        this.duration = duration;
        this.path = path;
        this.id = id;
        this.date = date;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }
}
