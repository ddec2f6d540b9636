/*
 * Interface with no methods, so it only marks a type; CommonPicker keeps a field of this type.
 */
package com.elvator.common.view;

public interface PickerMarker {
}
