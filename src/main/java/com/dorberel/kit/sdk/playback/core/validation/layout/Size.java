/*
 * Immutable pair of width and height with a width/height aspect ratio, value equality and a
 * readable string form.
 */
package com.dorberel.kit.sdk.playback.core.validation.layout;

public final class Size {
  public final int width;
  public final int height;

  public final double getAspectRatio() {
    // Double division, so a zero height yields Infinity or NaN instead of throwing.
    return (double) this.width / (double) this.height;
  }

  public final boolean isWiderThan(Size other) {
    // Strictly greater: equal ratios do not count as wider, which sends ScaleCalculator to its
    // else branches.
    return this.getAspectRatio() > other.getAspectRatio();
  }

  public final int getWidth() {
    return this.width;
  }

  public final int getHeight() {
    return this.height;
  }

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public boolean equals(Object other) {
    boolean result;
    if (this != other) {
      equalSize: {
        if (other instanceof Size) {
          Size otherSize = (Size) other;
          if (this.width == otherSize.width && this.height == otherSize.height) {
            break equalSize;
          }
        }

        result = false;
        return result;
      }
    }

    result = true;
    return result;
  }

  public int hashCode() {
    // Equal sizes share width and height, so they hash alike, as equals requires.
    return this.height + this.width * 31;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("W x H = [");
    builder.append(this.width);
    builder.append(" x ");
    builder.append(this.height);
    builder.append(']');
    return builder.toString();
  }
}
