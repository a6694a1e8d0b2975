/*
 * Event with no fields; only its type carries meaning to whoever receives it.
 */
package com.talvara.event.community;

public class CommunityRefreshEvent {

}
