package com.elvator.common.handler;

/**
 * Handler a list row is built with (CommonListItem's launchHandler); the row keeps it for the
 * screen that launches the row's action.
 */
public interface ItemActionListener {
}
