package com.dorberel.kit.sdk.playback.api.models;

/**
 * One page of playback: an image or a video at a URL, optionally encrypted, shown for a duration.
 */
public final class PlaybackPage {

  /**
   * Kind of media a page holds; ViewControllerGroup picks the media controller by it.
   */
  public enum SourceType {
    VIDEO,
    IMAGE
  }

  private final String pageId;
  private final SourceType sourceType;
  private final String mediaUrl;
  private final PageDecrypter decrypter;
  private final long durationMillis;
  private final boolean indefinite;
  private final ChromeModel chromeModel;
  private final PageSource pageSource;

  public PlaybackPage(String pageId, SourceType sourceType, String mediaUrl, PageDecrypter decrypter,
      long durationMillis, boolean indefinite, ChromeModel chromeModel, PageSource pageSource) {
    this.pageId = pageId;
    this.sourceType = sourceType;
    this.mediaUrl = mediaUrl;
    this.decrypter = decrypter;
    this.durationMillis = durationMillis;
    this.indefinite = indefinite;
    this.chromeModel = chromeModel;
    this.pageSource = pageSource;
  }

  public String getPageId() {
    return pageId;
  }

  public SourceType getSourceType() {
    return sourceType;
  }

  public String getMediaUrl() {
    return mediaUrl;
  }

  /**
   * Null for media stored in the clear.
   */
  public PageDecrypter getDecrypter() {
    return decrypter;
  }

  public long getDurationMillis() {
    return durationMillis;
  }

  /**
   * An indefinite page stays PLAYING until it is detached.
   */
  public boolean isIndefinite() {
    return indefinite;
  }

  /**
   * Null when the page has no chrome overlay.
   */
  public ChromeModel getChromeModel() {
    return chromeModel;
  }

  public PageSource getPageSource() {
    return pageSource;
  }
}
