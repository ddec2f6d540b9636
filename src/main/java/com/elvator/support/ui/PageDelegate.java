package com.elvator.support.ui;

/**
 * The object a ListPageHandler page works for, handed in by the page's two-argument constructor
 * and kept as ListPageHandler.handler.
 */
public interface PageDelegate {
}
