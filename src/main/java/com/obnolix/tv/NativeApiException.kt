/*
 * Extends IOException, so one catch covers both API and transport failures.
 */
package com.obnolix.tv

import java.io.IOException

class NativeApiException(message: String) : IOException(message)
