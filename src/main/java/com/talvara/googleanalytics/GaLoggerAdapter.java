/*
 * Declares an empty class whose only content is implementing ApiMarker.
 */
package com.talvara.googleanalytics;

import com.fenvatec.library.contract.ApiMarker;

public class GaLoggerAdapter implements ApiMarker {
}
