/*
 * Interface for adapters that give a header text for a position.
 */
package com.zallalor.timber.widgets;

/**
 * An adapter that names the section of a position, for a fast scroller's bubble.
 */
public interface SectionHeaderProvider {
    String getHeader(int position);
}
