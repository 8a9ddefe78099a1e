/*
 * Single-method callback that passes a request code, a result code and Intent data onward.
 */
package com.melvedex.am.interfaces;

import android.content.Intent;

public interface IResult {
    void updateEditedPicData(int requestCodePhotoEditor, int resultCodeEntity, Intent data);
}
