/*
 * Holds the details of one video in public final fields, each set once in a constructor. The
 * no-argument constructor fills the numbers with -1 and the strings with empty text, so an
 * instance can stand for a video with no known details.
 */
package com.zallalor.timber.model;

public class VideoMetadata {
 public final long dateAdded;
 public final long albumId;
 public final long mediaId;
 public final String  title;
  public final String path;
 public final String album;
 public final int  size;
 public final int  duration;

 public VideoMetadata(){
  this.dateAdded = -1;
  this.albumId = -1;
  this.mediaId = -1;
  this.title = "";
  this.path = "";
  this.album = "";
  this.size = -1;
  this.duration = -1;
 }

 public VideoMetadata(long dateAdded, long albumId, long mediaId, String  title, String  path, String  album, int  size, int  duration){
  this.dateAdded = dateAdded;
  this.albumId = albumId;
  this.mediaId = mediaId;
  this.title = title;
  this.path = path;
  this.album = album;
  this.size = size;
  this.duration = duration;
 }
}
