package com.alvatec.map.search;

import com.alvatec.common.NBIRequest;

/**
 * Base of the search requests.
 */
public abstract class SearchRequest implements NBIRequest {
}
