package com.garrorio.datacomponents.android.network.home

/**
 * Base of the backend's home documents and their link sets.
 */
abstract class ScsDto
