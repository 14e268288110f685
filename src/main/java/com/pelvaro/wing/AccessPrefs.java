/*
 * Marker type for the user's access preferences; it declares no methods.
 */
package com.pelvaro.wing;

public interface AccessPrefs {
}
