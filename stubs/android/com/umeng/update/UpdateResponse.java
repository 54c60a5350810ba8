/*
 * Stand-in for the Umeng update SDK's answer (a vendor service, not rebuilt here): this stand-in
 * never offers an update, so it carries nothing.
 */
package com.umeng.update;

public final class UpdateResponse {
}
