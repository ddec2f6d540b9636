/*
 * Callback the list queries for the label instead of storing one.
 */
package com.elvator.common.view;

/**
 * Gives the label CommonListView speaks after the page chime.
 */
public interface LabelProvider {
	String getLabel();
}
