/*
 * Declares one method that reports a count as an int.
 */
package com.ixlerel.dev318620.app712734;

public interface CountSource {
    int getCount();
}
