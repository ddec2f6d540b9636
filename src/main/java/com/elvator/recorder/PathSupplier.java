/*
 * Single-method source of a path string, implemented by MusicPathSupplier.
 */
package com.elvator.recorder;

interface PathSupplier {
	String getPath();
}
