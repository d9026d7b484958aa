package com.dorberel.kit.sdk.playback.api.models;

/**
 * Content of a page's chrome overlay: an icon, a title and a subtitle, each optional.
 */
public final class ChromeModel {
  private final String iconUrl;
  private final String title;
  private final String subtitle;

  public ChromeModel(String iconUrl, String title, String subtitle) {
    this.iconUrl = iconUrl;
    this.title = title;
    this.subtitle = subtitle;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }
}
